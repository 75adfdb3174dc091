package net.drarerix.sensoryabyss.client.visual;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Vector drawing kit for the Abyss's "engraved / carved / weathered" look — every
 * shape snaps to whole-pixel {@code fill} calls, so everything blocks up, dithers
 * and upscales the way vanilla UI does. All of it is client-only and built on a
 * hard 1-pixel primitive ({@code g.m_280509_} = {@code GuiGraphics.fill}).
 */
@OnlyIn(Dist.CLIENT)
public final class MacabreDraw {
    private MacabreDraw() {}

    // ── etched frames ───────────────────────────────────────────────────────

    /**
     * An etched rectangle border of single 1px hairlines (NOT a box), with seeded
     * gaps for edge wear — {@code gapChance} sets how worn it reads.
     */
    public static void etchedFrame(GuiGraphics g, int x, int y, int w, int h, int color, float gapChance) {
        // The seed comes only from position, so a frame keeps its wear pattern across frames but
        // changes it when moved. Each side gets its own offset so the four edges differ.
        int seed = x * 31 + y * 17; // stable per-frame ragged pattern
        hline(g, x, y, w, color, seed, gapChance);
        hline(g, x, y + h - 1, w, color, seed + 101, gapChance);
        vline(g, x, y, h, color, seed + 211, gapChance);
        vline(g, x + w - 1, y, h, color, seed + 307, gapChance);
    }

    /** A horizontal run broken into segments by wear (gaps) — reads as an etched
     * hairline rather than a flat unbroken line. {@code gapChance} sets how worn. */
    private static void hline(GuiGraphics g, int x, int y, int w, int color, int seed, float gapChance) {
        int runStart = x;
        for (int i = 0; i < w; i++) {
            // hash() returns a value in [0,1], so gapChance 0 draws an unbroken line and gapChance
            // 1 leaves almost nothing.
            boolean gap = MacabreMotion.hash(seed, i) < gapChance;
            if (gap) {
                // Fill is end-exclusive, so the gap pixel itself is skipped. For w=5 with a gap at
                // i=2, this draws [x,x+2) and then [x+3,x+5).
                if (x + i > runStart) g.m_280509_(runStart, y, x + i, y + 1, color);
                runStart = x + i + 1;
            }
        }
        // Draws the last run after the final gap, or the whole line if there were no gaps.
        if (x + w > runStart) g.m_280509_(runStart, y, x + w, y + 1, color);
    }

    /** Vertical analogue of {@link #hline} (broken segments). */
    private static void vline(GuiGraphics g, int x, int y, int h, int color, int seed, float gapChance) {
        int runStart = y;
        for (int i = 0; i < h; i++) {
            boolean gap = MacabreMotion.hash(seed, i) < gapChance;
            if (gap) {
                if (y + i > runStart) g.m_280509_(x, runStart, x + 1, y + i, color);
                runStart = y + i + 1;
            }
        }
        if (y + h > runStart) g.m_280509_(x, runStart, x + 1, y + h, color);
    }

    /**
     * Chunky chamfered "bone" corners — an {@code len}-long ridge with a darker
     * under-chamfer at the tip, drawn as blocky fills. {@code pale} is the top/side
     * bone ridge, {@code shade} the cut's shadow.
     */
    public static void boneCorners(GuiGraphics g, int x, int y, int w, int h, int len, int pale, int shade) {
        // top-left
        g.m_280509_(x, y, x + len, y + 1, pale);              // top bar
        g.m_280509_(x, y, x + 1, y + len, pale);              // left bar
        // The nick sits one pixel inside the corner, so it only reads as a chamfer when len is at
        // least 2.
        g.m_280509_(x + 1, y + 1, x + 2, y + 2, shade);       // chamfer nick
        // top-right
        g.m_280509_(x + w - len, y, x + w, y + 1, pale);
        g.m_280509_(x + w - 1, y, x + w, y + len, pale);
        g.m_280509_(x + w - 2, y + 1, x + w - 1, y + 2, shade);
        // bottom-left
        g.m_280509_(x, y + h - 1, x + len, y + h, pale);
        g.m_280509_(x, y + h - len, x + 1, y + h, pale);
        g.m_280509_(x + 1, y + h - 2, x + 2, y + h - 1, shade);
        // bottom-right
        g.m_280509_(x + w - len, y + h - 1, x + w, y + h, pale);
        g.m_280509_(x + w - 1, y + h - len, x + w, y + h, pale);
        g.m_280509_(x + w - 2, y + h - 2, x + w - 1, y + h - 1, shade);
    }

