package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.Locale;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Interpolation curves for keyframes. Linear is the default.
 */
@OnlyIn(Dist.CLIENT)
public enum Easing {
    LINEAR,
    QUAD_IN,
    QUAD_OUT,
    QUAD_IN_OUT,
    CUBIC_IN,
    CUBIC_OUT,
    CUBIC_IN_OUT,
    /** Smoothstep: eases in and out without overshooting. */
    SMOOTH,
    /** Holds the previous value until the next key. */
    STEP;

    /** Maps a 0..1 segment progress onto the curve. */
    public float apply(float x) {
        return switch (this) {
            case LINEAR -> x;
            case QUAD_IN -> x * x;
            case QUAD_OUT -> 1f - (1f - x) * (1f - x);
            // Both halves give 0.5 at x = 0.5, so the curve has no jump.
            case QUAD_IN_OUT -> x < 0.5f ? 2f * x * x : 1f - 2f * (1f - x) * (1f - x);
            case CUBIC_IN -> x * x * x;
            case CUBIC_OUT -> { float i = 1f - x; yield 1f - i * i * i; }
            case CUBIC_IN_OUT -> {
                if (x < 0.5f) yield 4f * x * x * x;
                // This is 2 - 2x, so x = 0.5 gives i = 1 and a result of 0.5, and x = 1 gives 1.
                float i = -2f * x + 2f;
                yield 1f - i * i * i / 2f;
            }
            // This maps 0.5 to 0.5 with zero slope at both ends.
            case SMOOTH -> x * x * (3f - 2f * x);
            // hold the earlier key until the next one rather than blending
            case STEP -> 0f;
        };
    }

    public static Easing byName(String name) {
        if (name == null) return LINEAR;
        try {
            // Lookup is case-insensitive, so "quad_out" matches QUAD_OUT. Locale.ROOT keeps the
            // upper-casing independent of the user's language.
            return valueOf(name.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // warned at parse time in BodyAnimations, where the file being decoded is known, rather than here where it is not.
            return LINEAR;
        }
    }

    /**
     * Whether {@code name} is a curve this implementation knows.
     *
     * <p>{@link #byName} falls back to linear for anything it does not recognise, so loading checks this first to warn about
     * a misspelt curve.
     *
     * <p>A null name is accepted: it means the keyframe asked for nothing, which is not something to warn on.
     */
    public static boolean isKnown(String name) {
        if (name == null) return true;
        try { valueOf(name.toUpperCase(java.util.Locale.ROOT)); return true; }
        catch (IllegalArgumentException e) { return false; }
    }
}
