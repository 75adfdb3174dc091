package net.drarerix.sensoryabyss.client.gui;

/**
 * The score sheet's geometry and its vertical band stack, in one place, so the renderer and the hit-testing
 * read the same numbers.
 *
 * <h3>The staff</h3>
 * Treble clef, five lines, with <b>ledger lines</b> above and below the staff for pitches outside it.
 *
 * <p>The whole staff lives on one continuous <em>step</em> axis: {@code step 0} is the bottom line (E4),
 * {@code step 8} is the top (F5), lines are at even steps, the gaps between them at odd steps, and higher is up.
 * Everything else (which natural a step names, its y, its ledgers, which way its stem grows) is arithmetic on
 * that one number.</p>
 */
public final class ScoreSheetLayout {

    // ------------------------------------------------------------------- panel & staff
    /** The open page. */
    public static final int PANEL_W = 446, PANEL_H = 270;

    /** Pixels between adjacent staff lines. */
    public static final int LINE_GAP = 10;
    /** Pixels per step (half {@link #LINE_GAP}: lines and the gaps between them alternate). */
    public static final int STEP = LINE_GAP / 2;

    /** The lowest / highest step ever reachable. */
    public static final int STEP_MIN = -2;
    /**
     * Steps -2 to 11 run from C4 to B5, two full octaves, so STEPS is 14.
     */
    public static final int STEP_MAX = 11;
    /** How many distinct steps exist. */
    public static final int STEPS = STEP_MAX - STEP_MIN + 1;

    private ScoreSheetLayout() {
    }

    /** Steps of the five staff lines, bottom to top: E4 G4 B4 D5 F5. */
    public static final int[] LINE_STEPS = {0, 2, 4, 6, 8};
    /** The treble names of those lines, bottom to top. */
    public static final String[] LINE_NAMES = {"E", "G", "B", "D", "F"};

    /** The treble "G line" — the second staff line from the bottom. */
    public static final int G_LINE_STEP = 2;
    /** The middle line: B4. */
    public static final int MIDDLE_LINE_STEP = 4;

    // ------------------------------------------------------------------- the diatonic columns

    /** The semitone degrees of the naturals, from C. */
    public static final int[] NATURAL_DEGREES = {0, 2, 4, 5, 7, 9, 11};
    /**
     * Index-matched to NATURAL_DEGREES: NATURAL_NAMES[i] names the natural whose degree is
     * NATURAL_DEGREES[i].
     */
    public static final String[] NATURAL_NAMES = {"C", "D", "E", "F", "G", "A", "B"};

    /**
     * STAFF_BOTTOM is stepY(0) and STAFF_TOP is stepY(8): 101 - 8 * 5 = 61.
     */
    public static final int STAFF_X = 52;
    public static final int STAFF_BOTTOM = 101;
    public static final int STAFF_TOP = 61;
    public static final int STAFF_W = 376;

    /** Which natural sits on a step, as an index into {@link #NATURAL_NAMES} (step -2 is C). */
    public static int naturalIndexAt(int step) {
        // floorMod keeps the index in 0–6 below step -2 too: step -3 gives 6, the B under that C.
        return Math.floorMod(step + 2, 7);
    }

    /** How many octaves the step sits above (or below) the C at step -2. */
    public static int octaveOffsetAt(int step) {
        // floorDiv rounds toward minus infinity, so step -3 falls in octave -1 rather than 0; step
        // 5 gives 1, the C5.
        return Math.floorDiv(step + 2, 7);
    }

    /** The degree (0–11) of the natural on a step. */
    public static int degreeAt(int step) {
        return NATURAL_DEGREES[naturalIndexAt(step)];
    }

    /** The name of the natural on a step. */
    public static String nameAt(int step) {
        return NATURAL_NAMES[naturalIndexAt(step)];
    }

    /** The step of a natural in a given octave — the inverse of {@link #naturalIndexAt}/{@link #octaveOffsetAt}. */
    public static int stepFor(int octaveOffset, int naturalIndex) {
        // Example: octave 1, index 0 gives step 5 (C5); octave 0, index 2 gives step 0 (E4).
        return 7 * octaveOffset + naturalIndex - 2;
    }

