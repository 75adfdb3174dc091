package net.drarerix.sensoryabyss.client.gui.hub;

import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Grimdark drawing primitives for the hub and its stations: seeded hand-drawn geometry,
 * weathered carved tiles, blood drips, rune strips, sigils, and the watching eye. Everything is
 * deterministic (seeded from its own rect) so the hand-drawn look never shimmers between frames.
 *
 * Most primitives draw through the small {@link Ink} target; the {@code GuiGraphics} overloads
 * are thin adapters onto it, so the logic exists once.
 */
@OnlyIn(Dist.CLIENT)
public final class RitualChrome {

    /**
     * Static helpers only; never instantiated.
     */
    private RitualChrome() {}

    /** Monotonic milliseconds from {@link Util#m_137550_}. */
    public static long now() {
        return Util.m_137550_();
    }

    /** 0..1 sinusoidal pulse of period {@code periodMs}; {@code phase} offsets alternates out of lockstep. */
    public static float pulse(float periodMs, float phase) {
        // periodMs must be at least 1: the cast truncates, and a zero divisor makes the modulo
        // throw. t is the 0..1 position within the current period.
        double t = (double) (now() % (long) periodMs) / periodMs;
        // Phase is measured in whole periods, so a phase of 0.5 puts a second element exactly
        // opposite this one.
        return (float) (0.5 + 0.5 * Math.sin((t + phase) * Math.PI * 2.0));
    }

    /** Seed = the rect itself, mixed into an avalanche hash so near-neighbor rects decorrelate. */
    public static long seed(int x, int y, int w, int h) {
        // Each int widens to long before its multiply, and the products wrap on overflow as a hash
        // should. Each coordinate has its own multiplier, so swapping x and y, or w and h, gives a
        // different seed.
        long s = x * 0x9E3779B97F4A7C15L ^ y * 0xBF58476D1CE4E5B9L ^ w * 0x94D049BB133111EBL ^ h * 1940066631742458893L;
        return mix(s);
    }

    /** SplitMix64 finalizer: one deterministic, well-diffused word out, no shared state. */
    public static long mix(long s) {
        s ^= s >>> 30;
        s *= 0xBF58476D1CE4E5B9L;
        s ^= s >>> 27;
        s *= 0x94D049BB133111EBL;
        s ^= s >>> 31;
        return s;
    }

    /**
     * Seeded integer draw: the same seed, lane and bound always give the same value, which is what
     * keeps each primitive steady from frame to frame.
     */
    private static int rnd(long seed, int lane, int bound) {
        // A zero or negative bound returns 0 instead of dividing by zero; callers still wrap
        // computed bounds in Math.max(1, ...) so a tiny rect keeps its offsets at 0.
        if (bound <= 0) return 0;
        // The unsigned shift leaves a non-negative value, so the result always lies in 0..bound-1;
        // e.g. bound 12 gives 0..11. Each lane is an independent draw from the same seed, which is
        // why callers keep separate lane ranges (such as i, 7000+i and 9000+i) for separate
        // features.
        return (int) ((mix(seed + lane * 0x9E3779B97F4A7C15L) >>> 8) % bound);
    }

    // === Hand-drawn line: pixel-stepped Bresenham ===

