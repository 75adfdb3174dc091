package net.drarerix.sensoryabyss.client.vfx.curve;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Small math helpers for the VFX curve/pattern layer: lerps, clamping, color unpacking,
 * a deterministic hash and a basis builder.
 */
public final class VfxMath {

    public static final float TAU = (float) (Math.PI * 2.0);

    private VfxMath() {
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Double lerp, for world-space coordinates where float precision is not enough. */
    public static double lerp(double a, double b, float t) {
        return a + (b - a) * t;
    }

    public static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }

    /** Hermite smoothstep across {@code [edge0, edge1]}. */
    public static float smoothstep(float edge0, float edge1, float x) {
        // Equal edges divide by zero. The result is then 0 or 1, or NaN when x also equals the
        // edges, since clamp01 passes NaN through.
        float t = clamp01((x - edge0) / (edge1 - edge0));
        return t * t * (3.0F - 2.0F * t);
    }

    /** Unpack an 0xAARRGGBB color to 0..1 channels. */
    public static float a(int argb) {
        // The unsigned shift keeps alphas of 0x80 and up from coming out negative.
        return ((argb >>> 24) & 0xFF) / 255.0F;
    }

    public static float r(int argb) {
        return ((argb >>> 16) & 0xFF) / 255.0F;
    }

    public static float g(int argb) {
        return ((argb >>> 8) & 0xFF) / 255.0F;
    }

    public static float b(int argb) {
        return (argb & 0xFF) / 255.0F;
    }

    /** Channel-wise lerp between two AARRGGBB colors, done directly on the stored channel values. */
    public static int lerpColor(int c0, int c1, float t) {
        // Adding 0.5 before truncating rounds to nearest: halfway between 0x00 and 0xFF gives
        // 127.5 + 0.5 = 128. Results are not masked, so t must stay in [0,1] or a channel spills
        // into its neighbours.
        int a = (int) (lerp(a(c0), a(c1), t) * 255.0F + 0.5F);
        int r = (int) (lerp(r(c0), r(c1), t) * 255.0F + 0.5F);
        int g = (int) (lerp(g(c0), g(c1), t) * 255.0F + 0.5F);
        int b = (int) (lerp(b(c0), b(c1), t) * 255.0F + 0.5F);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Deterministic integer hash (xorshift-multiply mixing) to [0,1), so a jitter value is
     *  reproducible from its seed instead of depending on a random stream. */
    public static float hash(int seed) {
        seed ^= seed >>> 16;
        seed *= 0x7FEB352D;
        seed ^= seed >>> 15;
        seed *= 0x846CA68B;
        seed ^= seed >>> 16;
        // The top 24 bits fit a float mantissa exactly, so the largest result is (2^24 - 1) /
        // 2^24, just under 1.
        return (seed >>> 8) * (1.0F / (1 << 24));
    }

    /** {@link #hash} keyed by a float parameter and a salt. */
    public static float hash(float seed01, int salt) {
        // Multiplying the salt spreads consecutive salts across all bits before mixing. 0.0F and
        // -0.0F have different bits and hash differently.
        return hash(Float.floatToIntBits(seed01) ^ (salt * 0x9E3779B1));
    }

    /** Signed hash flavour: [0,1) remapped to [-1,1). */
    public static float hashSigned(float seed01, int salt) {
        return hash(seed01, salt) * 2.0F - 1.0F;
    }

    /** Orthonormal basis (right/up/forward) for a direction; a near-zero forward defaults to +Z,
     *  and the reference axis switches to +X when forward is nearly vertical. */
    public static Vec3[] basis(Vec3 forward) {
        Vec3 f = forward.m_82556_() < 1.0e-6 ? new Vec3(0.0, 0.0, 1.0) : forward.m_82541_();
        // Near |y| = 1 the cross product with +Y gets too short to normalize reliably, so +X is
        // used as the reference instead.
        Vec3 ref = Math.abs(f.f_82480_) < 0.99 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
        Vec3 right = f.m_82537_(ref).m_82541_();
        Vec3 up = right.m_82537_(f).m_82541_();
        // Callers index the result as 0 = right, 1 = up, 2 = forward.
        return new Vec3[]{right, up, f};
    }

    /** Mth.sin wrapper. */
    public static float sin(float x) {
        return Mth.m_14031_(x);
    }

    /** Mth.cos wrapper. */
    public static float cos(float x) {
        return Mth.m_14089_(x);
    }
}
