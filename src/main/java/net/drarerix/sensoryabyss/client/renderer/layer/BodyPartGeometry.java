package net.drarerix.sensoryabyss.client.renderer.layer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Pure geometry helpers shared by the body-part renderers. Kept independent of any model, so every renderer
 * can reuse them unchanged.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyPartGeometry {

    private BodyPartGeometry() {}

    /**
     * Distance along the ray from {@code (ox,oy,oz)} in direction {@code (dx,dy,dz)} to the first face it crosses
     * leaving the {@code [-hx,hx]×[-hy,hy]×[-hz,hz]} box; 0 when the direction is (near) zero or the face lies behind.
     */
    public static float rayBoxExit(float ox, float oy, float oz, float dx, float dy, float dz,
                                   float hx, float hy, float hz) {
        float t = Float.MAX_VALUE;
        // Near-zero components are skipped, which avoids huge or infinite distances from dividing
        // by a tiny value.
        if (Math.abs(dx) > 1.0E-4F) t = Math.min(t, ((dx > 0 ? hx : -hx) - ox) / dx);
        if (Math.abs(dy) > 1.0E-4F) t = Math.min(t, ((dy > 0 ? hy : -hy) - oy) / dy);
        if (Math.abs(dz) > 1.0E-4F) t = Math.min(t, ((dz > 0 ? hz : -hz) - oz) / dz);
        // MAX_VALUE left untouched means no axis had a usable direction. A face behind the origin
        // gives a negative t, clamped to 0. Example: ox=0, dx=1, hx=2 gives t=2.
        return t == Float.MAX_VALUE ? 0.0F : Math.max(0.0F, t);
    }

    /** Deterministic per-slot jitter in {@code [-1, 1]}, stable across frames (hashed, never rescrambled). */
    public static float jitter(String key, int slot, int channel) {
        // The same key, slot and channel always give the same value, because String.hashCode is
        // fixed by the language. key must not be null.
        int h = key.hashCode();
        h = h * 31 + slot;
        h = h * 31 + channel;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // The low 16 bits map linearly: 0 gives -1, 65535 gives 1.
        return ((h & 0xffff) / 32767.5F) - 1.0F;   // [-1, 1]
    }

    /** Map a {@code [-1,1]} jitter to {@code [0,1]}. */
    public static float pos(float j) {
        return (j + 1.0F) * 0.5F;
    }

    /** Clamp a value to {@code [0,1]}. */
    public static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }

    /** Linear interpolation between two floats (unclamped). */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
