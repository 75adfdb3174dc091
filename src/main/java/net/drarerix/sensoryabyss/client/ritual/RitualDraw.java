/*
 * Static helpers for drawing quads into a VertexConsumer under a matrix, each vertex getting a
 * position, a float RGBA color and a UV pair. setCamera fills shared static axis fields that
 * billboard and streak read, so those two shapes face whichever camera was set last. Color helpers
 * split 0xRRGGBB into 0–1 floats, while smooth, noise and easeOutBack return values, mostly in
 * 0–1, used to time and jitter the effects. mesh reuses two static scratch objects for every face
 * and vertex.
 */
package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Billboard, path, and deterministic-noise math shared by the ritual
 *  draw code. The camera axes must be set with setCamera before drawing;
 *  colors are 0xRRGGBB with a separate alpha. */
@OnlyIn(Dist.CLIENT)
public final class RitualDraw {
    private RitualDraw() {}

    // Camera axes (unit vectors). Right = –left axis.
    static float rX, rY, rZ;
    static float uX, uY, uZ;
    /**
     * Forward axis, derived in setCamera and read only by streak.
     */
    static float fX, fY, fZ;

    public static void setCamera(Vector3f left, Vector3f up) {
        rX = -left.x(); rY = -left.y(); rZ = -left.z();
        uX = up.x(); uY = up.y(); uZ = up.z();
        // Forward = up × right; with right (1,0,0) and up (0,1,0) this gives f = (0,0,-1).
        fX = uY * rZ - uZ * rY;
        fY = uZ * rX - uX * rZ;
        fZ = uX * rY - uY * rX;
    }

    // ---- Color helpers ------------------------------------------------
    public static float R(int c) { return ((c >> 16) & 0xFF) / 255f; }
    /**
     * Each channel getter shifts and masks one byte, then scales it to 0–1; for 0xFF8000, R gives
     * 1, G gives 128/255 ≈ 0.502 and B gives 0.
     */
    public static float G(int c) { return ((c >> 8) & 0xFF) / 255f; }
    public static float B(int c) { return (c & 0xFF) / 255f; }

