package net.drarerix.sensoryabyss.client.hud.chrome;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side animation helpers: a wall-clock time source, breathing, keyed impulses
 * that decay over real time, drop detectors that trigger impulses, and keyed eased
 * readouts.
 */
@OnlyIn(Dist.CLIENT)
public final class HudMotion {
    private HudMotion() {}

    /** Current time in milliseconds, for animation only. */
    public static long now() { return Util.m_137550_(); }

    /** Sine breathing in 0..1 with the given period and phase offset. */
    public static float breathe(float period, float phase) {
        // The period must be at least 1 after the long cast, or the modulo throws. Phase is in
        // cycles: 0.25 shifts by a quarter period.
        double t = (double) (now() % (long) period) / period;
        return (float) (0.5 + 0.5 * Math.sin((t + phase) * Math.PI * 2));
    }

    // ---- impulse pool -------------------------------------------------------

    // float[]{amplitude, lastUpdateMillis}
    private static final java.util.Map<String, float[]> SPRINGS = new java.util.HashMap<>();

    // Exact last-update millis per spring array; the float slot is too coarse after long uptime.
    private static final java.util.Map<float[], Long> STAMPS = new java.util.IdentityHashMap<>();

    /** Adds to the keyed amplitude, capped at 3. */
    public static void impulse(String id, float amount) {
        float[] s = SPRINGS.computeIfAbsent(id, k -> new float[] { 0f, now() });
        // Decaying first means the amount stacks on the current residual, not on a stale one.
        decay(s);
        s[0] = Math.min(3f, s[0] + amount);
    }

    /** Current residual amplitude (0 at rest). Decays toward rest on real time. */
    public static float amplitude(String id) {
        float[] s = SPRINGS.get(id);
        if (s == null) return 0f;
        decay(s);
        return s[0];
    }

    /** A few-pixel oscillation scaled by the current amplitude; zero at rest. */
    public static float tremble(String id, float px) {
        float a = amplitude(id);
        if (a <= 0f) return 0f;
        // sin(now*0.09) repeats about every 70 ms.
        return (float) Math.sin(now() * 0.09) * a * px;
    }

    private static void decay(float[] s) {
        long n = now();
        Long last = STAMPS.put(s, n);
        float dt = last == null ? 0f : (n - last) / 1000f;
        s[1] = n;
        // Halves every 0.22 s, so a capped 3 falls below the 0.01 snap in roughly 1.8 s.
        s[0] *= (float) Math.pow(0.5, dt / 0.22); // ~0.22s half-life
        if (s[0] < 0.01f) s[0] = 0f;
    }

    // ---- drop detectors ----------------------------------------------------

    /** Last sampled value per key. */
    private static final Map<String, Float> LAST = new HashMap<>();

    /**
     * Samples a value and fires an impulse on the same key when it drops; {@code scale}
     * maps the decrease to impulse power, capped at 2.5.
     */
    public static void watch(String key, float value, float scale) {
        Float prev = LAST.put(key, value);
        // The first sample only records. Rises and drops under 0.001 never fire; 4 to 3.5 with
        // scale 2 gives impulse 1.0.
        if (prev != null && value < prev - 0.001f) impulse(key, Math.min(2.5f, (prev - value) * scale));
    }

    // ---- eased readouts ----------------------------------------------------

    /** Current eased value per key. */
    private static final Map<String, Float> EASED = new HashMap<>();

    /**
     * Moves the keyed displayed value toward {@code target} by {@code rate} per call and
     * returns it; starts at the target for a new key.
     */
    public static float eased(String key, float target, float rate) {
        float prev = EASED.getOrDefault(key, target);
        // rate is a per-call fraction, so speed follows call frequency. With rate 0.2, 0 toward 10
        // shows 2, then 3.6.
        float shown = prev + (target - prev) * rate;
        if (Math.abs(shown - target) < 0.002f) shown = target; // settle, don't crawl forever
        EASED.put(key, shown);
        return shown;
    }
}
