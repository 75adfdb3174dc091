package net.drarerix.sensoryabyss.client.gui.hub;

import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Drawing primitives for the Abyss Hub's torn-parchment theme. Purely
 * presentational — no state, no network, no input. Consumers pass palette
 * colors in as args so the hub can reskin per-panel without duplicating
 * helpers.
 *
 * <p>Palette:
 * <ul>
 *   <li>{@link #PARCHMENT} — dark weathered parchment, primary background.</li>
 *   <li>{@link #PARCHMENT_DEEP} — recessed inset, inventory slots, tabs.</li>
 *   <li>{@link #INK_TITLE} / {@link #INK_VALUE} — ink for labels and numbers.</li>
 *   <li>{@link #BLOOD_DRIED} — dried-blood accent, used selectively.</li>
 *   <li>{@link #CANDLE_GOLD} — highlight accent.</li>
 * </ul></p>
 */
@OnlyIn(Dist.CLIENT)
public final class HubTheme {

    private HubTheme() {}

    // ── palette ───────────────────────────────────────────────────────

    /** Parchment, primary background. */
    public static final int PARCHMENT        = 0xEE060606;
    /** Parchment, recessed surfaces (inventory slots, inset panels). */
    public static final int PARCHMENT_DEEP   = 0xEE030303;
    /** Parchment, subtle raised surface highlight. */
    public static final int PARCHMENT_RAISED = 0xFF131313;
    /** Near-black ink, used where true black is needed over parchment. */
    public static final int INK_VOID         = 0xFF000000;
    /** Semi-transparent dim used behind opened modal overlays. */
    public static final int OVERLAY_WASH     = 0xF8020202;

    /** Dried blood, used as a small accent on borders and bars. */
    public static final int BLOOD_DRIED  = 0xFF8E1C14;

    /** Faded blood. */
    public static final int BLOOD_FADED = 0xFF5A140E;
    /** Wet blood red. */
    public static final int BLOOD_WET = 0xFFC02818;

    /** Candle gold, primary accent for headers/progress. */
    public static final int CANDLE_GOLD = 0xFFA8A0A0;
    /** Tarnished candle gold for inactive accents. */
    public static final int CANDLE_DIM  = 0xFF6E6868;
    /** Dim bone; same value as {@link #CANDLE_DIM}. */
    public static final int BONE_DIM      = 0xFF6E6868;
    /** Faded bruise purple. */
    public static final int BRUISE      = 0xFF7A3868;
    /** Ash purple for disabled/empty accents. */
    public static final int ASH_PURPLE  = 0xFF584060;
    /** Sickly green. */
    public static final int SICKLY_GREEN = 0xFF4E5A40;
    /** Cold bone ivory for stroke lines and border ghosts. */
    public static final int BONE_COLD   = 0xFF8E8E8E;
    /** Copper, alternate accent. */
    public static final int COPPER      = 0xFFA82820;
    /** Dim copper. */
    public static final int COPPER_DIM  = 0xFF6E1814;

    /** Ink title color — the brightest text on parchment. */
    public static final int INK_TITLE = 0xFFCFCFCF;
    /** Ink value color — slightly dimmer color for numeric readouts. */
    public static final int INK_VALUE = 0xFFA0A0A0;
    /** Muted label — less emphasized descriptors. */
    public static final int INK_LABEL = 0xFF6F6F6F;
    /** Very faded ink for disabled / empty states. */
    public static final int INK_MUTED = 0xFF454545;
    /** Ink that's all but rubbed off — hidden glyphs, ghost values. */
    public static final int INK_LOST = 0xFF252525;

    /** Torn edge — irregular darker pixels scattered along panel perimeter. */
    public static final int TORN_EDGE = 0xFF1E1E1E;

    /** Staining — translucent watery pockets. */
    public static final int STAIN_FAINT = 0x660E0E0E;  // ~40% dark wash
    public static final int STAIN_DARK  = 0xAA060606;  // ~66%

    // ── dimensions ────────────────────────────────────────────────────

    public static final int PANEL_PADDING = 10;
    public static final int CLOSE_BTN_SIZE = 12;

    // ── primitives ────────────────────────────────────────────────────

    /** Torn-parchment panel: solid fill + stains + uneven dark border. */
    public static void drawParchmentPanel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // ground
        g.m_280509_(x, y, x + w, y + h, PARCHMENT);

        // patina — subtle grain that kills flat fill, plus a few hairline cracks
        drawPatina(g, x + 2, y + 2, w - 4, h - 4);

        // stains — a few larger translucent pockets, skipping the border area
        drawStains(g, x, y, w, h, Math.max(10, (w + h) / 40));

        // torn edge — uneven pixels around the perimeter
        drawTornBorder(g, x, y, w, h);

        // accent top-edge line (just inside the torn area) — lost-ink fade
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 3, accent);          // hair of strong ink
        // alpha() replaces the accent's own alpha, so this line is always 85/255 (about a third)
        // opaque, whatever alpha the accent carries.
        g.m_280509_(x + 8, y + 4, x + w - 8, y + 5, alpha(accent, 85)); // fading line

        // four sigils at the corners — stable per panel, not re-randomized per frame
        drawCornerSigil(g, x + 4, y + 8, accent, false, false);
        // A sigil spans x..x+4, and right-hand sigils draw leftward from x+4. Subtracting 5 puts
        // the corner pixel at x+w-5, the same 4 px inset as x+4 on the left. Top sigils start at
        // y+8 to clear the two accent lines.
        drawCornerSigil(g, x + w - 4 - 5, y + 8, accent, true, false);
        drawCornerSigil(g, x + 4, y + h - 4 - 5, accent, false, true);
        drawCornerSigil(g, x + w - 4 - 5, y + h - 4 - 5, accent, true, true);

        // Ritual marks on big panels only — sparse, seeded by position so the layout
        // is stable. Spares small elements (slots, tabs, list rows) entirely.
        if (w >= 150 && h >= 90) {
            // Seeded from the rect, so the bottom mark chosen below stays fixed for a panel at one
            // position and size. The unsigned shift keeps (ds >>> 13) % 3 non-negative, so exactly
            // one case runs.
            long ds = stableSeed(x, y, w, h);
            // blood drips hang from the top accent band
            RitualChrome.drawBloodDrips(g, x + 10, y + 4, w - 20, 6, ds, accent);
            // one bottom mark: stitch seam / thorn vine / tally strokes
            switch ((int) ((ds >>> 13) % 3)) {
                case 0 -> RitualChrome.drawStitchSeamH(g, x + 8, y + h - 5, w - 16, alpha(BONE_COLD, 38));
                case 1 -> RitualChrome.drawThornVine(g, x + 8, y + h - 6, w - 16, false, alpha(BONE_DIM, 48), mix(ds));
                // The tally count is w/90 clamped to 1..3, so w=200 gives 2.
                default -> RitualChrome.drawTallies(g, x + 10, y + h - 13, Math.max(1, Math.min(3, w / 90)), alpha(BONE_DIM, 48), mix(ds + 1));
            }
        }
    }

    /** Inset variant: for recessed surfaces (slots, tabs, log areas). */
    public static void drawParchmentInset(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, PARCHMENT_DEEP);
        // Insets get no patina, and drawStains skips anything under 20 px a side, so small slots
        // get only the fill and border. A 40x40 inset gets max(3, 80/90) = 3 stains.
        drawStains(g, x, y, w, h, Math.max(3, (w + h) / 90));
        drawTornBorder(g, x, y, w, h);
    }

    /**
     * Draw the four dark edge borders. The edge lines are kept straight, but
     * each long side has a few subtle pixel notches along it to suggest wear.
     */
    public static void drawTornBorder(GuiGraphics g, int x, int y, int w, int h) {
        // crisp dark edges, 1px thick
        g.m_280509_(x, y, x + w, y + 1, TORN_EDGE);
        g.m_280509_(x, y + h - 1, x + w, y + h, TORN_EDGE);
        g.m_280509_(x, y, x + 1, y + h, TORN_EDGE);
        g.m_280509_(x + w - 1, y, x + w, y + h, TORN_EDGE);

        // pixel wear notches spaced along the edges
        long seed = stableSeed(x, y, w, h);
        // There are at least two notches; a 200 px wide rect gets 5. Notches are painted in
        // PARCHMENT over the edge lines, so they must come after the four edges. max(1, w - 8)
        // keeps the modulo from dividing by zero on rects 8 px wide or less.
        int notches = Math.max(2, w / 40);
        for (int i = 0; i < notches; i++) {
            // top
            int nx = x + 4 + (int) Math.floorMod(seed >>> (i * 3), (long) Math.max(1, w - 8));
            g.m_280509_(nx, y, nx + 1 + (int)((seed >>> (i * 5)) & 1L), y + 2, PARCHMENT);
            // bottom
            int nx2 = x + 4 + (int) Math.floorMod(seed >>> (i * 7), (long) Math.max(1, w - 8));
            g.m_280509_(nx2, y + h - 2, nx2 + 1 + (int)((seed >>> (i * 11)) & 1L), y + h, PARCHMENT);
        }

        // a few dark wear-marks outside the edge to add torn bleed
        int over = alpha(TORN_EDGE, 180);
        // These marks reach 1 to 2 px outside the rect, so anything drawn right beside it can
        // overlap them.
        g.m_280509_(x - 1 - (int)(seed & 1L), y, x, y + 1, over);  // top-left notch
        g.m_280509_(x + w, y + h - 1, x + w + 1 + (int)((seed >>> 2) & 1L), y + h, over);
        g.m_280509_(x + w - 1, y - 1, x + w, y, over);
        g.m_280509_(x, y + h, x + 1, y + h + 1 + (int)((seed >>> 4) & 1L), over);
    }

    /** Horizontal torn divider — mark of ink along a pencil rule. */
    public static void drawTornDivider(GuiGraphics g, int x, int y, int w) {
        // A broken line of slowly shrinking dashes with subtle vertical
        // waver, to suggest graphite on parchment.
        long seed = stableSeed(x, y, w, 1);
        // The first dash is a fifth of the rule wide (a 100 px rule gives 20). Each later dash is
        // 1 px narrower, never below 6, and gaps stay 6 px.
        int dashW = Math.max(8, w / 5);
        int gap   = 6;
        int cx = x;
        int di = 0;
        while (cx < x + w) {
            int end = Math.min(cx + dashW, x + w);
            // vertical waver on this dash
            int oy = (int)((seed >>> (di * 2 + 1)) % 3) - 1;
            // The shift di*2+1 above is always odd, so it never wraps to zero and the shifted seed
            // stays non-negative. oy is therefore -1, 0 or 1.
            g.m_280509_(cx, y + oy, end, y + oy + 1, INK_MUTED);
            cx = end + gap;
            dashW = Math.max(6, dashW - 1);
            if (dashW < 6) dashW = Math.max(8, w / 5);
            di++;
        }
        // A single faint dot just below the rule at a seeded spot — suggests ash.
        int dripX = x + 6 + (int) Math.floorMod(seed, (long) Math.max(1, w - 12));
        g.m_280509_(dripX, y + 2, dripX + 1, y + 3, INK_LOST);
    }

    /**
     * Vertical torn divider, matching {@link #drawTornDivider} visually but run
     * down a column.
     */
    public static void drawTornVerticalDivider(GuiGraphics g, int x, int y, int h) {
        long seed = stableSeed(x, y, 7, h);
        // Dashes start at an eighth of the height, at least 10, and shrink 2 px each with an 8 px
        // floor. For h=160 they run 20, 18, 16 and onward.
        int dashH = Math.max(10, h / 8);
        int gap   = 5;
        int cy = y;
        int di = 0;
        while (cy < y + h) {
            int end = Math.min(cy + dashH, y + h);
            int ox = (int)((seed >>> (di * 3 + 1)) % 3) - 1;
            g.m_280509_(x + ox, cy, x + ox + 1, end, INK_MUTED);
            // occasional dog-ear: short horizontal flick on the dash
            if (((seed >>> (di * 5)) & 7L) == 0L) {
                // Roughly one dash in eight gets a 3 px flick spanning x-1..x+1, 2 px above the
                // dash's end.
                g.m_280509_(x - 1, end - 2, x + 2, end - 1, alpha(INK_MUTED, 110));
            }
            cy = end + gap;
            dashH = Math.max(8, dashH - 2);
            if (dashH < 8) dashH = Math.max(10, h / 8);
            di++;
        }
    }

    /** Scatters small translucent stains over an area. */
    public static void drawStains(GuiGraphics g, int x, int y, int w, int h, int count) {
        drawStains((Ink) g::m_280509_, x, y, w, h, count);
    }

    /**
     * Adapter-based stains primitive. The GuiGraphics overload forwards through
     * this one so all stain placement logic lives in a single place.
     */
    public static void drawStains(Ink g, int x, int y, int w, int h, int count) {
        // The early return keeps w - 8 and h - 8 positive for the modulos below. Below 20 px a
        // side nothing is drawn, whatever count is.
        if (w < 20 || h < 20) return;
        long seed = stableSeed(x, y, w, h);
        for (int i = 0; i < count; i++) {
            // hash step so each stain gets a different place + shape
            seed = mix(seed + i * 0x9E3779B97F4A7C15L);
            // Unsigned shifts keep these operands non-negative, so sx lands in x+4..x+w-5 and sy
            // in y+4..y+h-5. Each stain is 1 to 3 px each way.
            int sx = x + 4 + (int)((seed >>> 1)  % (w - 8));
            int sy = y + 4 + (int)((seed >>> 17) % (h - 8));
            // Pencil grain: a few px of dim graphite, an occasional heavier smudge.
            int sw = 1 + (int)((seed >>> 33) % 3);
            int sh = 1 + (int)((seed >>> 41) % 3);
            // Every fourth stain (i = 0, 4, 8, ...) uses the darker wash and gets a 1 px halo at
            // alpha 34.
            int color = ((i & 3) == 0) ? STAIN_DARK : STAIN_FAINT;
            g.fill(sx, sy, sx + sw, sy + sh, color);
            // dark smudges get a soft halo to read as heavier graphite
            if ((i & 3) == 0) {
                g.fill(sx - 1, sy - 1, sx + sw + 1, sy + sh + 1,
                    alpha(color, 34));
            }
        }
    }

    /**
     * Fine grain specks plus a few hairline cracks. Deterministic per rect,
     * so the same panel reads the same every frame.
     */
    public static void drawPatina(GuiGraphics g, int x, int y, int w, int h) {
        drawPatina((Ink) g::m_280509_, x, y, w, h);
    }

    /** Adapter-based patina primitive: the GuiGraphics overload forwards here. */
    public static void drawPatina(Ink g, int x, int y, int w, int h) {
        // The guard keeps w - 4 and h - 4 positive for the modulos. The xor on w gives patina a
        // different seed from stains and border on the same rect.
        if (w < 30 || h < 30) return;
        long seed = stableSeed(x, y, w ^ 0x5A5A, h);
        // There is one speck per 900 px², at least 10, so a 300x180 area gets 60. About one in
        // four is bone-tinted; the rest are translucent black.
        int specks = Math.max(10, (w * h) / 900);
        for (int i = 0; i < specks; i++) {
            seed = mix(seed + i);
            int sx = x + 2 + (int)((seed >>> 8) % (w - 4));
            int sy = y + 2 + (int)((seed >>> 24) % (h - 4));
            // most flecks are faint black; a minority hold a pale bone tinge
            int color = (seed & 3L) == 0L ? alpha(BONE_COLD, 18) : 0x28000000;
            g.fill(sx, sy, sx + 1, sy + 1, color);
        }

        // a few faint aged cracks, some near-horizontal, some near-vertical
        int cracks = Math.max(2, (w + h) / 220);
        for (int i = 0; i < cracks; i++) {
            long cs = mix(seed + 0xCAACCL + i * 7919L);
            int cx = x + 6 + (int)((cs >>> 10) % Math.max(1, w - 12));
            int cy = y + 4 + (int)((cs >>> 30) % Math.max(1, h / 3));
            int len = 5 + (int)((cs) & 7L);
            boolean vertical = ((cs >>> 3) & 1L) != 0L;
            RitualChrome.drawCrack(g, cx, cy, len, vertical, alpha(BONE_COLD, 24), cs);
        }
    }

    /** Tiny three-column blood drop. */
    public static void drawBloodMark(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y + 1, x + 1, y + 4, BLOOD_DRIED);
        g.m_280509_(x + 1, y, x + 2, y + 5, BLOOD_DRIED);
        g.m_280509_(x + 2, y + 1, x + 3, y + 4, BLOOD_FADED);
    }

    /** Darkens the edges of a rect in two translucent bands. */
    public static void drawVignette(GuiGraphics g, int x, int y, int w, int h) {
        drawVignette((Ink) g::m_280509_, x, y, w, h);
    }

    public static void drawVignette(Ink g, int x, int y, int w, int h) {
        // Each side gets a 6 px strong band, then a 6 px lighter one. Corners lie under both a
        // horizontal and a vertical band, so they end up darkest. Rects under 24 px a side make
        // opposite bands overlap.
        int dark = 0x55000000;
        int strong = 0x88000000;
        // top
        g.fill(x, y, x + w, y + 6, strong);
        g.fill(x, y + 6, x + w, y + 12, dark);
        // bottom
        g.fill(x, y + h - 6, x + w, y + h, strong);
        g.fill(x, y + h - 12, x + w, y + h - 6, dark);
        // left
        g.fill(x, y, x + 6, y + h, strong);
        g.fill(x + 6, y, x + 12, y + h, dark);
        // right
        g.fill(x + w - 6, y, x + w, y + h, strong);
        g.fill(x + w - 12, y, x + w - 6, y + h, dark);
    }

    /**
     * Faint seal: a broken outer ring, a fainter inner ring, a scratched
     * triangle between three points on the outer ring, a center dot and short
     * cardinal crosses outside the ring.
     */
    public static void drawWatermarkSeal(GuiGraphics g, int cx, int cy, int radius, int color) {
        int fractured = alpha(color, 0x35);
        int faint  = alpha(color, 0x20);
        long s = stableSeed(cx, cy, radius, 17);

        // fractured outer ring: flecked, with gaps where the years ate it
        int seg = Math.max(48, radius * 4);
        for (int i = 0; i < seg; i++) {
            // i / 4 makes runs of four neighbouring points share one hash, so gaps and radius
            // jitter come in 4-point chunks. >>> binds tighter than &, so the test reads bits
            // 8..10.
            long b = mix(s + i / 4);
            if ((b >>> 8 & 7) == 0) continue;  // ~1/8 of the ring missing
            double a = 2 * Math.PI * i / seg;
            // (b >>> 16) % 3 is non-negative, so each point sits at radius -1, 0 or +1.
            int rr = radius + (int)((b >>> 16) % 3) - 1;
            int px = cx + (int) Math.round(Math.cos(a) * rr);
            int py = cy + (int) Math.round(Math.sin(a) * rr);
            g.m_280509_(px, py, px + 1, py + 1, fractured);
        }

        // inner ritual ring: a fainter circle
        int rInner = Math.max(4, radius / 3);
        int segInner = Math.max(20, rInner * 4);
        for (int i = 0; i < segInner; i++) {
            long b = mix(s + 0x9999L + i / 3);
            if ((b >>> 8 & 7) == 0) continue;
            double a = 2 * Math.PI * i / segInner;
            int rr = rInner + (int)((b >>> 16) % 3) - 1;
            int px = cx + (int) Math.round(Math.cos(a) * rr);
            int py = cy + (int) Math.round(Math.sin(a) * rr);
            g.m_280509_(px, py, px + 1, py + 1, faint);
        }

        // scratchy lines between three points on the outer ring
        int[][] v = new int[3][2];
        // Screen y grows downward, so 90° is below the centre and the triangle points down.
        double[] angles = {Math.toRadians(90), Math.toRadians(210), Math.toRadians(330)};
        for (int i = 0; i < 3; i++) {
            v[i][0] = cx + (int) Math.round(Math.cos(angles[i]) * radius);
            v[i][1] = cy + (int) Math.round(Math.sin(angles[i]) * radius);
        }
        RitualChrome.scratchLine(g, v[0][0], v[0][1], v[1][0], v[1][1], fractured, mix(s + 1));
        RitualChrome.scratchLine(g, v[1][0], v[1][1], v[2][0], v[2][1], fractured, mix(s + 2));
        RitualChrome.scratchLine(g, v[2][0], v[2][1], v[0][0], v[0][1], fractured, mix(s + 3));

        // center dot
        g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, alpha(color, 0x55));
        // small crosses just past the ring at the four cardinal points
        for (int i = 0; i < 4; i++) {
            // The crosses sit 4 px past the outer ring, so the seal reaches about radius + 5 px
            // from its centre.
            double a = Math.toRadians(i * 90);
            int px = cx + (int) Math.round(Math.cos(a) * (radius + 4));
            int py = cy + (int) Math.round(Math.sin(a) * (radius + 4));
            g.m_280509_(px - 1, py, px + 2, py + 1, fractured);
            g.m_280509_(px, py - 1, px + 1, py + 2, fractured);
        }
    }

    /**
     * Bresenham line onto any {@link Ink} surface, so the same code path works
     * through GuiGraphics and other surfaces.
     */
    public static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        drawLine((Ink) g::m_280509_, x0, y0, x1, y1, color);
    }

    public static void drawLine(Ink g, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        int x = x0;
        int y = y0;
        // Bresenham needs max(dx, dy) + 1 plots to reach the end, and dx + dy + 4 is never
        // smaller, so the cap only ends the loop as a backstop. For example, (0,0) to (3,1) plots
        // 4 pixels with a cap of 8.
        int max = dx + dy + 4;
        while (max-- > 0) {
            g.fill(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x += sx; }
            if (e2 < dx)  { err += dx; y += sy; }
        }
    }

    /**
     * Ornate horizontal divider: two dashed rules flanking a glyph. Caller
     * picks the glyph; a star is used when none is given. Falls back to a torn
     * divider when there is no room.
     */
    public static void drawOrnateDivider(GuiGraphics g, Font font,
                                         int x, int y, int w, int color, String glyph) {
        if (glyph == null || glyph.isEmpty()) glyph = "✦";
        int gw = font.m_92895_(glyph);
        // This leaves 4 px of space on each side of the glyph; w=100 with a 7 px glyph gives half
        // = 42. When half is under 4 px, the plain torn divider is drawn instead.
        int half = (w - gw - 8) / 2;
        if (half < 4) { drawTornDivider(g, x, y, w); return; }
        // left dashes
        int dashW = Math.max(6, half / 3);
        int gap = 4;
        int cx = x;
        while (cx < x + half) {
            int end = Math.min(cx + dashW, x + half);
            g.m_280509_(cx, y, end, y + 1, color);
            cx = end + gap;
        }
        // glyph
        int gx = x + half + 4;
        // y - 4 lifts the glyph so it straddles the rule at y instead of hanging below it.
        g.m_280056_(font, glyph, gx, y - 4, color, false);
        // right dashes
        int rStart = gx + gw + 4;
        cx = rStart;
        while (cx < x + w) {
            int end = Math.min(cx + dashW, x + w);
            g.m_280509_(cx, y, end, y + 1, color);
            cx = end + gap;
        }
    }

    /**
     * Italic-styled section label with a star ornament on each side
     * ("✦ Info ✦" rendered italic via §o).
     */
    public static void drawRitualLabel(GuiGraphics g, Font font,
                                       String text, int x, int y, int color) {
        // §o is the Minecraft italic formatting code. Both stars are part of the drawn string, so
        // the label is wider than text alone.
        String wrapped = "§o✦ " + text + " ✦";
        g.m_280056_(font, wrapped, x, y, color, false);
    }

    // ── corner sigil ──────────────────────────────────────────────────

    /**
     * Small corner mark: a dotted horizontal and vertical stroke meeting at the
     * corner, with an accent dot inside. A seeded dropped pixel and kink add wear.
     */
    public static void drawCornerSigil(GuiGraphics g, int x, int y, int accent, boolean right, boolean bottom) {
        // The stroke corner is at (x, y), or 4 px further in for right or bottom. Strokes run back
        // toward (x, y), so every sigil fits in x..x+4 by y..y+4.
        int vx = right ? x + 4 : x;
        int vy = bottom ? y + 4 : y;
        int hxStep = right ? -1 : 1;
        int vyStep = bottom ? -1 : 1;
        // hash a stable pixel-drop decision so this doesn't re-randomize per frame
        long s2 = stableSeed(x, y, 5, 5);
        // Both picks are 0..3 and a pick of 0 is ignored, so the corner pixel itself is never
        // dropped or shifted. The seed depends only on x and y, so each of a panel's corners wears
        // differently.
        int skipH = (int)(s2 & 3);
        int slipV = (int)((s2 >>> 4) & 3); // which vertical step "slips" sideways
        // horizontal
        for (int i = 0; i < 4; i++) {
            if (i == skipH && i != 0) continue;  // one dropped pixel as wear
            int px = vx + i * hxStep;
            g.m_280509_(px, vy, px + 1, vy + 1, BONE_COLD);
        }
        // vertical with an occasional one-pixel kink (broken lines, not a drawn glyph)
        for (int i = 0; i < 4; i++) {
            int py = vy + i * vyStep;
            int ox = (i == slipV && i != 0) ? hxStep : 0;
            g.m_280509_(vx + ox, py, vx + ox + 1, py + 1, BONE_COLD);
        }
        // accent dot inside the corner
        int dx = vx + 2 * hxStep;
        int dy = vy + 2 * vyStep;
        g.m_280509_(dx, dy, dx + 1, dy + 1, accent);
    }

    // ── helpers ───────────────────────────────────────────────────────

    /** Add an alpha channel to a 0xRRGGBB color. */
    public static int alpha(int rgb, int a) {
        // Any alpha already in rgb is discarded and a is masked to 0..255, so alpha(0xFF8E1C14,
        // 85) is 0x558E1C14.
        return ((a & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }

    /** Stable per-rect seed so patterns don't re-randomize every frame. */
    private static long stableSeed(int x, int y, int w, int h) {
        // The seed depends only on the rect, never on time or a random source, so a panel keeps
        // the same wear every frame. Moving or resizing it changes the pattern.
        long s = ((long) x * 0x9E3779B97F4A7C15L)
               ^ ((long) y * 0xBF58476D1CE4E5B9L)
               ^ ((long) w * 0x94D049BB133111EBL)
               ^ ((long) h * 1940066631742458893L);
        return mix(s);
    }

    /**
     * Xor-shift and multiply rounds spread a small change in s across all 64 bits, so neighbouring
     * rects and consecutive indices get unrelated patterns. Results can be negative, so most
     * callers shift with >>> before taking a modulo.
     */
    private static long mix(long s) {
        s ^= s >>> 30;
        s *= 0xBF58476D1CE4E5B9L;
        s ^= s >>> 27;
        s *= 0x94D049BB133111EBL;
        s ^= s >>> 31;
        return s;
    }
}