    public static int lerpColor(int c0, int c1, float t) {
        // t is clamped so the channels never overshoot, and each channel is truncated by the int
        // cast; black to 0xFF0000 at t = 0.5 gives r = 127, so 0x7F0000.
        t = t < 0 ? 0 : t > 1 ? 1 : t;
        int r = (int) (((c0 >> 16) & 0xFF) + (((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF)) * t);
        int g = (int) (((c0 >> 8) & 0xFF) + (((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF)) * t);
        int b = (int) ((c0 & 0xFF) + ((c1 & 0xFF) - (c0 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    /** Cap every channel at maxCh (0-1 brightness). */
    public static int clampDark(int col, float maxCh) {
        // The cap is maxCh·255, truncated, and each channel is capped independently, so bright
        // colors can shift hue; maxCh 0.5 gives 127, turning 0xFFFFFF into 0x7F7F7F.
        int m = (int) (Mth.m_14036_(maxCh, 0f, 1f) * 255);
        int r = Math.min((col >> 16) & 0xFF, m);
        int g = Math.min((col >> 8) & 0xFF, m);
        int b = Math.min(col & 0xFF, m);
        return (r << 16) | (g << 8) | b;
    }

    public static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    // ---- Timelines ----------------------------------------------------
    /** Smoothstep from a→0, b→1 (if b <= a, a hard step at b). */
    public static float smooth(float a, float b, float x) {
        // Handles a collapsed or reversed range before the division below.
        if (b <= a) return x >= b ? 1f : 0f;
        float t = (x - a) / (b - a);
        t = t < 0 ? 0 : t > 1 ? 1 : t;
        // 3t² − 2t³; for example, t = 0.25 gives 0.0625 · 2.5 = 0.15625.
        return t * t * (3f - 2f * t);
    }

    /** Phase fraction of `p` through [a,b] — smoothstep. */
    public static float frac(float p, float a, float b) { return smooth(a, b, p); }

    /** Quadratic Bezier interpolation. */
    public static float bez(float a, float c, float b, float q) {
        float i = 1f - q;
        // c is the control value and is not reached; q = 0.5 gives 0.25a + 0.5c + 0.25b.
        return i * i * a + 2f * i * q * c + q * q * b;
    }

    // ---- Deterministic noise -----------------------------------------
    public static float hash(int a, int b) {
        // Multiplications wrap on int overflow as Java defines, so equal (a, b) always give the
        // same h.
        int h = a * 0x9E3779B1 ^ ((b - 0x7A143589) * 0xC2B2AE35);
        h ^= h >>> 15; h *= 0x27D4EB2F; h ^= h >>> 13;
        // Clearing the sign bit and dividing by 0x7FFFFFFF gives a value in [0, 1].
        return (h & 0x7FFFFFFF) / (float) 0x7FFFFFFF;
    }

    /** 1-D value noise = smoothed hashes. */
    public static float noise(int seed, int k, float t) {
        // Math.floor instead of a cast keeps negative t correct: t = −0.5 gives i = −1 and f =
        // 0.5, where a cast would give i = 0 and f = −0.5.
        int i = (int) Math.floor(t);
        float f = t - i;
        // k·131071 shifts the lattice so each k reads its own run of hash cells, and a fixed
        // (seed, k) replays the same curve.
        float a = hash(seed, k * 131071 + i);
        float b = hash(seed, k * 131071 + i + 1);
        return a + (b - a) * (f * f * (3f - 2f * f));
    }

    /** Standard easeOutBack. */
    public static float easeOutBack(float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float u = t - 1f;
        // t = 0 gives 1 − 2.70158 + 1.70158 = 0, and t = 1 gives 1; in between it overshoots, as
        // with t = 0.5 giving about 1.088.
        return 1f + c3 * u * u * u + c1 * u * u;
    }

    // ---- Rect emission ------------------------------------------------
    /** Camera-facing rect: right/up dimensions, rotated by `rot` radians. */
    public static void billboard(VertexConsumer vc, Matrix4f m,
            float cx, float cy, float cz, float hw, float hh, float rot,
            int col, float a) {
        // Nearly invisible shapes emit no vertices at all, so every emitter either writes a full
        // quad or nothing.
        if (a <= 0.003f) return;
        float r = R(col), g = G(col), b = B(col);
        float ca = Mth.m_14089_(rot), sa = Mth.m_14031_(rot);
        // right' = ca*right + sa*up ; up' = −sa*right + ca*up
        float axx = rX * ca + uX * sa, axy = rY * ca + uY * sa, axz = rZ * ca + uZ * sa;
        float bxx = -rX * sa + uX * ca, bxy = -rY * sa + uY * ca, bxz = -rZ * sa + uZ * ca;
        // hw and hh are half-extents, so bead with size 0.1 spans 0.2 each way; v is 1 on the
        // lower edge and 0 on the upper.
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz, -hw, -hh, 0, 1, r, g, b, a);
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz, hw, -hh, 1, 1, r, g, b, a);
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz, hw, hh, 1, 0, r, g, b, a);
        bv(vc, m, cx, cy, cz, axx, axy, axz, bxx, bxy, bxz, -hw, hh, 0, 0, r, g, b, a);
    }

    /** Square camera-facing billboard centred at (x,y,z). */
    public static void bead(VertexConsumer vc, Matrix4f m, float x, float y, float z,
            float size, int col, float a) {
        billboard(vc, m, x, y, z, size, size, 0f, col, a);
    }

    private static void bv(VertexConsumer vc, Matrix4f m,
            float cx, float cy, float cz,
            float axx, float axy, float axz, float bxx, float bxy, float bxz,
            float sx, float sy, float u, float v, float r, float g, float b, float a) {
        // Corner = centre + sx·(axis a) + sy·(axis b), with the rotated axes computed once per
        // quad by billboard.
        vc.m_252986_(m, cx + axx * sx + bxx * sy, cy + axy * sx + bxy * sy,
            cz + axz * sx + bxz * sy)
          .m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
    }

    /** World-space streak quad between two points, width perpendicular to
     *  the view. */
    public static void streak(VertexConsumer vc, Matrix4f m,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float w0, float w1, int col, float a, boolean soft) {
        if (a <= 0.003f) return;
        // The direction is left unnormalised, because only the direction of the cross product
        // below matters after it is divided by its length.
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        // sideways = cross(dir, camera forward); falls back to camera right
        float sx = dy * fZ - dz * fY;
        float sy = dz * fX - dx * fZ;
        float sz = dx * fY - dy * fX;
        float sl = Mth.m_14116_(sx * sx + sy * sy + sz * sz);
        // When the segment has zero length or runs along the view direction, the cross product
        // vanishes and dividing by it would yield NaN.
        if (sl < 1e-5f) { sx = rX; sy = rY; sz = rZ; sl = 1f; }
        sx /= sl; sy /= sl; sz /= sl;
        float r = R(col), g = G(col), b = B(col);
        // soft: full UV range | else only the centre of the texture
        float u0 = soft ? 0f : 0.42f, u1 = soft ? 1f : 0.58f;
        float v0 = soft ? 0f : 0.42f, v1 = soft ? 1f : 0.58f;
        // w0 and w1 are half-widths at the start and end, so the quad can taper; v1 is on the
        // start edge and v0 on the end edge.
        vc.m_252986_(m, x0 - sx * w0, y0 - sy * w0, z0 - sz * w0)
          .m_85950_(r, g, b, a).m_7421_(u0, v1).m_5752_();
        vc.m_252986_(m, x0 + sx * w0, y0 + sy * w0, z0 + sz * w0)
          .m_85950_(r, g, b, a).m_7421_(u1, v1).m_5752_();
        vc.m_252986_(m, x1 + sx * w1, y1 + sy * w1, z1 + sz * w1)
          .m_85950_(r, g, b, a).m_7421_(u1, v0).m_5752_();
        vc.m_252986_(m, x1 - sx * w1, y1 - sy * w1, z1 - sz * w1)
          .m_85950_(r, g, b, a).m_7421_(u0, v0).m_5752_();
    }

    /** Vertical quad whose width runs along horizontal direction (dirX,dirZ). */
    public static void vertQuad(VertexConsumer vc, Matrix4f m,
            float cx, float cy, float cz, float dirX, float dirZ,
            float hw, float hh, int col, float a) {
        if (a <= 0.003f) return;
        float r = R(col), g = G(col), b = B(col);
        // The width is 2·hw·|dir|, so dir must be unit length for hw to be a true half-width; dir
        // (1,0) with hw 0.5 spans cx ± 0.5 along x.
        float ox = dirX * hw, oz = dirZ * hw;
        vc.m_252986_(m, cx - ox, cy - hh, cz - oz).m_85950_(r, g, b, a).m_7421_(0, 1).m_5752_();
        vc.m_252986_(m, cx + ox, cy - hh, cz + oz).m_85950_(r, g, b, a).m_7421_(1, 1).m_5752_();
        vc.m_252986_(m, cx + ox, cy + hh, cz + oz).m_85950_(r, g, b, a).m_7421_(1, 0).m_5752_();
        vc.m_252986_(m, cx - ox, cy + hh, cz - oz).m_85950_(r, g, b, a).m_7421_(0, 0).m_5752_();
    }

    /** Horizontal (y = const) quad, rotated by `rot` radians about its centre. */
    public static void floorRect(VertexConsumer vc, Matrix4f m,
            float cx, float cz, float y, float hw, float hh, float rot,
            int col, float a) {
        if (a <= 0.003f) return;
        float r = R(col), g = G(col), b = B(col);
        float cs = Mth.m_14089_(rot), sn = Mth.m_14031_(rot);
        // Corners are listed in local (lx, lz) space and turned by flat, with v = 0 on the −hh
        // edge, the reverse of billboard.
        flat(vc, m, cx, cz, y, -hw, -hh, cs, sn, 0, 0, r, g, b, a);
        flat(vc, m, cx, cz, y,  hw, -hh, cs, sn, 1, 0, r, g, b, a);
        flat(vc, m, cx, cz, y,  hw,  hh, cs, sn, 1, 1, r, g, b, a);
        flat(vc, m, cx, cz, y, -hw,  hh, cs, sn, 0, 1, r, g, b, a);
    }

    private static void flat(VertexConsumer vc, Matrix4f m,
            float cx, float cz, float y, float lx, float lz, float cs, float sn,
            float u, float v, float r, float g, float b, float a) {
        // 2-D rotation of the local offset in the x–z plane, then a translation to the centre.
        float x = cx + lx * cs - lz * sn;
        float z = cz + lx * sn + lz * cs;
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
    }

    // ---- Baked mesh ---------------------------------------------------
    private static final Quaternionf MQ = new Quaternionf();
    private static final Vector3f MV = new Vector3f();
    /**
     * Key light direction, of length about 1.0002, so nDotL stays close to a true cosine.
     */
    private static final float KLX = 0.40f, KLY = 0.82f, KLZ = 0.41f;

    /** Emit a baked ParticleMesh: each face is 23 floats (normal, then four
     *  vertices of position + UV). One quaternion applies yaw + Rx(cantX) +
     *  Rz(cantZ) to normals and positions; faces are shaded by a fixed key
     *  light with a 0.25 ambient floor. */
    public static void mesh(VertexConsumer vc, Matrix4f m,
            ParticleMesh mesh, float x, float y, float z, float scale,
            float yaw, float cantX, float cantZ, int col, float a) {
        if (a <= 0.003f || scale <= 0.002f) return;
        // JOML multiplies each rotation on the right, so vectors turn by cantZ first, then cantX,
        // then yaw.
        MQ.identity().rotateY(yaw).rotateX(cantX).rotateZ(cantZ);
        float cr = R(col), cg = G(col), cb = B(col);
        float[] d = mesh.data;
        // The stride of 23 is 3 normal floats plus 4 vertices of 5 floats each.
        for (int f = 0; f < d.length; f += 23) {
            MV.set(d[f], d[f + 1], d[f + 2]).rotate(MQ);
            float nDotL = MV.x * KLX + MV.y * KLY + MV.z * KLZ;
            // A normal pointing straight at the light gives shade 1, and one facing away gives
            // 0.25.
            float shade = 0.25f + 0.75f * Math.max(0f, nDotL);
            float r = cr * shade, g = cg * shade, b = cb * shade;
            for (int v = 0; v < 4; v++) {
                // Offset of vertex v's x, y, z, u, v; v = 2 gives f + 13.
                int o = f + 3 + v * 5;
                // Positions are rotated and then scaled, whereas normals are only rotated, so
                // shading does not depend on scale.
                MV.set(d[o], d[o + 1], d[o + 2]).rotate(MQ).mul(scale);
                vc.m_252986_(m, x + MV.x, y + MV.y, z + MV.z)
                  .m_85950_(r, g, b, a).m_7421_(d[o + 3], d[o + 4]).m_5752_();
            }
        }
    }
}
