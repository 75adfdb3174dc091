package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Biome-keyed ambient particles. Each tick the player stands in exactly one
 * biome and the ordered branches below pick the first condition that matches,
 * so no two environmental effects ever overlay. Placement snaps onto the
 * terrain via the shared {@link AmbientParticleSupport} helpers.
 *
 * Priority: snowy biome -> swamp at night -> (nothing else at night) ->
 * cherry -> flowery biomes -> hot biomes -> jungle. The whole pass yields
 * to live weather.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BiomeAmbientParticleHandler {

    private static final float SPAWN_RADIUS = 20.0F;
    private static final float SNOW_RADIUS = 30.0F;
    private static final float HOT_TEMP = 1.8F;

    private BiomeAmbientParticleHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in two phases, so spawning only at END keeps it to once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        if (!Config.ambientParticlesOn()) return;
        if (mc.f_91073_.m_46472_() != Level.f_46428_) return;

        // At zero or below there is nothing to spawn, and count() relies on density being
        // positive.
        float density = AmbientParticleSupport.densityScale();
        if (density <= 0.0F) return;

        // Below the surface the cave pass takes over; reading "biome" at a
        // buried position is meaningless.
        if (ClientWeatherState.getSkyExposure() < 0.55F) return;

        if (mc.f_91073_.m_46471_()) return;
        // These weather states suppress the whole pass, and any other state falls through to the
        // biome branches.
        switch (ClientWeatherState.getState()) {
            case DRIZZLE, DOWNPOUR, THUNDERSTORM,
                 FOGGY, MIASMA, ASH_FALL -> { return; }
        }

        LocalPlayer p = mc.f_91074_;
        ClientLevel level = mc.f_91073_;

        Holder<Biome> holder = level.m_204166_(p.m_20183_());
        Biome biome = holder.m_203334_();
        // With no key the path is "", so every name test fails and only the snowy and temperature
        // branches can match.
        String path = holder.m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
        // ~t 13000..23000 in a daylight cycle is night.
        long tod = level.m_46468_() % 24000L;
        // Both ends are inclusive, so 13000 and 23000 both count as night.
        boolean night = tod >= 13000L && tod <= 23000L;

        BlockPos base = p.m_20183_();

        // Order matters: the first matching branch wins, so effects never overlap.
        if (biome.m_198904_(base)) { // snowy biome -> snowfall
            spawnSnow(p, level, density);
        } else if (night && (path.contains("swamp") || path.contains("mangrove"))) { // swamps at night -> bioluminescent motes
            spawnFireflies(p, level, density);
        } else if (night) { // no night ambience for the rest
        } else if (path.contains("cherry")) { // cherry groves -> falling petals
            spawnDrift(p, level, density, ParticleTypes.f_276452_, 18, 6, true);
        } else if (path.contains("flower_forest") || path.contains("meadow")
                || path.contains("sunflower")) { // flowery biomes -> drifting motes
            spawnDrift(p, level, density, ParticleTypes.f_175832_, 12, 5, true);
        } else if (biome.m_47554_() >= HOT_TEMP) { // hot/arid -> heat shimmer + haze
            spawnHeatHaze(p, level, density);
        } else if (path.contains("jungle") || path.contains("bamboo")) { // jungle -> slow pollen
            spawnDrift(p, level, density, ParticleTypes.f_175833_, 10, 5, false);
        }
    }

    /** Snowfall that drifts with the live wind. */
    private static void spawnSnow(LocalPlayer p, ClientLevel l, float density) {
        int n = count(density, 26);
        float wx = ClientWeatherState.getWindX(), wz = ClientWeatherState.getWindZ();
        float ws = ClientWeatherState.getWindSpeed();
        for (int i = 0; i < n; i++) {
            double[] xz = AmbientParticleSupport.randXZ(p, SNOW_RADIUS);
            int sy = AmbientParticleSupport.surfaceY(l, xz[0], xz[1]);
            // Columns whose surface lies more than 28 blocks above or below the player are
            // skipped, so cliffs and valleys do not throw flakes out of view.
            if (Math.abs(sy - p.m_20186_()) > 28.0) continue;
            // Flakes start 4 to 12 blocks above the surface.
            double y = sy + 4 + AmbientParticleSupport.RNG.m_188500_() * 8.0;
            l.m_7106_(ParticleTypes.f_175821_,
                    xz[0], y, xz[1], wx * ws * 0.02f, -0.35, wz * ws * 0.02f);
        }
    }

    /** Green bioluminescent fireflies over swamps at night. */
    private static void spawnFireflies(LocalPlayer p, ClientLevel l, float density) {
        int n = count(density, 4);
        for (int i = 0; i < n; i++) {
            double[] xz = AmbientParticleSupport.randXZ(p, SPAWN_RADIUS);
            int sy = AmbientParticleSupport.surfaceY(l, xz[0], xz[1]);
            // The vertical cull is 20 * 0.6 = 12 blocks.
            if (Math.abs(sy - p.m_20186_()) > SPAWN_RADIUS * 0.6) continue;
            double y = sy + 0.5 + AmbientParticleSupport.RNG.m_188500_() * 2.5;
            l.m_7106_((ParticleOptions) ModParticleTypes.BIOLUM_GREEN.get(),
                    xz[0], y, xz[1], 0, 0, 0);
        }
    }

    /** Hot, dry biomes: rising heat-shimmer motes plus the occasional visible
     *  warping ripple near the ground. */
    private static void spawnHeatHaze(LocalPlayer p, ClientLevel l, float density) {
        int n = count(density, 8);
        float wx = ClientWeatherState.getWindX(), wz = ClientWeatherState.getWindZ();
        for (int i = 0; i < n; i++) {
            double[] xz = AmbientParticleSupport.randXZ(p, SPAWN_RADIUS);
            int sy = AmbientParticleSupport.surfaceY(l, xz[0], xz[1]);
            // The vertical cull is 20 * 0.5 = 10 blocks.
            if (Math.abs(sy - p.m_20186_()) > SPAWN_RADIUS * 0.5) continue;
            double y = sy + 0.2 + AmbientParticleSupport.RNG.m_188500_() * 1.5;
            // Dry dust drifting up and with the wind.
            l.m_7106_((ParticleOptions) ModParticleTypes.EARTH_DUST.get(),
                    xz[0], y, xz[1], wx * 0.01f, 0.004, wz * 0.01f);
            // 1 in 5: a faint visible warp ring at ground level.
            if (AmbientParticleSupport.RNG.m_188503_(5) == 0) {
                l.m_7106_((ParticleOptions) ModParticleTypes.HEAT_WARP.get(),
                        xz[0], y + 0.5, xz[1], 0, 0.01, 0);
            }
        }
    }

    /** Generic slow drifting motes: optional wind influence, slow fall. */
    private static void spawnDrift(LocalPlayer p, ClientLevel l, float density,
                                   ParticleOptions particle, int baseCount, int yBand,
                                   boolean windDrift) {
        int n = count(density, baseCount);
        float wx = ClientWeatherState.getWindX(), wz = ClientWeatherState.getWindZ();
        float ws = ClientWeatherState.getWindSpeed();
        for (int i = 0; i < n; i++) {
            double[] xz = AmbientParticleSupport.randXZ(p, SPAWN_RADIUS);
            int sy = AmbientParticleSupport.surfaceY(l, xz[0], xz[1]);
            // The vertical cull is 20 * 0.8 = 16 blocks.
            if (Math.abs(sy - p.m_20186_()) > SPAWN_RADIUS * 0.8) continue;
            double y = sy + 1 + AmbientParticleSupport.RNG.m_188500_() * yBand;
            // The jitter is added even when windDrift is false, so still motes still wander
            // slightly.
            double dx = (windDrift ? wx * ws * 0.015f : 0.0f) + AmbientParticleSupport.jitter(0.01f);
            double dz = (windDrift ? wz * ws * 0.015f : 0.0f) + AmbientParticleSupport.jitter(0.01f);
            l.m_7106_(particle, xz[0], y, xz[1], dx, -0.01, dz);
        }
    }

    /** Converts a per-tick budget through the density scale. When the budget
     *  truncates to zero, the fraction instead buys a chance roll for a single
     *  particle, so low densities still spawn something now and then. */
    private static int count(float density, int baseCount) {
        float exact = baseCount * density;
        int n = (int) exact;
        // Example: base 26 at density 0.5 gives 13 particles. At density 0.02, exact is 0.52,
        // which truncates to 0, so one particle spawns with a 0.26 chance.
        if (n <= 0) return AmbientParticleSupport.RNG.m_188501_() < exact * 0.5f ? 1 : 0;
        return n;
    }
}
