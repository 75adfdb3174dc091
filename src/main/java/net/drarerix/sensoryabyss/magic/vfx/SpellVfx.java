package net.drarerix.sensoryabyss.magic.vfx;

import net.minecraft.server.level.ServerLevel;

/**
 * Tick-scheduled spell animation: a finite multi-frame effect whose frames
 * advance over a duration. {@link #frame} gets a fresh progress each server
 * tick and spawns only that frame's slice of particles.
 *
 * <p>Contract notes for subclasses:</p>
 * <ul>
 *   <li>{@code frame(t)} runs once on the CALL tick (t = 0) and then once per
 *       server tick for t = 1/(d-1) … 1 (t = 1 on the final tick). With a
 *       duration of 1 only that first frame(0) call happens, which makes a
 *       valid one-shot burst.</li>
 * </ul>
 */
public abstract class SpellVfx {

    public final int duration;

    protected SpellVfx(int durationTicks) {
        // Raised to at least 1, so a zero or negative duration still gets its frame(0) call. The
        // scheduler only queues durations above 1, so its duration - 1 divisor is never zero.
        this.duration = Math.max(1, durationTicks);
    }

    /**
     * Spawn one frame. {@code progress} is 0 at animation start and 1 on the
     * last tick; {@code tick} is the zero-based frame index.
     */
    public abstract void frame(ServerLevel sl, float progress, int tick);

    // ── Easing helpers ──

    /** Fast-start quadratic. */
    public static double easeOut(double t) {
        t = clamp01(t);
        // Example: t = 0.5 gives 1 - 0.25 = 0.75, ahead of linear.
        return 1.0 - (1.0 - t) * (1.0 - t);
    }

    /** Slow-start quadratic. */
    public static double easeIn(double t) {
        t = clamp01(t);
        return t * t;
    }

    /** Smoothstep. */
    public static double easeInOut(double t) {
        t = clamp01(t);
        // Example: t = 0.25 gives 0.0625 × 2.5 = 0.15625. The slope is zero at both ends.
        return t * t * (3 - 2 * t);
    }

    /** Clamps to the range [0, 1]. */
    private static double clamp01(double t) {
        return t < 0 ? 0 : t > 1 ? 1 : t;
    }
}
