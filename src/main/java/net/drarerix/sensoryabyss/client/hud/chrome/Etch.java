package net.drarerix.sensoryabyss.client.hud.chrome;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The engraving primitives. Everything is seeded: the same seed draws the
 * same hand, so a work holds still on screen. Strokes are plotted as 1px or
 * 2px cells, never with alpha or blur.
 */
@OnlyIn(Dist.CLIENT)
public final class Etch {
    private Etch() {}

    public static long mix(long s) {
        // SplitMix64's finalizer. Seeds that differ by one come out unrelated, so callers can
        // derive child seeds by simple addition.
        s ^= s >>> 30; s *= 0xBF58476D1CE4E5B9L;
        s ^= s >>> 27; s *= 0x94D049BB133111EBL;
        s ^= s >>> 31; return s;
    }
    /** 0..1 from a seed lane. */
    public static float rndF(long seed, int lane) {
        // The lane is scaled by the 64-bit golden-ratio constant so that neighbouring lanes land
        // far apart. Only 16 bits are kept, so the result is a multiple of 1/65536 in [0, 1) and
        // never reaches 1.
        return (mix(seed + lane * 0x9E3779B97F4A7C15L) >>> 16 & 0xFFFF) / 65536f;
    }
    /** int in [0,bound) from a seed lane. */
    public static int rnd(long seed, int lane, int bound) {
        // The unsigned shift keeps the value non-negative, so the remainder always lies in [0,
        // bound). A bound of zero or less yields 0.
        return bound <= 0 ? 0 : (int)((mix(seed + lane * 0x9E3779B97F4A7C15L) >>> 8) % bound);
    }