    /**
     * Horizontal stitching seam: 2px diagonal stitches alternating in slant along a
     * center line, one every 5px — a suture line in {@code color}.
     */
    public static void stitchSeam(GuiGraphics g, int x1, int x2, int y, int color) {
        boolean up = true;
        // x+2 <= x2 keeps every 2px stitch inside the range. For x1=0 and x2=12, stitches land at
        // 0, 5 and 10.
        for (int x = x1; x + 2 <= x2; x += 5) {
            if (up) {
                g.m_280509_(x, y - 1, x + 1, y, color);
                g.m_280509_(x + 1, y, x + 2, y + 1, color);
            } else {
                g.m_280509_(x, y, x + 1, y + 1, color);
                g.m_280509_(x + 1, y - 1, x + 2, y, color);
            }
            up = !up;
        }
    }

    // ── carved texture + strokes ────────────────────────────────────────────

    /**
     * Faint hatch scratches across a pocket — the "carved" texture. Each scratch is
     * a short vertical 1px mark with an occasional tick; {@code density} sets both
     * the spacing and how many slots get a scratch. Drawn in {@code color}.
     */
    public static void runeScratches(GuiGraphics g, int x, int y, int w, int h,
            int seed, int color, float density) {
        // Examples: density 1 gives a step of 5, 0.5 gives 10, and 0.2 or less caps at 25. Density
        // above 5/3 would give a step under 3, so it is raised to 3.
        int step = Math.max(3, (int) (5.0f / Math.max(0.2f, density)));
        int i = 0;
        for (int sx = x; sx < x + w - 1; sx += step, i++) {
            float r = MacabreMotion.hash(seed, i);
            // Density is also the chance a slot gets a scratch; at 1 or above, every slot is
            // drawn.
            if (r > density) continue;
            // The length falls in [1, h-1]; when h is 2 or less, the modulus is 1 and every
            // scratch is 1px.
            int sh = 1 + (int) (r * 7919) % Math.max(1, h - 1);       // scratch length
            int sy = y + (h - sh) / 2;
            g.m_280509_(sx, sy, sx + 1, sy + sh, color);
            // The tick needs sh >= 3 so there are pixels above and below the midpoint.
            if (MacabreMotion.hash(seed, i * 7 + 3) < 0.22f && sh >= 3) {  // occasional tick
                g.m_280509_(sx - 1, sy + sh / 2, sx, sy + sh / 2 + 1, color);
                g.m_280509_(sx + 1, sy + sh / 2 - 1, sx + 2, sy + sh / 2, color);
            }
        }
    }

    /**
     * A drip: a 1px trail with a thicker head at the top and a drop at the end.
     * {@code len} = length of the drip trail in px.
     */
    public static void drip(GuiGraphics g, int x, int y, int len, int color) {
        if (len < 2) return;
        // For example, len 9 gives a 3px head beside the top. The trail stops one pixel short, and
        // the 2x2 drop below covers the end.
        int thick = Math.max(1, len / 3);
        g.m_280509_(x, y, x + 1, y + len - 1, color);
        g.m_280509_(x - 1, y, x, y + thick, color);
        g.m_280509_(x - 1, y + len - 2, x + 1, y + len, color);
    }

