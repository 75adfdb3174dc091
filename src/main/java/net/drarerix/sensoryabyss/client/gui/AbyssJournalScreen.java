package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.drarerix.sensoryabyss.classes.numb.NumbProgression;
import net.drarerix.sensoryabyss.client.TextScaleConfig;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(Dist.CLIENT)
public class AbyssJournalScreen  extends HubReturnScreen {

    /* =====================================================================
     *  Durations and thresholds shown in the journal, scaled with the
     *  client-side difficulty scaler.
     * ===================================================================== */

    private static int scaledExp(int base) {
        return DifficultyScaling.scaleClassThresholdClient(base);
    }

    private static long scaledTicks(long base) {
        return DifficultyScaling.scaleClassThresholdClient(base);
    }

    /**
     * Resolve an item icon from a registry id string. Falls back to EMPTY if
     * the id is missing, malformed or not registered.
     */
    private static ItemStack resolveIcon(String id) {
        // A null or empty id gives the empty stack without touching the registry.
        if (id == null || id.isEmpty()) return ItemStack.f_41583_;
        try {
            ResourceLocation rl = new ResourceLocation(id);
            Item it = ForgeRegistries.ITEMS.getValue(rl);
            // A null lookup and the Items.f_41852_ entry both count as no icon.
            if (it == null || it == Items.f_41852_) return ItemStack.f_41583_;
            return new ItemStack(it);
        } catch (Exception e) {
            return ItemStack.f_41583_;
        }
    }

    /** "12" / "7.5" — a real-hours span scaled for difficulty, tidy-printed. */
    private static String scaledHours(double baseHours) {
        long baseTicks = NumbProgression.hoursToTicks(baseHours);
        double scaled = NumbProgression.ticksToHours(scaledTicks(baseTicks));
        // Values within 0.05 of a whole number print without a decimal, so 7.98 shows as "8" while
        // 7.5 shows as "7.5". The integer case rounds rather than truncates.
        if (Math.abs(scaled - Math.round(scaled)) < 0.05) {
            return String.format("%d", Math.round(scaled));
        }
        return String.format("%.1f", scaled);
    }

    /** "30" / "12" — a minutes span scaled for difficulty, tidy-printed. */
    private static String scaledMinutes(double baseMinutes) {
        // 20 ticks per second times 60 gives 1200 ticks per minute, so 30 minutes is 36000 ticks
        // before scaling. The cast drops any fractional tick.
        long baseTicks = (long) (baseMinutes * 20.0 * 60.0);
        long scaled = scaledTicks(baseTicks);
        // 1200.0 must stay equal to the 20 * 60 factor used above, or the printed minutes drift
        // from the scaled span.
        double mins = scaled / 1200.0;
        if (Math.abs(mins - Math.round(mins)) < 0.05) {
            return String.format("%d", Math.round(mins));
        }
        return String.format("%.1f", mins);
    }

    private static String scaledAbsorptionCapHours() {
        long scaled = scaledTicks(NumbProgression.FULL_ABSORPTION_TICKS);
        double h = NumbProgression.ticksToHours(scaled);
        if (Math.abs(h - Math.round(h)) < 0.05) return String.format("%d", Math.round(h));
        return String.format("%.1f", h);
    }

    private static String scaledAbsorptionHalfHours() {
        // The span is halved after scaling, so the integer division loses at most one tick on an
        // odd total.
        long scaled = scaledTicks(NumbProgression.FULL_ABSORPTION_TICKS) / 2L;
        double h = NumbProgression.ticksToHours(scaled);
        if (Math.abs(h - Math.round(h)) < 0.05) return String.format("%d", Math.round(h));
        return String.format("%.1f", h);
    }

    private static String scaledAbsorptionQuarterHours() {
        // Quartered after scaling, losing at most three ticks, which is far below the 0.1-hour
        // print precision.
        long scaled = scaledTicks(NumbProgression.FULL_ABSORPTION_TICKS) / 4L;
        double h = NumbProgression.ticksToHours(scaled);
        if (Math.abs(h - Math.round(h)) < 0.05) return String.format("%d", Math.round(h));
        return String.format("%.1f", h);
    }