    /**
     * One scored mark between two points, hand-drawn: jittered across its
     * length, swelling mid-stroke, with rare lifts of the hand.
     */
    public static void scratch(Ink g, float x0, float y0, float x1, float y1,
                               int color, float weight, long sd) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float)Math.sqrt(dx * dx + dy * dy);
        // Below 0.8px there is no usable normal, because len is the divisor below. A single cell
        // is drawn instead.
        if (len < 0.8f) { g.fill((int)x0, (int)y0, (int)x0 + 1, (int)y0 + 1, color); return; }
        // About one segment per 3.2px, at least 2. For example, len 16 gives 5.
        int segs = Math.max(2, (int)(len / 3.2f));
        float nx = -dy / len, ny = dx / len;
        float px = x0, py = y0;
        for (int i = 1; i <= segs; i++) {
            float t = (float)i / segs;
            float j = (rndF(sd, i * 3) - 0.5f) * 1.0f; // sideways jitter off the true line
            float cx = x0 + dx * t + nx * j;
            float cy = y0 + dy * t + ny * j;
            // rare lifts of the hand leave a gap
            if (rndF(sd, i * 3 + 1) < 0.08f) { px = cx; py = cy; continue; }
            // Width swells from half the weight at the ends to the full weight mid-stroke, then
            // varies by 0.75 to 1.25. At weight 1 the peak is 1.25, so cells stay 1px. At weight
            // 1.4 it can reach 1.75, so only the middle may turn 2px.
            float w = weight * (0.5f + 0.5f * (float)Math.sin(Math.PI * t))
                    * (0.75f + 0.5f * rndF(sd, i * 3 + 2));
            seg(g, px, py, cx, cy, w, color);
            px = cx; py = cy;
        }
    }

    /** A curved scored mark along a quadratic Bezier, with the same jitter and hand lifts. */
    public static void scratchCurve(Ink g, float x0, float y0, float cx, float cy, float x1, float y1,
                                    int color, float weight, long sd) {
        float approxLen = Math.abs(x1 - x0) + Math.abs(y1 - y0) + Math.abs(cx - x0) + Math.abs(cy - y0);
        int segs = Math.max(4, (int)(approxLen / 3f));
        float px = x0, py = y0;
        for (int i = 1; i <= segs; i++) {
            float t = (float)i / segs;
            float u = 1 - t;
            float bx = u * u * x0 + 2 * u * t * cx + t * t * x1;
            float by = u * u * y0 + 2 * u * t * cy + t * t * y1;
            bx += (rndF(sd, i * 3) - 0.5f) * 0.9f;
            by += (rndF(sd, i * 3 + 1) - 0.5f) * 0.9f;
            // rare lifts of the hand leave a gap
            if (rndF(sd, i * 3 + 2) < 0.08f) { px = bx; py = by; continue; }
            float lw = weight * (0.5f + 0.5f * (float)Math.sin(Math.PI * t));
            seg(g, px, py, bx, by, lw, color);
            px = bx; py = by;
        }
    }

    private static void seg(Ink g, float x0, float y0, float x1, float y1, float w, int color) {
        // One step per pixel along the longer axis, so consecutive cells touch with no holes.
        // Steps is 0 only when both ends round to the same spot, which would make i / steps divide
        // by zero.
        int steps = (int)Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        if (steps == 0) { plot(g, x0, y0, w, color); return; }
        for (int i = 0; i <= steps; i++) {
            float t = (float)i / steps;
            plot(g, x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, w, color);
        }
    }
    private static void plot(Ink g, float x, float y, float w, int color) {
        int ix = Math.round(x), iy = Math.round(y);
        int s = w >= 1.6f ? 2 : 1;
        g.fill(ix, iy, ix + s, iy + s, color);
    }

    /**
     * Parallel engraving hatch over a rectangle: each line is offset and
     * jittered by hand, with gaps broken into it. {@code angleDeg}: 0 =
     * horizontal lines.
     */
    public static void hatch(Ink g, int x, int y, int w, int h, float angleDeg, float spacing,
                             int color, long sd) {
        if (w <= 1 || h <= 1) return;
        double a = Math.toRadians(angleDeg);
        float dxL = (float)Math.cos(a), dyL = (float)Math.sin(a); // along the grain (line direction)
        float pxs = -dyL, pys = dxL;                              // across (perpendicular)
        float diag = (float)Math.sqrt((float)w * w + (float)h * h);
        int lines = (int)(diag / spacing) + 1;
        float cx0 = x + w / 2f, cy0 = y + h / 2f;
        for (int i = -lines / 2; i <= lines / 2; i++) {
            long ls = mix(sd + i * -6752110988234923001L);
            float off = i * spacing + (rndF(ls, 0) - 0.5f) * spacing * 0.5f; // per-line hand jitter
            float mx = cx0 + pxs * off, my = cy0 + pys * off;
            float half = diag / 2f;
            for (float tt = -half; tt <= half; tt++) {
                // Jitter moves x only.
                float sxp = mx + dxL * tt + (rndF(ls, (int)(tt + half) * 3) - 0.5f) * 0.8f;
                float syp = my + dyL * tt;
                // The upper bounds stop one short of x + w and y + h, so the hatch never touches
                // the last column or row.
                if (sxp < x || sxp >= x + w - 1 || syp < y || syp >= y + h - 1) continue;
                // The lane changes only every 4 steps, so each gap drops a run of about 4 cells.
                if (rndF(ls, (int)((tt + half) / 4f) + 7000) < 0.26f) continue; // hand-stipple gaps
                g.fill((int)sxp, (int)syp, (int)sxp + 1, (int)syp + 1, color);
            }
        }
    }

    /** Scattered pits inside a rectangle; about one in eight is 2px. */
    public static void stipple(Ink g, int x, int y, int w, int h, int count, int color, long sd) {
        if (w < 3 || h < 3) return;
        for (int i = 0; i < count; i++) {
            long s = mix(sd + i * 0xBF58476D1CE4E5B9L);
            int sx = x + (int)((s >>> 4) % w);
            int sy = y + (int)((s >>> 24) % h);
            int sz = (s >>> 44 & 7) == 0 ? 2 : 1;
            g.fill(sx, sy, sx + sz, sy + sz, color);
        }
    }

    /**
     * A fracture: a branching zig-zag of segmented scored marks crawling out
     * from an origin — never a flat rule, never a vine.
     */
    public static void crack(Ink g, float x, float y, float angDeg, float len, int color,
                             long sd, int depth) {
        float cx = x, cy = y, a = angDeg;
        int segs = 2 + rnd(sd, 0, 3);
        for (int i = 0; i < segs; i++) {
            // The heading wanders up to ±26° per segment.
            a += (rndF(sd, i * 2 + 1) - 0.5f) * 52f;
            // Each piece is 0.5 to 1 of len / segs, so the whole path reaches at most len.
            float sl = len * (0.5f + 0.5f * rndF(sd, i * 2 + 2)) / segs;
            float ex = cx + (float)Math.cos(Math.toRadians(a)) * sl;
            float ey = cy + (float)Math.sin(Math.toRadians(a)) * sl;
            seg(g, cx, cy, ex, ey, 0.9f, color);
            // Recursion ends at depth 0. Each branch turns ±64°, has 0.45 of the parent length and
            // gets its own seed.
            if (depth > 0 && rndF(sd, i * 5 + 4) < 0.45f)
                crack(g, cx, cy, a + (rndF(sd, i * 5 + 5) < 0.5f ? -64 : 64), len * 0.45f,
                    color, mix(sd + i * 977L), depth - 1);
            cx = ex; cy = ey;
        }
    }

    /**
     * Engraved bindings along a mark: short transverse scratches at seed
     * intervals.
     */
    public static void binding(Ink g, float x0, float y0, float x1, float y1, int color, long sd) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float)Math.sqrt(dx * dx + dy * dy);
        // Bindings keep 2px clear of each end, so shorter marks get none.
        if (len < 4) return;
        float ux = dx / len, uy = dy / len;       // along the mark
        float nx = -uy, ny = ux;                  // across it
        int i = 0;
        // The step after binding i is drawn from binding i's own seed on lane 2, because i is
        // still unincremented when d advances. Spacing is 3 to 6px.
        for (float d = 2f; d < len - 2f; d += 3f + rnd(mix(sd + i * 0x9E3779B97F4A7C15L), 2, 4), i++) {
            long s = mix(sd + i * 0x9E3779B97F4A7C15L);
            float bx = x0 + ux * d, by = y0 + uy * d;
            // Half-length is 2 to 5px on each side of the mark. Tilt skews the ends by up to
            // ±0.8px along it.
            float l = 2f + rndF(s, 0) * 3f;
            float tilt = (rndF(s, 1) - 0.5f) * 1.6f;
            scratch(g, bx - nx * l - ux * tilt, by - ny * l - uy * tilt,
                    bx + nx * l + ux * tilt, by + ny * l + uy * tilt, color, 1f, s);
        }
    }

    /**
     * A chapter sigil: an incomplete ring crossed by a few runic strokes.
     * ~r px radius.
     */
    public static void sigil(Ink g, int cx, int cy, int r, int color, long sd) {
        // an incomplete ring with a broken seam
        int segs = Math.max(10, r * 4);
        for (int i = 0; i < segs; i++) {
            if (rndF(sd, i) < 0.35f) continue; // broken seam: about a third of the dots dropped
            double a = 2 * Math.PI * i / segs;
            // Lanes offset by segs keep the wobble independent of the drop test.
            double rr = r + (rndF(sd, i + segs) - 0.5f) * 1.4f; // hand-stamped wobble
            int px = cx + (int)Math.round(Math.cos(a) * rr);
            int py = cy + (int)Math.round(Math.sin(a) * rr);
            g.fill(px, py, px + 1, py + 1, color);
        }
        int strokes = 2 + rnd(sd, 991, 2); // a fragmented rune: 2-3 jagged cuts crossing the ring
        for (int i = 0; i < strokes; i++) {
            long s = mix(sd + i * 7919L);
            double a0 = rndF(s, 0) * Math.PI * 2;
            // The end angle is 90° to 270° past the start, so every cut is a long chord across the
            // ring.
            double a1 = a0 + Math.PI * (0.5 + rndF(s, 1));
            scratch(g, cx + (float)(Math.cos(a0) * (r - 1)), cy + (float)(Math.sin(a0) * (r - 1)),
                cx + (float)(Math.cos(a1) * (r - 1)), cy + (float)(Math.sin(a1) * (r - 1)), color, 1f, s);
        }
        // This is one cell whose offset from the centre is -1, 0 or 1 on each axis.
        g.fill(cx + rnd(sd, 17, 3) - 1, cy + rnd(sd, 18, 3) - 1,
            cx + rnd(sd, 17, 3), cy + rnd(sd, 18, 3), color); // the sigil's eyelet
    }

    // ---- engraved numerals

    private static final int[] SEVEN_SEG = // seven-segment bit masks per digit
        {0b1111110, 0b0110000, 0b1101101, 0b1111001, 0b0110011,
         0b1011011, 0b1011111, 0b1110000, 0b1111111, 0b1111011};

    /** A single engraved 7-segment digit (hgt px tall). */
    public static void numeral(Ink g, float x, float y, float hgt, int d, int color, long sd) {
        // floorMod keeps negative digits in the table's range.
        int m = SEVEN_SEG[Math.floorMod(d, 10)];
        float w = hgt * 0.52f, h2 = hgt / 2f;
        // The outset is at least 1px. Vertical bars overlap by half of it at the middle.
        float o = Math.max(1f, hgt * 0.1f); // segment outset
        // bit6 top, 5 upper-R, 4 lower-R, 3 bottom, 2 lower-L, 1 upper-L, 0 mid
        if ((m & 0b1000000) != 0) scratch(g, x - o, y, x + w + o, y, color, 1f, sd + 1);
        if ((m & 0b0100000) != 0) scratch(g, x + w, y - o, x + w, y + h2 + o * 0.5f, color, 1f, sd + 2);
        if ((m & 0b0010000) != 0) scratch(g, x + w, y + h2 - o * 0.5f, x + w, y + hgt + o, color, 1f, sd + 3);
        if ((m & 0b0001000) != 0) scratch(g, x - o, y + hgt, x + w + o, y + hgt, color, 1f, sd + 4);
        if ((m & 0b0000100) != 0) scratch(g, x, y + h2 - o * 0.5f, x, y + hgt + o, color, 1f, sd + 5);
        if ((m & 0b0000010) != 0) scratch(g, x, y - o, x, y + h2 + o * 0.5f, color, 1f, sd + 6);
        if ((m & 0b0000001) != 0) scratch(g, x - o * 0.5f, y + h2, x + w + o * 0.5f, y + h2, color, 1f, sd + 7);
    }

    /** Engraved unsigned integer: draws the digits and returns the x after the last advance. */
    public static float number(Ink g, float x, float y, float hgt, int value, int color, long sd) {
        // Negative values draw as 0.
        String s = Integer.toString(Math.max(0, value));
        // Advance is the digit width plus a gap of at least 2px. For example, hgt 10 gives 5.2 + 3
        // = 8.2.
        float adv = hgt * 0.52f + Math.max(2f, hgt * 0.3f);
        for (int i = 0; i < s.length(); i++) {
            numeral(g, x, y, hgt, s.charAt(i) - '0', color, mix(sd + i * 131L));
            x += adv;
        }
        return x;
    }

    /** Pixel width {@link #number} covers for {@code value} — for callers packing/centring. */
    public static float numberWidth(float hgt, int value) {
        int digits = Integer.toString(Math.max(0, value)).length();
        float adv = hgt * 0.52f + Math.max(2f, hgt * 0.3f);
        // The trailing gap is left out, while number() returns x past it. For example, 3 digits at
        // hgt 10 span 21.6, but number() advances 24.6.
        return (digits - 1) * adv + hgt * 0.52f;
    }

    /** An engraved runic X: two crossed scratches with short ticks at two
     *  opposite corners, drawn with the scratch() hand. */
    public static void runeX(Ink g, float cx, float cy, float r, int color, long sd) {
        scratch(g, cx - r, cy - r, cx + r, cy + r, color, 1.4f, sd);
        scratch(g, cx + r, cy - r, cx - r, cy + r, color, 1.4f, sd + 3);
        scratch(g, cx - r - 1.5f, cy - r + 1.5f, cx - r + 1.5f, cy - r - 1.5f,
                color, 1.0f, sd + 5);
        scratch(g, cx + r - 1.5f, cy + r + 1.5f, cx + r + 1.5f, cy + r - 1.5f,
                color, 1.0f, sd + 7);
    }

}