    /** Clean Bresenham plus three hand-drawn cheats: 1px wobble, gaps, ink that drifts off the line. */
    public static void scratchLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color, long sd) {
        // This adapts g's m_280509_ to the Ink target. Every GuiGraphics overload below does the
        // same, so the drawing logic lives only in the Ink versions.
        scratchLine((Ink) g::m_280509_, x0, y0, x1, y1, color, sd);
    }

    public static void scratchLine(Ink g, int x0, int y0, int x1, int y1, int color, long sd) {
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        boolean horiz = dx >= dy;
        int err = dx - dy, x = x0, y = y0, i = 0;
        int faint = HubTheme.alpha(color, 70 + 8);
        // The error-term walk reaches the endpoint in at most dx + dy steps, so the endpoint break
        // always ends the line and the cap only bounds the loop. i counts steps, so each pixel
        // gets its own roll.
        for (int max = dx + dy + 4; max-- > 0; i++) {
            // roll spans 0..11: 0-2 wobble (3 in 12), 4 leaves a gap, 5 adds a faint side fleck,
            // and the rest draw plainly.
            int roll = rnd(sd, i * 3, 12);
            int ox = 0, oy = 0;
            if (roll < 3) { // 1px wobble across the line
                // Rolls 0 and 2 both push +1, so the wobble leans to one side two times out of
                // three.
                if (horiz) oy = roll == 1 ? -1 : 1;
                else ox = roll == 1 ? -1 : 1;
            }
            if (roll != 4) g.fill(x + ox, y + oy, x + ox + 1, y + oy + 1, color); // roll==4: faded pixel
            if (roll == 5) { // roll==5: paint spatters off to one side
                if (horiz) g.fill(x, y + 1, x + 1, y + 2, faint);
                else g.fill(x + 1, y, x + 2, y + 1, faint);
            }
            // This is checked after drawing, so the endpoint is painted too and a zero-length line
            // still yields one pixel.
            if (x == x1 && y == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x += sx; }
            if (e2 < dx) { err += dx; y += sy; }
        }
    }

    /** Rough circle for rings/rune compasses: perimeter wavers, some points drop out, some ink drifts. */
    public static void roughCircle(GuiGraphics g, int cx, int cy, int r, int color, long sd) {
        roughCircle((Ink) g::m_280509_, cx, cy, r, color, sd);
    }

    public static void roughCircle(Ink g, int cx, int cy, int r, int color, long sd) {
        // For example, r 10 gives 50 sample points; small circles keep at least 24.
        int segs = Math.max(24, r * 5), faint = HubTheme.alpha(color, 70);
        for (int i = 0; i < segs; i++) {
            double a = Math.PI * 2 * i / segs;
            // i / 3 makes three neighbouring points share one radius offset, so the rim wavers in
            // runs rather than as pixel noise; 0 pulls in and 4 pushes out.
            int wob = rnd(sd, i / 3, 5);
            int rr = r + (wob == 0 ? -1 : wob == 4 ? 1 : 0);
            // The wobble roll comes first and uses its own lanes, so dropping a point (about 1 in
            // 11) does not shift the other points' draws.
            if (rnd(sd, 7000 + i, 11) == 0) continue;
            int px = cx + (int) Math.round(Math.cos(a) * rr), py = cy + (int) Math.round(Math.sin(a) * rr);
            g.fill(px, py, px + 1, py + 1, color);
            if (rnd(sd, 9000 + i, 9) == 0) g.fill(px, py + 1, px + 1, py + 2, faint);
        }
    }

    // === Cracks ===

    /** A hairline with drift; it may fork faintly at its midpoint. */
    public static void drawCrack(GuiGraphics g, int x, int y, int len, boolean vertical, int color, long sd) {
        drawCrack((Ink) g::m_280509_, x, y, len, vertical, color, sd);
    }

    public static void drawCrack(Ink g, int x, int y, int len, boolean vertical, int color, long sd) {
        int px = x, py = y, faint = HubTheme.alpha(color, 88);
        for (int i = 0; i < len; i++) {
            g.fill(px, py, px + 1, py + 1, i % 3 == 2 ? faint : color);
            // drift is -2..2 and only the extremes step sideways, so 2 pixels in 5 jog by one.
            int drift = rnd(sd, i, 5) - 2;
            if (vertical) { py++; px += drift == 2 ? 1 : drift == -2 ? -1 : 0; }
            else { px++; py += drift == 2 ? 1 : drift == -2 ? -1 : 0; }
            // The fork is decided once per seed (lane 999), at the midpoint. It runs len/4 pixels,
            // so cracks shorter than 4 never show one.
            if (i == len / 2 && rnd(sd, 999, 2) == 0) { // the fork
                int fx = px, fy = py;
                for (int j = 1; j <= len / 4; j++) {
                    if (vertical) { fy++; fx += rnd(sd, 200 + j, 2) == 0 ? -1 : 1; }
                    else { fx++; fy += rnd(sd, 200 + j, 2) == 0 ? -1 : 1; }
                    g.fill(fx, fy, fx + 1, fy + 1, faint);
                }
            }
        }
    }

    // === Frames ===

    /** The large modal frame: drop shadow, weathered slab, a DOUBLE black frame around a chipped keyline, an accent rule with blood drips, cracks, corner plates, a rune strip and thorn vines. */
    public static void drawGrandFrame(GuiGraphics g, int x, int y, int w, int h, int accent) {
        drawGrandFrame((Ink) g::m_280509_, x, y, w, h, accent);
    }

    /**
     * Each step paints over the ones before it, so the order below is the layering. The shadow is
     * offset 3px, so only a band on the right and bottom shows past the slab, and the vignette
     * comes last to shade everything.
     */
    public static void drawGrandFrame(Ink g, int x, int y, int w, int h, int accent) {
        // Grounding shadow.
        g.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x66000000);
        // The slab, its patina grain, then stains.
        g.fill(x, y, x + w, y + h, 0xEE060606);
        HubTheme.drawPatina(g, x + 2, y + 2, w - 4, h - 4);
        // The stain count scales with size: a 400x300 frame gets 19, while any frame with w+h
        // under 468 gets 12.
        HubTheme.drawStains(g, x, y, w, h, Math.max(12, (w + h) / 36));
        // DOUBLE black frame.
        rect(g, x, y, w, h, 0xFF000000);
        rect(g, x + 1, y + 1, w - 2, h - 2, 0xFF000000);
        // The inner keyline: a dulled, chipped rule.
        chippedRect(g, x + 3, y + 3, w - 6, h - 6, HubTheme.alpha(0xFF8E8E8E, 82), 0xEE060606);
        // The top rule in the accent, with a few brighter swells, a faint underline and
        // blood dripping from it.
        long sd = seed(x, y, w, h);
        g.fill(x + 6, y + 5, x + w - 6, y + 6, accent);
        // For example, w 330 gives 3 swells and w 440 gives 4.
        int swells = Math.max(3, w / 110);
        for (int i = 0; i < swells; i++) {
            // Swells start between x+10 and x+w-35 and are 6..23px wide, so they always end by
            // x+w-12, within the accent rule.
            int swX = x + 10 + rnd(sd, 30 + i * 2, Math.max(1, w - 44));
            int swW = 6 + rnd(sd, 31 + i * 2, 18);
            g.fill(swX, y + 6, swX + swW, y + 7, HubTheme.alpha(accent, 156));
        }
        g.fill(x + 14, y + 7, x + w - 14, y + 8, HubTheme.alpha(accent, 80));
        // With maxLen 9, drips are 2..8px long, plus up to 4px of dark end and clot below them.
        drawBloodDrips(g, x + 10, y + 6, w - 20, 9, sd, accent);
        // Cracks, bottom rail, corner plates and the rune strip.
        drawCrack(g, x + 15, y + 9, 7 + rnd(sd, 51, 6), false, HubTheme.alpha(0xFF6E6868, 46), sd);
        // Each crack gets its own seed (sd, mix(sd), mix(sd + 1)) so their drift patterns differ.
        drawCrack(g, x + w - 18, y + 17, 6 + rnd(sd, 52, 5), true, HubTheme.alpha(0xFF6E6868, 42), mix(sd));
        drawCrack(g, x + 12, y + h - 16, 5 + rnd(sd, 53, 5), false, HubTheme.alpha(0xFF6E6868, 38), mix(sd + 1));
        g.fill(x + 10, y + h - 6, x + w - 10, y + h - 5, HubTheme.alpha(accent, 102));
        int ps = 11;
        drawCornerPlate(g, x + 3, y + 3, ps, accent, false, false);
        drawCornerPlate(g, x + w - 3 - ps, y + 3, ps, accent, true, false);
        drawCornerPlate(g, x + 3, y + h - 3 - ps, ps, accent, false, true);
        drawCornerPlate(g, x + w - 3 - ps, y + h - 3 - ps, ps, accent, true, true);
        int runeW = Math.min(w / 3, 120);
        // The strip is seeded from the bottom edge rather than sd, so its runes do not follow the
        // top rule's draws.
        drawRuneStrip(g, x + (w - runeW) / 2, y + h - 13, runeW, seed(x, y + h, w, h), HubTheme.alpha(0xFF6E6868, 60));
        // Two thin thorn vines run inward from the bottom corners toward the rune strip,
        // only when there is room for them.
        int tendril = Math.max(0, Math.min(w / 6, (w - runeW) / 2 - 26));
        // For example, w 300 gives runeW 100 and room (300-100)/2-26 = 74, capped at w/6 = 50, so
        // both vines are drawn; narrow frames skip them.
        if (tendril > 16) {
            int vineC = HubTheme.alpha(0xFF6E6868, 46);
            drawThornVine(g, x + 17, y + h - 10, tendril, false, vineC, sd);
            // Both vines run rightward. The right one starts tendril px before x+w-17 so it ends
            // there, mirroring the left one's inset.
            drawThornVine(g, x + w - 17 - tendril, y + h - 10, tendril, false, vineC, mix(sd + 9));
        }
        // Vignette (edge shadow).
        HubTheme.drawVignette(g, x + 2, y + 2, w - 4, h - 4);
    }

    /** A dull corner plate: a black notch in the outer corner, two glint pips on the far edges, a small cross with ONE point of accent at its center. */
    public static void drawCornerPlate(GuiGraphics g, int x, int y, int size, int accent, boolean right, boolean bottom) {
        drawCornerPlate((Ink) g::m_280509_, x, y, size, accent, right, bottom);
    }

    public static void drawCornerPlate(Ink g, int x, int y, int size, int accent, boolean right, boolean bottom) {
        // Flat disc, outlined, with dull glint marks.
        int disc = 0xFF131313, point = 0xFF1E1E1E, glint = 0xFF8E8E8E;
        g.fill(x, y, x + size, y + size, disc);
        rect(g, x, y, size, size, point);
        // The black notch takes the 3x3 outer corner chosen by right and bottom.
        int nx = right ? x + size - 3 : x, ny = bottom ? y + size - 3 : y;
        g.fill(nx, ny, nx + 3, ny + 3, 0xFF000000);
        int farX = right ? x + 1 : x + size - 2, farY = bottom ? y + 1 : y + size - 2;
        g.fill(farX, ny + (bottom ? 1 : 0), farX + 1, ny + (bottom ? 2 : 1) + (bottom ? 0 : 1), glint);
        g.fill(nx + (right ? 1 : 0), farY, nx + (right ? 2 : 1) + (right ? 0 : 1), farY + 1, glint);
        // The dull cross around the accent center.
        int cx = x + size / 2, cy = y + size / 2;
        // The cross arms sit 2px out, leaving a 1px gap around the accent centre.
        g.fill(cx - 2, cy, cx - 1, cy + 1, glint);
        g.fill(cx + 2, cy, cx + 3, cy + 1, glint);
        g.fill(cx, cy - 2, cx + 1, cy - 1, glint);
        g.fill(cx, cy + 2, cx + 1, cy + 3, glint);
        g.fill(cx, cy, cx + 1, cy + 1, accent);
    }

    /** A 1-px rectangle outline. */
    public static void rect(GuiGraphics g, int x, int y, int w, int h, int color) {
        rect((Ink) g::m_280509_, x, y, w, h, color);
    }

    public static void rect(Ink g, int x, int y, int w, int h, int color) {
        // The side columns skip the corner rows, so each outline pixel is painted once and
        // translucent colours do not darken at the corners. With w or h below 2 the opposite edges
        // coincide.
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A 1px rectangle outline with a few chips painted over in {@code bodyColor},
     * short overshoots past the corners, and faint flecks just inside the line. */
    public static void chippedRect(GuiGraphics g, int x, int y, int w, int h, int color, int bodyColor) {
        chippedRect((Ink) g::m_280509_, x, y, w, h, color, bodyColor);
    }

    public static void chippedRect(Ink g, int x, int y, int w, int h, int color, int bodyColor) {
        // Deterministic chips: positions derived from the rect's own coordinates (no
        // shared RNG state), a few px each so the damage reads as WEAR not as broken panel.
        rect(g, x, y, w, h, color);
        long s = seed(x, y, w, h);
        // For example, a 120x60 rect gets (120+60)/30 = 6 chips, and small rects still get 4.
        int chips = Math.max(4, (w + h) / 30);
        for (int i = 0; i < chips; i++) {
            int side = rnd(s, i * 4, 4), len = 1 + rnd(s, i * 4 + 1, 2);
            switch (side) {
                // Chips start 3px in from the corners and span w-6 (or h-6), so the corners stay
                // intact. They are painted in bodyColor, which must match the fill under the line
                // for a chip to read as a gap.
                case 0 -> { int cx = x + 3 + rnd(s, i * 4 + 2, Math.max(1, w - 6)); g.fill(cx, y, cx + len, y + 1, bodyColor); }
                case 1 -> { int cx = x + 3 + rnd(s, i * 4 + 2, Math.max(1, w - 6)); g.fill(cx, y + h - 1, cx + len, y + h, bodyColor); }
                case 2 -> { int cy = y + 3 + rnd(s, i * 4 + 2, Math.max(1, h - 6)); g.fill(x, cy, x + 1, cy + len, bodyColor); }
                default -> { int cy = y + 3 + rnd(s, i * 4 + 2, Math.max(1, h - 6)); g.fill(x + w - 1, cy, x + w, cy + len, bodyColor); }
            }
        }
        // Chip-overs: short marks OUTSIDE the frame, where the line overshoots a corner.
        int over = HubTheme.alpha(color, 102);
        int oLen = 1 + rnd(s, 101, 3);
        // Each corner overshoots in its own direction: top-left goes leftward, bottom-right
        // rightward, top-right upward and bottom-left downward.
        g.fill(x - oLen, y, x, y + 1, over);
        oLen = 1 + rnd(s, 102, 3);
        g.fill(x + w, y + h - 1, x + w + oLen, y + h, over);
        oLen = 1 + rnd(s, 103, 2);
        g.fill(x + w - 1, y - oLen, x + w, y, over);
        oLen = 1 + rnd(s, 104, 2);
        g.fill(x, y + h, x + 1, y + h + oLen, over);
        // Chip-lets: faint single pixels just INSIDE the frame line along the sides.
        int faint = HubTheme.alpha(color, 68);
        int fracs = Math.max(2, (w + h) / 70);
        for (int i = 0; i < fracs; i++) {
            int side = rnd(s, 300 + i * 3, 4);
            switch (side) {
                // Flecks sit one pixel inside the line and 4px clear of the corners.
                case 0 -> { int fx = x + 4 + rnd(s, 301 + i * 3, Math.max(1, w - 8)); g.fill(fx, y + 1, fx + 1, y + 2, faint); }
                case 1 -> { int fx = x + 4 + rnd(s, 301 + i * 3, Math.max(1, w - 8)); g.fill(fx, y + h - 2, fx + 1, y + h - 1, faint); }
                case 2 -> { int fy = y + 4 + rnd(s, 301 + i * 3, Math.max(1, h - 8)); g.fill(x + 1, fy, x + 2, fy + 1, faint); }
                default -> { int fy = y + 4 + rnd(s, 301 + i * 3, Math.max(1, h - 8)); g.fill(x + w - 2, fy, x + w - 1, fy + 1, faint); }
            }
        }
    }

    // === Runes ===

    /** A strip of nonsense runes, one every 6px. */
    public static void drawRuneStrip(GuiGraphics g, int x, int y, int w, long seed, int color) {
        drawRuneStrip((Ink) g::m_280509_, x, y, w, seed, color);
    }

    public static void drawRuneStrip(Ink g, int x, int y, int w, long seed, int color) {
        // Each rune is 5px wide in a 6px cell, so a strip narrower than 6px draws nothing.
        int cells = w / 6;
        for (int i = 0; i < cells; i++) drawRune(g, x + i * 6, y, mix(seed + i * -6752110988234923001L), color);
    }

    /** One 5x7 rune from seeded brush marks. */
    public static void drawRune(GuiGraphics g, int x, int y, long s, int color) {
        drawRune((Ink) g::m_280509_, x, y, s, color);
    }

    public static void drawRune(Ink g, int x, int y, long s, int color) {
        g.fill(x + 2, y, x + 3, y + 7, color); // the stroke it all hangs on
        if ((s & 1) != 0) HubTheme.drawLine(g, x, y + 1, x + 2, y + 3, color);
        if ((s & 2) != 0) HubTheme.drawLine(g, x + 2, y + 3, x + 4, y + 1, color);
        if ((s & 4) != 0) HubTheme.drawLine(g, x, y + 6, x + 2, y + 4, color);
        if ((s & 8) != 0) HubTheme.drawLine(g, x + 2, y + 4, x + 4, y + 6, color);
        if ((s & 0x10) != 0) g.fill(x, y + 3, x + 5, y + 4, color);
        if ((s & 0x20) != 0) g.fill(x + 1, y, x + 4, y + 1, color);
        // The dot shows only when neither the crossbar (0x10) nor the top cap (0x20) is set. Only
        // the low seven bits of s affect the rune.
        if ((s & 0x40) != 0 && (s & 0x30) == 0) g.fill(x + 4, y + 2, x + 5, y + 3, color); // idle barb/dot
    }

    // === Blood ===

    /** Drips hanging from a line at {@code y}: 2-4 runs with dark ends and clots. */
    public static void drawBloodDrips(GuiGraphics g, int x, int y, int w, int maxLen, long seed, int color) {
        drawBloodDrips((Ink) g::m_280509_, x, y, w, maxLen, seed, color);
    }

    public static void drawBloodDrips(Ink g, int x, int y, int w, int maxLen, long seed, int color) {
        // Narrower lines get no drips at all.
        if (w < 24) return;
        int drips = 2 + rnd(seed, 99, 3);
        for (int i = 0; i < drips; i++) {
            // Drips land between x+4 and x+w-5. Lengths run 2..maxLen-1, and any maxLen of 3 or
            // less gives exactly 2.
            int dx = x + 4 + rnd(seed, i * 3, Math.max(1, w - 8)), len = 2 + rnd(seed, i * 3 + 1, Math.max(1, maxLen - 2));
            g.fill(dx, y, dx + 1, y + len, HubTheme.alpha(color, 184));
            g.fill(dx, y + len, dx + 1, y + len + 2, HubTheme.alpha(color, 88)); // wet dark end
            // The clot may widen one pixel to the left.
            g.fill(dx - rnd(seed, i * 3 + 2, 2), y + len + 2, dx + 1, y + len + 4, HubTheme.alpha(AbyssPalette.mix(color, 0xFFC02818, 0.4f), 216));
        }
    }

    // === Props ===

    /**
     * A wax seal: a blob-disc (roughly circular with ragged edges) with a facet shadow on
     * the lower-right, an inner rim, an inverted triangle of {@code accent} inside,
     * and a small highlight at the upper-left.
     */
    public static void drawWaxSeal(GuiGraphics g, int cx, int cy, int r, int wax, int accent) {
        drawWaxSeal((Ink) g::m_280509_, cx, cy, r, wax, accent);
    }

    public static void drawWaxSeal(Ink g, int cx, int cy, int r, int wax, int accent) {
        long s = seed(cx, cy, r, 7);
        int dark = AbyssPalette.scale(wax, 0.55f);
        for (int dy = -r; dy <= r; dy++) { // the blob: roughly circular, ragged edges
            int half = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            // Each row's half-width jitters by -1..1. Rows that end at 0 or less are skipped, so
            // the top and bottom edges can look bitten.
            half += rnd(s, dy + 64, 3) - 1;
            if (half > 0) g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, wax);
        }
        for (int i = 0; i < 24; i++) { // arc 1: shadow facet on the lower-right
            // Angles run from 0.05π to just under 0.5π. Because screen y points down, cos and sin
            // are both positive there, which puts the arc in the lower-right quadrant.
            double a = Math.PI * (0.05 + 0.45 * i / 24.0);
            int px = cx + (int) Math.round(Math.cos(a) * (r - 1)), py = cy + (int) Math.round(Math.sin(a) * (r - 1));
            g.fill(px, py, px + 1, py + 1, dark);
        }
        // The radius never drops below 3, so the rim stays a ring on tiny seals.
        int ir = Math.max(3, r - 4); // arc 2: inner rim
        int segs = Math.max(16, ir * 5);
        for (int i = 0; i < segs; i++) {
            double a = Math.PI * 2 * i / segs;
            int px = cx + (int) Math.round(Math.cos(a) * ir), py = cy + (int) Math.round(Math.sin(a) * ir);
            g.fill(px, py, px + 1, py + 1, dark);
        }
        // 0.87 approximates √3/2, which puts the three corners 120° apart on a circle of radius
        // tr. The single corner lies below centre because screen y grows downward, which inverts
        // the triangle.
        int tr = Math.max(2, ir - 2), ax = cx, ay = cy + tr, bx = cx - (int) (tr * 0.87), by = cy - tr / 2, ex = cx + (int) (tr * 0.87), ey = cy - tr / 2;
        HubTheme.drawLine(g, ax, ay, bx, by, accent);
        HubTheme.drawLine(g, bx, by, ex, ey, accent);
        HubTheme.drawLine(g, ex, ey, ax, ay, accent);
        int hx = cx - r / 2, hy = cy - r / 2;
        g.fill(hx, hy, hx + 2, hy + 1, AbyssPalette.mix(wax, 0xFFA8A0A0, 0.45f));
    }

    /**
     * A drip candle: ragged body with a shadowed right edge, seeded drips, a puddled foot,
     * and a flame that flickers on {@link #now()} with a soft pulsing glow.
     */
    public static void drawCandle(GuiGraphics g, int cx, int baseY, int bodyH, long sd) {
        drawCandle((Ink) g::m_280509_, cx, baseY, bodyH, sd);
    }

    public static void drawCandle(Ink g, int cx, int baseY, int bodyH, long sd) {
        // The body covers rows topY..baseY-1, exactly bodyH rows. A bodyH of 0 or less draws no
        // body, but the wick and flame still draw.
        int topY = baseY - bodyH;
        int wax = AbyssPalette.mix(0xFF6E6868, 0xFF6E4A22, 0.35f);
        int waxDark = AbyssPalette.scale(wax, 0.6f);
        // Body: ragged edges, shaded down the right side.
        for (int yy = topY; yy < baseY; yy++) {
            int lane = yy - topY;
            // Each edge juts one extra pixel 1 time in 4. r is exclusive, so the shadow at r-1 is
            // the body's last column.
            int l = cx - 2 - (rnd(sd, lane * 2, 4) == 0 ? 1 : 0);
            int r = cx + 2 + (rnd(sd, lane * 2 + 1, 4) == 0 ? 1 : 0);
            g.fill(l, yy, r, yy + 1, wax);
            g.fill(r - 1, yy, r, yy + 1, waxDark); // shadow runnel down the right side
        }
        g.fill(cx - 2, topY, cx + 2, topY + 1, AbyssPalette.mix(wax, 0xFFA8A0A0, 0.3f));
        // The slow drips: one down the left side, a darker one on the right.
        int sagX = rnd(sd, 5, 2) == 0 ? cx - 2 : cx + 1;
        g.fill(sagX, topY + 1, sagX + 1, topY + 2, AbyssPalette.mix(wax, 0xFFA8A0A0, 0.22f));
        // For example, bodyH 12 gives a left drip of 2..7px and a right drip of 1..4px.
        int dripL = 2 + rnd(sd, 1, Math.max(2, bodyH / 2)), dripR = 1 + rnd(sd, 2, Math.max(2, bodyH / 3));
        g.fill(cx - 3, topY + 1, cx - 2, topY + 1 + dripL, wax);
        g.fill(cx - 3, topY + dripL, cx - 2, topY + dripL + 1, AbyssPalette.mix(wax, 0xFFA8A0A0, 0.2f));
        g.fill(cx + 2, topY + 2, cx + 3, topY + 2 + dripR, waxDark);
        // Half the candles also get a long faint runnel from the drip's end down to the foot.
        if (rnd(sd, 6, 2) == 0) g.fill(cx - 4, topY + dripL - 1, cx - 3, baseY, HubTheme.alpha(waxDark, 154));
        // Puddle: uneven halo around the foot, smeared to one side.
        int spL = 3 + rnd(sd, 8, 3), spR = 3 + rnd(sd, 9, 3);
        // The puddle reaches 3..5px each side of cx, and its lower row is trimmed unevenly at both
        // ends.
        g.fill(cx - spL, baseY - 1, cx + spR, baseY, waxDark);
        g.fill(cx - spL + 1, baseY, cx + spR - rnd(sd, 10, 2), baseY + 1, HubTheme.alpha(waxDark, 150));
        g.fill(cx - spL - rnd(sd, 11, 2), baseY, cx - spL + 1, baseY + 1, HubTheme.alpha(waxDark, 94));
        // The flame: re-seeded every 90 ms (height and sway); reads frozen between steps.
        g.fill(cx, topY - 2, cx + 1, topY, 0xFF0A0806); // blackened wick
        // The flame advances one step per 90 ms. Adding sd puts candles with different seeds on
        // different flame steps.
        long t = now() / 90 + sd;
        // The flame is 3..5 tall. One bit changes every step; the other comes from t >> 1, which
        // holds for two steps (180 ms).
        int flameH = 3 + (int) (mix(t) & 1) + (int) (mix(t >> 1) & 1);
        int sway = (int) Math.floorMod(mix(t + 7), 3L) - 1;
        int fx = cx + sway, fTop = topY - 2 - flameH;
        // The halo alpha breathes between 22 and 32 over 900 ms, phased by the seed.
        int halo = HubTheme.alpha(0xFFC8782E, 22 + (int) (10 * pulse(900, (sd % 7) * 0.13f)));
        // The halo and the wider glow go down before the flame so the flame colours sit on top.
        g.fill(fx - 3, fTop - 1, fx + 4, topY, halo);
        g.fill(fx - 5, fTop + 1, fx + 6, topY - 2, HubTheme.alpha(0xFFC8782E, 12));
        g.fill(fx - 1, fTop, fx + 2, topY - 2, 0xFF8E5A28); // outer flame
        g.fill(fx, fTop + 1, fx + 1, topY - 2, 0xFFC8782E);
        g.fill(fx, topY - 3, fx + 1, topY - 2, AbyssPalette.scale(0xFF8E5A28, 0.5f));
    }

    /** A dull chain: alternating links hung from {@code (x, y0)} down to {@code y1}. */
    public static void drawHangingChain(GuiGraphics g, int x, int y0, int y1, int color) {
        drawHangingChain((Ink) g::m_280509_, x, y0, y1, color);
    }

    public static void drawHangingChain(Ink g, int x, int y0, int y1, int color) {
        int dim = AbyssPalette.scale(color, 0.6f);
        boolean wide = true;
        // Links alternate 3px and 2px advances. A link starts only while 3 rows remain, so a tall
        // link can paint row y1 itself but never below it.
        for (int y = y0; y + 3 <= y1; y += wide ? 3 : 2, wide = !wide) {
            if (wide) rect(g, x - 1, y, 3, 4, color); // tall link
            else g.fill(x, y + 1, x + 1, y + 3, dim); // short link seen edge-on
        }
    }

    /** A stitched seam, horizontal: hand-drawn X-stitches. */
    public static void drawStitchSeamH(GuiGraphics g, int x, int y, int w, int color) {
        drawStitchSeamH((Ink) g::m_280509_, x, y, w, color);
    }

    public static void drawStitchSeamH(Ink g, int x, int y, int w, int color) {
        long s = seed(x, y, w, 5);
        // The loop stops once fewer than 3px remain. Spacing is 4..7px, and each stitch uses its
        // own block of seven lanes starting at i*7.
        for (int cx = x, i = 0; cx + 3 <= x + w; i++) {
            int oy = rnd(s, i * 7, 3) - 1;
            // About 1 stitch in 7 is left out.
            if (rnd(s, i * 7 + 1, 7) != 0) { // miss a stitch now and then (hand-sewn life)
                int sz = 2 + (rnd(s, i * 7 + 2, 3) == 0 ? 1 : 0);
                HubTheme.drawLine(g, cx, y + oy, cx + sz, y + oy + sz, color);
                HubTheme.drawLine(g, cx, y + oy + sz, cx + sz, y + oy, color);
                if (rnd(s, i * 7 + 3, 9) == 0) g.fill(cx + sz + 1, y + oy + sz, cx + sz + 2, y + oy + sz + 2, HubTheme.alpha(color, 86));
            }
            cx += 4 + rnd(s, i * 7 + 4, 4);
        }
    }

    /** A stitched seam, vertical (stitches stand along the thread). */
    public static void drawStitchSeamV(GuiGraphics g, int x, int y, int h, int color) {
        // The w and h slots are swapped relative to the horizontal seam, so a vertical and a
        // horizontal seam of equal length at the same origin do not share a pattern.
        long s = seed(x, y, 5, h);
        for (int cy = y, i = 0; cy + 3 <= y + h; i++) {
            int ox = rnd(s, i * 7, 3) - 1;
            if (rnd(s, i * 7 + 1, 7) != 0) {
                int sz = 2 + (rnd(s, i * 7 + 2, 3) == 0 ? 1 : 0);
                HubTheme.drawLine(g, x + ox, cy, x + ox + sz, cy + sz, color);
                HubTheme.drawLine(g, x + ox, cy + sz, x + ox + sz, cy, color);
                if (rnd(s, i * 7 + 3, 9) == 0) g.m_280509_(x + ox + sz, cy + sz + 1, x + ox + sz + 2, cy + sz + 2, HubTheme.alpha(color, 86));
            }
            cy += 4 + rnd(s, i * 7 + 4, 4);
        }
    }

    /** A thorn vine: a drifting 1px line with the odd thorn and a faint speck. */
    public static void drawThornVine(GuiGraphics g, int x, int y, int len, boolean vertical, int color, long sd) {
        drawThornVine((Ink) g::m_280509_, x, y, len, vertical, color, sd);
    }

    public static void drawThornVine(Ink g, int x, int y, int len, boolean vertical, int color, long sd) {
        int faint = HubTheme.alpha(color, 85);
        int px = x, py = y;
        for (int i = 0; i < len; i++) {
            g.fill(px, py, px + 1, py + 1, color);
            // Only 0 and 1 step sideways, so the vine jogs 2 pixels in 7. Thorns appear about 1 in
            // 9 and specks 1 in 23.
            int drift = rnd(sd, i, 7);
            if (vertical) { py++; px += drift == 0 ? -1 : drift == 1 ? 1 : 0; }
            else { px++; py += drift == 0 ? -1 : drift == 1 ? 1 : 0; }
            if (rnd(sd, 1000 + i, 9) == 0) { // a thorn to one side
                int side = rnd(sd, 2000 + i, 2) == 0 ? -1 : 1;
                if (vertical) {
                    g.fill(px + side, py, px + side + 1, py + 1, color);
                    // The faint barb sits diagonally back from the thorn.
                    g.fill(px + side * 2, py - 1, px + side * 2 + 1, py, faint);
                } else {
                    g.fill(px, py + side, px + 1, py + side + 1, color);
                    g.fill(px - 1, py + side * 2, px, py + side * 2 + 1, faint);
                }
            }
            if (rnd(sd, 3000 + i, 23) == 0)
                g.fill(px + (vertical ? 1 : 0), py + (vertical ? 0 : 1), px + (vertical ? 2 : 1), py + (vertical ? 1 : 2), faint);
        }
    }

    /** Scratched tally marks: groups of four struck through, or an unfinished group of three. */
    public static void drawTallies(GuiGraphics g, int x, int y, int groups, int color, long sd) {
        int gx = x;
        for (int gi = 0; gi < groups; gi++) {
            // Two groups in three are complete.
            boolean complete = rnd(sd, gi * 3, 3) != 0;
            int n = complete ? 4 : 3;
            for (int i = 0; i < n; i++) {
                int oy = rnd(sd, gi * 7 + i, 2), oh = rnd(sd, gi * 5 + i, 2);
                g.m_280509_(gx + i * 3, y + oy, gx + i * 3 + 1, y + 6 + oh, color);
            }
            // The strike rises from below the first stroke to the top of the last, with a
            // different seed for each group.
            if (complete) scratchLine(g, gx - 1, y + 6, gx + n * 3 - 1, y + 1, color, mix(sd + gi));
            // Each group is n*3 px wide, followed by a 7..10 px gap.
            gx += n * 3 + 7 + rnd(sd, gi * 11, 4);
        }
    }

    /** Zig-zag lacing between two columns, with a bead at each turn. */
    public static void drawLacingV(GuiGraphics g, int x0, int x1, int y, int h, int color, long sd) {
        int bead = AbyssPalette.mix(color, 0xFFA8A0A0, 0.35f);
        int cy = y;
        boolean left = true;
        // A run starts only when 9px are left. The clamp below trims the last run so it ends
        // exactly at y+h.
        for (int i = 0; cy + 9 <= y + h; i++) {
            int step = 9 + rnd(sd, i * 2, 4);
            if (cy + step > y + h) step = y + h - cy;
            int ax = left ? x0 : x1, bx = left ? x1 : x0;
            scratchLine(g, ax, cy, bx, cy + step, color, mix(sd + i));
            // A 2x2 bead is centred on each run's start; the final turn at the bottom gets none.
            g.m_280509_(ax - 1, cy - 1, ax + 1, cy + 1, bead);
            cy += step;
            left = !left;
        }
    }

    /** A bone divider: a wavering segmented shaft with knobbed ends; a plain line when too short. */
    public static void drawBoneDivider(GuiGraphics g, int x, int y, int w, int color) {
        drawBoneDivider((Ink) g::m_280509_, x, y, w, color);
    }

    public static void drawBoneDivider(Ink g, int x, int y, int w, int color) {
        if (w < 18) {
            g.fill(x, y, x + w, y + 1, color);
            return;
        }
        int dim = AbyssPalette.scale(color, 0.7f);
        long s = seed(x, y, w, 3);
        int sx0 = x + 5;
        // For example, w 50 gives 5 segments of 7px from x+5. The last segment stretches to x+w-5
        // to absorb the remainder, 12px here.
        int segs = Math.max(1, (w - 10) / 7);
        for (int i = 0; i < segs; i++) {
            int sx1 = i == segs - 1 ? x + w - 5 : Math.min(sx0 + 7, x + w - 5);
            int oy = rnd(s, i, 3) - 1;
            g.fill(sx0, y + oy, sx1, y + oy + 1, color);
            g.fill(sx0, y + oy + 1, sx1, y + oy + 2, HubTheme.alpha(dim, 102));
            sx0 = sx1;
        }
        if (w > 40) { // one hairline fracture across the shaft
            // The fracture lands between x+10 and x+w-15.
            int fx = x + 10 + rnd(s, 21, Math.max(1, w - 24));
            g.fill(fx, y - 1, fx + 1, y + 3, HubTheme.alpha(AbyssPalette.scale(color, 0.45f), 160));
        }
        // Knobbed ends.
        g.fill(x + 1, y - 2, x + 4, y, color);
        // The knobs are drawn after the shaft so they cover its ends.
        g.fill(x, y - 1, x + 1, y + 1, color);
        g.fill(x + 1, y + 1, x + 4, y + 3, color);
        g.fill(x, y + 1, x + 1, y + 2, dim);
        g.fill(x + w - 4, y - 2, x + w - 1, y, color);
        g.fill(x + w - 1, y - 1, x + w, y + 1, color);
        g.fill(x + w - 4, y + 1, x + w - 1, y + 3, color);
        g.fill(x + w - 1, y + 1, x + w, y + 2, dim);
    }

    /** A dark plaque with a stitched top seam and an accent diamond at each end. */
    public static void drawPlaque(GuiGraphics g, int x, int y, int w, int h, int accent) {
        drawPlaque((Ink) g::m_280509_, x, y, w, h, accent);
    }

    public static void drawPlaque(Ink g, int x, int y, int w, int h, int accent) {
        g.fill(x, y, x + w, y + h, 0xEE030303);
        g.fill(x, y, x + w, y + 1, 0xFF000000);
        g.fill(x, y + h - 1, x + w, y + h, HubTheme.alpha(0xFF8E8E8E, 40));
        // The seam sits at y-1 so its stitches straddle the plaque's top edge.
        drawStitchSeamH(g, x + 6, y - 1, w - 12, HubTheme.alpha(0xFF6E6868, 48));
        int cy = y + h / 2;
        // The radius-2 diamonds at x+3 and x+w-4 are symmetric, covering x+1..x+5 and
        // x+w-6..x+w-2.
        diamond(g, x + 3, cy, 2, accent);
        diamond(g, x + w - 4, cy, 2, accent);
    }

    /** A filled diamond of radius {@code r}. */
    public static void diamond(GuiGraphics g, int cx, int cy, int r, int color) {
        diamond((Ink) g::m_280509_, cx, cy, r, color);
    }

    public static void diamond(Ink g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // For example, r 2 gives rows 1, 3, 5, 3 and 1 px wide; a negative r draws nothing.
            int half = r - Math.abs(dy);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /**
     * A carved tile: dark body with faint scratches, flecks and maybe a crack, a chipped
     * outline and corner ticks; when selected, a breathing accent ring with accent bleeding
     * off the edges and a few accent marks.
     */
    public static void drawCarvedTile(GuiGraphics g, int x, int y, int w, int h, int accent, boolean hovered,
            boolean selected) {
        drawCarvedTile((Ink) g::m_280509_, x, y, w, h, accent, hovered, selected);
    }

    public static void drawCarvedTile(Ink g, int x, int y, int w, int h, int accent, boolean hovered, boolean selected) {
        // Hovering or selecting lifts the body. The same colour is passed to chippedRect so its
        // chips read as wear rather than holes.
        int body = !hovered && !selected ? 0xFF0C0C0C : 0xFF131313;
        g.fill(x, y, x + w, y + h, body);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, HubTheme.alpha(0xFF8E8E8E, hovered ? 48 : 28));
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, 0x66000000);
        long s = seed(x, y, w, h);
        for (int i = 0; i < 2; i++) { // two faint scratches
            int sx = x + 3 + rnd(s, i * 5, Math.max(1, w - 10));
            int sy = y + 2 + rnd(s, i * 5 + 1, Math.max(1, h - 8));
            int len = 3 + rnd(s, i * 5 + 2, 4);
            scratchLine(g, sx, sy, sx + len, sy + len / 2 + 1, HubTheme.alpha(0xFF8E8E8E, 22), mix(s + i));
        }
        // For example, a 100x40 tile gets 10 flecks, alternating faint light and dark.
        int flecks = Math.max(2, w * h / 380);
        for (int i = 0; i < flecks; i++) {
            int px = x + 2 + rnd(s, 40 + i * 2, Math.max(1, w - 4));
            int py = y + 2 + rnd(s, 41 + i * 2, Math.max(1, h - 4));
            g.fill(px, py, px + 1, py + 1, (i & 1) == 0 ? HubTheme.alpha(0xFF8E8E8E, 16) : 0x30000000);
        }
        // Only tiles at least 40x26 get a crack.
        if (w >= 40 && h >= 26)
            drawCrack(g, x + 4 + rnd(s, 90, Math.max(1, w - 12)), y + 3, 3 + rnd(s, 91, Math.max(1, h / 3)), true, HubTheme.alpha(0xFF8E8E8E, 20), s);
        chippedRect(g, x, y, w, h, selected ? accent : hovered ? 0xFF6E6868 : 0xFF1E1E1E, body);
        int tc = selected ? accent : HubTheme.alpha(0xFF8E8E8E, hovered ? 128 : 70);
        cornerTick(g, x + 2, y + 2, tc, false, false);
        cornerTick(g, x + w - 3, y + 2, tc, true, false);
        cornerTick(g, x + 2, y + h - 3, tc, false, true);
        cornerTick(g, x + w - 3, y + h - 3, tc, true, true);
        if (selected) {
            // The alpha breathes between 32 and 74 over 2400 ms. The phase comes from the tile's
            // position, so neighbouring selected tiles do not pulse together.
            int breathe = 32 + (int) (42 * pulse(2400, (x * 7 + y) % 13 * 0.077f));
            // The ring sits 1px outside the tile.
            rect(g, x - 1, y - 1, w + 2, h + 2, HubTheme.alpha(accent, breathe));
            // For example, a 100x40 tile gets 10 bleed pixels, each 1..2 px past an edge at alpha
            // 38..103.
            int bleeds = Math.max(6, (w + h) / 14);
            for (int i = 0; i < bleeds; i++) { // accent pixels bleeding just outside the edges
                int side = rnd(s, 500 + i * 5, 4);
                int ba = 38 + rnd(s, 501 + i * 5, 66);
                int bx, by;
                switch (side) {
                    case 0 -> { bx = x + 2 + rnd(s, 502 + i * 5, Math.max(1, w - 4)); by = y - 1 - rnd(s, 503 + i * 5, 2); }
                    case 1 -> { bx = x + 2 + rnd(s, 502 + i * 5, Math.max(1, w - 4)); by = y + h + rnd(s, 503 + i * 5, 2); }
                    case 2 -> { bx = x - 1 - rnd(s, 503 + i * 5, 2); by = y + 2 + rnd(s, 502 + i * 5, Math.max(1, h - 4)); }
                    default -> { bx = x + w + rnd(s, 503 + i * 5, 2); by = y + 2 + rnd(s, 502 + i * 5, Math.max(1, h - 4)); }
                }
                g.fill(bx, by, bx + 1, by + 1, HubTheme.alpha(accent, ba));
            }
            g.fill(x + w - 6, y + 3, x + w - 4, y + 4, 0xFFC02818);
            g.fill(x + w - 5, y + 4, x + w - 4, y + 5, HubTheme.alpha(0xFFC02818, 144));
            g.fill(x + 4, y + h - 3, x + w - 4, y + h - 2, HubTheme.alpha(accent, 144));
            int p0 = x + 6 + rnd(s, 520, Math.max(1, w - 18));
            g.fill(p0, y + h - 4, p0 + 3 + rnd(s, 521, 5), y + h - 3, HubTheme.alpha(accent, 96));
            int p1 = x + 6 + rnd(s, 522, Math.max(1, w - 14));
            g.fill(p1, y + h - 2, p1 + 2, y + h - 1, HubTheme.alpha(accent, 192));
        }
    }

    /** A 3-pixel L tick pointing into the tile from a corner. */
    private static void cornerTick(Ink g, int x, int y, int color, boolean right, boolean bottom) {
        int hx = right ? -1 : 1, vy = bottom ? -1 : 1;
        // The tick is the corner pixel plus one step inward along each axis.
        g.fill(x, y, x + 1, y + 1, color);
        g.fill(x + hx, y, x + hx + 1, y + 1, color);
        g.fill(x, y + vy, x + 1, y + vy + 1, color);
    }

    // === The Watching Eye ===

    /**
     * The ritual circle: ragged hand-drawn ring, rough inner ring, twelve notches along the
     * rim, an inverted triangle, four small crosses on the diagonals outside the ring, and
     * optionally the eye at center.
     */
    public static void drawRitualCircle(GuiGraphics g, int cx, int cy, int r, int color, boolean withEye) {
        drawRitualCircle((Ink) g::m_280509_, cx, cy, r, color, withEye);
    }

    public static void drawRitualCircle(Ink g, int cx, int cy, int r, int color, boolean withEye) {
        int main = HubTheme.alpha(color, 96), faint = HubTheme.alpha(color, 48);
        long s = seed(cx, cy, r, 13);
        roughCircle(g, cx, cy, r, main, s);
        // The inner ring is 3px in and has its own seed, so its gaps do not line up with the outer
        // ring's.
        roughCircle(g, cx, cy, r - 3, faint, mix(s));
        for (int i = 0; i < 12; i++) {
            // Twelve notches 30° apart, turned by 0.13 rad and each jittered by up to ±0.08 rad.
            double a = Math.PI * 2 * i / 12.0 + 0.13 + (rnd(s, i * 2, 5) - 2) * 0.04;
            int rr = r - 1 + (rnd(s, i * 2 + 1, 3) - 1);
            int px = cx + (int) Math.round(Math.cos(a) * rr), py = cy + (int) Math.round(Math.sin(a) * rr);
            g.fill(px, py, px + 1, py + 1, main);
            // About half the notches get a faint pixel one step inward.
            if ((mix(s + i) & 1) != 0) {
                int qx = cx + (int) Math.round(Math.cos(a) * (rr - 1)), qy = cy + (int) Math.round(Math.sin(a) * (rr - 1));
                g.fill(qx, qy, qx + 1, qy + 1, faint);
            }
        }
        // The triangle's corners lie on the inner ring's radius, with the apex down as in the wax
        // seal.
        int tr = r - 3, ax = cx, ay = cy + tr, bx = cx - (int) (tr * 0.87), by = cy - tr / 2, ex = cx + (int) (tr * 0.87), ey = cy - tr / 2;
        scratchLine(g, ax, ay, bx, by, main, mix(s + 1));
        scratchLine(g, bx, by, ex, ey, main, mix(s + 2));
        scratchLine(g, ex, ey, ax, ay, main, mix(s + 3));
        for (int i = 0; i < 4; i++) {
            // The crosses sit on the diagonals, 3px outside the ring, each jittered by up to ±3°.
            double a = Math.toRadians(i * 90 + 45 + (rnd(s, 80 + i, 7) - 3));
            int px = cx + (int) Math.round(Math.cos(a) * (r + 3)), py = cy + (int) Math.round(Math.sin(a) * (r + 3));
            g.fill(px - 1, py, px + 2, py + 1, faint);
            g.fill(px, py - 1, px + 1, py + 2, faint);
        }
        // The eye's half-width is never less than 4.
        if (withEye) drawEye(g, cx, cy, Math.max(4, r / 2), color);
    }

    /** A plain 1px circle outline. */
    public static void circle(GuiGraphics g, int cx, int cy, int r, int color) {
        // This uses the same sampling as roughCircle, without wobble or dropouts.
        int segs = Math.max(24, r * 5);
        for (int i = 0; i < segs; i++) {
            double a = Math.PI * 2 * i / segs;
            int px = cx + (int) Math.round(Math.cos(a) * r), py = cy + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    /** The watching eye: almond lids, a round iris and a pupil; it blinks briefly on a seeded period. */
    public static void drawEye(GuiGraphics g, int cx, int cy, int halfW, int irisColor) {
        drawEye((Ink) g::m_280509_, cx, cy, halfW, irisColor);
    }

    public static void drawEye(Ink g, int cx, int cy, int halfW, int irisColor) {
        int lid = HubTheme.alpha(0xFF6E6868, 134);
        long s = seed(cx, cy, halfW, 3);
        // The blink period runs 4600..8695 ms and the offset 0..2047 ms, both taken from the eye's
        // own seed, so eyes at different spots blink out of step. Each blink lasts 180 ms.
        long period = 4600 + (mix(s) & 0xFFF);
        boolean blink = (now() + (s & 0x7FF)) % period < 180;
        if (blink) { // closed: a single lid line
            g.fill(cx - halfW, cy, cx + halfW + 1, cy + 1, lid);
            g.fill(cx - halfW / 2, cy + 1, cx + halfW / 2 + 1, cy + 2, HubTheme.alpha(lid, 64));
            return;
        }
        int halfH = Math.max(2, halfW / 2);
        for (int dx = -halfW; dx <= halfW; dx++) {
            float t = (float) dx / halfW;
            // The lids follow a parabola that closes at both corners. For example, halfW 8 gives
            // halfH 4, and at dx = 4 (t = 0.5) the lids sit 3px above and below centre.
            int dy = Math.round(halfH * (1 - t * t));
            g.fill(cx + dx, cy - dy, cx + dx + 1, cy - dy + 1, lid);
            g.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, lid);
        }
        // The iris is one pixel smaller than the lid height so it stays between the lids.
        int ir = Math.max(1, halfH - 1);
        for (int dy = -ir; dy <= ir; dy++) {
            int half = (int) Math.round(Math.sqrt((double) ir * ir - (double) dy * dy));
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, HubTheme.alpha(irisColor, 160));
        }
        g.fill(cx, cy, cx + 1, cy + 1, 0xFF000000);
        g.fill(cx - 1, cy - 1, cx, cy, HubTheme.alpha(0xFFA8A0A0, 112));
    }

    // === Sigils (16x16 pixel maps) ===

    /** The sigils {@link #drawSigil} can draw. */
    public enum Sigil { WARD, RELIQUARY, MAW, SOULGEM, BOND, BEAST, SCRIPT, CODEX, DAGGER }

    // 16 strings x 16 chars. '#' outline, '.' dim fill, '+' detail, '*' the accent spark, ' ' empty.
    private static final String[] MAP_WARD = {
        "  ### ##### ##  ",
        " #...#.....#..# ",
        " #......+......#",
        "#....######....#",
        "#...#......#..# ",
        "#..#...**...#..#",
        " #.#..*..*..#.# ",
        "#..#..*..*.+#..#",
        "#..#...**...#..#",
        " #..#......#..# ",
        " #...##.###...# ",
        "  #..+.......## ",
        "  ##........#   ",
        "   #..+....#    ",
        "    ##....#     ",
        "      ###       ",
    };
    private static final String[] MAP_RELIQUARY = {
        "                ",
        " ####.######### ",
        "#..#......#...##",
        "#.+..........+.#",
        "#..........+...#",
        "######.#########",
        "#+....####....+#",
        "#....#.**.#....#",
        "#.+..#*..*#..+.#",
        "#....#.**.#....#",
        "#..+..#..#..+..#",
        "#+.....##......#",
        "#...+.......+..#",
        "#.+.......+...+#",
        " #####.######## ",
        "                ",
    };
    private static final String[] MAP_SOULGEM = {
        "                ",
        "     ## ###     ",
        "    #..##..#    ",
        "   #..#..#..#   ",
        "  #..#..+.#..#  ",
        " #..#..**..#..# ",
        " ####.######### ",
        " #..#..**..#..# ",
        "  #..#..+..#..# ",
        "   #..#..#...#  ",
        "    #..##...#   ",
        "     #....#     ",
        "      #..#      ",
        "       ##       ",
        "        +       ",
        "                ",
    };
    private static final String[] MAP_BEAST = {
        "   ##      ##   ",
        "  #..#    #..#  ",
        "  #..#   #..#   ",
        "   ##  ##  ##   ",
        " ##   #..#   ## ",
        "#..#  #..#  #..#",
        "#..#   ##   #..#",
        " ##          ## ",
        "    ####.###    ",
        "   #........#   ",
        "  #....**....#  ",
        " #.........+..# ",
        "  #..++.......# ",
        "   #.........#  ",
        "    ###..###    ",
        "      ##        ",
    };
    private static final String[] MAP_SCRIPT = {
        "   ####.#####   ",
        "  #........##.# ",
        " #.#..........# ",
        " ##....+.......#",
        "  #..++++++..#  ",
        " #...........#  ",
        "  #..+++++...#  ",
        " #.........+..# ",
        " #...++++++..#  ",
        "  #..........#  ",
        " #...+++....#   ",
        " #........*..#  ",
        "  #.........##  ",
        "  #..++...#..#  ",
        "   #....##.##   ",
        "    ####    #   ",
    };
    private static final String[] MAP_CODEX = {
        "                ",
        " ######.#####   ",
        " #..........##  ",
        " #+#######...#  ",
        " #.#.....##..#  ",
        " #.#..**..#..#  ",
        " #+#.*..*.#..#  ",
        " #.#.*..*.#.+#  ",
        " #.#..**..#..#  ",
        " #+#......#..#  ",
        " #.###.####..#  ",
        " #...........#  ",
        " #+#######+..#  ",
        " #..........#   ",
        " ##########.##  ",
        "           #    ",
    };
    private static final String[] MAP_DAGGER = { // a blade, point down
        "      ####      ",
        "     #....#     ",
        "      #++.#     ",
        "     #.++#      ",
        "      #++.#     ",
        "      #..#      ",
        "   ###....###   ",
        "  #....**....#  ",
        "   ####.#####   ",
        "     #....#     ",
        "      #...#     ",
        "     #...#      ",
        "      #..#      ",
        "      #.#       ",
        "       ##       ",
        "       *        ",
    };

    /**
     * Draw one sigil into a {@code sizePx} square at (x, y). MAW and BOND are drawn
     * procedurally; the rest come from their 16x16 pixel maps.
     */
    public static void drawSigil(GuiGraphics g, int x, int y, int sizePx, Sigil sigil, int primary, int accent) {
        drawSigil((Ink) g::m_280509_, x, y, sizePx, sigil, primary, accent);
    }

    public static void drawSigil(Ink g, int x, int y, int sizePx, Sigil sigil, int primary, int accent) {
        // An arrow switch statement over an enum need not be exhaustive, so a Sigil constant added
        // without a case here draws nothing.
        switch (sigil) {
            case MAW -> drawMaw(g, x, y, sizePx, primary, accent);
            case BOND -> drawBond(g, x, y, sizePx, primary, accent);
            case WARD -> drawPixelMap(g, x, y, sizePx, MAP_WARD, primary, accent);
            case RELIQUARY -> drawPixelMap(g, x, y, sizePx, MAP_RELIQUARY, primary, accent);
            case SOULGEM -> drawPixelMap(g, x, y, sizePx, MAP_SOULGEM, primary, accent);
            case BEAST -> drawPixelMap(g, x, y, sizePx, MAP_BEAST, primary, accent);
            case SCRIPT -> drawPixelMap(g, x, y, sizePx, MAP_SCRIPT, primary, accent);
            case CODEX -> drawPixelMap(g, x, y, sizePx, MAP_CODEX, primary, accent);
            case DAGGER -> drawPixelMap(g, x, y, sizePx, MAP_DAGGER, primary, accent);
        }
    }

    /**
     * Blit a map of up to 16 rows x 16 cells into a {@code sizePx} square. The cell grid is
     * always 16 x 16, so shorter rows or maps leave the rest of the square empty.
     */
    public static void drawPixelMap(GuiGraphics g, int x, int y, int sizePx, String[] map, int primary, int accent) {
        drawPixelMap((Ink) g::m_280509_, x, y, sizePx, map, primary, accent);
    }

    public static void drawPixelMap(Ink g, int x, int y, int sizePx, String[] map, int primary, int accent) {
        // s is pixels per cell. For example, sizePx 24 gives 1.5, and rounding the cell edges
        // gives alternating 2px and 1px cells that tile the square with no gaps.
        float s = sizePx / 16f;
        int dark = AbyssPalette.scale(primary, 0.22f);
        int detail = AbyssPalette.scale(primary, 0.6f);
        // Only the first 16 rows and 16 columns are read; extra rows or characters are ignored.
        for (int r = 0; r < Math.min(16, map.length); r++) {
            String row = map[r];
            int y0 = y + Math.round(r * s), y1 = y + Math.round((r + 1) * s);
            // Below 16px a cell can round to zero height. It is forced to 1px so no mark vanishes,
            // at the cost of neighbouring cells overlapping.
            if (y1 <= y0) y1 = y0 + 1;
            for (int c = 0; c < Math.min(16, row.length()); c++) {
                char ch = row.charAt(c);
                if (ch == ' ') continue;
                // Any character other than '#', '*', '+' or space paints the dim fill.
                int color = ch == '#' ? primary : ch == '*' ? accent : ch == '+' ? detail : dark;
                int x0 = x + Math.round(c * s), x1 = x + Math.round((c + 1) * s);
                if (x1 <= x0) x1 = x0 + 1;
                g.fill(x0, y0, x1, y1, color);
            }
        }
    }

    /** The maw: two spiral arms, a ring of teeth and a dark ragged throat. */
    private static void drawMaw(Ink g, int x, int y, int sizePx, int primary, int accent) {
        int cx = x + sizePx / 2, cy = y + sizePx / 2;
        float maxR = sizePx * 0.46f;
        // The last argument keeps this seed apart from other primitives keyed on the same origin
        // and size.
        long sd = seed(x, y, sizePx, 0x6D);
        // Two spiral arms, each on a gently wandering course: bright at the root, fading
        // toward the tip, with thicker knots at intervals and the odd faint runnel.
        for (int arm = 0; arm < 2; arm++) {
            // drift lies in -0.8..0.8, taken from the hash's low byte.
            double drift = (((mix(sd + arm * 31L) & 0xFF) / 255.0) - 0.5) * 1.6;
            // The arms start half a turn apart, and each sweeps 1.6 turns.
            double phase = arm * Math.PI + drift * 0.3;
            // For example, sizePx 32 gives 128 steps per arm and a two-pixel knot every 18 steps.
            int steps = sizePx * 4, knotEvery = Math.max(6, steps / 7);
            for (int i = 0; i < steps; i++) {
                double t = (double) i / steps;
                double a = phase + t * Math.PI * 3.2 + 0.22 * Math.sin(t * 9.0 + drift * 5.0);
                double r = 1.5 + t * (maxR - 1.5) + 0.9 * Math.sin(t * 21.0 + drift * 7.0) + (rnd(sd, arm * 977 + i, 3) - 1) * 0.35;
                // y is squashed to 0.92 so the spiral reads slightly oval; the teeth use the same
                // squash.
                int px = cx + (int) Math.round(Math.cos(a) * r), py = cy + (int) Math.round(Math.sin(a) * r * 0.92);
                // The alpha falls from 204 at the root to 70 at the tip.
                int al = 70 + (int) (134 * (1.0 - t));
                g.fill(px, py, px + 1, py + 1, HubTheme.alpha(primary, al));
                if (i % knotEvery < 2) g.fill(px - 1, py, px + 2, py + 2, HubTheme.alpha(primary, al / 2));
                // Both ends of the runnel use rnd(sd, i, 3), the same value, so the runnel is
                // always 1px wide.
                if (rnd(sd, arm * 1789 + i, 23) == 0) // a faint runnel below the arm
                    g.fill(px + rnd(sd, i, 3) - 1, py + 2, px + rnd(sd, i, 3), py + 3, HubTheme.alpha(primary, 42));
            }
        }
        int teeth = 8;
        for (int i = 0; i < teeth; i++) {
            double a = Math.PI * 2 * i / teeth + 0.4 + (rnd(sd, 60 + i, 5) - 2) * 0.07; // gum-line waver
            // Teeth sit between 0.48 and 0.585 of maxR.
            double tr = maxR * (0.48 + rnd(sd, 70 + i, 4) * 0.035);
            int px = cx + (int) Math.round(Math.cos(a) * tr), py = cy + (int) Math.round(Math.sin(a) * tr * 0.92);
            g.fill(px, py, px + 1, py + 1, accent); // the tooth
            if ((i & 1) == 0) g.fill(px, py + 1, px + 1, py + 2, HubTheme.alpha(accent, 112)); // fainter root below
        }
        // The throat is painted after the arms so the black covers their roots. Each row widens by
        // 0..1 px at random.
        int vr = Math.max(2, sizePx / 10); // throat, ragged hand-drawn
        for (int dy = -vr; dy <= vr; dy++) {
            int half = (int) Math.round(Math.sqrt((double) vr * vr - (double) dy * dy)) + rnd(sd, 200 + dy, 2);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, 0xFF000000);
        }
        g.fill(cx - 1, cy - 1, cx, cy, HubTheme.alpha(0xFFA8A0A0, 96));
    }

    /** The bond: two overlapping rough rings with three accent points between their centers. */
    private static void drawBond(Ink g, int x, int y, int sizePx, int primary, int accent) {
        int r = (int) (sizePx * 0.28f), cy = y + sizePx / 2;
        // For example, sizePx 32 gives r 8 with centres at x+11 and x+21. They are 10px apart, so
        // the 8px rings overlap by 6px.
        int cx1 = x + sizePx / 2 - r / 2 - 1, cx2 = x + sizePx / 2 + r / 2 + 1;
        long sd = seed(x, y, sizePx, 0xB0);
        roughCircle(g, cx1, cy, r, primary, sd);
        roughCircle(g, cx1, cy, r - 1, HubTheme.alpha(primary, 80), mix(sd));
        roughCircle(g, cx2, cy, r, primary, mix(sd + 1));
        roughCircle(g, cx2, cy, r - 1, HubTheme.alpha(primary, 80), mix(sd + 2));
        int midX = (cx1 + cx2) / 2;
        // One accent point sits at the centre, and one sits about r/2 above and below it on the
        // midline.
        g.fill(midX, cy - r / 2 - 1, midX + 1, cy - r / 2 + 1, accent);
        g.fill(midX, cy + r / 2, midX + 1, cy + r / 2 + 2, accent);
        g.fill(midX, cy, midX + 1, cy + 1, accent);
    }
}