    /* =====================================================================
     *  Layout metrics (recomputed in m_7856_() from the screen size).
     * ===================================================================== */

    private int BOOK_W = 240, BOOK_H = 220;
    private int PANEL_W = 76, TAB_W = 52, TAB_H = 14, PAD = 8; // PANEL_W = floating right panel
    private static final int LINE_H = 10;
    private static final int ITEM_CAP_X = 20; // items in caption text indented past the icon
    private static final int LEFT_W = 0, SPINE_W = 0; // single content page (no left margin/spine)
    private int RIGHT_W = BOOK_W; // the readable content occupies the whole page
    private int CTOP = 22, CBOT = 16, CH = BOOK_H - CTOP - CBOT; // content viewport on a page

    // Palette — dark greys with a dark red accent.
    private static final int COL_PAGE         = 0xFF1A1A1A; // page
    private static final int COL_PAGE_LIGHT   = 0xFF222222; // subtle panel tint
    private static final int COL_EDGE_OUTER   = 0xFF000000; // frame border
    private static final int COL_EDGE_MID     = 0xFF131313; // subtle frame rule
    private static final int COL_SPINE        = 0xFF050505; // book gutter
    private static final int COL_SPINE_LINE   = 0xFF222222; // gutter bevel highlight
    private static final int COL_TITLE        = 0xFFCFCFCF; // title
    private static final int COL_SECTION      = 0xFFA8A0A0; // section/sub headings
    private static final int COL_TEXT         = 0xFFA0A0A0; // body
    private static final int COL_DIM          = 0xFF6F6F6F; // folios/captions
    private static final int COL_DIVIDER      = 0xFF2A2A2A; // under each title
    private static final int COL_TAB          = 0xFF1F1F1F; // inactive category tabs
    private static final int COL_TAB_ACTIVE   = 0xFF2C2C2C; // active category tab
    private static final int COL_TAB_HOVER    = 0xFF262626; // tab hover
    private static final int COL_TAB_TEXT     = 0xFFA0A0A0; // tab text
    private static final int COL_HIGHLIGHT    = 0xFF2C2C2C; // hovered TOC row tint
    // The right floating panel. PANEL_BTN fills buttons/tabs on the panel;
    // PANEL_ACT is the active/selected state.
    private static final int COL_PANEL        = 0xFF131313; // panel
    private static final int COL_PANEL_BTN    = 0xFF1F1F1F; // panel buttons/tabs
    private static final int COL_PANEL_ACT    = 0xFF6E1814; // panel active/selected — red accent
    private static final int COL_EDGE_INNER   = 0xFF181818; // book spine
    private static final int COL_COVER        = 0xFF0A0908; // scrim
    private static final int COL_PAGE_EDGE    = 0xFF2A2825; // page-edge dot

    // Info-sheet ink palette.
    private static final int INK        = 0xFFAEA89D;
    private static final int INK_STRONG = 0xFFD6D0C4;
    private static final int INK_HEAD   = 0xFFA8362A;
    private static final int INK_SOFT   = 0xFF77716A;
    /**
     * The 0x30 alpha makes rules mostly transparent over the page.
     */
    private static final int INK_RULE   = 0x30D6D0C4;

    /* =====================================================================
     *  State
     * ===================================================================== */

    private enum ViewMode { TOC, CATEGORY, COMPENDIUM }
    private ViewMode mode = ViewMode.TOC;
    private boolean readingOpen = false;
    private boolean showFormatPanel = false;
    /**
     * This is an index into visible, so it is only meaningful against the current contents of that
     * list.
     */
    private int chapter = 0;                 // selected entry in `visible`
    private int scrollPx = 0;                // pixel scroll within the content
    private float flash = 0f;
    private int pageNum = 0;
    private int tocScrollPx = 0;             // pixel scroll of the TOC
    private int categoryScrollPx = 0;        // pixel scroll of the category listings
    private Category currentCategory = null; // category selected from the picker (null = category list)

