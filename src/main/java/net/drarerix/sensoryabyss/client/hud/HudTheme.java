package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shared palette and pixel-drawing primitives for the HUD and menus.
 *
 * <pre>
 *   STONE   — frames, panels, sunken bodies
 *   IRON    — bar tracks, slot wells
 *   BLOOD   — fills, accents, pulse bands
 *   INK     — text shades
 *   BONE    — bone glyphs and maps
 *   WAX     — flames, vials, seals
 *   PARCH   — parchment plates and stains
 * </pre>
 *
 * <p>Overloads taking an {@link Ink} emit through that sink instead of drawing
 * straight into {@code GuiGraphics}, so a caller can route them through its own
 * transform; {@link #ink(GuiGraphics)} adapts a {@code GuiGraphics} to a sink.
 */
@OnlyIn(Dist.CLIENT)
public final class HudTheme {

    /**
     * Only static members; no instances.
     */
    private HudTheme() {
    }

    // ── STONE ─────────────────────────────────────────────────────────────────

    public static final int STONE_DEEP = 0xEE040406;
    public static final int STONE_FRAME = 0xFF0A0A0A;
    public static final int STONE_RAISED = 0xFF131313;
    public static final int VOID = 0xFF000000;

    // ── BLOOD ─────────────────────────────────────────────────────────────────

    public static final int BLOOD_WET = 0xFFC02818;
    public static final int BLOOD_DRIED = 0xFF8E1C14;
    public static final int BLOOD_AGED = 0xFF5A140E;
    public static final int BLOOD_RUST = 0xFF3A0E08;
    public static final int WOUND_EDGE = 0xFF1A0608;

    // ── INK ───────────────────────────────────────────────────────────────────

    public static final int INK_TITLE = 0xFFCFCFCF;
    public static final int INK_BODY = 0xFFA0A0A0;
    public static final int INK_DIM = 0xFF6F6F6F;
    public static final int INK_LOST = 0xFF252525;
    public static final int INK_SHADOW = 0xCC080808;

    // ── BONE ──────────────────────────────────────────────────────────────────

    public static final int BONE_PALE = 0xFFC0C0C0;
    public static final int BONE_BODY = 0xFF8E8E8E;
    public static final int BONE_SHADE = 0xFF4A4A4A;
    public static final int BONE_HOLLOW = 0xFF0A0A0A;

    // ── WAX ───────────────────────────────────────────────────────────────────

    public static final int WAX_COLD = 0xFF6E4A22;
    public static final int WAX_WARM = 0xFF8E5A28;
    public static final int WAX_HOT = 0xFFC8782E;

    // ── PARCH ─────────────────────────────────────────────────────────────────

    public static final int PARCH_BODY = 0xEE060606;
    public static final int PARCH_STAIN = 0xAA060606;
    public static final int PARCH_EDGE = 0xFF1E1E1E;
    public static final int PARCH_TORN = 0xFF030303;
    public static final int PARCH_INK = 0xFFCFCFCF;
    public static final int PARCH_INK_DIM = 0xFF6F6F6F;

    // ── primitives ────────────────────────────────────────────────────────────

    /** Adapts a {@code GuiGraphics} into an {@link Ink} sink that fills directly. */
    public static Ink ink(GuiGraphics g) {
        // Each Ink fill is passed to g with the same arguments.
        return g::m_280509_;
    }

    /** Sunken bar track: dark body, black top shadow and a lighter bottom lip. */
    public static void drawIronTrack(GuiGraphics g, int x, int y, int w, int h) {
        drawIronTrack(ink(g), x, y, w, h);
    }

    public static void drawIronTrack(Ink g, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.fill(x, y, x + w, y + h, STONE_FRAME);
        g.fill(x, y, x + w, y + 1, VOID);
        // The lip needs 3 px; at h 2 it would take the last row and leave no body between shadow
        // and lip.
        if (h >= 3) g.fill(x, y + h - 1, x + w, y + h, 0xFF1E1614);
    }

    /** A chipped frame one pixel outside a region, with an accent scratch along the top. */
    public static void drawWoundFrame(GuiGraphics g, int x, int y, int w, int h, int accent) {
        drawWoundFrame(ink(g), x, y, w, h, accent);
    }

    public static void drawWoundFrame(Ink g, int x, int y, int w, int h, int accent) {
        // The frame sits one pixel outside the region on every side; the scratch is seeded from
        // the box, so it stays the same between frames.
        RitualChrome.chippedRect(g, x - 1, y - 1, w + 2, h + 2, WOUND_EDGE, STONE_DEEP);
        RitualChrome.scratchLine(g, x, y - 1, x + w - 1, y - 1, accent, RitualChrome.seed(x, y, w, h));
    }

    /** Blood fill: a body colour with a wet top edge, seeded scratches, and
     *  an optional pulse band at fraction {@code pulse} (stable seeding). */
    public static void drawBloodFill(GuiGraphics g, int x, int y, int w, int h, int body,
                                     float pulse) {
        if (w <= 0 || h <= 0) return;
        g.m_280509_(x, y, x + w, y + h, body);
        g.m_280509_(x, y, x + w, y + 1, BLOOD_WET);
        if (h >= 3) g.m_280509_(x, y + h - 1, x + w, y + h, WOUND_EDGE);
        // Seeded from the box, so the scratches stay put from frame to frame and differ between
        // bars.
        long gsd = mix(((long) x << 21) ^ ((long) y << 7) ^ ((long) w << 13) ^ h);
        // One scratch per 22 px of width, at least one: w 100 gives 4.
        int scratches = Math.max(1, w / 22);
        for (int i = 0; i < scratches; i++) {
            gsd = mix(gsd + i * -7046029254386353131L);
            // floorMod keeps offsets non-negative for a signed seed, so sx stays within x + 2 .. x
            // + w - 3.
            int sx = x + 2 + Math.floorMod(gsd, Math.max(1, w - 4));
            int sy = y + 1 + Math.floorMod(gsd >>> 17, Math.max(1, h - 2));
            RitualChrome.scratchLine(g, sx, sy, sx + 2 + (int) ((gsd >>> 33) & 3), sy,
                    alpha(WOUND_EDGE, 76), gsd);
        }
        if (pulse > 0f && w >= 4) {
            // The 2-px band starts at x + round(pulse × (w - 3)), so a pulse of 1 ends it one
            // pixel short of the right edge; a pulse of 0 or less draws no band.
            int bandX = x + Math.round(pulse * Math.max(1, w - 3));
            g.m_280509_(bandX, y, bandX + 2, y + h, alpha(BLOOD_WET, 204));
        }
    }

    /** Flat colour fill with a lighter top edge and a dark bottom lip. */
    public static void drawTintedFill(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w <= 0 || h <= 0) return;
        g.m_280509_(x, y, x + w, y + h, color);
        g.m_280509_(x, y, x + w, y + 1, lighten(color, 45));
        if (h >= 3) g.m_280509_(x, y + h - 1, x + w, y + h, WOUND_EDGE);
    }

    /** Tick marks at the given fractions along a bar track. */
    public static void drawTickMarks(GuiGraphics g, int x, int y, int w, int h, float[] fractions) {
        for (float f : fractions) {
            // Fractions at or beyond either end are skipped so no tick sits on the track's ends.
            // Each tick reaches one pixel above and below the track.
            if (f <= 0f || f >= 1f) continue;
            int tx = x + Math.round(w * f);
            g.m_280509_(tx, y - 1, tx + 1, y + h + 1, alpha(WOUND_EDGE, 204));
        }
    }

    /** A 3×3 rivet lit from the upper left. */
    public static void drawIronStud(GuiGraphics g, int x, int y, int color) {
        // Order matters: the shadow square, then the 2 × 2 colour, then a single highlight pixel,
        // each painting over the last.
        g.m_280509_(x, y, x + 3, y + 3, WOUND_EDGE);
        g.m_280509_(x, y, x + 2, y + 2, color);
        g.m_280509_(x, y, x + 1, y + 1, lighten(color, 30));
    }

    /** A vertical drip that fades downward and ends in a wider drop. */
    public static void drawDrip(GuiGraphics g, int x, int y, int length, int color) {
        if (length < 1) return;
        for (int i = 0; i < length; i++) {
            // The step is 255 / (length + 1) in integer math: length 4 gives 51, so the rows run
            // 255, 204, 153, 102. From length 255 up the step is 0 and the drip stays opaque.
            int alpha = 0xFF - i * (0xFF / Math.max(1, length + 1));
            // A floor so the lowest rows of a long drip stay visible.
            if (alpha < 0x40) alpha = 0x40;
            g.m_280509_(x, y + i, x + 1, y + i + 1, alpha(color, alpha));
        }
        if (length >= 2) {
            // The drop is 3 px wide, centred on the drip's last row and drawn over it.
            g.m_280509_(x - 1, y + length - 1, x + 2, y + length, alpha(color, 0xB0));
        }
    }

    /**
     * An eye whose lids open with {@code openness} (0..1), with a pupil that
     * scales with it.
     */
    public static void drawEye(GuiGraphics g, int cx, int cy, int width, float openness, int color) {
        // Clamped so the eye never shuts fully; halfH is kept at least 1 as well.
        openness = Math.max(0.05f, Math.min(1f, openness));
        int halfW = Math.max(2, width / 2);
        int halfH = Math.max(1, Math.round(halfW * openness));
        // The lids.
        g.m_280509_(cx - halfW + 1, cy - halfH, cx + halfW - 1, cy - halfH + 1, alpha(color, 0xDD));
        g.m_280509_(cx - halfW, cy - halfH + 1, cx + halfW, cy - halfH + 2, alpha(color, 0xDD));
        g.m_280509_(cx - halfW + 1, cy + halfH, cx + halfW - 1, cy + halfH + 1, alpha(color, 0xDD));
        g.m_280509_(cx - halfW, cy + halfH - 1, cx + halfW, cy + halfH, alpha(color, 0xDD));
        g.m_280509_(cx - halfW, cy - halfH + 2, cx - halfW + 1, cy + halfH - 1, alpha(color, 0xCC));
        g.m_280509_(cx + halfW - 1, cy - halfH + 2, cx + halfW, cy + halfH - 1, alpha(color, 0xCC));
        // Dark socket behind the lids.
        g.m_280509_(cx - halfW + 1, cy - halfH + 2, cx + halfW - 1, cy + halfH - 1,
                alpha(WOUND_EDGE, 0xEE));
        if (width >= 8 && openness > 0.4f) {
            g.m_280509_(cx - halfW + 2, cy, cx - 1, cy + 1, alpha(BLOOD_DRIED, 0x88)); // vein
            g.m_280509_(cx + 1, cy - 1, cx + halfW - 2, cy, alpha(BLOOD_AGED, 0x66));
        }
        // The pupil, with a blood-red core and a small highlight.
        int pupilR = Math.max(1, Math.round(Math.min(halfW - 1, halfH) * openness));
        if (pupilR >= 1) {
            g.m_280509_(cx - pupilR, cy - pupilR, cx + pupilR, cy + pupilR, color);
            if (pupilR >= 2) {
                g.m_280509_(cx - pupilR + 1, cy - pupilR + 1, cx + pupilR - 1, cy + pupilR - 1,
                        lerpColor(color, BLOOD_WET, 0.5f));
            }
            g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, BLOOD_WET);
            if (pupilR >= 2) {
                g.m_280509_(cx - 1, cy - 1, cx, cy, alpha(INK_TITLE, 0xCC));
            }
        }
    }

    /**
     * Candle flame whose height shrinks as {@code intensity} falls; the tip
     * flickers with {@code tick}.
     */
    public static void drawCandleFlame(GuiGraphics g, int x, int y, float intensity, int tick) {
        intensity = Math.max(0.1f, Math.min(1f, intensity));
        // intensity is clamped to 0.1..1, so the flame is 2 to 5 pixels tall.
        int height = Math.max(2, Math.round(5f * intensity));
        g.m_280509_(x, y, x + 1, y + 2, INK_LOST); // the wick
        // The tip shifts one pixel right for three ticks out of every six. A negative tick gives a
        // non-positive remainder, which keeps the tip still.
        int jitter = (tick % 6 < 3) ? 0 : 1;
        for (int i = 0; i < height; i++) {
            // With height 5 the alpha falls by 22 per row, from 255 to 167.
            int alpha = 0xFF - i * (0x70 / Math.max(1, height));
            // The bottom row is BLOOD_WET, rows below height / 2 are BLOOD_DRIED and the rest
            // WAX_HOT; height 5 gives one dried row and three hot ones.
            int color = i == 0 ? BLOOD_WET : (i < height / 2 ? BLOOD_DRIED : WAX_HOT);
            int fx = x + ((i == height - 1) ? jitter : 0);
            g.m_280509_(fx, y - i - 1, fx + 1, y - i, alpha(color, alpha));
        }
        if (height >= 2) g.m_280509_(x, y - height - 1, x + 1, y - height, alpha(WAX_HOT, 0x66));
    }

    /** A round wax seal filled from the bottom by {@code fillFrac}. */
    public static void drawWaxSeal(GuiGraphics g, int cx, int cy, int radius, float fillFrac, int waxColor) {
        if (radius < 2) return;
        int rSq = radius * radius;
        int innerSq = (radius - 1) * (radius - 1);
        fillFrac = Math.max(0f, Math.min(1f, fillFrac));
        // Example: radius 5 and fillFrac 0.5 give fillHeight 5, so fillTopY is cy and the centre
        // row is the lit surface. At fillFrac 0 fillTopY is the bottom row, which is all rim, so
        // no wax shows.
        int fillHeight = Math.round((radius * 2) * fillFrac);
        int fillTopY = cy + radius - fillHeight; // the fill rises from the bottom
        for (int py = -radius; py <= radius; py++) {
            for (int px = -radius; px <= radius; px++) {
                int d = px * px + py * py;
                if (d > rSq) continue;
                // Pixels in the outermost one-pixel band of the disc form the rim and skip the
                // fill test.
                if (d > innerSq) {
                    g.m_280509_(cx + px, cy + py, cx + px + 1, cy + py + 1, WOUND_EDGE);
                    continue;
                }
                int color = (cy + py >= fillTopY)
                        ? (cy + py == fillTopY ? lighten(waxColor, 30) : waxColor)
                        : STONE_DEEP;
                g.m_280509_(cx + px, cy + py, cx + px + 1, cy + py + 1, color);
            }
        }
        // A glint in the upper left.
        g.m_280509_(cx - radius / 2, cy - radius / 2, cx - radius / 2 + 1, cy - radius / 2 + 1,
                alpha(lighten(waxColor, 70), 0x88));
    }

    /** Seeded radial cracks fanning from a point; more and forked with higher severity (0..1). */
    public static void drawCracks(GuiGraphics g, int cx, int cy, int radius, float severity) {
        severity = Math.max(0f, Math.min(1f, severity));
        // One to five branches: severity 0.5 gives 3.
        int branches = 1 + Math.round(severity * 4f);
        // Seeded from the position and radius, so the same call draws the same cracks every frame.
        long seed = mix(((long) cx << 21) ^ ((long) cy << 7) ^ (long) radius);
        for (int i = 0; i < branches; i++) {
            seed = mix(seed + i * -7046029254386353131L);
            // The unsigned shift keeps the value non-negative, so the angle is 0 to 359 degrees.
            double angle = ((seed >>> 1) % 360) * Math.PI / 180.0;
            // Each branch is 40% to 99% of the radius long.
            int len = (int) (radius * (0.4 + Math.abs((seed >>> 33) % 60) / 100.0));
            int ex = cx + (int) Math.round(Math.cos(angle) * len);
            int ey = cy + (int) Math.round(Math.sin(angle) * len);
            drawLine(g, cx, cy, ex, ey, alpha(WOUND_EDGE, 0xBB));
            // The forks: once past the severity gate, branches splinter off.
            if (severity > 0.4f) {
                int mx = (cx + ex) / 2, my = (cy + ey) / 2;
                // The fork leaves the midpoint about 0.6 radians to one side, the side picked by
                // the seed, at a third of the branch length.
                double bAngle = angle + ((seed % 2 == 0) ? 0.6 : -0.6);
                int bLen = len / 3;
                int bex = mx + (int) Math.round(Math.cos(bAngle) * bLen);
                int bey = my + (int) Math.round(Math.sin(bAngle) * bLen);
                drawLine(g, mx, my, bex, bey, alpha(WOUND_EDGE, 0x88));
            }
        }
    }

    /** Spatter: {@code count} seeded dots inside a region. */
    public static void drawSpatter(GuiGraphics g, int x, int y, int w, int h, int count, long seed, int color) {
        if (w <= 0 || h <= 0) return;
        long sd = mix(seed);
        // A count of zero or less draws nothing; equal seeds give equal dots.
        for (int i = 0; i < count; i++) {
            sd = mix(sd + i * -4658895280553007687L);
            // The unsigned shift makes the value non-negative, so the dot starts inside the
            // region. Dots are 1 or 2 px per side with alpha 0x70 to 0xCF.
            int sx = x + (int) ((sd >>> 1) % w);
            int sy = y + (int) ((sd >>> 17) % h);
            int sw = 1 + (int) ((sd >>> 33) % 2);
            int sh = 1 + (int) ((sd >>> 41) % 2);
            int alpha = 0x70 + (int) ((sd >>> 49) % 0x60);
            g.m_280509_(sx, sy, sx + sw, sy + sh, alpha(color, alpha));
        }
    }

    /** A chain-link glyph, 5 wide × 4 tall. */
    public static void drawChainLink(GuiGraphics g, int x, int y, int color) {
        drawChainLink(ink(g), x, y, color);
    }

    /**
     * Two 3-wide hooks, the right one a row lower and two columns over; together they fill 5 × 4.
     */
    public static void drawChainLink(Ink g, int x, int y, int color) {
        g.fill(x, y, x + 3, y + 1, color);          // top bar of left ring
        g.fill(x, y + 1, x + 1, y + 2, color);
        g.fill(x + 2, y + 1, x + 3, y + 2, color);
        g.fill(x + 2, y + 2, x + 5, y + 3, color);  // bottom bar of right ring
        g.fill(x + 2, y + 3, x + 3, y + 4, color);
        g.fill(x + 4, y + 3, x + 5, y + 4, color);
    }

    /** A pearl that cracks as {@code intactness} falls from 1.0 to 0.0. */
    public static void drawPearl(GuiGraphics g, int x, int y, float intactness, int color) {
        // At 0.05 and below only three loose fragments are drawn and the shell is skipped.
        if (intactness <= 0.05f) {
            // Broken: only scattered fragments remain.
            g.m_280509_(x + 1, y + 2, x + 2, y + 3, alpha(BLOOD_DRIED, 0xAA));
            g.m_280509_(x + 3, y + 3, x + 4, y + 4, alpha(WOUND_EDGE, 0xCC));
            g.m_280509_(x + 2, y + 4, x + 3, y + 5, alpha(BLOOD_AGED, 0xAA));
            return;
        }
        // Dark shell around a slightly smaller body.
        g.m_280509_(x + 1, y, x + 5, y + 1, WOUND_EDGE);
        g.m_280509_(x, y + 1, x + 1, y + 5, WOUND_EDGE);
        g.m_280509_(x + 5, y + 1, x + 6, y + 5, WOUND_EDGE);
        g.m_280509_(x + 1, y + 5, x + 5, y + 6, WOUND_EDGE);
        g.m_280509_(x + 1, y + 1, x + 5, y + 5, color);
        // The gleam in the upper left.
        g.m_280509_(x + 1, y + 1, x + 3, y + 2, lighten(color, 70));
        g.m_280509_(x + 1, y + 2, x + 2, y + 3, lighten(color, 50));
        // Crack hairline, deeper as it wears down.
        if (intactness < 0.6f) {
            g.m_280509_(x + 3, y + 1, x + 4, y + 5, alpha(WOUND_EDGE, 0xDD));
            if (intactness < 0.3f) {
                g.m_280509_(x + 2, y + 2, x + 5, y + 3, alpha(BLOOD_DRIED, 0xAA));
                g.m_280509_(x + 3, y + 6, x + 4, y + 7, alpha(BLOOD_AGED, 0x99));
            }
        }
    }

    /** Up to three concentric arcs above a point, more with higher {@code intensity}. */
    public static void drawSoundRings(GuiGraphics g, int cx, int cy, int maxRadius, float intensity,
                                      int color) {
        intensity = Math.max(0f, Math.min(1f, intensity));
        int rings = Math.round(intensity * 3f);
        for (int r = 0; r < rings; r++) {
            // Radii 2, 5 and 8 with alpha 0xFF, 0xBF and 0x7F; the loop stops at the first ring
            // wider than maxRadius.
            int radius = 2 + r * 3;
            if (radius > maxRadius) break;
            int alpha = 0xFF - r * 0x40;
            // Angles turn clockwise on screen because y grows downward, so 240..300 degrees lies
            // above the centre.
            drawArc(g, cx, cy, radius, 240, 300, alpha(color, alpha)); // top arc
        }
    }

    /** A sampled arc of radius r spanning [startDeg, endDeg]. */
    public static void drawArc(GuiGraphics g, int cx, int cy, int radius, int startDeg, int endDeg,
                               int color) {
        if (radius < 1) return;
        int span = endDeg - startDeg;
        if (span <= 0) return;
        // About one sample per pixel of arc length: radius 8 over 60 degrees gives ceil(8.38) = 9
        // steps, 10 samples. At least 2 steps, so both ends are always sampled.
        int steps = Math.max(2, (int) Math.ceil(Math.toRadians(span) * radius));
        int lastPx = Integer.MIN_VALUE;
        int lastPy = Integer.MIN_VALUE;
        for (int i = 0; i <= steps; i++) {
            double a = Math.toRadians(startDeg + (double) span * i / steps);
            int px = cx + (int) Math.round(Math.cos(a) * radius);
            int py = cy + (int) Math.round(Math.sin(a) * radius);
            // Consecutive samples often round to the same pixel; skipping repeats keeps a
            // translucent colour from stacking on one pixel. Only the previous pixel is compared.
            if (px != lastPx || py != lastPy) {
                lastPx = px;
                lastPy = py;
                g.m_280509_(px, py, px + 1, py + 1, color);
            }
        }
    }

    // ── text & timing helpers ─────────────────────────────────────────────────

    /** Shaded text. */
    public static void drawText(GuiGraphics g, Font font, String text, int x, int y, int color) {
        g.m_280056_(font, text, x, y, color, true);
    }

    /** Right-aligned shaded text. */
    public static void drawTextRight(GuiGraphics g, Font font, String text, int rightX, int y, int color) {
        int w = font.m_92895_(text);
        drawText(g, font, text, rightX - w, y, color);
    }

    /** Centered shaded text. */
    public static void drawTextCentered(GuiGraphics g, Font font, String text, int centerX, int y,
                                        int color) {
        int w = font.m_92895_(text);
        // Integer halving: an odd width leaves the text half a pixel left of centre.
        drawText(g, font, text, centerX - w / 2, y, color);
    }

    /** Blood shade for a fill fraction: dried → aged → rust as the fraction falls. */
    public static int bloodForFraction(float frac) {
        // Above 1 still gives the dried shade and below 0 the rust shade.
        if (frac >= 0.66f) return BLOOD_DRIED;
        if (frac >= 0.33f) return BLOOD_AGED;
        return BLOOD_RUST;
    }

    /** Slow pulse in [0.3, 1.0] from a GUI tick. */
    public static float slowPulse(int tick) {
        // 0.65 ± 0.35 gives 0.3..1.0, about 78.5 ticks per cycle.
        return 0.65f + 0.35f * (float) Math.sin(tick * 0.08);
    }

    /** Fast pulse in [0.1, 1.0] from wall-clock ms. */
    public static float fastPulse(long timeMs) {
        // 0.55 ± 0.45 gives 0.1..1.0, about 524 ms per cycle.
        return 0.55f + 0.45f * (float) Math.sin(timeMs * 0.012);
    }

    /** Current time in milliseconds, for animation. */
    public static long now() {
        return Util.m_137550_();
    }

    /**
     * A breathing sine in [0,1] with period {@code periodMs}; {@code phase01}
     * offsets one surface from its neighbours.
     */
    public static float breathe(float periodMs, float phase01) {
        // periodMs is truncated to a long for the modulus, so it must be at least 1; below that
        // the modulus is zero and throws. With period 2200 and phase 0.25 the value peaks at 1
        // whenever now() is a multiple of 2200.
        double t = (double) (now() % (long) periodMs) / periodMs; // 0..1
        return (float) (0.5 + 0.5 * Math.sin((t + phase01) * 2.0 * Math.PI));
    }

    // ── PARCH ─────────────────────────────────────────────────────────────────

    public static void drawParchmentPlate(GuiGraphics g, int x, int y, int w, int h, int accent) {
        drawParchmentPlate(g, x, y, w, h, accent, true);
    }

    /**
     * A plate drawn as a carved tile with the given accent; {@code titleBand}
     * is ignored.
     */
    public static void drawParchmentPlate(GuiGraphics g, int x, int y, int w, int h, int accent,
                                          boolean titleBand) {
        drawParchmentPlate(ink(g), x, y, w, h, accent, titleBand);
    }

    public static void drawParchmentPlate(Ink g, int x, int y, int w, int h, int accent,
                                          boolean titleBand) {
        // Plates under 8 px in either direction draw nothing.
        if (w < 8 || h < 8) return;
        RitualChrome.drawCarvedTile(g, x, y, w, h, accent, false, false);
    }

    private static void drawParchStains(GuiGraphics g, int x, int y, int w, int h, int count) {
        if (w < 6 || h < 6) return;
        long seed = mix(((long) x << 21) ^ ((long) y << 7) ^ ((long) w << 13) ^ h);
        for (int i = 0; i < count; i++) {
            seed = mix(seed + i * -4658895280553007687L);
            int sx = x + 1 + Math.floorMod(seed >>> 1, Math.max(1, w - 2));
            int sy = y + 1 + Math.floorMod(seed >>> 17, Math.max(1, h - 2));
            int sw = 1 + (int) ((seed >>> 33) & 1);
            int sh = 1 + (int) ((seed >>> 41) & 1);
            int color = ((i & 3) == 0) ? PARCH_STAIN : alpha(PARCH_STAIN, 0x55);
            g.m_280509_(sx, sy, sx + sw, sy + sh, color);
        }
    }

    /** Recessed well: a framed dark socket with a top shadow and a lighter lower lip. */
    public static void drawRecessedWell(GuiGraphics g, int x, int y, int w, int h) {
        drawRecessedWell(ink(g), x, y, w, h);
    }

    public static void drawRecessedWell(Ink g, int x, int y, int w, int h) {
        // The frame takes the ring one pixel outside the well, so the full footprint is (w + 2) ×
        // (h + 2). Under 4 px nothing is drawn.
        if (w < 4 || h < 4) return;
        g.fill(x - 1, y - 1, x + w + 1, y, WOUND_EDGE);
        g.fill(x - 1, y + h, x + w + 1, y + h + 1, WOUND_EDGE);
        g.fill(x - 1, y, x, y + h, WOUND_EDGE);
        g.fill(x + w, y, x + w + 1, y + h, WOUND_EDGE);
        g.fill(x, y, x + w, y + h, STONE_DEEP);
        g.fill(x, y, x + w, y + 1, VOID);          // top shadow
        g.fill(x, y + h - 1, x + w, y + h, 0xFF1E1614);
    }

    /** A gem: a diamond body with a darker bottom tip, facet light, ringed if selected. */
    public static void drawGem(GuiGraphics g, int cx, int cy, int r, int color, boolean selected) {
        // The radius is raised to at least 2. Each row is 2 × (r - |dy|) + 1 px wide, so the tip
        // rows are single pixels and the bottom tip is darkened.
        if (r < 2) r = 2;
        int body = selected ? lighten(color, 40) : color;
        for (int dy = -r; dy <= r; dy++) {
            int half = r - Math.abs(dy);
            if (half < 0) continue;
            g.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, dy == r ? darken(body, 50) : body);
        }
        g.m_280509_(cx + 1, cy + 1, cx + 2, cy + 2, darken(body, 60));
        g.m_280509_(cx - 1, cy - 1, cx, cy, lighten(body, 80)); // facet glint
        if (selected) {
            // The selection ring is a diamond two pixels outside the gem.
            int rr = r + 2;
            drawLine(g, cx, cy - rr, cx + rr, cy, alpha(BONE_PALE, 0xCC));
            drawLine(g, cx + rr, cy, cx, cy + rr, alpha(BONE_PALE, 0xCC));
            drawLine(g, cx, cy + rr, cx - rr, cy, alpha(BONE_PALE, 0xCC));
            drawLine(g, cx - rr, cy, cx, cy - rr, alpha(BONE_PALE, 0xCC));
        }
    }

    /** A curved bone corner rising from ({@code x}, {@code y}), optionally mirrored,
     *  with an accent bead at its root. */
    public static void drawBoneCorner(GuiGraphics g, int x, int y, int accent, boolean mirror) {
        // Each pair is the row's offset from x and its width, top row first; the last row lies on
        // y.
        int[][] segs = {{-5, 2}, {-5, 3}, {-4, 3}, {-3, 3}, {-3, 3}, {-2, 3}, {-2, 3}, {-1, 3}, {-1, 3}, {0, 3}};
        for (int row = 0; row < segs.length; row++) {
            int off = segs[row][0];
            int wid = segs[row][1];
            // Mirroring reflects each row about column x, so both versions include x on the bottom
            // row.
            int rx = mirror ? (x - off - wid + 1) : (x + off);
            int ry = y - (segs.length - 1 - row);
            g.m_280509_(rx, ry, rx + wid, ry + 1, BONE_BODY);          // the body
            // The lit pixel is the row's left end and the shade its right end; mirroring swaps
            // them.
            int hx = mirror ? (rx + wid - 1) : rx;
            g.m_280509_(hx, ry, hx + 1, ry + 1, BONE_PALE);            // the lit face
            int sx = mirror ? rx : (rx + wid - 1);
            g.m_280509_(sx, ry, sx + 1, ry + 1, BONE_SHADE);           // the shaded side
        }
        // The root bead.
        int rootX = mirror ? (x - 1) : x;
        g.m_280509_(rootX, y - 1, rootX + 1, y, accent);
    }

    /** A small skull glyph with hollow eye sockets and an {@code accent} pixel between them. */
    public static void drawSkullGlyph(GuiGraphics g, int cx, int y, int accent) {
        // 7 wide × 6 tall, bottom edge at y.
        int x = cx - 3;
        int top = y - 6;
        // Dome.
        g.m_280509_(x + 1, top, x + 6, top + 1, BONE_BODY);
        g.m_280509_(x, top + 1, x + 7, top + 2, BONE_BODY);
        g.m_280509_(x, top + 2, x + 7, top + 3, BONE_BODY);
        // The sockets — two hollow eyes.
        g.m_280509_(x + 1, top + 2, x + 3, top + 3, BONE_HOLLOW);
        g.m_280509_(x + 4, top + 2, x + 6, top + 3, BONE_HOLLOW);
        // The nasal cavity.
        g.m_280509_(x, top + 3, x + 7, top + 4, BONE_BODY);
        g.m_280509_(x + 3, top + 3, x + 4, top + 4, BONE_HOLLOW);
        // Jaw and teeth.
        g.m_280509_(x + 1, top + 4, x + 6, top + 5, BONE_BODY);
        g.m_280509_(x + 1, top + 5, x + 2, top + 6, BONE_BODY);
        g.m_280509_(x + 3, top + 5, x + 4, top + 6, BONE_BODY);
        g.m_280509_(x + 5, top + 5, x + 6, top + 6, BONE_BODY);
        // Highlight on top of the dome.
        g.m_280509_(x + 2, top, x + 5, top + 1, BONE_PALE);
        // The accent between the sockets.
        g.m_280509_(x + 3, top + 2, x + 4, top + 3, accent);
    }

    /**
     * A corked vial: a glass body with a rounded bottom and a narrow neck, seeded
     * grime, a fill of {@code fillColor} with a lit surface row, an optional glow
     * on the surface, and seeded cracks in the glass.
     */
    public static void drawVial(GuiGraphics g, int x, int y, int w, int h,
                                float fillFrac, int fillColor, boolean glow) {
        drawVial(ink(g), x, y, w, h, fillFrac, fillColor, glow);
    }

    public static void drawVial(Ink g, int x, int y, int w, int h,
                                float fillFrac, int fillColor, boolean glow) {
        if (w < 6 || h < 12) return;
        // fillFrac is clamped, so out-of-range values give an empty or a full vial. Under 6 wide
        // or 12 tall nothing is drawn.
        fillFrac = Math.max(0f, Math.min(1f, fillFrac));
        int cx = x + w / 2;
        int corkH = Math.max(2, h / 12);
        int neckH = Math.max(2, h / 10);
        int bodyTop = y + corkH + neckH;
        int bodyBot = y + h;
        int bodyH = bodyBot - bodyTop;
        if (bodyH < 4) return;

        int bodyHalf = Math.max(3, w / 2);
        int neckHalf = Math.max(2, Math.min(bodyHalf - 1, w / 5));   // shoulder offset
        int corner = Math.max(2, Math.min(bodyH / 2, w / 4));        // bottom corner radius
        // Per-row half-width: shoulders widening from the neck, straight sides, and a
        // rounded bottom.
        int[] half = new int[bodyH];
        // Example for w 12, h 48: corkH 4, neckH 4, bodyH 40, bodyHalf 6, neckHalf 2, corner 3.
        // The top rows widen 2, 3, 5 and the bottom rows narrow 6, 5, 3, so the body is widest
        // between them.
        for (int i = 0; i < bodyH; i++) {
            int hw = bodyHalf;
            if (i < corner) {
                float tt = i / (float) corner;
                hw = Math.round(neckHalf + (bodyHalf - neckHalf) * tt);
            }
            int dBot = bodyH - 1 - i;
            if (dBot < corner) {
                int k = corner - dBot;
                // k grows toward the bottom row, so rad shrinks to 0 there and the half-width
                // falls to bodyHalf - corner; the clamp below keeps it at least 1.
                int rad = (int) Math.round(Math.sqrt((double) corner * corner - (double) k * k));
                hw = Math.min(hw, bodyHalf - corner + rad);
            }
            half[i] = Math.max(1, hw);
        }

        // The glass is drawn before the grime, fill and cracks, and each later layer paints over
        // the earlier ones. Grime therefore only shows where no liquid covers it, and the cracks
        // sit on top of everything.
        for (int i = 0; i < bodyH; i++) {
            int yy = bodyTop + i;
            int hw = half[i];
            // Glass body: a dim interior with a dark wall.
            g.fill(cx - hw, yy, cx + hw, yy + 1, STONE_DEEP);
            g.fill(cx - hw, yy, cx - hw + 1, yy + 1, WOUND_EDGE);
            g.fill(cx + hw - 1, yy, cx + hw, yy + 1, WOUND_EDGE);
            if (hw > 2) {
                g.fill(cx - hw + 1, yy, cx - hw + 2, yy + 1, alpha(VOID, 0x55)); // inner shadow
                g.fill(cx + hw - 2, yy, cx + hw - 1, yy + 1, alpha(VOID, 0x55));
            }
        }
        // Seeded grime specks on the glass.
        long grime = mix(((long) x << 11) ^ ((long) y << 5) ^ ((long) w << 3) ^ h);
        for (int i = 0; i < Math.max(3, bodyH / 4); i++) {
            grime = mix(grime + i * -7046029254386353131L);
            int row = Math.floorMod(grime, bodyH);
            // One pixel in from the wall, so a speck lands inside the glass and not on its dark
            // edge; gx spans cx - hw to cx + hw - 1.
            int hw = Math.max(1, half[row] - 1);
            int gx = cx - hw + Math.floorMod(grime >>> 17, Math.max(1, 2 * hw));
            g.fill(gx, bodyTop + row, gx + 1, bodyTop + row + 1, alpha(VOID, 0x77));
        }

        // The fill: a lit surface row, then solid rows with a lit and a shadowed edge.
        int fillRows = Math.round(bodyH * fillFrac);
        // surfRow counts down from the top of the body: with bodyH 40 and fillFrac 0.25, fillRows
        // is 10 and surfRow is 30. At fillFrac 0 surfRow equals bodyH, so the loop below draws
        // nothing.
        int surfRow = bodyH - fillRows; // first filled row, from the top of the body
        for (int i = Math.max(0, surfRow); i < bodyH; i++) {
            int yy = bodyTop + i;
            // The liquid is inset one pixel per side so the wall pixels stay visible.
            int hw = Math.max(1, half[i] - 1);
            if (i == surfRow) {                              // the surface — caught light
                g.fill(cx - hw, yy, cx + hw, yy + 1, lighten(fillColor, 50));
            } else {
                g.fill(cx - hw, yy, cx + hw, yy + 1, fillColor);
                g.fill(cx - hw, yy, cx - hw + 1, yy + 1, alpha(lighten(fillColor, 40), 0x80)); // lit edge
                g.fill(cx + hw - 1, yy, cx + hw, yy + 1, alpha(darken(fillColor, 40), 0xA0));  // shadow edge
            }
        }
        // The glow needs at least one filled row and lies over the lit surface row.
        if (glow && fillRows > 0) { // glow on the surface row
            int i = Math.max(0, surfRow);
            int yy = bodyTop + i;
            int hw = Math.max(1, half[i] - 1);
            g.fill(cx - hw, yy, cx + hw, yy + 1, alpha(WAX_HOT, 0x40));
        }

        // The neck above the body.
        for (int yy = y + corkH; yy < bodyTop; yy++) {
            g.fill(cx - neckHalf, yy, cx + neckHalf, yy + 1, STONE_DEEP);
            g.fill(cx - neckHalf, yy, cx - neckHalf + 1, yy + 1, WOUND_EDGE);
            g.fill(cx + neckHalf - 1, yy, cx + neckHalf, yy + 1, WOUND_EDGE);
        }
        // The liquid rises into the neck when the vial is nearly full.
        if (fillFrac > 0.92f) {
            // Above 0.92 the liquid climbs the neck in proportion: with neckH 4, fillFrac 0.96
            // gives 2 rows and 1.0 fills the whole neck. The loop also stops at the bottom of the
            // cork.
            int rise = Math.round(((fillFrac - 0.92f) / 0.08f) * neckH);
            for (int yy = bodyTop - rise; yy < bodyTop && yy >= y + corkH; yy++) {
                g.fill(cx - neckHalf + 1, yy, cx + neckHalf - 1, yy + 1, fillColor);
            }
        }

        // The cork.
        int corkHalf = neckHalf + 1;
        int corkBody = darken(WAX_COLD, 24);
        g.fill(cx - corkHalf, y, cx + corkHalf, y + corkH, corkBody);
        g.fill(cx - corkHalf, y, cx - corkHalf + 1, y + corkH, WOUND_EDGE);
        g.fill(cx + corkHalf - 1, y, cx + corkHalf, y + corkH, WOUND_EDGE);
        g.fill(cx - corkHalf, y + corkH - 1, cx + corkHalf, y + corkH, WOUND_EDGE); // cup rim
        // The nub sits one row above y, so the vial draws one pixel outside its box at the top.
        g.fill(cx - 1, y - 1, cx + 1, y, corkBody);   // the cork's nub
        g.fill(cx - corkHalf + 1, y + 1, cx, y + 2, alpha(WAX_WARM, 0x55));   // highlight

        // Seeded cracks in the glass, so each vial keeps its own; a tall body gets a second.
        long vsd = mix(((long) x << 19) ^ ((long) y << 9) ^ ((long) w << 5) ^ h);
        int crackAlpha = 0x88;
        RitualChrome.drawCrack(g, cx + bodyHalf - 3 - (int) (vsd & 3), bodyTop + corner,
                Math.max(4, bodyH / 2), true, alpha(WOUND_EDGE, crackAlpha), vsd);
        // A second, fainter crack on the left only when the body is at least 16 rows tall.
        if (bodyH >= 16) {
            RitualChrome.drawCrack(g, cx - bodyHalf + 3, bodyTop + corner + 2,
                    Math.max(3, bodyH / 3), true, alpha(WOUND_EDGE, 0x66), mix(vsd));
        }
    }

    /** A slot tile ({@link #drawSlotTileBase}) plus, when ready, a slowly breathing
     *  accent outline. */
    public static void drawSlotTile(GuiGraphics g, int x, int y, int w, int h, int accent,
                                    float readyFrac, boolean ready) {
        drawSlotTileBase(ink(g), x, y, w, h, accent, readyFrac, ready);
        if (ready) {
            // Phase-offset by position so neighbouring tiles don't breathe in unison.
            float br = HudTheme.breathe(2200f, ((x * 7 + y) & 0xFF) / 255f);
            HudTheme.outline(g, x + 1, y + 1, w - 2, h - 2,
                    alpha(accent, 0x38 + (int) (0x40 * br)));
        }
    }

    /** A slot tile without the breathing outline: body, seeded scratches and specks,
     *  a drain veil while not ready, the chipped edge and corner ticks. */
    public static void drawSlotTileBase(Ink g, int x, int y, int w, int h, int accent,
                                        float readyFrac, boolean ready) {
        if (w < 4 || h < 4) return;
        readyFrac = Math.max(0f, Math.min(1f, readyFrac));
        g.fill(x, y, x + w, y + h, ready ? STONE_RAISED : STONE_FRAME);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, alpha(BONE_BODY, ready ? 0x30 : 0x16));
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, 0x66000000);
        // Seeded scratches: the same marks every frame, different on every tile.
        long sds = mix(((long) x << 21) ^ ((long) y << 7) ^ ((long) w << 13) ^ h);
        for (int i = 0; i < 2; i++) {
            sds = mix(sds + i * -7046029254386353131L);
            int sx = x + 3 + Math.floorMod(sds, Math.max(1, w - 10));
            int sy = y + 3 + Math.floorMod(sds >>> 17, Math.max(1, h - 10));
            int len = 3 + (int) ((sds >>> 33) % 5);
            RitualChrome.scratchLine(g, sx, sy, sx + len, sy + len / 2, alpha(BONE_BODY, 0x14), sds);
        }
        // Seeded specks, scaled with the tile's area.
        int specks = Math.max(2, (w * h) / 600);
        for (int i = 0; i < specks; i++) {
            sds = mix(sds + i * -4658895280553007687L);
            int px = x + 2 + Math.floorMod(sds, Math.max(1, w - 4));
            int py = y + 2 + Math.floorMod(sds >>> 19, Math.max(1, h - 4));
            g.fill(px, py, px + 1, py + 1, (i & 1) == 0 ? alpha(BONE_BODY, 0x10) : 0x30000000);
        }
        // A faint crack near the top on larger tiles.
        if (w >= 24 && h >= 24) {
            RitualChrome.drawCrack(g, x + 5 + Math.floorMod(sds, Math.max(1, w - 14)), y + 4,
                    3 + (int) ((sds >>> 11) % Math.max(1, h / 3)), true,
                    alpha(BONE_BODY, 0x12), sds);
        }
        // Drain veil: darkens the part not yet charged, with a bright line at its top.
        if (!ready && readyFrac < 0.999f) {
            // The veil covers the bottom part of the inner area and shrinks downward as readyFrac
            // rises: h 34 and readyFrac 0.25 give veilH round(0.75 × 32) = 24. It is skipped once
            // ready or at 0.999 and above.
            int veilH = Math.round((1f - readyFrac) * (h - 2));
            if (veilH > 0) {
                g.fill(x + 1, y + h - 1 - veilH, x + w - 1, y + h - 1, alpha(VOID, 0x9E));
                int sy = y + h - 1 - veilH;
                g.fill(x + 1, sy, x + w - 1, sy + 1, alpha(BLOOD_WET, 0xCC));
            }
        }
        // Drawn after the veil so the chipped edge stays on top of it.
        RitualChrome.chippedRect(g, x, y, w, h, WOUND_EDGE, ready ? STONE_RAISED : STONE_FRAME);
        // Corner ticks: accent when ready, dim bone otherwise.
        int tc = ready ? accent : alpha(BONE_BODY, 96);
        cornerTick(g, x + 1, y + 1, tc, false, false);
        cornerTick(g, x + w - 2, y + 1, tc, true, false);
        cornerTick(g, x + 1, y + h - 2, tc, false, true);
        cornerTick(g, x + w - 2, y + h - 2, tc, true, true);
    }

    /** A character map scaled to {@code w × h}, one char per cell: {@code *} pale,
     *  {@code +} accent, {@code -} shade, {@code .} hollow, space skipped, any other
     *  char bone body. */
    public static void drawBoneMap(GuiGraphics g, int x, int y, int w, int h, String[] map,
                                   int cols, int accent) {
        drawBoneMap(ink(g), x, y, w, h, map, cols, accent);
    }

    public static void drawBoneMap(Ink g, int x, int y, int w, int h, String[] map,
                                   int cols, int accent) {
        if (map.length == 0 || cols <= 0) return;
        int rows = map.length;
        float sx = (float) w / cols;
        float sy = (float) h / rows;
        for (int r = 0; r < rows; r++) {
            String row = map[r];
            // Cell edges are rounded from the scaled position, so neighbouring cells share edges
            // and tile w × h without gaps: with w 20 and 6 columns the cells span 0..3, 3..7,
            // 7..10 and so on.
            int y0 = y + Math.round(r * sy);
            int y1 = y + Math.round((r + 1) * sy);
            // When a cell scales below one pixel it is forced to 1 px, and neighbouring cells then
            // overlap.
            if (y1 <= y0) y1 = y0 + 1;
            // Characters past cols are ignored, and a short row leaves its remaining cells empty.
            int rc = Math.min(cols, row.length());
            for (int c = 0; c < rc; c++) {
                char ch = row.charAt(c);
                if (ch == ' ') continue;
                int color = switch (ch) {
                    case '+' -> accent;
                    case '-' -> BONE_SHADE;
                    case '*' -> BONE_PALE;
                    case '.' -> BONE_HOLLOW;
                    default -> BONE_BODY;
                };
                int x0 = x + Math.round(c * sx);
                int x1 = x + Math.round((c + 1) * sx);
                if (x1 <= x0) x1 = x0 + 1;
                g.fill(x0, y0, x1, y1, color);
            }
        }
    }

    /** A 1px outline. */
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w < 1 || h < 1) return;
        // The top and bottom rows span the full width and the sides leave out the corner rows, so
        // no pixel is drawn twice and a translucent colour stays even.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Three pixels forming an L: the corner and one neighbour each way, pointing into the tile.
     * The right and bottom flags turn the neighbours left and up.
     */
    private static void cornerTick(Ink g, int x, int y, int color, boolean right, boolean bottom) {
        int hx = right ? -1 : 1;
        int vy = bottom ? -1 : 1;
        g.fill(x, y, x + 1, y + 1, color);
        g.fill(x + hx, y, x + hx + 1, y + 1, color);
        g.fill(x, y + vy, x + 1, y + vy + 1, color);
    }

    public static int alpha(int rgb, int alpha) {
        // Only the low 8 bits of alpha are used and the input's RGB is kept: alpha(WOUND_EDGE, 76)
        // is 0x4C1A0608.
        return (alpha & 0xFF) << 24 | (rgb & 0x00FFFFFF);
    }

    /**
     * Adds amount to each colour channel, capped at 255, and keeps alpha: lighten(BLOOD_WET, 45)
     * is 0xFFED5545.
     */
    public static int lighten(int rgb, int amount) {
        int a = (rgb >> 24) & 0xFF;
        int r = Math.min(255, ((rgb >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((rgb >> 8) & 0xFF) + amount);
        int b = Math.min(255, (rgb & 0xFF) + amount);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Subtracts amount from each colour channel, floored at 0, and keeps alpha.
     */
    public static int darken(int rgb, int amount) {
        int a = (rgb >> 24) & 0xFF;
        int r = Math.max(0, ((rgb >> 16) & 0xFF) - amount);
        int g = Math.max(0, ((rgb >> 8) & 0xFF) - amount);
        int b = Math.max(0, (rgb & 0xFF) - amount);
        return a << 24 | r << 16 | g << 8 | b;
    }

    public static int lerpColor(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int aA = (a >> 24) & 0xFF, rA = (a >> 16) & 0xFF, gA = (a >> 8) & 0xFF, bA = a & 0xFF;
        int aB = (b >> 24) & 0xFF, rB = (b >> 16) & 0xFF, gB = (b >> 8) & 0xFF, bB = b & 0xFF;
        // Channels are truncated, not rounded: mixing 0xFF000000 and BLOOD_WET at 0.5 gives
        // 0xFF60140C. t is clamped to 0..1 first.
        int aM = (int) (aA + (aB - aA) * t);
        int rM = (int) (rA + (rB - rA) * t);
        int gM = (int) (gA + (gB - gA) * t);
        int bM = (int) (bA + (bB - bA) * t);
        return aM << 24 | rM << 16 | gM << 8 | bM;
    }

    /** 1px Bresenham line into the GuiGraphics. */
    public static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        int x = x0, y = y0;
        // Both ends are plotted; the counter bounds the loop at dx + dy + 4 plots.
        int max = dx + dy + 4;
        while (max-- > 0) {
            g.m_280509_(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    /**
     * SplitMix64 finalizer for deterministic pseudo-random placement.
     */
    public static long mix(long s) {
        s ^= (s >>> 30);
        s *= -4658895280553007687L;
        s ^= (s >>> 27);
        s *= -7723592293110705685L;
        s ^= (s >>> 31);
        return s;
    }
}
