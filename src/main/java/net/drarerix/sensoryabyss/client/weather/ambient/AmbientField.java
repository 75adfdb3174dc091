package net.drarerix.sensoryabyss.client.weather.ambient;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.effect.AmbientParticleSupport;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.drarerix.sensoryabyss.client.weather.wind.AmbientWind;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-tick ambient particles with three routes: cave embers, an open-world column chosen by motif,
 * and wind streaks that are independent of the motif.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class AmbientField {

    private AmbientField() {
    }

    /**
     * One shared random source, used only from the client tick.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();
    private static final double TAU = Math.PI * 2.0;

    // ── open-world column tuning ───────────────────────────────────
    private static final float OPEN_RADIUS = 26.0F;
    private static final float OPEN_MIN_R = 5.0F;   // keep motes off the player's face
    private static final int VBAND_CLAMP = 24;      // max height difference between surface and player for a column spawn

    // ── cave ember tuning ──────────────────────────────────────────
    private static final int CAVE_RADIUS_H = 12;
    private static final int CAVE_RADIUS_V = 7;
    private static final int CAVE_SAMPLES = 6;     // base air-cell probes per tick (× density)
    private static final float CAVE_EMIT = 0.40F;  // base emission chance (deep = calmer)
    private static final double CAVE_JITTER = 0.004;

    // ── wind streak tuning ─────────────────────────────────────────
    private static final float WIND_SKY_GATE = 0.40F;    // minimum sky exposure for wind particles
    private static final float WIND_STREAK_GATE = 0.28F; // minimum wind intensity for streaks outside a gust
    private static final int WIND_STREAK_PERTICK = 8;    // streak budget scaled by wind intensity
    private static final int GUST_BURST_PERTICK = 16;    // extra streaks during a gust
    private static final float WIND_RADIUS = 24.0F;
    private static final double WIND_STREAK_SPEED = 0.16;
    private static final double GUST_STREAK_SPEED = 0.26;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so emission happens once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        if (!Config.ambientParticlesOn()) return;
        // The weather state driving everything here only describes the Overworld.
        if (mc.f_91073_.m_46472_() != Level.f_46428_) return;

        // Nothing to emit at zero particle density.
        float density = AmbientParticleSupport.densityScale();
        if (density <= 0.0F) return;

        LocalPlayer p = mc.f_91074_;
        ClientLevel l = mc.f_91073_;
        float pt = mc.m_91296_();

        float skyExposure = ClientWeatherState.getSkyExposure();
        float enclosure = 1.0F - skyExposure;

        // ── read the ground + weather (client-only, tick-rate) ─────
        Holder<Biome> holder = l.m_204166_(p.m_20183_());
        Biome biome = holder.m_203334_();
        // An unkeyed biome gives an empty path, which matches no name, so selection falls through
        // to the time and temperature checks.
        String path = holder.m_203543_().map(key -> key.m_135782_().m_135815_()).orElse("");
        // Day time wraps at 24000, and night covers 13000 to 23000 inclusive. For example, a time
        // of 37000 gives 13000, which counts as night.
        long tod = l.m_46468_() % 24000L;
        boolean night = tod >= 13000 && tod <= 23000;
        boolean cold = biome.m_198904_(p.m_20183_());
        boolean hot = biome.m_47554_() >= AmbientProfiles.HOT_TEMP;
        boolean swampy = path.contains("swamp") || path.contains("mangrove");
        boolean weatherCalm = isWeatherCalm(l);

        AmbientProfiles motif = AmbientProfiles.select(path, night, cold, hot, swampy,
                enclosure, skyExposure, weatherCalm);

        // ── emission routes by space ───────────────────────────────
        switch (motif) {
            case CAVE -> emitCave(p, l, density);
            case NONE -> { /* a storm or a dim space — keep the scene clean */ }
            // CAVE and NONE carry a null particle supplier. Only the column motifs may reach
            // emitColumn, which calls get() on it.
            default -> emitColumn(p, l, motif, density, pt);
        }

        // Wind streaks need enough open sky, independent of the motif.
        if (skyExposure >= WIND_SKY_GATE) {
            // With the gates at 0.40 and 0.55, a sky exposure of 0.40 to 0.45 gets both cave
            // embers and wind.
            emitWind(p, l, density, skyExposure, pt);
        }
    }

    /**
     * Wind streaks keyed to the shared wind model: emitted once the wind is
     * strong enough or gusting, growing with wind intensity and swelling on
     * gusts. Spawned on a random ring around the player with a shallow
     * vertical band.
     */
    private static void emitWind(LocalPlayer p, ClientLevel l, float density,
                                 float sky, float pt) {
        float wi = AmbientWind.intensity();
        boolean gust = AmbientWind.isGusting();
        if (!gust && wi < WIND_STREAK_GATE) return;

        // For example, intensity 0.5 gives (int) 4; a gust adds 16, for 20. Density 1 at sky 0.8
        // then yields 16.
        int base = (int) (WIND_STREAK_PERTICK * wi) + (gust ? GUST_BURST_PERTICK : 0);
        int n = count(base, density * sky);
        if (n <= 0) return;

        double speed = gust ? GUST_STREAK_SPEED : WIND_STREAK_SPEED;
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * TAU;
            // The distance runs from 5 to 24. The square root pushes spawns outward, which keeps
            // the ring from crowding near the player.
            double d = 5.0 + Math.sqrt(RNG.m_188500_()) * (WIND_RADIUS - 5.0);
            double x = p.m_20185_() + Math.cos(a) * d;
            double z = p.m_20189_() + Math.sin(a) * d;
            // Shallow vertical band (3 below to 9 above the player).
            // Not surface-anchored → no clamp needed.
            double y = p.m_20186_() - 3.0 + RNG.m_188500_() * 12.0;

            Vec3 w = AmbientWind.particleDrift(x, y, z, pt, speed);
            l.m_7106_(ModParticleTypes.WIND_STREAK.get(), x, y, z,
                    w.f_82479_, w.f_82480_ * 0.4, w.f_82481_);
        }
    }

    private static void emitColumn(LocalPlayer p, ClientLevel l, AmbientProfiles m,
                                   float density, float pt) {
        int budget = count(m.perTick, density);
        if (budget <= 0) return;
        ParticleOptions particle = m.particle.get();
        boolean heat = m == AmbientProfiles.HEAT;

        for (int i = 0; i < budget; i++) {
            double a = RNG.m_188500_() * TAU;
            // The distance runs from 5 to 26 blocks, and the square root pushes spawns outward.
            double d = OPEN_MIN_R + Math.sqrt(RNG.m_188500_()) * (OPEN_RADIUS - OPEN_MIN_R);
            double x = p.m_20185_() + Math.cos(a) * d;
            double z = p.m_20189_() + Math.sin(a) * d;

            // Anchor the band to the real ground, not the player's feet. A
            // surface too far above or below the player is skipped.
            int sy = surfaceY(l, x, z);
            // A skipped column is not retried, so the budget is an upper bound. For example, a
            // surface at 70 with the player at 100 differs by 30, which is skipped.
            if (Math.abs(sy - p.m_20186_()) > VBAND_CLAMP) continue;

            // A random float picks a height between bandLo and bandHi above the surface; for HEAT
            // that is 0.2 to 2.0 blocks.
            double y = sy + Mth.m_14179_(RNG.m_188501_(), m.bandLo, m.bandHi);
            Vec3 w = AmbientWind.particleDrift(x, y, z, pt, m.driftScale);
            l.m_7106_(particle, x, y, z, w.f_82479_, w.f_82480_ + m.vy, w.f_82481_);

            // Heat warp rides the rising heat dust on a minority of its motes.
            if (heat && RNG.m_188503_(5) == 0) {
                l.m_7106_(ModParticleTypes.HEAT_WARP.get(), x, y + 0.5, z,
                        0.0, 0.010, 0.0);
            }
        }
    }

    private static void emitCave(LocalPlayer p, ClientLevel l, float density) {
        // More probes the more enclosed the player is.
        float enclosure = 1.0F - ClientWeatherState.getSkyExposure();

        // Example: density 1 with enclosure 0.6 gives ceil(3.6) = 4 probes. The max keeps at least
        // one probe at tiny density.
        int samples = Math.max(1, (int) Math.ceil(CAVE_SAMPLES * density * enclosure));
        int px = p.m_146903_();
        int py = p.m_146904_();
        int pz = p.m_146907_();
        BlockPos.MutableBlockPos cur = new BlockPos.MutableBlockPos();
        // Both positions are reused across probes. ctx is kept apart so the lush check never moves
        // cur.
        BlockPos.MutableBlockPos ctx = new BlockPos.MutableBlockPos();

        for (int i = 0; i < samples; i++) {
            // nextInt(25) - 12 gives horizontal offsets from -12 to 12 inclusive; vertical offsets
            // span -7 to 7.
            int wx = px + RNG.m_188503_(CAVE_RADIUS_H * 2 + 1) - CAVE_RADIUS_H;
            int wy = py + RNG.m_188503_(CAVE_RADIUS_V * 2 + 1) - CAVE_RADIUS_V;
            int wz = pz + RNG.m_188503_(CAVE_RADIUS_H * 2 + 1) - CAVE_RADIUS_H;
            cur.m_122178_(wx, wy, wz);

            // Emit only in air cells that can't see the sky.
            if (!l.m_8055_(cur).m_60795_()) continue;
            if (l.m_45527_(cur)) continue;

            boolean deep = wy < 0;
            // The emission chance is 0.20 below y 0 and 0.40 elsewhere.
            float emit = deep ? CAVE_EMIT * 0.5F : CAVE_EMIT;
            if (RNG.m_188501_() > emit) continue;

            // The particle lands at a random point inside the probed cell, not at its corner.
            double ox = wx + RNG.m_188500_();
            double oy = wy + RNG.m_188500_();
            double oz = wz + RNG.m_188500_();
            ParticleOptions particle;
            double vy;
            // Next to lush cave growth, spores drift instead.
            if (isLushNearby(l, ctx, wx, wy, wz)) {
                particle = ParticleTypes.f_175833_;
                vy = 0.0;
            } else if (deep) {
                // Below y 0: occasional earth dust among the floaters.
                particle = RNG.m_188503_(4) == 0
                        ? ModParticleTypes.EARTH_DUST.get()
                        : ParticleTypes.f_123757_;
                vy = -0.002;
            } else {
                particle = ParticleTypes.f_123757_;
                vy = -0.001;
            }
            l.m_7106_(particle, ox, oy, oz, jitter(), vy, jitter());
        }
    }

    /**
     * On precip/fog days open-world particles that suggest a clear sky read as
     * glitch — stand down entirely so the weather owns the screen.
     */
    private static boolean isWeatherCalm(ClientLevel l) {
        // This is checked before the custom state, so vanilla rain alone is enough to stand down.
        if (l.m_46471_()) return false;           // vanilla raining/thundering → stand down
        return switch (ClientWeatherState.getState()) {
            case DRIZZLE, DOWNPOUR, THUNDERSTORM, FOGGY, MIASMA, ASH_FALL -> false;
            default -> true;
        };
    }

    /** Integer count for a per-tick budget after density scaling. */
    private static int count(int perTick, float density) {
        // Whole particles are kept and any fraction at or above 1 is dropped, so 2.4 gives 2. A
        // product below 1 spawns one particle with half that chance: 0.8 gives a 0.4 chance. Zero
        // never spawns.
        float exact = perTick * density;
        int n = (int) exact;
        return n > 0 ? n : (RNG.m_188501_() < exact * 0.5F ? 1 : 0);
    }

    private static int surfaceY(Level l, double x, double z) {
        // Math.floor is used because a plain cast truncates toward zero and would pick the wrong
        // column at negative coordinates.
        return l.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
    }

    private static double jitter() {
        // The jitter stays within ±0.002 per axis.
        return (RNG.m_188500_() - 0.5) * CAVE_JITTER;
    }

    /** Lush growth directly below or above the cell. */
    private static boolean isLushNearby(Level l, BlockPos.MutableBlockPos ctx,
                                        int x, int y, int z) {
        // Only the blocks directly below and above are checked. The shared ctx is overwritten by
        // each lookup.
        return isLush(l.m_8055_(ctx.m_122178_(x, y - 1, z)))
                || isLush(l.m_8055_(ctx.m_122178_(x, y + 1, z)));
    }

    private static boolean isLush(BlockState s) {
        return s.m_60713_(Blocks.f_152544_) || s.m_60713_(Blocks.f_152543_)
                || s.m_60713_(Blocks.f_152475_) || s.m_60713_(Blocks.f_152538_)
                || s.m_60713_(Blocks.f_152539_) || s.m_60713_(Blocks.f_152545_)
                || s.m_60713_(Blocks.f_152547_) || s.m_60713_(Blocks.f_152541_)
                || s.m_60713_(Blocks.f_152542_) || s.m_60713_(Blocks.f_152548_)
                || s.m_60713_(Blocks.f_152549_) || s.m_60713_(Blocks.f_152540_);
    }
}