    private enum Category {
        GETTING_STARTED("Getting Started"),
        ITEMS_AND_USES("Items & Uses"),
        SYSTEMS("Systems"),
        RITUALS("Rituals"),
        FAST_TRAVEL("Fast Travel"),
        USER_INTERFACE("User Interface"),
        LORE("Lore"),
        CREDITS("Credits");

        final String displayName;
        Category(String d) { this.displayName = d; }
    }

    /* Compendium nav state. */
    private final List<Entry> compendiumEntries = new ArrayList<>();
    private int compendiumChapter = 0;
    private boolean readingCompendium = false; // true while a compendium entry's detail is open
    private String activeCompendiumTitle = "Ritual Arcana";

    /* Inline formatting: Bold / Italic + a colour picker. */
    private boolean fmtBold = false;
    private boolean fmtItalic = false;
    /** Currently selected font colour (ARGB), shown as the swatch in the format panel. */
    private int fmtColor = 0xFFFFFFFF;
    /** Font-size scale, applied to every page line. Loaded from TextScaleConfig. */
    private float textScale = 1.0f;

    // Colour-wheel picker (HSV): the current hue/sat/value plus drag flags for
    // the wheel and the brightness bar.
    private float wheelHue = 0f, wheelSat = 1f, wheelBri = 1f;
    private boolean draggingWheel = false, draggingBri = false;

    /** Available text scale steps. */
    private static final float[] SCALE_OPTIONS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

    // Format panel geometry (computed in m_7856_()).
    private int WHEEL_SIZE = 56;       // colour-wheel diameter
    private int BRI_BAR_W  = 10;       // brightness slider width, beside the wheel
    private int SWATCH_W   = 16;       // chosen-colour swatch size

    // Screen coordinates (computed in m_7856_()).
    private int panelX, panelY;                 // floating panel origin
    private int bookX, bookY;                   // content page origin
    private int rightX;                         // the (single) content page's left edge
    private int frameX, frameY, frameW, frameH; // outer frame rect
    private int lpX, lpY, lpW, lpH;             // page rect as fractions of the frame
    private int navScrollPx = 0;                // scroll of the left nav-button list
    // On-screen left-page buttons, for hit-testing.
    private final List<LeftHit> leftHits = new ArrayList<>();
    /**
     * These are the unlock ids carried by Entry.unlock. POEM is 17 and SUBCLASSED is 18, so any
     * new id must avoid both as well as the numbers 0 to 16.
     */
    private static final int ALWAYS = 0, CLASS = 1, MANA = 2, LV3 = 3, LV5 = 4,
            CHALK_WHITE = 5, CHALK_LAVENDER = 6, CHALK_GREEN = 7, CHALK_BLUE = 8,
            CHALK_RED = 9, GRIMOIRE = 10, IS_BLINDED = 11, IS_DEAFENED = 12,
            IS_ANOSMIAC = 13, IS_NUMB = 14, IS_UNFED = 15, LV20 = 16, SUBCLASSED = 18, POEM = 17;
    /** Kind of an on-screen left-page button. */
    private enum LeftKind { CATEGORY_PICK, ENTRY_OPEN, ENTRY_HUB, COMPENDIUM_OPEN, BACK }
    /**
     * Hit-testing is half-open: the right and bottom edges are excluded, so two buttons sharing an
     * edge never both claim a click.
     */
    private record LeftHit(int x, int y, int w, int h, LeftKind kind, int index, String label) {
        boolean contains(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    /* =====================================================================
     *  Content entries
     * ===================================================================== */

    private record Entry(String title, int unlock, Category category, ResourceLocation poemId, List<JLine> lines) {
        /**
         * The short constructors leave category and poemId null.
         */
        Entry(String t, int p, List<JLine> l) { this(t, p, null, null, l); }
        Entry(String t, int p, Category cat, List<JLine> l) { this(t, p, cat, null, l); }
    }
    private enum LT { SPACER, SECTION, TEXT, BULLET, CHALK, KEY, KEY_CONT, /** item icon + caption */ ITEM }
    private record JLine(LT type, String a, String b, int color, int dot) {
        static JLine spacer()              { return new JLine(LT.SPACER, "", "", 0, 0); }
        static JLine sec(String t)         { return new JLine(LT.SECTION, t, "", 0xFF3A1800, 0); }
        static JLine txt(String t)         { return new JLine(LT.TEXT, t, "", 0xFF2A1A08, 0); }
        static JLine bul(String t)         { return new JLine(LT.BULLET, t, "", 0xFF2A1A08, 0); }
        static JLine chalk(String n, String s, int dot) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, dot); }
        static JLine key(String k, String r)    { return new JLine(LT.KEY, k, r, 0xFF2A1A08, 0); }
        /**
         * An item line. a = registry id, b = a caption describing the item
         * and/or how to use it.
         */
        static JLine item(String id, String caption) { return new JLine(LT.ITEM, id, caption, 0xFF2A1A08, 0); }
    }

