package net.drarerix.sensoryabyss.client.visual;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A school's <em>temper</em>: how its on-screen elements move. It complements
 * {@link SchoolChrome}'s look, and together they make up a {@link SchoolTheme}.
 *
 * <p>{@link #idle}, {@link #pulse} and {@link #reveal} are pluggable curves, so each school can
 * have its own motion (see {@link MacabreMotion}). {@link #pulseSince} evaluates the pulse curve
 * over the {@link #pulseTicks} after an event.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class MotionProfile {

    @FunctionalInterface
    public interface Curve {
        /**
         * @param t    time in ticks (may be fractional for smooth animation)
         * @param seed per-element seed
         */
        float at(double t, int seed);
    }

    @FunctionalInterface
    public interface Ease {
        /** Maps a normalised phase {@code u ∈ [0,1]} to an eased value. */
        float at(float u);
    }

    /** Ambient motion curve, evaluated over time in ticks. */
    public final Curve idle;
    /** Impulse curve over its normalised life {@code u ∈ [0,1]}. */
    public final Curve pulse;
    /** How many ticks a {@link #pulse} impulse lives. */
    public final int pulseTicks;
    /** Eased reveal progress. */
    public final Ease reveal;

    public MotionProfile(Curve idle, Curve pulse, int pulseTicks, Ease reveal) {
        this.idle = idle;
        this.pulse = pulse;
        this.pulseTicks = pulseTicks;
        this.reveal = reveal;
    }

    /**
     * Evaluates this school's {@link #pulse} at {@code now} ticks for an impulse fired at
     * {@code eventT}. Returns {@code 0} before the event and once {@link #pulseTicks} have passed.
     */
    public float pulseSince(double eventT, double now, int seed) {
        // Before the event the pulse is silent, so an impulse stamped with a later tick stays at 0
        // until that tick arrives.
        if (now < eventT) return 0f;
        // Normalises elapsed time to the pulse's life: with pulseTicks 22, an impulse 11 ticks old
        // gives u = 0.5.
        double u = (now - eventT) / pulseTicks;
        // At u = 1 the impulse has ended, so the curve is only asked for u in [0, 1).
        if (u >= 1.0) return 0f;
        return pulse.at(u, seed);
    }
}
