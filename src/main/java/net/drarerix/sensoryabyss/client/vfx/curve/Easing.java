package net.drarerix.sensoryabyss.client.vfx.curve;

/**
 * Easing curves for the VFX layer: each maps a 0..1 progress onto a shaped 0..1 value
 * (EASE_OUT_BACK overshoots past 1 before settling).
 */
public enum Easing {
    LINEAR,
    EASE_IN_QUAD,
    EASE_OUT_QUAD,
    EASE_IN_CUBIC,
    EASE_OUT_CUBIC,
    EASE_IN_OUT_SINE,
    EASE_OUT_BACK;

    /** The curve at {@code t}, with {@code t} clamped to 0..1 first. */
    public float applyClamped(float t) {
        float x = VfxMath.clamp01(t);
        switch (this) {
            case EASE_IN_QUAD:
                return x * x;
            case EASE_OUT_QUAD:
                return 1f - (1f - x) * (1f - x);
            case EASE_IN_CUBIC:
                return x * x * x;
            case EASE_OUT_CUBIC: {
                float i = 1f - x;
                return 1f - i * i * i;
            }
            case EASE_IN_OUT_SINE:
                return (float) (-(Math.cos(Math.PI * x) - 1.0) / 2.0);
            case EASE_OUT_BACK: {
                // Standard back overshoot constant: peaks about 10% past 1 before settling.
                final float c1 = 1.70158f;
                final float c3 = c1 + 1f;
                float i = x - 1f;
                return 1f + c3 * i * i * i + c1 * i * i;
            }
            default:
                return x;
        }
    }
}
