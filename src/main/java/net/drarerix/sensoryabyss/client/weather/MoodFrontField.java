package net.drarerix.sensoryabyss.client.weather;

import net.drarerix.sensoryabyss.client.effect.AmbientParticleSupport;
import net.drarerix.sensoryabyss.client.weather.wind.AmbientWind;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mood-front particle fields. While a weather overlay is active, particles are
 * scattered around the player, kept inside the overlay's footprint, and
 * drift with the ambient wind. Gated by the particle-density setting.
 * <ul>
 *   <li>FOG: wind motes.</li>
 *   <li>ASH: falling ash high above, plus floating embers and dark embers.</li>
 *   <li>MIASMA: spore motes near the ground and toxic spores a little higher.</li>
 *   <li>EERIE: shadow wisps and paranoia motes without wind drift.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MoodFrontField {
    private MoodFrontField() {}

    /**
     * This class keeps its own random source, separate from the level's.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();
    private static final double TAU = Math.PI * 2.0;

    // Per-emitter wind-drift multipliers.
    private static final double WIND_FOG = 0.03;
    private static final double WIND_ASH = 0.04;
    private static final double WIND_MIASMA = 0.015;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Spawn once per client tick, at the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Nothing spawns while the game is paused.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        // The dimension compared here gets no mood-front particles.
        if (mc.f_91073_.m_46472_() == Level.f_46430_) return;
        float density = AmbientParticleSupport.densityScale();
        if (density <= 0f) return;

        WeatherEventSystem.OverlayType overlay = ClientWeatherState.getOverlay();
        float presence = ClientWeatherState.getOverlayPresence();
        // Presence at or below 0.02 is treated as absent.
        if (overlay == WeatherEventSystem.OverlayType.NONE || presence <= 0.02f) return;

        LocalPlayer player = mc.f_91074_;
        Level level = mc.f_91073_;
        float partialTick = mc.m_91296_();

        // The overlay's footprint (center + radius); particles outside it are rejected.
        double cx = ClientWeatherState.getOverlayCenterX();
        double cz = ClientWeatherState.getOverlayCenterZ();
        float regionR = ClientWeatherState.getOverlayRadius();
        // A footprint radius of 1 block or less spawns nothing.
        if (regionR <= 1f) return;
        // Spawn reach is capped at 56 blocks and 95% of the render distance.
        float reach = Math.min(56f, mc.f_91066_.m_231984_().m_231551_() * 16f * 0.95f);
        float py = (float) player.m_20186_();

        switch (overlay) {
            case FOG -> {
                // Faint drifting wind motes.
                emit(player, level, cx, cz, regionR, reach, budget(10, presence, density),
                        ModParticleTypes.WIND_MOTE.get(), py - 3f, py + 5f, WIND_FOG, 0.001, partialTick);
            }
            // Example: at presence 0.5 and density 1, budget(44) spawns 22 falling ash per tick.
            case ASH -> {
                // Ash falls from high above; embers float up through the middle band.
                emit(player, level, cx, cz, regionR, reach, budget(44, presence, density),
                        ModParticleTypes.FALLING_ASH.get(), py + 16f, py + 48f, WIND_ASH, 0.0, partialTick);
                emit(player, level, cx, cz, regionR, reach, budget(12, presence, density),
                        ModParticleTypes.EMBER_FLOAT.get(), py + 2f, py + 24f, WIND_ASH, 0.004, partialTick);
                // Dark embers close around the player.
                emit(player, level, cx, cz, regionR, reach, budget(6, presence, density),
                        ModParticleTypes.DARK_EMBER.get(), py, py + 8f, WIND_ASH, 0.0, partialTick);
            }
            case MIASMA -> {
                // Spore motes hug the player's feet level.
                emit(player, level, cx, cz, regionR, reach, budget(8, presence, density),
                        ModParticleTypes.SPORE_MOTE.get(), py - 2f, py + 2f, WIND_MIASMA, 0.002, partialTick);
                // Toxic spores rise a little higher.
                emit(player, level, cx, cz, regionR, reach, budget(6, presence, density),
                        ModParticleTypes.TOXIC_SPORE.get(), py, py + 8f, WIND_MIASMA, 0.001, partialTick);
            }
            case EERIE -> {
                // Shadow wisps and paranoia motes around the player, no wind drift.
                emit(player, level, cx, cz, regionR, reach, budget(7, presence, density),
                        ModParticleTypes.SHADOW_WISP.get(), py - 3f, py + 5f, 0f, 0.002, partialTick);
                emit(player, level, cx, cz, regionR, reach, budget(6, presence, density),
                        ModParticleTypes.PARANOIA_MOTE.get(), py - 2f, py + 4f, 0f, 0.001, partialTick);
            }
            default -> { }
        }
    }

    /**
     * Emit up to {@code count} particles scattered in a disc of {@code reach} around the player,
     * keeping only those inside the footprint of radius {@code regionR} around (cx, cz), at a
     * uniform random height in {@code [yLo, yHi]}. Gives up after {@code count * 3} attempts.
     */
    private static void emit(LocalPlayer player, Level level, double cx, double cz, float regionR, float reach, int count,
                             ParticleOptions particle, float yLo, float yHi,
                             double windScale, double vy, float partialTick) {
        if (count <= 0) return;
        // Squared distances are compared, so no square root is taken per point. regionR is widened
        // before squaring.
        double r2 = (double) regionR * regionR;
        // Attempts are capped at three times count, so fewer than count particles may spawn when
        // the footprint covers little of the reach disc.
        int attempts = count * 3;
        int made = 0;
        for (int i = 0; i < attempts && made < count; i++) {
            double angle = RNG.m_188500_() * TAU;
            // Taking the square root of the random value spreads points evenly over the disc's
            // area instead of bunching them at the center.
            double dist = Math.sqrt(RNG.m_188500_()) * reach;
            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;
            double dx = x - cx;
            double dz = z - cz;
            if (dx * dx + dz * dz > r2) continue;  // outside the volume's footprint
            made++;
            double y = yLo + RNG.m_188500_() * (yHi - yLo);
            // Drift with the ambient wind; no drift when windScale is zero.
            Vec3 drift = windScale > 0.0
                    ? AmbientWind.particleDrift(x, y, z, partialTick, windScale)
                    : Vec3.f_82478_;
            level.m_7106_(particle, x, y, z,
                    drift.f_82479_, vy + drift.f_82480_, drift.f_82481_);
        }
    }

    /**
     * Emission count for `base` particles at a given presence + density.
     * A count below one spawns a single particle with probability exact / 2.
     */
    private static int budget(int base, float presence, float density) {
        // The fraction above 1 is dropped, so 2.9 gives 2. Example below 1: base 6 at presence 0.1
        // and density 1 gives exact 0.6, which spawns one particle with probability 0.3.
        float exact = base * presence * density;
        int n = (int) exact;
        if (n <= 0) {
            return RNG.m_188501_() < exact * 0.5f ? 1 : 0;
        }
        return n;
    }
}