    /** The natural at or below a degree: degree 6 (F♯) is written on the F. */
    public static int naturalIndexOfDegree(int degree) {
        // Any integer is folded into 0–11 first, so -1 is read as 11 (B).
        int d = Math.floorMod(degree, 12);
        for (int i = NATURAL_DEGREES.length - 1; i >= 0; i--) {
            if (NATURAL_DEGREES[i] <= d) return i;
        }
        // NATURAL_DEGREES[0] is 0, so the loop always returns before reaching here.
        return 0;
    }

    /** There is no E♯ or B♯, so those steps refuse a sharp. */
    public static boolean sharpAllowedAt(int step) {
        int i = naturalIndexAt(step);
        return i != 2 /* E */ && i != 6 /* B */;
    }

    /** Whether a step sits on a line rather than in a gap. */
    public static boolean isLineStep(int step) {
        // Negative steps keep the same alternation: -2 is a line, -1 a gap.
        return Math.floorMod(step, 2) == 0;
    }

    /** Inside the five staff lines. */
    public static boolean isOnStave(int step) {
        return step >= 0 && step <= 8;
    }

    /** The y a step sits at. */
    public static int stepY(int step) {
        // Higher steps sit higher on screen, so y falls by STEP per step: step -2 is at 111, step
        // 11 at 46.
        return STAFF_BOTTOM - step * STEP;
    }

    /**
     * The ledger lines a step needs above or below the staff — empty for anything on or between the lines.
     * They run outward from the staff, one per line step, up to the note's own line (or the line just inside
     * a gap note).
     */
    public static int[] ledgersFor(int step) {
        // Step -1 hangs in the gap just under the staff and needs no ledger; the first ledger
        // below is at -2.
        if (step <= STEP_MIN) {
            int deepest = isLineStep(step) ? step : step + 1;
            // -2 - deepest is even and never negative, so the division is exact: step -4 gives two
            // ledgers, at -2 and -4; step -3 gives one, at -2.
            int n = (-2 - deepest) / 2 + 1;
            int[] out = new int[n];
            for (int i = 0; i < n; i++) out[i] = -2 - i * 2;
            return out;
        }
        // Step 9 hangs in the gap above the top line with no ledger; the first ledger above is
        // step 10.
        if (step >= 10) {
            int highest = isLineStep(step) ? step : step - 1;
            // Step 11 drops to line 10 and gets {10}; step 12 would get {10, 12}.
            int n = (highest - 10) / 2 + 1;
            int[] out = new int[n];
            for (int i = 0; i < n; i++) out[i] = 10 + i * 2;
            return out;
        }
        // A zero-length array holds nothing that could be changed, so every caller is handed the
        // same instance.
        return EMPTY;
    }

    private static final int[] EMPTY = {};
    /** How far a ledger hangs past the note head on each side. */
    public static final int LEDGER_OVERHANG = 3;

    // ------------------------------------------------------------------- the note glyph

    public static final int HEAD_W = 7;
    public static final int HEAD_H = 5;
    /** Stem length from the note head to the tip. */
    public static final int STEM_LEN = 17;
    /** Vertical clearance a mark needs beside a note head. */
    public static final int MARK_CLEAR = 12;

    /** Notes whose stem grows upward — below the middle line. */
    public static boolean stemUpAt(int step) {
        // The middle line and everything above it take a downward stem.
        return step < MIDDLE_LINE_STEP;
    }

    /** The topmost ink of any step's note, stem or mark. */
    public static int staffInkTop() {
        // A stem-up note's highest ink is its stem tip; a stem-down note's is the mark clearance
        // above its head. With these constants the minimum is 34, from step 11 (46 - 12).
        int top = Integer.MAX_VALUE;
        for (int s = STEP_MIN; s <= STEP_MAX; s++) {
            int y = stepY(s);
            top = Math.min(top, stemUpAt(s) ? y - STEM_LEN : y - MARK_CLEAR);
        }
        return top;
    }

    /** The bottommost ink of any step's note, stem or mark. */
    public static int staffInkBottom() {
        // Stem-up notes reserve MARK_CLEAR + 1 below the head; stem-down notes reserve their stem.
        // The maximum is 124, from step -2 (111 + 13).
        int bot = Integer.MIN_VALUE;
        for (int s = STEP_MIN; s <= STEP_MAX; s++) {
            int y = stepY(s);
            bot = Math.max(bot, stemUpAt(s) ? y + MARK_CLEAR + 1 : y + STEM_LEN);
        }
        return bot;
    }

