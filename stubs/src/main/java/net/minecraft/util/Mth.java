// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth: only what the mod calls.
package net.minecraft.util;

/**
 * Sine and cosine here call Math directly, while Minecraft reads a lookup table, so results can
 * differ slightly.
 */
public class Mth {

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }

    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }

    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    /** floor of a float */
    public static int m_14143_(float v) { return (int) Math.floor(v); }

    /** floor */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** ceil(double) */
    public static int m_14165_(double v) { return (int) Math.ceil(v); }

    /** ceil(float) */
    public static int m_14167_(float v) { return (int) Math.ceil(v); }

    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** wrapDegrees(float) */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** rotLerp */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** approach */
    public static float m_14121_(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? m_14036_(value + step, value, target) : m_14036_(value - step, target, value);
    }

    /** approachDegrees */
    public static float m_14148_(float value, float target, float step) {
        float diff = m_14177_(target - value);
        return m_14121_(value, value + diff, step);
    }

    /** getSeed(x, y, z): a position hash */
    public static long m_14130_(int x, int y, int z) {
        // This mix is not Minecraft's getSeed formula, so the same position gives a different seed
        // here than in the game.
        long h = x * 73856093L ^ y * 19349663L ^ z * 83492791L;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        return h ^ (h >>> 33);
    }

    /** randomBetweenInclusive */
    public static int m_216271_(RandomSource random, int min, int max) {
        return random.m_188503_(max - min + 1) + min;
    }
}