    /**
     * A carved bar: a recessed track with a top edge, and a fill that grows with
     * {@code fill01} (solid body + wet-top lip + a dark notch near the free end).
     * Pure fills, so it blocks up like a vanilla bar.
     */
    public static void carvedBar(GuiGraphics g, int x, int y, int w, int h, float fill01,
            int track, int fillBody, int fillWet, int edge) {
        // A 1px inset on every side needs at least 3px of width and height.
        if (w <= 2 || h <= 2) return;
        // recessed track
        g.m_280509_(x, y, x + w, y + h, track);
        g.m_280509_(x, y, x + w, y + 1, edge); // top edge shade
        // fill, inset 1px inside the track
        fill01 = fill01 < 0 ? 0 : (fill01 > 1 ? 1 : fill01);
        // For example, w=52 at fill 0.5 gives 25px of fill.
        int fw = Math.round((w - 2) * fill01);
        if (fw <= 0) return;
        int fx = x + 1, fy = y + 1, fh = h - 2;
        g.m_280509_(fx, fy, fx + fw, fy + fh, fillBody);
        g.m_280509_(fx, fy, fx + fw, fy + 1, fillWet);            // wet lip
        // dark notch near the free end — a carved cut
        if (fw >= 3 && fh >= 3) {
            int seed = x * 53 + y * 29;
            // The seed is position-only, so the notch row stays put while the free end moves with
            // fill01.
            int notchY = fy + 1 + (int) (MacabreMotion.hash(seed) * (fh - 2));
            g.m_280509_(fx + fw - 1, notchY, fx + fw, notchY + 1, track);
            if (MacabreMotion.hash(seed, 5) < 0.5f && fh >= 4)
                g.m_280509_(fx + fw - 2, notchY + 1, fx + fw - 1, notchY + 2, track);
        }
    }

    /**
     * A jagged crack of {@code len}px from ({@code x},{@code y}), running down
     * ({@code vertical}) or right. Built from short 1px runs that wander by a pixel,
     * with tiny forks, drawn as blocky fills.
     */
    public static void crack(GuiGraphics g, int x, int y, int len, int seed, int color, boolean vertical) {
        int cx = x, cy = y;
        int traveled = 0;
        int i = 0;
        while (traveled < len) {
            // a 1–3px straight run, then a small wander
            int run = 1 + (int) (MacabreMotion.hash(seed, i) * 3);
            // Clamping the last run makes the crack exactly len long; len of 0 or less draws
            // nothing.
            if (traveled + run > len) run = len - traveled;
            if (vertical) g.m_280509_(cx, cy, cx + 1, cy + run, color);
            else          g.m_280509_(cx, cy, cx + run, cy + 1, color);
            // occasionally fork a tiny sub-crack
            if (MacabreMotion.hash(seed, i * 7 + 2) < 0.18f) {
                int dir = MacabreMotion.hash(seed, i * 11 + 4) < 0.5f ? -2 : 2;
                // dir -2 fills the two pixels before the crack; dir +2 fills the two after it,
                // skipping the crack pixel itself.
                if (vertical) g.m_280509_(cx + (dir < 0 ? dir : 1), cy, cx + (dir < 0 ? 0 : dir + 1), cy + 1, color);
                else          g.m_280509_(cx, cy + (dir < 0 ? dir : 1), cx + 1, cy + (dir < 0 ? 0 : dir + 1), color);
            }
            // The crack advances before the sideways step, so each new run starts offset from the
            // end of the last one.
            if (vertical) cy += run; else cx += run;
            traveled += run;
            // wander the cross-axis by a pixel for the jag
            float j = MacabreMotion.hash(seed, i * 13 + 7);
            int step = j < 0.33f ? -1 : (j > 0.66f ? 1 : 0);
            if (vertical) cx += step; else cy += step;
            i++;
        }
    }

    // ── blocky primitives ───────────────────────────────────────────────────

