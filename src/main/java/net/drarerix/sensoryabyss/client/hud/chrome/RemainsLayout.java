package net.drarerix.sensoryabyss.client.hud.chrome;

import java.util.ArrayList;
import java.util.List;

/**
 * Single source of truth for the Remains HUD sheet: every piece's rect on the
 * sheet and its draw anchor. Pure geometry (no GL) so the bakery and the
 * rendering code consume these constants directly.
 */
public final class RemainsLayout {
    private RemainsLayout() {}

    public static final int SHEET_W = 1024;
    public static final int SHEET_H = 1280;

    /** Gutter between packed pieces. */
    private static final int GUTTER = 2;

    /**
     * A baked piece: where it sits on the sheet and where it is drawn.
     * {@code u/v} is its sheet origin, {@code w/h} its size and
     * {@code ax/ay} its screen-space anchor.
     */
    public static final class Sprite {
        public final int u, v, w, h;   // source rect on the sheet
        public final int ax, ay;       // anchor position used when drawing

        Sprite(int u, int v, int w, int h, int ax, int ay) {
            this.u = u; this.v = v; this.w = w; this.h = h;
            this.ax = ax; this.ay = ay;
        }

        /** Draw target that maps anchor-space coordinates onto this sprite, clipped to its rect. */
        public Ink ink(PixelCanvas img) {
            // Offset from anchor space to sheet space. For VITALS_BARS (u, v) minus (222, 180)
            // maps anchor x 222 onto the sprite's first column.
            int dx = u - ax, dy = v - ay;
            return (x0, y0, x1, y1, argb) ->
                    blendFill(img, x0 + dx, y0 + dy, x1 + dx, y1 + dy,
                            u, v, u + w, v + h, argb);
        }
    }

    // --- packer -----------------------------------------------------------

    // Each shelf: { y, height, next free x }
    private static final List<int[]> SHELVES = new ArrayList<>();
    /**
     * Declared above the piece constants on purpose: static initializers run top to bottom, so the
     * list must exist before the first alloc, and an explicit "= 0" placed later would reset the
     * cursor after packing.
     */
    private static int nextShelfY = 0;

    /** Reserve a piece: returns its rect and records its anchor. */
    private static Sprite alloc(int w, int h, int ax, int ay) {
        for (int[] s : SHELVES) {
            // First fit. A shelf's height is fixed by the piece that opened it, so a later piece
            // fits only if it is no taller and still ends within SHEET_W. The gutter is not
            // counted here, so a piece may end exactly at the sheet edge.
            if (h <= s[1] && s[2] + w <= SHEET_W) {
                Sprite sp = new Sprite(s[2], s[0], w, h, ax, ay);
                s[2] += (w + GUTTER);
                return sp;
            }
        }
        // Height is checked only when a new shelf is opened; existing shelves already lie within
        // the sheet.
        if (nextShelfY + h > SHEET_H) {
            throw new IllegalStateException(
                    "Remains sheet overflow at " + nextShelfY + "+" + h);
        }
        // The new piece takes x 0, so the next free x starts just past it and its gutter.
        int[] s = new int[] { nextShelfY, h, (w + GUTTER) };
        SHELVES.add(s);
        nextShelfY += (h + GUTTER);
        return new Sprite(0, s[0], w, h, ax, ay);
    }

    private static Sprite alloc(int w, int h) { return alloc(w, h, 0, 0); }

    private static Sprite[] allocRow(int n, int w, int h, int ax, int ay) {
        Sprite[] out = new Sprite[n];
        // Frames are packed one by one in index order, so a row may wrap onto several shelves and
        // the frames need not be adjacent.
        for (int i = 0; i < n; i++) out[i] = alloc(w, h, ax, ay);
        return out;
    }

    private static Sprite[] allocRow(int n, int w, int h) {
        return allocRow(n, w, h, 0, 0);
    }

    /** Shelf count, for diagnostics. */
    static int shelfCount() { return SHELVES.size(); }

    // --- pieces (order defines packing) -----------------------------------