    /**
     * Set during class initialisation, so these are not compile-time constants; fields built from
     * them, such as BEAT_NUM_Y, must stay declared below here or they read 0.
     */
    public static final int STAFF_INK_TOP = staffInkTop();
    public static final int STAFF_INK_BOTTOM = staffInkBottom();

    // ------------------------------------------------------------------- the band stack

    public static final int GRID_TOP    = 59;
    /**
     * Two pixels past the outer staff lines: 59 and 103 against 61 and 101.
     */
    public static final int GRID_BOTTOM = 103;

    // The beat-number rail, just below the staff's ink.
    public static final int BEAT_NUM_Y = STAFF_INK_BOTTOM + 2;

    /**
     * With STAFF_INK_BOTTOM at 124, the beat numbers sit at 126, the readout at 137 and the
     * interval line at 147.
     */
    public static final int READOUT_Y  = BEAT_NUM_Y + 11;
    public static final int INTERVAL_Y = READOUT_Y + 10;

    /** The width of one beat across the staff. */
    public static float beatWidth(int beatsPerMeasure) {
        // Zero or negative beat counts act as one beat. Four beats over the 376 px give 94 px
        // each.
        return 376f / Math.max(1, beatsPerMeasure);
    }

    /** The x offset of a beat from the staff's left edge. */
    public static int beatOffset(int beatsPerMeasure, float beats) {
        // Fractional beats are allowed and the result is rounded: 1 beat of 3 is 125.33, so 125.
        return Math.round(beats * beatWidth(beatsPerMeasure));
    }

    // The distinct-note ribbon, below the readouts.
    public static final int RIBBON_Y = INTERVAL_Y + 12;
    public static final int RIBBON_H = 15;
    public static final int RIBBON_X = 46;
    private static final int RIBBON_INK_W = 386;

    /** Width of one ribbon cell for N cells, clamped to 14–30 px. */
    public static int ribbonCellW(int distinct) {
        // Integer division, then the clamp: 20 cells give 19, 10 cells give 38 clamped to 30, 40
        // cells give 9 raised to 14, and 0 counts as 1.
        final int cell = RIBBON_INK_W / Math.max(1, distinct);
        return Math.max(14, Math.min(30, cell));
    }

    /**
     * Cells are left-aligned from RIBBON_X: index 2 of 20 cells starts at 46 + 2 * 19 = 84.
     */
    public static int ribbonCellX(int index, int distinct) {
        final int cell = ribbonCellW(distinct);
        return RIBBON_X + index * cell;
    }

    /** The palette's rows, tiling downward by {@link #ROW_GAP}. */
    public static final int PALETTE_Y = RIBBON_Y + RIBBON_H + 4;
    /** Vertical distance between palette rows. */
    public static final int ROW_GAP = 15;
    public static final int CHIP_H       = 14;
    public static final int PALETTE_ROWS = 4;

    // Palette geometry.
    public static final int PAL_X        = 44;
    /**
     * The LEN, ART and TEMPO steps are each 2 px more than their widths; DYN is 4 px more.
     */
    public static final int LEN_STEP     = 50, LEN_W    = 48;
    public static final int ART_STEP     = 54, ART_W    = 52;
    public static final int DYN_STEP     = 40, DYN_W    = 36;
    public static final int TEMPO_STEP   = 54, TEMPO_W  = 52;
    public static final int DOT_X        = 294, DOT_W   = 20;
    public static final int REST_X       = 318, REST_W  = 34;
    public static final int TIME_X       = 206, TIME_W  = 36;
    public static final int SCALE_X      = 250, SCALE_W = 74;
    public static final int REGISTER_X   = 330, REGISTER_W = 46;
    public static final int SCALE_COST_X = 382;

    // The footer.
    public static final int FOOTER_Y = 246;

    /**
     * Each footer button starts 6 px after the previous one ends, up to SLOTS (ending at 320).
     * WRITE ends at 436, leaving the same 10 px right margin as PREVIEW_X.
     */
    public static final int PREVIEW_X = 10, PREVIEW_W = 60;
    public static final int CLEAR_X   = 76, CLEAR_W   = 60;
    public static final int DELBAR_X  = 142, DELBAR_W  = 60;
    public static final int HELP_X    = 208, HELP_W    = 46;
    public static final int SLOTS_X   = 260, SLOTS_W   = 60;
    public static final int WRITE_X   = 370, WRITE_W   = 66;