    /**
     * A solid pixel disc of {@code color} centered at ({@code cx},{@code cy}) with
     * integer radius {@code r}. Blocky circle via row-fills.
     */
    public static void disc(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // For r=2, the rows are 1, 5, 5, 5 and 1 px wide (2·half+1); r=0 is a single pixel,
            // and a negative r draws nothing.
            int half = (int) Math.round(Math.sqrt((double) r * r - dy * dy));
            g.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /**
     * An arc of 1px dots at radius {@code r} from {@code startDeg} to {@code endDeg}
     * (screen space, 0° = east, counter-clockwise on screen since y is flipped).
     * Degrees are plain (not radians) for readability.
     */
    public static void arc(GuiGraphics g, int cx, int cy, float r, float startDeg, float endDeg, int color) {
        // The step count is r·|Δdeg|/60, about one dot per pixel of arc: r=20 over 180° gives 60
        // dots against an arc of about 63px.
        int steps = Math.max(6, (int) (r * Math.abs(endDeg - startDeg) / 60f)); // at least 6 dots
        for (int i = 0; i <= steps; i++) {
            double a = Math.toRadians(startDeg + (double) ((endDeg - startDeg) * i) / steps);
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy - (int) Math.round(Math.sin(a) * r); // minus: y is down on screen
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    // ── whole-screen overlays ───────────────────────────────────────────────

    /**
     * A soft axis-aligned glow halo: three concentric shrinking centered squares of
     * {@code argb} at rising alpha, giving a centered glow that fades toward its
     * edge. {@code radius} is in px.
     */
    public static void halo(GuiGraphics g, int cx, int cy, float radius, int argb) {
        int r1 = Math.max(1, (int) radius);
        int r2 = Math.max(1, (int) (radius * 0.62f));
        int r3 = Math.max(1, (int) (radius * 0.30f));
        int a = argb >>> 24;
        // withAlpha replaces alpha, so the source alpha is folded in by hand. At alpha 255 the
        // layers get 25, 45 and 76, and the overlapping squares stack toward the centre.
        g.m_280509_(cx - r1, cy - r1, cx + r1, cy + r1, AbyssPalette.withAlpha(argb, a / 255f * 0.10f));
        g.m_280509_(cx - r2, cy - r2, cx + r2, cy + r2, AbyssPalette.withAlpha(argb, a / 255f * 0.18f));
        g.m_280509_(cx - r3, cy - r3, cx + r3, cy + r3, AbyssPalette.withAlpha(argb, a / 255f * 0.30f));
    }

    /**
     * Whole-screen vignette pressing in from all four edges: ramps of {@code rgb}
     * from up to 78% alpha at the edge to clear, each 22% of the smaller screen
     * dimension deep.
     */
    public static void vignette(GuiGraphics g, int screenW, int screenH, float strength, int rgb) {
        // This also rejects zero and negative strength.
        if (strength <= 0.004f) return;
        if (strength > 1) strength = 1;
        // For example, a 480×270 screen gives 59px ramps. The corners are covered by both a
        // vertical and a horizontal ramp, so they come out darker.
        int depth = (int) (Math.min(screenW, screenH) * 0.22f);
        int solid = AbyssPalette.withAlpha(rgb, 0.78f * strength);
        // Keeping the rgb with alpha 0 makes the ramp fade in alpha instead of blending toward
        // black.
        int clear = rgb & 0x00FFFFFF;
        // vertical ramps at top/bottom, then horizontal ramps on the sides
        g.m_280024_(0, 0, screenW, depth, solid, clear);
        g.m_280024_(0, screenH - depth, screenW, screenH, clear, solid);
        fillGradientH(g, 0, 0, depth, screenH, solid, clear);
        fillGradientH(g, screenW - depth, 0, screenW, screenH, clear, solid);
    }

    /** Horizontal color ramp (left→right) via vertical strips — GuiGraphics only
     * ships vertical fill-gradients, so this fakes a horizontal one with fills. */
    private static void fillGradientH(GuiGraphics g, int x1, int y1, int x2, int y2, int from, int to) {
        int w = x2 - x1;
        if (w <= 0) return;
        // There are at most 24 strips; narrower ramps get one strip per pixel.
        int strips = Math.min(w, 24);
        float stripW = (float) w / strips;
        for (int i = 0; i < strips; i++) {
            // Both ends are rounded from the same formula, so each strip's end equals the next
            // strip's start and no columns are left between them.
            int sx = x1 + Math.round(i * stripW);
            int ex = x1 + Math.round((i + 1) * stripW);
            if (ex <= sx) continue;
            // Colour is sampled at the strip centre, so the outer strips are close to, but not
            // exactly, from and to.
            float t = (i + 0.5f) / strips;
            g.m_280509_(sx, y1, ex, y2, AbyssPalette.mix(from, to, t));
        }
    }
}
