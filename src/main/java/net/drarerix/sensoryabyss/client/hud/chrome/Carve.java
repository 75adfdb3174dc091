package net.drarerix.sensoryabyss.client.hud.chrome;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Carving primitives for vines, bone and worn channels.
 *
 * <p>These draw shaded forms that read as three-dimensional in two: a curve
 * is painted with a shadow and a highlight offset along its normal, a knuckle
 * is a pair of shaded spheres.
 *
 * <p>Everything is drawn as integer-aligned fills through an {@link Ink};
 * positions are computed in floats and rounded.
 */
@OnlyIn(Dist.CLIENT)
public final class Carve {

    private Carve() {}

    // ── Vine palette — full alpha ─────────────────────────────────────────────
    public static final int VINE_DARK = 0xFF080605;
    public static final int VINE_MID = 0xFF241D16;
    public static final int VINE_LIGHT = 0xFF5E5442;

    // ── Bone palette — full alpha, callers wither() these ─────────────────────
    /** Shadow side. */
    public static final int BONE_DARK = 0xFF454545;
    /** Smooth bone. */
    public static final int BONE_MID = 0xFF8A8A8A;
    /** Lit bone. */
    public static final int BONE_LIGHT = 0xFFC2C2C2;
    /** Rim light along the lit edge. */
    public static final int BONE_RIMLIT = 0xFFECECEC;
    public static final int BONE_OUTLINE = 0xFF080706;

    // ══════════════════════════════════════════════════════════════════════════
    //  PRIMITIVES
    // ══════════════════════════════════════════════════════════════════════════

