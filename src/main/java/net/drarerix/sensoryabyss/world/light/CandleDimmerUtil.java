/*
 * Integer and float helpers for candle brightness. baseLightFor maps a candle count to a light
 * level. computeLight applies a dim step that nextDim cycles through 0..MAX_DIM. percent reports
 * the dimmed output as a share of full output, using the curve in deliveredResponse.
 */
package net.drarerix.sensoryabyss.world.light;

public final class CandleDimmerUtil {

    private CandleDimmerUtil() {}

    public static int baseLightFor(int candles) {
        if (candles <= 0) return 0;
        // One or two candles give 14, three or more give 15, and zero or fewer give 0.
        return candles <= 2 ? 14 : 15;
    }

    public static final int MAX_DIM = 3;

    public static final int VISIBLE_FLOOR = 11;

    // Each dim step lowers the light by one level, but never below VISIBLE_FLOOR (or the base light if lower).
    public static int computeLight(int baseLight, int dim) {
        if (baseLight <= 0) return 0;
        if (dim <= 0)       return baseLight;
        int d = Math.min(MAX_DIM, dim);
        int light = baseLight - d;
        // For base 14 and dim 5, d is 3 and light is 11, which stays 11. For base 8 and dim 2,
        // light is 6 but cap is 8, so bases at or under the floor never dim.
        int cap = Math.min(baseLight, VISIBLE_FLOOR);
        return Math.max(cap, light);
    }

    public static int nextDim(int dim) {
        // The step cycles 0, 1, 2, 3 and then back to 0.
        return dim + 1 > MAX_DIM ? 0 : dim + 1;
    }

    public static float deliveredResponse(int level) {
        if (level <= 0) return 0.0f;
        float x = Math.min(15, level) / 15.0f;

        float b = x * x;
        b *= 0.85f + 0.6f * smoothstep(0.55f, 1.0f, x);
        // At x = 1 both smoothsteps are 1, so full output is 1 × 1.45 × 3.5 = 5.075.
        b *= 1.0f + 2.5f * smoothstep(0.7f, 1.0f, x);
        return b;
    }

    private static float smoothstep(float edge0, float edge1, float v) {
        float t = Math.max(0.0f, Math.min(1.0f, (v - edge0) / (edge1 - edge0)));
        return t * t * (3.0f - 2.0f * t);
    }

    public static int percent(int baseLight, int dim) {
        if (baseLight <= 0) return 0;
        float full = deliveredResponse(baseLight);
        if (full <= 0.0f) return 0;
        // For base 15 and dim 3, light is 12 and x is 0.8, which gives b ≈ 1.266. That is 1.266 /
        // 5.075 ≈ 25%.
        return Math.round(100.0f * deliveredResponse(computeLight(baseLight, dim)) / full);
    }
}
