package net.drarerix.sensoryabyss.client.vfx.curve;

/**
 * Piecewise-linear color ramp addressed by {@code t}, built from 2–4 (or more) stops.
 * <p>
 * Values outside the first/last stop clamp to the end colors. Blends channel-wise via
 * {@link VfxMath#lerpColor}.
 */
public final class Gradient {

    private final float[] stops;
    private final int[] colors;

    public Gradient(float[] stops, int[] colors) {
        if (stops.length != colors.length || stops.length == 0) {
            throw new IllegalArgumentException("gradient stops/colors must be equal, non-empty");
        }
        // The arrays are kept as passed, not copied, so changing them afterwards changes the ramp.
        this.stops = stops;
        this.colors = colors;
    }

    public static Gradient of(float s0, int c0, float s1, int c1) {
        return new Gradient(new float[]{s0, s1}, new int[]{c0, c1});
    }

    public static Gradient of(float s0, int c0, float s1, int c1, float s2, int c2) {
        return new Gradient(new float[]{s0, s1, s2}, new int[]{c0, c1, c2});
    }

    public static Gradient of(float s0, int c0, float s1, int c1, float s2, int c2, float s3, int c3) {
        return new Gradient(new float[]{s0, s1, s2, s3}, new int[]{c0, c1, c2, c3});
    }

    /** Sample the ramp at {@code t}: clamp to the end stops, otherwise find the bracketing pair and
     *  lerp channel-wise. */
    public int sample(float t) {
        if (t <= stops[0]) return colors[0];
        int last = stops.length - 1;
        if (t >= stops[last]) return colors[last];
        // The scan expects stops in ascending order. The first stop at or above t closes the
        // bracketing pair.
        for (int i = 1; i <= last; i++) {
            if (t <= stops[i]) {
                float span = stops[i] - stops[i - 1];
                // Coincident stops would divide by zero, so local falls back to 0 and the lower
                // color wins. With stops 0, 0.5, 1 and t = 0.25, local is 0.5.
                float local = span <= 1.0e-6F ? 0.0F : (t - stops[i - 1]) / span;
                return VfxMath.lerpColor(colors[i - 1], colors[i], local);
            }
        }
        // Reached for a NaN t, which fails every comparison above.
        return colors[last];
    }
}