    // ------------------------------------------------------------------- the library
    public static final int LIB_MARGIN     = 10;
    public static final int LIB_GUTTER     = 8;
    public static final int LIB_HEAD_Y     = 24;
    public static final int LIB_TOP        = 38;
    public static final int LIB_ROW_H      = 19;
    public static final int LIB_TAB_Y      = 4;
    public static final int LIB_TAB_MINE_X = 10, LIB_TAB_MINE_W = 66;
    public static final int LIB_TAB_EX_X   = 80, LIB_TAB_EX_W   = 56;
    public static final int EX_ROWS        = 5;
    public static final int EX_ROW_H       = 38;
    public static final int EX_SPARK_DY    = 20;
    public static final int EX_SPARK_H     = 14;

    public static final int TITLE_Y  = 6;
    public static final int COST_Y   = 17;
    public static final int STATUS_Y = 17;

    /**
     * PALETTE_Y works out to 178, so the four rows start at 178, 193, 208 and 223.
     */
    public static int paletteRowY(int row) { return PALETTE_Y + row * ROW_GAP; }

    /** Width of one library column when the page is split into {@code cols} columns. */
    public static int libColW(int cols) {
        int c = Math.max(1, cols);
        // Leftover pixels are dropped at the right: 2 columns are 209 wide, 3 columns 136. A cols
        // value below 1 is treated as 1.
        return (PANEL_W - 2 * LIB_MARGIN - LIB_GUTTER * (c - 1)) / c;
    }

    public static int libColX(int col, int cols) {
        // Column 1 of 2 starts at 10 + 209 + 8 = 227 and ends at 436.
        return LIB_MARGIN + col * (libColW(cols) + LIB_GUTTER);
    }

    public static int libRowY(int row) {
        return LIB_TOP + row * LIB_ROW_H;
    }

    /**
     * The y just past the last row, which is where a following row would start.
     */
    public static int libBottom(int rows) {
        return libRowY(rows);
    }

    public static int exRowY(int row) {
        return LIB_TOP + row * EX_ROW_H;
    }

    /**
     * Five example rows end at 38 + 5 * 38 = 228, the same bottom as ten library rows.
     */
    public static int exBottom() {
        return exRowY(EX_ROWS);
    }

    /** The names of the sheet's vertical bands, in the same order as {@link #bands()}. */
    public static String[] bandNames() {
        // The 12 is 7 fixed bands, PALETTE_ROWS (4) and the footer. Changing PALETTE_ROWS means
        // changing this size and the one in bands() with it.
        String[] names = new String[12];
        int i = 0;
        names[i++] = "header.name";
        names[i++] = "header.cost";
        names[i++] = "stave.ink";
        names[i++] = "stave.beatnums";
        names[i++] = "readout.pen";
        names[i++] = "readout.interval";
        names[i++] = "ribbon";
        for (int r = 0; r < PALETTE_ROWS; r++) {
            names[i++] = "palette.row" + r;
        }
        // The last slot, so no increment.
        names[i] = "footer";
        return names;
    }

    /** Each band's vertical span as {top, bottom}, top to bottom down the sheet. */
    public static int[][] bands() {
        // Bottoms are exclusive, hence STAFF_INK_BOTTOM + 1. With these numbers each band starts
        // at or below the previous band's bottom, down to the footer ending at 260, inside the 270
        // px panel.
        int[][] b = new int[12][];
        int i = 0;
        b[i++] = new int[]{TITLE_Y, TITLE_Y + 9};
        b[i++] = new int[]{COST_Y, COST_Y + 9};
        b[i++] = new int[]{STAFF_INK_TOP, STAFF_INK_BOTTOM + 1};
        b[i++] = new int[]{BEAT_NUM_Y, BEAT_NUM_Y + 9};
        b[i++] = new int[]{READOUT_Y, READOUT_Y + 9};
        b[i++] = new int[]{INTERVAL_Y, INTERVAL_Y + 9};
        b[i++] = new int[]{RIBBON_Y, RIBBON_Y + RIBBON_H};
        for (int r = 0; r < PALETTE_ROWS; r++) {
            b[i++] = new int[]{paletteRowY(r), paletteRowY(r) + CHIP_H};
        }
        b[i] = new int[]{FOOTER_Y, FOOTER_Y + CHIP_H};
        return b;
    }
}
