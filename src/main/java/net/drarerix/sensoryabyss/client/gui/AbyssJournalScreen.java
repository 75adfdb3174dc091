package net.drarerix.sensoryabyss.client.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import com.mojang.blaze3d.vertex.PoseStack;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixReactions;
import net.drarerix.sensoryabyss.classes.numb.NumbProgression;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.JournalBookmarks;
import net.drarerix.sensoryabyss.client.TextScaleConfig;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.AbyssWalkActionPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * The Abyss journal: a bound book painted entirely from code, with a contents
 * leaf on the left and the reading leaf on the right.
 */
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

    // Whether an entry is open for reading.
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
        /**
         * Constants are declared in the order values() returns them and in which their ordinal()
         * values run, so reordering these changes any loop over values() and any stored ordinal.
         * Adding a constant appends a category without renumbering the existing ones only if it
         * goes at the end.
         */
        GETTING_STARTED("Getting Started"), ITEMS_AND_USES("Items & Uses"), SYSTEMS("Systems"),
        /**
         * Each constant carries its label as a plain English literal, not a translation key. The
         * label may contain characters like '&' that are shown as written.
         */
        RITUALS("Rituals"), FAST_TRAVEL("Fast Travel"), USER_INTERFACE("User Interface"),
        /**
         * LORE is the category every poem entry gets in buildEntries. CREDITS is used by exactly
         * one fixed entry.
         */
        LORE("Lore"), CREDITS("Credits");
        /**
         * Set once by the constructor and final, so a category's label cannot change at runtime.
         * It is package-private, so other code in this class reads it directly.
         */
        final String displayName;
        /**
         * Enum constructors are implicitly private, so the only Category values are the eight
         * declared above.
         */
        Category(String d) { displayName = d; }
    }

    /* Compendium nav state. */
    private final List<Entry> compendiumEntries = new ArrayList<>();

    // Index of the open compendium entry
    private int     compendiumChapter = 0;
    private boolean readingCompendium = false; // true while a compendium entry's detail is open
    /**
     * Starts on a title that matches a case in loadSubEntries. loadSubEntries replaces it with
     * whatever hub title it is given, whether or not that title matches.
     */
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


    /**
     * The meaning of a and b depends on the line type: SECTION, TEXT and BULLET use only a; CHALK
     * uses name/sense; KEY uses key/description; ITEM uses id/label.
     */
    private record Entry(String title, int unlock, Category category, ResourceLocation poemId, List<JLine> lines) {
        /**
         * Entry records the entry title, its unlock value, an optional category, an optional poem
         * id, and its lines. The unlock values passed in this file are 0, 1, 15, 16, 17 and 18,
         * with every poem given 17. The implicit canonical constructor stores the lines list by
         * reference without copying, so the list handed in is the one the entry holds.
         */
        Entry(String title, int unlock, List<JLine> lines)                   { this(title, unlock, null, null, lines); }
        /**
         * This shorter form leaves both category and poemId null, so code that reads an Entry must
         * handle a null category as well as a null poem id.
         */
        Entry(String title, int unlock, Category category, List<JLine> lines) { this(title, unlock, category, null, lines); }
    }
    private enum LT { SPACER, SECTION, TEXT, BULLET, CHALK, KEY, KEY_CONT, /** item icon + caption */ ITEM }
    private record JLine(LT type, String a, String b, int color, int dot) {
        /**
         * A spacer holds empty strings rather than null in both text fields and zero in both ints,
         * so code reading a or b never meets null from this factory.
         */
        static JLine spacer()                  { return new JLine(LT.SPACER, "", "", 0, 0); }
        /**
         * Section headings get their own color value, different from the one shared by every
         * body-line factory below. The top byte 0xFF is full alpha in the ARGB packing the
         * Minecraft GUI uses.
         */
        static JLine sec(String t)             { return new JLine(LT.SECTION, t, "", 0xFF3A1800, 0); }
        /**
         * TEXT, BULLET, CHALK, KEY and ITEM all repeat the same color literal, so changing the
         * body color means editing each factory. Only a is used here, and b stays empty.
         */
        static JLine txt(String t)             { return new JLine(LT.TEXT, t, "", 0xFF2A1A08, 0); }
        /**
         * Same shape as txt, with a different type tag. The text may carry § formatting codes,
         * which are stored as given.
         */
        static JLine bul(String t)             { return new JLine(LT.BULLET, t, "", 0xFF2A1A08, 0); }
        /**
         * The only factory that sets dot, and the value comes straight from the caller. For
         * example, the Ritual Arcana entry passes 0xFFDDDDDD for Sightmark. Here a holds the chalk
         * name and b holds the sense name.
         */
        static JLine chalk(String n, String s, int d) { return new JLine(LT.CHALK, n, s, 0xFF2A1A08, d); }
        /**
         * Here a holds the key label, such as "[K]" or "' (apostrophe)", and b holds its
         * description. The label is free text, not a bound key, so rebinding a key does not change
         * it.
         */
        static JLine key(String k, String desc){ return new JLine(LT.KEY, k, desc, 0xFF2A1A08, 0); }
        /**
         * Here a holds a namespaced item id string, such as "sensoryabyss:perfume_spray", and b
         * holds the shown label. Nothing here checks that the id is well formed or registered, so
         * a typo survives until the id is used.
         */
        static JLine item(String id, String label) { return new JLine(LT.ITEM, id, label, 0xFF2A1A08, 0); }
    }

    /**
     * The reference is final, but the contents are rebuilt by buildEntries. List order is the
     * order of the add calls: fixed entries first, then poems, then whatever
     * buildRitualArcanaSubEntries adds.
     */
    private final List<Entry> all = new ArrayList<>();
    /** Entries currently shown, filtered by the player's progress. */
    private final List<Entry> visible = new ArrayList<>();

    /**
     * The text scale is read from TextScaleConfig once, when the screen is constructed.
     */
    public AbyssJournalScreen() {
        super(Component.m_237113_("Abyss Journal")); this.textScale = TextScaleConfig.getJournalScale();
        // Each opening of the journal builds a new screen: the parrot journal's ghost entry may queue.
        net.drarerix.sensoryabyss.client.horror.ParrotJournalClient.onJournalOpened();
    }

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

    // ── Entry builders ────────────────────────────────────────────────────────

    private void buildEntries() {
        // Clearing first makes buildEntries safe to call more than once. Without it, a second call
        // would append a duplicate of every entry.
        all.clear();

        // ── What Is This Mod? ────────────────────────────────────────────
        all.add(entry("What Is This Mod?", 0, Category.GETTING_STARTED,
            JLine.sec("A Different Kind of Mod"),
            JLine.txt("Something happened to you. One of your five senses is simply gone."), JLine.spacer(),
            JLine.txt("Sensory Abyss is an RPG mod built around affliction. Every player loses one sense and gains a compensation mechanic that grows into a full playstyle."),
            JLine.spacer(),
            JLine.txt("You are not weaker. You are different."), JLine.spacer(),
            JLine.sec("The Six Afflictions"),
            JLine.bul("The Blinded   — lost Sight     → Stolen Eyes (take them, wear them, see as the creature saw)"),
            JLine.bul("The Deafened  — lost Sound     → Instruments"),
            JLine.bul("The Anosmiac  — lost Smell     → Debuff Immunity (built by exposure)"),
            JLine.bul("The Numb      — lost Touch     → Material Absorption"),
            JLine.bul("The Unfed     — lost Taste     → Essence Mastery"),
            JLine.bul("The Shattered — lost ALL senses → no subclass; drafts 2 abilities per level into a 6-slot loadout"),
            JLine.spacer(),
            JLine.txt("Your class can be changed later via a class-change ritual. Choose carefully, but know it is not a one-way door. See 'Choosing Your Affliction' for details."),
            JLine.spacer(),
            JLine.txt("This journal updates as you progress. Check back after each milestone.")
        ));

        // ── Choosing Your Affliction ─────────────────────────────────────
        all.add(entry("Choosing Your Affliction", 0, Category.GETTING_STARTED,
            JLine.sec("Choose Carefully"),
            JLine.txt("The Class Selection screen opens when you first join. Pick the affliction that suits your playstyle. If you change your mind later, a class-change ritual exists — but it resets your level, XP, and all progression choices, so choose wisely the first time."),
            JLine.spacer(),
            JLine.sec("What Each Class Feels Like"),
            JLine.bul("Blinded: the world drowns in pale mist and matter reads as dark stains. Air you have witnessed — sound, your own footsteps, your breath — clears for a while, then silts back over. You take eyes from creatures and wear them to see as they see."),
            JLine.bul("Deafened: all sound is gone. You play instruments you will never hear — the world hears them for you."),
            JLine.bul("Anosmiac: every debuff hits you in full — until you've survived it enough times to build tolerance."),
            JLine.bul("Numb: every hit hurts 5% more. You can absorb different materials for different effects."),
            JLine.bul("Unfed: food satisfies nothing. You devour what you kill to master its traits — borrow its stats, wear its abilities, even become it."),
            JLine.bul("Shattered: all five senses gone, every penalty active. No subclass — you draft your toolkit. The hardest path."),
            JLine.spacer(),
            JLine.sec("After You Choose"),
            JLine.txt("Your affliction activates immediately. Do not wait before using your compensation mechanic — it is meant to be used from second one."),
            JLine.spacer(),
            JLine.txt("Press [K] anytime to open your class menu and track your level progress."), JLine.spacer(),
            JLine.sec("Changing Your Class"),
            JLine.txt("If you want to switch to a different affliction, you can perform a class-change ritual at any time. There are 5 base class-change rituals — one for each base affliction — plus a 6th §6Convergence§r ritual that gives up every sense at once to become The Shattered."),
            JLine.spacer(),
            JLine.txt("Requirements:"),
            JLine.bul("Ritual Altar + 5 Ritual Pedestals"),
            JLine.bul("Pedestal items: Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, Raw Sinew"),
            JLine.bul("Chalk (base): 5 of the target class chalk + 1 each of the other 4 colors"),
            JLine.bul("Chalk (Shattered Convergence): §65 of EVERY color§r — Sightmark, Echomark, Scentmark, Voidmark, and Bloodmark, all at 5"),
            JLine.bul("See §6Ritual Arcana → Class Change§r for the exact chalk per affliction."),
            JLine.spacer(),
            JLine.txt("A base change takes about 50 seconds; the Shattered Convergence takes about a minute. When complete, your class changes immediately. Your level resets to 1, all XP is cleared, and all subclass and augment choices are wiped. You start fresh in the new class."),
            JLine.spacer(),
            JLine.txt("This is an early-to-mid game ritual — the materials are accessible but the reset cost is significant. Plan ahead before committing."), JLine.spacer(),
            JLine.sec("Free Respec After Big Updates"),
            JLine.txt("A class-change ritual is a full reset. A respec is not — it keeps your class, subclass, level, XP, and everything you've absorbed, and only re-opens your level-up choices so you can re-pick them."),
            JLine.txt("You get §6one free respec per major content update§r (not bugfix patches), the first time you log in after updating — a chat line tells you when it's available. Spend it whenever you're ready with §6/sa respec§r. It survives death and can't be used again until the next big update.")
        ));

        // ── World Difficulty ─────────────────────────────────────────────
        all.add(entry("World Difficulty", 0, Category.GETTING_STARTED,
            JLine.sec("Two Dials, One World"),
            JLine.txt("Every world sets two difficulty dials. The host is asked on a screen shortly after joining — one dial at a time, and only the ones that haven't been set yet (an existing world is asked once, the first time it loads after an update adds a dial)."),
            JLine.bul("§eClass pace§r — how fast affliction progression moves: XP thresholds, absorption caps, the goalposts. Changes how quickly YOU grow."),
            JLine.bul("§cMob difficulty§r — how dangerous the world is: mob health, attack damage, detection range, and how many of them spawn. Changes what hunts you."),
            JLine.spacer(),
            JLine.txt("The two are independent by design — pair a relaxed pace with Expert mobs, or race to level 20 through a gentle world. §eMedium is the mod's classic behavior§r on both dials."),
            JLine.txt("Mobs are scaled once, the moment they enter the world — anything already alive keeps the stats it spawned with, so no dial change ever rewrites a mob mid-fight. The choice is saved per world, and only the host is asked.")
        ));

        // ── The First Days ───────────────────────────────────────────────
        all.add(withCategory(buildFirstDays(), Category.GETTING_STARTED));

        // ── Levelling Up ─────────────────────────────────────────────────
        all.add(withCategory(buildLevellingUp(), Category.GETTING_STARTED));

        // ── Gaining Class XP ─────────────────────────────────────────────
        all.add(entry("Gaining Class XP", 1, Category.GETTING_STARTED,
            JLine.sec("What Class XP Is"),
            JLine.txt("Your affliction has its own progression, separate from vanilla experience. Class XP fills a bar that carries you from §eclass level 1 to 20§r. Each level you cross hands you a reward — a stat pick, a subclass choice, an augment, an ultimate. The §eLevelling Up§r page lists what every level unlocks; this page explains how the bar fills."),
            JLine.spacer(),
            JLine.txt("Press §e[K]§r to open your class menu and see your current level and how close you are to the next one."),
            JLine.spacer(),
            JLine.sec("Almost Everything You Do Counts"),
            JLine.txt("There is no single thing to grind. Class XP comes from nearly every kind of play, so you level just by living in the world. The sources stack — a day spent fighting and a day spent mining both move you forward."),
            JLine.spacer(),
            JLine.sec("Where It Comes From"),
            JLine.bul("§cKilling mobs§r — the biggest source. Tougher mobs pay more: a zombie is a small amount, a blaze or pillager several times that, and bosses like the Warden, Wither, and Ender Dragon pay thousands at once."),
            JLine.bul("§6Mining ore§r — rarer ore, more XP. Coal is a trickle; diamond, emerald, and ancient debris are worth a lot. Plain stone, dirt, and gravel give nothing."),
            JLine.bul("§aExploring§r — every fresh chunk you walk into gives a little, and the §afirst§r time you enter a new biome gives a burst. Wanderers level without fighting."),
            JLine.bul("§9Surviving damage§r — take a hit and live, and the pain pays out, scaled to how hard you were hit. It is capped per hit, so you can't farm it on a cactus."),
            JLine.bul("§dAnything that drops vanilla XP§r — smelting, breeding animals, trading with villagers, bottles o' enchanting, grindstones. The same orbs that fill the green bar also feed your class XP."),
            JLine.bul("§bCrafting Abyss gear§r — chalk, ritual components, totems, and other mod items pay XP when you craft them. Ritual pieces and totems pay the most."),
            JLine.bul("§eAdvancements§r — completing any advancement is a solid one-time burst."),
            JLine.bul("§7Fishing§r — a small amount for every catch. Quiet, steady income while you wait."),
            JLine.bul("§2Building & resting§r — placing blocks pays a tiny trickle, sleeping through the night pays a modest burst, and tending a candle — refueling or relighting it — pays a little. Base-builders progress too."),
            JLine.bul("§aHarvesting & ranching§r — breaking a fully-grown crop pays a little, and breeding or taming an animal pays a burst. Farmers and ranchers level by doing their thing."),
            JLine.bul("§5Casting magic§r — every successful spell cast pays a little, learning a new spell is a one-time burst, and pushing a spell to a new mastery rank pays again."),
            JLine.bul("§4Completing rituals§r — finishing any ritual at an altar pays a burst, on top of whatever the ritual itself grants."),
            JLine.bul("§3Using abilities§r — activating a class or subclass ability pays a small amount, on a short cooldown so it can't be spammed."),
            JLine.bul("§bPlaying your class§r — your affliction's core loop feeds your class XP: absorbing materials (Numb), the sound your songs and the world feed your instruments (Deafened), eating essence (Unfed), adapting to debuffs (Anosmiac), or taking and wearing eyes (Blinded). Living as your class §ois§r progress."),
            JLine.spacer(),
            JLine.sec("The Climb Gets Steeper"),
            JLine.txt("The first few levels arrive fast, with almost no effort. Later levels need far more XP than early ones, so the back half of the climb is a long-term project. This is on purpose — your class is meant to build into power over time, not peak in an afternoon."),
            JLine.spacer(),
            JLine.txt("A server or modpack can dial the overall XP rate up or down, so treat the amounts above as relative weights, not fixed numbers."),
            JLine.spacer(),
            JLine.sec("Claiming Your Levels"),
            JLine.txt("When you gain a level, a message flashes and a reward is waiting. Press §e[L]§r to open the level-up screen and claim it. Gain several levels at once and they §equeue§r"
                + " — just press [L] for each one."),
            JLine.spacer(),
            JLine.txt("Nothing is ever lost. If you log off with rewards unclaimed, the game reminds you and re-offers them the next time you log in."),
            JLine.spacer(),
            JLine.txt("Two levels work differently: §6Level 13§r grants your ultimate automatically, and §4Level 20§r (Transcendence) requires a ritual at a Ritual Altar before its choice unlocks. See the §eLevelling Up§r and §6Transcendence Ritual§r pages.")
        ));

        // ── Subclasses ───────────────────────────────────────────────────
        all.add(entry("Subclasses", 18, Category.GETTING_STARTED,
            JLine.sec("Subclasses")
        ));

        // ── First ritual ─────────────────────────────────────────────────
        all.add(withCategory(buildFirstRitual(), Category.RITUALS));

        // ── Death & Remnants ─────────────────────────────────────────────
        all.add(entry("Death & Remnants", 0, Category.SYSTEMS,
            JLine.sec("What Happens When You Die"),
            JLine.txt("Death no longer scatters your belongings on the ground to despawn. Instead, everything you were carrying — your full inventory and your stored experience — is sealed into a §eRemnant§r: a statue of you, turned to stone, standing where you fell. It never despawns, and only its owner can reclaim it."),
            JLine.spacer(),
            JLine.sec("The Abyss Recall Token"),
            JLine.txt("When you respawn you are handed a single-use §eAbyss Recall§r token, already bound to that death's Remnant. You need the token to reclaim — both methods below consume it. Die again before reclaiming and a fresh token binds to your newest Remnant."),
            JLine.spacer(),
            JLine.sec("Reclaiming — Two Ways"),
            JLine.bul("§eWalk back§r — return to the Remnant and right-click it while holding the token. Everything returns instantly, §ano penalty§r. The safe road, if you can survive the trip back."),
            JLine.bul("§eRecall§r — hold right-click with the token anywhere to channel it (§e3 seconds§r). You sink through the floor and rise again at the Remnant; your items return on arrival. The Abyss takes its price: §5+12 corruption§r to a random sense and §d-12 sanity§r."),
            JLine.spacer(),
            JLine.sec("Notes"),
            JLine.bul("§7keepInventory§r always takes priority — with that gamerule on you keep everything and no Remnant is left."),
            JLine.bul("Whatever gear you see equipped on the statue is what is waiting inside it."),
            JLine.bul("The whole system can be switched off in the config (§7death_remnants.enabled§r) to restore vanilla drops.")
        ));

        // ── Food & Preservation ──────────────────────────────────────────
        all.add(entry("Food & Preservation", 0, Category.SYSTEMS,
            JLine.sec("How Spoilage Works"),
            JLine.txt("Every food item in your inventory has a spoilage timer that starts ticking the moment you pick it up. Hover over the food item in your inventory to see the time remaining. Time is tracked in Minecraft in-game time — one MC day equals 20 real minutes, and one MC week equals about 2.3 real hours."),
            JLine.spacer(),
            JLine.txt("When a food item's timer reaches zero, it converts to Rotten Flesh. Eating food that is partially spoiled (close to expiring) stacks Corruption debuffs on you. The closer to rotten, the more corruption you get."),
            JLine.spacer(),
            JLine.txt("Golden foods — Golden Apple, Enchanted Golden Apple, and Golden Carrot — are immune to spoilage. They never rot. This makes them luxury survival items."),
            JLine.spacer(),
            JLine.sec("Raw Meats"),
            JLine.txt("Raw meats spoil quickly and must be cooked or preserved promptly:"),
            JLine.spacer(),
            JLine.bul("Raw Beef — 2 MC days. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Porkchop — 2 MC days. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Mutton — 2 MC days. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Chicken — 1 MC day. Spoils faster due to poultry. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Raw Rabbit — 1 MC day. Small game spoils fast. Can be smoked, salted, cooked, or refrigerated."),
            JLine.spacer(),
            JLine.sec("Cooked Meats"),
            JLine.txt("Cooking doubles shelf life and changes which preservation methods work:"),
            JLine.spacer(),
            JLine.bul("Cooked Beef — 4 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Porkchop — 4 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Mutton — 4 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Chicken — 2 MC days. Can be smoked, salted, or refrigerated."),
            JLine.bul("Cooked Rabbit — 2 MC days. Can be smoked, salted, or refrigerated."),
            JLine.spacer(),
            JLine.sec("Fish"),
            JLine.txt("Fish is the most perishable food category:"),
            JLine.spacer(),
            JLine.bul("Raw Cod/Salmon — Half a MC day. Can be smoked, salted, cooked, or refrigerated."),
            JLine.bul("Tropical Fish — Half a MC day. Can be smoked, salted, or refrigerated. Cannot cook."),
            JLine.bul("Pufferfish — Half a MC day. Can only be salted or refrigerated (too toxic for other methods)."),
            JLine.bul("Cooked Cod/Salmon — 2 MC days. Can be smoked, salted, or refrigerated."),
            JLine.spacer(),
            JLine.sec("Produce & Other"),
            JLine.bul("Apples — 2 MC days. Refrigeration only."),
            JLine.bul("Carrots, Beetroot — 2 MC days. Refrigeration or salt-cure."),
            JLine.bul("Potatoes — 2 MC days. Refrigeration only."),
            JLine.bul("Melon Slice, Sweet Berries — 1 MC day. Refrigeration or salt-cure."),
            JLine.bul("Glow Berries — 1 MC day. Refrigeration only."),
            JLine.bul("Pumpkin Pie, Cake — 1 MC day. Refrigeration only."),
            JLine.bul("Baked Potato — 4 MC days. Refrigeration only."),
            JLine.bul("Mushroom Stew, Rabbit Stew, Beetroot Soup — 1 MC day. Refrigeration only."),
            JLine.bul("Suspicious Stew — Half a MC day. Refrigeration only. Spoils fast."),
            JLine.bul("Bread, Cookies — 1 MC week. Refrigeration only. Long-lasting staples."),
            JLine.bul("Dried Kelp — 2 MC weeks. Refrigeration only."),
            JLine.bul("Honey Bottle, Chorus Fruit — 2 MC weeks. Shelf-stable — no preservation needed."),
            JLine.spacer(),
            JLine.sec("Preservation Methods"),
            JLine.txt("Preservation either slows the spoilage clock or stops it entirely. The five methods you have:"),
            JLine.spacer(),
            JLine.bul("No preservation — Food rots at the base rate shown above."),
            JLine.bul("Cooking — One-time ×2 shelf-life multiplier when you smelt raw food. Free and automatic. A SALTED raw input keeps its SALTED preservation on the cooked output."),
            JLine.bul("Refrigeration — Vanilla Chest surrounded by ice blocks. Tier depends on the ice: regular Ice = ×3, Packed Ice = ×5, Blue Ice = ×8. Transient — if you pull food out, its clock resumes where it left off."),
            JLine.bul("Salt-Curing — Vanilla Barrel with Salt items inside. After 3 MC days of continuous curing, the whole stack becomes permanently SALTED and never spoils. This is the ONLY way to salt-cure food."),
            JLine.bul("Smoking — Vanilla Smoker with a LIT CAMPFIRE directly below it AND a SALTED input. Both gates required. See the section below."),
            JLine.spacer(),
            JLine.txt("Example: Raw Beef has a 2-day shelf life. In a Blue-Ice chest (×8), it effectively lasts 16 days. Once salted or smoked, it lasts forever."),
            JLine.spacer(),
            JLine.sec("Refrigeration (Vanilla Chest)"),
            JLine.txt("Refrigeration uses any vanilla Chest surrounded by ice blocks. No custom block needed — place a chest next to ice and it becomes a fridge."),
            JLine.spacer(),
            JLine.txt("Requirements:"),
            JLine.bul("A vanilla Chest."),
            JLine.bul("At least 2 ice blocks touching the chest on any face EXCEPT the top (the top face is blocked by the chest lid opening)."),
            JLine.bul("Only edible items in the chest are affected — everything else stores normally."),
            JLine.spacer(),
            JLine.txt("Tiers (the highest ice tier present wins):"),
            JLine.bul("Regular Ice only → Fridge, stamps advance at 1/3 speed (×3 effective life)."),
            JLine.bul("Packed Ice present → Packed Ice chest, stamps advance at 1/5 speed (×5 effective life)."),
            JLine.bul("Blue Ice present → Freezer, stamps advance at 1/8 speed (×8 effective life). Best non-permanent preservation."),
            JLine.spacer(),
            JLine.sec("Making Ice"),
            JLine.txt("You don't need a frozen biome. Shallow, still water left open to a clear night sky freezes over during the night — dig a trough one block deep beside where the chest will stand, fill it with water, and let the cold do the work."),
            JLine.bul("The water must see the open sky — a roof, glass, or tree cover keeps it liquid, and so do overcast or rainy nights."),
            JLine.bul("Light fights the cold: water near bright candlelight won't freeze, and strong light melts ice back to water. Keep the cold store dim."),
            JLine.bul("Moving ice still takes a Silk Touch tool. Without one, freeze the trough in place against the chest."),
            JLine.bul("Nine ice press into Packed Ice, and nine Packed into Blue Ice — a patient ice farm reaches the Freezer tier."),
            JLine.spacer(),
            JLine.txt("Freeze-in time: preservation does NOT kick in immediately. The food must sit in a refrigerated chest for 1 MC hour (about 50 real seconds) of continuous cooling before stamps start slowing. If you remove the food during freeze-in, the progress resets to zero. This prevents exploit-chilling."),
            JLine.spacer(),
            JLine.txt("On removal the preservation reverts to NONE, but the slow-advanced stamps stay — food continues aging at the normal rate from whenever it effectively left off, with no instant-rot cliff."),
            JLine.spacer(),
            JLine.sec("Salt-Curing (Vanilla Barrel)"),
            JLine.txt("Salt curing uses any vanilla Barrel that contains Salt items. Drop raw food in, drop Salt in, wait — the food will become permanently SALTED."),
            JLine.spacer(),
            JLine.txt("How it works:"),
            JLine.bul("Place a vanilla Barrel."),
            JLine.bul("Put Salt-cureable food in some slots (see per-food lists above — most meats, fish, and a few produce items)."),
            JLine.bul("Put Salt items in any remaining slots. 1 Salt covers 4 food items per stack (rounded up), so a 64-stack of raw beef needs 16 Salt to cure."),
            JLine.bul("Wait 3 MC days (about 1 real hour) of continuous curing. The server checks the barrel every 100 ticks (5 seconds)."),
            JLine.bul("When a stack finishes curing, its Salt is consumed and the whole stack flips to permanent SALTED. It never spoils after that."),
            JLine.spacer(),
            JLine.txt("While curing, the food shows a §6Curing…§r preservation tag in its tooltip. Stamps advance at ×3 speed during this phase, so partial progress still helps. If you remove food mid-cure OR the salt runs out, progress resets to zero — cure has to restart from scratch. Multiple stacks in the same barrel share the salt pool and cannot double-claim the same Salt items."),
            JLine.spacer(),
            JLine.sec("Smoking (Vanilla Smoker + Campfire + Salt)"),
            JLine.txt("Smoking turns raw meat into permanently SMOKED food. It requires THREE things at once: a vanilla Smoker, a LIT CAMPFIRE on the block directly below it, and a SALTED input. Miss any one of those and the Smoker just cooks normally."),
            JLine.spacer(),
            JLine.txt("How it works:"),
            JLine.bul("Place a vanilla Smoker with a Campfire directly beneath it. Stoke the campfire with fuel and light it — a soul campfire works too."),
            JLine.bul("Cure your raw meat in a salt barrel first — you need SALTED raw food, not plain raw food."),
            JLine.bul("Add fuel (coal/charcoal) to the Smoker as normal."),
            JLine.bul("Put the SALTED raw food in the input slot. With both gates open, the Smoker enters smoke-mode: cook time stretches to 100 seconds (2000 ticks) per item — 20× slower than normal cooking."),
            JLine.bul("When the cook finishes, the cooked item in the output slot is marked §6SMOKED§r — it never spoils from that moment on."),
            JLine.spacer(),
            JLine.txt("When the campfire burns out, the smoker keeps its heat for a grace period of about half an MC day before smoking pauses — load the fire before you step away and a normal work session is covered. (Lava no longer works as smokehouse heat: open lava now eats the blocks around it.)"),
            JLine.spacer(),
            JLine.txt("If the campfire heat is missing OR the input is plain raw (not salted), the Smoker reverts to normal vanilla cooking speed and the output is marked §eCOOKED§r (×2 shelf life only). The salt isn't consumed in either case — its job was already done in the barrel."),
            JLine.spacer(),
            JLine.txt("In practice: cure raw meat in the salt barrel first (3 MC days), then drop the SALTED raw meat into a campfire-fed Smoker. You get permanent SMOKED food at the cost of long cook cycles. Skip either the salt or the fire and the Smoker still works as a regular cooker, but the output won't be smoked."),
            JLine.spacer(),
            JLine.txt("The Smoker only cooks foods that have a raw→cooked recipe in vanilla. Already-cooked meat, produce, and stews can't be smoked — use refrigeration or salt-curing instead."),
            JLine.spacer(),
            JLine.sec("Food Management Tips"),
            JLine.bul("Cook everything immediately after harvesting. Cooking doubles shelf life for free."),
            JLine.bul("For early-game storage, drop a vanilla Chest and stack some Ice around it — instant fridge."),
            JLine.bul("Upgrade that chest with Packed Ice or Blue Ice once you have them — ×5 and ×8 are huge."),
            JLine.bul("Salt first, THEN smoke. Salted meat in a Smoker finishes in 5 seconds per piece; unsalted takes over a minute each."),
            JLine.bul("Keep bread and cookies as travel food — they last a full MC week without any preservation."),
            JLine.bul("Golden foods are emergency rations. They never spoil and provide strong healing."),
            JLine.bul("Salt is obtained by smelting Rock Salt Ore. Find it between Y: 0 and Y: 64."),
            JLine.bul("When food is close to expiring, eat it quickly or preserve it. Partially spoiled food gives corruption.")
        ));

        // ── Spells & Mana ────────────────────────────────────────────────
        all.add(entry("Spells & Mana", 0, Category.SYSTEMS,
            JLine.sec("Your Mana Bar"),
            JLine.txt("Once you obtain a Grimoire the mana bar appears in the bottom-right corner. You start with 50 max mana. There is no passive regeneration — mana only comes back from killing things."),
            JLine.spacer(),
            JLine.sec("Mana Regeneration"),
            JLine.txt("Killing ANY creature (with a sword, bow, ability, or spell) triggers a 5-second regeneration window. During this window you regenerate 5% of your max mana per second. Kill again to refresh the timer."),
            JLine.spacer(),
            JLine.txt("Example: With 100 max mana, each kill gives you 5 mana/sec for 5 seconds = 25 mana total. With 1000 max mana, the same kill gives 50/sec = 250 mana total. The stronger you get, the more each kill is worth."),
            JLine.spacer(),
            JLine.sec("Growing Your Mana Pool"),
            JLine.txt("Only SPELL kills permanently increase your max mana. Sword and bow kills trigger regen but do not grow your pool. The amount depends on what you killed:"),
            JLine.spacer(),
            JLine.bul("Passive mobs  (cow, pig, etc.): +2 max mana"),
            JLine.bul("Hostile mobs (zombie, skeleton, etc.): +5 to 10 max mana"),
            JLine.bul("Boss-tier mobs (warden, ender dragon, etc.): +50 max mana"), JLine.spacer(),
            JLine.txt("This growth is permanent. Your max mana only ever goes up. Be smart about what you spend mana on — use spells to finish enemies when you can afford it."),
            JLine.spacer(),
            JLine.sec("Using Your Grimoire"),
            JLine.txt("Hold your Grimoire and hold F to cast the selected spell. Press R to open the Spell Wheel for quick selection. Learned spells are auto-bound to the first empty slot."),
            JLine.spacer(),
            JLine.sec("Learning Spells"),
            JLine.txt("Every spell is learned through a ritual. Place your Grimoire on the altar, set up the correct chalk, and place 4 items on pedestals. Any class can learn any spell. Check §6Ritual Arcana§r for recipes.")
        ));

        // ── Spell Mastery ────────────────────────────────────────────────
        all.add(entry("Spell Mastery", 0, Category.SYSTEMS,
            JLine.sec("Repetition Is Power"),
            JLine.txt("Every spell remembers how often you cast it. Each successful cast raises that spell's mastery — a separate count for every spell you know. The more you lean on a spell, the stronger and cheaper it becomes. A spell you rarely cast stays at baseline."),
            JLine.spacer(),
            JLine.txt("Only successful casts count. A cast that fizzles, gets interrupted, or is cancelled mid-channel does not add to the count. When a spell reaches a new rank, the game tells you in chat and plays a short chime."),
            JLine.spacer(),
            JLine.sec("The Eight Ranks"),
            JLine.bul("§7Novice§r        (0 casts)   — baseline"),
            JLine.bul("§aPracticed§r     (20 casts)  — +10% damage,  -8% cooldown,  +5% mana"),
            JLine.bul("§bAdept§r         (50 casts)  — +20% damage, -15% cooldown,  +5% mana"),
            JLine.bul("§dExpert§r        (100 casts) — +30% damage, -20% cooldown,  no mana change"),
            JLine.bul("§6Master§r        (200 casts) — +40% damage, -30% cooldown,  -6% mana"),
            JLine.bul("§eGrandmaster§r   (350 casts) — +55% damage, -37% cooldown, -12% mana"),
            JLine.bul("§cAscendant§r     (550 casts) — +70% damage, -44% cooldown, -18% mana"),
            JLine.bul("§fEternal§r       (800 casts) — +85% damage, -50% cooldown, -25% mana"),
            JLine.spacer(),
            JLine.sec("The Mana Curve"),
            JLine.txt("Mana cost climbs slightly through the early ranks — you are forcing more power through a spell you have not fully tamed. Past Expert that reverses: true mastery makes the channel efficient, and a fully-mastered spell costs a quarter less mana than when you first learned it."),
            JLine.spacer(),
            JLine.txt("So an Eternal spell hits §a85% harder§r, comes off cooldown §atwice as fast§r, and costs §a25% less§r — but reaching it takes 800 casts of that one spell. Master the spells you actually fight with rather than spreading casts thin across your whole book."),
            JLine.spacer(),
            JLine.sec("Mastery Persists"),
            JLine.txt("Mastery is bound to you, not to your Grimoire, and it survives death — dying never resets your cast counts. Learning the same spell again does not start it over either; the count is yours to keep.")
        ));

        // ── Ritual Arcana ────────────────────────────────────────────────
        all.add(entry("Ritual Arcana", 0, Category.RITUALS,
            JLine.sec("Ritual Arcana"),
            JLine.txt("All spell-learning rituals in one place, organized by school. Spells are not class-locked — any player can learn any spell. Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
            JLine.spacer(),
            JLine.txt("Select a school below to see its recipes. §6Pet Shards§r holds the five pet-class crafting rituals; the last page, §6Class Change§r, lists the five base rituals that switch your affliction plus the Shattered Convergence."),
            JLine.spacer(),
            JLine.chalk("Sightmark", "Sight",  0xFFDDDDDD),
            JLine.chalk("Echomark",  "Sound",  0xFFCCA8E8),
            JLine.chalk("Scentmark", "Smell",  0xFF50C860),
            JLine.chalk("Voidmark",  "Touch",  0xFF5080E8),
            JLine.chalk("Bloodmark", "Taste",  0xFFD84040),
            JLine.spacer(),
            JLine.sec("The Chalk Items"),
            JLine.item("sensoryabyss:white_chalk",    "Sightmark (Sight)"),
            JLine.item("sensoryabyss:lavender_chalk", "Echomark (Sound)"),
            JLine.item("sensoryabyss:green_chalk",    "Scentmark (Smell)"),
            JLine.item("sensoryabyss:blue_chalk",     "Voidmark (Touch)"),
            JLine.item("sensoryabyss:red_chalk",      "Bloodmark (Taste)"),
            JLine.spacer(),
            JLine.txt("Enchanting, Reforging, Cleansing, and Item Mastery live in §6Ritual Utilities§r — a separate entry under Rituals.")
        ));

        // ── Ritual Utilities ─────────────────────────────────────────────
        all.add(entry("Ritual Utilities", 0, Category.RITUALS,
            JLine.sec("Reforging (item on altar)"),
            JLine.txt("Upgrades a weapon, tool, or armor piece to a higher material tier — the item itself is replaced (iron helmet → diamond helmet) and gets the new tier's durability and base stats. Enchantments, mastery, custom name, and any stacked bonuses are preserved on the upgraded item."),
            JLine.spacer(),
            JLine.bul("Stone (4 Voidmark + 4 Bloodmark): Cobblestone, Iron Shavings, Ashen Bone, Gravel Fragments"),
            JLine.bul("Iron (4 Voidmark + 4 Bloodmark + 2 Sightmark): Iron Ingot, Iron Shavings, Tremor Nucleus, Redstone"),
            JLine.bul("Diamond (4 Voidmark + 4 Bloodmark + 2 Sightmark + 2 Echomark): Diamond, Tremor Nucleus, Fault Shard, Lapis Lazuli"),
            JLine.bul("Netherite (4 Voidmark + 4 Bloodmark + 2 Sightmark + 2 Echomark + 2 Scentmark): Netherite Ingot, Tremor Nucleus, Singularity Fragment, Blaze Powder"),
            JLine.spacer(),
            JLine.sec("Cleansing (no item on altar)"),
            JLine.txt("Clears player corruption. Three tiers — basic for early play, deep for late, and the purge for emergencies."),
            JLine.spacer(),
            JLine.bul("Basic (4 Scentmark + 4 Sightmark): Purified Root, Pallid Clippings, Salt, Glass Bottle"),
            JLine.bul("Deep (6 Scentmark + 6 Sightmark + 2 Echomark): Purging Tincture, Spectral Residue, Purified Root, Stillweed"),
            JLine.bul("Purge (4 Scentmark + 4 Sightmark + 2 Echomark + 2 Voidmark + 2 Bloodmark): Purging Tincture, Purified Root, Stillweed, Marrow Draught"),
            JLine.spacer(),
            JLine.txt("§7These three clear §ocorruption§7. They do nothing for the marks a sanity collapse leaves — those have their own fifteen rites, listed under §6Rites of Unmarking§7.§r"),
            JLine.spacer(),
            JLine.sec("Item Mastery"),
            JLine.txt("Each weapon, tool, or armor piece gains its own mastery as you use it. Mastery improves the item's combat or utility output, and increases the chance of a curse rolling when you ritually enchant it."),
            JLine.spacer(),
            JLine.bul("§7Untouched§r    (0–249)     — no bonus, no risk"),
            JLine.bul("§fAwakened§r     (250–499)   — +5% damage / efficiency, 2% curse risk"),
            JLine.bul("§bResonating§r   (500–999)   — +15%, 5% curse risk"),
            JLine.bul("§dPulsing§r      (1000–2499) — +25%, 10% curse risk"),
            JLine.bul("§cCorrupted§r    (2500–4999) — +35%, 18% curse risk"),
            JLine.bul("§5Abyssal§r      (5000+)     — +50%, 25% curse risk"),
            JLine.spacer(),
            JLine.txt("Mastery is bound to the item itself — anvil-repair and Mending preserve it, but combining damaged tools at a crafting bench wipes it clean. See the §6Item Mastery§r entry under Items & Uses for the full rundown.")
        ));

        // ── Rites of Unmarking ───────────────────────────────────────────
        all.add(entry("Rites of Unmarking", 0, Category.RITUALS,
            JLine.sec("§5Rites of Unmarking"),
            JLine.txt("A sanity collapse leaves a mark on the mind. It does not fade with time, distance, or death — but every mark has a rite that lifts it, and one performance lifts one mark whole, however deep it has grown."),
            JLine.spacer(),
            JLine.sec("First — read what you carry"),
            JLine.txt("Press §6[K]§r and open §6Stats§r. The §5Maladies of the Mind§r section names every mark you carry and how deep each one runs. Nothing else in the world will tell you; the marks themselves are only ever felt."),
            JLine.spacer(),
            JLine.sec("How a rite is performed"),
            JLine.bul("A §6Ritual Altar§r with §6pedestals§r around it, and the chalk pattern listed below."),
            JLine.bul("Four offerings on pedestals: §aStillweed§r is in every rite, then the anchor its family answers to, then the two the mark itself demands."),
            JLine.bul("§cNothing on the altar.§r Sneak + right-click it with an empty hand to begin. The channel runs §6thirty seconds§r."),
            JLine.bul("Set up the wrong rite and the altar refuses before it takes anything — a mark you do not carry cannot be lifted."),
            JLine.bul("A Necromancer may perform any of these in the field, no altar, at the usual field cost."), JLine.spacer(),
            JLine.txt("§7These rites answer the mind only. Corruption still belongs to the Cleansing rituals in §6Ritual Utilities§7 — neither one does the other's work.§r"),
            JLine.spacer(),
            JLine.sec("The Unseen §7—"
                + " 6 Sightmark, 4 Voidmark, 2 Echomark§r"),
            JLine.txt("§7Anchor: Shattered Lens — the eye that lied.§r"),
            JLine.bul("§fHallucinosis§r — Stillweed, Shattered Lens, Spectral Residue, Glow Ink Sac"),
            JLine.bul("§fDerealization§r — Stillweed, Shattered Lens, Warp Stone, Purified Root"),
            JLine.bul("§fNyctophobic Dread§r — Stillweed, Shattered Lens, Emberroot Chunk, Lantern"), JLine.spacer(),
            JLine.sec("The Hunted §7—"
                + " 6 Bloodmark, 4 Sightmark, 2 Scentmark§r"),
            JLine.txt("§7Anchor: Blood Vial — the body that would not stop running.§r"),
            JLine.bul("§cParanoia§r — Stillweed, Blood Vial, Whispering Dust, Shadow Fiber"),
            JLine.bul("§cPanic§r — Stillweed, Blood Vial, Panic Ichor, Marrow Draught"),
            JLine.bul("§cSuspicion§r — Stillweed, Blood Vial, Blessing Powder, Salt"), JLine.spacer(),
            JLine.sec("The Sleepless §7—"
                + " 6 Echomark, 4 Voidmark, 2 Sightmark§r"),
            JLine.txt("§7Anchor: Phantom Membrane — what circles a mind that will not rest.§r"),
            JLine.bul("§bInsomnia§r — Stillweed, Phantom Membrane, Black Honeycomb, White Wool"),
            JLine.bul("§bDepersonalization§r — Stillweed, Phantom Membrane, Soul Conduit, Vital Extract"),
            JLine.bul("§bNight-Terrors§r — Stillweed, Phantom Membrane, Dreamcatcher, Soulwax"), JLine.spacer(),
            JLine.sec("The Gripped §7—"
                + " 6 Voidmark, 4 Bloodmark, 2 Echomark§r"),
            JLine.txt("§7Anchor: Sealing Sigil — a grip has to be closed off, not argued with.§r"),
            JLine.bul("§5The Shakes§r — Stillweed, Sealing Sigil, Tremor Brew, Rendered Balm"),
            JLine.bul("§5Intrusive Whisper§r — Stillweed, Sealing Sigil, Echo Crystal, Soulwax"),
            JLine.bul("§5Fixation§r — Stillweed, Sealing Sigil, Void Essence, Compass"), JLine.spacer(),
            JLine.sec("The Emptied §7—"
                + " 6 Scentmark, 4 Bloodmark, 2 Sightmark§r"),
            JLine.txt("§7Anchor: Mourner's Tear — grief given somewhere to go.§r"),
            JLine.bul("§8The Hollow§r — Stillweed, Mourner's Tear, Emberroot Chunk, Vital Extract"),
            JLine.bul("§8The Tide§r — Stillweed, Mourner's Tear, Essence Stabilizer, Clock"),
            JLine.bul("§8The Fog§r — Stillweed, Mourner's Tear, Purified Root, Glow Ink Sac"), JLine.spacer(),
            JLine.txt("Marks stack until the mind can hold no more, and a mind at that limit takes no new mark from a collapse. Lifting one makes room again — for recovery, and for the next break.")
        ));

        // ── Minion Binding ───────────────────────────────────────────────
        all.add(entry("Minion Binding (Field Rite)", 15, Category.RITUALS,
            JLine.sec("§5Minion Binding — chalk, blood, and the last throw"),
            JLine.txt("The Necromancer's rite. No altar, no pedestals — a chalk pattern on open ground, your own blood in its center, and the sealed vial thrown in last. Everything below happens in the world, not in a menu."),
            JLine.spacer(),
            JLine.sec("What you need"),
            JLine.bul("The §dNecromancer§r subclass."),
            JLine.bul("A §5sealed Necromancer's Vial§r — built at §6The Table§r ([K] → Class) from your devoured mastery. Its tooltip names the §6pattern tier§r it demands."),
            JLine.bul("§6Chalk§r, any one color — the pattern must be a single color throughout."),
            JLine.bul("Health to spare. The blood is yours."), JLine.spacer(),
            JLine.sec("Step 1 — Draw the pattern"),
            JLine.txt("Pick a flat spot and right-click chalk onto the ground:"),
            JLine.bul("§6Tier 1 circle§r — §f8 chalk marks§r forming the ring of a 3×3 square, with the §ecenter block left open§r. That open center is where the blood goes."),
            JLine.bul("§6Tier 2 pattern§r — §f16 chalk marks§r forming the border of a 5×5 square, with §eeverything inside left open§r (no chalk anywhere in the inner 3×3)."),
            JLine.txt("A tier-1 vial rises in either circle; a tier-2 vial needs the big one. A §6tier-3§r vial will not rise in chalk at all — chalk on open ground is not consecrated ground. See §5Consecrated Binding§r below."),
            JLine.spacer(),
            JLine.sec("Step 2 — Sacrifice"),
            JLine.txt("Stand close, aim at the open center, and fire §cSacrifice§r from the Ability Wheel [C]. Each pour costs §c3 hearts§r and deepens the pool by one fill (the pool holds four). Stronger builds demand deeper pools — a small tier-1 rise wants one or two fills; a heavy tier-2 build can want all four. §8Lighter Blood (L5) makes each pour hurt 25% less.§r"),
            JLine.spacer(),
            JLine.sec("Step 3 — Read the chalk"),
            JLine.txt("If the pattern is whole and blood sits in its center, the chalk §fshimmers§r. §cNo shimmer = something is wrong§r — a missing mark, mixed colors, chalk inside a tier-2 interior, or no pool. The circle never lies and never explains."),
            JLine.spacer(),
            JLine.sec("Step 4 — The Charge (optional)"),
            JLine.txt("Toss one reagent into the circle §obefore§r the vial. Whatever lies there when the vial lands decides the minion's standing orders:"),
            JLine.bul("§cA weapon§r (sword, axe, trident) — §cEscort§r: follows you, fights what threatens you."),
            JLine.bul("§9A bell or bone§r — §9Warden§r: holds the ground where it rose. Never follows."),
            JLine.bul("§eAny candle§r — §eVigil§r: never fights; shrieks and marks intruders instead."),
            JLine.txt("Nothing thrown = Escort. The reagent is consumed by the rite."), JLine.spacer(),
            JLine.sec("Step 5 — Throw the vial LAST"),
            JLine.txt("Drop or throw [Q] the sealed vial into the glowing circle. The moment it lands, the rite runs with whatever is already inside. §cThrow it early and the rite starts without your other ingredients§r — that's the rule for every ritual a Necromancer performs this way: whatever would sit ON an altar goes in last."),
            JLine.txt("§8If the vial bounces back out with a puff of smoke, the circle refused it: the pattern tier is too small for the build, or the pool is too shallow. Blood and chalk keep; fix the problem and throw again.§r"),
            JLine.spacer(),
            JLine.sec("What rises"),
            JLine.bul("§aFueled within tolerance§r — a clean rise, exactly as the Table's gauge promised."),
            JLine.bul("§7Underfueled§r — it rises §7Hollow§r: thin, and losing substance by the minute until it crumbles."),
            JLine.bul("§dOverfueled§r — a §dSurge§r: overcharged stats that burn back down, and the overflow lashes into you as corruption."),
            JLine.bul("§4Badly misfueled§r (far off either way) — §4the binding snaps§r. It rises Unbound, hostile to everything. Including you. The gauge warned you."), JLine.spacer(),
            JLine.sec("Afterward"),
            JLine.bul("Bound minions §fpersist§r — no timers. Your death dismisses them (unless you carry the §5Deathless Pact§r)."),
            JLine.bul("Re-task a minion with a §6touch-rite§r: chalk in hand, right-click it, pay one small essence of mastery. Escort → Warden → Vigil."),
            JLine.bul("A fallen minion leaves a §5Remnant§r where it died — devour it to recover a fraction of the base mob's mastery."),
            JLine.bul("Every completed rite grows your §5Dominion§r. Bind past it whenever you like — the price never stops."), JLine.spacer(),
            JLine.txt("§8First binding of any base mob teaches the journal its preferred offering — include that mob in the fuel at the Table and the gauge reads exact instead of fuzzy.§r")
        ));

        // ── Consecrated Binding ──────────────────────────────────────────
        all.add(entry("Consecrated Binding (Altar Rite)", 15, Category.RITUALS,
            JLine.sec("§5Consecrated Binding — the same rite on holy ground"),
            JLine.txt("Chalk and blood will raise most of what you build. What they will not raise is the heaviest work: a §6tier-3§r vial needs a real §6Ritual Altar§r, ringed. This is the same rite you perform in the field — the altar only changes what it costs and what it can hold."),
            JLine.spacer(),
            JLine.sec("What the altar changes"),
            JLine.bul("§6Tier 3§r becomes possible. It is possible nowhere else."),
            JLine.bul("The pyre is judged at §a×1.0§r instead of the field's §c×1.5§r — the same build wants §aless fuel§r here. The Table's gauge already accounts for this."),
            JLine.bul("The blood cost is §ahalved§r. The altar drinks less of you."),
            JLine.bul("Any sealed vial may be bound here, not just tier 3. The discount is the reason to walk home."), JLine.spacer(),
            JLine.sec("Step 1 — Ring the altar"),
            JLine.txt("Chalk the §6consecrated pattern§r: §f24 marks§r forming the border of a §f7×7§r square with the altar at its center — three blocks out in every direction. §eOne colour throughout§r, and §enothing chalked inside the ring§r (the whole 5×5 interior stays clear)."),
            JLine.txt("§8This is the only pattern the altar accepts, whatever the vial's tier. You do not come to an altar for small work."),
            JLine.spacer(),
            JLine.sec("Step 2 — Sacrifice"),
            JLine.txt("Aim anywhere in the open interior — beside the altar, inside the ring — and fire §cSacrifice§r from the Ability Wheel [C]. The rite takes the §fdeepest pool§r it finds"
                + " inside the ring. Because consecration halves the cost, a build that drained you dry in the field often wants half the pours here."),
            JLine.spacer(),
            JLine.sec("Step 3 — The Charge (optional)"),
            JLine.txt("On the altar path the standing orders are set by §6pedestals§r, not by items on the ground. Place one on any pedestal near the altar §obefore§r you begin:"),
            JLine.bul("§cA weapon§r (sword, axe, trident) — §cEscort§r: follows you, fights what threatens you."),
            JLine.bul("§9A bell or bone§r — §9Warden§r: holds the ground where it rose."),
            JLine.bul("§eAny candle§r — §eVigil§r: never fights; shrieks and marks intruders."),
            JLine.txt("Nothing on a pedestal = Escort. The reagent is consumed by the rite."), JLine.spacer(),
            JLine.sec("Step 4 — The vial goes on the altar, last"),
            JLine.txt("§cRight-click the altar§r while holding the sealed vial to set it down. Then §cSNEAK + right-click§r the altar with an §eempty hand§r to begin — the same gesture that starts every ritual here."),
            JLine.txt("§8The rite channels for about twelve seconds. While it runs, nothing can be placed on or taken from the altar. It rises from the blood when the channel closes."),
            JLine.spacer(),
            JLine.sec("If the altar refuses"),
            JLine.txt("It says so in one line and spends nothing — the vial stays where you put it:"),
            JLine.bul("§8\"Bare ground...\"§r — the ring is broken, mixed in colour, or something is chalked inside it."),
            JLine.bul("§8\"Nothing of you has been given yet.\"§r — no blood pool inside the ring."),
            JLine.bul("§8\"The pool is too shallow.\"§r — pour again."), JLine.spacer(),
            JLine.txt("§8Everything past this point — the fuel outcomes, the Charges, Weight and Dominion, Remnants — works exactly as it does in the field. See §5Minion Binding (Field Rite)§8 above.§r")
        ));

        // ── Transcendence Ritual ─────────────────────────────────────────
        all.add(entry("Transcendence Ritual", 16, Category.RITUALS,
            JLine.sec("Transcendence — The Final Transformation"),
            JLine.txt("At Level 20 you reach the pinnacle of your affliction. The transformation that follows requires a final ritual at the Ritual Altar. Until you complete it, the L20 level-up choice screen will not open — even pressing [L] will skip past it."),
            JLine.spacer(),
            JLine.sec("How To Perform The Ritual"),
            JLine.bul("Reach §6Class Level 20§r in your current affliction."),
            JLine.bul("Gather the materials below into your inventory."),
            JLine.bul("Stand at any §6Ritual Altar§r and §cright-click§r it with an §eempty hand§r (do not sneak — sneak is reserved for normal rituals)."),
            JLine.bul("The ritual consumes the materials, marks you as ready, and the level-up button [L] then opens your transcendence choice screen."),
            JLine.spacer(),
            JLine.sec("Materials Required"),
            JLine.bul("§f250×§r Corrupted Essence"),
            JLine.bul("§f5×§r Nether Star"),
            JLine.bul("§f1×§r Dragon Egg"),
            JLine.bul("§f1×§r your class Totem (§7see below§r)"),
            JLine.spacer(),
            JLine.sec("Class Totems"),
            JLine.bul("The Blinded   →   §fVoid Totem§r"),
            JLine.bul("The Deafened  →   §dEcho Totem§r"),
            JLine.bul("The Numb      →   §7Iron Totem§r"),
            JLine.bul("The Anosmiac  →   §aPlague Totem§r"),
            JLine.bul("The Unfed     →   §cBlood Totem§r"),
            JLine.bul("The Shattered →   §6ALL FIVE TOTEMS§r §8(Convergence requires every affliction's relic.)"),
            JLine.spacer(),
            JLine.sec("Forging a Totem"),
            JLine.txt("Each totem is crafted on a bench from your sense's End-tier relic bound with Corrupted Essence. The pattern is the same for all five — the relic in the center, its two sensory materials ringing it, Corrupted Essence to either side:"),
            JLine.bul("§fVoid§r   — Eye of the Void, Void Essence ×2, Spectral Residue ×4, Corrupted Essence ×2."),
            JLine.bul("§dEcho§r   — Primordial Bell Shard, Echo Crystal ×2, Thunder Shard ×4, Corrupted Essence ×2."),
            JLine.bul("§7Iron§r   — Singularity Fragment, Gravity Stone ×2, Kinetic Core ×4, Corrupted Essence ×2."),
            JLine.bul("§aPlague§r — Plague Nucleus, Concentrated Miasma ×2, Perfume Essence ×4, Corrupted Essence ×2."),
            JLine.bul("§cBlood§r  — Heart of the Consumed, Vital Extract ×2, Condensed Essence ×4, Corrupted Essence ×2."),
            JLine.spacer(),
            JLine.sec("Important Notes"),
            JLine.bul("Right-click the altar with an §eempty§r main hand. Holding any item is treated as placing it on the altar instead."),
            JLine.bul("Do §cnot§r sneak — sneak + empty-hand is the trigger for normal rituals (chalk, pedestal items)."),
            JLine.bul("If you're missing materials, the altar will tell you which ones — your other rituals still work normally in the meantime."),
            JLine.bul("After the ritual completes, press §6[L]§r to open the transcendence choice. The pick is permanent."),
            JLine.bul("Class-changing or other progression resets §cinvalidate§r the ritual — you must perform it again the next time you reach Level 20.")
        ));

        // ── Enchantments ─────────────────────────────────────────────────
        all.add(entry("Enchantment Guide", 0, Category.ITEMS_AND_USES,
            JLine.sec("Overview of Enchantments"),
            JLine.txt("Enchantments are the pinnacle of magical enhancement, obtainable exclusively through the Ritual Altar. Unlike mundane methods of enchantment, the Ritual process taps into deeper magical forces, allowing for far more powerful and specialized effects. Each enchantment belongs to one of six schools of magic, categorized by the color of chalk used in the ritual: Sight, Sound, Smell, Touch, Taste, and Curse."),
            JLine.spacer(),
            JLine.txt("To enchant an item, place it on the altar, draw the required chalk pattern, set four reagents on pedestals, and activate the ritual. Higher corruption on the item increases the risk of a curse appearing instead of—or alongside—the intended enchantment."),
            JLine.spacer(),

            // ── Sight School ──────────────────────────────────
            JLine.sec("Sight School — Sightmark"),
            JLine.txt("The Sight School grants keen perception and enhanced awareness. These enchantments sharpen your senses and grant supernatural vision."),
            JLine.spacer(),
            JLine.bul("Eagle Eye empowers your ranged attacks with predatory precision. Each level increases your critical strike chance significantly, stacking to a formidable bonus at maximum. When you land a critical hit, the struck enemy is bathed in a glowing aura for ten seconds, revealing their position even through obstacles. Applied to bows and crossbows."),
            JLine.bul("True Strike sharpens your melee strikes to pierce defenses. Each level lets your attacks ignore a portion of the target's armor, and enemies already marked as revealed take substantial bonus damage per level. This creates powerful synergy with Eagle Eye's glowing effect."),
            JLine.bul("Observer's Lens on your helmet lets you see enemy health bars above their heads. At higher levels, you can detect invisible enemies at extended range and see exact health numbers. Knowledge is the greatest weapon."),
            JLine.bul("Phantom Step enchants your boots with evasive grace. Each level grants a chance to dodge incoming attacks completely, briefly becoming intangible when a dodge triggers. Timing and luck combine to make you difficult to pin down."),
            JLine.bul("Clarity on your off-hand creates spectral markers showing enemy positions within a wide detection radius. At higher levels, the markers also show entity type icons, instantly identifying threats and allies alike."),
            JLine.spacer(),

            // ── Sound School ──────────────────────────────────
            JLine.sec("Sound School — Echomark"),
            JLine.txt("The Sound School harnesses sonic force and acoustic manipulation. Sound itself becomes both weapon and shield."),
            JLine.spacer(),
            JLine.bul("Resonant Strike channels sonic devastation through your melee weapon. Each strike erupts with a shockwave that deals sonic damage to all nearby enemies and deafens them, scrambling their audio perception. The radius and damage grow with each level. Excellent for crowd control."),
            JLine.bul("Harmonic Edge builds momentum with successive strikes on the same target. Each consecutive hit increases your damage output, stacking up to five times before resetting if you switch targets. A disciplined fighter wielding this enchantment becomes exponentially more dangerous with each swing."),
            JLine.bul("Echo Guard on your chestplate releases a retaliatory shockwave whenever you take a hit, damaging nearby attackers. The cooldown between activations shortens with each level, eventually triggering every two seconds at maximum. You become a walking fortress of sound."),
            JLine.bul("Silent Step enchants your boots to muffle movement. At maximum level you achieve complete silence—creatures hunting by sound simply cannot detect you. Combined with stealth builds, this makes nighttime exploration far safer."),
            JLine.bul("Echolocation on your helmet grants passive sonar. Nearby entities are revealed through walls and solid obstacles with glowing outlines. The detection radius grows with each level, trading active combat power for unmatched battlefield awareness."),
            JLine.spacer(),

            // ── Smell School ──────────────────────────────────
            JLine.sec("Smell School — Scentmark"),
            JLine.txt("The Smell School draws on primal senses and biological manipulation. Enchantments here afflict enemies with toxins, track prey through scent, and cloak your own presence."),
            JLine.spacer(),
            JLine.bul("Venomous infuses your melee strikes with poison. Each level increases both the intensity and duration of the toxin, from a mild irritant at level one to virulent venom at level three that persists for twelve seconds. Cumulative poison damage makes prolonged fights increasingly dangerous for your enemies."),
            JLine.bul("Life Leech channels the vitality of your foes into yourself, healing you with every strike. This enchantment cannot coexist with Vampiric, as both draw from similar life-stealing forces. Choose Life Leech for consistent sustain in extended combat."),
            JLine.bul("Tracker's Mark bonds your strikes with a scent signature. Hit enemies become marked, leaving an invisible trail you can follow through walls. At higher levels the tracking range doubles and the mark lasts a full minute, making escape nearly impossible."),
            JLine.bul("Miasma Aura on your chestplate surrounds you with a toxic cloud that poisons all nearby enemies. The cloud radius grows with each level, and at maximum it also inflicts Nausea. A passive defense that punishes anything foolish enough to approach."),
            JLine.bul("Scent Mask on your helmet obscures your presence from scent-based tracking. Each level reduces your scent footprint substantially, and at maximum you become completely invisible to scent tracking. Combined with Tracker's Mark, you control both sides of the hunt."),
            JLine.spacer(),

            // ── Touch School ──────────────────────────────────
            JLine.sec("Touch School — Voidmark"),
            JLine.txt("The Touch School manifests physical force and matter manipulation. Enchantments here amplify impact, pierce barriers, and grant gravitational mastery."),
            JLine.spacer(),
            JLine.bul("Impact weaponizes your melee strikes with brutal force, flinging enemies backward with mounting violence per level. At maximum, your strikes also briefly stun targets. This enchantment conflicts with Gravity Boots—their opposing magical forces cannot coexist on the same build."),
            JLine.bul("Phase Strike lets your attacks partially ignore armor and pass through solid blocks. At higher levels you can strike enemies hiding behind walls, making cover useless. This conflicts with True Strike's magic, so you must choose one armor-piercing philosophy."),
            JLine.bul("Force Barrier on your chestplate creates magical cushioning that absorbs damage before your armor takes durability loss. When combat ceases, the barrier recharges passively, ready to protect you again. Transforms defense into an active resource to manage."),
            JLine.bul("Gravity Boots rewrite the physics of your movement. You become immune to knockback at any level, and fall damage reduction scales from partial to complete immunity at maximum. At the highest level, your jump height increases by half again, granting remarkable mobility. Directly conflicts with Impact."),
            JLine.bul("Phase Sight on your helmet grants limited x-ray vision, revealing mob outlines through solid blocks. At higher levels you can see through multiple blocks of material, scouting ahead safely for lurking threats."),
            JLine.spacer(),

            // ── Taste School ──────────────────────────────────
            JLine.sec("Taste School — Bloodmark"),
            JLine.txt("The Taste School manipulates blood, sustenance, and the vital essence of living things. Enchantments here drain life, restore vitality, and exploit weakening foes."),
            JLine.spacer(),
            JLine.bul("Hemorrhage inflicts a custom bleeding effect on struck enemies, dealing sustained damage over time. Bleeding stacks multiple times on the same target, and the cumulative output becomes devastating against durable foes. A patient fighter can bleed even the mightiest creatures dry."),
            JLine.bul("Vampiric heals you with each melee strike, and at maximum level you also recover a portion of any bleeding damage your enemies suffer. This creates powerful synergy with Hemorrhage. Cannot coexist with Life Leech—choose Vampiric for builds focused on high-health targets."),
            JLine.bul("Blood Pact rewards aggression against weakened prey. Your damage increases substantially against targets below half health, punishing recovery attempts and turning close fights into decisive victories."),
            JLine.bul("Crimson Guard on your chestplate triggers a regeneration effect when you take damage. The strength of the regeneration and the speed of its cooldown both improve with level. In prolonged battles, this makes you remarkably hard to bring down."),
            JLine.bul("Feast transforms killing into sustenance. Each kill restores hunger and saturation, and at maximum level also heals a heart. This creates a powerful cycle where sustained combat keeps you perpetually fed and healthy."),
            JLine.bul("Sanguine Reserve on your off-hand stores excess vitality as overheal—extra hearts that absorb damage before your normal health pool. At maximum, you carry six additional hearts of buffer, greatly extending your effective health pool."),
            JLine.spacer(),

            // ── Curse ─────────────────────────────────────────
            JLine.sec("Curse Enchantments — Spiral Rune"),
            JLine.txt("Curses represent forbidden pacts with darker powers. These extremely rare enchantments grant a single powerful known buff but bind a random hidden debuff at the moment the ritual completes. The debuff remains unknown until you discover it through use—making every curse a gamble with uncertain consequences."),
            JLine.spacer(),
            JLine.bul("Cursed Power doubles your weapon damage, but the ritual binds one of six possible hidden debuffs: accelerated durability loss, reduced attack speed, diminished knockback, health cost per swing, occasional missed attacks, or self-inflicted damage. The power is undeniable, but the hidden price may prove steep."),
            JLine.bul("Cursed Precision massively increases your critical strike chance on bows, but a hidden debuff undermines your projectile handling in some mysterious way. Only experimentation reveals the cost."),
            JLine.bul("Cursed Reach extends your melee range by three blocks, but the ritual binds a hidden debuff that punishes aggressive engagement in unpredictable ways."),
            JLine.bul("Cursed Fortitude grants significant armor across all armor pieces, but a hidden mobility penalty may cripple your ability to escape danger. A walking fortress that cannot flee."),
            JLine.bul("Cursed Swiftness grants supernatural movement speed, but the curse undermines your control or precision in hidden ways. Speed means nothing if you cannot stop."),
            JLine.bul("Cursed Vision grants sight of all entities through walls at extended range, but darkens your direct vision in some hidden manner. See everything far, but sacrifice what is near."),
            JLine.bul("Cursed Harvest triples your tool durability and grants Fortune III, transforming you into an unstoppable harvester. The hidden tool debuff creates doubt about whether the blessing truly outweighs the price.")
        ));

        // ── Accessories ──────────────────────────────────────────────────
        all.add(entry("Accessories", 0, Category.ITEMS_AND_USES,
            JLine.sec("Accessories"),
            JLine.txt("Accessories are permanent magical items that provide passive bonuses. You have four slots: one Necklace, two Rings, and one Charm. You cannot equip two identical rings."),
            JLine.spacer(),
            JLine.txt("Click this entry in the table of contents to browse accessories by category: How It Works, Rings, Necklaces, and Charms.")
        ));

        // ── Sanity & Corruption ──────────────────────────────────────────
        all.add(entry("Sanity & Corruption", 0, Category.SYSTEMS,
            JLine.sec("The Sanity System"),
            JLine.txt("Your sanity represents your mental fortitude. You start at 70. As you encounter horrors and disturbing entities, it erodes. It recovers slowly when you rest in safe, lit locations."), JLine.spacer(),
            JLine.txt("As sanity drops, things get worse. You will notice visual disturbances, audio distortions, hallucinations, and changes in how entities react to you. The lower your sanity, the more intense and dangerous the effects become. Discover what awaits you at each stage."), JLine.spacer(),
            JLine.txt("Sanity drains from fear events: hostile mobs appearing behind you, distant screams, witnessing hallucinations, taking heavy damage, being in total darkness, and the corruption status effect."), JLine.spacer(),
            JLine.txt("Restore sanity with Stillweed, Purified Root, standing in candlelight, or resting in an enclosed lit room. The Amulet of Clarity necklace and Charm of Stillness also provide passive regeneration."), JLine.spacer(),
            JLine.sec("At Zero: Collapse"),
            JLine.txt("If your sanity is ever driven all the way to zero, you pass out. It is not death, but you do not come back the same:"),
            JLine.spacer(),
            JLine.bul("You wake in your bed, or at the world spawn if you have none. Nothing is lost from your pack."),
            JLine.bul("Your sanity returns in full — the mind protects itself by forgetting."),
            JLine.bul("But something stays broken. The shape of it depends on what wore you down: the dark, being hunted, sleepless nights, cursed things, or plain desolation. You will not be told what it is. You will notice."),
            JLine.bul("These marks endure — through death, through distance — until cleansed. Each one has its own rite; see §6Rites of Unmarking§r under Rituals, and read which marks you carry under §6[K] → Stats§r."),
            JLine.bul("It cannot happen again for 10 minutes, however low your sanity stays."), JLine.spacer(),
            JLine.txt("Whatever mark you carry lies near-dormant while your sanity is kept high, and wakes as it falls. Deep, unlit places are the usual cause: total darkness drains sanity steadily, and the slide is faster if you also carry heavy corruption, sleep debt, or cursed bindings. Keep a light, and watch the sanity bar before it empties."),
            JLine.spacer(),
            JLine.sec("The Corruption System"),
            JLine.txt("Every sense-thief class sacrificed one sense to steal its power. Corruption is the Abyss doing that to §oyou§r — gradually, to whichever sense you feed. Each of your five senses carries its §oown§r corruption bar, its own price, and its own payoff."),
            JLine.spacer(),
            JLine.sec("The Five Trades"),
            JLine.txt("Feed a sense and you inherit a watered-down shadow of that class's affliction. Push it deep and its themed power wakes — the matching spell school hits harder, plus a small on-theme boon. Never the class's real toolkit; the flavor of the sacrifice, and a taste of the payoff."),
            JLine.bul("§fSight§r — color drains toward gray... but Light spells sharpen and darkness blinds you less."),
            JLine.bul("§7Sound§r — you start missing threat cues (a hiss you never heard)... but Sonic spells sharpen and mobs hear your steps less."),
            JLine.bul("§aSmell§r — fresh and rot smell the same... but Nature spells sharpen, poison bites less, and things grow near you."),
            JLine.bul("§8Touch§r — falls hit a body that stopped bracing, and pain stops warning you (hits you never feel, a health read you can't trust)... but Frost spells sharpen and you hold your ground."),
            JLine.bul("§cTaste§r — food barely feeds you... but Blood spells sharpen and your strikes drink."), JLine.spacer(),
            JLine.txt("The pattern is deliberate: the payoffs are combat power, the prices wreck perception and daily survival. Keep a sense §fclean§r and it stays reliable; push it §5deep§r and you are stronger in the fight but the world is harder to read. A §olittle§r corruption is the worst place to be — the price arrives before the payoff does."),
            JLine.spacer(),
            JLine.sec("Feeding a Sense"),
            JLine.txt("Casting IS the feeding: every spell corrupts the sense its school borrows from — Blood casts corrupt Taste, Frost casts corrupt Touch, and so on, heavier at higher spell tiers. The world adds its own pressure with a sense attached: storms sting Smell and Sight, sculk hums into Sound, abyss-walking warps Sight."),
            JLine.spacer(),
            JLine.txt("Your own class's sacrificed sense is already paid for — corrupting it adds §ono further affliction§r. It is your natural, cheap sense to feed."),
            JLine.spacer(),
            JLine.sec("Deepening (L8 / L15 / L19)"),
            JLine.txt("Every bar starts shallow — it can only hold 25. At class levels 8, 15, and 19 you §5deepen§r a sense: its bar can hold far more (60, then 100, then 150), and both ends of its trade grow with the depth. Stack all three picks into one sense to go very deep, or spread them across three — that choice is your build. The senses you never deepen stay shallow and clear."),
            JLine.spacer(),
            JLine.sec("Ebb and Cleansing"),
            JLine.txt("A sense you stop feeding slowly ebbs on its own — faster somewhere lit and safe, the same way sanity recovers. For a hard dump, use the Cleansing rituals in §6Ritual Utilities§r or consumables like Purified Root and Purging Tincture. Feed your deep senses before a fight; let them ebb before you head home to trade and rest."),
            JLine.spacer(),
            JLine.sec("What You Will Feel"),
            JLine.txt("Your overall saturation still moves through stages, and crossing a threshold — up or down — is an event: a purple flash, a camera shake scaled to the stage, a stage-specific sting, and a line in the action bar. Deep saturation brings a slow heartbeat; total saturation adds warped voices at your ear. Cleansing back down inverts the cue — cyan, a chime, relief."),
            JLine.spacer(),
            JLine.txt("The five bars live beside your hotbar. Watch the ones you deepened.")
        ));

        // ── Class Stats Glossary ─────────────────────────────────────────
        all.add(entry("Class Stats Glossary", 0, Category.SYSTEMS,
            JLine.sec("Why This Page Exists"),
            JLine.txt("Class progression hands you stat picks, mastery upgrades, and subclass exclusives. The bare names — §eEcho Fade§r, §eCrit Chance§r, §eKnockback Resist§r — don't tell you what they do or which class can actually pick them. This page is the reference."),
            JLine.spacer(),
            JLine.txt("If a stat shows up on your mastery screen or in your level-up choices, your class can use it. If you see it in someone else's screenshot or hear it mentioned, this page tells you whether you're locked out."),
            JLine.spacer(),
            JLine.sec("Universal Stat Picks  §7(Any Class)"),
            JLine.txt("At §eclass levels 2, 7, 12 and 17§r every affliction picks one of three to four bonuses. The options rotate by level; the L17 picks are stronger versions of the earlier ones. Picking the same stat twice across levels stacks."),
            JLine.spacer(),
            JLine.bul("§fVitality§r §7— +1 max heart per pick (+2 hearts at L17). Heart count, not damage reduction.§r"),
            JLine.bul("§fPower§r §7— +10% outgoing damage per pick (+15% at L17). Multiplicative — adds on top of weapon damage.§r"),
            JLine.bul("§fAgility§r §7— +15% walk and sprint speed per pick (+20% at L17).§r"),
            JLine.bul("§fResilience§r §7— +2 armor points. §8Offered at L2 and L12 only.§r"),
            JLine.bul("§fArcane§r §7— +20 max mana (+40 max + §f25% mana regen§7 at L17). §8Offered at L7 and L17 only.§r"),
            JLine.bul("§fTenacity§r §7— +5% damage reduction (all sources). §8Offered at L12 only.§r"),
            JLine.spacer(),
            JLine.txt("§7The §fNumb§7 gets a §f×1.5§7 multiplier on Vitality, Resilience, and any armor/heart bonus from augments. Other classes pick at face value."),
            JLine.spacer(),
            JLine.sec("Blinded Mastery Stats  §c(The Blinded Only)"),
            JLine.txt("Wearing socketed eyes fills the use-bar — each second of wear goes to the worn eye's Light or Dark alignment. When the combined bar fills, §6[K] Class Mastery§r lets you commit to the majority pool and pick one of three random stats. Picking the same stat again raises its tier (T1 → T4). Wear visibly into the playstyle you want."),
            JLine.spacer(),
            JLine.txt("§e☀ Light Pool §7— Offensive"),
            JLine.bul("§fDamage Percent§r §7— +1% / +1.5% / +2.5% / +4% outgoing damage by tier.§r"),
            JLine.bul("§fCooldown Reduction§r §7— -1% to -3% on class-ability cooldowns (mote and shadow verbs, the ultimate, etc.).§r"),
            JLine.bul("§fAttack Speed§r §7— +1% to +4% swing rate. Stacks with vanilla attack-cooldown math.§r"),
            JLine.bul("§fCrit Chance§r §7— +1% to +4% chance per swing to deal a critical hit (+50% damage on crit).§r"),
            JLine.bul("§fAbility Damage§r §7— +1.5% to +5% damage on class abilities specifically (separate from base Damage Percent).§r"),
            JLine.bul("§fSight Reach§r §7— +4% to +16%. \"See further.\"§r"), JLine.spacer(),
            JLine.txt("§9☾ Dark Pool §7— Defensive / Utility"),
            JLine.bul("§fArmor§r §7— +0.5 to +1.5 armor points per pick. HUD rounds up — a +0.5 still shows as +1 plate.§r"),
            JLine.bul("§fMovement Speed§r §7— +1% to +3% walk speed. Stacks with universal Agility picks.§r"),
            JLine.bul("§fMax Health§r §7— +0.5 to +1.5 hearts per tier. Stored as half-hearts in code, displayed as full hearts on the HUD.§r"),
            JLine.bul("§fHealth Regen§r §7— +0.1 to +0.3 HP per second, passive trickle (always on, no food gate).§r"),
            JLine.bul("§fKnockback Resist§r §7— +2% to +9% resistance against being pushed by hits and explosions.§r"),
            JLine.bul("§fSight Linger§r §7— +4% to +16%. \"What you've seen holds longer.\" Mirror stat to Sight Reach.§r"), JLine.spacer(),
            JLine.sec("Blinded Subclass Exclusives"),
            JLine.txt("Choosing a subclass at §eL3§r unlocks two extra stats that only roll in choice cards from that point on. They get a §d×1.15§r multiplier on displayed value vs. base pool stats."),
            JLine.spacer(),
            JLine.txt("§d★ Radiant §7(Light-aligned subclass)"),
            JLine.bul("§fMote Sear§r §7— banked hearts make every pop, trap, locust and False Sun sear harder (+10% per banked heart).§r"),
            JLine.bul("§fLight Radius§r §7— +1.5% to +6% wider lit pockets on every mote.§r"), JLine.spacer(),
            JLine.txt("§d★ Shade §7(Dark-aligned subclass)"),
            JLine.bul("§fShadow Duration§r §7— +0.5s to +1.5s onto every cast shadow's life.§r"),
            JLine.bul("§fSwap Range§r §7— +1.5% to +6% further reach on Swap.§r"), JLine.spacer(),
            JLine.sec("Other Classes' Progression"),
            JLine.txt("The Blinded uses named stat picks above. The other afflictions have their own progression with different reference points — open §6[K] Class Mastery§r for your specific class:"),
            JLine.spacer(),
            JLine.bul("§7The §9Deafened§7 — no mastery stat picks. Power is the songs you compose, the instrument tiers you tune, and the sequences your hands learn §dby heart§7 (perfect casts).§r"),
            JLine.bul("§7The §fNumb§7 — §dMaterial Absorption§7 grants HP-based stat buffs from worn armor materials. Stat magnitude scales with material tier and worn time.§r"),
            JLine.bul("§7The §aAnosmiac§7 — §dDebuff Tolerance§7 grows per debuff suffered. After enough exposure to a specific effect, you become immune to it.§r"),
            JLine.bul("§7The §cUnfed§7 — per-mob §dEssence Mastery§7 grows with every kill: spend it on stat boosts, stolen abilities, or §dGorge§7 (become the mob), and bank it toward permanent stat steals.§r"),
            JLine.bul("§7The §6Shattered§7 — §dno subclass§7; drafts 2 abilities per level (L3/5/9/13/16) into a six-slot loadout. Breadth over specialization.§r"), JLine.spacer(),
            JLine.txt("All five classes still pick the §fUniversal Stat Picks§r at L2/L7/L12/L17 alongside their own systems.")
        ));

        // ── Damage Types ─────────────────────────────────────────────────
        all.add(entry("Damage Types", 0, Category.SYSTEMS,
            JLine.sec("Why This Page Exists"),
            JLine.txt("Some hits drain mana. Some bypass armor. Some come from mob bites that look like normal melee but show up in the death screen as something exotic. The mod adds ten custom damage types on top of vanilla — this page lists what each one does, what triggers it, and what defends against it."),
            JLine.spacer(),
            JLine.sec("How To Read This"),
            JLine.bul("§e[Bypass]§r §7— how much armor protection this damage ignores.§r"),
            JLine.bul("§e[Sources]§r §7— what mob, item, or mechanic deals this damage.§r"),
            JLine.bul("§e[Effect]§r §7— the status effect this often applies alongside the hit.§r"), JLine.spacer(),
            JLine.sec("§bSonic"),
            JLine.txt("Pressure-wave damage. The Deafened's sound spells use this, and so do Wardens and Guardians on hit."),
            JLine.bul("§e[Bypass]§r §750% — armor only halves it.§r"),
            JLine.bul("§e[Sources]§r §7Warden melee, Guardians, Elder Guardians, Deafened sound spells (Sonic Boom, Sonic Dash, Wail of Agony, Sonic Needle, Cacophony, Shatterpoint, etc.).§r"),
            JLine.bul("§e[Effect]§r §7Often applies §9Deafened§7 status — mutes your audio cues.§r"), JLine.spacer(),
            JLine.sec("§5Void"),
            JLine.txt("Reality-tearing damage. End-realm mobs hit with this, and so do some Touch / shadow spells."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Endermen, Ender Dragon, Shulkers, Phantoms, Endermites. Void-themed spells.§r"),
            JLine.bul("§e[Effect]§r §7Often applies the §5Void-Touched§7 effect (next entry).§r"), JLine.spacer(),
            JLine.sec("§5Void-Touched"),
            JLine.txt("Aftershock damage from the §5Void-Touched§r status effect. Ticks for a while after the original hit — gravity, gear, and light feel wrong while it's active."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7End-mob hits leave you Void-Touched for 4–15 seconds depending on what hit you. Ender Dragon hits stack the most.§r"), JLine.spacer(),
            JLine.sec("§2Poison Gas"),
            JLine.txt("Lung-burning damage. The Smell school and Witches use this — the airborne, choking flavor."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Smell spells, Witch off-attack tick, gas-cloud zones, certain ritual mishaps.§r"),
            JLine.bul("§e[Effect]§r §7Stacks corruption and can apply Anosmiac sickness debuffs.§r"), JLine.spacer(),
            JLine.sec("§cBlood Drain"),
            JLine.txt("Lifesteal damage. The attacker heals from a portion of damage dealt — vampiric in flavor."),
            JLine.bul("§e[Bypass]§r §725% — armor reduced by a quarter.§r"),
            JLine.bul("§e[Sources]§r §7Cave Spiders (heal for 50% of damage dealt), vampiric spells, Taste school effects.§r"),
            JLine.bul("§e[Effect]§r §7Often applies §cBleeding§7 over time.§r"), JLine.spacer(),
            JLine.sec("§bFrostbite"),
            JLine.txt("Cold-snap damage. Treats armor normally; the slow tick afterward is what really hurts."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7Strays (both arrow and melee), Polar Bears, frost zones, cold-themed spells.§r"),
            JLine.bul("§e[Effect]§r §7Applies §bFrostbite§7 — slows you and ticks a small DoT.§r"), JLine.spacer(),
            JLine.sec("§4Corruption"),
            JLine.txt("Otherworldly rot. Damage from the corruption status itself, Wither boss hits, and Wither Skeletons."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Wither boss, Wither Skeletons, Evoker fangs, corruption status ticks, failed rituals, spoiled-food eats.§r"),
            JLine.bul("§e[Effect]§r §7Raises your §4Corruption§7 pool — see §6Sanity & Corruption§7 for the cap and consequences.§r"), JLine.spacer(),
            JLine.sec("§5Sanity"),
            JLine.txt("Mental damage from horror events. Doesn't usually appear in the death screen on its own, but feeds your §5sanity§7 bar drain."),
            JLine.bul("§e[Bypass]§r §c100% — armor ignored entirely.§r"),
            JLine.bul("§e[Sources]§r §7Hallucinations, dream events, paranoia procs, total-darkness exposure, certain horror entities.§r"),
            JLine.bul("§e[Effect]§r §7Lowers your sanity meter — see §6Sanity & Corruption§7 for what happens at each tier.§r"), JLine.spacer(),
            JLine.sec("§cBleeding"),
            JLine.txt("Open-wound damage. Ticks for a while after the inflicting hit and burns through bandages and heals."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7Spiders (40%), Zombies (30%), Husks (100%), Drowned (35%), Skeletons (30%), Pillagers (30%), Piglins (25%), Vindicators, Piglin Brutes, Ravagers, Hoglins, Zoglins, Cave Spiders.§r"),
            JLine.bul("§e[Effect]§r §7Over-time HP drain. Stack heals or sutures to stop early.§r"), JLine.spacer(),
            JLine.sec("§9Deafened"),
            JLine.txt("Sound-pressure damage that breaks through normal protection. The Warden's signature sonic boom routes here."),
            JLine.bul("§e[Bypass]§r §7None — normal armor.§r"),
            JLine.bul("§e[Sources]§r §7Warden sonic boom, Sonic spell follow-ups, certain Deafened secondaries.§r"),
            JLine.bul("§e[Effect]§r §7Applies §9Deafened§7 status — mutes your audio cues for several seconds.§r"), JLine.spacer(),
            JLine.sec("Vanilla Damage Is Untouched"),
            JLine.txt("Vanilla damage types (melee, projectile, fire, fall, drowning, lava, magic, suffocation) still work as Minecraft does them. The mod only adds NEW damage flavors and §eroutes specific mobs through them§r — it does not rewrite how a zombie's punch or a fall damages you. The custom types are layered on top when the mob deserves them."),
            JLine.spacer(),
            JLine.sec("Armor Bypass Quick-Look"),
            JLine.bul("§c100% bypass§r §7(armor ignored): §fVoid, Poison Gas, Corruption, Sanity§r"),
            JLine.bul("§e50% bypass§r §7(half armor): §fSonic§r"),
            JLine.bul("§e25% bypass§r §7(¾ armor): §fBlood Drain§r"),
            JLine.bul("§7No bypass§r §7(normal armor): §fFrostbite, Bleeding, Deafened, Void-Touched§r")
        ));

        // ── Item Mastery ─────────────────────────────────────────────────
        all.add(entry("Item Mastery", 0, Category.ITEMS_AND_USES,
            JLine.sec("Your Tools Wake Up"),
            JLine.txt("Every weapon, tool, and armor piece you carry can accumulate its own corruption — a per-item record of what you've done with it. The longer you use a specific item, the more it awakens, and the stronger it becomes. This is mastery, and it is bound to that exact item."),
            JLine.spacer(),
            JLine.txt("Mastery lives on the item itself, not on you. Crafting a fresh iron sword starts at zero. Repairing your existing iron sword in an anvil keeps every kill it has remembered. Combining two damaged tools in a 2x2 or 3x3 grid throws away the mastery with everything else — don't do that. Anvil-repair is the safe path."),
            JLine.spacer(),
            JLine.sec("The Six Stages"),
            JLine.bul("§7Untouched§r    (0–249)     — fresh out of the forge. No bonus, no risk."),
            JLine.bul("§fAwakened§r     (250–499)   — +5% damage / efficiency. Curse chance 2% on rituals."),
            JLine.bul("§bResonating§r   (500–999)   — +15% / +15%. Curse chance 5%."),
            JLine.bul("§dPulsing§r      (1000–2499) — +25% / +25%. A magenta dust orbit appears around the item when held. Curse chance 10%."),
            JLine.bul("§cCorrupted§r    (2500–4999) — +35% / +35%. Adds a flame fleck to the orbit. Curse chance 18%."),
            JLine.bul("§5Abyssal§r      (5000+)     — +50% / +50%. Soul-fire flame and enchant sparks. Curse chance 25%."),
            JLine.spacer(),
            JLine.sec("How Mastery Accumulates"),
            JLine.bul("Killing a mob with a weapon: +1.0 per kill."),
            JLine.bul("Mining a block with a tool:   +0.2 per block."),
            JLine.bul("Tilling with a hoe:           +0.3 per till."),
            JLine.bul("Damage absorbed by armor:     +0.5 per hit landed on you."),
            JLine.bul("Enchanting at a basic ritual: +2.0 flat to the item enchanted."),
            JLine.bul("Enchanting at advanced ritual:+5.0 flat (more risk, more progress)."),
            JLine.spacer(),
            JLine.sec("Crossing a Stage"),
            JLine.txt("When an item crosses a stage threshold a sensory flourish fires:"),
            JLine.bul("A coloured ring contracts inward across your screen — white at Awakened, aqua at Resonating, magenta at Pulsing, red at Corrupted, violet at Abyssal."),
            JLine.bul("An amethyst chime plays at your position; sculk-place layered on top at Pulsing or higher."),
            JLine.bul("Enchant motes (and soul-fire flame from Corrupted up) burst around you."),
            JLine.bul("An action-bar toast names the item and its new stage — \"§a✦ Iron Sword §7awakens — §dPulsing\"."),
            JLine.spacer(),
            JLine.sec("Held-Item Aura"),
            JLine.txt("Once an item reaches §dPulsing§r or higher, holding it in your main hand emits subtle particles around the item:"),
            JLine.bul("Pulsing — slow magenta dust orbit, one mote every 6 ticks."),
            JLine.bul("Corrupted — magenta + crimson, plus the occasional flame fleck."),
            JLine.bul("Abyssal — adds soul-fire flame and enchant sparks every couple ticks."),
            JLine.spacer(),
            JLine.sec("Repair, Reforge, and the Trap"),
            JLine.txt("Mastery is bound to the specific ItemStack. Three rules to live by:"),
            JLine.bul("§aAnvil repair preserves it.§r Use the anvil with materials, or wait for Mending to repair via XP — both keep your kill count, your mined blocks, every absorbed hit."),
            JLine.bul("§aThe Reforging ritual preserves it.§r Upgrading your weapon, tool, or armor to Stone, Iron, Diamond, or Netherite tier through the ritual altar swaps the item itself to the new tier — full durability, new base stats — while keeping the corruption intact and stacking a flat damage bonus on top."),
            JLine.bul("§cCrafting-bench repair WIPES it.§r Combining two damaged tools in a 2x2 or 3x3 grid produces a brand-new item with no memory of what came before. Pulsing weapon? Don't do this. You will lose hours of mastery in one click."),
            JLine.spacer(),
            JLine.sec("Low-Durability Warning"),
            JLine.txt("If you let a mastered item drop below 20% durability, the game warns you in the action bar: \"§c⚠ Iron Sword is nearly broken — repair to keep its mastery!\" plus an anvil-place sting. The warning fires once every 60 seconds at most and re-arms only after the item has been repaired back above 25%, so you won't be spammed even if half your gear is on the brink at the same time."),
            JLine.spacer(),
            JLine.sec("Curse Risk"),
            JLine.txt("Higher mastery makes the item richer for ritual enchanting — but also riskier. The curse chance scales linearly: a 25% curse chance on Abyssal items means one in four ritual enchants on that item will roll a curse instead of (or alongside) the intended enchantment. Advanced rituals multiply that by 1.5×, capped at 40%. Strip enchants with a Grindstone and try again, or accept the curse if it's a tolerable one."),
            JLine.spacer(),
            JLine.sec("Tooltip Reading"),
            JLine.txt("Hover any corruptible item to see its mastery panel:"),
            JLine.bul("Stage badge in stage colour (e.g. §d✦ Mastery: Pulsing§r)."),
            JLine.bul("The exact bonuses you've earned: damage % and efficiency %."),
            JLine.bul("A 10-segment progress bar from current stage to next, with the remaining number to cross."),
            JLine.bul("Lifetime usage stats — kills, blocks mined, blocks tilled, hits absorbed."),
            JLine.bul("\"Bound to this item — repair to keep.\" so you remember the rule."),
            JLine.bul("If reforged, the reforge tier is shown in gold."),
            JLine.spacer(),
            JLine.sec("Strategy"),
            JLine.bul("Pick one weapon and commit. Stage 5 takes thousands of kills — don't switch swords on a whim."),
            JLine.bul("Apply Mending early. It keeps your sword alive forever and builds mastery into a permanent companion."),
            JLine.bul("Reforge in the order that matters: get the corruption past Pulsing first, then upgrade the tier. The bonuses stack."),
            JLine.bul("Treat Pulsing+ armor pieces as relics. Wear them for fights, not for mining trips where they'll take incidental damage and rust out before you notice."),
            JLine.bul("Save advanced ritual enchants for items already past Awakened — the corruption gain is worth the slightly higher curse chance because you're investing in something you'll keep.")
        ));

        // ── Lighting & Light Sources ─────────────────────────────────────
        all.add(entry("Lighting & Light Sources", 0, Category.SYSTEMS,
            JLine.sec("Torches & Lanterns"),
            JLine.txt("Vanilla torches and lanterns have been removed from the game. You cannot craft or find them. Light in this world must be earned and maintained."),
            JLine.spacer(),
            JLine.txt("The main light sources: the Flashlight, Candles, Fueled Lanterns, Campfires, Jack o'Lanterns, the Ritual Brazier, and Redstone-powered blocks. Everything else in the world that glows is either temporary or fading — no light is permanent for free."),
            JLine.spacer(),
            JLine.txt("§eOne rule underneath all of it:§r a fuel item has a base burn time, and the vessel you burn it in multiplies that time — a candle burns it at face value (1×), a lantern 1.5×, a brazier 3×, a campfire 5×. Better vessels make the same fuel go further. Hover any fuel item to see its time in all four."),
            JLine.spacer(),
            JLine.sec("The Flashlight"),
            JLine.txt("The Flashlight is your primary portable light source. Right-click to toggle it on and off. It projects a cone of light in the direction you are looking."),
            JLine.spacer(),
            JLine.txt("The flashlight runs on batteries. Hold [T] with the flashlight in your hand and a battery in your inventory to insert one. Each battery provides a full charge of 72,000 ticks — about 10 minutes of continuous use while held."),
            JLine.spacer(),
            JLine.txt("As fuel depletes, the flashlight dims through stages: Full brightness (100-60%), Dim (60-30%), Low (30-10%), Dying (10-0%), then Out. The light flickers more at lower fuel levels. Replace the battery before it dies completely."),
            JLine.spacer(),
            JLine.sec("Candles"),
            JLine.txt("Vanilla candles are your cheap stationary light — but a placed candle is only the vessel. It burns a fuel charge you give it:"),
            JLine.bul("§7Fuel it:§r right-click an unlit candle with any fuel item (coal, tallow, soulwax,"
                + " echo dust...) to seat one charge."),
            JLine.bul("§7Light it:§r Matchstick or Flint and Steel."),
            JLine.bul("§7Take it back:§r sneak + empty hand on an unlit candle returns the fuel with its"
                + " remaining time; on a lit one it snuffs the flame (fuel kept)."), JLine.spacer(),
            JLine.txt("The candle is the 1× baseline: the fuel burns for exactly its stated time (coal 6 min, soulwax 18). The flame answers to its fuel — brightness, colour, and effects all come from what you seated, and it dims through Full, Dim, Low, Dying as the charge runs down."),
            JLine.spacer(),
            JLine.txt("An exposed candle is fragile: wind and rain snuff it (fuel kept — relight it). Keep candles indoors, or under a brazier's ward where nothing blows out."),
            JLine.spacer(),
            JLine.txt("§7Carried flame:§r hold [T] with a candle in hand and coal or charcoal in your inventory to light it in your grip — a walking light that burns its own small reserve while lit."),
            JLine.spacer(),
            JLine.txt("Animal Fat is a new crafting ingredient that makes candles much easier to craft. Kill animals to collect it."), JLine.spacer(),
            JLine.txt("Dyed candles throw their colour as real light — a red candle paints the walls red, no shader pack needed. Use vanilla dye crafting to colour them."), JLine.spacer(),
            JLine.sec("Fueled Lanterns"),
            JLine.txt("The Fueled Lantern is the candle's weatherproof upgrade: same one-fuel-slot flow (right-click with fuel, ignite with Matchstick or Flint and Steel, sneak + empty hand to pull the fuel back out), but the shell means wind and rain never touch it, and it burns every fuel at 1.5× its stated time — the same coal that gives a candle 6 minutes gives a lantern 9."),
            JLine.bul("Empty hand on a lit lantern snuffs it; the fuel keeps its remaining time."),
            JLine.bul("It is the light you hang outside — porches, paths, and anywhere weather would kill a candle."), JLine.spacer(),
            JLine.sec("Campfires"),
            JLine.txt("Campfires place UNLIT — there is nothing in the pit to burn yet. Right-click with logs, planks, or any candle fuel (coal, soulwax...) to stoke up to 2 charges, then light it with Flint and Steel. Each charge burns long (a log lasts ~20 minutes, coal ~30), and the fire rolls into the next charge automatically."),
            JLine.bul("Sneak + empty hand reads how many charges remain."),
            JLine.bul("A lit campfire gives a strong comfort radius — positive sanity while you stand near it."),
            JLine.bul("It is an open flame: exposed to rain or strong wind it can be doused (fuel is"
                + " kept — relight it). Build your hearth under a roof."),
            JLine.bul("Soul campfires take only soul-family fuels (Soulwax, Void Tar)."), JLine.spacer(),
            JLine.sec("Jack o'Lanterns"),
            JLine.txt("A placed jack o'lantern comes with the candle it was carved around and starts burning immediately. When the charge runs out, the face goes dark — the block becomes a carved pumpkin. Right-click the dark pumpkin with a candle fuel to seat a new charge, then ignite with a Matchstick or Flint and Steel."),
            JLine.bul("The shell is weatherproof — wind and rain never touch it. It is the one fueled light you can leave in the open."),
            JLine.bul("Wild jack o'lanterns you find in the world burn out on their own over time."), JLine.spacer(),
            JLine.sec("The Ritual Brazier"),
            JLine.txt("The brazier is your base's hearth — one fire that keeps every other light burning. It holds a queue of 4 fuel charges burned in sequence, at triple duration per charge (one coal burns 18 minutes; a full coal load, over an hour). Right-click with fuel to load it, or open it with an empty hand for the fuel screen."),
            JLine.bul("§6It only lights from a Ritual Spark.§r Flint and steel will not wake it. Keep sparks crafted."), JLine.spacer(),
            JLine.txt("§eThe Ward:§r while the brazier burns, every candle, candle holder, campfire, and fueled lantern within 15 blocks is lit and HELD lit by the brazier's flame:"),
            JLine.bul("They burn §anone of their own fuel§r — the brazier's queue is what burns for the whole base."),
            JLine.bul("Wind and rain §acannot snuff them§r while the ward holds."),
            JLine.bul("Unlit fixtures in range light themselves within a few seconds — even empty candles with no fuel of their own."),
            JLine.bul("The brazier's fuel effects cover the §awhole ward§r — burn Echo Dust and the silence reaches every corner of the base, burn Soulwax and its protection does too."),
            JLine.bul("§cWhen the brazier goes dark, every light it was holding goes out with it.§r Lights burning their own fuel just resume their own burn."), JLine.spacer(),
            JLine.txt("§eWidening the Ward:§r every brazier has §f3 upgrade slots§r. Right-click it with a warding material to seat one (consumed; returned if the brazier is broken). Each adds flat blocks to the radius, in any mix — so a cheap outpost brazier and a triple-cored home brazier are different builds:"),
            JLine.bul("§6Ember Shard§r — §f+5§r blocks. Drops from Blazes (~5%), very rarely Wither Skeletons."),
            JLine.bul("§bSoul Conduit§r — §f+10§r blocks. Craftable; also turns up in dungeon chests."),
            JLine.bul("§5Abyssal Core§r — §f+15§r blocks. A rare Warden drop, and rarer chest loot."),
            JLine.txt("Three Abyssal Cores on the base 15 reach §f60 blocks§r — a massive base held by one fire, if you can farm the Warden for it."), JLine.spacer(),
            JLine.txt("The glow on the brazier's crown is the current fuel's colour, and it dims as the charge drains. The fuel screen shows the ward's current reach, the burn bar, and a live timer — the timer is the brazier's true burn (3× the fuel's base, so a '6 min' coal reads 18m here)."),
            JLine.spacer(),
            JLine.sec("Redstone Lights & The Power Grid"),
            JLine.txt("Glowstone, Sea Lanterns, Shroomlight, and Froglights placed by you no longer burn for free — they run off a household power grid, and you §obuild§r that grid out of redstone dust. A circuit is one lectern's wiring: every daylight sensor and every light touching that run of dust."),
            JLine.spacer(),
            JLine.txt("§6Wire it in a line:§r §eDaylight Sensor§r → dust → §eLectern§r → dust → your §elights§r. The sensor makes the power, the lectern distributes it, the lights spend it."),
            JLine.spacer(),
            JLine.bul("§eDaylight Sensors are solar panels — and the grid's clock.§r Each generates power scaled by the current sunlight (full at noon under open sky, less in rain, far less in a thunderstorm, none underground), and the brightest one also tells the grid whether it is day or night. An inverted sensor generates weakly at night from moonlight, but never counts as daylight."),
            JLine.bul("§eThe Lectern is the breaker box.§r Run dust from your sensor to it, and from it out to"
                + " every light on that circuit. Touching the dust is what puts a part on the grid —"
                + " §ca light you never wired to a breaker simply stays dark.§r Dust alone carries it:"
                + " the grid's power is bookkeeping, not a signal level, so you need no repeaters and "
                + "there is no 15-block limit. Two lecterns on one run of dust are one circuit, not two."),
            JLine.bul("§cDo not wire a sensor straight to the lights.§r A daylight sensor stops emitting at dusk, so a light fed directly from one goes out at exactly the moment the battery is meant to carry it. The sensor's job is to feed the §olectern§r."),
            JLine.spacer(),
            JLine.sec("Branches — Redstone Torches"),
            JLine.txt("Put a §eRedstone Torch§r in a run of dust and everything past it becomes its own §obranch§r, switchable from the breaker panel. Wire straight from the lectern to your lights and you have one circuit; add torches and you carve it into rooms."),
            JLine.spacer(),
            JLine.bul("§eEach torch is a breaker.§r Switch a branch off in the panel and its lights go dark — and so does every branch further down the same wire, because their power runs through it."),
            JLine.bul("§eSiblings are independent.§r Two torches branching off the same parent don't affect each other. Kill one wing of the base and the other stays lit, so long as the wire between them and the lectern is unbroken."),
            JLine.bul("§eThe run straight off the lectern is the §oMain§r§e feed.§r It has no torch, so it"
                + " cannot be switched — it is the trunk everything else hangs from."), JLine.spacer(),
            JLine.txt("So a torch by the lectern feeding two more out to the wings gives you Main → branch 1 → branches 2 and 3. Cut 2 and only that wing goes dark. Cut 1 and the whole base does."),
            JLine.bul("§eLights idle down in daylight.§r While the panels see sun, the grid runs its"
                + " lights low — you do not need a lit room at noon, and the draw you save is what"
                + " banks the battery. After dark they come up to full."), JLine.spacer(),
            JLine.bul("§eEach panel carries about four lights.§r Past that the circuit still runs, it just banks charge more slowly — the more you overhang it, the slower it recovers. Add panels to widen the headroom."),
            JLine.bul("§eA full battery is two nights§r — about 24 hours of power once the sun stops"
                + " coming out. Its size follows your §opanels§r, not your lights, so wiring in"
                + " another lamp never takes stored charge away; it just drains faster and, past"
                + " headroom, charges slower."),
            JLine.bul("§eWeather has teeth.§r A clear day fills the battery. An overcast or stormy one generates about what your daytime lights are drawing — it runs the base but banks nothing. A long wet spell will leave you dark at night. §cKeep candles for backup.§r"),
            JLine.bul("§eRun the battery flat and the circuit cuts.§r Every light on the grid goes dark until day returns or you cut load."), JLine.spacer(),
            JLine.txt("§6The Breaker Panel:§r sneak + right-click a Lectern standing near your grid. It shows generation, load, how many §onights of light§r are left in the battery, and how many lights your panels can carry. Below that is your wiring as a tree — Main at the top, each torch branch indented under the one that feeds it — with a breaker per branch. Switch one off to stop it drawing and stretch the battery through the night. A branch whose own breaker is on but which an upstream torch is holding dark reads §8cut upstream§r, so you are never left flipping a switch that cannot do anything."),
            JLine.txt("The panel also holds one setting: §bDAY IDLE§r (the default — lights drop low in daylight and the battery fills fast) or §eFULL DAY§r (lights hold full brightness around the clock, for a base daylight never reaches, at roughly a third of the charge rate)."),
            JLine.spacer(),
            JLine.sec("Natural Light Fades"),
            JLine.txt("The permanent-looking light sources in the world are all self-limiting now:"),
            JLine.bul("§cLava eats its surroundings.§r Blocks next to open lava slowly crack, crumble, and burn away unless they are lava-proof (obsidian, blackstone, netherrack, basalt...). Lava is a hazard, not a lamp — contain it or lose the floor."),
            JLine.bul("§7Magma cools.§r In open dry air a magma block eventually cools into dark rock. It stays hot underwater and in the Nether, and cooled magma re-heats next to lava or fire."),
            JLine.bul("§eGlow berries drop.§r A lit vine segment eventually ripens and pops its berry off as an item, going dark until it regrows. Harvest and replant — no permanent berry walls."),
            JLine.bul("§2Glow lichen is picky.§r It survives only on stone-family blocks; on wood or dirt it dies off."),
            JLine.bul("§dEnd rods fade outside the End.§r In any other dimension a placed end rod eventually gutters out and drops itself. In the End it is permanent."),
            JLine.bul("§5Crying obsidian§r now gives only a faint glow (light 4)."),
            JLine.txt("Sea pickles, conduits, beacons, and respawn anchors are unchanged — rare, situational light."),
            JLine.spacer(),
            JLine.txt("Standing in light from any of these real sources still steadies the mind a little — but flavored fuels (in candles, lanterns, braziers, campfires) always give more."),
            JLine.spacer(),
            JLine.sec("Batteries"),
            JLine.txt("Craft batteries with Iron Ingot + Copper Ingot + Redstone Dust (shapeless). Batteries stack to 16. One battery fully charges a flashlight. Always carry spares."), JLine.spacer(),
            JLine.sec("Aquatic Lens (Flashlight Upgrade)"),
            JLine.txt("Underwater exploration was nearly impossible with a stock flashlight — the cone fights vanilla water-fog and loses. The Aquatic Lens fixes that."),
            JLine.bul("§7Craft:§r 4 Prismarine Crystals + 1 Glass in a plus pattern (crystals on the cardinal faces, glass in the center)."),
            JLine.bul("§7Install:§r Hold the Flashlight, put the lens in your offhand, right-click. The lens is consumed and the upgrade is permanent."),
            JLine.bul("§7Effect:§r While the upgraded Flashlight is lit and you're submerged, the underwater fog is pushed out to ~96 blocks so the beam reaches into the murk. No Night Vision, no Conduit Power — the lens only removes the volumetric water fog."),
            JLine.bul("§7Note:§r Only one lens per flashlight. Surfacing or turning the light off snaps the fog back to vanilla the same frame."), JLine.spacer(),
            JLine.sec("Light Strategy"),
            JLine.bul("Carry a flashlight and 2-3 batteries for exploration"),
            JLine.bul("Place candles at your base and along routes; hang fueled lanterns where weather reaches"),
            JLine.bul("A Ritual Brazier is the endgame answer: one fuel queue holds every light in its ward lit, and its slots upgrade the reach up to 60 blocks"),
            JLine.bul("Base lighting = redstone lights + daylight sensors + a lectern breaker panel. Budget one panel per four lights, then over-build past that so bad weather doesn't black you out"),
            JLine.bul("Build a roofed campfire hearth — long burns, comfort radius, and it powers the smoker"),
            JLine.bul("Colored candles color-code areas — their light carries the dye colour on its own"),
            JLine.bul("Install an Aquatic Lens before deep underwater dives"),
            JLine.bul("The Blinded don't need light to see — the Pale reads by witness, not lumens. Light matters to their subclasses instead: the Radiant's Wandering Eye reads by light, the Shade's shadows smolder in it")
        ));

        // ── Environmental Hazards ────────────────────────────────────────
        all.add(entry("Environmental Hazards", 0, Category.SYSTEMS,
            JLine.sec("The Deep Is Not Empty"),
            JLine.txt("Going underground is no longer just a fight against mobs. The deeper you descend, the more the world itself starts to push back. Four distinct hazards live in the lower caves — each with its own trigger, its own tell, and its own way to survive it."), JLine.spacer(),
            JLine.txt("If you are taking damage with no visible source, no debuff icon, and no mob in sight — read this page carefully. One of these is almost certainly the cause."), JLine.spacer(),

            JLine.sec("§2Miasma Zones§r"),
            JLine.txt("§7Trigger:§r Below Y=0, within 8 blocks of a lush-cave indicator block — Moss Block, Moss Carpet, Azalea, Flowering Azalea, Big or Small Dripleaf, or Spore Blossom. The biome itself is not enough; the blocks must be present."), JLine.spacer(),
            JLine.txt("§7Tell:§r Faint green wisps drift continuously upward from any miasma block below Y=0, visible from outside the trigger range — if you peer into a deep cave and see green motes rising, the air down there is poisoned. Once you are actually inside the zone, a low creeper-like hiss layers in every few seconds."), JLine.spacer(),
            JLine.txt("§7Damage:§r §c1 heart every 5 seconds§r as generic damage. Armor does not stop it. It bypasses your usual hit-flash, which is why it feels invisible."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aCloth Mask§r — wear an active mask and the damage drops by 80% (one heart every 25s instead of every 5s)."),
            JLine.bul("§aThe Anosmiac§r — fully immune. The lost sense of smell saves you here."),
            JLine.bul("§aLeave the area§r — clearing the lush blocks within 8 blocks, or moving above Y=0, stops the timer immediately."), JLine.spacer(),

            JLine.sec("§4Crumbling Ground§r"),
            JLine.txt("§7Trigger:§r Below Y=20, while standing on a brittle block — Gravel, Sand, Red Sand, Infested Cobblestone, Infested Stone Bricks, Mossy Cobblestone, or Moss Block. Each tick has a small chance to start a crumble sequence on the block beneath you."), JLine.spacer(),
            JLine.txt("§7Tell:§r Brittle blocks with open air directly underneath continuously shed faint grey dust from their underside — if you see dust falling off a gravel ledge, that ledge is unsafe. Once a crumble sequence actually starts, a sharp suspicious-gravel crack and a puff of ash mark the half-second warning, and the action bar prints \"§4Ground crumbles beneath you!§r\" right before the block falls."), JLine.spacer(),
            JLine.txt("§7Damage:§r The block itself does not hurt you — but losing your footing in a deep cave usually does. Fall damage, lava, void, or a mob below are all on the table."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aSneak§r — sneaking doubles the warning window (about 1s instead of 0.5s) before the block breaks. That extra half-second is usually enough to step off."),
            JLine.bul("§aDon't park on brittle blocks§r — if you have to stand still over a drop, build a single block of cobble or stone underneath you first."),
            JLine.bul("§aListen for the crack§r — the suspicious-gravel sound is your only audio cue. If you hear it, move."), JLine.spacer(),

            JLine.sec("§5Corruption Veins§r"),
            JLine.txt("§7Trigger:§r Below Y=-30, within 3 blocks of any sculk variant — Sculk, Sculk Vein, Sculk Catalyst, Sculk Sensor, Calibrated Sculk Sensor, or Sculk Shrieker. Ancient cities and the deep dark are saturated with these."), JLine.spacer(),
            JLine.txt("§7Tell:§r Sculk blocks below Y=-30 emit faint purple wisps and the occasional sculk-soul mote at all times — the visual marks the corrupting depth, not your proximity. Once you actually step within 3 blocks, a slow warden-heartbeat hum joins in every 2 seconds."), JLine.spacer(),
            JLine.txt("§7Damage:§r §dNo HP damage.§r Instead, you gain §d+1 Touch Corruption every 5 seconds§r. This stacks with every other corruption source you carry, so a long ancient-city run can push you over your level cap and trigger the over-cap punishment described in §6Sanity & Corruption§r."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aDistance§r — stay more than 3 blocks from any sculk block. That alone shuts the timer off."),
            JLine.bul("§aRise above Y=-30§r — the hazard is gated to deep-dark depth, not the blocks themselves."),
            JLine.bul("§aBring cleansers§r — Purified Root, Purging Tincture, or a Cleansing ritual will dump the accumulated load before you have to fight a Warden with a full pool."), JLine.spacer(),

            JLine.sec("§3Echo Chambers§r"),
            JLine.txt("§7Trigger:§r Any large open cave — measured by a sample of >500 air blocks within 16 of you. Depth is not required. Cathedral-sized vanilla caves and most ancient-city hubs qualify."), JLine.spacer(),
            JLine.txt("§7Tell:§r Phantom footsteps fire from a random direction every 10–20 seconds. They sound exactly like another player landing nearby. There is no actual entity."), JLine.spacer(),
            JLine.txt("§7Damage:§r §aNone — directly.§r Echo Chambers do not hurt you. They exist to fray your nerves and contribute to fear events that drain sanity. Treat the sound as ambient horror, not as proof of a mob."), JLine.spacer(),
            JLine.txt("§7Mitigation:§r"),
            JLine.bul("§aThe Deafened§r — fully immune. The handler skips you entirely."),
            JLine.bul("§aBreak up the space§r — building pillars or walls to reduce the contiguous air volume below 500 blocks shuts the chamber off."),
            JLine.bul("§aLearn to ignore it§r — the only real cost is sanity. If you can stay calm, the cost is small."), JLine.spacer(),

            JLine.sec("Quick Reference"),
            JLine.bul("§2Miasma§r        — Y<0, near lush blocks    → 1 heart / 5s, mask or Anosmiac to mitigate"),
            JLine.bul("§4Crumble§r       — Y<20, on brittle blocks   → block falls; sneak for longer warning"),
            JLine.bul("§5Corruption§r    — Y<-30, near sculk          → +1 corruption / 5s, no HP damage"),
            JLine.bul("§3Echo§r          — large caves, any depth     → phantom sounds, sanity drain only"),
            JLine.spacer(),
            JLine.txt("These hazards are environmental, not personal. The Abyss does not single you out — it is the same for everyone who descends. Knowing the rules is most of the defense.")
        ));

        // ── The Turning Year ─────────────────────────────────────────────
        all.add(entry("The Turning Year", 0, Category.SYSTEMS,
            JLine.sec("The World Keeps A Calendar"),
            JLine.txt("The overworld runs a year of four seasons — spring, summer, autumn, winter, in that order, forever. §eEach season lasts 30 days§r, so a full year is 120 days: about ten hours of play per season, forty for the whole turn."),
            JLine.spacer(),
            JLine.txt("§7Nothing will ever tell you the season.§r There is no banner, no chat line, no HUD readout. You read it the way you would outdoors — the colour of the grass, how early it gets dark, how fast the wheat comes in, whether the pond has crusted over. Every dimension keeps the overworld's calendar, so a nether farm still knows it is winter."),
            JLine.spacer(),
            JLine.txt("A new world opens in §aspring§r, a quarter of the way in — you always get a full growing stretch before anything turns on you."),
            JLine.spacer(),

            JLine.sec("Spring — The Growing"),
            JLine.bul("§aCrops grow 25% faster§r than their normal rate."),
            JLine.bul("§aThe world blooms.§r Flowers and grass tufts spread through the grass around you, thickening over real days rather than appearing overnight."),
            JLine.bul("Winter's snow and ice thaw back off the land."),
            JLine.bul("Days run a little longer than nights."), JLine.spacer(),

            JLine.sec("Summer — The Long Days"),
            JLine.bul("§eThe longest days of the year§r — nearly two thirds of the cycle is daylight. Short nights, less time in the dark."),
            JLine.bul("Crops grow at their §fnormal§r rate."),
            JLine.bul("§cNo ice forms at all.§r Summer nights are too warm — the pond will not crust over no matter how cold the stone around it."),
            JLine.bul("§cPlaced ice sweats away§r over the summer days. Packed and blue ice never do — pressing is the permanent answer."),
            JLine.bul("§cFood in containers open to the sky spoils about half again as fast.§r Bring the harvest indoors."),
            JLine.bul("The bloom thins but holds; freshly explored ground still flowers."), JLine.spacer(),

            JLine.sec("Autumn — The Drawing In"),
            JLine.bul("§6Crops grow at 70%§r of their normal rate. The harvest is slowing, not stopping."),
            JLine.bul("§6The days shorten past even.§r Night is now the longer half."),
            JLine.bul("Ice forms again at night, at ordinary strength."),
            JLine.bul("The bloom withers back, flower by flower — but §aonly what the season itself planted§r. Anything you placed or farmed is never taken."), JLine.spacer(),

            JLine.sec("Winter — The Long Dark"),
            JLine.bul("§bThe shortest days of the year§r — barely a third of the cycle is lit. You will spend most of winter in the dark, and everything that hunts by night gets more of it."),
            JLine.bul("§cCrops nearly stop — 10% of normal.§r Roughly one growth attempt in ten gets through. §aNothing ever dies of frost§r; the world slows down, it does not confiscate. Plan your stores in autumn."),
            JLine.bul("§bIt snows everywhere it would rain.§r Storms whiten every biome, lay snow layers, and freeze exposed water. Deserts and badlands stay dry — they have no weather to recolour."),
            JLine.bul("§bIce forms three times as readily at night§r, and through the §fmiddle third of winter§r it forms in daylight too — the sun is too weak to matter."),
            JLine.bul("§aFood in unheated rooms ages at half speed.§r Winter is the cheap larder — as long as the room is genuinely cold."), JLine.spacer(),

            JLine.sec("Working Against The Season"),
            JLine.txt("Every seasonal pressure has an answer you can build:"),
            JLine.bul("§eGlass overhead reads one season warmer.§r Any glass or glass pane within 8 blocks straight above a crop makes winter grow at autumn's rate and autumn at summer's. A greenhouse is worth building before the cold."),
            JLine.bul("§eBonemeal ignores the calendar entirely.§r It costs you an item, so it always works — winter never blocks it."),
            JLine.bul("§eStone freezes, wood insulates.§r Stone, brick, metal, and pressed ice around a water surface help it freeze; wood, wool, and hay resist it. A stone-lined trough crusts over visibly faster than a wooden one."),
            JLine.bul("§eThe ice house.§r Placed ice survives summer only where it is §froofed§r, §fdark§r (block light under 10 — a candle in the room is enough to ruin it), and §fwalled in cold stone§r. Harvest the pond all winter, stack it in a dark stone cellar, and the store runs straight through the year. Stacked ice insulates itself, so a pile's core keeps."),
            JLine.bul("§eA fire keeps a room out of winter.§r A campfire, furnace, magma, or lava within a couple of blocks makes a store read as heated — which costs you winter's free preservation. Cold larder or warm room; pick one per room."),
            JLine.bul("§eVanilla cold biomes are exempt.§r Snowy country stays exactly as it always was, all year — a frozen lake never sweats in summer."), JLine.spacer(),

            JLine.sec("About The Shortening Days"),
            JLine.txt("Season day length moves the §osun§r, not the §oclock§r. A full day is always exactly the same length — only the split between light and dark shifts, and it drifts by seconds per day so you never see it jump."),
            JLine.spacer(),
            JLine.txt("§7That means furnaces, crops, brewing, and every machine run at true speed year-round.§r A winter day is not a shorter day of work; it is the same day with more darkness in it. Mobs burn and spawn by the sky you can actually see."),
            JLine.spacer(),

            JLine.sec("Quick Reference"),
            JLine.bul("§aSpring§r — crops §a×1.25§r · days lengthening · the bloom spreads · the thaw"),
            JLine.bul("§eSummer§r — crops §f×1.0§r · longest days · no ice forms · placed ice melts · food spoils faster outdoors"),
            JLine.bul("§6Autumn§r — crops §6×0.7§r · nights longer than days · ice returns · the bloom withers"),
            JLine.bul("§bWinter§r — crops §c×0.1§r · shortest days · snow everywhere · ice §f×3§r and by day mid-season · food keeps"), JLine.spacer(),

            JLine.txt("§7Season length is a world setting, not a personal one — if your world runs a longer or shorter year than 30 days a season, everything above still holds, just stretched or compressed to match.§r")
        ));

        // ── Sleep & Dreams ───────────────────────────────────────────────
        all.add(entry("Sleep & Dreams", 0, Category.SYSTEMS,
            JLine.sec("Why Sleep Matters Now"),
            JLine.txt("Sleep is no longer just a way to skip the night. Stay awake through the dark and you build sleep debt — and that debt feeds directly into your sanity. Sleeping pays it back, but what happens while you sleep depends on where and how you bed down."),
            JLine.spacer(),
            JLine.sec("Sleep Debt"),
            JLine.txt("Every full minute you spend awake at night adds 1 sleep debt, up to a cap of 100. It eases off slowly during the day. Debt crosses pressure thresholds at 20, 50, and 80 — the higher the tier, the harder it drags on your sanity. The only real cure is sleep."),
            JLine.spacer(),
            JLine.sec("Falling Asleep"),
            JLine.txt("Lie down and you spend about 15 seconds drifting off before a dream is rolled. If a dream fires you are held in bed while it plays out, and only then does the night skip to morning. A peaceful, dreamless night pays back the most debt of all."),
            JLine.spacer(),
            JLine.sec("Sleep Quality"),
            JLine.txt("Each sleep is scored from 0 to 1. Quality decides how much debt you recover AND how the dream is rolled — a safe, prepared bedroom leans toward kind dreams; a miserable one invites worse. It starts at one half and shifts with your surroundings:"),
            JLine.bul("§a+§r bright light around the bed (above level 10)"),
            JLine.bul("§a+§r each different bed-upgrade block within 3 blocks (up to three count)"),
            JLine.bul("§a+§r sanity above 60"),
            JLine.bul("§a+§r no hostile mob within 16 blocks"),
            JLine.bul("§a+§r no cursed binding on you"),
            JLine.bul("§c-§r sleeping during the daytime"),
            JLine.bul("§c-§r each extra time you have already slept the same day"), JLine.spacer(),
            JLine.txt("A fully prepared, horror-proofed bedroom approaches perfect quality; a cave nook next to a mob pit at low sanity bottoms out near nothing."),
            JLine.spacer(),
            JLine.sec("Dreams"),
            JLine.txt("When a dream rolls it can help or hurt. Restful dreams pay back debt and may show you a fragment of poetry or a whispered truth. Bad dreams pay back nothing and can pile MORE debt on you — and one of them can hold you frozen, awake-but-not, until it lets go. High sleep quality is your best defense against the cruel ones."),
            JLine.spacer(),

            JLine.sec("Bed Upgrades"),
            JLine.txt("Place these within 3 blocks of where you sleep. Beyond nudging sleep quality, each does something specific:"),
            JLine.bul("§fDreamcatcher§r — hang it from the ceiling. Pushes dreams toward the calm end and"
                + " softens the dark ones. Craft: Feathers + String around Wool."),
            JLine.bul("§fStuffed Animal§r — set it near the bed. Wards off the worst bed-dream, but it"
                + " quietly soaks up the dread you carry and builds residue over time. Craft: 4 Wool +"
                + " Animal Fat + String."),
            JLine.bul("§fCursed Doll§r — what a Stuffed Animal becomes once its residue maxes out. It stops protecting you and starts feeding the dark dreams. Not crafted — corrupted."),
            JLine.bul("§fWard Totem§r — guards your sleep against a particular nighttime intrusion. Heed the"
                + " warnings it gives; ignore them and it shatters. Craft: 4 Bone + Soul Sand + Echo"
                + " Crystal + Soulwax."),
            JLine.bul("§fFragrant Herbs§r — potent but double-edged: it stirs up vivid after-effects on waking rather than calming you. Craft: Redroot + Ashblossom + any small flower (makes 4)."),
            JLine.spacer(),

            JLine.sec("Blessing Powder"),
            JLine.txt("Right-click a Cursed Doll with Blessing Powder to wipe its residue and turn it back"
                + " into a harmless Stuffed Animal. Craft: any small flower + Ashblossom Oil + Glass Bottle.")
        ));

        // ── Scent & Sound — Being Hunted ─────────────────────────────────
        all.add(entry("Scent & Sound — Being Hunted", 0, Category.SYSTEMS,
            JLine.sec("The World Can Smell And Hear You"),
            JLine.txt("Mobs no longer rely on line of sight alone. Two hidden signals follow you everywhere — how much you SMELL and how much NOISE you make — and creatures use both to find you. Dormant and sleeping things can wake to them; hunters can track you by them through walls and darkness. The §6Detection Indicators§r HUD shows your current scent and sound level; this page explains what feeds them."),
            JLine.spacer(),

            JLine.sec("How Mobs React"),
            JLine.txt("A mob that catches one faint signal turns §eSuspicious§r — it drifts toward where it thinks you are, pausing to check. If a second sense confirms you, or one signal becomes overwhelming, it goes fully §cAlert§r and beelines for you at speed. One stray whiff will not doom you, but repeated signals build certainty, and the two senses together are far worse than either alone."),
            JLine.spacer(),

            JLine.sec("What Builds Scent"),
            JLine.txt("Scent is a 0-100 score with two layers: a slow base odor and sudden spikes. It rises from:"),
            JLine.bul("Moving — sprinting reeks, walking is noticeable, crouching is faint, and a long dig slowly builds the exertion odor."),
            JLine.bul("Blood — light wounds, heavy wounds, and bleeding all spike it hard."),
            JLine.bul("Food & fire — eating (raw meat and rotten flesh are worst), drinking potions, and being on fire."),
            JLine.bul("Killing something close to you."), JLine.spacer(),
            JLine.txt("Scent airs out on its own slowly — faster while crouched and still."), JLine.spacer(),

            JLine.sec("Masking & Washing It Off"),
            JLine.txt("Water airs you out only slowly — it is not an instant reset. To vanish fast you MASK:"
                + " while masked, mobs cannot smell you and you leave no trail for a set window. Reapply to"
                + " top the window back up — there is no cooldown or 'hasn't worn off yet' lockout anymore."
                + " The scent bar shows §2» masked§r and the seconds left."),
            JLine.bul("§dPerfume Spray§r — right-click for the strongest hide (~90s) plus a big immediate scent cut. Refined and portable; brewed from flowers."),
            JLine.bul("§aField pouches§r — Herbal Sachet, Mud Daub, Cinder Pouch, Sporecap Pouch. Right-click for a ~30s mask, crafted cheaply from ferns, clay, charcoal, and mushrooms."),
            JLine.bul("§6Use the land§r — hold §6[M]§r looking at mud, dirt, flowers, a furnace, or mycelium"
                + " (or while holding herb clippings / fungal caps) for a short mask. Free, but you must be"
                + " near the material."),
            JLine.bul("§bWater§r — wading or submerging sheds scent slowly; rain helps a little, and walking a flower forest scrubs as you go. Slow on purpose — the masks above are your speed."),
            JLine.bul("§bWater cauldron§r — right-click a full one with an empty hand to dunk and crash your scent to almost nothing (drains the cauldron, ~30s before you can again)."), JLine.spacer(),

            JLine.sec("Your Armor Reeks Too"),
            JLine.txt("Armor worn while you reek soaks up the smell and keeps emitting it even after you have cleaned yourself — you cannot bathe your stink away while your gear is still soaked. Each piece's tooltip shows a §6scent gauge§r so you can see how dirty it is."),
            JLine.bul("It airs out on its own once you are no longer reeking, but slowly (minutes for a soaked piece)."),
            JLine.bul("To clean a piece fast: right-click a §bwater cauldron§r with §dPerfume Essence§r to make it soapy — you will see suds drifting on the water — then §edrop the armor piece into the soapy cauldron§r. It scrubs clean on its own within a moment."), JLine.spacer(),

            JLine.sec("Noise"),
            JLine.txt("Sound works the same way from the other side. Sprinting, fighting, mining, and breaking blocks all ring out; crouching and standing still go quiet. Loud events travel far and wake things that had not noticed you. Solid walls and certain blocks muffle the sound around them."),
            JLine.spacer(),

            JLine.sec("More Stealth Gear"),
            JLine.txt("Deeper into the kit: scent-resistant §dTanned Leather§r lowers the scent you give off, a §dSmell-Suppressant Tea§r halves how fast it builds, and a §dScent Decoy Bottle§r throws a false trail to pull trackers away. On the sound side, §7Padded Leather§r muffles the noise you make and a §7Noise Decoy§r throws a burst of sound to pull hunters off you."),
            JLine.spacer(),
            JLine.sec("What The Gear Looks Like"),
            JLine.item("sensoryabyss:perfume_spray",         "§dPerfume Spray§r — strongest mask, ~90s"),
            JLine.item("sensoryabyss:perfume_essence",       "§dPerfume Essence§r — soaps a cauldron to wash armor"),
            JLine.item("sensoryabyss:herbal_sachet",         "§aHerbal Sachet§r — ~30s field mask"),
            JLine.item("sensoryabyss:mud_daub",              "§aMud Daub§r — ~30s field mask"),
            JLine.item("sensoryabyss:cinder_pouch",          "§aCinder Pouch§r — ~30s field mask"),
            JLine.item("sensoryabyss:sporecap_pouch",        "§aSporecap Pouch§r — ~30s field mask"),
            JLine.item("sensoryabyss:tanned_leather_chestplate", "§dTanned Leather§r — scent-resistant armor set"),
            JLine.item("sensoryabyss:smell_suppressant_tea", "§dSmell-Suppressant Tea§r — slows scent buildup"),
            JLine.item("sensoryabyss:scent_decoy_bottle",    "§dScent Decoy Bottle§r — throw a false scent trail"),
            JLine.item("sensoryabyss:padded_leather_chestplate", "§7Padded Leather§r — sound-dampening armor set"),
            JLine.item("sensoryabyss:noise_decoy",           "§7Noise Decoy§r — throw to draw sound-hunters")
        ));

        // ── Cursed Items & The Severing ──────────────────────────────────
        all.add(entry("Cursed Items & The Severing", 0, Category.SYSTEMS,
            JLine.sec("A Bargain You Wear"),
            JLine.txt("Four cursed artefacts hide in the world's most dangerous chests. Each offers a real, powerful boon — and binds a matching curse to you the moment you accept it. Once bound, the curse stays whether or not you keep the item; the only way out is the Severing Rhyme."),
            JLine.spacer(),
            JLine.txt("Right-click a cursed item to weigh the bargain. A screen lays out the reward and the curse before you commit — read it. The Spindleheart Serum is the exception: you drink"
                + " it, and drinking IS the binding. A severed curse will not re-bind for two in-game days."), JLine.spacer(),
            JLine.sec("The Four Curses"),
            JLine.bul("§6Gnawing Charm§r §8(Abandoned Mineshaft)§r — §aReward:§r sanity while fed, double nutrition from cooked meat, rotten flesh and pufferfish safe to eat. §cCurse:§r eat at least 3 times a day or it devours an inventory slot every 30s while you go hungry."),
            JLine.bul("§6Ember Leech§r §8(Ancient City)§r — §aReward:§r a 12-block aura of light, slower-burning held light, and +25% sanity from light. §cCurse:§r it eats nearby light sources on contact, you cannot hold any light, and sunlight slowly burns your sanity."),
            JLine.bul("§6Ghostmelt Mantle§r §8(End City)§r — §aReward:§r immune to hallucinations, low and mid-tier horror events skip you, dreams run twice as fast. §cCurse:§r you randomly phase through the floor, sometimes 'miss' on right-click, and villagers ignore you."),
            JLine.bul("§6Spindleheart Serum§r §8(Ruined Portal)§r — §aReward:§r +25% move and mining speed, higher jump, slow-fall, melee hits stack bleed. §cCurse:§r armor halved, your blood trail draws mobs from further, standing still drains sanity, and attacks rarely twitch-cancel."),
            JLine.spacer(),
            JLine.sec("What They Look Like"),
            JLine.item("sensoryabyss:gnawing_charm",      "§6Gnawing Charm§r — Abandoned Mineshaft"),
            JLine.item("sensoryabyss:ember_leech",        "§6Ember Leech§r — Ancient City"),
            JLine.item("sensoryabyss:ghostmelt_mantle",   "§6Ghostmelt Mantle§r — End City"),
            JLine.item("sensoryabyss:spindleheart_serum", "§6Spindleheart Serum§r — Ruined Portal"), JLine.spacer(),
            JLine.sec("The Severing Rhyme"),
            JLine.txt("This ritual cuts one bound curse loose. It uses the §6Ritual Altar§r and"
                + " §6Ritual Pedestals§r — the same setup as every other ritual:"),
            JLine.bul("Place that curse's four offerings (listed below) on §6Ritual Pedestals§r within 5"
                + " blocks of the altar. Order and position do not matter."),
            JLine.bul("Set an anvil-renamed §6Bound Name Plate§r on the altar itself."),
            JLine.bul("Stand within 2 blocks, strip off ALL armor, keep sanity above 50, and keep the area"
                + " dark (light level 4 or lower)."),
            JLine.bul("Sneak + right-click the altar with an empty hand to begin."), JLine.spacer(),
            JLine.txt("Then hold still and silent for about 15 seconds: do not sprint, do not swing, do not"
                + " open your inventory, and do not leave the bubble around the altar. Break any of those"
                + " and the seam reattaches — the offerings are spent and the altar needs 30 seconds before"
                + " you can retry. You cannot be harmed while the rhyme holds."), JLine.spacer(),
            JLine.txt("Succeed and the curse is cut, the item consumed, and you are rewarded with a burst"
                + " of sanity. But the abyss takes a parting price: 1 to 4 random non-essential inventory"
                + " slots are lost. Your held item, your armor, and any OTHER cursed items are safe."), JLine.spacer(),
            JLine.sec("Offerings (one per pedestal)"),
            JLine.bul("§6Gnawing Charm§r — Rotten Flesh, Cooked Porkchop, Bone, Honeycomb"),
            JLine.bul("§6Ember Leech§r — Candle, Glow Ink Sac, Blaze Powder, Coal Block"),
            JLine.bul("§6Ghostmelt Mantle§r — Ender Pearl, Glass, Soul Sand, Feather"),
            JLine.bul("§6Spindleheart Serum§r — Sugar, Spider Eye, Rabbit's Foot, Leather Boots"), JLine.spacer(),
            JLine.txt("§8Note: the §7Bound Name Plate§r that sits on the altar is currently creative-only"
                + " — its survival recipe is still being finalized.")
        ));

        // ── Fuels & Fueled Light ─────────────────────────────────────────
        all.add(entry("Fuels & Fueled Light", 0, Category.SYSTEMS,
            JLine.sec("Fuel Is More Than Burn Time"),
            JLine.txt("Beyond coal and charcoal, this world has crafted fuels that do more than keep a"
                + " flame lit. Each burns for a set time, throws a certain amount and color of light,"
                + " and \u2014 while it burns \u2014 quietly works on the area around it: steadying"
                + " or fraying sanity, and in some cases dampening a sense for anything nearby."), JLine.spacer(),
            JLine.sec("Burning Fuel In A Candle"),
            JLine.txt("Any vanilla candle has a fuel slot. The flow:"),
            JLine.bul("Right-click an unlit candle with a fuel item to slot it in."),
            JLine.bul("Light it with a §6Matchstick§r or a Flint and Steel."),
            JLine.bul("Sneak + empty hand on an unlit candle pulls the fuel back out \u2014 remaining burn time is preserved."),
            JLine.bul("Sneak + empty hand on a lit candle snuffs it without wasting the fuel."), JLine.spacer(),
            JLine.txt("The §7Fueled Lantern§r \u2014 crafted from 6 Iron Ingots, a Stick, and a Candle \u2014"
                + " is the fixture version: same fuel slot, and its light strength and radius come from"
                + " whatever fuel it burns."), JLine.spacer(),
            JLine.txt("Hover any fuel to read its exact burn time, light, radius, and sanity effect"
                + " \u2014 the tooltip is read live from the fuel's own data, so it never lies."), JLine.spacer(),
            JLine.sec("The Fuels"),
            JLine.bul("§6Tallow Lump§r — cheap, warm light; weakened by rain. Craft: Animal Fat + Honeycomb."),
            JLine.bul("§cRedroot Resin§r — long ruddy light that gently dims SIGHT nearby."),
            JLine.bul("§6Emberroot Chunk§r — bright, long-burning, strong sanity comfort."),
            JLine.bul("§bSoulwax§r — wide, weatherproof ritual light that muffles SOUND nearby. Craft: Soul Sand + Honeycomb + Honey Bottle."),
            JLine.bul("§5Void Tar§r — dim but extremely long-lived; bends SIGHT. Craft: Void Essence + Tar Bucket."),
            JLine.bul("§fAshblossom Oil§r — steady, pale light."),
            JLine.bul("§cRedstone Ember§r — no sanity effect, but heavily clouds SIGHT around it."),
            JLine.bul("§2Blightroot Paste§r — low, sickly light."),
            JLine.bul("§9Echo Dust§r — deadens SOUND nearby. Craft: 1 Echo Crystal (makes 4)."),
            JLine.bul("§8Black Honeycomb§r — strong sanity comfort; marks a sanctuary around it."), JLine.spacer(),
            JLine.sec("What They Look Like"),
            JLine.item("sensoryabyss:tallow_lump",     "§6Tallow Lump§r"),
            JLine.item("sensoryabyss:redroot_resin",   "§cRedroot Resin§r — dims SIGHT"),
            JLine.item("sensoryabyss:emberroot_chunk", "§6Emberroot Chunk§r"),
            JLine.item("sensoryabyss:soulwax",         "§bSoulwax§r — muffles SOUND"),
            JLine.item("sensoryabyss:void_tar",        "§5Void Tar§r — bends SIGHT"),
            JLine.item("sensoryabyss:ashblossom_oil",  "§fAshblossom Oil§r"),
            JLine.item("sensoryabyss:redstone_ember",  "§cRedstone Ember§r — clouds SIGHT"),
            JLine.item("sensoryabyss:blightroot_paste","§2Blightroot Paste§r"),
            JLine.item("sensoryabyss:echo_dust",       "§9Echo Dust§r — deadens SOUND"),
            JLine.item("sensoryabyss:black_honeycomb", "§8Black Honeycomb§r"),
            JLine.item("sensoryabyss:matchstick",      "§6Matchstick§r — throwaway igniter"),
            JLine.item("sensoryabyss:ritual_spark",    "§6Ritual Spark§r — heavy-duty igniter"), JLine.spacer(),
            JLine.sec("Light Loadout"),
            JLine.txt("Match the fuel to the job: Emberroot or Black Honeycomb beside a bed or base to"
                + " steady sanity, Soulwax or Echo Dust where you need to stay quiet, Void Tar in a"
                + " spot you want lit for a very long time on a single charge."), JLine.spacer(),
            JLine.sec("Plants & Igniters"),
            JLine.txt("The fuel plants \u2014 Redroot, Emberroot, Blightroot, and the Ashblossom flower"
                + " \u2014 grow on their preferred ground and are the renewable source for most of these"
                + " resins and oils. They have no seeds and can't be bonemealed, but a planted patch"
                + " slowly spreads to nearby matching soil on its own, so a small starter patch becomes a"
                + " steady supply over time. A §6Matchstick§r (Stick + Redstone, makes 4) is your"
                + " throwaway igniter; a §6Ritual Spark§r (Blaze Powder + Redroot Resin + Bone) is the"
                + " heavier-duty one.")
        ));

        // ── Pet Class System ─────────────────────────────────────────────
        all.add(entry("Pet Class System", 0, Category.SYSTEMS,
            JLine.sec("Overview"),
            JLine.txt("Bind a Pet Essence Shard to your tamed wolf or cat to grant it one of five class archetypes. The pet earns its own XP from nearby kills, climbs three tiers, and unlocks an augment choice at each tier — every pet ends up personally shaped."),
            JLine.spacer(),
            JLine.txt("Currently supported pets: §6tamed Wolves and Cats§r. More pet types (parrots, foxes, modded animals) are planned for later."),
            JLine.spacer(),
            JLine.txt("Any player can use any pet class — the system is independent from your affliction. Owners whose affliction matches the pet's theme get a §6+50% XP§r bonus."),
            JLine.spacer(),
            JLine.sec("The Five Archetypes"),
            JLine.bul("§cFeral§r    — hyper-aggressive brawler. Synergy: §cThe Unfed§r."),
            JLine.bul("§bEcho§r     — fast harasser, hit-and-run. Synergy: §bThe Deafened§r."),
            JLine.bul("§5Shade§r    — stealth ambusher, patient and devastating. Synergy: §5The Blinded§r."),
            JLine.bul("§9Warden§r   — defensive tank, plants between you and danger. Synergy: §9The Numb§r."),
            JLine.bul("§2Tracker§r  — support, paints targets and debuffs. Synergy: §2The Anosmiac§r."), JLine.spacer(),
            JLine.txt("Each archetype has its own journal entry listing all 9 augments and class-signature behavior — see the table of contents."),
            JLine.spacer(),
            JLine.sec("Obtaining a Shard"),
            JLine.txt("Each shard is the output of its own ritual. All five are §6MASTERY_CRAFTING§r rituals at T2 chalk weight (chalk pattern of 6 + 2, ~30s channel). See the Ritual Arcana entries for the exact pedestal items."),
            JLine.spacer(),
            JLine.txt("Right-click your own tamed wolf or cat with the shard to bind that class. Applying a different class's shard fully resets the pet's progress before stamping the new class — same-class re-use is rejected with no progress wipe."),
            JLine.spacer(),
            JLine.sec("The Five Shards"),
            JLine.item("sensoryabyss:pet_shard_feral",   "§cFeral§r — brawler"),
            JLine.item("sensoryabyss:pet_shard_echo",    "§bEcho§r — harasser"),
            JLine.item("sensoryabyss:pet_shard_shade",   "§5Shade§r — ambusher"),
            JLine.item("sensoryabyss:pet_shard_warden",  "§9Warden§r — tank"),
            JLine.item("sensoryabyss:pet_shard_tracker", "§2Tracker§r — support"), JLine.spacer(),
            JLine.sec("Tiers & Augments"),
            JLine.txt("Pets earn §610 XP§r per nearby kill (§6+5§r with class synergy). Tier thresholds:"),
            JLine.bul("Tier 1 — 150 XP"), JLine.bul("Tier 2 — 400 XP"), JLine.bul("Tier 3 — 800 XP"), JLine.spacer(),
            JLine.txt("When a tier unlocks, the action bar tells you. Right-click the pet with an empty hand to open the Pet Mastery screen and pick 1 of 3 augments. Each pet ends up with 3 augments at max tier — your picks shape its identity."),
            JLine.spacer(),
            JLine.sec("Stances"),
            JLine.txt("The stance is the pet's standing order when no active command is overriding it. Cycle it on the pet HUD; it persists across logout."),
            JLine.bul("§6Class Signature§r — runs the class's identity behavior. Per-class name: Feral=§cHunt§r, Echo=§bHarass§r, Shade=§5Stalk§r, Warden=§9Bulwark§r, Tracker=§2Track§r."),
            JLine.bul("§6Hold§r            — anchored at a remembered tile; only reactive triggers fire."),
            JLine.bul("§6Follow§r          — sticks with you; engages threats that target you."),
            JLine.bul("§6Attentive§r       — chain-executes the last command until you Recall."), JLine.spacer(),
            JLine.txt("Stance controls §6when/where§r the pet engages. Species (Wolf vs Cat) controls §6how§r — same stance, different shape. A Feral Wolf on Hold guards a perimeter; a Feral Cat on Hold ambushes from the same tile."),
            JLine.spacer(),
            JLine.sec("Commands"),
            JLine.txt("Active commands temporarily override the stance until they resolve."),
            JLine.bul("§6Mark§r      — engage one target until it dies, leaves range, or is cancelled."),
            JLine.bul("§6Hold§r      — anchor to a position, reactive triggers only."),
            JLine.bul("§6Recall§r    — return to owner; auto-clears once the pet arrives."),
            JLine.bul("§6Stand Down§r — resets the active command (action, not a stored state)."), JLine.spacer(),
            JLine.sec("Stat Rolls & Personality"),
            JLine.txt("Class assignment rolls a permanent stat block. Each pet has a §6build value§r in [-1, +1] that sets its personality axis:"),
            JLine.bul("§9-1§r — defensive: max HP/armor, min damage/lifesteal."),
            JLine.bul("§c+1§r — offensive: max damage/lifesteal, min HP/armor."),
            JLine.bul("§70§r  — balanced."), JLine.spacer(),
            JLine.txt("Speed is rolled independently of the build axis — a glass-cannon pet isn't automatically slow."),
            JLine.spacer(),
            JLine.txt("Rolled stats: Max HP, Damage, Speed, Armor, Knockback Resist, Lifesteal %, Damage Reduction %, Attack Speed mult. Tables are tier-scaled and species-flavored (Wolf vs Cat); the build value is preserved across tier-ups so personality stays stable while raw numbers grow."),
            JLine.spacer(),
            JLine.sec("Pet Essence Shards"),
            JLine.txt("Five shards, one per class. Stack size 16. Each shard binds its class — right-click your tamed wolf or cat to apply."),
            JLine.bul("§cFeral Essence Shard§r"),
            JLine.bul("§bEcho Essence Shard§r"),
            JLine.bul("§5Shade Essence Shard§r"),
            JLine.bul("§9Warden Essence Shard§r"),
            JLine.bul("§2Tracker Essence Shard§r"), JLine.spacer(),
            JLine.sec("Controls"),
            JLine.key("' (apostrophe)", "Recall — all owned pets within 64 blocks drop target and path to you"),
            JLine.key("\\ (backslash)", "Pet Ability — all owned pets within 16 blocks fire their active ability (per-pet cooldown)"),
            JLine.key("Right-click (empty hand)", "Opens the Pet Mastery screen — only when an upgrade is pending"),
            JLine.key("Right-click (holding a shard)", "Assigns / re-assigns class (resets pet progress if switching)"), JLine.spacer(),
            JLine.txt("Both pet keybinds can be rebound in Options → Controls → Sensory Abyss.")
        ));

        // ── Pet Class: Feral ─────────────────────────────────────────────
        all.add(entry("Pet Class: §cFeral§r", 0, Category.SYSTEMS,
            JLine.sec("§cFeral§r — The Brawler"),
            JLine.txt("Hyper-aggressive close-quarters fighter. The Feral pet rushes in, never retreats, and feeds off carnage. Owners playing §cThe Unfed§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Hunt"),
            JLine.txt("On Class Signature stance, Feral pets §6proactively engage§r in an outward radius. They commit hard and don't break off until the target drops or leaves the bubble. Wolves bark-rush; cats lunge from cover. Same orders, different shape."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Blood Hunger§r       — Each kill heals pet 4 HP"),
            JLine.bul("§6Fury§r               — +25% damage when below 50% HP"),
            JLine.bul("§6Pack Leader§r        — Nearby tamed pets gain +15% attack speed"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Savage Lunge§r       — Dash attack every 12s deals 2x damage"),
            JLine.bul("§6Territorial Growl§r  — Hostiles within 6 blocks flee for 3s"),
            JLine.bul("§6Bloodfrenzy§r        — Each bite gives Haste I for 3s (stacks to 3)"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Apex Predator§r      — Permanent Strength I, never retreats"),
            JLine.bul("§6Death Mark§r         — On kill, nearby enemies get Slowness II for 5s"),
            JLine.bul("§6Lifestealer§r        — 20% of pet's damage heals the owner"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (sustain vs burst vs party support).")
        ));

        // ── Pet Class: Echo ──────────────────────────────────────────────
        all.add(entry("Pet Class: §bEcho§r", 0, Category.SYSTEMS,
            JLine.sec("§bEcho§r — The Harasser"),
            JLine.txt("Fast, mobile, hit-and-run. Echo pets pressure with movement and sound — repositioning constantly, never staying in one fight too long. Owners playing §bThe Deafened§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Harass"),
            JLine.txt("On Class Signature stance, Echo pets keep §6mobile pressure§r on threats. They dart in, strike, retreat, repeat — using sonic pulses and dashes to keep enemies off-balance without committing to a single engagement."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Swift Paws§r         — Permanent Speed I"),
            JLine.bul("§6Harmonic Bark§r      — Attacks apply Slowness I for 2s"),
            JLine.bul("§6Phase Step§r         — 20% chance to dodge incoming hits"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Sonic Rush§r         — Line dash with knockback (16s CD)"),
            JLine.bul("§6Echo Mimic§r         — Spawn a 5s decoy clone that taunts"),
            JLine.bul("§6Resonant Howl§r      — AoE Weakness I in 8 blocks (24s CD)"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Speed Burst§r        — 8s of Speed II on a 30s passive CD"),
            JLine.bul("§6Flank Protocol§r     — Auto-positions behind target, +30% backstab"),
            JLine.bul("§6Sonic Barrier§r      — Knockback pulse when pet takes a hit (1s CD)"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (mobility vs disruption vs backline reach).")
        ));

        // ── Pet Class: Shade ─────────────────────────────────────────────
        all.add(entry("Pet Class: §5Shade§r", 0, Category.SYSTEMS,
            JLine.sec("§5Shade§r — The Ambusher"),
            JLine.txt("Patient, low-profile, devastating. Shade pets pick one target and ride it to the grave from stealth. Owners playing §5The Blinded§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Stalk"),
            JLine.txt("On Class Signature stance, Shade pets §6commit to a single mark§r. They shadow it from the edge of detection, wait for an opening, and detonate. Terminal commitment — once locked, they don't break off."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Dim Coat§r           — Semi-transparent; reduced enemy tracking range"),
            JLine.bul("§6Stalker§r            — +20% damage from behind"),
            JLine.bul("§6Nightsense§r         — Particle alert when hostile nearby (15s check)"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Shadow Pounce§r      — Invisible 5s then 2x first hit (25s CD)"),
            JLine.bul("§6Fade Out§r           — Below 30% HP: vanish and regen 4s"),
            JLine.bul("§6Blind Spot§r         — Backstabs apply Blindness for 2s"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Phantom Form§r       — 30% dodge; can path through non-solid blocks §7(pathing still in tuning)§r"),
            JLine.bul("§6Shadow Meld§r        — Both pet+owner invisible for 6s (90s CD)"),
            JLine.bul("§6Terror Strike§r      — First hit from stealth applies 3s flee"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (ambush opener vs self-preservation vs target lockdown).")
        ));

        // ── Pet Class: Warden ────────────────────────────────────────────
        all.add(entry("Pet Class: §9Warden§r", 0, Category.SYSTEMS,
            JLine.sec("§9Warden§r — The Tank"),
            JLine.txt("Defensive, patient, immovable. Warden pets plant between you and danger and refuse to move. Owners playing §9The Numb§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Bulwark"),
            JLine.txt("On Class Signature stance, Warden pets §6zone and intercept§r around you. They don't chase — they own the space between you and threats, body-blocking attackers and forcing them through the pet to reach you."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Iron Hide§r          — +10 max HP; 15% damage reduction"),
            JLine.bul("§6Steadfast§r          — Immune to knockback and Slowness"),
            JLine.bul("§6Guardian Bond§r      — Absorbs 10% of owner damage within 8 blocks"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Bulwark§r            — Interposes between owner and nearest attacker"),
            JLine.bul("§6Stone Skin§r         — Regen 1 HP every 3s"),
            JLine.bul("§6Armor Pierce§r       — Attacks ignore 20% of armor"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Fortress Mode§r      — Active: plant 10s, Resistance II + Thorns"),
            JLine.bul("§6Living Shield§r      — Guardian Bond → 30%; double HP regen"),
            JLine.bul("§6Retribution§r        — Below 30% HP: AoE burst (2x melee in 4 blocks)"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (durability vs damage-share vs cornered burst).")
        ));

        // ── Pet Class: Tracker ───────────────────────────────────────────
        all.add(entry("Pet Class: §2Tracker§r", 0, Category.SYSTEMS,
            JLine.sec("§2Tracker§r — The Support"),
            JLine.txt("Reveals, paints, debuffs. Tracker pets don't kill — they make sure §6you can§r. Owners playing §2The Anosmiac§r get +50% pet XP."),
            JLine.spacer(),
            JLine.sec("Class Stance — Track"),
            JLine.txt("On Class Signature stance, Tracker pets §6paint targets and never engage autonomously§r. They mark, reveal, and debuff — leaving the kills to you. Engagement only happens if you Mark a target or they're forced to defend themselves."),
            JLine.spacer(),
            JLine.sec("Tier 1 Augments — 150 XP"),
            JLine.bul("§6Keen Nose§r          — Marks nearest hostile (Glowing 8s) every 15s"),
            JLine.bul("§6Scent Lock§r         — Locked target never lost (even through walls)"),
            JLine.bul("§6Pathfinder§r         — Reveals hidden hostiles within 12 blocks"), JLine.spacer(),
            JLine.sec("Tier 2 Augments — 400 XP"),
            JLine.bul("§6Weakness Serum§r     — Bites apply Weakness I for 4s"),
            JLine.bul("§6Pack Howl§r          — AoE Glowing for hostiles in 16 blocks (30s CD)"),
            JLine.bul("§6Debilitating Mark§r  — Marked targets take +25% from owner"), JLine.spacer(),
            JLine.sec("Tier 3 Augments — 800 XP"),
            JLine.bul("§6Master Tracker§r     — Marks 5 nearest hostiles every 20s, 30s duration"),
            JLine.bul("§6Toxic Spit§r         — Ranged Poison I (4s), 8-block range"),
            JLine.bul("§6Scent Bond§r         — Owner's buffs shared to pet at 50% potency"), JLine.spacer(),
            JLine.txt("Pick one augment per tier. A pet ends up with 3 augments at max — pick to shape its identity (vision vs amplification vs sustain).")
        ));

        // ── Crafting ─────────────────────────────────────────────────────
        all.add(entry("Crafting Guide", 0, Category.ITEMS_AND_USES,
            JLine.sec("Crafting Guide"),
            JLine.txt("This mod adds dozens of new crafting recipes across materials, consumables, ritual infrastructure, tools, and accessories."),
            JLine.spacer(),
            JLine.txt("Click this entry in the table of contents to browse by category: Base Materials, Smelting, Chalks, Consumables, Ritual Items, Preservation, Tools, Lighting, and Accessories.")
        ));

        // ── Materials ────────────────────────────────────────────────────
        all.add(entry("Materials Guide", 0, Category.ITEMS_AND_USES,
            JLine.sec("Materials Guide"),
            JLine.txt("The mod adds three tiers of materials: Overworld basics, deep and Nether finds, and End-game rarities. Each tier unlocks more powerful crafting."),
            JLine.spacer(),
            JLine.txt("Click this entry in the table of contents to browse by tier: Overworld, Deep & Nether, End & Mastery, and Ore Distribution.")
        ));

        // ── Abyss Walk ───────────────────────────────────────────────────
        all.add(entry("Abyss Walk", 0, Category.FAST_TRAVEL,
            JLine.sec("Traveling Through the Abyss"),
            JLine.txt("The Abyss remembers places. You can step between them."), JLine.spacer(),
            JLine.sec("What You Need"),
            JLine.bul("Threaded Fracture Stone — crafted from Fracture Stone + Echo Crystal + Shadow Fiber"),
            JLine.bul("Amethyst Shards — consumed when imprinting locations"), JLine.spacer(),
            JLine.sec("Step 1: Imprint a Location (Echo Imprint)"),
            JLine.txt("Hold the Threaded Fracture Stone in your main hand and an Amethyst Shard in your offhand. Sneak + Right-click and hold for 4 seconds."),
            JLine.spacer(),
            JLine.txt("Purple particles will spiral around you. When the ritual completes, the location is saved as an Echo Node. You start with 5 slots."),
            JLine.spacer(),
            JLine.sec("Step 2: Enter the Abyss Walk"),
            JLine.txt("Hold the Threaded Fracture Stone and Right-click (without sneaking). Hold for 3 seconds. The world will darken and collapse around you."),
            JLine.spacer(),
            JLine.txt("You enter the Abyss Plane — a void space where your saved locations appear as glowing orbs. Walk toward one and Right-click to travel there."),
            JLine.spacer(),
            JLine.sec("The Orbs"),
            JLine.bul("Green orbs — Overworld locations"),
            JLine.bul("Red orbs — Nether locations"),
            JLine.bul("Blue orbs — End locations"),
            JLine.bul("Dim grey orbs — Mystery destinations (the Abyss shows you somewhere you haven't been)"), JLine.spacer(),
            JLine.txt("You can rename orbs and change their color from the Echo Nodes page of this journal."),
            JLine.spacer(),
            JLine.sec("The Cost: Corruption"),
            JLine.txt("Every Abyss Walk adds corruption. The cost depends on distance:"),
            JLine.bul("Base cost: 5 corruption per walk"),
            JLine.bul("+1 corruption per 200 blocks of distance"),
            JLine.bul("+15 corruption for cross-dimension travel"), JLine.spacer(),
            JLine.txt("If the corruption pushes you past a stage threshold, instability hits:"),
            JLine.bul("Stage 1 — Nausea, distorted whispers"),
            JLine.bul("Stage 2 — Blindness, sanity drain"),
            JLine.bul("Stage 3 — The Abyss notices you. Arrival may be off-target. Something may follow you out."), JLine.spacer(),
            JLine.txt("As your corruption tolerance grows, long-distance travel becomes routine. Early on, plan carefully and bring cleansing items."),
            JLine.spacer(),
            JLine.sec("Expanding Capacity"),
            JLine.txt("You start with 5 Echo Node slots. Spend 8 Echo Crystals from the Echo Nodes page of this journal to add 1 more slot, up to 20 maximum."),
            JLine.spacer(),
            JLine.sec("Mystery Orbs"),
            JLine.txt("Sometimes the Abyss shows you a dim, flickering orb that you did not create. These point to locations 200-500 blocks away — ruins, caves, or anomalies. The corruption cost is unknown until you choose it. Enter at your own risk."),
            JLine.spacer(),
            JLine.sec("Tips"),
            JLine.bul("You have 30 seconds in the Abyss before it ejects you back to where you started."),
            JLine.bul("You are invisible and invulnerable during the walk."),
            JLine.bul("The Fracture Stone has unlimited uses."),
            JLine.bul("Purified Root and other cleansing items reduce corruption before or after travel.")
        ));

        // ── Echo Nodes (filled with live data elsewhere) ─────────────────
        all.add(entry("Echo Nodes", 0, Category.FAST_TRAVEL,
            JLine.txt("Loading echo data...")
        ));

        // ── HUD Editor ───────────────────────────────────────────────────
        all.add(entry("HUD Editor", 0, Category.USER_INTERFACE,
            JLine.sec("Customizing Your HUD"),
            JLine.txt("Sensory Abyss adds a lot of bars and indicators to your screen. The HUD Editor lets you move, resize, hide, or rotate every one of them so you can lay out the screen exactly how you want."),
            JLine.spacer(),
            JLine.sec("Opening the Editor"),
            JLine.bul("Press §6[K]§r to open the §fAbyss Hub§r, then pick the §fHUD Editor§r panel from the sidebar."),
            JLine.bul("The Hub keybind is rebindable in §eOptions → Controls → Sensory Abyss§r under the menu category."),
            JLine.bul("Time pauses while you're in the editor — your world is safe."), JLine.spacer(),
            JLine.sec("What You Can Do"),
            JLine.bul("§fDrag§r — left-click and drag any element to reposition it."),
            JLine.bul("§fResize§r — scroll your mousewheel while hovering an element to scale it. Range is 0.5× to 2.0× of the default."),
            JLine.bul("§fToggle visibility§r — right-click an element to hide or show it. Hidden elements still update their state, you just can't see them."),
            JLine.bul("§fRotate§r — for elements that support it (the Ability Bar in particular), middle-click to flip horizontal/vertical orientation."),
            JLine.bul("§fReset§r — right-click in empty space, or use the Reset button, to restore default positions."), JLine.spacer(),
            JLine.txt("Layouts auto-save when you close the editor. Settings persist across worlds and reload."), JLine.spacer(),
            JLine.sec("Editable Elements"),
            JLine.bul("§bMana Bar§r — bottom-right vial."),
            JLine.bul("§eLight Fuel§r — flashlight/candle fuel readout."),
            JLine.bul("§5Corruption Bar§r — purple bar above the hotbar."),
            JLine.bul("§dSanity Bar§r — left-side meter, shown at low sanity."),
            JLine.bul("§aDetection Indicators§r — scent bar, sound level, wind compass, and over-burdened warning. One block, three or four rows depending on what's active."),
            JLine.bul("§6Class Mechanic Bar§r — your class-specific panel: Light/Dark Pools, Instrument mana bars, Material Adaptation, Toxic Empowerment, Essence Mastery, or all five for the Shattered."),
            JLine.bul("§5Instrument Bars§r — the three instruments' mana and the songbook. Shown for the Deafened, and for the Shattered on its Sound cycle."),
            JLine.bul("§5Songbook Sheet§r — the sheet rows shown while performing and on the tap-use songbook peek, for anyone who plays (Deafened and Shattered). Defaults just under the crosshair — drag it wherever it stays out of your aim, scale it, or hide it once your hands know the songs."),
            JLine.bul("§7Party HUD§r — top-left, party member health and status."),
            JLine.bul("§eLevel Up Indicator§r — top-right, glows when you have unspent picks."),
            JLine.bul("§6Weight / Encumbrance§r — current carry-weight band."),
            JLine.bul("§dSpell Cooldown§r — radial timer for your last cast."),
            JLine.bul("§fAbility Bar§r — your class's ability hotkeys with cost and cooldown (for the Deafened: the [V] mode toggle plus songs known by heart; for the Shattered: its six loadout slots plus whatever its active sense adds). Supports horizontal or vertical layout."), JLine.spacer(),
            JLine.sec("Subclass HUDs"),
            JLine.txt("Each subclass that has its own resource or stance state gets a §eseparate HUD element§r so you can position it anywhere on screen — completely independent from the base class panel. Only the HUD that matches your current subclass renders."),
            JLine.bul("§cApex Predator§r §8(Unfed→CorpseEater)§r — Glut band and gauge, Adaptation charge pips, your live mutation loadout, and the active trial chip."),
            JLine.bul("§5Necromancer§r §8(Unfed)§r — the vial pip (condensing / sealed / ready) and the Soul Burden ledger: commanded Weight against Dominion, with the over-pressure warning."),
            JLine.bul("§dHarmonic§r §8(Deafened)§r — the ensemble subclass: its glyphs (Echo, Interval, Resonate...) appear in the composer once learned; no separate HUD."),
            JLine.bul("§6Dissonant§r §8(Deafened)§r — the discord subclass: its glyphs (Invert, Syncopation, Overdrive...) appear in the composer once learned; no separate HUD.")
        ));

        // ── HUD Bars Explained ───────────────────────────────────────────
        all.add(entry("HUD Bars Explained", 0, Category.USER_INTERFACE,
            JLine.sec("What Each Bar Tracks"),
            JLine.txt("Every Sensory Abyss bar tells you something specific about your character or the world. Here's what each one means and when it matters."),
            JLine.spacer(),
            JLine.sec("§bMana Bar"),
            JLine.txt("Vial in the bottom-right. Powers spell casting from the Grimoire. Starts at 50 max, grows from spell kills (passives +2, hostiles +5–10, bosses +50). Regens 5%/sec for 5 seconds after any kill — sword, bow, ability, or spell."),
            JLine.spacer(),
            JLine.sec("§5Corruption Bar"),
            JLine.txt("Purple bar above the hotbar. Tracks your current corruption against the cap for your class level. Tick marks at 25 / 50 / 75 / 100 mark stage thresholds; the red tick marks your current cap. Going over the cap turns the bar red and applies Mining Fatigue + Weakness in pulses until you cleanse or level up."),
            JLine.spacer(),
            JLine.sec("§dSanity Bar"),
            JLine.txt("Left side of the screen, only shown when sanity is below max. Drains from horror events, hallucinations, dark exposure, heavy damage, and high corruption. Restore by burning candles, sleeping in a lit enclosed room, or using Stillweed / Purified Root. Lower sanity makes hallucinations and audio distortion more frequent."),
            JLine.spacer(),
            JLine.sec("§aScent Bar"),
            JLine.txt("Top row of the Detection Indicators block. Filled by what you do (sprinting, mining, combat wounds, eating meat, fire) and lowered by what you wear and the masks you use. Higher scent draws scent-tracking mobs from further away. While masked it reads §2» masked§r with the seconds left — see §eScent & Sound — Being Hunted§r for how to mask and wash."),
            JLine.txt("Hidden for the Anosmiac and Shattered — they have no scent indicator because they have no smell to read it with."), JLine.spacer(),
            JLine.sec("§eSound Level"),
            JLine.txt("Second row of the Detection Indicators block. Tracks how much noise YOU are emitting — sprinting, jumping, swinging, breaking blocks all add to it. Hostile mobs use this to decide whether to investigate."),
            JLine.txt("Hidden for the Deafened and Shattered."), JLine.spacer(),
            JLine.sec("§3Wind Compass"),
            JLine.txt("Third row of the Detection Indicators block. Shows the actual cardinal direction the wind is blowing, an arrow relative to your facing, and the current strength. Wind affects scent travel — downwind mobs catch your scent faster, upwind mobs miss you longer."),
            JLine.spacer(),
            JLine.sec("§6Weight / Encumbrance"),
            JLine.txt("Carry-weight tier. Light → Medium → Heavy → §cOverburdened§r. Heavier loads slow you down; Overburdened pulses a red warning in the Detection block and applies Slowness."),
            JLine.txt("Your carry cap grows as your class levels — every band shifts up by 15 lb per level, so the Overburdened line climbs from 300 lb at the start to 600 lb at level 20. Open your inventory to see the current bar and numbers."),
            JLine.spacer(),
            JLine.sec("§6Class Mechanic Panel"),
            JLine.txt("The big multi-row block on the left. Different content per class:"),
            JLine.bul("§eBlinded§r: the afflicted eye flanked by the Dark and Light use-pools (filled by the eyes you wear), with your socketed eyes, their time left, and the stalking read below."),
            JLine.bul("§5Deafened§r: three instrument mana bars, the songbook, and the sheet rows while performing."),
            JLine.bul("§cNumb§r: Total wear-hours, recovery cooldown, currently-worn material + tier + durability bar, mastery progress, live stat list."),
            JLine.bul("§2Anosmiac§r: Total instances, mastered-debuff list, Toxic Empowerment level."),
            JLine.bul("§6Unfed§r: Mastery loadout — your active stat boost, ability, and Gorge form, plus the creature each was taken from."),
            JLine.bul("§dShattered§r: Compact view of all five class metrics simultaneously."),
            JLine.txt("Subclass-specific state lives in §eseparate HUD elements§r so you can move it independently — see Subclass HUDs below."), JLine.spacer(),
            JLine.sec("§dSubclass HUDs"),
            JLine.txt("Each subclass with its own dynamic state gets its own draggable / scalable HUD element."
                + " These render only when you're on the matching subclass — no clutter for anyone else."),
            JLine.bul("§cApex Predator§r: Glut band + gauge, Adaptation charge pips, live mutation loadout, active trial chip."),
            JLine.bul("§5Necromancer§r: vial pip (condensing / sealed / ready), Soul Burden ledger — commanded Weight vs Dominion, over-pressure warning."),
            JLine.txt("§8(The old Harmonic-song and Frequency-stack HUDs retired with the instrument rework"
                + " — the Deafened's plate is the three instrument gauges below.)"),
            JLine.spacer(),
            JLine.sec("§5Instruments"),
            JLine.txt("Deafened-only. [V] raises the three instruments in place of your hotbar: 1/2/3 picks one, tap use flashes the songbook, SHIFT+tap opens the composer, and holding use plays — ANY song the instrument holds; release ends it and the closest song fires. Your movement keys become the notes — struck TOGETHER as chords, one beat at a time, with SPACE as the pedal. Their mana refills from the noise of the world — combat, storms, your own mining — and every performance is LOUD."),
            JLine.spacer(),
            JLine.sec("§dSpell Cooldown"),
            JLine.txt("Radial timer in the bottom-right that appears after any spell cast. Counts down to zero, then disappears."),
            JLine.spacer(),
            JLine.sec("§eLevel Up Indicator"),
            JLine.txt("Top-right glow. Activates when you have an unclaimed level-up choice (passive, spec path, mastery, transcendence, or the Anosmiac empowerment pick). Press [L] to open the next pending level-up — the glow clears when you make the choice."),
            JLine.spacer(),
            JLine.sec("§7Party HUD"),
            JLine.txt("Top-left. Lists party members with HP, mana, and class icon. Visible only when in a party (manage via [K] → §fKindred§r panel).")
        ));

        // ── Keybinds ─────────────────────────────────────────────────────
        all.add(entry("Keybinds", 0, Category.USER_INTERFACE,
            JLine.sec("Class Abilities — The Ability Wheel"),
            JLine.key("[C]", "Ability Wheel — HOLD for a radial menu of your class's abilities"),
            JLine.txt("Abilities fire from the §fAbility Wheel§r. Hold §e[C]§r, point at an ability,"
                + " release. The wheel shows every ability your class has, with live cooldowns."
                + " In §oControls§r you can set it to §efire on release§r (release over an ability"
                + " to use it) or §eselect then fire§r (release to pick it, then a quick tap of [C]"
                + " or the optional Fire key triggers it)."),
            JLine.txt("§7The direct keys below are §funbound by default§7 — the wheel replaces them. If you prefer dedicated keys, bind any of them in §oControls§r: Primary, Secondary, Ability Slots 1-3, Ultimate, Transcendence."),
            JLine.spacer(),
            JLine.sec("What each wheel ability is, per class — Primary / Secondary"),
            JLine.bul("§eBlinded§r:  [C] is the eye key, not the wheel — §etap§r = TAKE (the Gouge on a dying victim, the Quiet Taking on the helpless), §ehold§r = the Eye Wheel (release wears the pair; sneak-release seats a single eye). Subclass verbs ride §e[V]§r: a press opens the §everb wheel§r, where every Motecraft / Shadowcraft verb is its own segment — no taps, sneaks or holds to remember. Each verb also takes an optional dedicated key (§oControls → Sensory Abyss: Blinded§r, unbound by default)."),
            JLine.bul("§5Deafened§r: [V] raises the instruments; the wheel also lists songs you know §dby heart§r"),
            JLine.bul("§cNumb§r:     Hold to Absorb Material / Subclass secondary"),
            JLine.bul("§2Anosmiac§r: Sporeweaver [V] opens the §eFocus Wheel§r (slot 0 draws the focus, 1–10 pick a stored spell); with the focus in hand, §ehold LMB§r channels an infusion into the land, §eRMB§r drains one back. Miasma Walker [V] cycles the belt, §eshift+V§r the bottle target, §e[B]§r opens the belt. The §eAbility Wheel [C]§r carries the rest: Sporeweaver §eInfuse§r/§eReclaim§r; Miasma Walker §eBottle§r/§eDrink§r/§eThrow§r. The §eGarden§r and §eThe Still§r are benches in the Abyss Hub [K], under Class."),
            JLine.bul("§6Unfed§r:    every Unfed keeps §6[V]§r for the Gorge — tap fires the form's signature move, hold opens the attack wheel. §cApex Predator§r actives are its live mutations, one wheel slot each (swap the loadout at §fThe Body§r, [K] → Class). §5Necromancer§r carries one wheel verb, §5Sacrifice§r — the rest of the rite is chalk, thrown reagents, and the vial, performed in the world."), JLine.spacer(),
            JLine.sec("What each wheel ability is, per class — Slots 1 / 2 / 3"),
            JLine.bul("§5Deafened§r: in Instrument Mode, 1/2/3 pick the Bone Drum / Flesh Guitar / Death Whistle"),
            JLine.bul("§5Deafened§r: HOLD use + WASD = play any written song; RELEASE fires the closest match. Wrong notes weaken, never cancel. Tap use = the songbook."),
            JLine.bul("§cNumb§r:     Fortify (Monolith) or Material Strike (Shardborn) / — / —"),
            JLine.bul("§6Unfed (Apex Predator)§r: plain 1 / 2 / 3 unused — live mutations ride the Ability Wheel [C]."),
            JLine.bul("§6Unfed (Necromancer)§r: not used by subclass — vanilla hotbar slots"),
            JLine.bul("§6Unfed (base)§r: 1 / 2 / 3 unused — spend Mastery in the §fEssence Codex§r; the Gorge power fires on §6[V]§r."),
            JLine.bul("§7Other classes§r: no effect"), JLine.spacer(),
            JLine.sec("Subclass-Specific Keys (still bound — the wheel can't express these)"),
            JLine.key("[B]", "§2Miasma Walker§r: open the Vial Belt. (The Deafened's old B duplicate is gone — the instruments raise on §5[V]§r with everyone else's primary.)"),
            JLine.key("[X]", "§cNumb§r: tap to shed your worn material (voluntary, no penalty — triggers normal recovery)."),
            JLine.key("[G]", "§eBlinded§r: the Drawn Breath — hold to inhale (your sight closes in), release to exhale a clearing into the mist. Reach scales with the hold."),
            JLine.txt("§7Transcendence is a wheel ability now; its old §c[Y]§7 key is unbound by default"
                + " — re-bind in Controls if you want it instant. (The Frequency Rider's [X]/[Z]"
                + " keys died with that kit — the Dissonant composes instead.)"), JLine.spacer(),
            JLine.sec("Menus & UI — One Hub Key"),
            JLine.txt("The §fAbyss Hub§r is the single entrypoint for every menu-class screen. The old"
                + " per-screen keys ([G] Spellbook, [H] Journal, [J] Codex, [O] Stats, [P] Party,"
                + " [;] HUD Editor, [=] Pet Party) have all been folded into it. Each panel is gated"
                + " to your class, so non-applicable ones stay hidden."),
            JLine.key("[K]", "Open Abyss Hub — Character / Trinkets / HUD Editor / Class & Subclass Mastery / Journal / Codexes / Spellbook / Pack (pets) / Kindred (party)"),
            JLine.key("[L]", "Open next pending Level-Up (queues if you gain several at once)"), JLine.spacer(),
            JLine.sec("Magic System"),
            JLine.key("[F]", "Cast quick-cast spell (hold)"),
            JLine.key("[R]", "Open Spell Wheel"),
            JLine.key("[LCtrl]", "Cancel active spell effect / charge"), JLine.spacer(),
            JLine.sec("Utility"),
            JLine.key("[T]", "Light candle / insert flashlight battery (hold)"),
            JLine.key("[M]", "Scent mask (hold)"),
            JLine.key("[`]", "Cycle sense mode (The Shattered only)"), JLine.spacer(),
            JLine.sec("Pets"),
            JLine.key("[']", "Recall — owned pets within 64b path back. §7Shift+[']§r: Stand Down (cancel any active Mark/Hold)."),
            JLine.key("[\\]", "Pet Ability — every owned pet within 16b fires its active ability (per-pet cooldown)."),
            JLine.key("[-]", "Pet Command (contextual) — aim at a mob to §6Mark§r, a block to §6Hold§r, nothing to §6Hold-Here§r."), JLine.spacer(),
            JLine.txt("All bindings are rebindable in §eOptions → Controls → Sensory Abyss§r. Two"
                + " categories are listed: §fSensory Abyss§r (menus, utility, spells, pets) and §fSensory Abyss - Abilities§r (combat keys, including"
                + " the subclass-specific B / X / Z).")
        ));

        // ── Credits ──────────────────────────────────────────────────────
        all.add(entry("Credits", 0, Category.CREDITS,
            JLine.txt("Sensory Abyss leans on the work of a generous community. Thank you to everyone who has lent art, code, and sound to the abyss."),
            JLine.spacer(),
            JLine.sec("Models & Textures"),
            JLine.txt("§73D models below are used under the Creative Commons Attribution license (CC BY 4.0), which requires crediting the original creator.§r"),
            JLine.spacer(),
            JLine.txt("§7Sourced from Sketchfab:§r"),
            JLine.bul("§f\"HD Ghast\"§r by Artist 01 — CC BY 4.0 — https://models.example/m01"),
            JLine.bul("§f\"Human Mutation 2\"§r by Artist 02 — CC BY 4.0 — https://models.example/m02"),
            JLine.bul("§f\"Eyes\"§r by Artist 03 — CC BY 4.0 — https://models.example/m03"),
            JLine.bul("§f\"Voided Spider\"§r by Artist 04 — CC BY 4.0 — https://models.example/m04"),
            JLine.bul("§f\"Void Dragon (not animated)\"§r by Artist 04 — CC BY 4.0 — https://models.example/m05"),
            JLine.bul("§f\"Voided Cat (Updated)\"§r by Artist 04 — CC BY 4.0 — https://models.example/m06"),
            JLine.bul("§f\"Zombie (Redesigned)\"§r by Artist 05 — CC BY 4.0 — https://models.example/m07"),
            JLine.bul("§f\"Better Chicken\"§r by Artist 06 — CC BY 4.0 — https://models.example/m08"),
            JLine.bul("§f\"Pibby Wither Storm\"§r by Artist 07 — CC BY 4.0 — https://models.example/m09"),
            JLine.bul("§f\"Wardigo minecraft\"§r by Artist 08 — CC BY 4.0 — https://models.example/m10"),
            JLine.bul("§f\"Villager Zombie 1 Mutation\"§r by Artist 02 — CC BY 4.0 — https://models.example/m11"),
            JLine.bul("§f\"Villager Zombie No Mutation\"§r by Artist 02 — CC BY 4.0 — https://models.example/m12"),
            JLine.bul("§f\"Zombiewithsplithead\"§r by Artist 02 — CC BY 4.0 — https://models.example/m13"),
            JLine.bul("§f\"Zombie 3\"§r by Artist 02 — CC BY 4.0 — https://models.example/m14"),
            JLine.bul("§f\"Zombie 2\"§r by Artist 02 — CC BY 4.0 — https://models.example/m15"),
            JLine.bul("§f\"Sand Zombie\"§r by Artist 02 — CC BY 4.0 — https://models.example/m16"),
            JLine.bul("§f\"Decay\"§r by Artist 09 — CC BY 4.0 — https://models.example/m17"),
            JLine.bul("§f\"Textere\"§r by Artist 10 — CC BY 4.0 — https://models.example/m18"),
            JLine.bul("§f\"Sculk earthquake phase 1\"§r by Artist 11 — CC BY 4.0 — https://models.example/m19"),
            JLine.bul("§f\"End Creeper\"§r by Artist 12 — CC BY 4.0 — https://models.example/m20"),
            JLine.bul("§f\"End crystal\"§r by Artist 13 — CC BY 4.0 — https://models.example/m21"),
            JLine.bul("§f\"Nightmare\"§r by Artist 14 — CC BY 4.0 — https://models.example/m22"),
            JLine.bul("§f\"The mushroom valley. (Blockbench)\"§r by Artist 15 — CC BY 4.0 — https://models.example/m23"),
            JLine.bul("§f\"general piglin\"§r by Artist 16 — CC BY 4.0 — https://models.example/m24"),
            JLine.bul("§f\"piglin brute comader\"§r by Artist 16 — CC BY 4.0 — https://models.example/m25"),
            JLine.bul("§f\"piglin comader\"§r by Artist 16 — CC BY 4.0 — https://models.example/m26"),
            JLine.bul("§f\"piglin musculus mushroom\"§r by Artist 16 — CC BY 4.0 — https://models.example/m27"),
            JLine.bul("§f\"piglin musculus\"§r by Artist 16 — CC BY 4.0 — https://models.example/m28"),
            JLine.bul("§f\"piglin brute golden\"§r by Artist 16 — CC BY 4.0 — https://models.example/m29"),
            JLine.bul("§f\"Wither storm\"§r by Artist 17 — CC BY 4.0 — https://models.example/m30"),
            JLine.bul("§f\"minecraft vision enderman\"§r by Artist 18 — CC BY 4.0 — https://models.example/m31"),
            JLine.bul("§f\"Minecraft mutant vision enderman final form\"§r by Artist 18 — CC BY 4.0 — https://models.example/m32"),
            JLine.bul("§f\"Minecraft mutant vision enderman\"§r by Artist 18 — CC BY 4.0 — https://models.example/m33"),
            JLine.bul("§f\"Villager Statue\"§r by Artist 19 — CC BY 4.0 — https://models.example/m34"),
            JLine.bul("§f\"Demon book\"§r by Artist 20 — CC BY 4.0 — https://models.example/m35"),
            JLine.bul("§f\"Mutant iron golem minecraft animated\"§r by Artist 21 — CC BY 4.0 — https://models.example/m36"),
            JLine.bul("§f\"Parasitic Bomber\"§r by Artist 03 — CC BY 4.0 — https://models.example/m37"),
            JLine.bul("§f\"Grumble Queen\"§r by Artist 22 — CC BY 4.0 — https://models.example/m38"),
            JLine.bul("§f\"Blood Priestess\"§r by Artist 23 — CC BY 4.0 — https://models.example/m39"),
            JLine.bul("§f\"Blade of the Wind\"§r by Artist 23 — CC BY 4.0 — https://models.example/m40"),
            JLine.bul("§f\"Pixel Kraken\"§r by Artist 24 — CC BY 4.0 — https://models.example/m41"),
            JLine.bul("§f\"[Minecraft] Sword-pack\"§r by Artist 25 — CC BY 4.0 — https://models.example/m42"),
            JLine.bul("§f\"Minecraft Sword of the Sculk Warriors (Custom)\"§r by Artist 26 — CC BY 4.0 — https://models.example/m43"),
            JLine.bul("§f\"Gilded Blackstone Sword (Custom)\"§r by Artist 26 — CC BY 4.0 — https://models.example/m44"),
            JLine.bul("§f\"Dark Queen Weapon Set\"§r by Artist 27 — CC BY 4.0 — https://models.example/m45"),
            JLine.bul("§f\"Ruby Weapons (Volume 1)\"§r by Artist 27 — CC BY 4.0 — https://models.example/m46"),
            JLine.bul("§f\"Lotus Flower Hat (Minecraft Item)\"§r by Artist 28 — CC BY 4.0 — https://models.example/m47"),
            JLine.bul("§f\"Invaderling Archers\"§r by Artist 29 — CC BY 4.0 — https://models.example/m48"),
            JLine.bul("§f\"Free Wendigo for all! (very old model)\"§r by Artist 30 — CC BY 4.0 — https://models.example/m49"),
            JLine.bul("§f\"The Hide Behind\"§r by Artist 02 — CC BY 4.0 — https://models.example/m50"),
            JLine.bul("§f\"Crimson Convergence\"§r by Artist 31 — CC BY 4.0 — https://models.example/m51"),
            JLine.bul("§f\"Colt Python Revolver\"§r by Artist 32 — CC BY 4.0 — https://models.example/m52"),
            JLine.bul("§f\"[creature] Minecraft wither-spider - Free\"§r by Artist 33 — CC BY 4.0 — https://models.example/m53"),
            JLine.bul("§f\"The Sculk Queen\"§r by Artist 34 — CC BY 4.0 — https://models.example/m54"),
            JLine.bul("§f\"Patient\"§r by Artist 02 — CC BY 4.0 — https://models.example/m55"),
            JLine.bul("§f\"The Pale Hound\"§r by Artist 35 — CC BY 4.0 — https://models.example/m56"),
            JLine.bul("§f\"mincraft bos\"§r by Artist 36 — CC BY 4.0 — https://models.example/m57"),
            JLine.bul("§f\"Flower\"§r by Artist 37 — CC BY 4.0 — https://models.example/m58"),
            JLine.bul("§f\"twisted dandy minecraft model\"§r by Artist 38 — CC BY 4.0 — https://models.example/m59"),
            JLine.spacer(),
            JLine.txt("§7Sourced from blockmodels.com:§r"),
            JLine.bul("§f\"Siberian Husky\"§r by Artist 39 — models.example/b01"),
            JLine.bul("§f\"FireRack\"§r by Artist 40 — models.example/b02"),
            JLine.spacer(),
            JLine.sec("Code & Fixes"),
            JLine.bul("§fContributor A§r — ore mining tag fixes: gave every ore and its deepslate form the correct tool-tier mining tags so the deeper ores can't be cheesed with a weaker pickaxe."),
            JLine.spacer(),
            JLine.sec("Design & Community"),
            JLine.bul("§fContributor B§r — community member; heavy help shaping the Miasma Walker and Sporeweaver subclass ideas."),
            JLine.spacer(),
            JLine.sec("Sound & Music"),
            JLine.txt("§7Sound effects and music are sourced from Pixabay under the Pixabay Content License. Thank you to these creators:§r"),
            JLine.spacer(),
            JLine.txt("§7Sound effects:§r"),
            JLine.bul("Sound Artist 01 — sounds.example/users/s01"),
            JLine.bul("Sound Artist 02 — sounds.example/users/s02"),
            JLine.bul("Sound Artist 03 — sounds.example/users/s03"),
            JLine.bul("Sound Artist 04 — sounds.example/users/s04"),
            JLine.bul("Sound Artist 05 — sounds.example/users/s05"),
            JLine.bul("Sound Artist 06 — sounds.example/users/s06"),
            JLine.bul("Sound Artist 07 — sounds.example/users/s07"),
            JLine.bul("Sound Artist 08 — sounds.example/users/s08"),
            JLine.bul("Sound Artist 09 — sounds.example/users/s09"),
            JLine.bul("Sound Artist 10 — sounds.example/users/s10"),
            JLine.bul("Sound Artist 11 — sounds.example/users/s11"),
            JLine.bul("Sound Artist 12 — sounds.example/users/s12"),
            JLine.bul("Sound Artist 13 — sounds.example/users/s13"),
            JLine.bul("Sound Artist 14 — sounds.example/users/s14"),
            JLine.bul("Sound Artist 15 — sounds.example/users/s15"),
            JLine.bul("Sound Artist 16 — sounds.example/users/s16"),
            JLine.bul("Sound Artist 17 — sounds.example/users/s17"),
            JLine.bul("Sound Artist 18 — sounds.example/users/s18"),
            JLine.bul("Sound Artist 19 — sounds.example/users/s19"),
            JLine.bul("Sound Artist 20 — sounds.example/users/s20"),
            JLine.bul("Sound Artist 21 — sounds.example/users/s21"),
            JLine.bul("Sound Artist 22 — sounds.example/users/s22"),
            JLine.bul("Sound Artist 23 — sounds.example/users/s23"),
            JLine.bul("Sound Artist 24 — sounds.example/users/s24"),
            JLine.spacer(),
            JLine.txt("§7Music:§r"),
            JLine.bul("Music Artist 01 — sounds.example/users/m01"),
            JLine.bul("Music Artist 02 — sounds.example/users/m02"),
            JLine.bul("Music Artist 03 — sounds.example/users/m03"),
            JLine.bul("Music Artist 04 — sounds.example/users/m04"),
            JLine.bul("Music Artist 05 — sounds.example/users/m05"),
            JLine.bul("Music Artist 06 — sounds.example/users/m06")
        ));

        // ── Poetry entries ───────────────────────────────────────────────
        for (PoemRegistry.Poem poem : PoemRegistry.all().values()) {
            // A fresh list for each poem, because the Entry keeps the list it is given. Reusing
            // one list across iterations would make every poem entry share, and show, the same
            // growing set of lines.
            List<JLine> lines = new ArrayList<>();
            // Only null skips the subtitle block. Any non-null subtitle produces an italic gray
            // line followed by a spacer before the poem body.
            if (poem.subtitle() != null) {
                lines.add(JLine.txt("\u00A7o\u00A77" + poem.subtitle() + "\u00A7r"));
                // This spacer separates the subtitle from the first line of the poem. It is added
                // only when a subtitle exists, so poems without one start directly with their
                // text.
                lines.add(JLine.spacer());
            }
            // Each line of the poem text becomes a TEXT line; blank lines become spacers
            for (String line : poem.text().split("\n")) {
                // String.split drops trailing empty strings, so blank lines at the very end of a
                // poem produce no spacers, while blank lines in the middle do. For example,
                // "a\n\nb\n\n" splits to ["a", "", "b"], which gives TEXT, SPACER, TEXT. Text
                // using "\r\n" would leave "\r" on each piece, so an "\r"-only line is not empty
                // and becomes a TEXT line.
                if (line.isEmpty()) {
                    // Each empty piece becomes exactly one spacer, so three consecutive newlines
                    // between two lines give two spacers.
                    lines.add(JLine.spacer());
                } else {
                    // Non-empty lines are added as written, with no trimming, so leading spaces
                    // and any § codes inside the poem text reach the line unchanged.
                    lines.add(JLine.txt(line));
                }
            }
            // Poems use the full constructor directly, the only place a poem id is attached. All
            // poems share unlock value 17 and the LORE category. Their order in the list follows
            // the iteration order of PoemRegistry.all().values().
            all.add(new Entry(poem.title(), 17, Category.LORE, poem.id(), lines));
        }

        // Called last, after every fixed entry and every poem is already in all. Moving this call
        // earlier changes which entries exist when it runs and where its additions land in the
        // list.
        buildRitualArcanaSubEntries();
    }

    // Refills the compendium with the ritual and arcana sub-entries.
    private void buildRitualArcanaSubEntries() {
        // Clearing first makes every call a full rebuild. Calling it twice leaves seven entries,
        // not fourteen. Entries are added in a fixed order: Sight, Sound, Smell, Touch, Taste, Pet
        // Shards, Class Change. Each entry gets 0 as its second argument. Some chalk totals follow
        // from the counts in the text. A T2 spell or pet shard uses 6 + 2 = 8 chalk. A base class
        // change uses 5 of one color plus 1 of each of the other four, so 5 + 4 = 9. The Shattered
        // uses 5 of each of the five colors, so 5 × 5 = 25. The § sequences are Minecraft
        // formatting codes, and each colored span ends with §r so its color does not carry into
        // the rest of the line.
        compendiumEntries.clear();

        // ── Sight Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Sight", 0,
                JLine.sec("Sight Spells — Sightmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Sightmark:"),
                JLine.bul("  Spirit Light:       Spectral Residue, Glowstone Dust, Shattered Lens, Candle"),
                JLine.bul("  Spectral Strike:    Spectral Residue, Arrow, Iron Nugget, Shattered Lens"),
                JLine.bul("  Phase Step:         Spectral Residue, Ender Pearl, Feather, Shattered Lens"),
                JLine.bul("  Duality Ward:       Spectral Residue, Shadow Fiber, Shattered Lens, Iron Ingot"),
                JLine.bul("  Luminous Burst:     Spectral Residue, Glowstone Dust, Shattered Lens, Redstone"),
                JLine.bul("  Spectral Decoy:     Spectral Residue, Shadow Fiber, Shattered Lens, Bone"),
                JLine.spacer(),
                JLine.bul("T2 — 8 Sightmark:"),
                JLine.bul("  Prismatic Beam:     Spectral Residue, Prismarine Crystals, Shattered Lens, Redstone"),
                JLine.bul("  Radiant Zone:       Spectral Residue, Glowstone, Shattered Lens, Redstone"),
                JLine.bul("  Mirror Image:       Spectral Residue, Glass Pane, Shadow Fiber, Iron Ingot"),
                JLine.bul("  Eclipse Strike:     Spectral Residue, Shadow Fiber, Iron Ingot, Obsidian"),
                JLine.bul("  Radiant Shield:     Spectral Residue, Glowstone, Iron Ingot, Glass Pane"),
                JLine.bul("  Blinding Flash:     Spectral Residue, Glowstone Dust, Gunpowder, Shattered Lens"),
                JLine.spacer(),
                JLine.bul("T3 — 12 Sightmark:"),
                JLine.bul("  Supernova:          Spectral Residue, Eye of the Void, Glowstone, Gunpowder"),
                JLine.bul("  Army of Light:      Spectral Residue, Eye of the Void, Glowstone, Iron Ingot"),
                JLine.bul("  Twilight Form:      Spectral Residue, Eye of the Void, Shadow Fiber, Glass Pane"),
                JLine.bul("  Eclipse Dominion:   Spectral Residue, Eye of the Void, Shadow Fiber, Obsidian"),
                JLine.spacer(),
                JLine.sec("Sight Enchanting (item on altar)"),
                JLine.bul("Basic (4 Sightmark + 2 Voidmark): Shattered Lens, Lapis Lazuli, Amethyst Shard, Redstone"),
                JLine.bul("Advanced (6 Sightmark + 4 Voidmark + 2 Echomark): Void Essence, Eye of the Void, Amethyst Shard, Lapis Lazuli")
        ));

        // ── Sound Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Sound", 0,
                JLine.sec("Sound Spells — Echomark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Echomark:"),
                JLine.bul("  Sonic Needle:       Echo Crystal, Arrow, Amethyst Shard, Iron Nugget"),
                JLine.bul("  Echo Burst:         Echo Crystal, Amethyst Shard, Gunpowder, Shattered Lens"),
                JLine.bul("  Resonance Mark:     Echo Crystal, Amethyst Shard, Redstone, Iron Nugget"),
                JLine.bul("  Echo Light:         Echo Crystal, Amethyst Shard, Glowstone Dust, Glass Pane"),
                JLine.bul("  Sonic Dash:         Echo Crystal, Amethyst Shard, Feather, Sugar"),
                JLine.bul("  Harmonic Shield:    Echo Crystal, Amethyst Shard, Iron Shavings, Iron Ingot"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Echomark + 2 Sightmark:"),
                JLine.bul("  Ricochet Bolt:      Echo Crystal, Resonance Shard, Amethyst Shard, Iron Nugget"),
                JLine.bul("  Cacophony:          Echo Crystal, Resonance Shard, Amethyst Shard, Redstone"),
                JLine.bul("  Sonic Boom:         Echo Crystal, Resonance Shard, Amethyst Shard, Gunpowder"),
                JLine.bul("  Frequency Shift:    Echo Crystal, Resonance Shard, Amethyst Shard, Ender Pearl"),
                JLine.bul("  Wail of Agony:      Echo Crystal, Resonance Shard, Amethyst Shard, Ghast Tear"),
                JLine.bul("  Harmonic Link:      Echo Crystal, Resonance Shard, Amethyst Shard, String"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Echomark + 4 Sightmark:"),
                JLine.bul("  Banshee Wail:       Echo Crystal, Primordial Bell Shard, Ghast Tear, Amethyst Shard"),
                JLine.bul("  Sound Barrier:      Echo Crystal, Primordial Bell Shard, Amethyst Shard, Iron Ingot"),
                JLine.bul("  Shatterpoint:       Echo Crystal, Primordial Bell Shard, Amethyst Shard, Obsidian"),
                JLine.bul("  Velocity:           Echo Crystal, Primordial Bell Shard, Amethyst Shard, Sugar"),
                JLine.spacer(),
                JLine.sec("Sound Enchanting (item on altar)"),
                JLine.bul("Basic (4 Echomark + 2 Sightmark): Ashen Bone, Lapis Lazuli, Amethyst Shard, String"),
                JLine.bul("Advanced (6 Echomark + 4 Sightmark + 2 Voidmark): Echo Crystal, Primordial Bell Shard, Amethyst Shard, Ghast Tear")
        ));

        // ── Smell Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Smell", 0,
                JLine.sec("Smell Spells — Scentmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Scentmark:"),
                JLine.bul("  Toxic Spit:         Rot Caps, Pallid Clippings, Spider Eye, Slime Ball"),
                JLine.bul("  Fungal Spore Trap:  Rot Caps, Pallid Clippings, String, Red Mushroom"),
                JLine.bul("  Pheromone Lure:     Distilled Scent, Pallid Clippings, Rabbit Foot, Honeycomb"),
                JLine.bul("  Herbal Mend:        Pallid Clippings, Purified Root, Golden Carrot, Rendered Balm"),
                JLine.bul("  Biolum. Spore:      Rot Caps, Glowstone Dust, Lily of the Valley, Slime Ball"),
                JLine.bul("  Miasma Drift:       Conc. Miasma, Rot Caps, Ghast Tear, Feather"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Scentmark + 2 Sightmark:"),
                JLine.bul("  Noxious Cloud Trap: Conc. Miasma, Rot Caps, Tripwire Hook, Redstone"),
                JLine.bul("  Corrosive Spray:    Conc. Miasma, Spider Eye, Blaze Powder, Slime Ball"),
                JLine.bul("  Parasitic Bloom:    Conc. Miasma, Rot Caps, Wither Rose, Ghast Tear"),
                JLine.bul("  Pheromone Control:  Distilled Scent, Conc. Miasma, Rabbit Foot, Ghast Tear"),
                JLine.bul("  Nature's Remedy:    Purified Root, Pallid Clippings, Golden Apple, Honeycomb"),
                JLine.bul("  Toxic Flora:        Conc. Miasma, Pallid Clippings, Bone Meal, Red Mushroom"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Scentmark + 4 Sightmark:"),
                JLine.bul("  Miasmic Annihilation: Plague Nucleus, Conc. Miasma, Dragon Breath, Wither Rose"),
                JLine.bul("  Toxic Apotheosis:   Plague Nucleus, Conc. Miasma, Spider Eye, Ghast Tear"),
                JLine.bul("  Serpent Snare:      Plague Nucleus, Conc. Miasma, Spider Eye, Tripwire Hook"),
                JLine.bul("  Predator's Stinger: Plague Nucleus, Conc. Miasma, Phantom Membrane, Blaze Rod"),
                JLine.spacer(),
                JLine.sec("Smell Enchanting (item on altar)"),
                JLine.bul("Basic (4 Scentmark + 2 Bloodmark): Pallid Clippings, Lapis Lazuli, Rot Caps, Spider Eye"),
                JLine.bul("Advanced (6 Scentmark + 4 Bloodmark + 2 Sightmark): Conc. Miasma, Plague Nucleus, Rot Caps, Ferm. Spider Eye")
        ));

        // ── Touch Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Touch", 0,
                JLine.sec("Touch Spells — Voidmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Voidmark:"),
                JLine.bul("  Ice Shard:          Stone Dust, Packed Ice, Prismarine Shard, Flint"),
                JLine.bul("  Frost Spray:        Packed Ice, Gravel Fragments, Prismarine Crystals, Snowball"),
                JLine.bul("  Frost Lamp:         Packed Ice, Glowstone Dust, Blue Dye, Candle"),
                JLine.bul("  Frost Shell:        Packed Ice, Iron Shavings, Leather, Prismarine Shard"),
                JLine.bul("  Ice Slide:          Packed Ice, Stone Dust, Slime Ball, Ender Pearl"),
                JLine.bul("  Permafrost:         Packed Ice, Stone Dust, Gravel Fragments, Prismarine Crystals"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Voidmark + 2 Sightmark:"),
                JLine.bul("  Frost Armor:        Blue Ice, Iron Shavings, Diamond, Prismarine Shard"),
                JLine.bul("  Cryo Ward:          Blue Ice, Stone Dust, Amethyst Shard, Prismarine Crystals"),
                JLine.bul("  Ice Wall:           Packed Ice, Stone Dust, Snow Block, Prismarine Shard"),
                JLine.bul("  Frost Burst:        Blue Ice, Iron Shavings, Gunpowder, Prismarine Crystals"),
                JLine.bul("  Frozen Arrow:       Blue Ice, Arrow, Feather, Prismarine Shard"),
                JLine.bul("  Glacial Path:       Packed Ice, Snow Block, Stone Dust, Prismarine Crystals"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Voidmark + 4 Sightmark:"),
                JLine.bul("  Ice Storm:          Blue Ice, Singularity Fragment, Snow Block, Prismarine Crystals"),
                JLine.bul("  Iceolation:         Blue Ice, Singularity Fragment, Obsidian, Prismarine Shard"),
                JLine.bul("  Ice Mimicry:        Blue Ice, Singularity Fragment, Shattered Lens, Glass Pane"),
                JLine.bul("  Subzero:            Blue Ice, Singularity Fragment, Diamond, Prismarine Crystals"),
                JLine.spacer(),
                JLine.sec("Touch Enchanting (item on altar)"),
                JLine.bul("Basic (4 Voidmark + 2 Echomark): Iron Shavings, Lapis Lazuli, Amethyst Shard, Stone Dust"),
                JLine.bul("Advanced (6 Voidmark + 4 Echomark + 2 Scentmark): Fault Shard, Singularity Fragment, Amethyst Shard, Obsidian")
        ));

        // ── Taste Spells ───────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Taste", 0,
                JLine.sec("Taste Spells — Bloodmark"),
                JLine.txt("Place your Grimoire on the altar with the listed pedestal items and chalk to learn the spell."),
                JLine.spacer(),
                JLine.bul("T1 — 4 Bloodmark:"),
                JLine.bul("  Blood Needle:       Raw Sinew, Bone Marrow, Arrow, Flint"),
                JLine.bul("  Blood Siphon Pulse: Blood Vial, Raw Sinew, Redstone, Amethyst Shard"),
                JLine.bul("  Blood Armor:        Blood Vial, Raw Sinew, Leather, Iron Ingot"),
                JLine.bul("  Coagulate:          Rendered Balm, Blood Vial, Sugar, Red Mushroom"),
                JLine.bul("  Blood Lantern:      Blood Vial, Glowstone Dust, Candle, Red Dye"),
                JLine.bul("  Crimson Step:       Blood Vial, Ender Pearl, Raw Sinew, Sugar"),
                JLine.spacer(),
                JLine.bul("T2 — 6 Bloodmark + 2 Sightmark:"),
                JLine.bul("  Blood Siphon Beam:  Vital Extract, Blood Vial, Redstone, Blaze Rod"),
                JLine.bul("  Exsanguinate:       Vital Extract, Raw Sinew, Ghast Tear, Blood Vial"),
                JLine.bul("  Hemorrhage:         Vital Extract, Raw Sinew, Redstone, Wither Rose"),
                JLine.bul("  Blood Bending:      Vital Extract, Raw Sinew, Spider Eye, Ender Pearl"),
                JLine.bul("  Transfusion:        Vital Extract, Rendered Balm, Golden Apple, Blood Vial"),
                JLine.bul("  Crimson Tether:     Vital Extract, Raw Sinew, String, Amethyst Shard"),
                JLine.spacer(),
                JLine.bul("T3 — 8 Bloodmark + 4 Sightmark:"),
                JLine.bul("  Crimson Avatar:     Heart of the Consumed, Vital Extract, Blaze Powder, Nether Star"),
                JLine.bul("  Blood Pool:         Heart of the Consumed, Vital Extract, Dragon Breath, Blood Vial"),
                JLine.bul("  Needle Storm:       Heart of the Consumed, Vital Extract, Spectral Arrow, Ender Eye"),
                JLine.bul("  Blood Ritual:       Heart of the Consumed, Vital Extract, Ender Eye, Wither Rose"),
                JLine.spacer(),
                JLine.sec("Taste Enchanting (item on altar)"),
                JLine.bul("Basic (4 Bloodmark + 2 Scentmark): Raw Sinew, Lapis Lazuli, Bone Marrow, Glass Bottle"),
                JLine.bul("Advanced (6 Bloodmark + 4 Scentmark + 2 Voidmark): Vital Extract, Heart of the Consumed, Bone Marrow, Ghast Tear")
        ));

        // ── Pet Shards ─────────────────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Pet Shards", 0,
                JLine.sec("Pet Essence Shards — mastery crafting"),
                JLine.txt("Five crafting rituals, one per pet class. Each is a MASTERY_CRAFTING ritual at T2 chalk weight (6 + 2) with a ~30-second channel. Lay the chalk, set the four items on pedestals, and the shard appears on the altar when the ritual completes."),
                JLine.spacer(),
                JLine.bul("§cFeral Essence Shard§r — 6 Bloodmark + 2 Sightmark:"),
                JLine.bul("  Vital Extract, Raw Sinew, Bone Marrow, Bone"),
                JLine.spacer(),
                JLine.bul("§bEcho Essence Shard§r — 6 Echomark + 2 Voidmark:"),
                JLine.bul("  Echo Crystal, Ashen Bone, Resonance Shard, Goat Horn"),
                JLine.spacer(),
                JLine.bul("§5Shade Essence Shard§r — 6 Sightmark + 2 Echomark:"),
                JLine.bul("  Void Essence, Shadow Fiber, Spectral Residue, Phantom Membrane"),
                JLine.spacer(),
                JLine.bul("§9Warden Essence Shard§r — 6 Voidmark + 2 Scentmark:"),
                JLine.bul("  Fault Shard, Iron Shavings, Tremor Nucleus, Obsidian"),
                JLine.spacer(),
                JLine.bul("§2Tracker Essence Shard§r — 6 Scentmark + 2 Bloodmark:"),
                JLine.bul("  Concentrated Miasma, Pallid Clippings, Distilled Scent, Torchflower"),
                JLine.spacer(),
                JLine.txt("All four pedestal items are consumed. Right-click your own tamed wolf or cat with the shard to bind that class — applying a different class fully resets the pet's progress first, while re-applying the same class is rejected with no wipe. See §6Pet Class System§r for what each archetype does.")
        ));

        // ── Class-Change Rituals ───────────────────────────────────────────────
        compendiumEntries.add(entry("Compendium: Class Change", 0,
                JLine.sec("Class-Change Rituals — one per affliction"),
                JLine.txt("Switch your affliction at a Ritual Altar. All five base rituals use the SAME five pedestal items; only the chalk differs — 5 of the target affliction's chalk plus 1 of each other color. Takes ~50 seconds."),
                JLine.spacer(),
                JLine.sec("Pedestals (all 5, all consumed)"),
                JLine.bul("Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, Raw Sinew"),
                JLine.spacer(),
                JLine.sec("Chalk per target affliction"),
                JLine.bul("The Blinded:  5 Sightmark + 1 Echomark + 1 Scentmark + 1 Voidmark + 1 Bloodmark"),
                JLine.bul("The Deafened: 5 Echomark + 1 Sightmark + 1 Scentmark + 1 Voidmark + 1 Bloodmark"),
                JLine.bul("The Anosmiac: 5 Scentmark + 1 Sightmark + 1 Echomark + 1 Voidmark + 1 Bloodmark"),
                JLine.bul("The Numb:     5 Voidmark + 1 Sightmark + 1 Echomark + 1 Scentmark + 1 Bloodmark"),
                JLine.bul("The Unfed:    5 Bloodmark + 1 Sightmark + 1 Echomark + 1 Scentmark + 1 Voidmark"),
                JLine.spacer(),
                JLine.sec("The Shattered — Convergence Ritual"),
                JLine.txt("Giving up a single sense makes you one affliction; giving up §6all five at once§r makes you The Shattered. Same five pedestals, but the chalk is a full convergence — every color at 5."),
                JLine.bul("The Shattered: §65 Sightmark + 5 Echomark + 5 Scentmark + 5 Voidmark + 5 Bloodmark§r"),
                JLine.bul("Pedestals: Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, Raw Sinew (all consumed)"),
                JLine.bul("Channel: about a minute — the longest class-change ritual."),
                JLine.spacer(),
                JLine.txt("On completion your class changes immediately, your level resets to 1, all XP is cleared, and every subclass, augment, and level-up choice is wiped. Plan ahead — the reset is total.")
        ));
    }

    // ── Journal content: Compendium (paginated) ──────────────────────────────

    private void loadSubEntries(String hubTitle) {
        // Clearing first stops repeated calls, including reopening the same hub, from appending a
        // second copy of every entry.
        compendiumEntries.clear();
        // Set before the switch, so an unrecognized title is still recorded while the list stays
        // empty.
        activeCompendiumTitle = hubTitle;
        // Matching is exact and case-sensitive, and there is no default, so a title not listed
        // here leaves compendiumEntries empty. Arrow cases never fall through.
        switch (hubTitle) {
            case "Ritual Arcana"  -> buildRitualArcanaSubEntries();
            case "Accessories"    -> buildAccessorySubEntries();
            case "Crafting Guide" -> buildCraftingSubEntries();
            case "Materials Guide" -> buildMaterialsSubEntries();
            case "Subclasses"      -> buildSubclassesSubEntries();
        }
    }

    // ── Accessory Guide sub-entries ───────────────────────────────────────────

    private void buildAccessorySubEntries() {
        // Entries keep insertion order. Every accessory entry passes 3 as the second argument,
        // while crafting entries pass 0, so a new entry should use the value of its group. Key
        // hints such as [I] are literal text and do not follow a rebound key.
        compendiumEntries.add(entry("Acc: How It Works", 3,
                JLine.sec("The Accessory System"),
                JLine.txt("Accessories are permanent magical items that provide passive bonuses when equipped. Once crafted, they never degrade or break. You have four accessory slots: one Necklace, two Rings, and one Charm. You cannot equip two identical rings, encouraging diverse builds. All equipped accessories persist through death."),
                JLine.spacer(),
                JLine.txt("Open the Accessory Screen with [I] to manage your equipped items. Left-click an empty slot while holding a matching accessory to equip it. Left-click an occupied slot to unequip.")
        ));
        // Registry ids are plain strings and nothing here checks them, so a misspelt id still
        // compiles. Keep each one in step with the registered item name.
        compendiumEntries.add(entry("Acc: Rings", 3,
                JLine.sec("Rings"),
                JLine.txt("You may equip up to two different rings. Their effects stack with enchantments and other accessories."),
                JLine.spacer(),
                JLine.item("sensoryabyss:ring_of_shadows", "Ring of Shadows — bonus damage in darkness (below light level 5)."),
                JLine.item("sensoryabyss:ring_of_resonance", "Ring of Resonance — bonus damage from sound-school spells."),
                JLine.item("sensoryabyss:ring_of_lifesteal", "Ring of Lifesteal — heals half a heart per melee hit."),
                JLine.item("sensoryabyss:ring_of_speed", "Ring of Speed — multiplicative movement speed boost."),
                JLine.item("sensoryabyss:ring_of_vitality", "Ring of Vitality — +3 max hearts."),
                JLine.item("sensoryabyss:ring_of_the_predator", "Ring of the Predator — bonus damage against enemies below half health."),
                JLine.item("sensoryabyss:ring_of_mending", "Ring of Mending — reduces spell mana costs."),
                JLine.item("sensoryabyss:ring_of_regeneration", "Ring of Regeneration — constant Regeneration I."),
                JLine.item("sensoryabyss:ring_of_adaptation", "Ring of Adaptation — shortens negative effect duration."),
                JLine.item("sensoryabyss:ring_of_toxicity", "Ring of Toxicity — increases all poison damage dealt."),
                JLine.item("sensoryabyss:ring_of_essence", "Ring of Essence — +1 Mastery per kill (Unfed accessory)."),
                JLine.item("sensoryabyss:ring_of_warding", "Ring of Warding — reduces incoming mob damage."),
                JLine.item("sensoryabyss:ring_of_force", "Ring of Force — amplifies knockback on melee attacks."),
                JLine.item("sensoryabyss:ring_of_detection", "Ring of Detection (Epic) — constant Night Vision, all mobs glow."),
                JLine.item("sensoryabyss:ring_of_clarity", "Ring of Clarity — immune to blindness and illusion effects."),
                JLine.item("sensoryabyss:ring_of_the_abyss", "Ring of the Abyss (Legendary) — increases all outgoing damage."),
                JLine.item("sensoryabyss:ring_of_resilience", "Ring of Resilience — additional armor points.")
        ));
        compendiumEntries.add(entry("Acc: Necklaces", 3,
                JLine.sec("Necklaces"),
                JLine.txt("One necklace slot. Powerful bonuses often tied to defensive or utility themes."),
                JLine.spacer(),
                JLine.item("sensoryabyss:abyssal_medallion", "Abyssal Medallion (Legendary) — armor, health, damage, and speed."),
                JLine.item("sensoryabyss:amulet_of_clarity", "Amulet of Clarity — increased max sanity + passive sanity regen."),
                JLine.item("sensoryabyss:blood_gorget", "Blood Gorget (Epic) — amplifies all life drain healing."),
                JLine.item("sensoryabyss:echo_pendant", "Echo Pendant — echolocation pulse briefly outlines nearby hostile mobs (16-block range)."),
                JLine.item("sensoryabyss:plague_collar", "Plague Collar (Epic) — your attacks inflict Poison I; full Poison immunity."),
                JLine.item("sensoryabyss:void_locket", "Void Locket (Epic) — reduces cooldowns on all learned spells.")
        ));
        // The id charm_of_sanity is captioned Charm of Stillness. The caption is free text, so
        // renaming one leaves the other unchanged.
        compendiumEntries.add(entry("Acc: Charms", 3,
                JLine.sec("Charms"),
                JLine.txt("One charm slot. Specialized passive benefits."),
                JLine.spacer(),
                JLine.item("sensoryabyss:charm_of_silence", "Charm of Silence — quieter footsteps, less mob alerting."),
                JLine.item("sensoryabyss:charm_of_tremors", "Charm of Tremors — footsteps send weaker ground vibrations; ground-sensing mobs feel you less."),
                JLine.item("sensoryabyss:charm_of_the_predator", "Charm of the Predator — bonus damage to low-health enemies."),
                JLine.item("sensoryabyss:charm_of_endurance", "Charm of Endurance — reduces damage from abyssal sources (sonic, poison gas, void, frostbite, sanity…)."),
                JLine.item("sensoryabyss:charm_of_sanity", "Charm of Stillness — passive sanity regen in light level 8+."),
                JLine.item("sensoryabyss:charm_of_immunity", "Charm of Immunity — full Poison and Wither immunity."),
                JLine.item("sensoryabyss:charm_of_the_abyss", "Charm of the Abyss — bonus damage below 30% health.")
        ));
    }

    // ── Crafting Guide sub-entries ────────────────────────────────────────────

    private void buildCraftingSubEntries() {
        // §6 and §r are Minecraft formatting codes, gold and then reset, written inside the string
        // itself. Each §6 needs a following §r, or the gold carries on into the rest of the line.
        compendiumEntries.add(entry("Craft: Overview", 0,
                JLine.sec("Crafting Stations"),
                JLine.txt("Most Abyss items are built at a vanilla Crafting Table. A few use other stations — here is where each category lives."),
                JLine.spacer(),
                JLine.bul("Crafting Table — base materials, chalks, consumables, tools, ritual infrastructure."),
                JLine.bul("Furnace — Bones → Bone Marrow, Bone Marrow → Spectral Residue, Rock Salt Ore → Salt."),
                JLine.bul("Ritual Altar — spells, enchantments, class change, cleansing. Uses chalks and pedestals."),
                JLine.bul("Vanilla Chest / Barrel / Smoker — food preservation. No custom stations."),
                JLine.spacer(),
                JLine.txt("All crafting-table recipes in this guide are shapeless unless noted. See §6Ritual Arcana§r and §6Ritual Utilities§r for altar recipes.")
        ));

        // Captions use display names, not ids. For example, glass_dust is shown as Shattered Lens
        // and bone_powder as Ashen Bone, and later recipes name these display names.
        compendiumEntries.add(entry("Craft: Base Materials", 0,
                JLine.sec("Base Materials"),
                JLine.txt("Station: Crafting Table (shapeless)."),
                JLine.spacer(),
                JLine.item("sensoryabyss:stone_dust", "Stone Dust (x4) — 2 Cobblestone."),
                JLine.item("sensoryabyss:glass_dust", "Shattered Lens (x4) — 1 Glass."),
                JLine.item("sensoryabyss:bone_powder", "Ashen Bone (x3) — 2 Bones."),
                JLine.item("sensoryabyss:herb_clippings", "Pallid Clippings (x2) — 2 Ferns or Tall Grass."),
                JLine.item("sensoryabyss:fungal_caps", "Rot Caps (x2) — Red Mushroom + Brown Mushroom."),
                JLine.item("sensoryabyss:gravel_fragments", "Gravel Fragments (x4) — 2 Gravel."),
                JLine.item("sensoryabyss:raw_sinew", "Raw Sinew (x2) — 1 Leather. Also drops from animals (~20%)."),
                JLine.item("sensoryabyss:iron_shavings", "Iron Shavings (x2) — 1 Iron Nugget."),
                JLine.item("sensoryabyss:shadow_fiber", "Shadow Fiber (x2) — 2 Rotten Flesh + Void Essence. Also drops from dark kills.")
        ));

        // Smelting, chalk and preservation entries use bullet lines with no item ids, unlike the
        // item lists.
        compendiumEntries.add(entry("Craft: Smelting", 0,
                JLine.sec("Smelting"),
                JLine.txt("Station: Furnace."),
                JLine.spacer(),
                JLine.bul("Bones → Bone Marrow (healing, taste-school)."),
                JLine.bul("Bone Marrow → Spectral Residue (advanced rituals)."),
                JLine.bul("Rock Salt Ore → Salt (food preservation).")
        ));

        compendiumEntries.add(entry("Craft: Chalks", 0,
                JLine.sec("Ritual Chalks"),
                JLine.txt("Station: Crafting Table (shapeless). Each recipe yields 1 chalk - 16 uses."),
                JLine.spacer(),
                JLine.bul("Sightmark — 2 Bone Meal + Shattered Lens + Stick."),
                JLine.bul("Echomark — 2 Bone Meal + Ashen Bone + Stick."),
                JLine.bul("Scentmark — 2 Bone Meal + Rot Caps + Stick."),
                JLine.bul("Voidmark — 2 Bone Meal + Stone Dust + Stick."),
                JLine.bul("Bloodmark — 2 Bone Meal + Raw Sinew + Stick.")
        ));

        compendiumEntries.add(entry("Craft: Consumables", 0,
                JLine.sec("Consumables"),
                JLine.txt("Station: Crafting Table."),
                JLine.spacer(),
                JLine.item("sensoryabyss:healing_salve", "Rendered Balm (x2) — 2 Bone Marrow + 2 Pallid Clippings + Glass Bottle."),
                JLine.item("sensoryabyss:blood_vial", "Blood Vial (x2) — 3 Raw Sinew + Redstone + Glass Bottle."),
                JLine.item("sensoryabyss:adrenaline_shot", "Panic Ichor — Vital Extract + 2 Raw Sinew + Glass Bottle."),
                JLine.item("sensoryabyss:smoke_bomb", "Smoke Bomb (x2) — 2 Gunpowder + Rot Caps + String."),
                JLine.item("sensoryabyss:corruption_cleanser", "Purging Tincture — 4 Pallid Clippings + Distilled Scent + Glass Bottle."),
                JLine.item("sensoryabyss:sanity_herb", "Stillweed — Pallid Clippings + Purified Root + Sugar."),
                JLine.item("sensoryabyss:vital_tonic", "Marrow Draught — Vital Extract + Coalesced Essence + Glass Bottle."),
                JLine.item("sensoryabyss:tremor_brew", "Tremor Brew — Tremor Nucleus + Iron Shavings + Glass Bottle."),
                JLine.item("sensoryabyss:shadow_tonic", "Shadow Tonic — Shadow Fiber + Void Essence + Glass Bottle."),
                JLine.item("sensoryabyss:echo_flare", "Echo Flare — Echo Crystal + Ashen Bone + Gunpowder.")
        ));

        compendiumEntries.add(entry("Craft: Ritual Items", 0,
                JLine.sec("Ritual Infrastructure"),
                JLine.txt("Station: Crafting Table. Place these in the world to run rituals."),
                JLine.spacer(),
                JLine.item("sensoryabyss:ritual_altar", "Ritual Altar — 4 Stone Bricks + 4 Iron Ingots + Bone Marrow."),
                JLine.item("sensoryabyss:ritual_pedestal", "Ritual Pedestal — 3 Stone Bricks + Ashen Bone.")
        ));

        // The curing ratio lives only in this text. At 1 Salt per 4 food items, 12 food items need
        // 3 Salt.
        compendiumEntries.add(entry("Craft: Preservation", 0,
                JLine.sec("Food Preservation Stations"),
                JLine.txt("All food preservation runs on vanilla blocks — no custom stations to craft."),
                JLine.spacer(),
                JLine.bul("Refrigeration — vanilla Chest with 2+ Ice, Packed Ice, or Blue Ice blocks touching it (any face except the top)."),
                JLine.bul("Salt-Curing — vanilla Barrel containing Salt alongside salt-cureable food. 1 Salt per 4 food items, 3 MC days cure."),
                JLine.bul("Smoking — vanilla Smoker. Salted input cooks in 5 seconds; unsalted input takes ~75 seconds.")
        ));

        compendiumEntries.add(entry("Craft: Tools", 0,
                JLine.sec("Tools and Equipment"),
                JLine.txt("Station: Crafting Table."),
                JLine.spacer(),
                JLine.item("sensoryabyss:flashlight", "Flashlight — 2 Iron Ingots + Shattered Lens (top) + Echo Crystal (center) + Iron Ingot (bottom)."),
                JLine.item("sensoryabyss:battery", "Battery (x2) — 4 Iron Ingots + Copper Ingot + Redstone."),
                JLine.item("sensoryabyss:aquatic_lens", "Aquatic Lens — 4 Prismarine Crystals + Glass (plus pattern). Right-click on the Flashlight with the lens in offhand to install."),
                JLine.item("sensoryabyss:scent_tracker", "Scent Compass — 4 Pallid Clippings + Shattered Lens + Compass."),
                JLine.item("sensoryabyss:sound_visualizer", "Echo Lattice — Echo Crystal + Shattered Lens + Iron Shavings."),
                JLine.item("sensoryabyss:threaded_fracture_stone", "Threaded Fracture Stone — Echo Crystal + 2 Shadow Fiber + Fracture Stone + Void Essence.")
        ));

        // The [T] hint is fixed text, so it stays the same if that key binding is changed.
        compendiumEntries.add(entry("Craft: Lighting", 0,
                JLine.sec("Candle Holders"),
                JLine.txt("Station: Crafting Table. Holders are stationary furniture — place a vanilla candle on top to use them as a light source. Light the candle with [T] (coal/charcoal in inventory) or with Flint and Steel after placement."),
                JLine.spacer(),
                JLine.item("sensoryabyss:wall_candle_holder", "Wall Candle Holder (x2) — 3 Stone (top row) + 1 Iron Nugget (center of bottom row). Mounts on the side of a block; holds 1 candle."),
                JLine.item("sensoryabyss:hanging_candle_holder", "Hanging Candle Holder (x2) — 1 Chain (top center) + 2 Stone (bottom outer) + 1 Iron Nugget (bottom center). Hangs from the underside of a block or sits on top of one; holds up to 4 candles, stacking one at a time."),
                JLine.spacer(),
                JLine.txt("See the §6Lighting & Light Sources§r entry under Systems for candle fuel rules and dim stages.")
        ));

        // The cross-reference relies only on wording. It matches the "Accessories" hub title in
        // loadSubEntries, so renaming that hub should update this text too.
        compendiumEntries.add(entry("Craft: Accessories", 0,
                JLine.sec("Accessory Crafting Bases"),
                JLine.txt("Station: Crafting Table."),
                JLine.spacer(),
                JLine.bul("Rings — built on Gold Nuggets."),
                JLine.bul("Necklaces — built on Gold Nuggets or Gold Ingots."),
                JLine.bul("Charms — built with class-specific materials."),
                JLine.spacer(),
                JLine.txt("See the Accessories section for full recipes.")
        ));
    }

    // ── Materials sub-entries ──────────────────────────────────────────────

    private void buildMaterialsSubEntries() {

        // Every materials sub-entry uses unlock 1. Each call appends four more entries, so calling
        // this method twice leaves duplicates in the list.
        compendiumEntries.add(entry("Mat: Overworld", 1,
                JLine.sec("Tier 1 — Overworld Materials"),
                JLine.item("sensoryabyss:shadow_fiber", "Shadow Fiber — Enderman (~65%), Phantom (~55%); craft fallback from Rotten Flesh + Void Essence"),
                JLine.item("sensoryabyss:glass_dust", "Shattered Lens — craft 4 from 1 glass block; Creeper (~30%) drops"),
                JLine.item("sensoryabyss:bone_powder", "Ashen Bone — craft 3 from 2 bones; Wither Skeleton (~80%) drops"),
                JLine.item("sensoryabyss:iron_shavings", "Iron Shavings — craft 2 from 1 iron nugget; Vindicator/Ravager drops"),
                JLine.item("sensoryabyss:fungal_caps", "Rot Caps — Witch (~30%), Cave Spider (~35%), Spider (~25%); craft from red + brown mushroom"),
                JLine.item("sensoryabyss:herb_clippings", "Pallid Clippings — craft 2 from 2 ferns; Witch (~60%) drops; Tier 1 chests"),
                JLine.item("sensoryabyss:stone_dust", "Stone Dust — craft 4 from 2 cobblestone; Silverfish (~40%), Creeper (~20%) drops"),
                JLine.item("sensoryabyss:gravel_fragments", "Gravel Fragments — craft 4 from 2 gravel; Silverfish (~20%) drops"),
                JLine.item("sensoryabyss:raw_sinew", "Raw Sinew — Hoglin (~75%, best), Horse (~65%), Cow (~55%), Pig (~50%)"),
                JLine.item("sensoryabyss:bone_marrow", "Bone Marrow — smelt 1 bone; Wither Skeleton (~45%), Ravager (~85%) drops")
        ));

        // Quantities appear in two forms: ranges such as (2-3) are drop counts, and (~NN%) values
        // are drop chances.
        compendiumEntries.add(entry("Mat: Deep & Nether", 1,
                JLine.sec("Tier 2 — Deep and Nether Materials"),
                JLine.item("sensoryabyss:void_essence", "Void Essence — Void Ore (Y -64 to 0); Warden (2-3); Enderman/Evoker drops. Drains sanity while held."),
                JLine.item("sensoryabyss:echo_crystal", "Echo Crystal — Echo Crystal Ore (Y -16 to 48); Warden (3-5), Ghast, Guardian drops."),
                JLine.item("sensoryabyss:spectral_residue", "Spectral Residue — smelt Bone Marrow; Ghast (1-3, ~75%), Evoker, Phantom drops."),
                JLine.item("sensoryabyss:gravity_stone", "Fault Shard — Fault Ore (Y -48 to 16); Piglin/Elder Guardian drops; craft from Iron Shavings + Stone Dust + Obsidian. Heavy (stacks to 8)."),
                JLine.item("sensoryabyss:kinetic_core", "Tremor Nucleus — Blaze (~10%), Ravager (~20%); Tier 4 chests. Movement consumables."),
                JLine.item("sensoryabyss:concentrated_miasma", "Concentrated Miasma — Wither Skeleton (~15%), Magma Cube (~18%), Warden (1-2); craft from Rot Caps + Pallid Clippings + Nether Wart + Bottle. Poison cloud on break."),
                JLine.item("sensoryabyss:vital_extract", "Vital Extract — Hoglin (~12%), Cave Spider (~5%), Pig (~5%); Tier 4 chests. Healing, taste-school."),
                JLine.item("sensoryabyss:thunder_shard", "Resonance Shard — Ghast (~12%); craft from Blaze Rod + Echo Crystal + Glowstone Dust."),
                JLine.item("sensoryabyss:condensed_essence", "Coalesced Essence — Elder Guardian (~15%); Tier 4 chests.")
        ));

        // The closing text says every Mastery Ritual takes one Eldritch Fragment, and each of the
        // five recipes above starts with it.
        compendiumEntries.add(entry("Mat: End & Mastery", 1,
                JLine.sec("Tier 3 — End and Mastery Materials"),
                JLine.item("sensoryabyss:eldritch_fragment", "Eldritch Fragment — Warden (~12%); Tier 4 chests (end cities, ancient cities, bastions, fortresses) (~4%). Transcendence rituals."),
                JLine.item("sensoryabyss:abyssal_core", "Abyssal Core — Warden (~6%); Tier 4 chests (~2%)."),
                JLine.item("sensoryabyss:eye_of_the_void", "Eye of the Void — Mastery Ritual (8 Sightmark + 4 Echomark): Eldritch Fragment + Void Essence + Spectral Residue + Ender Eye."),
                JLine.item("sensoryabyss:primordial_bell_shard", "Primordial Bell Shard — Mastery Ritual (8 Echomark + 4 Voidmark): Eldritch Fragment + Echo Crystal + Resonance Shard + Ghast Tear."),
                JLine.item("sensoryabyss:plague_nucleus", "Plague Nucleus — Mastery Ritual (8 Scentmark + 4 Bloodmark): Eldritch Fragment + Concentrated Miasma + Distilled Scent + Fermented Spider Eye. 8-block poison aura."),
                JLine.item("sensoryabyss:singularity_fragment", "Singularity Fragment — Mastery Ritual (8 Voidmark + 4 Scentmark): Eldritch Fragment + Fault Shard + Tremor Nucleus + Ender Pearl."),
                JLine.item("sensoryabyss:heart_of_the_consumed", "Heart of the Consumed — Mastery Ritual (8 Bloodmark + 4 Sightmark): Eldritch Fragment + Vital Extract + Coalesced Essence + Ghast Tear."),
                JLine.spacer(),
                JLine.txt("Mastery Rituals are not class-gated — anyone with the materials can perform any of the five. Each consumes 1 Eldritch Fragment as the universal anchor; the other three pedestals determine which ultimate is produced.")
        ));

        // The Y ranges here match the ore ranges given in the Tier 2 captions above.
        compendiumEntries.add(entry("Mat: Ore Distribution", 1,
                JLine.sec("Ore Distribution"),
                JLine.item("sensoryabyss:echo_crystal_ore", "Echo Crystal Ore — Y: -16 to 48. Light 5."),
                JLine.item("sensoryabyss:blood_ore", "Blood Ore — Y: -32 to 32. Light 4."),
                JLine.item("sensoryabyss:void_ore", "Void Ore — Y: -64 to 0. Light 2. Rarest."),
                JLine.item("sensoryabyss:gravity_ore", "Fault Ore — Y: -48 to 16."),
                JLine.item("sensoryabyss:rock_salt_ore", "Rock Salt Ore — Y: 0 to 64. Most common.")
        ));

    }

    /**
     * Builds the grimoire guide for the class held in ClientCache.afflictionClass.
     */
    private Entry buildFirstRitual() {
        // The class must be non-null: switching on a null enum throws NullPointerException and
        // never reaches default.
        IPlayerClassData.AfflictionClass cls = ClientCache.afflictionClass;
        String chalkName, material;
        // Each named class branch must assign both chalkName and material before the shared entry
        // below. A new case that does neither and does not return will not compile.
        switch (cls) {
            case THE_BLINDED -> {
                chalkName = "Sightmark";
                material = "Shattered Lens";
            }
            case THE_DEAFENED -> {
                chalkName = "Echomark";
                material = "Ashen Bone";
            }
            case THE_ANOSMIAC -> {
                chalkName = "Scentmark";
                material = "Pallid Clippings";
            }
            case THE_NUMB -> {
                chalkName = "Voidmark";
                material = "Iron Shavings";
            }
            case THE_UNFED -> {
                chalkName = "Bloodmark";
                material = "Raw Sinew";
            }
            // The Shattered get their own entry: the chalk step is generic and the third bullet
            // lists all five school materials.
            case THE_SHATTERED -> {
                // The Shattered may use any chalk school for the first ritual.
                return entry("Your First Ritual", 1,
                        JLine.sec("Craft Your Grimoire"),
                        JLine.spacer(),
                        JLine.txt("As The Shattered, you can use any chalk school for your first ritual. Pick whichever chalk is easiest to craft."),
                        JLine.spacer(),
                        JLine.txt("1. Craft a Ritual Altar and 3 Ritual Pedestals. Most other rituals need 4 pedestals, so consider crafting a 4th now."),
                        JLine.txt("2. Craft 4 of any chalk type. Draw 4 marks around the altar."),
                        JLine.txt("3. Place these on the pedestals:"),
                        JLine.spacer(),
                        JLine.bul("Book"),
                        JLine.bul("Blood Vial"),
                        JLine.bul("Any school-matching material (Shattered Lens, Ashen Bone, Pallid Clippings, Iron Shavings, or Raw Sinew)"),
                        JLine.spacer(),
                        JLine.txt("4. Sneak + right-click the altar with empty hand."),
                        JLine.txt("The Grimoire appears when done. This unlocks mana."),
                        JLine.spacer(),
                        JLine.sec("Learning Spells"),
                        JLine.spacer(),
                        JLine.txt("Spells are NOT class-locked. Any player can learn any spell from any school. Place your Grimoire on the altar with the right chalk and 4 items on pedestals."),
                        JLine.spacer(),
                        JLine.txt("§6Ritual Arcana§r lists every spell recipe across all 5 schools — every entry is visible from the start, so you can plan ahead."),
                        JLine.spacer(),
                        JLine.txt("Hold F with a Grimoire to cast. Press R to open the Spell Wheel.")
                );
            }
            // Any constant not listed above gets a one-line placeholder instead of a recipe.
            default -> {
                // No class selected
                return entry("Your First Ritual", 1, JLine.txt("Choose your class to see your grimoire recipe."));
            }
        }
        // The chalk count in step 2 (4) matches the number of marks drawn around the altar.
        return entry("Your First Ritual", 1,
                JLine.sec("Craft Your Grimoire"),
                JLine.spacer(),
                JLine.txt("1. Craft a Ritual Altar and 3 Ritual Pedestals. Most other rituals need 4 pedestals, so consider crafting a 4th now."),
                JLine.txt("2. Craft 4 " + chalkName + ". Draw 4 marks around the altar."),
                JLine.txt("3. Place these on the pedestals:"),
                JLine.spacer(),
                JLine.bul("Book"),
                JLine.bul("Blood Vial"),
                JLine.bul(material),
                JLine.spacer(),
                JLine.txt("4. Sneak + right-click the altar with empty hand."),
                JLine.txt("The Grimoire appears when done. This unlocks mana."),
                JLine.spacer(),
                JLine.sec("Learning Spells"),
                JLine.spacer(),
                JLine.txt("Spells are NOT class-locked. Any player can learn any spell from any school. You just need the right chalk and materials."),
                JLine.spacer(),
                JLine.txt("Place your Grimoire on the altar. Use the same chalk you already have and put 4 items on pedestals."),
                JLine.spacer(),
                JLine.txt("§6Ritual Arcana§r lists every spell recipe across all 5 schools — every entry is visible from the start, so you can plan ahead."),
                JLine.spacer(),
                JLine.txt("Hold F with a Grimoire to cast. Press R to open the Spell Wheel.")
        );
    }

    // ── First Days — class-specific opening entry ─────────────────────────────

    private Entry buildFirstDays() {
        // Reads the class cached on the client at build time, so the page reflects the class when
        // this method runs, not later changes. This must not be null: a switch on a null enum
        // throws NullPointerException and never reaches the default branch.
        IPlayerClassData.AfflictionClass cls = ClientCache.afflictionClass;
        return switch (cls) {
            // Blinded page. Every number in it (about three minutes of clearing, about a minute of
            // victim readability, 10% execute window, 250/150 eyes, six sockets, 75% duration) is
            // fixed prose. None of it is computed, so a change to gameplay values needs a matching
            // edit here.
            case THE_BLINDED -> entry("Your First Days", 1,
                JLine.sec("The World Is Pale — Witness Is Your Sight"),
                JLine.txt("You have permanent Blindness. Vanilla vision is gone — the world is drowned in bone-pale mist, and matter shows only as flat dark stains in it. \u00a7eWitnessed air clears\u00a7r: every sound blooms light through the open air it crosses, your own footsteps keep the air your body moves through lit, and what you've witnessed holds for about three minutes before the mist silts back over it. Creatures are near-black stains that move; lava and fire still read as heat. Everything else the world can show you, you will have to TAKE."),
                JLine.spacer(),
                JLine.txt("Hold \u00a7e[G]\u00a7r to draw breath \u2014 your sight closes in as you inhale \u2014 and release to \u00a7eexhale a clearing\u00a7r into the mist, world-anchored, its reach scaling with how long you held. Spend sight to buy sight."),
                JLine.spacer(),
                JLine.sec("Victim-Sight \u2014 Draw Blood To Read"),
                JLine.txt("You cannot read the living until you wound them. Anything you damage becomes a \u00a7cvictim\u00a7r: its health becomes visible to you, and stays readable for about a minute after your last hit. This is your native combat read \u2014 no other class has it."),
                JLine.spacer(),
                JLine.sec("Tap [C] \u2014 TAKE"),
                JLine.txt("One key, two faces. \u00a7cThe Gouge\u00a7r: when one strike of your held weapon would drop a victim into its execute window, tap [C] \u2014 the kill is yours and BOTH its eyes bank straight into your Vision Codex. The window starts near 10% of a creature's health and GROWS as you collect that species, past a third of its body when the collection runs deep."),
                JLine.spacer(),
                JLine.txt("\u00a77The Quiet Taking\u00a7r: a creature that is \u00a7ehelpless\u00a7r (leashed, snared, dormant, transfixed by the night) or has \u00a7enot sensed you\u00a7r can have an eye lifted while it LIVES. Tap [C] near it and hold your ground \u2014 a slow, silent rite takes ONE eye. It can be done once more for the other, slower and riskier. The creature survives, blinded forever: one eye gone halves its sight, both gone and it hunts by ear and nose alone. It has only two \u2014 no creature can be farmed twice."),
                JLine.spacer(),
                JLine.txt("Crouch near a creature and the HUD reads its senses back to you: \u00a77it has not felt you\u00a7r, \u00a77it stirs\u00a7r, \u00a7cIT SENSES YOU\u00a7r. Your blood, its notice, or your reach breaks the rite. A \u00a7fChalk Snare\u00a7r (chalk + string + stick) holds the first creature that crosses it \u2014 once."),
                JLine.spacer(),
                JLine.sec("Eyes Are Sight \u2014 The Two Sockets"),
                JLine.txt("Every species sees differently, and wearing its eyes lets you see that way. Hold [C] for the Eye Wheel: release on a species to wear \u00a76the pair\u00a7r \u2014 full strength, full duration. Release while \u00a7esneaking\u00a7r to seat \u00a76one eye\u00a7r instead: half strength, worn 75% as long, but your second socket stays free for a DIFFERENT species. Two sights at once is the trade."),
                JLine.spacer(),
                JLine.txt("Collection buys uptime: every eye taken grows the channel's duration and shrinks its cooldown."),
                JLine.spacer(),
                JLine.sec("The Rooted Six"),
                JLine.txt("Collect a species to its threshold (250 eyes for common creatures, 150 for bosses via ritual) and it may be \u00a76ROOTED\u00a7r: the Vision Codex holds six permanent sockets, and a rooted eye is ALWAYS active \u2014 no wearing, no duration, no cooldown, on top of whatever your two sockets carry."),
                JLine.spacer(),
                JLine.txt("Rooting is a commitment. Tearing a rooted eye back out \u00a7cruins part of that species' collection\u00a7r \u2014 attunement bleeds, and falling below the threshold means re-collecting before it can root again. Choose your six like you mean them."),
                JLine.spacer(),
                JLine.txt("One eye is worth rooting for the sockets themselves: the mule's \u00a76Third Eye\u00a7r. Rooted, a \u00a76third socket opens\u00a7r \u2014 run three sights at once, or a full pair beside a single. Mules are bred, never found; the hybrid's gift is a husbandry project."),
                JLine.spacer(),
                JLine.sec("Light And Dark \u2014 The Use-Bar"),
                JLine.txt("Every eye is Light- or Dark-aligned. Your upgrade bar fills only while socketed eyes are WORN \u2014 each second goes to the worn eye's alignment, and the majority side decides which stat pool [K] offers when the bar fills. Rooted eyes never fill it: the bar answers what you chose to wear today. Upgrades stack forever."),
                JLine.spacer(),
                JLine.sec("Early Priorities"),
                JLine.bul("Bleed something, watch its health appear — then take its eyes"),
                JLine.bul("Zombie eyes first: Miner's Hunger is the ore-sense that feeds everything else"),
                JLine.bul("Wear every new eye once — the codex writes its sight line after the first wearing"),
                JLine.bul("Leash or snare livestock and take quietly — the herd survives, half-blind, and keeps breeding"),
                JLine.bul("Reach class level 3 for your subclass — [V] wakes up then")
            );

            // Deafened page. The ITEM lines carry "namespace:path" ids, the form a
            // ResourceLocation parses. A misspelt id here only breaks that line, not the page text
            // around it. The +20% affinity, thirty mana and the W/A/S/D beat patterns are literal
            // text, not read from the instrument or composer data.
            case THE_DEAFENED -> entry("Your First Days", 1,
                JLine.sec("You Will Never Hear What You Play"),
                JLine.txt("The silence is total. You will not hear the creeper behind you, or your own footfall, or one single note of the music you are about to make. The world hears all of it. So does everything living in the world. That is the bargain: you play, and the dark turns its head toward the sound you cannot hear."),
                JLine.spacer(),

                JLine.sec("Three Instruments, And They Are Empty"),
                JLine.txt("You carry a Bone Drum, a Flesh Guitar and a Death Whistle. Each has its own mana bar and its own few song slots. They hold NO songs. Nothing here will hand you a spell — the first thing you do in this class is write one."),
                JLine.item("sensoryabyss:bone_drum_deafened",    "Bone Drum — the war beat. Aggressive notes play +20% on it."),
                JLine.item("sensoryabyss:flesh_guitar_deafened", "Flesh Guitar — standing ground. Warding notes play +20% on it."),
                JLine.item("sensoryabyss:death_whistle_deafened","Death Whistle — the scream that lies. Sly notes play +20% on it."),
                JLine.txt("Any song plays on any instrument. The affinity is only why you'd put the war song on the drum."),
                JLine.spacer(),

                JLine.sec("Raise Them — [V]"),
                JLine.txt("[V] raises the instruments and hides your hotbar. \u00a77[1] [2] [3]\u00a7r or scroll picks which one you hold. [V] again puts them down and your hotbar comes back exactly as you left it — the instruments never touch your inventory, so they cannot be dropped, stolen, or lost on death."),
                JLine.spacer(),

                JLine.sec("Compose — SHIFT + tap right-click"),
                JLine.txt("The composer opens on the instrument in your hands. A song is one \u00a7dopening\u00a7r — how it arrives — and then an ordered chain of \u00a7fnotes\u00a7r and \u00a7bchords\u00a7r. Notes DO something. Chords change how everything AFTER them plays. Same pieces, different order, different spell. That ordering is the whole class."),
                JLine.spacer(),

                JLine.sec("Play — hold right-click"),
                JLine.txt("Holding right-click raises the instrument and roots you. You are planted while you play, and that is the price of the song. Your movement keys become the four notes: \u00a7fW A S D\u00a7r."),
                JLine.txt("You do not spell a chord out one key at a time. You STRIKE it — keys pressed \u00a7ftogether\u00a7r are one beat. W and A at the same moment is a single strike, not two."),
                JLine.txt("Hold \u00a7fSPACE\u00a7r as you strike and you're on the \u00a7bpedal\u00a7r — the deeper register where the shaping chords and your subclass glyphs live. On the sheet, a pedalled beat is drawn in brackets: \u00a7b[W]\u00a7r."),
                JLine.txt("There is no picking a song from a menu. While you hold, EVERY song written on the instrument is on the stand — the sheet under your crosshair shows them all, and the ones your beats no longer fit fade as you play. \u00a7fReleasing right-click ends the song\u00a7r: whichever song your hands came closest to is the one that fires, and every beat that didn't belong to it weakens the cast. Play a clean rendition of the wrong song and the wrong song is what you get — the instrument answers to your hands, not your intent."),
                JLine.txt("A wrong beat never fails the cast. It weakens it, and the song plays on. Release after only a strike or two and the song dies unfinished — it costs you nothing. A tap of right-click (outside a performance) flashes the songbook, so the sheets are never more than a glance away."),
                JLine.spacer(),

                JLine.sec("Your First Song"),
                JLine.txt("Open the composer on any instrument. Take the \u00a7dTouch\u00a7r opening and the \u00a7fBreak\u00a7r note. That is the whole song, and it is two beats:"),
                JLine.bul("\u00a7dW+S\u00a7r — Touch. Forward and back cancel out; you go nowhere, so the song stays at arm's reach."),
                JLine.bul("\u00a7fW+D\u00a7r — Break. It mines the block you are looking at."),
                JLine.txt("Thirty mana, two strikes, and stone comes apart in front of you. Now go put Harm on the drum instead of Break, and you have a weapon. Same two beats."),
                JLine.spacer(),

                JLine.sec("Shapes — What Makes A Song Worth Playing"),
                JLine.txt("One note reaches one thing. That is a poor return for standing still. \u00a7bShaping chords\u00a7r are the answer, and they arrive when your instrument reaches \u00a7fTuned\u00a7r. They sit before a note and re-read it — every note, not just one:"),
                JLine.bul("\u00a7b[W] Swell\u00a7r — the notes after it swallow a SPHERE. Break stops taking a block and starts taking a room."),
                JLine.bul("\u00a7b[D] Glissando\u00a7r — the notes after it SLIDE down your aim. Break bores a tunnel; Harm runs a lance through a rank of them."),
                JLine.bul("\u00a7b[A] Cascade\u00a7r — the notes after it JUMP: block to matching block, body to nearest body. Break follows an ore vein to its end."),
                JLine.bul("\u00a7b[S] Counterpoint\u00a7r — the rest of the song comes HOME and replays on you. Strike them out there, ward yourself back here, in one song."),
                JLine.bul("\u00a7b[W+A+S+D] Crescendo\u00a7r — every note after it plays harder than the one before. The long song is the loud one."),
                JLine.txt("Forte makes a Swell's sphere bigger. Legato makes a Cascade's zones last. The chords stack, and nobody has written down what all of it does. Go and find out."),
                JLine.spacer(),

                JLine.sec("Mana — The World Fills You"),
                JLine.txt("Each instrument holds its own bar. They fill from the sound the world makes around you — footsteps, breaking blocks, your own blows landing, and hard for explosions, lightning and the things that scream. A big composition drains most of a bar. That bar, not a cooldown, is what stops you."),
                JLine.txt("Every point of mana you take in also counts toward \u00a7aTotal Sounds Absorbed\u00a7r — the lifetime tally your class tiers still ride."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Compose something. Anything. An empty instrument is the only real way to be stuck here."),
                JLine.bul("Practice a song until you can strike it without reading the sheet — perfect casts are what earn \u00a7dBy Heart\u00a7r, and a By-Heart song fires from the wheel [C] instantly, at full strength."),
                JLine.bul("Learn the pairs first (W+A, W+D, W+S). The triples and the four-finger Din come with the higher tiers, and your hands will be ready."),
                JLine.bul("Upgrade an instrument to \u00a7fTuned\u00a7r as soon as you can — that is when the shaping chords open, and it is the single biggest jump in the class."),
                JLine.bul("Remember that every performance is LOUD. You will not hear what your music invited. Sotto (A) plays the song quiet, and it is worth the mana more often than you think."),
                JLine.bul("Reach class level 3 for your subclass — Harmonic or Dissonant. Each speaks eight glyphs nobody else can play.")
            );

            // Anosmiac page. The three empowerment thresholds go through scaledExp rather than
            // being printed raw, so the page prints whatever that returns for 360, 1300 and 4000.
            // The strings are joined when this entry is built, so the shown numbers are fixed for
            // that built entry until buildFirstDays runs again. The damage steps (-10%, -25%,
            // -50%, -75%), slot counts (2 up to 5) and the five-minute cleanse lockout are literal
            // text.
            case THE_ANOSMIAC -> entry("Your First Days", 1,
                JLine.sec("Everything Will Hurt You — For Now"),
                JLine.txt("You have no nausea immunity. Every debuff hits you at full strength. Poison ticks hard, Wither eats your max health, Weakness cuts your damage, Hunger drains fast. This is intentional."),
                JLine.spacer(),

                JLine.sec("How Exposure Works"),
                JLine.txt("Each separate time a harmful effect lands on you — one Poison potion, one hit from a Wither skeleton, a lick of open flame — your adaptation for that effect grows. Every effect races toward its own immunity cap: common, farmable debuffs need many exposures; rare ones you can barely find need few. Poison I and Poison II share the same progress now — it is the substance your body learns, not the dose."),
                JLine.spacer(),
                JLine.txt("As your progress climbs toward an effect's cap, its damage falls: -10%, -25%, -50%, -75%, then full immunity — at which point the effect empowers you instead. The Adaptation panel [K] shows every counter and its cap."),
                JLine.spacer(),

                JLine.sec("Spaced Exposure, Not Soaking"),
                JLine.txt("Your body saturates. Standing in a fire pit teaches it almost nothing after the first few licks — the lesson only lands again once the saturation fades (a couple of minutes). Spaced, varied suffering across a session is worth full value; camping one hazard is worth nearly none."),
                JLine.spacer(),

                JLine.sec("Scars"),
                JLine.txt("Open the Scar Ledger from the Abyss Hub ([K] → Affliction) and commit a debuff to a Scar slot. Scarring a debuff pulls its immunity cap into reach, and grants an Active Buff when you press the Scar action: while still adapting, the press self-doses you with a weakened taste of the debuff plus a small buff on a long cooldown — the controlled grind. Once fully immune, the same press flips to pure buff, no cooldown, full strength. You start with 2 slots and earn up to 5 as your total instances grow. Tearing a Scar out costs a piece of that debuff's progress — choose like it matters."),
                JLine.spacer(),
                JLine.txt("Every debuff you are fully immune to amplifies ALL your Scar buffs — breadth is the multiplier, chosen Scars are the payoff."),
                JLine.spacer(),

                JLine.sec("Bad Mixes"),
                JLine.txt("Two debuffs active at once react. Mid-fight that reaction is inflicted on you raw — power and price together. Master both halves and you can equip the mix itself as a single Combo-Scar; using a mix, on either face, deepens its potency: the good grows, the cost shrinks."),
                JLine.spacer(),

                JLine.sec("Cleanse"),
                JLine.txt("The wheel also carries a Cleanse: strip one active debuff on a short cooldown. The purge costs a point of progress, and the cleansed effect teaches you nothing for five minutes — relief is always a trade."),
                JLine.spacer(),

                JLine.sec("Toxic Empowerment"),
                JLine.txt("Once you have survived " + scaledExp(360) + " total debuff instances, being actively debuffed gives you a damage bonus (+10%). At " + scaledExp(1300) + " instances this grows to +15%, and at " + scaledExp(4000) + " it reaches +25% damage and +10% speed. You are strongest when you are poisoned."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Identify 3 debuffs to focus on — Poison is the easiest source"),
                JLine.bul("Check [K] to see your class menu and track total instances"),
                JLine.bul("Don't carry Milk — remove milk from your inventory"),
                JLine.bul("Combat caves with Poison spiders early and intentionally")
            );

            // Numb page. Tier unlock hours (5, 12.5, 25, 50, 100) and per-block mastery hours
            // (1.25, 2.5, 6.25, 12.5, 25, 37.5) go through scaledHours, which takes fractional
            // values, so halves and quarters must stay as doubles. The recovery bullets describe a
            // straight line from 8 minutes at 0h down to 0 at the cap, read from
            // scaledAbsorptionCapHours. With that line, the quarter point gives 8 - 8/4 = 6
            // minutes and the half point gives 8 - 8/2 = 4 minutes. That is why the quarter and
            // half hour values come from their own helpers while the minute figures stay literal.
            // The 60%/40% damage split and the durability ranges are fixed prose.
            case THE_NUMB -> entry("Your First Days", 1,
                JLine.sec("You Feel Nothing — So You Become The World Itself"),
                JLine.txt("Your sense of touch is gone. Your body has no idea it's being hurt, poisoned, burned, or bruised. The cost: you permanently take \u00a7c+5% damage\u00a7r from every source. The gift: you can \u00a7eabsorb solid matter directly into yourself\u00a7r — becoming stone, iron, lava, even diamond — and gain that material's stats while you wear it."),
                JLine.spacer(),

                JLine.sec("Material Absorption — Hold [V]"),
                JLine.txt("Look at a block and hold [V]. A channel bar fills — 2 to 8 seconds depending on tier. When it completes, the block is \u00a7cconsumed\u00a7r (gone forever) and you \u00a7ewear\u00a7r it. The material grants stats in real time and protects you with its own \u00a7eDurability bar\u00a7r — see below."),
                JLine.spacer(),
                JLine.txt("Only \u00a7aone\u00a7r material can be worn at a time. Press \u00a7e[X]\u00a7r to shed the worn material voluntarily — both auto-shedding and manual shed start the \u00a7eRecovery\u00a7r timer before you can absorb again."),
                JLine.spacer(),

                JLine.sec("Material Tiers — What You Can Absorb"),
                JLine.txt("Materials are grouped by tier. Only T0 (organic/soft) is open from class pick. Every higher tier is gated behind \u00a76Total Wear-Hours\u00a7r — wear, accumulate, unlock."),
                JLine.bul("\u00a7fTier 0\u00a7r — Organic / Soft: dirt, wood, sand, leaves, snow  \u00a77(open)"),
                JLine.bul("\u00a7fTier 1\u00a7r — Stone: stone, deepslate, sandstone, bricks  \u00a77(" + scaledHours(5)    + "h total)"),
                JLine.bul("\u00a7fTier 2\u00a7r — Mineral: coal, copper, iron, amethyst, ice  \u00a77(" + scaledHours(12.5) + "h total)"),
                JLine.bul("\u00a7fTier 3\u00a7r — Precious: gold, redstone, lapis, quartz  \u00a77(" + scaledHours(25)   + "h total)"),
                JLine.bul("\u00a7fTier 4\u00a7r — Volatile: lava, obsidian, magma, blackstone  \u00a77(" + scaledHours(50)   + "h total)"),
                JLine.bul("\u00a7fTier 5\u00a7r — Exotic: diamond, emerald, netherite, sculk, end stone  \u00a77(" + scaledHours(100)  + "h total)"),
                JLine.spacer(),

                JLine.sec("Per-Block Stats — Every Material Is Different"),
                JLine.txt("Each block grants a \u00a76unique stat list\u00a7r whose size scales with tier (T0 = 1 stat, T5 = 6). The codex hides each block's stats until you've absorbed it once — find out what your body can become by trying things. Dirt gives \u00a7a+Max HP\u00a7r. Iron: \u00a7a+Armor, +Max HP, +Regen\u00a7r. Diamond: \u00a7a+Armor, +Toughness, +Crit, +Damage, +Reach, +Max HP\u00a7r."),
                JLine.spacer(),

                JLine.sec("Material Durability — Your Worn Shell"),
                JLine.txt("The block has a \u00a7eDurability bar\u00a7r (HP) shown in the HUD. When you take damage:"),
                JLine.bul("\u00a7a60%\u00a7r is absorbed by the material's HP"),
                JLine.bul("\u00a7c40%\u00a7r still hits you (you stay aware of incoming hits)"),
                JLine.bul("When the material HP reaches \u00a7c0\u00a7r the shell \u00a7cshatters\u00a7r and you start the recovery timer"),
                JLine.spacer(),
                JLine.txt("Higher-tier materials have far more durability — T1 ≈ 25–40 HP, T5 ≈ 1500 HP. Tank fights with sturdier blocks; soft blocks are for daily wear."),
                JLine.spacer(),

                JLine.sec("Wear-Time Progression"),
                JLine.txt("Two metrics climb while you wear materials, both measured in \u00a76real ticks of wear\u00a7r (halved while AFK):"),
                JLine.bul("\u00a76Total Wear-Hours\u00a7r — sum across every material ever worn. Gates which TIERS you can absorb. Also drives the \u00a7eRecovery\u00a7r timer (8 min at 0h → 0 min at " + scaledAbsorptionCapHours() + "h)."),
                JLine.bul("\u00a7bPer-Material Wear-Hours\u00a7r — separate counter per block. Crossing a per-tier threshold \u00a7aMasters\u00a7r that block, granting its stat list as a \u00a76permanent\u00a7r bonus that stacks on top of wearing it."),
                JLine.spacer(),

                JLine.sec("Mastery Thresholds (Per Block)"),
                JLine.bul("\u00a7fT0\u00a7r: " + scaledHours(1.25) + " hours wearing that block"),
                JLine.bul("\u00a7fT1\u00a7r: " + scaledHours(2.5)  + " hours"),
                JLine.bul("\u00a7fT2\u00a7r: " + scaledHours(6.25) + " hours"),
                JLine.bul("\u00a7fT3\u00a7r: " + scaledHours(12.5) + " hours"),
                JLine.bul("\u00a7fT4\u00a7r: " + scaledHours(25)   + " hours"),
                JLine.bul("\u00a7fT5\u00a7r: " + scaledHours(37.5) + " hours"),
                JLine.spacer(),
                JLine.txt("Mastery is permanent. Mastering dirt grants \u00a7a+Max HP\u00a7r forever — even when worn material is something else, the bonus stays. Wearing a block you've already mastered \u00a76stacks\u00a7r the active wear bonus on top of the permanent one."),
                JLine.spacer(),

                JLine.sec("Recovery Cooldown"),
                JLine.txt("After your shell breaks (or you press X), recovery starts. It scales linearly with your \u00a76Total Wear-Hours\u00a7r:"),
                JLine.bul("\u00a7c0h\u00a7r total      \u2192 \u00a7c8 minute\u00a7r recovery"),
                JLine.bul("\u00a76" + scaledAbsorptionQuarterHours() + "h\u00a7r total    \u2192 \u00a766 minute\u00a7r recovery"),
                JLine.bul("\u00a7e" + scaledAbsorptionHalfHours()   + "h\u00a7r total    \u2192 \u00a7e4 minute\u00a7r recovery"),
                JLine.bul("\u00a7a" + scaledAbsorptionCapHours()    + "h\u00a7r total    \u2192 \u00a7a0 minute\u00a7r — instant"),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Start with dirt, wood, stone — wear-time accumulates while you do anything else"),
                JLine.bul("Wear ONE block for long sessions — mastery is per-block, sampling everything is slow"),
                JLine.bul("Match the block's stat kit to your fight (Iron for melee, Diamond for bosses, Sculk for utility)"),
                JLine.bul("Sturdy blocks for danger zones; soft blocks for travel"),
                JLine.bul("Press \u00a7e[X]\u00a7r to shed before swapping loadouts — manual shed is just the recovery timer, no penalty")
            );

            case THE_UNFED -> entry("Your First Days", 1,
                JLine.sec("Food Is Gone — You Feed On The Dead"),
                JLine.txt("Food gives you no hunger — eating does nothing, and the hunger bar is decoration. You sustain yourself by killing and devouring. Every creature you eat teaches you to wear its traits."),
                JLine.txt("\u00a78One exception exists, and only for one of your two subclasses: the \u00a76Apex Predator\u00a78 can swallow \u00a76carrion\u00a78 — rotten flesh, spider eyes, poisonous potatoes, pufferfish. It still feeds them nothing. See \u00a76Subclass: Apex Predator\u00a78 for what it does instead.\u00a7r"),
                JLine.spacer(),

                JLine.sec("Mastery — Eat To Learn"),
                JLine.txt("Kill a mob and devour it (walk over its essence orb, or eat the corpse). Each kill adds \u00a7e1 Mastery\u00a7r to THAT creature type — a separate counter for every mob, bosses giving more. Mastery is both a spendable currency AND the bar you fill toward permanent power, so every point is a choice."),
                JLine.spacer(),

                JLine.sec("Spending Mastery"),
                JLine.txt("Open the \u00a7fEssence Codex\u00a7r (\u00a76[K] → Codexes\u00a7r), pick a creature you've devoured, and spend its Mastery:"),
                JLine.bul("\u00a7e1\u00a7r — \u00a7fMinor boost\u00a7r: gain +5% of that mob's stats."),
                JLine.bul("\u00a7e5\u00a7r — \u00a7fAbility\u00a7r: wear one of the creature's powers (and the drawback that comes with it)."),
                JLine.bul("\u00a7e10\u00a7r — \u00a7cGorge\u00a7r: \u00a7obecome\u00a7r the mob — half its stats, its whole kit, and its weaknesses. Your permanent steals stack on top, so a well-fed Unfed wears the same shape harder. While gorged you fight with the creature's own attacks: \u00a76tap [V]\u00a7r for its main move, \u00a76hold [V]\u00a7r to open the attack wheel when a form has several. Bosses cost less, but that form is temporary."),
                JLine.spacer(),
                JLine.txt("You can hold \u00a7oone\u00a7r boost, \u00a7oone\u00a7r ability, and \u00a7oone\u00a7r Gorge at a time, each from a different creature. Everything lasts \u00a7cuntil you die\u00a7r — spent Mastery is gone, and death strips your active forms. Then you re-grind and re-spend."),
                JLine.spacer(),

                JLine.sec("Permanent Steals"),
                JLine.txt("Hold off spending and a creature's Mastery climbs toward \u00a7a100\u00a7r (\u00a7a50\u00a7r for a boss). Reach it and you permanently \u00a7asteal one of its stats\u00a7r — kept forever, through death. The counter resets and the next steal from that mob costs double. Spending delays this; hoarding builds it. That tension is the whole class."),
                JLine.txt("Steals can also target \u00a76Saturation\u00a7r — every devour then tops up your saturation reserve by the banked amount, so a well-fed Unfed eats less often. It never fills for free: you still have to keep killing to keep eating."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("Devour everything — each mob is its own Mastery track."),
                JLine.bul("Open the \u00a7fEssence Codex\u00a7r ([K] → \u00a7fCodexes\u00a7r) to spend, Gorge, and claim steals."),
                JLine.bul("Spend small early for survival; bank on a few mobs toward permanent steals later."),
                JLine.bul("Bosses are worth hunting — more Mastery per kill and a cheaper steal threshold.")
            );

            // Shattered page. The draft levels (3, 5, 9, 13, 16), the two picks per draft and the
            // six active slots are literal. The slot keys listed in the bullets and the closing
            // priority line must be kept in step by hand, since both spell out the same six keys.
            case THE_SHATTERED -> entry("Your First Days", 1,
                JLine.sec("All Senses Gone — Draft Your Own Toolkit"),
                JLine.txt("You are The Shattered. Every sense is gone and the penalties never lift — the Pale where sight used to be, total silence, full debuff vulnerability, +5% damage taken, and no food healing. This is the hardest path. In return you are the only class with \u00a76no subclass\u00a7r: instead of specializing, you \u00a76draft\u00a7r your kit two picks at a time and finish with roughly double the toolkit of a focused class."),
                JLine.spacer(),

                JLine.sec("Drafting — Pick 2 Each Time"),
                JLine.txt("At levels \u00a763, 5, 9, 13 and 16\u00a7r the Level-Up screen offers a slice of the ability pool and you keep \u00a76two\u00a7r. Picks are permanent. Each ability still carries the sense it came from, but you are no longer locked to one sense at a time — your build is whatever you drafted."),
                JLine.spacer(),
                JLine.bul("\u00a7oActive\u00a7r abilities go to your loadout and fire from a key; \u00a7oPassive\u00a7r abilities turn on the instant you draft them."),
                JLine.bul("Six active slots: \u00a76[V] [C] [U]\u00a7r and \u00a76[1] [2] [3]\u00a7r. Everything is also on the ability wheel \u00a76[C]\u00a7r, which is how most players fire it."),
                JLine.bul("Open \u00a76[K] → Body → Loadout\u00a7r to choose which drafted actives fill those six slots — swap freely between fights."),
                JLine.spacer(),

                JLine.sec("Two Toolkits Beyond the Draft"),
                JLine.txt("Your Sight and your Sound are whole systems, not draft picks, and they have keys of their own so they never fight your loadout."),
                JLine.bul("\u00a76[Z] — the eyes.\u00a7r Wound a creature, then \u00a76tap\u00a7r to take what it saw. \u00a76Hold\u00a7r to open the eye wheel and wear a pair. Stolen sight is the only sight you get."),
                JLine.bul("\u00a76[P] — the instruments.\u00a7r Raises your three. Then \u00a76[1/2/3]\u00a7r picks one, \u00a76shift+tap use\u00a7r composes a song onto it, and \u00a76holding use\u00a7r performs — release to let the song go."),
                JLine.spacer(),

                JLine.sec("Early Priorities"),
                JLine.bul("At L3 and L5 you draft Tier 1 — take at least one survival pick (Brace, Blindsight Reflex) before stacking offense"),
                JLine.bul("Slot your actives in \u00a76[K] → Body → Loadout\u00a7r — an active you never assign to a slot does nothing"),
                JLine.bul("You level from ALL five tracks at once — kill, travel, absorb materials, survive debuffs, and devour kills"),
                JLine.bul("Passives need no slot, so drafting one is pure profit — weigh that against actives competing for six keys (V / C / U / 1 / 2 / 3)")
            );

            // Any AfflictionClass value without its own case lands here, including constants added
            // to the enum without a case above. It still yields a valid one-line entry at unlock 1
            // rather than failing. Null never reaches this branch.
            default -> entry("Your First Days", 1,
                JLine.txt("Choose your Affliction Class to unlock your class-specific guide.")
            );
        };
    }

    // Progression guide text for the player's current affliction class.
    private Entry buildLevellingUp() {
        // Read once, at the moment this is called. The returned Entry keeps whatever text this
        // class chose, so a later class change shows up only after the page is rebuilt.
        IPlayerClassData.AfflictionClass cls = ClientCache.afflictionClass;
        // This switch expression must cover every value, and default catches every class not
        // listed. A null cls is not caught by default: switching on a null enum throws
        // NullPointerException, so ClientCache.afflictionClass must be set before this runs.
        return switch (cls) {
            // Costs here are fixed text: boost 1, ability 5, Gorge 10, steal threshold 100, or 50
            // for a boss. The page says each later steal from the same mob costs double. For
            // example, a second steal from an ordinary mob needs 200 and one from a boss needs
            // 100. A balance change elsewhere needs these strings edited by hand.
            case THE_UNFED -> entry("Levelling Up", 1,
                    JLine.sec("Your Progression: Mastery & Steals"),
                    JLine.txt("There is no single level bar to fill. You grow two ways at once: \u00A7eMastery\u00A7r banked on each creature (spend it on boosts, abilities, and Gorge) and the permanent \u00A7astat steals\u00A7r you claim by letting a mob's Mastery reach its threshold. There is no overall ceiling \u2014 keep eating, keep stealing."),
                    JLine.spacer(),
                    JLine.sec("Spend Or Bank"),
                    JLine.txt("Spending Mastery (boost \u00A7e1\u00A7r / ability \u00A7e5\u00A7r / Gorge \u00A7e10\u00A7r) is immediate power that ends when you die. Banking it toward \u00A7a100\u00A7r (\u00A7a50\u00A7r for a boss) earns a permanent stat steal that survives death \u2014 but the next steal from that mob costs double. Every kill is a vote between right-now strength and forever strength."),
                    JLine.spacer(),
                    JLine.sec("Steal Value"),
                    JLine.txt("A steal grants a share of the lower of your stat and the mob's, smoothed so monstrous numbers still pay out without breaking you. A warden's 500 HP is worth chasing \u2014 and so is the tenth wolf, if you have the patience to bank it."),
                    JLine.spacer(),
                    JLine.sec("Level 3 \u2014 Subclass Choice"),
                    JLine.txt("At class level 3 you choose a subclass. The two options for The Unfed are:"),
                    JLine.spacer(),
                    JLine.bul("\u00A76Apex Predator\u00A7r \u2014 the trained body. Six body parts, three mutations each, earned permanently through Trial Notes found in the world. One mutation live per part; swap freely out of combat, or spend Adaptation to change shape mid-fight. The Rival and Glut instincts are always on. The Mastery economy keeps running underneath \u2014 devour, spend, and steal exactly as the base class does."),
                    JLine.bul("\u00A75Necromancer\u00A7r \u2014 ritual minioncraft. Builds minions from essences (base + grafts + fuel), seals them into a self-refilling vial, and raises them anywhere with chalk and blood \u2014 the vial goes in last. No minion cap: Weight vs Dominion, and every point over charges you in max HP, corruption, and damage taken."));
            // The tier example lists damage% as +1, +1.5, +2.5 and +4 across tiers 1 to 4. The 250
            // and 150 eye thresholds, the six rooted sockets and the 15% subclass bonus are all
            // fixed text. Nothing in this branch is computed.
            case THE_BLINDED -> entry("Levelling Up", 1,
                    JLine.sec("The Core Loop"),
                    JLine.txt("Eyes are your progression. Wound a creature and it becomes a \u00A7cvictim\u00A7r you can read; execute it with the Gouge (tap \u00A7e[C]\u00A7r) or lift an eye from the helpless with the Quiet Taking, and every eye banks into your \u00A76Vision Codex\u00A7r. Collection is power twice over: each eye taken grows that species' channel duration and shrinks its cooldown, and a species collected to its threshold (\u00A76250\u00A7r eyes, \u00A76150\u00A7r for bosses) can be \u00A76ROOTED\u00A7r \u2014 permanently active in one of six rooted sockets. The \u00A7eYour First Days\u00A7r page walks through the taking itself."),
                    JLine.spacer(),
                    JLine.sec("The Use-Bar \u2014 Light And Dark"),
                    JLine.txt("Every eye is Light- or Dark-aligned. Your upgrade bar fills only while socketed eyes are \u00A7eWORN\u00A7r \u2014 each second of wear goes to the worn eye's alignment. When the combined bar fills, the majority side decides which stat pool \u00A7e[K]\u00A7r offers: commit, pick one of three rolled stats, repeat forever. There is no cap, and rooted eyes never fill the bar \u2014 it answers what you chose to wear today."),
                    JLine.spacer(),
                    JLine.sec("The Two Pools"),
                    JLine.bul("\u00A7eLight Pool\u00A7r (offensive): damage%, cooldown reduction, attack speed, crit chance, ability damage, sight reach"),
                    JLine.bul("\u00A79Dark Pool\u00A7r (defensive): armor, movement speed, max health, health regen, knockback resist, sight linger"),
                    JLine.spacer(),
                    JLine.sec("Stat Tiers"),
                    JLine.txt("Each stat has four upgrade tiers. Picking the same stat in repeated cycles steps it up — tier 4 is much stronger than four different tier-1 picks. Stack."),
                    JLine.spacer(),
                    JLine.txt("Example: damage% goes +1% / +1.5% / +2.5% / +4% across tiers 1–4."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you choose a subclass. Each gives a +15% bonus on its favored pool's gains and unlocks two exclusive stats that roll into its choice cards."),
                    JLine.spacer(),
                    JLine.bul("\u00A7eRadiant \u2014 Motecraft\u00A7r. +15% Light Pool. You send out your SIGHT: park fragments of it as lanterns, traps, a wandering eye, a swarm. Exclusive stats: \u00A7emote sear\u00A7r, \u00A7elight radius\u00A7r."),
                    JLine.bul("\u00A79Shade \u2014 Shadowcraft\u00A7r. +15% Dark Pool. You send out your SELF: walking copies that stalk, draw the dark's attention, and swap places with you through walls. Exclusive stats: \u00A79shadow duration\u00A7r, \u00A79swap range\u00A7r."),
                    JLine.spacer(),
                    JLine.sec("Past Level 3"),
                    JLine.txt("The subclass binds \u00A7e[V]\u00A7r to its verb wheel — every verb it owns is a segment there, and each one can also take its own key in \u00A7oControls\u00A7r — and \u00A7e[U]\u00A7r to its ultimate. Further picks arrive at levels 5, 9, 11 and 16, and a transcendence draft at 20. Keep taking, keep wearing, keep cycling — the stat pool has no ceiling. See the dedicated \u00A7eRadiant\u00A7r and \u00A79Shade\u00A7r pages for ability rundowns and playstyle."));
            // All figures here are fixed text, including the 20% instrument affinity and the
            // levels 5, 9, 11, 16 and 20.
            case THE_DEAFENED -> entry("Levelling Up", 1,
                    JLine.sec("The Core Loop"),
                    JLine.txt("You carry three instruments you will never hear. Press \u00A75[V]\u00A7r to raise them \u2014 they replace your hotbar, 1/2/3 picks one. \u00A7eShift+tap use\u00A7r opens the composer: build a song from an opening and a chain of glyphs, save it to a slot. \u00A7eHold use\u00A7r performs \u2014 every song on the instrument is on the stand at once, and \u00A7ereleasing\u00A7r ends the song: whichever one your hands came closest to is the one that fires. \u00A7eTap use\u00A7r flashes the songbook. Your movement keys are the notes, and you STRIKE them together — W+A at once is one beat, not two. Hold \u00A7eSPACE\u00A7r as you strike for the pedal: the deeper register where the shaping chords and your subclass glyphs live. A wrong strike weakens the song, it never cancels it — and a clean rendition of the WRONG song casts that song. Your hands choose."),
                    JLine.spacer(),
                    JLine.txt("Each instrument has its own \u00A75mana bar\u00A7r, fed by the noise of the world: nearby sounds, your own mining and fighting, storms, explosions. A big song drains most of a bar. There is no other resource."),
                    JLine.spacer(),
                    JLine.sec("The Three Instruments"),
                    JLine.bul("\u00A7cBone Drum\u00A7r \u2014 the war beat. AGGRESSIVE notes play 20% harder on it."),
                    JLine.bul("\u00A7bFlesh Guitar\u00A7r \u2014 standing ground. WARDING notes play 20% harder on it."),
                    JLine.bul("\u00A7dDeath Whistle\u00A7r \u2014 the scream that lies. SLY notes play 20% harder on it."),
                    JLine.txt("Any song plays on any instrument — the affinity is why the war song belongs on the drum anyway. Which instrument holds a song is a real decision: slots are few."),
                    JLine.spacer(),
                    JLine.sec("Growing"),
                    JLine.txt("Every point of mana you drink ticks your lifetime tally and your attunement tier. Instruments themselves grow by RITUAL: a \u00A7fCarved Tuning Peg\u00A7r raises Crude \u2192 Tuned, \u00A7fResonant Marrow\u00A7r raises Tuned \u2192 Resonant — each tier adds mana, spell slots, and deeper words. Both are altar work from looted materials."),
                    JLine.spacer(),
                    JLine.sec("By Heart"),
                    JLine.txt("Play a song flawlessly enough times and you know it \u00A7dby heart\u00A7r — it joins the Ability Wheel [C] while its instrument is held, firing instantly at full potency. Recomposing a slot wipes that slot's practice. What you keep is what you've rehearsed."),
                    JLine.spacer(),
                    JLine.sec("Performances Are LOUD"),
                    JLine.txt("Every cast rings the world's ears at the place you stand. You are deaf; you will not hear what your music invited. Compose quiet songs (Sotto) when the answer would be worse than the problem."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you pick a dialect — a private vocabulary of glyphs only you can compose with. Further glyph picks arrive at levels 5, 9, and 11; a capstone at 16; transcendence at 20."),
                    JLine.spacer(),
                    JLine.bul("\u00A7cDissonant\u00A7r — the discord: delay, distortion, inversion. Signature glyph \u00A7cInvert\u00A7r flips any note into its dark twin. Passive: wrong notes cost you half."),
                    JLine.bul("\u00A7bHarmonic\u00A7r — the ensemble: resonance, repetition, togetherness. Signature glyph \u00A7bEcho\u00A7r makes the rest of a song play twice. Passive: allies near your performance raise its potency."),
                    JLine.spacer(),
                    JLine.sec("Past Level 3"),
                    JLine.txt("Compose. Practice. Upgrade the case. See the dedicated \u00A7cDissonant\u00A7r and \u00A7bHarmonic\u00A7r pages for the full glyph pools, and the \u00A7fRepertoire\u00A7r ([K] → Codex) for your own songbook."));
            // This is the only branch that mixes computed numbers into its text. Every hour figure
            // comes from scaledHours or one of the scaledAbsorption helpers, so the page follows
            // whatever those return for the base values passed in.
            case THE_NUMB -> entry("Levelling Up", 1,
                    JLine.sec("The Core Loop"),
                    JLine.txt("You can't feel anything. Your body compensates by pulling materials straight into itself. Hold [V] to absorb, then \u00A7ewear\u00A7r the material — its stats are yours while it lasts. The longer you wear it, the more your body learns from it."),
                    JLine.spacer(),
                    JLine.txt("Two clocks track your progression, and they're tied together but mean different things."),
                    JLine.spacer(),
                    JLine.sec("Two Wear-Time Tracks"),
                    JLine.bul("\u00A76Total Wear-Hours\u00A7r: sum across every material you've ever worn. Gates which TIERS you can absorb. Also linearly shrinks the \u00A7eRecovery\u00A7r timer (8 min at 0h → 0 min at " + scaledAbsorptionCapHours() + "h)."),
                    JLine.bul("\u00A7bPer-Material Wear-Hours\u00A7r: separate counter for each block. Crossing the per-tier threshold \u00A76Masters\u00A7r that block, locking in its stats as permanent bonuses on top of any active wear."),
                    JLine.spacer(),
                    JLine.sec("Tier Unlocks (by Total Wear-Hours)"),
                    JLine.bul("\u00A7a0h\u00A7r        → \u00A7fTier 0\u00A7r (Organic / Soft) — open from class pick"),
                    JLine.bul("\u00A7e" + scaledHours(5.0) + "h\u00A7r       → \u00A7fTier 1\u00A7r (Stone — stone, deepslate, sandstone)"),
                    JLine.bul("\u00A7e" + scaledHours(12.5) + "h\u00A7r       → \u00A7fTier 2\u00A7r (Mineral — coal, iron, amethyst, ice)"),
                    JLine.bul("\u00A7e" + scaledHours(25.0) + "h\u00A7r      → \u00A7fTier 3\u00A7r (Precious — gold, redstone, quartz)"),
                    JLine.bul("\u00A7e" + scaledHours(50.0) + "h\u00A7r      → \u00A7fTier 4\u00A7r (Volatile — lava, obsidian, magma)"),
                    JLine.bul("\u00A76" + scaledHours(100.0) + "h\u00A7r      → \u00A76Tier 5\u00A7r (Exotic — diamond, netherite, sculk)"),
                    JLine.bul("\u00A7b" + scaledAbsorptionCapHours() + "h\u00A7r      → \u00A7bAbsorption\u00A7r — recovery timer hits zero"),
                    JLine.spacer(),
                    JLine.sec("Per-Block Mastery Thresholds"),
                    JLine.txt("Wearing a single material for long enough Masters it. The threshold scales with the block's tier — soft blocks master fast, exotic blocks are an endgame project."),
                    JLine.bul("\u00A7fT0\u00A7r: " + scaledHours(1.25) + " hours per block"),
                    JLine.bul("\u00A7fT1\u00A7r: " + scaledHours(2.5) + " hours"),
                    JLine.bul("\u00A7fT2\u00A7r: " + scaledHours(6.25) + " hours"),
                    JLine.bul("\u00A7fT3\u00A7r: " + scaledHours(12.5) + " hours"),
                    JLine.bul("\u00A7fT4\u00A7r: " + scaledHours(25.0) + " hours"),
                    JLine.bul("\u00A7fT5\u00A7r: " + scaledHours(37.5) + " hours"),
                    JLine.spacer(),
                    JLine.txt("Once mastered, that block's stats are \u00A76permanent\u00A7r — applied even when you're wearing something else. Mastering a few materials early changes how the game feels: you have a baseline kit forever, and any worn material adds on top."),
                    JLine.spacer(),
                    JLine.sec("Recovery Cooldown (Linear)"),
                    JLine.txt("After your shell shatters or you shed it manually with \u00A7e[X]\u00A7r, your body has to settle. Recovery time shrinks as your TOTAL wear-hours grow:"),
                    JLine.bul("\u00A7c0h\u00A7r       → \u00A7c8 min\u00A7r recovery"),
                    JLine.bul("\u00A76" + scaledAbsorptionQuarterHours() + "h\u00A7r     → \u00A766 min\u00A7r recovery"),
                    JLine.bul("\u00A7e" + scaledAbsorptionHalfHours() + "h\u00A7r     → \u00A7e4 min\u00A7r recovery"),
                    JLine.bul("\u00A7a" + scaledAbsorptionCapHours() + "h\u00A7r     → \u00A7aInstant\u00A7r — no recovery"),
                    JLine.spacer(),
                    JLine.txt("This is universal. Wearing dirt for " + scaledAbsorptionCapHours() + " hours unlocks instant recovery on every block, including diamond and netherite."),
                    JLine.spacer(),
                    JLine.sec("Building Your Stat Kit"),
                    JLine.txt("Each block grants a \u00A76unique stat list\u00A7r — its size equals its tier. The full reference is in the \u00A7eMaterial Codex\u00A7r ([K] → \u00A7fCodexes\u00A7r). A few examples:"),
                    JLine.bul("\u00A77Dirt\u00A7r — \u00A7a+Max HP\u00A7r"),
                    JLine.bul("\u00A77Iron\u00A7r — \u00A7a+Armor, +Max HP, +Regen\u00A7r"),
                    JLine.bul("\u00A77Lava\u00A7r — \u00A7a+Fire Res, +Damage, +Thorns, +Damage Res, +Max HP\u00A7r"),
                    JLine.bul("\u00A77Diamond\u00A7r — \u00A7a+Armor, +Toughness, +Crit, +Damage, +Reach\u00A7r"),
                    JLine.bul("\u00A77Sculk\u00A7r — \u00A7a+Damage Res, +Lifesteal, +Reach, +Loot, +XP\u00A7r"),
                    JLine.spacer(),
                    JLine.txt("Pick blocks for the kit you want. Tank? Iron + Obsidian + Diamond. Glass cannon? Lava + Magma + Diamond. Mobility? Sand + Soul Sand + Ice. Mastering a few aligned blocks turns into a permanent build."),
                    JLine.spacer(),
                    JLine.sec("Material Durability — Your Worn Shell"),
                    JLine.txt("Your worn block has \u00A7eHP\u00A7r. Incoming damage is split \u00A7a60% to the material / 40% to you\u00A7r — the material breaks down as it eats hits, you keep feeling the 40% bleed-through. When HP reaches 0 the shell shatters and recovery starts."),
                    JLine.spacer(),
                    JLine.txt("HP scales by tier (T1 ≈ 25–40, T5 ≈ 1500). Wear soft blocks for travel/farming and stash your sturdy ones for fights — tier matters more for HP than for stat strength."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you pick a subclass. They specialize the wear-time stats in opposite directions — same per-block stat list, different routing for any stat that doesn't match the subclass identity."),
                    JLine.spacer(),
                    JLine.bul("\u00A77Monolith\u00A7r — \u00A7adefensive tank\u00A7r. Defensive / mobility / utility stats apply directly. Offensive stats from your blocks reroute to \u00A76THORNS\u00A7r (% of melee damage reflected to attackers). You become a wall that hurts what touches it."),
                    JLine.bul("\u00A7cShardborn\u00A7r — \u00A7coffensive DPS\u00A7r. Offensive / mobility / utility stats apply directly. Defensive stats reroute to \u00A76LIFESTEAL + DODGE\u00A7r 50/50, so the subclass keeps its aggressive identity but doesn't crumble. You become a blade that heals on hit and slips through hits."),
                    JLine.spacer(),
                    JLine.txt("Both subclasses also keep \u00A76Element Forging\u00A7r — bound gear that grows visually with your absorption progression. Monolith equips a 4-piece bound armor set; Shardborn carries twin bound swords. See the dedicated \u00A76Element Forging\u00A7r page for the full attribute math."),
                    JLine.spacer(),
                    JLine.sec("Past Level 3"),
                    JLine.txt("Keep wearing. There is no cap. Every mastered block stacks its stats permanently, every hour of wear adds to your tier unlocks and shrinks recovery. By " + scaledAbsorptionCapHours() + " hours total you have instant recovery and a permanent stat kit pulled from every material you've ever lived inside. See the dedicated \u00A77Monolith\u00A7r and \u00A7cShardborn\u00A7r pages for the kit-by-kit breakdowns."));
            // The leading "" turns each milestone line into a String, which bul requires, whatever
            // type scaledExp returns. Without it the + would not build text from a number.
            case THE_ANOSMIAC -> entry("Levelling Up", 1,
                    JLine.sec("Your Progression: Total Debuff Instances"),
                    JLine.txt("Each separate time a harmful effect lands on you counts as one instance — one application, not one tick. A Poison potion that runs for 30 seconds is still a single instance; getting re-poisoned ten times is ten. Your total is the sum of every effect's exposure counter and gates the class-wide unlocks below. Seek out new debuffs and keep stepping back into old ones — both feed the total."),
                    JLine.spacer(),
                    JLine.sec("Class Unlock Milestones"),
                    JLine.bul("" + scaledExp(120) + " instances:  Third Scar slot"),
                    JLine.bul("" + scaledExp(360) + " instances:  Toxic Empowerment activates — +10% damage while debuffed"),
                    JLine.bul("" + scaledExp(760) + " instances:  Fourth Scar slot"),
                    JLine.bul("" + scaledExp(1300) + " instances: Toxic Strength — damage bonus grows to +15%, +5% speed while debuffed"),
                    JLine.bul("" + scaledExp(2400) + " instances: Fifth Scar slot"),
                    JLine.bul("" + scaledExp(4000) + " instances: Toxic God — +25% damage, +10% speed, +2 max hearts while debuffed"),
                    JLine.spacer(),
                    JLine.sec("Immunity Caps Per Effect"),
                    JLine.txt("Each effect has its own counter and its own cap — common debuffs demand many exposures, rare ones few, and Scarring a debuff pulls its cap sharply into reach. Along the way to a cap, damage from that effect falls in steps: -10%, -25%, -50%, -75%, then full immunity plus empowerment. The Adaptation panel [K] shows every counter against its live goalpost."),
                    JLine.spacer(),
                    JLine.sec("Level 3 — Subclass Choice"),
                    JLine.txt("At class level 3 you choose a subclass. The two options for The Anosmiac are:"),
                    JLine.spacer(),
                    JLine.bul("Sporeweaver — the druid. Verdure (Nature's Health) is your one resource: channel spells into the ground through a soulbound focus, claim land that fights for you, imbue plain seeds for quick casts. Your venoms are the sicknesses you've mastered."),
                    JLine.bul("Miasma Walker — vial alchemist. Bottle the sicknesses you survive, brew them at The Still in the Hub (some combinations are secret reactions — you learn them by brewing them), and spend the belt: drink for strength, throw for suffering."));
            // Everything in this branch is literal: the draft levels, ability names, the
            // V/C/U/1/2/3, Z, P and backtick keys, and the ritual costs. None of it tracks the
            // draft pools or key bindings.
            case THE_SHATTERED -> entry("Levelling Up", 1,
                    JLine.sec("Your Progression: All Five Metrics"),
                    JLine.txt("The Shattered levels from all five class metrics combined: sound drawn through your instruments, light and dark absorbed, materials absorbed, debuff instances survived, and kills devoured. Every action across every sense feeds one shared level."),
                    JLine.spacer(),
                    JLine.sec("No Subclass — You Draft Instead"),
                    JLine.txt("Where every other class commits to a subclass, you \u00A76draft\u00A7r. At each draft level the Level-Up screen shows a slice of the ability pool and you keep \u00A76two\u00A7r picks. Actives bind to \u00A76V / C / U / 1 / 2 / 3\u00A7r in your loadout (\u00A76[K] → Body → Loadout\u00A7r); passives switch on at once. Breadth is your specialization."),
                    JLine.spacer(),
                    JLine.sec("Your Sight and Sound Have Their Own Keys"),
                    JLine.txt("Six keys already carry your loadout, so the two facets that are whole systems of their own get keys beside them, not shares of them."),
                    JLine.bul("\u00A76[Z] — the eyes\u00A7r. Bleed a creature, then \u00A76tap Z\u00A7r to \u00A76take\u00A7r what it saw: a clean execute is a Gouge, a helpless or unaware one begins the slow Quiet Taking. \u00A76Hold Z\u00A7r to open the eye wheel and wear what you took."),
                    JLine.bul("\u00A76[P] — the instruments\u00A7r. Raises and lowers your three. Once they are up, \u00A76[1/2/3]\u00A7r picks which one is in hand, \u00A76tap use\u00A7r peeks the songbook, \u00A76shift+tap use\u00A7r composes, and \u00A76holding use\u00A7r performs — release to let the song go."),
                    JLine.bul("\u00A76[`] — cycle your sense\u00A7r. It chooses which plate the HUD shows, and an active \u00A76empowers\u00A7r whenever the sense it belongs to is the one you are listening through. Nothing is spent; you simply cannot be in two senses at once."),
                    JLine.spacer(),
                    JLine.txt("You also feed like the Unfed: devour your kills for per-mob \u00A7dMastery\u00A7r and spend it in the \u00A76[K] Essence Codex\u00A7r — stat boosts, stolen abilities, \u00A7cGorge\u00A7r, and permanent steals. Your drafted abilities stay on \u00A76V / C / U / 1 / 2 / 3\u00A7r."),
                    JLine.spacer(),
                    JLine.sec("Draft Milestones"),
                    JLine.bul("\u00A76Level 3 — Draft 2 (Tier 1)\u00A7r: Echo Pulse, Shockwave Cone, Material Lash, Brace, Sonar Precision, Blindsight Reflex, Scavenger's Tongue."),
                    JLine.bul("\u00A76Level 5 — Draft 2 (Tier 1)\u00A7r: two more from the same pool, minus what you already took."),
                    JLine.bul("\u00A76Level 9 — Draft 2 (Tier 2)\u00A7r: Avalanche, Toxic Exhale, Siphon Strike, Harmonic Body, Essence Overdrive, Hardened Adaptation."),
                    JLine.bul("\u00A76Level 11 — Resonance Attunement\u00A7r: one passive that scales with your total combined progression — Convergent Power (damage), Sensory Shield (armor), or Adaptive Recovery (regen)."),
                    JLine.bul("\u00A76Level 13 — Draft 2 of 4 Ultimates\u00A7r: Sensory Overload, Unstoppable, Immovable, or Convergence Nova. The only class that picks its own ult — and you take two."),
                    JLine.bul("\u00A76Level 16 — Draft 2 Capstones (Tier 3)\u00A7r: Void Stare, Overloaded Nerves, Pain Conduit, or Sensory Cascade."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Convergence (Ritual Required)"),
                    JLine.txt("At level 20, you must perform the Convergence Ritual at a Ritual Altar. This requires all 5 class totems (Void, Echo, Iron, Plague, Blood), 250 Corrupted Essence, 5 Nether Stars, and 1 Dragon Egg."),
                    JLine.spacer(),
                    JLine.txt("On completion:"),
                    JLine.bul("+15% to all core stats"),
                    JLine.bul("Abyss Attunement — all enemies within 16 blocks are permanently visible as faint outlines. You feel everything around you."),
                    JLine.spacer(),
                    JLine.txt("Convergence is NOT automatic — you must gather the materials and perform the ritual."));
            // Reached for any class value not listed above. It shows a single prompt line instead
            // of a guide.
            default -> entry("Levelling Up", 1,
                    JLine.txt("Choose your Affliction Class to unlock your progression guide."));
        };
    }

    /** Adds the subclass pages for every affliction included in the player's class. */
    private void buildSubclassesSubEntries() {
        // Start from the client-cached class; a capability value other than NONE takes precedence.
        IPlayerClassData.AfflictionClass playerClass = ClientCache.afflictionClass;
        // The class is resolved again on every call, so the pages show the class as it is when
        // they are built, not when the screen was first opened.
        Minecraft mc = Minecraft.m_91087_();
        // f_91074_ is null-checked before use. When it is null the capability step is skipped and
        // the cached class from ClientCache stands unchanged.
        if (mc.f_91074_ != null) {
            // Forge's LazyOptional.resolve() gives an empty Optional when the capability is not
            // attached. In that case the cached class also stands.
            Optional<IPlayerClassData> opt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            if (opt.isPresent()) {
                IPlayerClassData.AfflictionClass capCls = opt.get().getAfflictionClass();
                // Neither null nor NONE from the capability may overwrite the cache. A capability
                // that reports nothing useful therefore falls back to ClientCache instead of
                // blanking the pages. A NONE that comes from the cache itself is not rejected
                // here.
                if (capCls != null && capCls != IPlayerClassData.AfflictionClass.NONE) {
                    playerClass = capCls;
                }
            }
        }
        // No class from either source means no subclass pages at all. This early return also
        // guarantees that ForsakenHelper is never handed null below.
        if (playerClass == null) return;

        // A shattered class gets no subclass pages, even if some of the has* checks below would be
        // true for it. This check must stay ahead of the flag reads for that to hold.
        if (ForsakenHelper.isShattered(playerClass)) return;

        // The five flags are independent, and each one gates its pages in its own if. A class that
        // carries several afflictions gets every matching set of pages. The sets are appended in a
        // fixed order: Blinded, Deafened, Anosmiac, Numb, Unfed. For example, a class where only
        // hasBlinded and hasNumb are true yields five entries, in this order: Radiant, Shade,
        // Monolith, Shardborn, Element Forging.
        boolean hasBlinded    = ForsakenHelper.hasBlinded(playerClass);
        boolean hasDeafened   = ForsakenHelper.hasDeafened(playerClass);
        boolean hasAnosmiac   = ForsakenHelper.hasAnosmiac(playerClass);
        boolean hasNumb       = ForsakenHelper.hasNumb(playerClass);
        boolean hasUnfed      = ForsakenHelper.hasUnfed(playerClass);

        // Blinded has two subclass pages, Radiant and then Shade. Both pass 11 as the second
        // argument to entry(), and every page of one affliction shares the same number: 11
        // Blinded, 12 Deafened, 13 Anosmiac, 14 Numb, 15 Unfed. The page text is fixed. The §
        // pairs are Minecraft formatting codes, and each highlighted span is closed with §r so its
        // color does not run into the rest of the line. The figures written in these strings are
        // display text only; nothing in this method reads them.
        if (hasBlinded) {
            compendiumEntries.add(entry(
                    "Subclass: Radiant", 11,
                    JLine.sec("§eRadiant — Motecraft"),
                    JLine.txt("You send out your SIGHT. Motes are fragments of it, parked in the world as light — each one a pocket of cleared, gold-lit air in your mist, and each one carves §e18%§r off your own sight while it flies (never below 40%). The swarm leaves you near-blind; that trade is the class. +15% to every Light Pool gain."),
                    JLine.spacer(),
                    JLine.sec("Controls"),
                    JLine.key("[V]", "§eThe verb wheel§r — every Motecraft verb is its own segment: Lantern, Pop, Pop All, Mote Trap, Send Eye, Steer Eye, Locust Swarm, Follow the Light. Point at one and click to fire it; [V] or Esc closes. Nothing hides behind a sneak or a hold — the send and steer forms of the eye are two separate segments, not one key with a modifier."),
                    JLine.key("§eKeys§r", "Every verb above also takes its own dedicated key in §oControls → Sensory Abyss: Blinded§r — all unbound by default. Bind the two or three you use constantly and keep the wheel for the rest."),
                    JLine.key("[U]", "§eThe False Sun§r — plant a colossal mote 14 blocks overhead. It does NOT follow: 20s of a lit region (24-block reach) where every hostile burns, glows, and reads as a victim. 240s base cooldown."),
                    JLine.spacer(),
                    JLine.sec("The Verbs"),
                    JLine.bul("§eLantern§r — throw a mote to the aimed point (24 blocks, 3s cooldown, 3 motes out at once). A steady lit pocket, readable through walls."),
                    JLine.bul("§ePop§r — detonate the mote nearest your crosshair: 3♥ sear + ignite in a 4-block burst. Damage only — your light never breaks a block."),
                    JLine.bul("§ePop All§r — every mote goes off at once and your whole sight comes home."),
                    JLine.bul("§eMote Trap§r — a dormant mote on the floor, costing nothing until sprung: first hostile within 2.5 blocks takes a 4♥ flash-sear and the trap ignites into a full lantern."),
                    JLine.bul("§eSend Eye§r — the wandering eye flies your look bearing out to 64 blocks, then parks and keeps feeding. Your hands stay free."),
                    JLine.bul("§eSteer Eye§r — leave your body and FLY as the eye, out to 128 blocks. Your body waits, rooted; [V] returns you and the eye stays parked where you left it. Either way it feeds your sight around itself — creatures near it read through walls, WIDE in lit spaces, near-blind in the dark: carry the light with you. Mobs investigate it and can swat it — three swats and you snap back, stung."),
                    JLine.bul("§eLocust Swarm§r — shatter your sight into 8 seeking motes that harry, sear 1♥ + ignite, and paint every victim they touch readable. Your bubble drops to the floor while they fly (~8s). 30s cooldown."),
                    JLine.bul("§eFollow the Light§r — teleport to the mote nearest your crosshair, spending it as the landing. §eReach: 128 blocks§r. Look first, leap second. 12s cooldown."),
                    JLine.spacer(),
                    JLine.sec("Reach"),
                    JLine.txt("Light travels, so you do. A lantern throws §e24§r, the eye flies §e64§r sent and §e128§r steered, and §eFollow the Light§r pulls your body to any mote within §e128 blocks§r — the longest leash any Blinded has. It is also the whole of it: park light beyond 128 and it stays parked, because you can only follow what your sight still reaches. §9The Shade's Swap covers half that distance — and does far more when it lands.§r"),
                    JLine.spacer(),
                    JLine.sec("The Execute Tie"),
                    JLine.txt("Any victim that dies within 6 blocks of one of your motes gives the sight back: that mote's sight cost is waived for 15s. Fight inside your own constellation."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§eKindled Pockets§r — motes last twice as long, pockets reach +25%."),
                    JLine.bul("§eCheap Light§r — each mote carves 10% instead of 18%."),
                    JLine.bul("§eStinging Glass§r — pops sear +50% and leave a 3s ember patch."),
                    JLine.spacer(),
                    JLine.sec("Level 11 — Spec Path"),
                    JLine.bul("§eThe Fifth Fragment§r — +1 mote cap (3 → 4)."),
                    JLine.bul("§eBright Tints§r — the worn eye's tint on your motes works twice as hard."),
                    JLine.bul("§eLong Throw§r — 48-block throws; Follow the Light keeps its mote instead of spending it (20s cooldown)."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Mastery"),
                    JLine.bul("§eSolar Ledger§r — kills under your light add +8s to every mote and reset the throw."),
                    JLine.bul("§eTwin Filament§r — the Wandering Eye drops a breadcrumb lantern every 8 blocks."),
                    JLine.bul("§eLocust Queen§r — swarm cooldown halved, locusts sear twice as hard."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence (draft)"),
                    JLine.bul("§eDaybreak Doctrine§r — motes never expire, +2 cap, half bubble cost. A standing constellation."),
                    JLine.bul("§eThe Second Sun§r — the False Sun hangs twice as long and every kill beneath feeds it +5s."),
                    JLine.bul("§eGlasswright's Brand§r — every sear brands its victim: +15% damage taken from everyone, 8s."),
                    JLine.spacer(),
                    JLine.sec("The Worn Eye Tints Your Light"),
                    JLine.txt("Whatever eye you wear when a mote deploys stamps it: §eblaze§r pops ignite longer · §ecreeper§r traps burst bigger · §eskeleton§r throws fly half again as far · §evillager§r pops brand · §ebee§r pops leave a mend-glow · §ecat§r pockets deepen in darkness. A loadout decision, not a species unlock."),
                    JLine.spacer(),
                    JLine.sec("In the Pale"),
                    JLine.txt("Your mist grounds warmer — a bone-warm dusk — and every mote holds a pocket of cleared, gold-tinted air open in it, readable through walls. Light is your range, your fuel and your map. Your motes ARE your lanterns."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("An engineer of sight. You spend blindness now to own the room later: seed lanterns, lay traps at the chokepoints, scout with the eye, and when the room is full — pop everything and let the light bite. The Gouge works wherever your light reaches.")
            ));
        }

        // This is a second block on the same flag rather than a merged one. As a result, Shade
        // always lands directly after Radiant in the list.
        if (hasBlinded) {
            compendiumEntries.add(entry(
                    "Subclass: Shade", 11,
                    JLine.sec("§9Shade — Shadowcraft"),
                    JLine.txt("You send out your SELF. Shadows are walking copies of you — real bodies the dark can't tell from yours. They stalk, they draw the room's attention, they die honestly, and light SMOLDERS them (light 12+): about 15 seconds of it burns a shadow away — watch the smoke thicken — and darkness lets the smolder settle back. +15% to every Dark Pool gain."),
                    JLine.spacer(),
                    JLine.sec("Unseen in Dark (Level 3)"),
                    JLine.txt("Mobs trying to notice you in darkness simply... fail — 90% of acquisitions roll off at pitch black, fading to nothing by light 12. Anything you attacked keeps hunting the real you. And when a mob DOES find you in the dark with a shadow standing nearer, it gets handed the shadow instead. That is the shell game."),
                    JLine.spacer(),
                    JLine.sec("Controls"),
                    JLine.key("[V]", "§9The verb wheel§r — every Shadowcraft verb is its own segment: Cast Shadow, Swap, Dissolve All, Lurker, Sentinel, Send Self, Steer Self. Point at one and click to fire it; [V] or Esc closes. Nothing hides behind a sneak or a hold — the send and steer forms of the Sent One are two separate segments, not one key with a modifier."),
                    JLine.key("§9Keys§r", "Every verb above also takes its own dedicated key in §oControls → Sensory Abyss: Blinded§r — all unbound by default. Bind the two or three you use constantly and keep the wheel for the rest."),
                    JLine.key("[U]", "§9Murder of Shadows§r — every shadow splits into a flood (up to 9), swaps are free for 15s, and every hostile nearby re-rolls its target onto a random you. Needs at least one shadow out. 240s base cooldown."),
                    JLine.spacer(),
                    JLine.sec("The Verbs"),
                    JLine.bul("§9Cast Shadow§r — fling a self to the aimed point (16 blocks, 5s cooldown, 3 out at once, 90s life). It stalks the nearest hostile, stops at arm's reach, and just stands there facing it."),
                    JLine.bul("§9Swap§r — trade places with the shadow you face, THROUGH WALLS, within §964 blocks§r — and a shadow appears where you stood. Positions conserve: three-card monte with bodies. 2s cooldown."),
                    JLine.bul("§9Dissolve All§r — every shadow folds back into you at once."),
                    JLine.bul("§9Lurker§r — a crouched, hidden self that never draws aggro: the first enemy within reach gets GRABBED (hard root, 3s), and the lurker is spent. Your ambush snare and a free execute window."),
                    JLine.bul("§9Sentinel§r — a parked self standing watch: never walks, lives 3× longer, keeps creatures readable at double radius from its post. Your tripwire for a corridor."),
                    JLine.bul("§9Send Self§r — a self walks your look bearing out to 48 blocks and takes post there. Your hands stay free."),
                    JLine.bul("§9Steer Self§r — leave your body and BECOME the shadow, out to 128 blocks. Your body waits, rooted; [V] returns you and the shadow takes post as a Sentinel where you left it — which is how you plant a self worth swapping to. No shadow out? One steps out of you on the spot and is the one sent. While sent, connected darkness around it is transparent to your sight — it reads WIDE in the dark and nearly blind in lit rooms. The dark's answer to the Wandering Eye."),
                    JLine.spacer(),
                    JLine.sec("Reach"),
                    JLine.txt("Dark doesn't travel — it walks. A cast lands §916§r out, a Sent self walks §948§r and takes post, steering one carries it to §9128§r, and §9Swap§r trades places with any shadow within §964 blocks§r, through walls. That is half the Radiant's leap, on purpose: a mote is a place, but a shadow is a §9body§r — it stalks, it soaks the room's attention, it swings when you swing, and the swap leaves one of you standing where you were. §eThey reach twice as far; you do twice as much when you arrive.§r"),
                    JLine.spacer(),
                    JLine.sec("Every Shadow's Hands Are Yours"),
                    JLine.bul("§9Echoed Strike§r — your melee repeats from every shadow at 40% against whatever stands near it. Fight in four places by POSITIONING, not by pressing."),
                    JLine.bul("§9The Gouge reaches through them§r — a valid victim near ANY shadow can be executed from wherever you stand."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§9Patient Dark§r — shadows last 3 minutes; parked ones never expire while you stay close."),
                    JLine.bul("§9Deep Unseen§r — the stealth roll holds up to light 14."),
                    JLine.bul("§9Braided Selves§r — Swap reaches 96 blocks and grants 1s Resistance II."),
                    JLine.spacer(),
                    JLine.sec("Level 11 — Spec Path"),
                    JLine.bul("§9The Fourth Self§r — +1 shadow cap (3 → 4)."),
                    JLine.bul("§9Heavier Echo§r — Echoed Strike repeats at 65%."),
                    JLine.bul("§9Longer Errand§r — The Sent One walks 30s."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Mastery"),
                    JLine.bul("§9Vengeful Dark§r — whatever kills a shadow is marked: +25% damage from you, and Swap resets."),
                    JLine.bul("§9The Crowd§r — the Murder lasts 50% longer and your shadows swing on their own during it."),
                    JLine.bul("§9One of Many§r — at full shadows, Unseen works in ANY light; mobs that lose you find a shadow."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence (draft)"),
                    JLine.bul("§9Legion of One§r — +2 shadow cap and every cast throws a flanking twin."),
                    JLine.bul("§9Midnight Understudy§r — light no longer burns shadows; it drains their clock 3× instead."),
                    JLine.bul("§9The Hands Remember§r — a landed Gouge echoes: every shadow executes ITS nearest valid victim."),
                    JLine.spacer(),
                    JLine.sec("The Worn Eye Tints Your Selves"),
                    JLine.txt("The eye you wear when a shadow steps out stamps it: §9spider§r shadows snare on contact · §9cat§r shadows move at your speed · §9creeper§r shadows burst when destroyed · §9enderman§r stretches cast and swap range · §9wolf§r hardens the Echoed Strike · §9squid§r inks whatever strikes them · §9wither skeleton§r strikes wither."),
                    JLine.spacer(),
                    JLine.sec("In the Pale"),
                    JLine.txt("Your mist grounds cooler — a moon-slate dusk — and every shadow keeps the air around itself clear. Your shadows always feed their own position — you know where your selves stand regardless of walls."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("A duelist of positions. Cast ahead of the fight, let the dark mistake them for you, swap the moment a blade commits, and finish through whichever pair of hands is closest. Never be where the room last saw you.")
            ));
        }

        // Deafened has two pages, Dissonant and then Harmonic, both passing 12. All lines are
        // literals, so the page does not change with the player's progress.
        if (hasDeafened) {
            compendiumEntries.add(entry(
                    "Subclass: Dissonant", 12,
                    JLine.sec("§cDissonant — The Discord"),
                    JLine.txt("Wrong sound is your medium: delay, distortion, inversion. The Harmonic makes a song agree with itself — you make it argue. Your subclass is a VOCABULARY, not a kit: glyphs only you can compose with, struck on the §bpedal§r — SPACE held under the beat. They are harder strikes than the base shelf, and they are worth it."),
                    JLine.spacer(),
                    JLine.sec("Signature — Invert (Level 3)"),
                    JLine.txt("A chord that flips the NEXT note into its dark twin. Every base note has one, and the composer shows you the flip before you commit:"),
                    JLine.bul("§cMend → Blight§r — the heal becomes necrosis that ignores absorption."),
                    JLine.bul("§cLeap → Slam§r — the launch becomes a downward strike."),
                    JLine.bul("§cReveal → Shroud§r — the glow becomes blindness."),
                    JLine.bul("§cHarm → Siphon§r — the hit drinks half its damage back."),
                    JLine.bul("§cDin → Still§r — the noise zone becomes dead silence; mobs inside hear NOTHING."),
                    JLine.txt("…and the rest. One glyph doubles your entire songbook."),
                    JLine.spacer(),
                    JLine.sec("Passive — Sour Notes"),
                    JLine.txt("Wrong notes cost you HALF what they cost anyone else. Your casts degrade slower under pressure — the discord forgives, because wrong sound is still your sound."),
                    JLine.spacer(),
                    JLine.sec("The Pool — glyph picks at Levels 5 / 9 / 11"),
                    JLine.txt("Each pick offers three glyphs you don't own; you keep one, permanently. Two Dissonants end up speaking different dialects."),
                    JLine.bul("§cSyncopation§r (chord) — the rest of the song waits two seconds on the off-beat, then lands 30% harder."),
                    JLine.bul("§cOverdrive§r (chord) — what follows plays 60% harder; the feedback chews your armor's durability."),
                    JLine.bul("§cFrequency Shift§r (chord) — what follows picks up a random elemental rider each time it plays: fire, frost, or shock."),
                    JLine.bul("§cTritone§r (note) — the devil's interval. Mobs flee it."),
                    JLine.bul("§cDiscord§r (note) — confusion. Drop it mid-pack and watch them turn on each other."),
                    JLine.bul("§cWail§r (note) — an armor-shred window; stacks with Break's shred."),
                    JLine.bul("§cFeedback§r (note) — a thorns window; attackers take a cut of their own damage back."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Capstone (choose 1)"),
                    JLine.bul("§cKilling Note§r — your songs can crit: 20% chance to land at double potency."),
                    JLine.bul("§cPerfect Discord§r — flawless performances play 30% harder. The flip side of Sour Notes."),
                    JLine.bul("§cVicious Refrain§r — enemies under any of your debuff windows take 20% more damage from EVERYTHING."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§cCacophony§r — your wrong notes LASH OUT: every miss in a completed song bursts raw noise into the enemies around you."),
                    JLine.bul("§cDanse Macabre§r — performing no longer roots you. The note keys are the movement keys; every note you strike is also a step."),
                    JLine.bul("§cRuinous Inversion§r — inverted notes play 75% harder. The dark twin is the stronger twin."),
                    JLine.spacer(),
                    JLine.sec("Combos the discord teaches"),
                    JLine.bul("Self + Syncopation + Leap: press the song, walk INTO the crowd, THEN the launch fires — from wherever you're standing."),
                    JLine.bul("Touch + Invert + Mend: healing hands that rot. Blight ignores absorption entirely."),
                    JLine.bul("Projectile + Overdrive + Harm: the nuke you pay for in gear."),
                    JLine.bul("Wave + Tritone: a cone of dread to open a corridor when the hallway's lost."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("You compose traps in time. Everything you write asks the enemy to be somewhere in two seconds, then punishes the answer. You are the Deafened's damage dialect — but the damage is always a trick first.")
            ));
        }

        // This block runs on the same flag as the Dissonant block. Harmonic therefore always
        // follows Dissonant.
        if (hasDeafened) {
            compendiumEntries.add(entry(
                    "Subclass: Harmonic", 12,
                    JLine.sec("§bHarmonic — The Ensemble"),
                    JLine.txt("Resonance, repetition, togetherness. Your songs refuse to happen only once, or only to one person. Like the Dissonant, your subclass is a VOCABULARY: glyphs only you can compose with, struck on the §bpedal§r — SPACE held under the beat — welcome in any song on any instrument."),
                    JLine.spacer(),
                    JLine.sec("Signature — Echo (Level 3)"),
                    JLine.txt("A chord: everything after it plays now AND again a beat later, softer. The echo re-aims itself from wherever you stand when it fires — Touch + Echo + Break mines the block you're looking at, then the one behind it, because by then you're looking at the hole."),
                    JLine.spacer(),
                    JLine.sec("Passive — Duet"),
                    JLine.txt("An ally standing near you during a Performance raises the cast's potency. The ensemble's first rule: you sound better together."),
                    JLine.spacer(),
                    JLine.sec("The Pool — glyph picks at Levels 5 / 9 / 11"),
                    JLine.txt("Each pick offers three glyphs you don't own; you keep one, permanently. Two Harmonics end up singing different parts."),
                    JLine.bul("§bInterval§r (chord) — the delivery splits into two beams, a musical third apart, each softer. Two enemies, one song."),
                    JLine.bul("§bRound§r (chord) — ally-facing notes also sing to allies near the target: a canon."),
                    JLine.bul("§bFermata§r (chord) — the held note: durations tripled, at a steeper cost."),
                    JLine.bul("§bResonate§r (note) — a linking status. When one linked soul receives your song, every other linked soul receives a copy."),
                    JLine.bul("§bDampen§r (note) — lowers the target's amplitude: weaker blows, muffled explosions, halved hearing."),
                    JLine.bul("§bChorale§r (note) — the war hymn: an ally damage buff you can put on an arrow of sound."),
                    JLine.bul("§bLullaby§r (note) — drowse: an area of slow and weakness."),
                    JLine.spacer(),
                    JLine.sec("Level 16 — Capstone (choose 1)"),
                    JLine.bul("§bVirtuoso§r — your supporting notes (Mend, Ward, Haste, Hush, Chorale) play 50% stronger."),
                    JLine.bul("§bEnsemble§r — Duet stacks: every nearby ally adds +15% potency, up to three. The bigger the band, the bigger the sound."),
                    JLine.bul("§bReprise§r — every song returns a quarter of its mana cost as healing, split among nearby allies."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§bGrand Finale§r — every 5th song you complete plays itself again a beat later: an encore at full potency, free, aimed wherever you're looking."),
                    JLine.bul("§bPerfect Pitch§r — flawless performances count DOUBLE toward By Heart, and wheel-fired songs cost 30% less mana."),
                    JLine.bul("§bSustain§r — every duration your songs write plays twice as long. A held pedal under everything you compose."),
                    JLine.spacer(),
                    JLine.sec("Combos the ensemble teaches"),
                    JLine.bul("Touch + Resonate on three allies, then one self-heal — and the whole party mends at once."),
                    JLine.bul("Ground + Dampen: a zone where creepers fizzle and wardens can't hear you."),
                    JLine.bul("Ground + Fermata + Refrain: a decoy that holds a corner for half a minute while everyone slips past."),
                    JLine.bul("Projectile + Chorale: dart your duelist mid-fight. The hymn travels."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("You conduct. Link the party before the doors open, keep the healing songs quiet and the war hymns loud, and let Echo make every good idea happen twice. Nothing you compose is only for you.")
            ));
        }

        // Anosmiac has two pages, both passing 13. Sporeweaver is fully static. Miasma Walker,
        // which follows, is the only page in this method with content that depends on runtime
        // state.
        if (hasAnosmiac) {
            compendiumEntries.add(entry(
                    "Subclass: Sporeweaver", 13,
                    JLine.sec("§2Sporeweaver — The Druid"),
                    JLine.txt("Not fireballs — the land itself. You claim ground, pour spells into it, and it answers on your behalf. The loop is claim, channel, harvest."),
                    JLine.spacer(),
                    JLine.sec("Verdure — Nature's Health"),
                    JLine.txt("Your only cast resource, the green well on your HUD. It regrows on its own, and it draws from nature: §a×2 on your own claimed ground§r, faster on any living ground, §7halved on stone and in caves§r. Only the focus channel and the ultimate spend it — nothing else does."),
                    JLine.spacer(),
                    JLine.sec("The Druidic Focus"),
                    JLine.txt("A soulbound rod with §e10 spell slots§r — your spells stay yours instead of being re-crafted. Press §e[V]§r to open the §eFocus Wheel§r: slot 0 draws the focus, 1–10 select a stored spell."),
                    JLine.bul("§aHold LMB§r on the land — a deliberate §e~15s channel§r (cast bar, gathering motes) that lays the selected spell over its Range as §epersistent infused ground§r. Release early to cancel, free."),
                    JLine.bul("§aRMB§r — drain an infusion back out of the ground."),
                    JLine.bul("Infusing your §eown claimed ground§r costs ×0.6 Verdure and lands ×1.25 power — the territory layer and the precise layer feed each other."),
                    JLine.spacer(),
                    JLine.sec("The Four Behaviors"),
                    JLine.bul("§aSnare§r — roots and slows whatever steps on it. Control."),
                    JLine.bul("§aBurst§r — high damage + your strongest venom. The killing block."),
                    JLine.bul("§aStinkhorn§r — a persistent cloud that pulses sickness on everything hostile inside it, thinning as it works."),
                    JLine.bul("§aGrowth§r — Verdant Infusion, focus-only: the ground coaxes the plant on it forward, pulse after pulse. The garden that farms itself."),
                    JLine.spacer(),
                    JLine.sec("Spell-Seeds — the quick cast"),
                    JLine.txt("At the Garden, §eImbue a held seed§r binds your current spell onto ONE plain seed — free, no Verdure, the seed is the cost. Right-click it for an §einstant§r cast at the crosshair block (18 blocks), §etemporary§r (~30s). §eThe seed's own rarity sets the power§r: wheat is a whisper; a spore blossom or wither rose nearly matches the focus. Seeds still cast when the land is drained dry."),
                    JLine.spacer(),
                    JLine.sec("The Garden — Hub [K] → Class"),
                    JLine.txt("Four columns: §aSpell | Venom | Range | Focus§r. Free to reconfigure, any time. Venom is any sickness you've MASTERED (nothing mastered yet → a weak generic blight, so the kit never bricks). Range is a concentration dial at fixed cost — §econcentrated§r (1 block, ×2.5 power) out to §ewide§r (7×7, ×0.3). The bench shows the exact numbers before you commit."),
                    JLine.spacer(),
                    JLine.sec("Land Infusion — the territory layer"),
                    JLine.txt("Ability Wheel [C] → §aInfuse§r: stand still and channel §e15s§r on or beside §eliving matter§r — soil, wood, leaves, flowers, ferns, anything that grows (stone, sand and everything built refuse the rite). §aFree§r; the rite needs §e2 minutes§r to settle between claims. Claims a radius-6 patch that §epersists across sessions§r."),
                    JLine.bul("Hostiles crossing your ground are slowed and take your venom, harder at higher tier."),
                    JLine.bul("Re-channel on your own patch to deepen it to T2, then T3 — same rite, same cooldown, no cost."),
                    JLine.bul("§aReclaim§r (wheel) — 2s channel on your patch dissolves the claim."),
                    JLine.bul("§eNo cap on claims§r — the land holds as much of you as you take the time to consecrate. The channel and the cooldown are the only pacing."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[V]", "§aOpen the Focus Wheel§r — slot 0 draws the focus, 1–10 select a stored spell."),
                    JLine.key("[U]", "§aThe Land Answers§r — pour whatever Nature's Health you have left into a huge ~21×21 infusion of your selected spell. Range never scales; POWER scales with the Verdure poured (a full bar makes it monstrous). Each block triggers on its own — a minefield, not one nuke. 240s base CD, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§aRich Soil§r — ground grows plants faster + heals a tier sooner; §2Nature's Health regenerates 50% faster and Verdant Infusion grows faster§r."),
                    JLine.bul("§aNettle Edges§r — hostiles entering your claimed ground take a 2♥ spike; §2your focus/seed infusions also spike on trigger§r."),
                    JLine.bul("§aDeep Taproots§r — patches 25% wider; §2+30 Nature's Health max§r."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§aTrapper§r — patch cooldown sooner; §2thrown spell-seeds cast 35% stronger and last twice as long§r."),
                    JLine.bul("§aLandkeeper§r — patch rite faster/steadier; §2the focus hold-channel is 30% shorter and claimed-ground synergy is deeper§r."),
                    JLine.bul("§aSporetender§r — carried venom +1 amplifier everywhere (patches, focus, seeds)."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§aBaited Ground§r — hostiles drift to patch center; §2your infused blocks trigger from a wider footprint§r."),
                    JLine.bul("§aSecond Bloom§r — §2every infusion (focus, seed, ult) survives one extra trigger§r."),
                    JLine.bul("§aOld Growth§r — aged patches act a tier higher; §2seed-cast infusions on claimed ground never fade§r."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§aVerdant Dominion§r — patches creep to +50% radius; §2Nature's Health regenerates fast anywhere (no cave penalty) + 20 max§r."),
                    JLine.bul("§aWalking Garden§r — a small living patch follows you; §2Nature's Health regenerates at full rate wherever you stand§r."),
                    JLine.bul("§aThe Land Remembers§r — deaths on your patches fertilize them; §2hostiles that die on your infused ground refund Nature's Health§r."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Pick §ewhere§r the fight happens, not how hard you swing. Consecrate the mushroom cave before you pull the horde. A fight on ground you prepared is a different fight — you reap what you sowed. Literally.")
            ));
        }

        // Miasma Walker is built as a list, not passed straight to entry() as varargs, because a
        // section of discovered reactions is appended after the fixed text.
        if (hasAnosmiac) {
            // The List.of contents are copied into an ArrayList because the List.of result cannot
            // be modified, and the add() calls below would fail on it.
            List<JLine> mwLines = new ArrayList<>(List.of(
                    JLine.sec("§2Miasma Walker — Vial Alchemist"),
                    JLine.txt("Your inventory is a chemistry set. Brew what you've survived, throw your junk into the pot, and walk into fights with a belt full of answers you designed yourself. The loop is get hurt, bottle it, experiment, spend."),
                    JLine.spacer(),
                    JLine.sec("Vials — the throttle"),
                    JLine.txt("You start with 10 §2Empty Vials§r; a fresh one condenses every 5 minutes on its own, and you can craft more from §ea glass bottle and a spider eye§r. An ordinary bottle won't hold a sickness — only the vial. No cap — but vials take real inventory space, full or empty. Stockpiling for an expedition is legitimate; it just costs you room and patience."),
                    JLine.spacer(),
                    JLine.sec("Bottle — capture a sickness"),
                    JLine.txt("Ability Wheel [C] → §2Bottle§r consumes an empty vial and captures a debuff as a raw mix. Anything currently in your blood can be bottled while it's live; MASTERED sicknesses bottle on demand, any time. Potency snapshots your Scar adaptation at capture. §eshift+V§r cycles the bottle target."),
                    JLine.spacer(),
                    JLine.sec("The Still — transmutation"),
                    JLine.txt("Abyss Hub §e[K] → Class → The Still§r. One brew takes §eone empty vial§r, §etwo sicknesses you've personally been affected by§r, and — if you choose to combine — §eup to two ground blocks§r. Brews run §e30s in the background§r while you fight; the finished vial lands on your belt."),
                    JLine.bul("Any §eblock§r can be ground into the pot. Most do small things."),
                    JLine.bul("Some sickness pairings — some over the right block — unlock §dsecret, named reactions§r that aren't written down anywhere. Nothing will tell you which — §eyou only learn what a brew does after you craft it§r."),
                    JLine.bul("Every reaction you discover is recorded §ebelow, permanently§r. You only have to find each one once."),
                    JLine.spacer(),
                    JLine.sec("The Belt"),
                    JLine.txt("Your second inventory, for vials only — press §e[B]§r to open it. Six loops (nine with Deep Cellar), shown on your HUD. Stow and take back vials freely; right-click a loop to ready it. The wheel's §2Drink§r and §2Throw§r spend the readied vial."),
                    JLine.bul("§2Drink§r (25s CD) — the sickness becomes strength: you gain its Active-Buff pair at mix potency, plus a short §eself-dose§r of the debuff itself that feeds your Scar saturation. The empty vial survives."),
                    JLine.bul("§2Throw§r (8s CD) — splash at the crosshair (18 blocks): the sickness lands on everything hostile, catalyst payloads detonate. The glass does not survive."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[B]", "§2Open the Vial Belt§r — your second inventory, vials only."),
                    JLine.key("[V]", "§2Cycle belt selection§r; §eshift+V§r cycles the bottle target."),
                    JLine.key("[U]", "§2Catastrophic Reaction§r — hurl the ENTIRE belt as one cocktail: every filled slot detonates in a single stacked splash; radius and potency scale with vials spent. 240s base CD, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§2Iron Gut§r — Drink cooldown 25s → 16s."),
                    JLine.bul("§2Long Ferment§r — mixes older than 5 minutes gain +25% potency."),
                    JLine.bul("§2Splash Chemist§r — thrown vials splash 50% wider."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§2Deep Cellar§r — belt 6 → 9 slots; vials condense every 3.5 minutes."),
                    JLine.bul("§2Twin Still§r — two parallel brews, each in 15s."),
                    JLine.bul("§2Acrid Coating§r — throws leave a 4s lingering puddle."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§2Emetic Alchemy§r — drinking also purges one active debuff, rebottling it if you carry a spare empty."),
                    JLine.bul("§2Chain Reaction§r — kills shortly after a splash re-splash at 50% at the corpse."),
                    JLine.bul("§2Tolerant Veins§r — the drink self-dose bites harder, feeding Scars faster."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§2Bottomless Belt§r — identical mixes stack 4 deep per belt slot."),
                    JLine.bul("§2Philosopher's Sludge§r — secret reactions brew at ×2 potency; third catalyst slot."),
                    JLine.bul("§2Living Still§r — your last recipe re-brews itself hands-free when you have the vial and catalysts."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("A preparation class, through and through. If you chug and chuck everything you own in the first fight of the day, you'll spend the second one empty. Two Walkers a month into the same world should carry completely different belts.")
            ));

            // The discovered-reactions section always goes last, after Playstyle. It reflects
            // ClientCache.miasmaReactions as it is at build time, so reactions found later only
            // appear once the pages are built again.
            mwLines.add(JLine.spacer());
            mwLines.add(JLine.sec("§dDiscovered Reactions"));
            // An empty cache gets a single italic placeholder line instead of an empty section
            // under the heading.
            if (ClientCache.miasmaReactions.isEmpty()) {
                mwLines.add(JLine.txt("§oThe page is blank. The still keeps its secrets until you find them.§r"));
            } else {
                for (String id : ClientCache.miasmaReactions) {
                    MixReactions.Reaction reaction = MixReactions.byId(id);
                    // An id with no matching reaction is skipped and produces no line. If every
                    // cached id is unknown, the heading stands with no lines and without the
                    // placeholder, because the placeholder is only added when the cache itself is
                    // empty.
                    if (reaction == null) continue;
                    // Only the reaction's name is colored; §r resets the color before the
                    // description, so journalLine() text prints in the plain body color.
                    mwLines.add(JLine.bul("§d" + reaction.displayName() + "§r — " + reaction.journalLine()));
                }
            }

            // The zero-length array tells toArray the element type. Passing the array where
            // entry() takes its lines keeps the same call shape as the literal pages.
            compendiumEntries.add(entry(
                    "Subclass: Miasma Walker", 13, mwLines.toArray(new JLine[0])
            ));
        }

        // Numb has three pages, all passing 14: Monolith, Shardborn, and then Element Forging, in
        // that order.
        if (hasNumb) {
            compendiumEntries.add(entry(
                    "Subclass: Monolith", 14,
                    JLine.sec("§7Monolith — Defensive Tank"),
                    JLine.txt("You become the material. Earth, Frost, and Void elements gain bonus amplifier; your kit trades mobility for walls of HP and reduction."),
                    JLine.spacer(),
                    JLine.sec("Key Routing Note"),
                    JLine.txt("§eV is absorb-only for the Numb§r — hold to channel a material. Your subclass primary lives on §f[1]§r instead."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[1]", "§7Fortify§r — root in place, harden with absorbed material. DR scales with tier (25% T0 → 50% T5). 6s base + adaptation bonus. Element-specific side effects (Earth: knockback immune, Metal: thorns, Fire: 1♥/s aura, Frost: Slow II aura, Crystal: -25% projectile, Organic: Regen I, Void: knockback + projectile immune). 20s CD."),
                    JLine.key("[C]", "§7Encrust§r — spit your material into a 3×2 physical barrier. HP scales by tier (20 at T0, 160 at T5). Lasts 12s. Blocks movement and projectiles. Requires a worn material. 35s CD."),
                    JLine.key("[U]", "§7Petrify§r — become living stone for 15s: 60% damage reduction, knockback immune, 15% slower, 3-block 1♥/s aura. 120s CD."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§7Thick Skin§r — worn material max HP §a+25%§r at every adaptation stage (a tougher, longer-lasting shell)."),
                    JLine.bul("§7Living Armor§r — +flat armor equal to tier+1 (T5 = +6 armor)."),
                    JLine.bul("§7Mending Absorption§r — absorptions heal 1.5♥ and cleanse Poison/Wither."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§7Ironclad§r — Fortify DR +10% (35% base). 3s lingering Resistance I after."),
                    JLine.bul("§7Bulwark Aura§r — while Fortifying, allies in 6 blocks get 15% DR and half your element secondary."),
                    JLine.bul("§7Hardened Core§r — below 25% HP auto-cast mini Fortify (half strength, 3s) once per 60s."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§7Colossus§r — Petrify doubles max HP. Excess converts to Absorption (up to 6 hearts)."),
                    JLine.bul("§7Fortress§r — Encrust HP doubled. On break: 4-block explosion, tier-scaled damage + element debuff."),
                    JLine.bul("§7Eternal Shell§r — Fortify has no cooldown; each use spends §a15%§r of your material's max HP. Spend the shell to nothing and it shatters."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§7Bedrock Body§r — while you stand still for 2 seconds, your worn material regenerates 1% of its max HP per second. Element side-effects (knockback immunity, slow aura, etc.) are always on while wearing material."),
                    JLine.bul("§7Eternal Bulwark§r — Fortify becomes a toggle (no duration). +50% DR while active. You cannot be moved by knockback, push, or fluid current. Cannot walk while Fortified."),
                    JLine.bul("§7Mountain Heart§r — while any material buff is active, all incoming damage is capped at 6♥ per hit. Petrify cooldown −60s."),
                    JLine.spacer(),
                    JLine.sec("Element Forging"),
                    JLine.txt("Your wear-time forges a §f4-piece bound armor set§r (Crown, Carapace, Greaves, Treads) that auto-equips on subclass pick. The visual stage scales with §6total wear-hours§r, and the per-block stats route through your armor (defensive/mobility/utility direct; offensive → THORNS reflect). See the §6Element Forging§r page for the routing detail."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Immovable object. Pick a defensive element (stone, ice, obsidian), master it, and stand where enemies have to go through you. You are not fast. You do not need to be. The fight comes to you, and the fight breaks on you.")
            ));
        }

        // This block runs on the same flag as the Monolith block, so Shardborn always comes after
        // Monolith.
        if (hasNumb) {
            compendiumEntries.add(entry(
                    "Subclass: Shardborn", 14,
                    JLine.sec("§cShardborn — Offensive DPS"),
                    JLine.txt("Absorbed material becomes shrapnel. Metal, Fire, and Crystal elements gain bonus amplifier. You explode forward through every fight."),
                    JLine.spacer(),
                    JLine.sec("Key Routing Note"),
                    JLine.txt("§eV is absorb-only for the Numb§r — hold to channel a material. Your subclass primary lives on §f[1]§r instead."),
                    JLine.spacer(),
                    JLine.sec("Signature Abilities"),
                    JLine.key("[1]", "§cMaterial Strike§r — your next melee in 3s deals bonus damage (2♥ T0 → 9♥ T5) × adaptation multiplier, plus element rider (Earth: shockwave, Metal: 40% armor pen, Fire: 5s ignite, Frost: Slow II, Crystal: 50% magic damage, Organic: 40% lifesteal, Void: Weakness + 25% pen). 8s CD."),
                    JLine.key("[C]", "§cShrapnel Burst§r — detonate material in a 5-block AoE. Damage scales by tier (2♥ T0 → 10♥ T5). Element debuffs apply to everyone hit. Consumes active buff. 25s CD."),
                    JLine.key("[U]", "§cCataclysm§r — 8-block explosion (10♥ base + 2♥ per tier over T0, so 20♥ at T5) × adaptation. Leaves a 6-block lingering zone for 6s with element DPS. Does NOT consume your active buff. 120s CD."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§cKeen Edge§r — Material Strike +25%. Basic melee also gets a tier-scaled flat bonus."),
                    JLine.bul("§cPredatory Absorption§r — absorption channel -1s. Finishing an absorb grants Speed I for 3s."),
                    JLine.bul("§cFeeding Frenzy§r — kills restore §a+5%§r of your worn material's max HP (capped) and cut Strike CD by 2s."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§cBerserker§r — <50% HP: ×1.5 damage. <25% HP: ×2.0."),
                    JLine.bul("§cExecutioner§r — enemies <30% HP take +30%. Killing one triggers mini shrapnel (2-block, 2♥)."),
                    JLine.bul("§cWhetstone§r — Strike CD down to 5s. Strike hits a 120° cone instead of single-target."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§cEruption§r — Cataclysm: +4 radius, ×1.5 damage, +4s zone. Kills inside refund 30s CD."),
                    JLine.bul("§cMaterial Frenzy§r — 5 hits in 10s triggers 8s Frenzy: +30% atk spd, +20% move spd, no Strike CD. Once per absorption."),
                    JLine.bul("§cCatalytic Reaction§r — absorbing a new material while one is active auto-detonates the old as a free Shrapnel Burst."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§cEternal Edge§r — Material Strike has no cooldown. Each consecutive hit deals +20% more (max +100%), resets on miss. Movement deals 1♥/s tier-scaled AoE while material active."),
                    JLine.bul("§cLiving Cataclysm§r — Cataclysm cooldown halved (120s → 60s). Radius +4b. Each cast leaves a 10s tier-scaled eruption zone where it hit."),
                    JLine.bul("§cShrapnel Storm§r — taking damage auto-fires Shrapnel Burst (3s internal CD). Material Strike kills prime a free Shrapnel Burst on your next attack."),
                    JLine.spacer(),
                    JLine.sec("Element Forging"),
                    JLine.txt("Your wear-time forges §ftwin bound swords§r — they §acannot be dropped§r or lost on death and they §amove freely§r in your inventory. Damage bonuses apply §conly when a Shardborn sword is in your main hand§r — swap to a vanilla weapon and the bonus vanishes. Per-block stats route through your blades (offensive/mobility/utility direct; defensive → LIFESTEAL + DODGE 50/50). See the §6Element Forging§r page for the routing detail."),
                    JLine.spacer(),
                    JLine.sec("Dual-Wield — Commit Combo"),
                    JLine.txt("With both bound swords held (one mainhand, one offhand), every melee is a §ftwo-click commit§r — the offhand is not a passive bonus, you have to earn the second hit."),
                    JLine.bul("§7Click 1§r — mainhand swings normally (vanilla damage). This opens a §6~0.75s (15-tick) commit window§r on you."),
                    JLine.bul("§7Click 2 inside the window§r — cancels the would-be mainhand re-swing and fires the §coffhand§r sword's stage-scaled damage as a second hit on the same target. HUD flashes §6⚔ Dual strike!§r"),
                    JLine.bul("§7Miss the window§r — combo resets. You get a single mainhand swing, same as any sword. Holding a non-Shardborn weapon in either hand also disables the combo."),
                    JLine.bul("§7Offhand crit / enchants§r — airborne crit applies on the commit (same rules as vanilla). Sharpness, Fire Aspect, Knockback, and Looting on the offhand all roll on its commit hit. Sweeping Edge stays mainhand-only (vanilla)."),
                    JLine.bul("§7No attack-strength gate§r — the commit window is the skill check. Tight rhythm reads both blades at full power; mashing past the window just wastes the second click."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Cycle. Absorb → buff on → Strike + burst → new absorb → detonate old one → repeat. High-skill, high-reward: you always have an ability ready, but you have to manage your material rotation or you run out of fuel. Below 50% HP you become terrifying.")
            ));
        }

        // Element Forging is not a subclass page, but it is added under the Numb flag like one.
        // Every Numb class gets it, and it always comes last among the pages numbered 14. Both
        // subclass pages refer readers to it by this exact title, so renaming it means editing the
        // "See the Element Forging page" text in both of them.
        if (hasNumb) {
            compendiumEntries.add(entry(
                    "Element Forging", 14,
                    JLine.sec("§6Forging — Material Becomes Form"),
                    JLine.txt("Numb subclasses don't wear normal gear — they §6forge§r it from the materials they've worn. The bound items are how the wear-time stats reach your hands: Monolith reads them as armor + reactive thorns, Shardborn reads them as a sword damage bonus + sustain."),
                    JLine.spacer(),
                    JLine.sec("Bound Items"),
                    JLine.bul("§7Monolith§r — a 4-piece §fbound armor set§r (Crown, Carapace, Greaves, Treads). Auto-equips on subclass pick. Pieces can be removed for enchanting and replaced freely; foreign armor cannot be slotted onto a Monolith."),
                    JLine.bul("§cShardborn§r — twin §fbound swords§r appear in your hands. They §amove freely§r in your inventory, but they cannot be dropped, tossed, or lost on death. Damage bonuses apply only while a Shardborn sword is in your main hand."),
                    JLine.spacer(),
                    JLine.sec("How Stats Get Routed"),
                    JLine.txt("Each block in the §eMaterial Codex§r grants a stat list (e.g. iron = +Armor, +Max HP, +Regen). Those stats apply directly when the category matches the subclass's identity. Mismatched stats are §6re-routed§r so they still help, but in a way that fits the subclass:"),
                    JLine.spacer(),
                    JLine.bul("§7Monolith§r — defensive / mobility / utility stats apply directly. Offensive stats (e.g. wearing diamond's +Crit, +Damage) reroute into §6THORNS§r — a fraction of melee damage reflected back to the attacker."),
                    JLine.bul("§cShardborn§r — offensive / mobility / utility stats apply directly. Defensive stats (e.g. wearing iron's +Armor, +Max HP) reroute 50/50 into §6LIFESTEAL + DODGE§r so the subclass keeps sustain without overlapping with Monolith's tank role."),
                    JLine.spacer(),
                    JLine.sec("Two Stat Sources (both stack)"),
                    JLine.bul("§61. Active Wear§r — every stat the worn block gives is applied at full strength while you wear it. Vanishes when the shell shatters or you shed."),
                    JLine.bul("§62. Mastery§r — once a block crosses its per-tier wear-hour threshold, its stats apply §6permanently§r. Wearing a mastered block stacks active+mastery for double the bonus."),
                    JLine.spacer(),
                    JLine.sec("Visual Stages (driven by Total Wear-Hours)"),
                    JLine.txt("Both bound sets share a 5-stage visual progression aligned with your tier unlocks. The look advances as you reach each tier gate:"),
                    JLine.bul("§7Stage 0§r —      0 – 12h    §8(T0 / T1 era)§r"),
                    JLine.bul("§eStage 1§r —    12 – 24h    §8(T2 Mineral unlock)§r"),
                    JLine.bul("§aStage 2§r —   25 – 49h    §8(T3 Precious unlock)§r"),
                    JLine.bul("§6Stage 3§r —   50 – 99h    §8(T4 Volatile unlock)§r"),
                    JLine.bul("§5Stage 4§r —  100h+         §8(T5 Exotic — endgame)§r"),
                    JLine.spacer(),
                    JLine.txt("§8Visuals are placeholder block textures for now — final art pending.§r"),
                    JLine.spacer(),
                    JLine.sec("Worked Example — Lava (T4, Monolith)"),
                    JLine.txt("Lava's stat list is §a+Fire Res, +Damage, +Thorns, +Damage Res, +Max HP§r. While worn on a Monolith:"),
                    JLine.bul("§a+Fire Res, +Damage Res, +Max HP§r — applied directly (defensive)"),
                    JLine.bul("§a+Damage§r — rerouted to thorns (offensive → THORNS)"),
                    JLine.bul("§a+Thorns§r — applied directly (already thorns)"),
                    JLine.spacer(),
                    JLine.txt("Once lava is mastered (25h wearing it), all of those numbers apply permanently. Wearing it again afterward stacks both layers for the peak payout."),
                    JLine.spacer(),
                    JLine.sec("Strategic Implications"),
                    JLine.bul("§aVariety§r helps the mastery layer — every new block you master adds permanent stats from a different list."),
                    JLine.bul("§aDepth§r helps the durability layer — high-tier blocks have far more HP, so they survive long fights."),
                    JLine.bul("A Numb who has mastered §6one Exotic + a few specialized lower-tier blocks§r has a permanent build engine on top of the active wear bonus."),
                    JLine.spacer(),
                    JLine.txt("This is on top of your subclass kit — Fortify/Encrust/Petrify (Monolith) and Material Strike/Shrapnel Burst/Cataclysm (Shardborn) all still scale on their own. See those pages for ability detail.")
            ));
        }

        // Unfed has two pages, both passing 15: Apex Predator and then Necromancer. Their Level 9
        // sections repeat the same three lines word for word. Any edit to those lines has to be
        // made on both pages, or the two copies will disagree.
        if (hasUnfed) {
            compendiumEntries.add(entry(
                    "Subclass: Apex Predator", 15,
                    JLine.sec("§6Apex Predator — the Trained Body"),
                    JLine.txt("You train your body into a predator's, one piece at a time. Six body parts — §6Claws, Jaws, Hide, Legs, Gut, Senses§r — each with three mutations: two abilities and a passive. Every mutation you unlock is yours forever, but only §6one per body part§r is live at a time. The standby arsenal is the fantasy: an answer for everything, and you choose what to wear into tonight's hunt."),
                    JLine.spacer(),
                    JLine.sec("Trials — Training, Not Shopping"),
                    JLine.txt("Everything is earned by §6doing§r, in two layers:"),
                    JLine.bul("§6Growing a part§r — each of the six body parts has its own easy trial, accepted straight from The Body screen (click a part that hasn't grown). Bare-handed kills for Claws, feeding for Jaws, soaking hits for Hide, running for Legs, foul meals for Gut, killing in the dark for Senses. Fail one and just try again — the body waits."),
                    JLine.bul("§6Earning a mutation§r — Trial Notes are papers found in chests out in the world; each names the mutation it unlocks and describes its challenge. §7The Body screen will NOT tell you what a mutation's trial is — only the paper knows.§r Hold the note as long as you want; accept it and the timer starts. Pass and it's yours for good. Fail and the note is spent, but the trial returns to the world for another hunt."),
                    JLine.bul("§6Proving Grounds§r — the movement verbs aren't earned in a fight at all. Out in the wild stand built chambers — a leap course, a climb shaft, a dash gauntlet — one course per structure. When The Body says §7find a Proving Ground§r, no paper will ever carry that trial: you go run the room."),
                    JLine.txt("Every trial rehearses the verb it unlocks — by the time you pass the pounce trial, you already hunt with it."),
                    JLine.spacer(),
                    JLine.sec("Carrion — the one thing you can swallow"),
                    JLine.txt("Your body rejects food like every Unfed's does. §6Carrion is not food.§r Rotten flesh, spider eyes, poisonous potatoes, pufferfish — the Apex Predator, alone among the Unfed, can put foul meat in their mouth and keep it there. Several trials ask you to (§6Gut§r and §6Iron Stomach§r both), and you will need it."),
                    JLine.bul("It §cfeeds you nothing§r. The hunger bar will not move — that law does not bend for anyone."),
                    JLine.bul("It fills §6Glut§r, which is the resource that actually matters to you."),
                    JLine.bul("Raw, you keep everything that comes with it — the Hunger, the Poison, the retching. §7\"Keep it down\"§r is the trial, not a figure of speech."),
                    JLine.bul("Grow §6Iron Stomach§r (Jaws) and that ends: nothing you swallow can sicken you, and a corpse feeds your Glut like a proper kill."),
                    JLine.spacer(),
                    JLine.sec("Adaptation — Changing Shape Mid-Hunt"),
                    JLine.txt("Swapping live mutations is free out of combat. In combat, fighting fills an §6Adaptation§r meter — dealing damage builds it, taking damage builds it faster — and a full meter buys one mid-fight swap. Trash dies before you've earned one; a boss is a fight long enough to change shape in, maybe twice."),
                    JLine.spacer(),
                    JLine.sec("Always-On Instincts"),
                    JLine.bul("§6The Rival§r — the biggest non-common hostile near you, sensed through walls. Your execute threshold doubles against it. The brute in the pile is yours; the rest is calories."),
                    JLine.bul("§6Glut§r — feeding is a power level, not a fuel tank. Gorged, your moves run sharp — longer bleeds, wider lures, faster adaptation. Starving, everything dulls but §7nothing ever shuts off§r. First taste of a new species fills you like nothing else."),
                    JLine.spacer(),
                    JLine.sec("Instinct Mode"),
                    JLine.txt("Don't want to manage a loadout? Flip on Instinct Mode and the game reads the fight and picks your mutations for you — competently, never optimally. Instinct is fast, not clever."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§6Keen Nose§r — Trial Notes glint through chest lids; trial-bearing chests ping."),
                    JLine.bul("§6Patient Hunter§r — accepted trial timers run 50% longer."),
                    JLine.bul("§6Wide Palate§r — Glut fills faster from species you've already tasted."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§6Iron Focus§r — Rival sense range up; Rival kills refill Glut."),
                    JLine.bul("§6Quick Study§r — failed trials return the note instead of spending it."),
                    JLine.bul("§6Dreadful Presence§r — Bellow reaches further and briefly works on stronger mobs."),
                    JLine.spacer(),
                    JLine.sec("Level 9 — Ability Modifier"),
                    JLine.txt("Tunes the Unfed Mastery economy (shared by both subclasses):"),
                    JLine.bul("§6Glutton§r — +1 Mastery per kill."),
                    JLine.bul("§6Hoard§r — hold a 2nd passive ability at once."),
                    JLine.bul("§6Potent§r — minor boosts +15% (was 5%), steals +15% bigger."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§6Twin Instinct§r — one body part may run two live mutations at once."),
                    JLine.bul("§6Rapid Evolution§r — Adaptation banks 3 charges; adapting grants a 3s Frenzy surge."),
                    JLine.bul("§6Apex Hunger§r — your Apex Ascendant window lasts 4s longer."),
                    JLine.spacer(),
                    JLine.sec("Ultimate — Apex Ascendant [U]"),
                    JLine.txt("For §e~12 seconds§r you stop choosing and become everything you trained. Every unlocked mutation is usable at once (the one-per-part cap lifts), your Glut §elocks at Gorged§r for peak verb power, Frenzy maxes, and mutation §ecooldowns clear and don't accrue§r — fire your whole kit freely, and swap live mutations instantly for nothing. 240s base cooldown, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§6Perfect Predator§r — Ascendant's cooldown is halved, and every kill during the window extends it. Stay ascendant while the bodies drop."),
                    JLine.bul("§6Apex Instinct§r — Adaptation banks an extra charge, in-combat swaps cost half, and the meter never empties between fights."),
                    JLine.bul("§6The Unending Hunt§r — Glut never falls below Fed, and the Rival's doubled execute window opens against every large hostile, not just the one."),
                    JLine.spacer(),
                    JLine.sec("Growth You Can See"),
                    JLine.txt("Trials passed and lifetime feeding change your body — growths, plating, and you physically get bigger over time. All visual, zero stats. A veteran Apex Predator reads differently across a dark field."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Minecraft mobs run at a point until something dies — this class hands you the point. The gore lure pulls the swarm where you want it, the roar pushes it off you, the husk gives them something to maul that isn't you. Hunt the papers, train the verbs, keep yourself fed, and save the jaws for your Rival.")
            ));
        }

        // Necromancer is the last page the method appends. It refers to a "Rituals → Minion
        // Binding (Field Rite)" page by title, and that title does not come from anything built
        // here.
        if (hasUnfed) {
            compendiumEntries.add(entry(
                    "Subclass: Necromancer", 15,
                    JLine.sec("§5Necromancer — Ritual Minioncraft"),
                    JLine.txt("The base Unfed eats essences. You don't eat — §5you feed the dead§r. Every essence in your pack is a choice: consume it yourself, or invest it in the army. Minions come from rituals now, and rituals come from chalk and blood."),
                    JLine.spacer(),
                    JLine.sec("The World Is My Altar"),
                    JLine.txt("Your subclass passive: any of the mod's rituals can be performed anywhere — chalk pattern, your own blood in the center, ingredients thrown in. One grammar rule covers everything: §5whatever would sit ON the altar goes in last, and starts the rite§r. Learning a spell, the grimoire goes last. Reforging, the tool goes last. Binding a minion, the vial goes last. Throw the trigger early and the rite starts without your other ingredients — a botched, wasted casting."),
                    JLine.spacer(),
                    JLine.bul("Two field patterns exist — a Tier 1 circle and a larger Tier 2 pattern. §5Tier 3 rites only happen on a real altar§r."),
                    JLine.bul("Field rites cost more (×1.5 fuel, +50% reagents, full blood). The altar is cheaper and drinks less of you — an upgrade you want, never a wall."),
                    JLine.bul("If the chalk glows, the circle is ready. No glow — something is wrong."),
                    JLine.txt("§eThe exact patterns, blood counts, and throw order live under §6Rituals → Minion Binding (Field Rite)§e.§r"),
                    JLine.spacer(),
                    JLine.sec("Building a Minion"),
                    JLine.txt("The Necromancer screen builds a minion from essences. One essence is the §5Base§r — the minion seeds from that mob's stats and can rise with one of its abilities. Up to three more are §5Grafts§r that fine-tune it, each bonus paired with a real drawback. The rest are §5Fuel§r — bigger minions need a bigger pyre, and the screen shows the gauge. Sealing the build fills your §5Necromancer's Vial§r, a dedicated accessory-slot item that refills every 5 minutes. Spare vials don't stack."),
                    JLine.spacer(),
                    JLine.bul("Each base minion has a §5preferred offering§r — include it in the fuel and the binding is certain. Skip it and the gauge goes fuzzy, the margin narrows, and some fuel is wasted. A mob's preferred offering is revealed here in the journal after your first binding of it."),
                    JLine.bul("Underfueled → rises §7Hollow§r, decaying. Overfueled → §dSurge§r, and the overflow lashes back into you as corruption. Way off either way → the binding snaps and it rises §4Unbound§r — hostile to everyone, you included. The gauge warned you."),
                    JLine.spacer(),
                    JLine.sec("Charges — Conduct Decided at the Circle"),
                    JLine.bul("§7A weapon§r thrown in binds an §5Escort§r — follows you, fights what threatens you."),
                    JLine.bul("§7A bell or bone§r binds a §5Warden§r — holds the ground where it rose."),
                    JLine.bul("§7A candle§r binds a §5Vigil§r — a cheap sentinel that shrieks and marks intruders instead of fighting."),
                    JLine.txt("Re-tasking is a touch-rite: chalk in hand, right-click the minion, pay a small essence."),
                    JLine.spacer(),
                    JLine.sec("Soul Burden — No Cap, Only a Price"),
                    JLine.txt("Every minion has §5Weight§r. Your §5Dominion§r — grown by actually performing rites — is what you command cleanly. Bind past it whenever you want: every point over reserves max HP (down to half a heart, never past it), trickles corruption while the army stands, and stacks extra damage taken. Forever. Twenty minions on half a heart is a build you're allowed to have. The game never says no — it just never stops charging."),
                    JLine.spacer(),
                    JLine.txt("Minions persist — no timers. A dead minion leaves a §5Remnant§r, fuel worth a fraction of what it cost. Partial recovery, never a refund."),
                    JLine.spacer(),
                    JLine.sec("Level 5 — Passive Pick"),
                    JLine.bul("§5Deep Circle§r — +1 graft slot on every build."),
                    JLine.bul("§5Steady Hand§r — fuel tolerance band widened."),
                    JLine.bul("§5Lighter Blood§r — Sacrifice blood cost −25%."),
                    JLine.spacer(),
                    JLine.sec("Level 7 — Spec Path"),
                    JLine.bul("§5Practiced Rites§r — Dominion grows 50% faster from completed rituals."),
                    JLine.bul("§5Twin Vial§r — the vial slot holds two."),
                    JLine.bul("§5Bone-Keeper§r — Remnants return double."),
                    JLine.spacer(),
                    JLine.sec("Level 9 — Ability Modifier"),
                    JLine.txt("Tunes the Unfed Mastery economy (shared by both subclasses):"),
                    JLine.bul("§6Glutton§r — +1 Mastery per kill."),
                    JLine.bul("§6Hoard§r — hold a 2nd passive ability at once."),
                    JLine.bul("§6Potent§r — minor boosts +15% (was 5%), steals +15% bigger."),
                    JLine.spacer(),
                    JLine.sec("Level 10 — Mastery"),
                    JLine.bul("§5Champion§r — one binding of your choice is Weight-free, permanently."),
                    JLine.bul("§5Deathless Pact§r — your army survives your death."),
                    JLine.bul("§5Thin Soul§r — over-Dominion HP reservation halved. The swarm capstone."),
                    JLine.spacer(),
                    JLine.sec("Ultimate — The Dead March [U]"),
                    JLine.txt("Call a §etemporary swarm of shades§r that rise around you and fight as Escorts, then crumble to ash when the march ends (~20s). They come from nothing you prepared — §eno vial, no blood, no chalk§r — and they carry §eno Weight and leave no Remnant§r, so they never touch your Soul Burden or your standing army. A panic button, or a second front. 240s base cooldown, trimmed by progression."),
                    JLine.spacer(),
                    JLine.sec("Level 20 — Transcendence"),
                    JLine.bul("§5Endless March§r — The Dead March calls half again as many shades, and they walk twice as long."),
                    JLine.bul("§5Unmarked Grave§r — your effective Dominion rises by 8, so a larger army stands clean before the burden bites."),
                    JLine.bul("§5Restless Dead§r — while any minion stands, both they and you slowly mend. The dead sustain the one who calls them."),
                    JLine.spacer(),
                    JLine.sec("Playstyle"),
                    JLine.txt("Hunt the mobs whose pieces you want. Build on the road, seal the vial, chalk a midnight circle when you need a bodyguard — and keep the serious work for the altar at home. Feed the dead well and they stand forever; feed them wrong and the gauge told you so. How far past your Dominion you push is nobody's choice but yours.")
            ));
        }
    }

    private Entry entry(String t, int unlock, JLine... lines) {
        return new Entry(t, unlock, null, List.of(lines));
    }

    private Entry entry(String t, int unlock, Category cat, JLine... lines) {
        return new Entry(t, unlock, cat, List.of(lines));
    }

    /**
     * The result is built with a null poemId, whatever the input entry carried.
     */
    private Entry withCategory(Entry e, Category cat) {
        return new Entry(e.title(), e.unlock(), cat, e.lines());
    }

    private void buildVisible() {
        visible.clear();

        // Start from the synced client cache, then prefer the live capability when a player exists.
        boolean classUnlocked = ClientCache.afflictionClass != null
                && ClientCache.afflictionClass != IPlayerClassData.AfflictionClass.NONE;
        // Mana comes only from the client cache; the capability never changes it.
        boolean hasMana = ClientCache.manaUnlocked;
        int level = 0;
        boolean hasGrimoire = false;
        IPlayerClassData.AfflictionClass playerClass = ClientCache.afflictionClass;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            Optional<IPlayerClassData> opt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            if (opt.isPresent()) {
                // A present capability overrides the cached flag in both directions, so a live
                // player without a class hides class-gated entries even if the cache says
                // otherwise.
                classUnlocked = opt.get().hasClass();
                level = opt.get().getClassLevel();
                IPlayerClassData.AfflictionClass capClass = opt.get().getAfflictionClass();
                // A NONE or null class from the capability keeps the cached class, so the
                // affliction checks still have the last synced value.
                if (capClass != null && capClass != IPlayerClassData.AfflictionClass.NONE) {
                    playerClass = capClass;
                }
            }
            // Unlocked mana counts as having the grimoire; otherwise look for one in the inventory.
            if (hasMana) {
                hasGrimoire = true;
            } else {
                // The inventory is scanned only when mana is locked, and the scan stops at the
                // first grimoire found.
                for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
                    ItemStack stack = mc.f_91074_.m_150109_().m_8020_(i);
                    if (!stack.m_41619_() && stack.m_41720_() instanceof GrimoireItem) {
                        hasGrimoire = true;
                        break;
                    }
                }
            }
        }
        final boolean classUnlockedL = classUnlocked;
        final boolean hasManaL = hasMana;
        final int levelL = level;
        final boolean hasGrimoireL = hasGrimoire;

        for (Entry e : all) {
            boolean show = switch (e.unlock()) {
                case 0 -> true;
                case 1 -> classUnlockedL;
                case 2 -> hasManaL;
                case 3 -> levelL >= 3;
                case 4 -> levelL >= 5;
                // Chalk entries: bits 0-4 of chalkCraftedBits.
                case 5 -> (ClientCache.chalkCraftedBits & 1) != 0;
                case 6 -> (ClientCache.chalkCraftedBits & 2) != 0;
                case 7 -> (ClientCache.chalkCraftedBits & 4) != 0;
                case 8 -> (ClientCache.chalkCraftedBits & 8) != 0;
                case 9 -> (ClientCache.chalkCraftedBits & 0x10) != 0;
                case 10 -> hasGrimoireL;
                // Affliction-gated entries.
                case 11 -> classUnlockedL && ForsakenHelper.hasBlinded(playerClass);
                case 12 -> classUnlockedL && ForsakenHelper.hasDeafened(playerClass);
                case 13 -> classUnlockedL && ForsakenHelper.hasAnosmiac(playerClass);
                case 14 -> classUnlockedL && ForsakenHelper.hasNumb(playerClass);
                case 15 -> classUnlockedL && ForsakenHelper.hasUnfed(playerClass);
                case 16 -> levelL >= 20;
                // Poem entries: visible only once the poem is unlocked.
                case 17 -> e.poemId() != null && mc.f_91074_ != null && mc.f_91074_.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                        .map(data -> data.hasUnlockedDreamPoem(e.poemId())).orElse(false);
                case 18 -> classUnlockedL && !ForsakenHelper.isShattered(playerClass);
                // Unknown unlock codes are never shown, so a new code needs a case here before its
                // entries appear.
                default -> false;
            };
            if (show) visible.add(e);
        }
        // The chapter resets to the first entry when the filter has shrunk the list below it. With
        // nothing visible, chapter stays 0 and still points past the end, so readers of visible
        // must bounds-check it.
        if (chapter >= visible.size()) chapter = 0;
    }

    // ── Buttons ──────────────────────────────────────────────────────────────

    private void buildButtons() {
        // All widgets are cleared first, so each rebuild replaces the button set instead of
        // stacking duplicates.
        m_169413_();
        m_142416_(new RitualButton(frameX + frameW - 18, frameY + 6, 12, 12, Component.m_237113_("✕"), b -> m_7379_()));
        // Text-format panel toggle at the bottom-right of the reading leaf.
        m_142416_(new RitualButton(bookX + BOOK_W - 22, bookY + BOOK_H - 14, 20, 12,
                Component.m_237113_("Aa"), b -> showFormatPanel = !showFormatPanel));
        if (readingOpen) {
            // Closes the open entry (and the format panel).
            m_142416_(new RitualButton(bookX + BOOK_W - 14, bookY + 1, 12, 12, Component.m_237113_("✕"), b -> {
                // The rebuild drops the close and bookmark buttons that exist only while an entry
                // is open.
                readingOpen = false; showFormatPanel = false; buildButtons();
            }));
            // Bookmark toggle for the entry being read, along the bottom of the page.
            if (!readingCompendium && chapter >= 0 && chapter < visible.size()) {
                String t = visible.get(chapter).title();
                boolean on = JournalBookmarks.isBookmarked(t);
                m_142416_(new RitualButton(bookX + 4, bookY + BOOK_H - 14, Math.min(84, BOOK_W - 30), 12,
                        Component.m_237113_(on ? "✓ Bookmarked" : "+ Bookmark"), b -> {
                            // The bookmark state is re-read at click time rather than taken from
                            // the captured label flag, so a change made elsewhere is not undone.
                            // Bookmarks are keyed by title, so entries sharing a title share one
                            // bookmark.
                            if (JournalBookmarks.isBookmarked(t)) JournalBookmarks.remove(t); else JournalBookmarks.add(t);
                            buildButtons();
                        }));
            }
        }
    }

    // ── Render ───────────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The flash fades by 0.08 each frame, so a full flash of 1 is gone after 13 frames.
        flash = Math.max(0f, flash - 0.08f);

        m_280273_(g);
        drawJournalFrame(g);

        // The left page shows a contents level; the right shows the welcome
        // page or the open entry.
        drawLeftNav(g, mx, my);
        if (readingOpen) {
            drawReading(g);
        } else {
            drawWelcome(g);
        }
        drawTabs(g, mx, my);
        if (showFormatPanel) drawPanel(g);

        // Widgets are drawn after the book so they sit on top of it; the tooltip comes later still
        // so it covers the widgets.
        super.m_88315_(g, mx, my, pt);
        // Hover tooltip for entry and compendium tiles, drawn last so it floats above them.
        LeftHit hv = leftHitAt(mx, my);
        // Category picks and back tiles get no tooltip.
        if (hv != null && (hv.kind == LeftKind.ENTRY_OPEN || hv.kind == LeftKind.ENTRY_HUB
                || hv.kind == LeftKind.COMPENDIUM_OPEN) && hv.label != null) {
            g.m_280557_(this.f_96547_, Component.m_237113_(hv.label), mx, my);
        }
    }

    /**
     * The journal frame: a drop shadow, the stained cover with its borders,
     * stitch seam, thorn vines, tallies, corner plates, clasps and rune strip,
     * then both page blocks, the spine band between them and the ribbon.
     */
    private void drawJournalFrame(GuiGraphics g) {
        int x = frameX, y = frameY, w = frameW, h = frameH;
        // 0. Drop shadow.
        g.m_280509_(x + 4, y + 5, x + w + 4, y + h + 5, 1996488704);
        // 1. The cover with stains and a double dark border.
        g.m_280509_(x, y, x + w, y + h, -16119544);
        // This argument grows with frame size; a 560 by 280 frame passes 30.
        HubTheme.drawStains(g, x, y, w, h, (w + h) / 28);
        RitualChrome.rect(g, x, y, w, h, 0xFF000000);
        RitualChrome.rect(g, x + 1, y + 1, w - 2, h - 2, 0xFF000000);
        RitualChrome.chippedRect(g, x + 4, y + 4, w - 8, h - 8, HubTheme.alpha(-7434610, 66), -16119544);

        // 2. Stitched seam along the top.
        int seam = HubTheme.alpha(-9541528, 42);
        int vine = HubTheme.alpha(-9541528, 48);
        RitualChrome.drawStitchSeamH(g, x + 10, y + 7, w - 20, seam);

        // 3. Thorn vines down both sides, and tally scratches near the bottom.
        RitualChrome.drawThornVine(g, x + 7, y + 16, h - 32, true, vine, RitualChrome.seed(x, y, 7, h));
        RitualChrome.drawThornVine(g, x + w - 8, y + 16, h - 32, true, vine, RitualChrome.seed(x + w, y, 8, h));
        RitualChrome.drawTallies(g, x + 18, y + h - 14, 2, HubTheme.alpha(-9541528, 54),
                RitualChrome.seed(x, y + h, w, 9));

        // 4. Corner plates.
        int ps = 11;
        RitualChrome.drawCornerPlate(g, x + 3, y + 3, ps, -7463916, false, false);        // TL
        RitualChrome.drawCornerPlate(g, x + w - 3 - ps, y + 3, ps, -7463916, true, false); // TR
        RitualChrome.drawCornerPlate(g, x + 3, y + h - 3 - ps, ps, -7463916, false, true);  // BL
        RitualChrome.drawCornerPlate(g, x + w - 3 - ps, y + h - 3 - ps, ps, -7463916, true, true); // BR

        // 5. Two clasp stubs on the right edge.
        drawClaspStub(g, x + w - 4, y + h / 3);
        drawClaspStub(g, x + w - 4, y + 2 * h / 3);

        // 6. Rune strip centred along the bottom.
        int runeW = Math.min(w / 4, 110);
        RitualChrome.drawRuneStrip(g, x + (w - runeW) / 2, y + h - 14,
                runeW, RitualChrome.seed(x, y + h, w, h),
                HubTheme.alpha(-9541528, 56));

        // 7. Each leaf as its own page block standing on the cover.
        drawPageBlock(g, lpX - 8, lpY - 8, lpW + 16, lpH + 16, true);   // contents leaf, binding on the right
        drawPageBlock(g, bookX - 8, bookY - 8, BOOK_W + 16, BOOK_H + 16, false); // reading leaf, binding on the left

        // 8. Spine band between the page blocks: lacing, cross bands and an eye.
        {
            // The spine fills the gap between the two page blocks, which extend 8 px past each
            // leaf. It is skipped when the blocks touch or overlap.
            int spL = lpX + lpW + 8, spR = bookX - 8;
            if (spR > spL) {
                g.m_280509_(spL, lpY - 8, spR, lpY + lpH + 8, -16514044);
                RitualChrome.drawLacingV(g, spL + 3, spR - 4, lpY - 4, lpH + 8,
                        -12240080, RitualChrome.seed(spL, lpY, spR, lpH));
                for (int i = 1; i <= 4; i++) { // four cross bands
                    // The bands sit at fifths of the block height. Example: lpH 200 gives a 216 px
                    // block with bands 43, 86, 129 and 172 px down.
                    int cy = lpY - 8 + (lpH + 16) * i / 5;
                    g.m_280509_(spL, cy, spR, cy + 2, -14015200);
                    g.m_280509_(spL, cy, spR, cy + 1, -13094358);
                }
                if (spR - spL >= 12) {
                    // The eye width is a third of the spine, held between 4 and 8. A 12 px spine
                    // gives 4, and an 18 px spine gives 6.
                    int eyeW = Math.min(8, Math.max(4, (spR - spL) / 3));
                    RitualChrome.drawEye(g, (spL + spR) / 2, lpY - 8 + (lpH + 16) / 2, eyeW, -7463916);
                }
            }
        }

        // 9. A ribbon hanging below the reading leaf.
        long rseed = RitualChrome.seed(bookX, bookY, BOOK_W, 5);
        // The unsigned shift keeps the seed non-negative so the remainder is too. Math.max keeps
        // the modulus at least 1. With BOOK_W 240 the ribbon lands between x offsets 48 and 95.
        int rx = bookX + BOOK_W / 5 + (int) ((rseed >>> 9) % Math.max(1, BOOK_W / 5));
        // The ribbon is at most 14 px and stops 6 px above the frame bottom; the check below skips
        // it when 5 px or less fit.
        int rTop = bookY + BOOK_H + 8, rlen = Math.min(14, (y + h) - rTop - 6);
        if (rlen > 5) {
            g.m_280509_(rx, rTop, rx + 4, rTop + rlen, -7463916);          // ribbon
            g.m_280509_(rx + 3, rTop, rx + 4, rTop + rlen, -10873842);      // shadow fold
            g.m_280509_(rx, rTop + rlen, rx + 2, rTop + rlen + 3, -7463916);
            g.m_280509_(rx + 3, rTop + rlen, rx + 4, rTop + rlen + 2, -10873842);
            g.m_280509_(rx + 1, rTop + rlen + 3, rx + 2, rTop + rlen + 4,
                    HubTheme.alpha(-10873842, 136));
        }
    }

    /** A small clasp stub centred vertically on {@code cy}. */
    private void drawClaspStub(GuiGraphics g, int x, int cy) {
        g.m_280509_(x - 6, cy - 3, x + 3, cy + 3, -15330544);
        RitualChrome.rect(g, x - 6, cy - 3, 9, 6, -16448251);
        g.m_280509_(x - 2, cy - 1, x + 1, cy + 1, -7434610);
        g.m_280509_(x - 1, cy, x, cy + 1, HubTheme.alpha(-7463916, 176));
    }

    /** One leaf's page block: shadow rings, the stained page, a gutter shade on
     * the bound edge and a trimmed corner at the loose bottom. */
    private void drawPageBlock(GuiGraphics g, int px, int py, int pw, int ph, boolean gutterRight) {
        // Three shadow rings, fading outward.
        for (int i = 3; i >= 1; i--)
            RitualChrome.rect(g, px - i, py - i, pw + i * 2, ph + i * 2, HubTheme.alpha(-14014427, 255 - i * 40));
        g.m_280509_(px, py, px + pw, py + ph, -15066598);
        HubTheme.drawStains(g, px, py, pw, ph, Math.max(6, (pw + ph) / 60));
        RitualChrome.rect(g, px, py, pw, ph, -14540771);
        int gx0 = gutterRight ? px + pw - 10 : px;
        for (int i = 0; i < 10; i++) {
            // The shade is black whose alpha rises from 0 to 90 toward the bound edge, over a 10
            // px strip.
            int alpha = gutterRight ? (i * 10) : ((9 - i) * 10);
            g.m_280509_(gx0 + i, py, gx0 + i + 1, py + ph, (alpha & 0xFF) << 24);
        }
        int dog = 6; // trimmed corner at the loose bottom
        if (gutterRight) {
            // Column i is filled for dog - i px, cutting a 6 px stair corner at the loose bottom.
            for (int i = 0; i < dog; i++)
                g.m_280509_(px + i, py + ph - (dog - i), px + i + 1, py + ph, -16119544);
            RitualChrome.scratchLine(g, px, py + ph - dog, px + dog, py + ph - 1, -14014427, RitualChrome.seed(px, py + ph, dog, 1));
        } else {
            for (int i = 0; i < dog; i++)
                g.m_280509_(px + pw - 1 - i, py + ph - (dog - i), px + pw - i, py + ph, -16119544);
            RitualChrome.scratchLine(g, px + pw - 1 - dog, py + ph - 1, px + pw - 1, py + ph - dog, -14014427, RitualChrome.seed(px + pw, py + ph, dog, 1));
        }
    }

    // ── Left page: the contents level ────────────────────────────────────────

    private LeftHit leftHitAt(double mx, double my) {
        // The first matching tile wins, in the order the tiles were laid down.
        for (LeftHit h : leftHits) if (h.contains(mx, my)) return h;
        return null;
    }

    private void drawLeftNav(GuiGraphics g, int mx, int my) {
        // Hit areas are rebuilt on every draw, so clicks and tooltips always test the tiles from
        // the last frame.
        leftHits.clear();
        switch (mode) {
            case TOC -> drawTocTiles(g, mx, my);
            case CATEGORY -> drawCategoryTiles(g, mx, my);
            case COMPENDIUM -> drawCompendiumTiles(g, mx, my);
            default -> {}
        }
    }

    /** A small centred heading with a rule beneath it. Returns the y just below
     * it where the level's first tile sits. */
    private int drawLeftHeader(GuiGraphics g, String title) {
        Font f = Minecraft.m_91087_().f_91062_;
        int tw = f.m_92895_(title);
        g.m_280056_(f, title, lpX + (lpW - tw) / 2, lpY, -2699068, false);
        g.m_280509_(lpX + 4, lpY + 11, lpX + lpW - 4, lpY + 12, 819384516);
        return lpY + 16;
    }

    /** A scroll gutter on the contents page: a faint track and a thumb sized by
     * the visible fraction. Drawn only when the contents overflow the page. */
    private void drawLeftScrollbar(GuiGraphics g, int top, int bottom, int totalH, int scroll) {
        // A column that fits draws no scrollbar, which also keeps maxScroll from being 0 as a
        // divisor below.
        int maxScroll = Math.max(0, totalH - (bottom - top));
        if (maxScroll <= 0) return;
        int sx = lpX + lpW - 2;
        g.m_280509_(sx, top, sx + 2, bottom, 0x18FFFFFF);                 // hairline track
        int viewH = bottom - top;
        // The thumb is never shorter than 10 px. Example: viewH 180 and totalH 248 give a thumb of
        // 130 px.
        int thumbH = Math.max(10, (int) (viewH * (viewH / (float) totalH)));
        // The thumb moves in proportion to scroll over maxScroll, reaching the track bottom at
        // full scroll.
        int thumbY = top + (int) ((viewH - thumbH) * (scroll / (float) maxScroll));
        g.m_280509_(sx, thumbY, sx + 2, thumbY + thumbH, 0x66FFFFFF);     // thumb
    }

    /** CONTENTS page: one numbered tile per topic. */
    private void drawTocTiles(GuiGraphics g, int mx, int my) {
        Font f = Minecraft.m_91087_().f_91062_;
        int top = drawLeftHeader(g, "Abyss Journal");
        int bottom = lpY + lpH;
        Category[] cats = Category.values();
        int bx = lpX + 3, bw = lpW - 6, bh = 26, gap = 5;
        int stride = bh + gap;
        int totalH = cats.length * stride;
        // Clamp the scroll to the overflow, then draw the tiles inside a scissor
        // so the column never bleeds past the page.
        int maxScroll = Math.max(0, totalH - (bottom - top));
        // The scroll is clamped each frame, which also corrects it after a resize shrinks the
        // overflow. Example: 8 topics with a stride of 31 give 248 px; in a 180 px column the
        // maximum scroll is 68.
        navScrollPx = Math.max(0, Math.min(navScrollPx, maxScroll));
        // This scissor must be closed by the disable call after the loop, or later drawing stays
        // clipped.
        g.m_280588_(lpX, top, lpX + lpW, bottom);
        int y = top - navScrollPx;
        for (int i = 0; i < cats.length; i++) {
            int ty = y + i * stride;
            // Tiles wholly outside the column are skipped; partly visible ones are drawn and
            // clipped by the scissor.
            if (ty + bh < top || ty > bottom) continue;                 // scrolled out of view
            // Hover is limited to the visible slice of the tile, so a clipped-off part cannot
            // light it.
            boolean hov = mx >= bx && mx < bx + bw
                    && my >= Math.max(ty, top) && my < Math.min(ty + bh, bottom);
            RitualChrome.drawCarvedTile(g, bx, ty, bw, bh, -7463916, hov, false);
            String nm = cats[i].displayName;
            g.m_280056_(f, nm, bx + (bw - f.m_92895_(nm)) / 2, ty + (bh - 8) / 2, hov ? -2699068 : -5330787, false);
            String ord = String.valueOf(i + 1);                         // the topic's number
            g.m_280056_(f, ord, bx + 7, ty + (bh - 8) / 2, hov ? -5753302 : -8949398, false);
            // The index is the topic's position in Category.values(), so reordering the enum
            // changes which topic a tile picks.
            leftHits.add(new LeftHit(bx, ty, bw, bh, LeftKind.CATEGORY_PICK, i, nm));
        }
        g.m_280618_();
        drawLeftScrollbar(g, top, bottom, totalH, navScrollPx);
    }

    /**
     * CATEGORY page: the visible entries under the current topic, drawn as a
     * medium tile list.
     */
    private void drawCategoryTiles(GuiGraphics g, int mx, int my) {
        // Header: category name
        String title = currentCategory != null ? currentCategory.displayName : "Contents";
        // Collect indices of visible entries belonging to this category
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < visible.size(); i++) {
            // Categories are compared by identity; entries with no category are listed only when
            // currentCategory is null.
            if (visible.get(i).category() == currentCategory) shown.add(i);
        }
        // The list holds indices into visible, not into all.
        drawMediumTileList(g, mx, my, title, shown, false);
    }

    private void drawCompendiumTiles(GuiGraphics g, int mx, int my) {
        List<Integer> idx = new ArrayList<>();
        // Every compendium entry is listed, in stored order.
        for (int i = 0; i < compendiumEntries.size(); i++) idx.add(i);
        drawMediumTileList(g, mx, my, activeCompendiumTitle, idx, true);
    }

    /** Shared medium-tile grid for both chapter entries and the compendium. */
    private void drawMediumTileList(GuiGraphics g, int mx, int my, String title,
                                    List<Integer> indices, boolean compendium) {
        Font f = Minecraft.m_91087_().f_91062_;
        int top = drawLeftHeader(g, title);
        int bottom = lpY + lpH;

        int backH = 13;
        boolean backHov = mx >= lpX + 3 && mx < lpX + lpW - 3 && my >= top && my < top + backH;
        g.m_280509_(lpX + 3, top, lpX + lpW - 3, top + backH, backHov ? 0xFF2C2C2C : 0xFF1F1F1F);
        g.m_280056_(f, "‹ Back", lpX + 7, top + 3, backHov ? 0xFFCFCFCF : 0xFFA0A0A0, false);
        leftHits.add(new LeftHit(lpX + 3, top, lpW - 6, backH, LeftKind.BACK, 0, null));

        int gridTop = top + backH + 4;
        int gap     = 4;
        // There are always at least two columns. With lpW 126, (126-6)/110 = 1 is raised to 2 and
        // tileW = (120-4)/2 = 58.
        int cols    = Math.max(2, (lpW - 6) / 110);
        int tileW   = (lpW - 6 - gap * (cols - 1)) / cols;
        int tileH   = 30;
        int strideX = tileW + gap, strideY = tileH + gap;
        // Ceiling division: 5 entries in 2 columns gives 3 rows.
        int rows    = (indices.size() + cols - 1) / cols;
        int totalH  = rows * strideY;
        // The scroll offset is clamped before the empty check, so an empty list also brings it
        // back to 0.
        int maxScroll = Math.max(0, totalH - (bottom - gridTop));
        navScrollPx = Math.max(0, Math.min(navScrollPx, maxScroll));

        if (indices.isEmpty()) {
            String empty = currentCategory == Category.LORE ? "No lore found yet." : "Nothing unlocked.";
            g.m_280056_(f, empty, lpX + 4, gridTop + 4, 0xFF77716A, false);
            return;
        }

        // This call and the one after the loop enclose only the tile drawing. The empty-list
        // return comes before it, so the pair is never left half done.
        g.m_280588_(lpX, gridTop, lpX + lpW, bottom);
        for (int n = 0; n < indices.size(); n++) {
            int r = n / cols, c = n % cols;
            int tx = lpX + 3 + c * strideX;
            int ty = gridTop - navScrollPx + r * strideY;
            // Tiles wholly above or below the visible grid are skipped. Partly visible ones are
            // still drawn and still get a hit region.
            if (ty + tileH < gridTop || ty > bottom) continue;
            String fullTitle = compendium ? compendiumEntries.get(indices.get(n)).title() : visible.get(indices.get(n)).title();
            String disp = fullTitle;
            if (compendium) {
                // Compendium titles show only the text after the first ": ". The full title is
                // still passed to the hit region.
                int ci = disp.indexOf(": "); if (ci >= 0) disp = disp.substring(ci + 2);
            }
            boolean hub = !compendium && isHubEntry(fullTitle);
            // Hover uses the part of the tile inside the grid, so the hidden part of a partly
            // scrolled tile does not react.
            boolean hov = mx >= tx && mx < tx + tileW && my >= Math.max(ty, gridTop) && my < Math.min(ty + tileH, bottom);
            // The open highlight applies only to a chapter entry being read, never while the
            // compendium is shown.
            boolean open = readingOpen && !compendium && !readingCompendium && chapter == indices.get(n);
            RitualChrome.drawCarvedTile(g, tx, ty, tileW, tileH, 0xFF8E1C14, hov, open);
            drawTileLabel(g, f, disp, tx + 4, ty + 3, tileW - 8, tileH - 6, (hov || open) ? 0xFFD6D0C4 : 0xFFAEA89D);
            if (hub) g.m_280056_(f, "▸", tx + tileW - 9, ty + tileH - 11, 0xFFA8362A, false);
            // Hub entries get their own hit kind and the ▸ marker drawn above.
            LeftKind kind = compendium ? LeftKind.COMPENDIUM_OPEN : (hub ? LeftKind.ENTRY_HUB : LeftKind.ENTRY_OPEN);
            leftHits.add(new LeftHit(tx, ty, tileW, tileH, kind, indices.get(n), fullTitle));
        }
        g.m_280618_();
        drawLeftScrollbar(g, gridTop, bottom, totalH, navScrollPx);
    }

    /** Wrap a tile label into the tile's inner area, ellipsising overflow. */
    private void drawTileLabel(GuiGraphics g, Font f, String text, int x, int y, int w, int h, int color) {
        List<String> lines = wrap(f, text, w);
        // Lines are 9 px high. A tile of height 30 has 24 px inside, which allows 2 lines. At
        // least one line is always kept.
        int maxLines = Math.max(1, h / 9);
        if (lines.size() > maxLines) {
            lines = new ArrayList<>(lines.subList(0, maxLines));
            String last = lines.get(maxLines - 1);
            while (f.m_92895_(last + "…") > w && last.length() > 1) last = last.substring(0, last.length() - 1);
            lines.set(maxLines - 1, last + "…");
        }
        int blockH = lines.size() * 9;
        // The text block is centred vertically, and never starts above y when it is taller than h.
        int ty = y + Math.max(0, (h - blockH) / 2);
        for (String ln : lines) {
            g.m_280056_(f, ln, x + (w - f.m_92895_(ln)) / 2, ty, color, false);
            ty += 9;
        }
    }

    // ── Welcome page ──────────────────────────────────────────────
    private void drawWelcome(GuiGraphics g) {
        Font f = Minecraft.m_91087_().f_91062_;
        String title = "The Abyss Journal";
        g.m_280056_(f, title, bookX + (BOOK_W - f.m_92895_(title)) / 2, bookY + 12, 0xFFD6D0C4, false);
        RitualChrome.drawBoneDivider(g, bookX + 20, bookY + 26, BOOK_W - 40, HubTheme.alpha(0xFF6E6868, 96));

        // For a 240×220 book, the radius is 220/5 = 44.
        int r = Math.min(BOOK_W, BOOK_H) / 5;
        int cx = bookX + BOOK_W / 2, cy = bookY + BOOK_H / 2 - 8;
        RitualChrome.drawRitualCircle(g, cx, cy, r, 0xFF6E6868, true);

        String[] hint = { "Choose a chapter from the", "index, then an entry to read." };
        int hy = cy + r + 14;
        for (String line : hint) {
            // Lines are centred on the width of the text without the §o prefix.
            g.m_280056_(f, "§o" + line, bookX + (BOOK_W - f.m_92895_(line)) / 2, hy, 0xFF77716A, false);
            hy += 11;
        }
    }

    // ── Side panel ────────────────────────────────────────────────
    private void drawPanel(GuiGraphics g) {
        int px = panelX, py = panelY, pw = PANEL_W, ph = BOOK_H;
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, 0xFF000000);
        g.m_280509_(px, py, px + pw, py + ph, 0xFF131313);
        g.m_280509_(px, py, px + pw, py + 1, 0xFF131313);

        Font f = Minecraft.m_91087_().f_91062_;
        int y = py + 4, btnH = 14;

        // ── Bold / Italic ──────────────────────────────────────
        g.m_280056_(f, "§7Format", px + 4, y, 0xFF6F6F6F, false);
        y += 9;
        // With PANEL_W 76 each button is (76-12)/2 = 32 px wide, with a 4 px gap.
        int btnW = (pw - 12) / 2;
        boolean[] active = {fmtBold, fmtItalic};
        String[] labels  = {"B", "I"};
        for (int i = 0; i < 2; i++) {
            int bx = px + 4 + i * (btnW + 4);
            int bg = active[i] ? 0xFF6E1814 : 0xFF1F1F1F;
            g.m_280509_(bx, y, bx + btnW, y + btnH, bg);
            g.m_280509_(bx, y, bx + btnW, y + 1, 0xFF131313);
            if (active[i])
                g.m_280509_(bx, y + btnH - 1, bx + btnW, y + btnH, 0xFF55FF55);
            int lw = f.m_92895_(labels[i]);
            g.m_280056_(f, labels[i], bx + (btnW - lw) / 2, y + 3,
                    active[i] ? 0xFF55FF55 : 0xFFCFCFCF, false);
        }
        y += btnH + 6;

        // ── Divider ────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        y += 4;

        // ── Color ──────────────────────────────────────────────
        g.m_280056_(f, "§7Color", px + 4, y, 0xFF6F6F6F, false);
        y += 9;

        // HSB wheel + brightness bar
        int wheelX = px + (pw - WHEEL_SIZE - BRI_BAR_W - 4) / 2;
        int wheelY = y;

        // Draw wheel
        for (int wy = 0; wy < WHEEL_SIZE; wy += 2) {
            for (int wx = 0; wx < WHEEL_SIZE; wx += 2) {
                float h2 = (float) wx / WHEEL_SIZE;
                float s2 = 1f - (float) wy / WHEEL_SIZE;
                int rgb = Color.HSBtoRGB(h2, s2, wheelBri);
                g.m_280509_(wheelX + wx, wheelY + wy, wheelX + wx + 2, wheelY + wy + 2, 0xFF000000 | rgb);
            }
        }
        // Wheel border
        g.m_280509_(wheelX - 1, wheelY - 1, wheelX + WHEEL_SIZE + 1, wheelY, 0xFF131313);
        g.m_280509_(wheelX - 1, wheelY + WHEEL_SIZE, wheelX + WHEEL_SIZE + 1, wheelY + WHEEL_SIZE + 1, 0xFF131313);
        g.m_280509_(wheelX - 1, wheelY, wheelX, wheelY + WHEEL_SIZE, 0xFF131313);
        g.m_280509_(wheelX + WHEEL_SIZE, wheelY, wheelX + WHEEL_SIZE + 1, wheelY + WHEEL_SIZE, 0xFF131313);

        // Wheel cursor
        int chX = wheelX + (int) (wheelHue * (WHEEL_SIZE - 1));
        int chY = wheelY + (int) ((1f - wheelSat) * (WHEEL_SIZE - 1));
        g.m_280509_(chX - 2, chY, chX + 3, chY + 1, 0xFFFFFFFF);
        g.m_280509_(chX, chY - 2, chX + 1, chY + 3, 0xFFFFFFFF);
        g.m_280509_(chX - 3, chY, chX - 2, chY + 1, 0xFF000000);
        g.m_280509_(chX + 3, chY, chX + 4, chY + 1, 0xFF000000);
        g.m_280509_(chX, chY - 3, chX + 1, chY - 2, 0xFF000000);
        g.m_280509_(chX, chY + 3, chX + 1, chY + 4, 0xFF000000);

        // Brightness bar
        int briX = wheelX + WHEEL_SIZE + 4;
        // One 1-px row per brightness step, from 1 at the top to 1/56 at the bottom.
        for (int by = 0; by < WHEEL_SIZE; by++) {
            float bv = 1f - (float) by / WHEEL_SIZE;
            int rgb = Color.HSBtoRGB(wheelHue, wheelSat, bv);
            g.m_280509_(briX, wheelY + by, briX + BRI_BAR_W, wheelY + by + 1, 0xFF000000 | rgb);
        }
        g.m_280509_(briX - 1, wheelY - 1, briX + BRI_BAR_W + 1, wheelY, 0xFF131313);
        g.m_280509_(briX - 1, wheelY + WHEEL_SIZE, briX + BRI_BAR_W + 1, wheelY + WHEEL_SIZE + 1, 0xFF131313);

        // Brightness indicator
        int briIY = wheelY + (int) ((1f - wheelBri) * (WHEEL_SIZE - 1));
        g.m_280509_(briX - 2, briIY, briX, briIY + 1, 0xFFFFFFFF);
        g.m_280509_(briX + BRI_BAR_W, briIY, briX + BRI_BAR_W + 2, briIY + 1, 0xFFFFFFFF);

        y += WHEEL_SIZE + 4;

        // Preview swatch + Set button
        int previewCol = Color.HSBtoRGB(wheelHue, wheelSat, wheelBri) & 0xFFFFFF;
        int swatchW = SWATCH_W;
        g.m_280509_(px + 4, y, px + 4 + swatchW, y + btnH, 0xFF000000 | previewCol);
        g.m_280509_(px + 4, y, px + 4 + swatchW, y + 1, 0x44FFFFFF);

        int setBtnX = px + 4 + swatchW + 3;
        // With PANEL_W 76 and SWATCH_W 16, Set is (76-16-15)/2 = 22 px wide. Off takes whatever is
        // left up to the right margin.
        int setBtnW = (pw - swatchW - 15) / 2;
        boolean applied = (fmtColor == previewCol);
        g.m_280509_(setBtnX, y, setBtnX + setBtnW, y + btnH,
                applied ? 0xFF6E1814 : 0xFF1F1F1F);
        int setLW = f.m_92895_("Set");
        g.m_280056_(f, "Set", setBtnX + Math.max(1, (setBtnW - setLW) / 2), y + 3,
                applied ? 0xFF55FF55 : 0xFFA0A0A0, false);

        // Off button
        int offBtnX = setBtnX + setBtnW + 2;
        int offBtnW = (px + pw - 4) - offBtnX;
        g.m_280509_(offBtnX, y, px + pw - 4, y + btnH, 0xFF1F1F1F);
        int offLW = f.m_92895_("Off");
        g.m_280056_(f, "Off", offBtnX + Math.max(1, (offBtnW - offLW) / 2), y + 3,
                fmtColor == 0xFFFFFFFF ? 0xFF6F6F6F : 0xFFA0A0A0, false);

        y += btnH + 6;

        // ── Divider ────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        y += 4;

        // ── Size ───────────────────────────────────────────────
        g.m_280056_(f, "§7Size", px + 4, y, 0xFF6F6F6F, false);
        // A whole scale shows as "1.0x", and other values as the float prints, e.g. "1.25x".
        String scaleStr = textScale == (int) textScale ? (int) textScale + ".0x" : textScale + "x";
        g.m_280056_(f, scaleStr, px + pw - 4 - f.m_92895_(scaleStr), y, 0xFF55FF55, false);
        y += 9;
        g.m_280509_(px + 4,  y, px + 20,      y + btnH, 0xFF1F1F1F);
        g.m_280056_(f, "-", px + 10, y + 3, 0xFFCFCFCF, false);
        g.m_280509_(px + 23, y, px + pw - 23, y + btnH, 0xFF6E1814);
        g.m_280056_(f, scaleStr, px + (pw - f.m_92895_(scaleStr)) / 2, y + 3, 0xFF55FF55, false);
        g.m_280509_(px + pw - 20, y, px + pw - 4, y + btnH, 0xFF1F1F1F);
        g.m_280056_(f, "+", px + pw - 16, y + 3, 0xFFCFCFCF, false);
        y += btnH + 6;

        // ── Divider ────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        y += 4;

        // ── Reset ──────────────────────────────────────────────
        g.m_280509_(px + 4, y, px + pw - 4, y + btnH, 0xFF1F1F1F);
        g.m_280509_(px + 4, y, px + pw - 4, y + 1, 0xFF131313);
        g.m_280056_(f, "Reset All", px + (pw - f.m_92895_("Reset All")) / 2, y + 3, 0xFFA0A0A0, false);
    }

    private boolean handlePanelClick(double mx, double my) {
        int px = panelX, py = panelY, pw = PANEL_W;
        int btnH = 14;
        int y = py + 4;
        y += 9; // skip "Format" label

        // Bold / Italic
        int btnW = (pw - 12) / 2;
        // The first region that matches wins and returns at once, so regions are tested in
        // top-to-bottom layout order.
        for (int i = 0; i < 2; i++) {
            int bx = px + 4 + i * (btnW + 4);
            if (mx >= bx && mx <= bx + btnW && my >= y && my <= y + btnH) {
                if (i == 0) fmtBold = !fmtBold; else fmtItalic = !fmtItalic;
                return true;
            }
        }
        // Hit areas are recomputed here from the same constants and step sizes drawPanel lays out,
        // with no shared record of positions. Any change to a size or spacing there has to be made
        // here as well.
        y += btnH + 6; y += 5; // divider
        y += 9; // "Color" label

        // Wheel click
        int wheelX = px + (pw - WHEEL_SIZE - BRI_BAR_W - 4) / 2;
        int wheelY = y;
        if (mx >= wheelX && mx <= wheelX + WHEEL_SIZE &&
            my >= wheelY && my <= wheelY + WHEEL_SIZE) {
            // Hue comes from x and saturation from y, inverted so the top row is full saturation.
            // With WHEEL_SIZE 56, a click 14 px right and 42 px down gives hue 0.25 and sat 0.25.
            wheelHue = (float)(mx - wheelX) / WHEEL_SIZE;
            wheelSat = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            // The bounds test is inclusive, so a click on the far edge gives exactly 1, and the
            // clamp keeps both values in 0..1.
            wheelHue = Math.max(0,Math.min(1,wheelHue));
            wheelSat = Math.max(0,Math.min(1,wheelSat));
            draggingWheel = true; return true;
        }

        // Brightness bar click
        int briX = wheelX + WHEEL_SIZE + 4;
        if (mx >= briX && mx <= briX + BRI_BAR_W &&
            my >= wheelY && my <= wheelY + WHEEL_SIZE) {
            wheelBri = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            wheelBri = Math.max(0,Math.min(1,wheelBri));
            draggingBri = true; return true;
        }

        y += WHEEL_SIZE + 4;

        // Set / Off buttons
        int swatchW = SWATCH_W;
        int setBtnX = px + 4 + swatchW + 3;
        int setBtnW = (pw - swatchW - 15) / 2;
        if (mx >= setBtnX && mx <= setBtnX + setBtnW &&
            my >= y && my <= y + btnH) {
            // Set keeps only the 24 RGB bits, so a colour chosen here never equals the 0xFFFFFFFF
            // "off" value, even pure white (0x00FFFFFF). drawPanel compares against this masked
            // form to light the Set button.
            fmtColor = Color.HSBtoRGB(wheelHue, wheelSat, wheelBri) & 0xFFFFFF;
            return true;
        }
        int offBtnX = setBtnX + setBtnW + 2;
        if (mx >= offBtnX && mx <= (px + pw - 4) &&
            my >= y && my <= y + btnH) {
            // 0xFFFFFFFF is the "no colour" marker. drawPanel greys the Off label while it is set.
            fmtColor = 0xFFFFFFFF; return true;
        }
        y += btnH + 6; y += 5; // divider
        y += 9; // "Size" label
        // The shown scale is taken from what stepJournal returns, not stepped locally.
        if (mx >= px + 4  && mx <= px + 20      && my >= y && my <= y + btnH) { textScale = TextScaleConfig.stepJournal(-1); return true; }
        if (mx >= px + pw - 20 && mx <= px + pw - 4 && my >= y && my <= y + btnH) { textScale = TextScaleConfig.stepJournal(+1); return true; }
        y += btnH + 6; y += 5; // divider

        // Reset
        if (mx >= px + 4 && mx <= px + pw - 4 && my >= y && my <= y + btnH) {
            fmtBold = false; fmtItalic = false; fmtColor = 0xFFFFFFFF;
            // Reset also stores the 1.0 scale, so it lasts beyond this screen.
            textScale = 1f; TextScaleConfig.setJournalScale(1f); return true;
        }
        return false;
    }

    // ── Helpers ───────────────────────────────────────────────────
    private List<Integer> bookmarkIndices() {
        // Returns positions in visible, not titles, so the result can go straight to the tile list
        // as indices.
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < visible.size(); i++)
            if (JournalBookmarks.isBookmarked(visible.get(i).title()))
                out.add(i);
        return out;
    }
    private int echoScrollOffset = 0;

    private void drawTabs(GuiGraphics g, int mx, int my) {
        List<Integer> marks = bookmarkIndices();
        if (marks.isEmpty()) return;
        Font f = Minecraft.m_91087_().f_91062_;
        int tabX = bookX + BOOK_W + 2;
        int startY = bookY + 2;
        for (int bi = 0; bi < marks.size(); bi++) {
            int chapIdx = marks.get(bi);
            // Bookmarks past the visible list are skipped, but bi still advances, so they leave an
            // empty slot.
            if (chapIdx >= visible.size()) continue;
            // Tabs step 16 px and stop 18 px above the book bottom, so at most 12 fit: tab 11 ends
            // at 192, tab 12 would end at 208, past 202.
            int ty = startY + bi * (TAB_H + 2);
            if (ty + TAB_H > bookY + BOOK_H - 18) break;
            boolean active  = readingOpen && !readingCompendium && chapter == chapIdx;
            boolean hovered = mx >= tabX && mx <= tabX+TAB_W && my >= ty && my <= ty+TAB_H;
            int bg = active ? 0xFF2C2C2C : hovered ? 0xFF262626 : 0xFF1F1F1F;
            g.m_280509_(tabX, ty, tabX+TAB_W, ty+TAB_H, bg);
            g.m_280509_(tabX+TAB_W-1, ty, tabX+TAB_W, ty+TAB_H, 0xFF131313);
            g.m_280509_(tabX, ty, tabX+TAB_W, ty+1, 0xFF131313);
            g.m_280509_(tabX, ty+TAB_H-1, tabX+TAB_W, ty+TAB_H, 0xFF131313);
            if (active) g.m_280509_(tabX-1, ty+1, tabX, ty+TAB_H-1, 0xFF222222);
            String name = visible.get(chapIdx).title();
            int maxLW = TAB_W - 6;
            // Trimming stops at two characters even if still too wide. The ellipsis is added after
            // the width check.
            while (f.m_92895_(name) > maxLW && name.length() > 2)
                name = name.substring(0, name.length()-1);
            if (!name.equals(visible.get(chapIdx).title())) name += "…";
            g.m_280056_(f, name, tabX+3, ty+3,
                    active ? 0xFFCFCFCF : hovered ? 0xFFA8A0A0 : 0xFFA0A0A0, false);
        }
    }

    /**
     * Matching is by exact, case-sensitive title, so renaming one of these entries changes how it
     * opens.
     */
    private static boolean isHubEntry(String entryTitle) {
        return entryTitle.equals("Ritual Arcana")
            || entryTitle.equals("Accessories")
            || entryTitle.equals("Crafting Guide")
            || entryTitle.equals("Materials Guide")
            || entryTitle.equals("Subclasses");
    }

    private void drawReading(GuiGraphics g) {
        Entry e;
        if (readingCompendium) {
            if (compendiumEntries.isEmpty() || compendiumChapter >= compendiumEntries.size()) return;
            e = compendiumEntries.get(compendiumChapter);
        } else {
            if (visible.isEmpty() || chapter >= visible.size()) return;
            e = visible.get(chapter);
        }

        // Echo Nodes chapter has its own self-contained renderer
        if (e.title().equals("Echo Nodes")) {
            drawEchoNodesPage(g);
            return;
        }

        Font f = Minecraft.m_91087_().f_91062_;
        int cx = bookX + PAD, cw = BOOK_W - PAD*2 - 8;
        // Lines are wrapped at the unscaled width so they fill cw once scaled. cw is 240 - 16 - 8
        // = 216; at textScale 1.5 lines wrap at 144 and draw 216 px wide.
        int scaledCw = (int)(cw / textScale);
        List<DLine> dlines = buildDLines(f, e, scaledCw);
        // Line height is truncated to an int: at 1.5 it is 15 px, at 1.25 it is 12 px.
        int scaledLineH = (int)(LINE_H * textScale);
        int totalH = dlines.size() * scaledLineH;
        int maxScroll = Math.max(0, totalH - CH);
        // Scroll handlers never bound scrollPx, so it is clamped here against the current content
        // height, which changes with textScale.
        scrollPx = Math.max(0, Math.min(scrollPx, maxScroll));
        String title = e.title();
        int tw = f.m_92895_(title);
        g.m_280056_(f, title, bookX + (BOOK_W-tw)/2, bookY+8, 0xFFD6D0C4, false);
        g.m_280509_(bookX+16, bookY+18, bookX+BOOK_W-16, bookY+19, 0x30D6D0C4);
        StringBuilder fmtPrefix = new StringBuilder();
        if (fmtBold)   fmtPrefix.append("§l");
        if (fmtItalic) fmtPrefix.append("§o");
        String prefix = fmtPrefix.toString();
        int colorOverride = fmtColor;
        g.m_280588_(bookX+3, bookY+CTOP, bookX+BOOK_W-3, bookY+CTOP+CH);
        PoseStack pose = g.m_280168_();
        int baseY = bookY + CTOP - scrollPx;
        for (int i = 0; i < dlines.size(); i++) {
            int ly = baseY + i*scaledLineH;
            // Lines wholly above or below the content area are skipped rather than drawn and
            // clipped.
            if (ly + scaledLineH < bookY+CTOP || ly > bookY+CTOP+CH) continue;
            pose.m_85836_();
            // Each line is drawn at 0,0 after its own translate and scale, so the scale changes
            // glyph size without multiplying the line's position.
            pose.m_252880_(cx, ly, 0.0F);
            pose.m_85841_(textScale, textScale, 1.0F);
            dlines.get(i).drawFormatted(g, f, 0, 0, scaledCw, prefix, colorOverride);
            pose.m_85849_();
        }
        g.m_280618_();
        if (maxScroll > 0) {
            int sx = bookX+BOOK_W-6, sy = bookY+CTOP;
            g.m_280509_(sx, sy, sx+2, sy+CH, 0x16FFFFFF);
            // The thumb length is the visible fraction of the content, never below 8 px. If
            // content is twice the viewport, the thumb is half the track.
            int thumbH = Math.max(8, (int)(CH*((float)CH/totalH)));
            // maxScroll is above zero inside this block, so the division is safe.
            int thumbY = sy + (int)((CH-thumbH)*((float)scrollPx/maxScroll));
            g.m_280509_(sx, thumbY, sx+2, thumbY+thumbH, 0x55D6D0C4);
        }
    }

    private record DLine(LT type, String text, String extra, int color, int dot) {
        void draw(GuiGraphics g, Font f, int x, int y, int w) {
            drawFormatted(g, f, x, y, w, "", -1);
        }
        void drawFormatted(GuiGraphics g, Font f, int x, int y, int w, String prefix, int colorOverride) {
            // -1 means no override. Any value with the top bit set also counts as none, and an
            // override is always drawn fully opaque.
            int textCol = colorOverride >= 0 ? (0xFF000000 | colorOverride) : 0xFFAEA89D;
            int secCol = colorOverride >= 0 ? (0xFF000000 | colorOverride) : 0xFFA8362A;
            switch (type) {
                case SECTION:
                    g.m_280509_(x, y+1, x+2, y+8, 0xFFA8362A);
                    g.m_280056_(f, prefix + text, x+6, y, secCol, false);
                    int tw = f.m_92895_(prefix + text); g.m_280509_(x+6, y+10-1, x+6+tw, y+10, 0x30D6D0C4);
                    break;
                case TEXT:
                    g.m_280056_(f, prefix + text, x, y, textCol, false);
                    break;
                case BULLET:
                    g.m_280509_(x+1, y+3, x+4, y+6, secCol);
                    g.m_280056_(f, prefix + text, x+8, y, textCol, false);
                    break;
                case CHALK:
                    g.m_280509_(x, y+2, x+5, y+7, dot | 0xFF000000);
                    g.m_280056_(f, prefix + text + " — " + extra, x+8, y, textCol, false);
                    break;
                case KEY:
                    int kw = f.m_92895_(text)+6;
                    g.m_280509_(x, y-1, x+kw, y+9, 0xFF131313);
                    g.m_280509_(x, y-1, x+kw, y, 0xFFA8A0A0);
                    g.m_280509_(x, y+8, x+kw, y+9, 0xFF131313);
                    g.m_280509_(x, y-1, x+1, y+9, 0xFF131313);
                    g.m_280509_(x+kw-1, y-1, x+kw, y+9, 0xFF131313);
                    g.m_280056_(f, prefix + text, x+3, y, 0xFFCFCFCF, false);
                    g.m_280056_(f, prefix + extra, x+kw+5, y, textCol, false);
                    break;
                case KEY_CONT:
                    // For continuation rows, dot holds the x indent: descX under a key, 20 beside
                    // an item icon.
                    g.m_280056_(f, prefix + extra, x + dot, y, textCol, false);
                    break;
                case ITEM:
                    ItemStack stack = AbyssJournalScreen.resolveIcon(text);
                    // An empty stack gets a 16x16 placeholder box, so the caption keeps its 20 px
                    // offset either way.
                    if (!stack.m_41619_()) {
                        g.m_280203_(stack, x, y);
                    } else {
                        g.m_280509_(x, y, x+16, y+16, 0x22000000);
                        g.m_280637_(x, y, 16, 16, 0x55A03030);
                    }
                    if (!extra.isEmpty())
                        g.m_280056_(f, prefix + extra, x + ITEM_CAP_X, y + dot, textCol, false);
                    break;
                default:
            }
        }
    }

    private List<DLine> buildDLines(Font f, Entry e, int maxW) {
        List<DLine> out = new ArrayList<>();
        for (JLine ln : e.lines()) {
            switch (ln.type()) {
                case SPACER -> out.add(new DLine(LT.SPACER,"","",0,0));
                case SECTION  -> {
                    // Wrap widths subtract the same indents the draw code uses: 6 for sections, 8
                    // for bullets, 20 for item captions.
                    List<String> ws = wrap(f, ln.a(), maxW-6);
                    for (int i = 0; i < ws.size(); i++)
                        out.add(new DLine(i==0?LT.SECTION:LT.TEXT, ws.get(i),"",ln.color(),0));
                }
                case TEXT     -> {
                    for (String w : wrap(f, ln.a(), maxW))
                        out.add(new DLine(LT.TEXT, w,"",ln.color(),0));
                }
                case BULLET   -> {
                    List<String> ws = wrap(f, ln.a(), maxW-8);
                    for (int i = 0; i < ws.size(); i++)
                        out.add(new DLine(i==0?LT.BULLET:LT.TEXT, i==0?ws.get(i):"  "+ws.get(i),"",ln.color(),0));
                }
                case CHALK    -> {
                    String full = ln.a() + " — " + ln.b();
                    List<String> ws = wrap(f, full, maxW-8);
                    if (ws.size() == 1) {
                        out.add(new DLine(LT.CHALK, ln.a(), ln.b(), ln.color(), ln.dot()));
                    } else {
                        out.add(new DLine(LT.CHALK, ln.a(), ln.b(), ln.color(), ln.dot()));
                        for (int i = 1; i < ws.size(); i++)
                            out.add(new DLine(LT.TEXT, "  "+ws.get(i),"",ln.color(),0));
                    }
                }
                case KEY      -> {
                    String key = ln.a(), desc = ln.b();
                    int kw = f.m_92895_(key) + 6;
                    int descX = kw + 5;
                    int descMax = maxW - descX;
                    // When the key alone fills the width, the description is kept whole on the
                    // key's row.
                    if (descMax <= 0) {
                        out.add(new DLine(LT.KEY, key, desc, ln.color(), 0));
                        break;
                    }
                    List<String> wrapped = wrap(f, desc, descMax);
                    // wrap returns an empty list for text of only spaces, since splitting it
                    // yields no words. This keeps get(0) valid.
                    if (wrapped.isEmpty()) wrapped = List.of("");
                    out.add(new DLine(LT.KEY, key, wrapped.get(0), ln.color(), 0));
                    for (int i = 1; i < wrapped.size(); i++)
                        out.add(new DLine(LT.KEY_CONT, "", wrapped.get(i), ln.color(), descX));
                }
                case ITEM -> {
                    List<String> ws = wrap(f, ln.b(), maxW - ITEM_CAP_X);
                    if (ws.isEmpty()) ws = List.of("");
                    // A single caption line is centred on the 16 px icon. Multi-line captions
                    // start at the icon's top.
                    int capDy = ws.size() > 1 ? 0 : (16 - f.f_92710_) / 2;
                    out.add(new DLine(LT.ITEM, ln.a(), ws.get(0), ln.color(), capDy));
                    for (int i = 1; i < ws.size(); i++)
                        out.add(new DLine(LT.KEY_CONT, "", ws.get(i), ln.color(), ITEM_CAP_X));
                    // The icon is taller than one text row, so a spacer row keeps the next line
                    // from overlapping it.
                    out.add(new DLine(LT.SPACER, "", "", 0, 0));
                }
            }
        }
        return out;
    }

    private List<String> wrap(Font f, String text, int maxW) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) { lines.add(""); return lines; }
        // Splitting on single spaces keeps repeated spaces as empty words. A word wider than maxW
        // goes on its own line unbroken.
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words) {
            String test = cur.isEmpty() ? word : cur+" "+word;
            if (f.m_92895_(test) > maxW && !cur.isEmpty()) {
                lines.add(cur.toString());
                cur = new StringBuilder(word);
            } else cur = new StringBuilder(test);
        }
        if (!cur.isEmpty()) lines.add(cur.toString());
        return lines;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The wheel's top sits 14 + 18 + 15 = 47 px below the panel's top.
        int wheelTopOffset = 14 + 18 + 15;
        if (button == 0 && draggingWheel) {
            // The wheel and brightness bar are centred together: (76 - 56 - 10 - 4) / 2 = 3 px
            // inset.
            int wheelX = panelX + (PANEL_W - WHEEL_SIZE - BRI_BAR_W - 4) / 2;
            int wheelY = panelY + wheelTopOffset;
            // Horizontal position gives hue and vertical gives saturation, top being full.
            // Clamping keeps edge values while dragging outside the wheel.
            wheelHue = (float)(mx - wheelX) / WHEEL_SIZE;
            wheelSat = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            wheelHue = Math.max(0f, Math.min(1f, wheelHue));
            wheelSat = Math.max(0f, Math.min(1f, wheelSat));
            return true;
        }
        if (button == 0 && draggingBri) {
            int wheelY = panelY + wheelTopOffset;
            wheelBri = 1f - (float)(my - wheelY) / WHEEL_SIZE;
            wheelBri = Math.max(0f, Math.min(1f, wheelBri));
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing the left button ends both drags, wherever the pointer is.
        if (button == 0) { draggingWheel = false; draggingBri = false; }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The nav hit area extends 2 px past lpW. Each notch moves 18 px, bounded only below here.
        if (mx >= lpX && mx < lpX + lpW + 2 && my >= lpY && my < lpY + lpH) {
            navScrollPx = Math.max(0, navScrollPx - (int)Math.signum(delta) * 18);
            return true;
        }
        if (readingOpen && mx >= bookX && mx < bookX+BOOK_W && my >= bookY && my < bookY+BOOK_H) {
            // This must use the same "Echo Nodes" title as the reading renderer so both agree on
            // which page takes echo scrolling.
            if (!readingCompendium && chapter < visible.size()
                    && visible.get(chapter).title().equals("Echo Nodes")) {
                // Echo pages scroll one step per notch, whatever the wheel delta's size.
                echoScrollOffset = Math.max(0, echoScrollOffset - (int)Math.signum(delta));
                return true;
            }
            // Each wheel notch moves 30 px. No bound is applied here; the reading renderer clamps
            // scrollPx to 0..maxScroll on the next draw.
            scrollPx -= (int)(delta * LINE_H * 3);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0) return super.m_6375_(mx, my, button);
        if (showFormatPanel) {
            // The panel's hit box is BOOK_H tall. A click outside closes it and is still processed
            // below.
            if (mx >= panelX && mx <= panelX+PANEL_W && my >= panelY && my <= panelY+BOOK_H) {
                handlePanelClick(mx, my); return true;
            } else { showFormatPanel = false; }
        }
        // Widgets handled by the superclass take the click before tabs and the left panel.
        if (super.m_6375_(mx, my, button)) return true;
        List<Integer> marks = bookmarkIndices();
        if (!marks.isEmpty()) {
            int tabX = bookX + BOOK_W + 2;
            int startTabY = bookY + 2;
            // This tab geometry must stay identical to drawTabs, or clicks would land on different
            // tabs than the ones drawn.
            for (int bi = 0; bi < marks.size(); bi++) {
                int chapIdx = marks.get(bi);
                if (chapIdx >= visible.size()) continue;
                int ty = startTabY + bi * (TAB_H + 2);
                if (ty + TAB_H > bookY + BOOK_H - 18) break;
                if (mx >= tabX && mx <= tabX+TAB_W && my >= ty && my <= ty+TAB_H) {
                    openEntry(chapIdx, false);
                    return true;
                }
            }
        }
        if (readingOpen && handleEchoNodeClick(mx, my, button)) return true;
        LeftHit hit = leftHitAt(mx, my);
        if (hit != null) {
            switch (hit.kind()) {
                case CATEGORY_PICK -> {
                    // The hit index is an ordinal, so reordering Category changes which category
                    // each pick opens.
                    currentCategory = Category.values()[hit.index()];
                    mode = ViewMode.CATEGORY;
                    navScrollPx = 0; readingOpen = false; flash = 1f;
                    buildButtons();
                }
                case ENTRY_OPEN -> openEntry(hit.index(), false);
                case ENTRY_HUB -> {
                    loadSubEntries(visible.get(hit.index()).title());
                    // Leaving reading mode and resetting the compendium index avoids opening an
                    // entry from the previous hub's list.
                    mode = ViewMode.COMPENDIUM; navScrollPx = 0; readingOpen = false;
                    compendiumChapter = 0; readingCompendium = false; flash = 1f;
                    buildButtons();
                }
                case COMPENDIUM_OPEN -> openEntry(hit.index(), true);
                case BACK -> goBack();
            }
            return true;
        }
        return false;
    }

    public static boolean openCompendium(String hubTitle, String chapterMatch) {
        AbyssJournalScreen s = new AbyssJournalScreen();
        // The screen is made current before its entries are loaded and a chapter opened. If no
        // title matches, it stays open on the table of contents and the method returns false.
        Minecraft.m_91087_().m_91152_(s);
        s.loadSubEntries(hubTitle);
        int idx = -1;
        for (int i = 0; i < s.compendiumEntries.size(); i++) {
            // The first entry whose title contains chapterMatch wins.
            if (s.compendiumEntries.get(i).title().contains(chapterMatch)) { idx = i; break; }
        }
        if (idx < 0) return false;
        s.mode = ViewMode.COMPENDIUM;
        s.navScrollPx = 0;
        s.openEntry(idx, true);
        return true;
    }

    public static void setDebugTextScale(float scale) {
        // This has an effect only while this screen is the current one.
        if (Minecraft.m_91087_().f_91080_ instanceof AbyssJournalScreen s) s.textScale = scale;
    }

    private void openEntry(int idx, boolean compendium) {
        if (compendium) { compendiumChapter = idx; readingCompendium = true; }
        else            { chapter = idx; readingCompendium = false; }
        readingOpen = true;
        scrollPx = 0;
        // The echo list scroll is reset so a newly opened entry starts at the top.
        echoScrollOffset = 0;
        flash = 1f;
        buildButtons();
    }

    private void goBack() {
        if (mode == ViewMode.COMPENDIUM) {
            // Going back from an entry returns to its category if one was chosen, otherwise to the
            // table of contents.
            mode = currentCategory != null ? ViewMode.CATEGORY : ViewMode.TOC;
            readingCompendium = false;
        } else if (mode == ViewMode.CATEGORY) {
            mode = ViewMode.TOC;
            currentCategory = null;
        }
        navScrollPx = 0;
        readingOpen = false;
        flash = 1f;
        buildButtons();
    }


    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape is checked before rename input, so it closes the screen even while a name is
        // being typed. Nothing is committed.
        if (key == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        // Rename text input
        if (echoRenameIndex >= 0 && echoRenameBuffer != null) {
            // Backspace on an empty buffer falls through to the parent handler.
            if (key == GLFW.GLFW_KEY_BACKSPACE && !echoRenameBuffer.isEmpty()) {
                echoRenameBuffer = echoRenameBuffer.substring(0, echoRenameBuffer.length() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                commitEchoRename();
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Names are capped at 24 characters. Characters below 32 (control codes) are ignored.
        if (echoRenameIndex >= 0 && echoRenameBuffer != null && echoRenameBuffer.length() < 24 && c >= 32) {
            echoRenameBuffer = echoRenameBuffer + c;
            return true;
        }
        return super.m_5534_(c, mods);
    }

    private int echoRenameIndex = -1;
    private String echoRenameBuffer = null;

    private int colorPickerNodeIndex = -1;

    private void drawEchoNodesPage(GuiGraphics g) {
        Font f = Minecraft.m_91087_().f_91062_;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        int cx = rightX + PAD;
        int cw = RIGHT_W - PAD * 2;
        int cRight = rightX + RIGHT_W - PAD;

        // Header
        String title = "Echo Nodes";
        int tw = f.m_92895_(title);
        g.m_280056_(f, title, rightX + (RIGHT_W - tw) / 2, bookY + PAD, 0xFFD6D0C4, false);
        g.m_280509_(rightX + PAD, bookY + PAD + 10, cRight, bookY + PAD + 11, 0x30D6D0C4);

        // Capability data
        IPlayerEchoData cap = player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).orElse(null);
        if (cap == null) {
            g.m_280056_(f, "No echo data.", cx, bookY + 30, 0xFF77716A, false);
            return;
        }
        List<IPlayerEchoData.EchoNode> nodes = cap.getNodes();
        int maxNodes = cap.getMaxNodes();

        // Node count and upgrade button (top-right)
        g.m_280056_(f, nodes.size() + "/" + maxNodes, cx, bookY + 24, 0xFF77716A, false);
        // Below 20 slots the "+Slot" button is drawn. handleEchoNodeClick repeats this condition
        // and geometry, so both must change together.
        if (maxNodes < 20) {
            String upgTxt = "+Slot";
            int utw = f.m_92895_(upgTxt) + 4;
            int ubx = cRight - utw;
            int uby = bookY + 22;
            g.m_280509_(ubx,   uby,   ubx+utw,   uby+10, 0xFF1F1F1F); // dark border
            g.m_280509_(ubx+1, uby+1, ubx+utw-1, uby+9,  0xFF2C2C2C);
            g.m_280056_(f, upgTxt, ubx+2, uby+1, 0xFFA0A0A0, false);
        }

        // Node list
        int startY = bookY + 36;
        int rowH = 28;
        int bottomLimit = bookY + BOOK_H - PAD - 2;
        // With BOOK_H 220 and PAD 8, bottomLimit is bookY+210 and startY is bookY+36. That gives
        // (210-36)/28 = 6 whole rows.
        int maxVisible = (bottomLimit - startY) / rowH;
        int maxScroll = Math.max(0, nodes.size() - maxVisible);
        // This clamps the offset every frame so it stays valid after the list shrinks, for example
        // after a delete. The click handler relies on this clamped value.
        echoScrollOffset = Math.max(0, Math.min(echoScrollOffset, maxScroll));

        if (nodes.isEmpty()) {
            g.m_280056_(f, "No echoes yet.", cx, startY, 0xFF77716A, false);
            g.m_280056_(f, "Sneak+RClick with", cx, startY + 11, 0xFF77716A, false);
            g.m_280056_(f, "Fracture Stone.",   cx, startY + 22, 0xFF77716A, false);
            return;
        }

        // Scroll up indicator
        if (echoScrollOffset > 0)
            g.m_280056_(f, "▲", cRight - 8, startY - 9, 0xFF77716A, false);
        // Scroll down indicator
        if (echoScrollOffset + maxVisible < nodes.size())
            g.m_280056_(f, "▼", cRight - 8, bottomLimit - 1, 0xFF77716A, false);

        int endIdx = Math.min(nodes.size(), echoScrollOffset + maxVisible);
        for (int i = echoScrollOffset; i < endIdx; i++) {
            IPlayerEchoData.EchoNode node = nodes.get(i);
            int row = i - echoScrollOffset;
            int ry = startY + row * rowH;
            boolean isRenaming = echoRenameIndex == i;

            // Row background
            g.m_280509_(cx, ry, cRight, ry + rowH - 2, isRenaming ? 0x40444488 : 0x18000000);

            // Color swatch (click to open picker)
            int color = node.getEffectiveColor();
            g.m_280509_(cx + 1, ry + 2, cx + 8, ry + 9, 0xFF000000); // border
            // OR-ing in 0xFF000000 makes the swatch fully opaque whatever alpha the color carries.
            g.m_280509_(cx + 2, ry + 3, cx + 7, ry + 8, 0xFF000000 | color);

            // Name (editable if renaming)
            String name = isRenaming && echoRenameBuffer != null
                ? echoRenameBuffer + (System.currentTimeMillis() % 1000 < 500 ? "_" : "")
                : node.name();
            // Truncate to fit
            int nameMaxW = cw - 14;
            while (f.m_92895_(name) > nameMaxW && name.length() > 3) name = name.substring(0, name.length() - 1);
            g.m_280056_(f, name, cx + 11, ry + 1, 0xFFD6D0C4, false);

            // Dimension + coords (gray)
            String dimShort = node.dimension().replace("minecraft:", "");
            String coords = dimShort + " " + node.x() + "," + node.y() + "," + node.z();
            while (f.m_92895_(coords) > nameMaxW && coords.length() > 5) coords = coords.substring(0, coords.length() - 1);
            g.m_280056_(f, coords, cx + 11, ry + 10, 0xFF77716A, false);

            // Rename, Color and Delete buttons
            int btnY2 = ry + 19;
            int btnH2 = 7;
            int btnGap = 2;
            // Three equal buttons with two gaps share the width; any remainder of the division is
            // left at the right.
            int btnW2 = (cw - 2 - btnGap * 2) / 3;
            // Rename
            int b1x = cx + 1;
            g.m_280509_(b1x, btnY2, b1x + btnW2, btnY2 + btnH2, 0xFF1F1F1F);
            g.m_280056_(f, "Rename", b1x + 2, btnY2, 0xFFA0A0A0, false);
            // Color
            int b2x = b1x + btnW2 + btnGap;
            g.m_280509_(b2x, btnY2, b2x + btnW2, btnY2 + btnH2, 0xFF1F1F1F);
            g.m_280056_(f, "Color", b2x + 2, btnY2, 0xFFA0A0A0, false);
            // Delete
            int b3x = b2x + btnW2 + btnGap;
            g.m_280509_(b3x, btnY2, b3x + btnW2, btnY2 + btnH2, 0xFF3A2020);
            g.m_280056_(f, "Delete", b3x + 2, btnY2, 0xFFFF8888, false);
        }

        // Color picker overlay
        if (colorPickerNodeIndex >= 0 && colorPickerNodeIndex < nodes.size()) {
            drawColorPicker(g, f, nodes.get(colorPickerNodeIndex));
        }
    }

    private void drawColorPicker(GuiGraphics g, Font f, IPlayerEchoData.EchoNode node) {
        int pw = RIGHT_W - PAD * 4;
        int ph = 70;
        int px = rightX + PAD * 2;
        int py = bookY + BOOK_H / 2 - ph / 2;
        // Panel
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, 0xFFCFCFCF);
        g.m_280509_(px,     py,     px + pw,     py + ph,     0xFF222222);
        g.m_280056_(f, "Pick Color", px + 2, py + 2, 0xFFCFCFCF, false);
        // Default button
        g.m_280509_(px + pw - 40, py + 1, px + pw - 2, py + 10, 0xFF1F1F1F);
        g.m_280056_(f, "Default", px + pw - 38, py + 2, 0xFFA0A0A0, false);

        // Color grid: 12 columns × 4 rows
        int gridX = px + 4;
        int gridY = py + 14;
        int cols = 12;
        int rows = 4;
        // With ph 70 each cell is (70-28)/4 = 10 pixels tall. Cell width depends on RIGHT_W, and
        // the remainder of the division is left unused at the right.
        int cellW = (pw - 8) / cols;
        int cellH = (ph - 28) / rows;
        for (int row = 0; row < rows; row++) {
            // Row brightness steps 1.0, 0.78, 0.56, 0.34.
            float brightness = 1f - row * 0.22f;
            for (int col = 0; col < cols; col++) {
                float hue = (float) col / cols;
                int rgb = Color.HSBtoRGB(hue, 0.8f, brightness);
                int cx2 = gridX + col * cellW;
                int cy2 = gridY + row * cellH;
                g.m_280509_(cx2, cy2, cx2 + cellW - 1, cy2 + cellH - 1, 0xFF000000 | (rgb & 0xFFFFFF));
            }
        }
        // Grayscale bottom row
        int extraY = gridY + rows * cellH + 1;
        int[] greys = {0xFFFFFF, 0xCCCCCC, 0x999999, 0x666666, 0x333333, 0x000000};
        int greyW = (pw - 8) / greys.length;
        for (int i = 0; i < greys.length; i++)
            g.m_280509_(gridX + i * greyW, extraY, gridX + (i+1) * greyW - 1, extraY + cellH - 1, 0xFF000000 | greys[i]);
    }

    private void commitEchoRename() {
        if (echoRenameIndex < 0 || echoRenameBuffer == null) return;
        String name = echoRenameBuffer.trim();
        // A name that is blank after trimming is not sent, but rename mode still ends, so the edit
        // is just discarded.
        if (!name.isEmpty()) {
            ModNetworking.sendToServer(
                new AbyssWalkActionPacket(
                    AbyssWalkActionPacket.Action.RENAME,
                    echoRenameIndex, name));
        }
        echoRenameIndex = -1;
        echoRenameBuffer = null;
    }

    private boolean handleEchoNodeClick(double mx, double my, int button) {
        if (button != 0) return false;
        // Clicks are handled only while the current visible entry is titled "Echo Nodes".
        if (visible.isEmpty() || !visible.get(chapter).title().equals("Echo Nodes")) return false;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        IPlayerEchoData cap = player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).orElse(null);
        if (cap == null) return false;

        List<IPlayerEchoData.EchoNode> nodes = cap.getNodes();
        int maxNodes = cap.getMaxNodes();
        int cx = rightX + PAD;
        int cw = RIGHT_W - PAD * 2;
        int cRight = rightX + RIGHT_W - PAD;

        // Color picker intercepts all clicks
        if (colorPickerNodeIndex >= 0) {
            // While the picker is open, every click goes to it. A click outside the panel closes
            // the picker and is still consumed, so it never reaches the row buttons below.
            if (handleColorPickerClick(mx, my, cap, nodes)) return true;
            colorPickerNodeIndex = -1;
            return true;
        }

        // Upgrade button
        if (maxNodes < 20) {
            String upgTxt = "+Slot";
            Font f = Minecraft.m_91087_().f_91062_;
            int utw = f.m_92895_(upgTxt) + 4;
            int ubx = cRight - utw;
            int uby = bookY + 22;
            if (mx >= ubx && mx <= ubx + utw && my >= uby && my <= uby + 10) {
                ModNetworking.sendToServer(
                    new AbyssWalkActionPacket(
                        AbyssWalkActionPacket.Action.UPGRADE, 0, ""));
                return true;
            }
        }

        // Scroll arrows
        int startY = bookY + 36;
        int rowH = 28;
        int bottomLimit = bookY + BOOK_H - PAD - 2;
        int maxVisible = (bottomLimit - startY) / rowH;
        // The arrow hit boxes reach a few pixels beyond the glyphs drawn in drawEchoNodesPage.
        // They work only when scrolling that way is possible.
        if (mx >= cRight - 10 && mx <= cRight) {
            if (my >= startY - 12 && my <= startY - 2 && echoScrollOffset > 0) {
                echoScrollOffset--;
                return true;
            }
            if (my >= bottomLimit - 4 && my <= bottomLimit + 8 && echoScrollOffset + maxVisible < nodes.size()) {
                echoScrollOffset++;
                return true;
            }
        }

        // Row interactions
        int endIdx = Math.min(nodes.size(), echoScrollOffset + maxVisible);
        for (int i = echoScrollOffset; i < endIdx; i++) {
            int row = i - echoScrollOffset;
            int ry = startY + row * rowH;
            int btnY2 = ry + 19;
            int btnH2 = 7;
            int btnGap = 2;
            int btnW2 = (cw - 2 - btnGap * 2) / 3;
            int b1x = cx + 1, b2x = b1x + btnW2 + btnGap, b3x = b2x + btnW2 + btnGap;

            // Swatch → color picker
            if (mx >= cx + 1 && mx <= cx + 8 && my >= ry + 2 && my <= ry + 9) {
                colorPickerNodeIndex = i;
                return true;
            }
            // Rename
            if (mx >= b1x && mx <= b1x + btnW2 && my >= btnY2 && my <= btnY2 + btnH2) {
                // Clicking Rename on the row being edited commits it. Clicking it on another row
                // commits any pending edit first, then starts editing with that node's current
                // name.
                if (echoRenameIndex == i) {
                    commitEchoRename();
                } else {
                    commitEchoRename();
                    echoRenameIndex = i;
                    echoRenameBuffer = nodes.get(i).name();
                }
                return true;
            }
            // Color button → open picker
            if (mx >= b2x && mx <= b2x + btnW2 && my >= btnY2 && my <= btnY2 + btnH2) {
                colorPickerNodeIndex = i;
                return true;
            }
            // Delete
            if (mx >= b3x && mx <= b3x + btnW2 && my >= btnY2 && my <= btnY2 + btnH2) {
                ModNetworking.sendToServer(
                    new AbyssWalkActionPacket(
                        AbyssWalkActionPacket.Action.DELETE, i, ""));
                // Deleting the row being renamed drops the edit, so its buffer is never sent for
                // another node's index.
                if (echoRenameIndex == i) { echoRenameIndex = -1; echoRenameBuffer = null; }
                return true;
            }
        }

        // Click elsewhere commits rename
        if (echoRenameIndex >= 0) {
            commitEchoRename();
            return true;
        }
        return false;
    }

    private boolean handleColorPickerClick(double mx, double my, IPlayerEchoData cap, List<IPlayerEchoData.EchoNode> nodes) {
        int pw = RIGHT_W - PAD * 4;
        int ph = 70;
        int px = rightX + PAD * 2;
        int py = bookY + BOOK_H / 2 - ph / 2;
        if (mx < px || mx > px + pw || my < py || my > py + ph) return false;

        // Default button
        if (mx >= px + pw - 40 && mx <= px + pw - 2 && my >= py + 1 && my <= py + 10) {
            // The Default button sends color 0.
            sendColorChange(colorPickerNodeIndex, 0);
            colorPickerNodeIndex = -1;
            return true;
        }

        int gridX = px + 4;
        int gridY = py + 14;
        int cols = 12, rows = 4;
        int cellW = (pw - 8) / cols;
        int cellH = (ph - 28) / rows;

        // HSV grid
        if (mx >= gridX && mx < gridX + cols * cellW && my >= gridY && my < gridY + rows * cellH) {
            // This uses the same cell formula as drawColorPicker, so the one-pixel gap between
            // cells still maps to the cell on its left or above.
            int col = (int)(mx - gridX) / cellW;
            int row = (int)(my - gridY) / cellH;
            float hue = (float) col / cols;
            float brightness = 1f - row * 0.22f;
            // The mask drops the alpha byte that HSBtoRGB always sets to 0xFF, leaving plain RGB
            // for the packet.
            int rgb = Color.HSBtoRGB(hue, 0.8f, brightness) & 0xFFFFFF;
            sendColorChange(colorPickerNodeIndex, rgb);
            colorPickerNodeIndex = -1;
            return true;
        }

        // Grayscale row
        int extraY = gridY + rows * cellH + 1;
        int[] greys = {0xFFFFFF, 0xCCCCCC, 0x999999, 0x666666, 0x333333, 0x000000};
        int greyW = (pw - 8) / greys.length;
        if (mx >= gridX && mx < gridX + greys.length * greyW && my >= extraY && my < extraY + cellH) {
            int idx = (int)(mx - gridX) / greyW;
            if (idx >= 0 && idx < greys.length) {
                sendColorChange(colorPickerNodeIndex, greys[idx]);
                colorPickerNodeIndex = -1;
                return true;
            }
        }
        // A click inside the panel that hits no control is consumed and leaves the picker open.
        return true;
    }

    private void sendColorChange(int nodeIndex, int color) {
        ModNetworking.sendToServer(
            new AbyssWalkActionPacket(
                AbyssWalkActionPacket.Action.SET_COLOR,
                nodeIndex, String.valueOf(color)));
    }

}
