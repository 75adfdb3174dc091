package net.drarerix.sensoryabyss.client.rig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Damped harmonic spring advanced at a fixed 20 Hz sim rate
 * ({@link #DT} = 0.05 s). One instance per animated scalar.
 */
@OnlyIn(Dist.CLIENT)
public final class Spring {
    /** Fixed simulation step (20 Hz). */
    private static final float DT = 0.05f;

    /** Upper bound on the spring frequency. */
    private static final float MAX_FREQUENCY = 3.0f;

    private float value;
    private float velocity;
    private float frequency; // Hz
    private float damping;   // 1.0 = critically damped

    public Spring(float frequency, float damping) {
        // Frequency is held to [0.05, MAX_FREQUENCY] Hz, so 10 becomes 3.0 and 0 or a negative
        // value becomes 0.05.
        this.frequency = Math.min(MAX_FREQUENCY, Math.max(0.05f, frequency));
        // Damping has only a lower bound of 0.05, so a spring is never fully undamped, but heavy
        // overdamping is allowed.
        this.damping = Math.max(0.05f, damping);
    }

    public void setFrequency(float frequency) {
        this.frequency = Math.min(MAX_FREQUENCY, Math.max(0.05f, frequency));
    }

    public void setDamping(float damping) {
        this.damping = Math.max(0.05f, damping);
    }

    public float value() {
        return value;
    }

    public float velocity() {
        return velocity;
    }

    /** Advance one fixed 20 Hz tick toward {@code target}. Deterministic. */
    public void tick(float target) {
        // The angular frequency is w = 2πf and c = 2ζw, so damping 1.0 is critical. For example, f
        // = 1 gives w ≈ 6.28 and k ≈ 39.5.
        float w = 6.2831855f * frequency;
        float k = w * w;
        float c = 2.0f * damping * w;
        // The explicit step is stable while k·h² + 2c·h stays below 4; a stiffer or more damped
        // spring splits the tick into that many substeps. The springs in use take one.
        int steps = 1 + (int) ((k * DT * DT + 2.0f * c * DT) / 4.0f);
        float h = DT / steps;
        for (int i = 0; i < steps; i++) {
            float accel = k * (target - value) - c * velocity;
            // Velocity is updated before value, so the position step uses the new velocity.
            velocity += accel * h;
            value += velocity * h;
        }
    }

    /** Add a velocity impulse. */
    public void impulse(float deltaVelocity) {
        velocity += deltaVelocity;
    }

    /** Snap to rest. */
    public void reset() {
        value = 0.0f;
        velocity = 0.0f;
    }

    public boolean isSettled() {
        // Settled is measured against zero, not the last target, so a spring resting at a non-zero
        // target never reports settled.
        return Math.abs(value) < 1.0e-4f && Math.abs(velocity) < 1.0e-4f;
    }
}