    public static final Sprite BASE_FED      = alloc(688, 232, 0, 0);
    /**
     * Packing example: BASE_FED opens shelf 0 at y 0 with next x 690 (688 + 2). BASE_STARVED would
     * end at 1378, so it opens shelf 1 at y 234. CRADLE_BACK then fits shelf 0 at u 690, and
     * CRADLE_FRONT goes to shelf 1 at u 690.
     */
    public static final Sprite BASE_STARVED  = alloc(688, 232, 0, 0);
    public static final Sprite CRADLE_BACK   = alloc(204, 230, 0, 0);
    public static final Sprite CRADLE_FRONT  = alloc(204, 230, 0, 0);
    public static final Sprite VITALS_BARS   = alloc(380, 30, 222, 180);
    public static final Sprite BLOOD_BODY    = alloc(144, 88, 30, 36);
    public static final Sprite[] LIP_CALM    = allocRow(6, 144, 24);
    public static final Sprite[] LIP_SLOSH   = allocRow(6, 144, 24);
    public static final int LIP_SURFACE_ROW  = 6;        // surface row in a frame
    public static final Sprite[] VORTEX      = allocRow(16, 72, 66);
    public static final Sprite[] CANDLE      = allocRow(9, 60, 92, 154, 28);
    public static final Sprite[] FLAME_CALM  = allocRow(8, 36, 52);
    public static final Sprite[] FLAME_CHAOS = allocRow(8, 36, 52);
    public static final Sprite MIASMA_BAND   = alloc(392, 40, 208, 66);
    public static final Sprite[] MIASMA_HEAD = allocRow(4, 24, 28);
    public static final Sprite HUNGER_FILL   = alloc(348, 12, 232, 188);
    public static final Sprite[] HUNGER_EDGE = allocRow(3, 10, 12);
    public static final Sprite TALLY_STRIP   = alloc(348, 16, 234, 168);
    public static final Sprite SLASH_L       = alloc(154, 14, 243, 169);
    public static final Sprite SLASH_R       = alloc(154, 14, 413, 169);
    public static final Sprite XP_FILL       = alloc(346, 3, 234, 202);
    public static final Sprite[] DIGITS      = allocRow(10, 10, 15);
    /**
     * One less than the digit width of 10, so neighbouring digit cells overlap by one column.
     */
    public static final int DIGIT_ADV        = 9;        // digit cell advance
    public static final Sprite RUNE_X        = alloc(18, 18);
    public static final Sprite SEAL          = alloc(44, 46, 4, 14);
    public static final Sprite SEAL_GLOW     = alloc(38, 38);
    public static final Sprite SELECT_RING   = alloc(64, 64);
    public static final Sprite EMBER         = alloc(10, 10);
    public static final Sprite ARMOR_THORN   = alloc(26, 26, 216, 86);
    public static final Sprite SERP_SEG1     = alloc(68, 58, 632, 164);
    public static final Sprite SERP_SEG2     = alloc(62, 54, 594, 136);
    public static final Sprite SERP_SEG3     = alloc(46, 54, 572, 106);
    public static final Sprite SERP_HEAD     = alloc(28, 30);
    public static final Sprite EYE           = alloc(3, 2);
    public static final Sprite GRIM_FIX      = alloc(56, 78, 604, 140);
    public static final Sprite BLOOD_DRIP    = alloc(6, 6);
    public static final Sprite HUNGER_DRIP   = alloc(3, 4);
    public static final Sprite MIASMA_DRIP   = alloc(3, 4);
    public static final Sprite VENOM_DRIP    = alloc(3, 5);

    /**
     * Alpha-over blend a solid fill, clipped to the source sprite's rect so
     * nothing can bleed into a neighbouring piece.
     */
    private static void blendFill(PixelCanvas img, int x0, int y0, int x1, int y1,
                                  int cx0, int cy0, int cx1, int cy1, int argb) {
        // Straight-alpha "over" blend. Fully transparent fills change nothing, and fully opaque
        // ones overwrite the pixel.
        int sa = (argb >>> 24);
        if (sa == 0) return;
        x0 = Math.max(x0, cx0); y0 = Math.max(y0, cy0);
        x1 = Math.min(x1, cx1); y1 = Math.min(y1, cy1);
        // The end coordinates are exclusive, so an empty or fully clipped rect draws nothing.
        if (x1 <= x0 || y1 <= y0) return;
        int sr = (argb >> 16) & 0xFF, sg = (argb >> 8) & 0xFF, sb = argb & 0xFF;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (sa == 255) { img.set(x, y, argb); continue; }
                int d = img.get(x, y);
                int da = (d >>> 24);
                int dr = (d >> 16) & 0xFF, dg = (d >> 8) & 0xFF, db = d & 0xFF;
                // Example: sa 128 over da 255 gives outA 128 + 255*127/255 = 255, and each channel
                // is the two colours weighted 128 : 127.
                int outA = sa + da * (255 - sa) / 255;
                if (outA <= 0) continue;
                int outR = Math.min(255, (sr * sa * 255 + dr * da * (255 - sa)) / (outA * 255));
                int outG = Math.min(255, (sg * sa * 255 + dg * da * (255 - sa)) / (outA * 255));
                int outB = Math.min(255, (sb * sa * 255 + db * da * (255 - sa)) / (outA * 255));
                img.set(x, y, (outA << 24) | (outR << 16) | (outG << 8) | outB);
            }
        }
    }
}
