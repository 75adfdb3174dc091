package net.drarerix.sensoryabyss.client.weather;

import net.drarerix.sensoryabyss.client.effect.AmbientParticleSupport;
import net.drarerix.sensoryabyss.client.weather.wind.AmbientWind;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Weather particles on the player's own ground. Particles scatter across a
 * disc around the player:
 *  - Rain: splash particles at ground contacts where it rains.
 *  - Spray drifting with the wind, only when it rains where the player stands.
 *  - Storms: dark embers drifting above the player.
 * Gated by the particle-density setting, precipitation intensity and sky exposure.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class PrecipitationField {
    private PrecipitationField() {}

    /**
     * This class keeps its own random source, separate from the level's.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();
    private static final double TAU = Math.PI * 2.0;
    // Base counts per tick, scaled by intensity, exposure and particle density.
    private static final int SPLASH_BASE = 26;
    private static final int SPRAY_BASE = 12;
    private static final int EMBER_BASE = 7;
    private static final double SPRAY_WIND = 0.05;
    private static final double EMBER_WIND = 0.03;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        ClientWeatherState.tick();
        // The dimension compared here gets no precipitation particles.
        if (mc.f_91073_.m_46472_() == Level.f_46430_) return;
        float density = AmbientParticleSupport.densityScale();
        if (density <= 0f) return;

        float precipI = ClientWeatherState.getPrecipIntensity();
        // Precipitation intensity at or below 0.05 spawns nothing.
        if (precipI <= 0.05f) return;
        float exposure = ClientWeatherState.getSkyExposure();
        if (exposure < 0.05f) return;  // barely exposed to the sky

        LocalPlayer player = mc.f_91074_;
        Level level = mc.f_91073_;
        float partialTick = mc.m_91296_();
        // Scatter radius: 60% of the render distance.
        float reach = mc.f_91066_.m_231984_().m_231551_() * 16f * 0.6f;
        // Sampled once, at the player's position. This value only gates spray; splashes test each
        // column on their own.
        boolean liquidRainHere = rainsAt(level, player.m_20185_(), player.m_20186_(), player.m_20189_());

        // Rain splashes on the ground surface.
        int splashes = count(SPLASH_BASE * precipI * exposure, density);
        for (int i = 0; i < splashes; i++) {
            double[] xz = randXZ(player, reach);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(xz[0]), (int) Math.floor(xz[1]));
            if (Math.abs(sy - player.m_20186_()) > 50) continue;  // skip surfaces far above or below
            // Columns where it does not rain are skipped, so splashes stay off snow-covered parts
            // of the disc.
            if (!rainsAt(level, xz[0], sy, xz[1])) continue;
            // Spawned just above the top of the surface block with a small upward push.
            level.m_7106_(ParticleTypes.f_123769_, xz[0], sy + 1.01, xz[1], 0.0, 0.06, 0.0);
        }

        // Spray drifting with the wind, only when it rains where the player stands.
        if (liquidRainHere) {
            int spray = count(SPRAY_BASE * precipI * exposure, density);
            for (int i = 0; i < spray; i++) {
                double[] xz = randXZ(player, reach);
                // Spray heights run from 5 blocks below the feet to 11 blocks above.
                double y = player.m_20186_() - 5.0 + RNG.m_188500_() * 16.0;
                Vec3 drift = AmbientWind.particleDrift(xz[0], y, xz[1], partialTick, SPRAY_WIND);
                level.m_7106_(ParticleTypes.f_123783_,
                        xz[0], y, xz[1],
                        drift.f_82479_, -0.02 + drift.f_82480_, drift.f_82481_);
            }
        }

        // Storms: dark embers drifting above the player.
        float stormI = ClientWeatherState.getStormIntensity();
        // Embers depend on storm intensity, not precipitation. They do not need rain at the
        // player.
        if (stormI > 0.05f) {
            int embers = count(EMBER_BASE * stormI * exposure, density);
            for (int i = 0; i < embers; i++) {
                double[] xz = randXZ(player, reach);
                // Ember heights run from 4 to 19 blocks above the feet.
                double y = player.m_20186_() + 4.0 + RNG.m_188500_() * 15.0;
                Vec3 drift = AmbientWind.particleDrift(xz[0], y, xz[1], partialTick, EMBER_WIND);
                level.m_7106_((ParticleOptions) ModParticleTypes.DARK_EMBER.get(),
                        xz[0], y, xz[1], drift.f_82479_, drift.f_82480_, drift.f_82481_);
            }
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /** True when the biome's precipitation one block above this point is rain. */
    private static boolean rainsAt(Level level, double x, double y, double z) {
        // The position is one block above y. Splash callers pass the surface height, so the block
        // directly above the surface is tested.
        BlockPos pos = BlockPos.m_274561_(x, y + 1.0, z);
        return level.m_204166_(pos).m_203334_().m_264600_(pos) == Biome.Precipitation.RAIN;
    }

    /** A uniform random XZ inside a disc of the given radius around the player. */
    private static double[] randXZ(LocalPlayer player, float radius) {
        double angle = RNG.m_188500_() * TAU;
        double dist = Math.sqrt(RNG.m_188500_()) * radius;
        return new double[] {
                player.m_20185_() + Math.cos(angle) * dist,
                player.m_20189_() + Math.sin(angle) * dist
        };
    }

    private static int count(float base, float density) {
        float exact = base * density;
        int n = (int) exact;
        // Fractions above 1 are dropped. Below 1, one particle spawns with probability exact / 2,
        // so exact 0.4 gives a 20% chance.
        if (n <= 0) return RNG.m_188501_() < exact * 0.5f ? 1 : 0;
        return n;
    }

}