    /** Thick straight stroke made of square stamps along the line.
     *  {@code w} is px across. */
    public static void rod(Ink g, float x0, float y0, float x1, float y1, float w, int c) {
        float dx = x1 - x0, dy = y1 - y0;
        // One step per pixel along the longer axis, so stamps are at most a pixel apart. (0,0) to
        // (3.5,1) gives 4 steps and 5 stamps. A zero-length line still stamps once at each end.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy))));
        // A width under 1 still paints 1 px. An even size sits one pixel heavier up-left: size 4
        // with half 2 covers px-2 to px+1.
        int half = Math.max(1, Math.round(w)) / 2;
        int size = Math.max(1, Math.round(w));
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            int px = Math.round(x0 + dx * t) - half;
            int py = Math.round(y0 + dy * t) - half;
            g.fill(px, py, px + size, py + size, c);
        }
    }

    /** Quadratic bezier through the control point, stroked at width {@code w}. */
    public static void curve(Ink g, float x0, float y0, float cx, float cy, float x1, float y1,
                             float w, int c) {
        // The step count is half the summed end-to-end and start-to-control spans, never below 6.
        // (0,0), (10,0), (20,0) gives (20+10)/2 = 15 steps. This does not ensure one-pixel spacing
        // on tight bends.
        int steps = Math.max(6, (int) ((Math.abs(x1 - x0) + Math.abs(y1 - y0)
            + Math.abs(cx - x0) + Math.abs(cy - y0)) / 2));
        int half = Math.max(1, Math.round(w)) / 2;
        int size = Math.max(1, Math.round(w));
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps, u = 1 - t;
            int px = Math.round(u * u * x0 + 2 * u * t * cx + t * t * x1) - half;
            int py = Math.round(u * u * y0 + 2 * u * t * cy + t * t * y1) - half;
            g.fill(px, py, px + size, py + size, c);
        }
    }

    /** A curve shaded as a cylinder: three renditions offset along its own
     *  normal — shadow, then the body, then a narrower highlight. */
    public static void curveShaded(Ink g, float x0, float y0, float cx, float cy,
                                   float x1, float y1, float w, int dark, int mid, int light) {
        // Order matters because later fills paint over earlier ones. A positive offset moves along
        // (-ty, tx), which is downward for a left-to-right curve and upward for a right-to-left
        // one.
        offsetCurve(g, x0, y0, cx, cy, x1, y1,  w * 0.30f, w * 0.62f, dark);   // shadow, below
        offsetCurve(g, x0, y0, cx, cy, x1, y1,  0f,        w,          mid);    // body
        offsetCurve(g, x0, y0, cx, cy, x1, y1, -w * 0.32f, Math.max(1.5f, w * 0.30f), light); // lit, above
    }

    /** A bezier whose every point is shifted along the curve's normal by {@code off}. */
    public static void offsetCurve(Ink g, float x0, float y0, float cx, float cy,
                                   float x1, float y1, float off, float w, int c) {
        int steps = Math.max(6, (int) ((Math.abs(x1 - x0) + Math.abs(y1 - y0)
            + Math.abs(cx - x0) + Math.abs(cy - y0)) / 2));
        int half = Math.max(1, Math.round(w)) / 2;
        int size = Math.max(1, Math.round(w));
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps, u = 1 - t;
            // Position on the bezier ...
            float bx = u * u * x0 + 2 * u * t * cx + t * t * x1;
            float by = u * u * y0 + 2 * u * t * cy + t * t * y1;
            // ... tangent for the normal ...
            float tx = 2 * (u * (cx - x0) + t * (x1 - cx));
            float ty = 2 * (u * (cy - y0) + t * (y1 - cy));
            // The tangent vanishes where the control point meets an end point. The floor avoids
            // dividing by zero, and the offset then collapses towards the curve itself.
            float tl = Math.max(0.001f, (float) Math.sqrt(tx * tx + ty * ty));
            float nx = -ty / tl, ny = tx / tl;
            int px = Math.round(bx + nx * off) - half;
            int py = Math.round(by + ny * off) - half;
            g.fill(px, py, px + size, py + size, c);
        }
    }

    /** Filled disc of radius {@code r}. */
    public static void disc(Ink g, int cx, int cy, float r, int c) {
        int ri = Math.round(r);
        for (int dy = -ri; dy <= ri; dy++) {
            // Each row spans 2*half+1 pixels and rows rounding to zero width are skipped. A radius
            // of 0.4 therefore draws nothing.
            int half = (int) Math.round(Math.sqrt(Math.max(0, r * r - dy * dy)));
            if (half > 0) g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, c);
        }
    }

    /** Filled ellipse, radii {@code rx} by {@code ry}. */
    public static void ellipse(Ink g, int cx, int cy, float rx, float ry, int c) {
        int ri = Math.round(ry);
        for (int dy = -ri; dy <= ri; dy++) {
            // With ry of 0 the ratio is 0/0, which is NaN. That rounds to a half-width of 0, so
            // nothing is drawn.
            float f = 1f - (dy * dy) / (ry * ry);
            int half = (int) Math.round(rx * Math.sqrt(Math.max(0, f)));
            if (half > 0) g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, c);
        }
    }

    /** Shaded sphere — dark rim, a mid body shifted up-left, and an offset
     *  highlight so it reads as solid rather than a flat circle. */
    public static void sphere(Ink g, int cx, int cy, float r, int dark, int mid, int light) {
        // The mid disc, smaller and shifted up-left, leaves a dark crescent on the lower right.
        // Its shift is at least 1 px so small spheres keep the rim, while the highlight shift can
        // round to 0.
        disc(g, cx, cy, r, dark);
        disc(g, cx - Math.max(1, Math.round(r * 0.14f)), cy - Math.max(1, Math.round(r * 0.18f)),
            r * 0.86f, mid);
        disc(g, cx - Math.round(r * 0.34f), cy - Math.round(r * 0.40f), r * 0.30f, light);
    }

    /** A thorn — fat at the base, pinched towards the tip. */
    public static void thorn(Ink g, float bx, float by, float tx, float ty, float baseW,
                             int mid, int light) {
        // Three overlapping segments, each narrower than the last.
        rod(g, bx, by, bx + (tx - bx) * 0.45f, by + (ty - by) * 0.45f, baseW, mid);
        rod(g, bx + (tx - bx) * 0.35f, by + (ty - by) * 0.35f,
            bx + (tx - bx) * 0.78f, by + (ty - by) * 0.78f, baseW * 0.6f, mid);
        rod(g, bx + (tx - bx) * 0.7f, by + (ty - by) * 0.7f, tx, ty,
            Math.max(1, baseW * 0.3f), mid);
        // A single lit fleck near the tip.
        g.fill(Math.round(tx - (tx - bx) * 0.18f), Math.round(ty - (ty - by) * 0.18f),
            Math.round(tx - (tx - bx) * 0.18f) + 1, Math.round(ty - (ty - by) * 0.18f) + 1, light);
    }

    /** A shaded vine with thorns springing from random sides and a bud bulging
     *  out of it. */
    public static void vine(Ink g, float x0, float y0, float cx, float cy, float x1, float y1,
                            float w, long sd) {
        curveShaded(g, x0, y0, cx, cy, x1, y1, w, VINE_DARK, VINE_MID, VINE_LIGHT);
        // Thorns
        int thorns = 2 + Etch.rnd(sd, 1, 2);
        for (int i = 0; i < thorns; i++) {
            float t = 0.20f + 0.60f * Etch.rndF(sd, i * 3 + 2);
            float u = 1 - t;
            float bx = u * u * x0 + 2 * u * t * cx + t * t * x1;
            float by = u * u * y0 + 2 * u * t * cy + t * t * y1;
            float tx2 = 2 * (u * (cx - x0) + t * (x1 - cx));
            float ty2 = 2 * (u * (cy - y0) + t * (y1 - cy));
            float tl = Math.max(0.001f, (float) Math.sqrt(tx2 * tx2 + ty2 * ty2));
            float side = (Etch.rndF(sd, i * 3 + 3) < 0.5f) ? 1f : -1f;
            float nx = -ty2 / tl * side;
            float ny = tx2 / tl * side;
            // For example, w = 4 gives a thorn of 6.6 px.
            float len = w * 0.9f + 3f;
            thorn(g, bx, by, bx + nx * len, by + ny * len, Math.max(2f, w * 0.5f),
                VINE_MID, VINE_LIGHT);
        }
        // A bud along the middle of the vine.
        float kt = 0.30f + 0.40f * Etch.rndF(sd, 17);
        float ku = 1 - kt;
        int kx = Math.round(ku * ku * x0 + 2 * ku * kt * cx + kt * kt * x1);
        int ky = Math.round(ku * ku * y0 + 2 * ku * kt * cy + kt * kt * y1);
        sphere(g, kx, ky, w * 0.72f, VINE_DARK, VINE_MID, VINE_LIGHT);
    }

    /** Tubular bone beam: a dark outline, shaded body with lit edge, knuckles at
     *  both ends, and a rim light that fades as it withers. */
    public static void boneBeam(Ink g, float x0, float y0, float x1, float y1, float w, float wither) {
        int dark = wither(BONE_DARK, wither);
        int mid = wither(BONE_MID, wither);
        int light = wither(BONE_LIGHT, wither);
        float dx = x1 - x0, dy = y1 - y0;
        float len = Math.max(1f, (float) Math.sqrt(dx * dx + dy * dy));
        float nx = -dy / len, ny = dx / len;   // unit normal

        // Deep outline so the strand reads against the scene.
        rod(g, x0, y0, x1, y1, w + 4f, BONE_OUTLINE);
        // End ball-knuckles — joints, not neat line caps.
        knuckle(g, x0, y0, nx, ny, w * 0.62f + 2f, BONE_OUTLINE, BONE_OUTLINE, BONE_OUTLINE, 0f);
        knuckle(g, x1, y1, nx, ny, w * 0.62f + 2f, BONE_OUTLINE, BONE_OUTLINE, BONE_OUTLINE, 0f);

        // Body: shadow, mid and lit strips.
        rod(g, x0 + nx * w * 0.22f, y0 + ny * w * 0.22f, x1 + nx * w * 0.22f, y1 + ny * w * 0.22f,
            w * 0.56f, dark);
        rod(g, x0, y0, x1, y1, w * 0.90f, mid);
        rod(g, x0 - nx * w * 0.28f, y0 - ny * w * 0.28f, x1 - nx * w * 0.28f, y1 - ny * w * 0.28f,
            w * 0.34f, light);

        // Shaded knuckles at both ends.
        knuckle(g, x0, y0, nx, ny, w * 0.62f, dark, mid, light, wither);
        knuckle(g, x1, y1, nx, ny, w * 0.62f, dark, mid, light, wither);
        // Rim light fades as the bone withers.
        if (wither < 0.85f) {
            int rim = withAlpha(BONE_RIMLIT, (int) (255 * (1f - wither)));
            rod(g, x0 - nx * (w * 0.46f), y0 - ny * (w * 0.46f), x1 - nx * (w * 0.46f), y1 - ny * (w * 0.46f), 2f, rim);
        }
    }

    private static void knuckle(Ink g, float cx, float cy, float nx, float ny, float r,
                                int dark, int mid, int light, float wither) {
        // Two spheres offset either side along the normal.
        sphere(g, Math.round(cx - nx * r * 0.70f), Math.round(cy - ny * r * 0.70f), r, dark, mid, light);
        sphere(g, Math.round(cx + nx * r * 0.70f), Math.round(cy + ny * r * 0.70f), r, dark, mid, light);
    }

    /** A channelled slot with a one-pixel lip along one side. */
    public static void groove(Ink g, float x0, float y0, float x1, float y1, float w,
                              int slot, int lip) {
        rod(g, x0, y0, x1, y1, w, slot);
        // The lip runs one texel to one side — a channel's open edge.
        float dx = x1 - x0, dy = y1 - y0;
        float len = Math.max(1f, (float) Math.sqrt(dx * dx + dy * dy));
        float nx = -dy / len, ny = dx / len;
        // The lip sits half the width plus one texel out along +normal, just past the slot's edge.
        rod(g, x0 + nx * (w * 0.5f + 1f), y0 + ny * (w * 0.5f + 1f),
            x1 + nx * (w * 0.5f + 1f), y1 + ny * (w * 0.5f + 1f), 1f, lip);
    }

    /** A rough ring from {@code rIn} to {@code rOut} with wobbling edges, shaded
     *  by angle, with optional rim-lit pixels on the lit side. */
    public static void roughRing(Ink g, int cx, int cy, float rIn, float rOut,
                                 int dark, int mid, int light, int rimLit, long sd) {
        // At least 24 segments, otherwise seven per pixel of outer radius: an rOut of 10 gives 70
        // planks.
        int segs = Math.max(24, (int) (rOut * 7));
        for (int i = 0; i < segs; i++) {
            double a = Math.PI * 2 * i / segs;
            // Wobble changes every four segments; inner and outer radius wobble
            // independently.
            float wobO = (Etch.rndF(sd, i / 4) - 0.5f) * 3.2f;
            float wobI = (Etch.rndF(sd, i / 4 + 999) - 0.5f) * 2.0f;
            float ro = rOut + wobO, ri = rIn + wobI;
            // How directly this segment faces the upper-left key light.
            double lit = Math.cos(a + Math.PI * 0.75);
            int col = lit > 0.45 ? light : lit < -0.35 ? dark : mid;
            float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
            // Each segment is a short radial plank; neighbouring planks overlap.
            rod(g, cx + ca * ri, cy + sa * ri, cx + ca * ro, cy + sa * ro, 2.2f, col);
            // Sparse lit pixels just outside the rim on the lit side.
            if (rimLit != 0 && lit > 0.30 && Etch.rndF(sd, i + 5000) > 0.18f) {
                int px = Math.round(cx + ca * (ro + 1f)), py = Math.round(cy + sa * (ro + 1f));
                g.fill(px, py, px + 1, py + 1, rimLit);
            }
        }
    }

    /** A vine made of two joined bezier segments, with a knot at the joint, a bud
     *  and needles off either segment. */
    public static void gnarledVine(Ink g, float x0, float y0, float c0x, float c0y,
                                   float mx, float my, float x1, float y1, float w, long sd) {
        curveShaded(g, x0, y0, c0x, c0y, mx, my, w, VINE_DARK, VINE_MID, VINE_LIGHT);
        // The second segment's control point continues the first one's direction.
        float rx = mx + (mx - c0x) * 0.7f, ry = my + (my - c0y) * 0.7f;
        curveShaded(g, mx, my, rx, ry, x1, y1, w * 0.88f, VINE_DARK, VINE_MID, VINE_LIGHT);
        sphere(g, Math.round(mx), Math.round(my), w * 0.80f, VINE_DARK, VINE_MID, VINE_LIGHT);
        // A bud on the first segment.
        float kt = 0.30f + 0.40f * Etch.rndF(sd, 11);
        float ku = 1 - kt;
        sphere(g, Math.round(ku * ku * x0 + 2 * ku * kt * c0x + kt * kt * mx),
            Math.round(ku * ku * y0 + 2 * ku * kt * c0y + kt * kt * my),
            w * 0.60f, VINE_DARK, VINE_MID, VINE_LIGHT);
        int needles = 3 + Etch.rnd(sd, 1, 3);
        for (int i = 0; i < needles; i++) {
            // Each needle uses its own keys, from i*5+2 to i*5+5.
            boolean second = Etch.rndF(sd, i * 5 + 2) > 0.5f;
            float t = 0.15f + 0.70f * Etch.rndF(sd, i * 5 + 3);
            int seg = second ? 1 : 0;
            float ax = seg == 0 ? x0 : mx, ay = seg == 0 ? y0 : my;
            float cx2 = seg == 0 ? c0x : rx, cy2 = seg == 0 ? c0y : ry;
            float bx2 = seg == 0 ? mx : x1, by2 = seg == 0 ? my : y1;
            float u = 1 - t;
            float bx = u * u * ax + 2 * u * t * cx2 + t * t * bx2;
            float by = u * u * ay + 2 * u * t * cy2 + t * t * by2;
            float tx = 2 * (u * (cx2 - ax) + t * (bx2 - cx2));
            float ty = 2 * (u * (cy2 - ay) + t * (by2 - cy2));
            float tl = Math.max(0.001f, (float) Math.sqrt(tx * tx + ty * ty));
            float side = (Etch.rndF(sd, i * 5 + 4) < 0.5f) ? 1f : -1f;
            float nx = -ty / tl * side;
            float ny = tx / tl * side;
            float len = 7f + Etch.rndF(sd, i * 5 + 5) * 6f;
            thorn(g, bx, by, bx + nx * len, by + ny * len, Math.max(2f, w * 0.34f),
                VINE_MID, VINE_LIGHT);
        }
    }

    /** Darkens a colour by {@code wither} (0 = live, 1 = dead, capped at 92%), keeping its alpha. */
    public static int wither(int color, float wither) {
        // The 0.92 cap keeps 8% of each channel even when fully withered: 0x8A (138) becomes 11.
        // Alpha is left untouched.
        wither = Math.max(0f, Math.min(1f, wither)) * 0.92f;
        int a = (color >>> 24), r = (int) (((color >> 16) & 0xFF) * (1 - wither));
        int g = (int) (((color >> 8) & 0xFF) * (1 - wither)), b = (int) ((color & 0xFF) * (1 - wither));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Swap a colour's alpha. */
    public static int withAlpha(int rgb, int a) {
        // Alpha is clamped to 0–255. Any alpha already in rgb is dropped.
        return (Math.max(0, Math.min(255, a)) << 24) | (rgb & 0x00FFFFFF);
    }

    /** Mix two colours by {@code t} (0 = a, 1 = b). */
    public static int mixColor(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int aA = a >>> 24, rA = (a >> 16) & 0xFF, gA = (a >> 8) & 0xFF, bA = a & 0xFF;
        int aB = b >>> 24, rB = (b >> 16) & 0xFF, gB = (b >> 8) & 0xFF, bB = b & 0xFF;
        // Each channel truncates toward zero, so mixing 0 and 255 at 0.5 gives 127.
        return ((int) (aA + (aB - aA) * t) << 24) | ((int) (rA + (rB - rA) * t) << 16)
            | ((int) (gA + (gB - gA) * t) << 8) | (int) (bA + (bB - bA) * t);
    }
}
