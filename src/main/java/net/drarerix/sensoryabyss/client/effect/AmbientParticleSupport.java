package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.visual.VisualSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shared client-only ambient particle helpers: density scaling and surface placement.
 */
@OnlyIn(Dist.CLIENT)
public final class AmbientParticleSupport {

    private AmbientParticleSupport() {}

    static final RandomSource RNG = RandomSource.m_216327_();

    /**
     * 0 = no particles; otherwise a multiplier applied to per-trigger spawn counts.
     * Combines three independent gates:
     *  1. The active Visual Quality tier — Low tier disables particles outright.
     *  2. The vanilla "Particles" option (All / Decreased / Minimal).
     *  3. The mod's own particle density config (percent).
     */
    public static float densityScale() {
        // Example: MEDIUM tier, Decreased option and 80% config give 0.5 × 0.5 × 0.8 = 0.2.
        float base = switch (VisualSettings.getActiveTier()) {
            case LOW -> 0f;
            case MEDIUM, AUTO -> 0.5f;
            case HIGH, SHADER_YIELD -> 1f;
        };
        if (base <= 0f) return 0f;
        float opt = switch (Minecraft.m_91087_().f_91066_.m_231929_().m_231551_()) {
            case ALL -> 1f;
            case DECREASED -> 0.5f;
            case MINIMAL -> 0f;
        };
        if (opt <= 0f) return 0f;
        // The percent is not clamped here, so a value above 100 raises counts beyond the tier
        // base.
        float cfg = Config.CLIENT.particleDensity.get() / 100f;
        return base * opt * cfg;
    }

    /** Random point on a disc of {@code radius} blocks around the player (XZ). */
    static double[] randXZ(LocalPlayer p, float radius) {
        double ang = RNG.m_188500_() * Math.PI * 2;
        // The square root spreads points evenly over the disc's area; a plain uniform distance
        // would crowd them near the player.
        double dist = Math.sqrt(RNG.m_188500_()) * radius;
        return new double[]{p.m_20185_() + Math.cos(ang) * dist, p.m_20189_() + Math.sin(ang) * dist};
    }

    /** Motion-blocking surface Y at the given XZ in the given level. */
    static int surfaceY(Level l, double x, double z) {
        // floor rather than a cast keeps negative coordinates in the right block: -0.5 maps to -1,
        // while (int) -0.5 gives 0.
        return l.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
    }

    /** Random offset in [-scale/2, scale/2) (spread). */
    static float jitter(float scale) { return (RNG.m_188501_() - 0.5f) * scale; }
}
