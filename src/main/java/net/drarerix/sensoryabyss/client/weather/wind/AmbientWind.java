package net.drarerix.sensoryabyss.client.weather.wind;

import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The client's shared wind field. The direction/speed/intensity come from
 * {@link ClientWeatherState}. On top of that baseline this layers a shared
 * <b>turbulence</b> sampled by world position and time, so the whole local wind has
 * coherent swirl/eddy structure instead of every particle blowing along the exact same
 * line, and mildly strengthens it toward the heights.
 */
@OnlyIn(Dist.CLIENT)
public final class AmbientWind {

    private AmbientWind() {}

    /* Turbulence channels: three low-frequency sine waves over position and time, each
       with its own spatial and temporal rate, so together they form drifting eddies. */
    private static final double TURB_SX1 = 0.013,  TURB_ST1 = 0.11;   // broad eddies
    private static final double TURB_SX2 = 0.017,  TURB_ST2 = 0.09;   // mid-scale breakup
    private static final double TURB_SX3 = 0.007,  TURB_ST3 = 0.05;   // large slow sway

    /** Default horizontal turbulence amplitude (each axis). */
    public static final double TURB_AMP = 0.35;
    /** Vertical turbulence fraction (upward/downward eddies are weaker than horizontal). */
    private static final double VERTICAL_FRACTION = 0.3;
    /** Mild strengthening toward higher ground. */
    private static final double GRAD_FLOOR_Y = 48.0, GRAD_CEIL_Y = 192.0;
    private static final float GRAD_MIN = 0.7F, GRAD_MAX = 1.35F;

    /** World-space wind velocity at a position/time, including turbulence,
     *  at the default horizontal amplitude. */
    public static Vec3 sample(double x, double y, double z, float partialTick) {
        // Uses the default amplitude TURB_AMP, 0.35 per horizontal axis.
        return sample(x, y, z, partialTick, TURB_AMP);
    }

    /** As {@link #sample} but with an explicit horizontal turbulence amplitude. */
    public static Vec3 sample(double x, double y, double z, float partialTick, double turbAmp) {
        double t = time(partialTick);

        float grad = heightFactor(y);
        double speed = baseStrength() * grad;       // baseline magnitude, slightly stronger aloft
        double dirX = ClientWeatherState.getWindX();
        double dirZ = ClientWeatherState.getWindZ();

        /* Turbulence grows with the base wind strength (full at 1.2), but keeps a floor
           of 35% so the flow still curls gently in calm air. */
        double amp = turbAmp * (0.35 + 0.65 * Mth.m_14036_(baseStrength() / 1.2F, 0.0F, 1.0F));
        double tx = turbAt(x, z, t, 0)      * amp;
        // The phase offsets 11.3 and 23.7 shift each axis onto a different part of the waves, so
        // tx, tz and ty don't rise and fall together.
        double tz = turbAt(x, z, t, 11.3)   * amp;
        // The vertical channel is scaled by 0.3 on top of amp, so at the default it peaks at a
        // third of the horizontal push.
        double ty = turbAt(x, z, t, 23.7)   * amp * VERTICAL_FRACTION;

        return new Vec3(
            dirX * speed + tx,                  // X
            ty,                                  // Y
            dirZ * speed + tz                   // Z
        );
    }

    /**
     * The drift for a particle this tick: the swirling {@link #sample} field at the
     * default amplitude, scaled uniformly.
     *
     * @param scale multiplier applied to the sampled wind vector.
     */
    public static Vec3 particleDrift(double x, double y, double z, float partialTick, double scale) {
        return sample(x, y, z, partialTick).m_82490_(scale);
    }

    /** The synced base wind speed at this moment. */
    public static float baseStrength() {
        return ClientWeatherState.getWindSpeed();
    }

    /** Horizontal wind direction. */
    public static Vec3 baseDirection() {
        return new Vec3(ClientWeatherState.getWindX(), 0.0, ClientWeatherState.getWindZ());
    }

    /** True while the wind is in a synced gust. */
    public static boolean isGusting() {
        return ClientWeatherState.isGusting();
    }

    /** Current synced wind intensity. */
    public static float intensity() {
        return ClientWeatherState.getWindIntensity();
    }

    private static double turbAt(double x, double z, double t, double phase) {
        // The weights 0.5 + 0.3 + 0.2 sum to 1.0, so amp sets the peak push. The third term
        // ignores phase, so all three axes share it.
        return Mth.m_14031_((float) (x * TURB_SX1 + t * TURB_ST1 + phase)) * 0.5
             + Mth.m_14031_((float) (z * TURB_SX2 - t * TURB_ST2 + phase * 1.7)) * 0.3
             + Mth.m_14031_((float) ((x + z) * TURB_SX3 + t * TURB_ST3)) * 0.2;
    }

    private static float heightFactor(double y) {
        // This gives f = (y - 48) / 144. At y = 120, f is 0.5; at y = 48, f is 0. The result is
        // bounded to [0, 1] before blending.
        float f = (float)((y - GRAD_FLOOR_Y) / (GRAD_CEIL_Y - GRAD_FLOOR_Y));
        return Mth.m_14179_(Mth.m_14036_(f, 0.0F, 1.0F), GRAD_MIN, GRAD_MAX);
    }

    /** Render-stable world time so the wind scrolls smoothly (0 when no level yet). */
    private static double time(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // Adding partialTick makes time advance smoothly between ticks. With no level the time
        // stays at 0, so the eddies stop drifting.
        return mc.f_91073_ == null ? 0.0 : mc.f_91073_.m_46467_() + partialTick;
    }
}