    private final List<Entry> all = new ArrayList<>();
    private final List<Entry> visible = new ArrayList<>();

    /**
     * The text scale is read from TextScaleConfig once, when the screen is constructed.
     */
    public AbyssJournalScreen() { super(Component.m_237113_("Abyss Journal")); this.textScale = TextScaleConfig.getJournalScale(); }

    public static void open() { Minecraft.m_91087_().m_91152_(new AbyssJournalScreen()); }

    /* =====================================================================
     *  Init
     * ===================================================================== */

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centered 2:1 frame, clamped to the screen.
        frameW = Math.max(560, Math.min(1000, (int)(f_96543_ * 0.86f)));
        frameH = frameW / 2;
        // When half the width is taller than 94% of the screen, the height shrinks and the width
        // is recomputed to keep the 2:1 ratio. For an 800x300 screen, 688x344 becomes 564x282, so
        // the width can end up below the 560 minimum.
        if (frameH > f_96544_ * 0.94f) { frameH = (int)(f_96544_ * 0.94f); frameW = frameH * 2; }
        frameX = (f_96543_ - frameW) / 2;
        frameY = (f_96544_ - frameH) / 2;

        // Page rect placed by fractions of the frame.
        lpX = frameX + Math.round(0.048f * frameW);
        lpY = frameY + Math.round(0.09f * frameH);
        lpW = Math.round(0.422f * frameW);
        lpH = Math.round(0.82f * frameH);
        bookX = frameX + Math.round(0.530f * frameW);
        bookY = lpY;
        // Single content page box — write into the BOOK_* fields the rest of the
        // pipeline reads; the right (text) page is the whole box.
        BOOK_W = lpW;
        BOOK_H = lpH;
        rightX = bookX;
        RIGHT_W = BOOK_W;               // the readable content occupies the whole page
        // Content margins inside the page.
        PAD = Math.max(6, Math.round(0.035f * BOOK_W));
        CTOP = Math.max(18, Math.round(0.085f * BOOK_H));
        CBOT = Math.max(14, Math.round(0.060f * BOOK_H));
        // CH must be recomputed after CTOP and CBOT, since it is the page height minus both
        // margins.
        CH = BOOK_H - CTOP - CBOT;
        // Tabs and the floating right panel.
        TAB_W = Math.max(40, Math.round(0.058f * frameW));
        TAB_H = 14;
        // The panel is capped at 92 wide and otherwise takes 46% of the page. A 422-wide page
        // gives 92, and a 150-wide page gives 69.
        PANEL_W = Math.min(92, Math.round(0.46f * BOOK_W));
        // Colour wheel + brightness bar widths.
        WHEEL_SIZE = Math.max(44, PANEL_W - 22);
        BRI_BAR_W = 10;
        SWATCH_W = 16;
        // The floating panel is centered horizontally over the content page.
        panelX = bookX + (BOOK_W - PANEL_W) / 2;
        panelY = bookY + 14;
        // The nav list scroll resets on every init, so a resize returns the left list to the top.
        navScrollPx = 0;
        // The entry list, then the visible list, then the buttons are built here, in that order,
        // after all geometry above is final.
        buildEntries();
        buildVisible();
        buildButtons();
    }

}
