package net.drarerix.sensoryabyss.client.vfx.sequence;

import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A live value that sweeps with a phase: min→max shaped by an easing, driven by charge or phase progress.
 * Optionally stepped.
 */
@OnlyIn(Dist.CLIENT)
public final class Track {

    public enum Driver {
        /**
         * the hold fraction.
         */
        CHARGE,
        /**
         * this phase's own progress (phaseAge / phaseDuration).
         */
        PHASE_TIME
    }

    private final float min;
    private final float max;
    private final Easing ease;
    private final Driver driver;
    /**
     * Because sample only quantizes when steps > 1, both 0 and 1 mean smooth.
     */
    private final int steps; // 0 = smooth

    private Track(float min, float max, Easing ease, Driver driver, int steps) {
        this.min = min;
        this.max = max;
        this.ease = ease;
        this.driver = driver;
        this.steps = steps;
    }

    public static Track charge(float min, float max, Easing ease) {
        return new Track(min, max, ease, Driver.CHARGE, 0);
    }

    public static Track phaseTime(float min, float max, Easing ease) {
        return new Track(min, max, ease, Driver.PHASE_TIME, 0);
    }

    public static Track fixed(float v) {
        // With min == max the driver has no effect on the value.
        return new Track(v, v, Easing.LINEAR, Driver.CHARGE, 0);
    }

    /** Quantize to N discrete levels. */
    public Track stepped(int n) {
        // Negative counts clamp to 0, which means smooth.
        return new Track(min, max, ease, driver, Math.max(0, n));
    }

    public float min() {
        return min;
    }

    public float max() {
        return max;
    }

    /**
     * @return the driven, eased (and optionally stepped) value in [min,max].
     */
    public float sample(SequenceContext ctx) {
        float t = driver == Driver.CHARGE ? ctx.charge() : ctx.phaseT();
        float v = ease.applyClamped(t);
        if (steps > 1) {
            // Example: with steps 4, v 0.6 maps to level 2 of 3, giving 0.667. v = 1 maps to 1, so
            // the levels are 0, 1/3, 2/3, 1.
            v = (float) Math.min(steps - 1, (int)(v * steps)) / (steps - 1);
        }
        return min + (max - min) * v;
    }

    /**
     * @return normalized 0..1 across the range.
     */
    public float sampleNorm(SequenceContext ctx) {
        // A fixed track reports 1 here instead of dividing by zero.
        if (max == min) return 1f;
        return (sample(ctx) - min) / (max - min);
    }
}
