/*
 * Draws a scrollable mastery panel for the local player's affliction class, reading from the
 * player's class-data capability and from ClientCache and handing the body to one renderer per
 * class. On each call, m_88315_ clips and translates by globalScrollOffset, runs the class
 * renderer, then clamps the offset against the content height that renderer reported and draws a
 * scrollbar. Renderers record hit rectangles, list bounds and hover positions into fields while
 * drawing, and the click handler m_6375_ and wheel handler m_6050_ read them back, so input acts
 * on the layout of the last drawn frame. The Blinded view keeps a small phase machine that takes a
 * full eye cycle through an accept step to a seeded stat draft, whose pick goes to the server as a
 * packet. The Shattered class gets an overview whose rows open any of the five per-sense renderers
 * inside the same panel.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Holds two kinds of state: values kept across frames (scroll offsets, the Blinded phase and
 * draft, which Shattered sense is open) and layout records rewritten during each draw and read by
 * the input handlers. Because open() builds a new instance each time, all of it starts from its
 * defaults whenever the screen is reopened.
 */
@OnlyIn(Dist.CLIENT)
public class ClassMasteryScreen extends HubReturnScreen {

    /**
     * Set once by m_7856_ from the player's PLAYER_CLASS_DATA capability. It stays null when there
     * is no player or the capability is absent; m_88315_ then shows the no-class message and never
     * reaches a class renderer, and both input handlers test it for null before use.
     */
    private IPlayerClassData classData;

    /**
     * Grows by 0.05 on each m_88315_ call and stops at 1, so it reaches full strength after 20
     * calls. It scales the vignette alpha up to 180 and the title alpha up to 255.
     */
    private float fadeIn = 0f;
    private long openTime;

    // Anosmiac scar list scroll — used while the mouse is over the inner list
    // so we don't hijack the panel scroll.
    private int anosmiacScrollOffset = 0;

    // Numb material tracker scroll — same pattern as anosmiacScrollOffset.
    private int numbScrollOffset = 0;
    /**
     * Rectangle of the inner list drawn most recently, in screen coordinates: the Y values have
     * globalScrollOffset subtracted, so m_6050_ compares the raw mouse Y against them without
     * converting.
     */
    private int innerListX0 = 0, innerListY0 = 0, innerListX1 = 0, innerListY1 = 0;
    /**
     * Cleared before each class render and set to true only by the Numb and Anosmiac renderers, so
     * inner-list scrolling works only while one of those lists was drawn in the most recent frame.
     */
    private boolean innerListActive = false;

    // Global scroll for overflow content.
    private int globalScrollOffset = 0;
    /**
     * Height of everything the current renderer draws below the title strip; its difference to
     * lastViewportHeight is the largest allowed globalScrollOffset.
     */
    private int lastContentHeight = 0;
    /**
     * Visible height between the title strip and the panel bottom, kept at least 1 so the viewport
     * is never zero or negative on tiny windows.
     */
    private int lastViewportHeight = 0;

    // ===== THE SHATTERED overview state =====
    /** When >= 0, the detail view for that sense index (0=Blinded … 4=Unfed) is shown.
     *  When -1 the overview is displayed. */
    private int shatteredSenseView = -1;
    /** Y-ranges for each clickable sense row in the overview (index = sense 0..4). */
    private final int[] shatteredRowY  = new int[5];
    /**
     * Horizontal extent and height shared by all five overview rows; only the top edge differs per
     * row and lives in shatteredRowY. They are in content coordinates because they are measured
     * while the scroll translation is active.
     */
    private int shatteredRowX0, shatteredRowX1, shatteredRowH;
    /** X/Y bounds of the "< BACK" hit-zone in the detail view. */
    private int shatteredBackX0, shatteredBackY0, shatteredBackX1, shatteredBackY1;
    /**
     * Mouse position from the latest draw. Y has globalScrollOffset added, turning it into the
     * content coordinates the renderers lay out in, so hover checks compare it directly with card
     * and button positions.
     */
    private double lastMouseX, lastMouseY;

    // Blinded upgrade cycle state
    private int blindedPhase = 0; // 0=no choice, 1=accept/deny, 2=pick upgrade
    /**
     * Recomputed on each frame that shows phase 1. On click it decides what the accept rectangle
     * means: in a tie it commits Light and the second rectangle commits Dark; without a tie the
     * fuller bar is committed.
     */
    private boolean blindedTieChoice = false; // if true, show both choices (50/50 tie)
    /**
     * Either chosen by a click in phase 1 or taken from the kayn_auto_commit stat, which stores
     * the pool plus one (1 = Light, 2 = Dark, 0 = none).
     */
    private int blindedCommittedPool = -1; // 0=light, 1=dark — set when pool committed
    /**
     * Built lazily by generateBlindedChoices on the next phase-2 draw whenever it is null, so
     * setting it to null is how the code asks for a fresh draft.
     */
    private BlindedStatChoice[] blindedChoices = null; // stat upgrade choices

    /**
     * One drafted card: value is already picked for the tier and, for exclusives, multiplied by
     * the subclass bonus; tier is 1-based for display, T1 to T4.
     */
    private record BlindedStatChoice(String statKey, float value, int tier, boolean exclusive) {}
    // Hit-test for Accept/Deny buttons (set during render, read during click)
    private int acceptBtnX, acceptBtnY, acceptBtnW, acceptBtnH;
    /**
     * Set true only while the accept card is drawn and cleared by the timer and idle branches;
     * m_6375_ ignores the accept rectangle while it is false.
     */
    private boolean acceptBtnVisible = false;
    private int denyBtnX, denyBtnY, denyBtnW, denyBtnH;
    /**
     * True only in a tie, when the second rectangle is the Take Dark button; without a tie nothing
     * clickable is drawn there.
     */
    private boolean denyBtnVisible = false;
    // Hit-test for stat choice clicks
    private final int[][] blindedChoiceRects = new int[3][4]; // [idx][x,y,w,h]

    // Layout columns — set by renderBlindedMastery
    private int colLeftX, colLeftW, colRightX, colRightW, colBarW;

    // GUI scale factor (responsive to window size)
    private float scale = 1.0f;

    /**
     * Records the opening time and sets the screen title; class data is fetched later in m_7856_,
     * not here.
     */
    public ClassMasteryScreen() {
        super(Component.m_237113_("Class Mastery"));
        this.openTime = System.currentTimeMillis();
    }

    /**
     * Fetches the class data from the local player's capability and adds the back button at the
     * top left, whose action calls m_7379_. ifPresent leaves classData untouched when the
     * capability is missing, so it may stay null.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .ifPresent(data -> this.classData = data);
        }
        this.m_142416_(new RitualButton(20, 20, 80, 24,
                Component.m_237113_("§l‹ back"), b -> this.m_7379_()));
    }

    /**
     * Draws in a fixed order: background and vignette, framed panel, class content under a clip
     * and scroll translation, then the scrollbar and last the widgets. The class renderers report
     * their own height through lastContentHeight, so clamping the offset can only happen after
     * they have run.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.lastMouseX = mouseX;
        // Only Y is shifted: there is no horizontal scrolling, so X stays in screen coordinates.
        this.lastMouseY = mouseY + globalScrollOffset;

        // Fade in — quick, deliberate, not a slow drift
        fadeIn = Math.min(1.0f, fadeIn + 0.05f);

        // Default screen background
        this.m_280273_(graphics);

        // Dark vignette overlay
        renderDarkVignette(graphics);

        // Without class data the super draw still runs before returning, so the back button
        // remains drawn and usable.
        if (classData == null || !classData.hasClass()) {
            graphics.m_280137_(f_96547_, "§cNo class selected", f_96543_ / 2, f_96544_ / 2, 0xFFFFFFFF);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }

        IPlayerClassData.AfflictionClass affliction = classData.getAfflictionClass();

        // Compute scale first, then size panels proportionally
        // Use the larger of scale and 1.0 so panels are never too small
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // scale can fall below 1 on small windows; this floor keeps the panel from shrinking below
        // its 700 by 450 base, while the Math.min below still caps it to the screen minus 10 px on
        // each side.
        float panelScaleUp = Math.max(1.0f, scale);

        // Panel dimensions — scaled up so content fits, capped to the screen
        int panelWidth  = Math.min(this.f_96543_ - 20,  (int)(700 * panelScaleUp));
        // Example: an 854 by 480 window with scale 1.2 gives width min(834, 840) = 834 and height
        // min(460, 540) = 460.
        int panelHeight = Math.min(this.f_96544_ - 20, (int)(450 * panelScaleUp));

        // Centred: with the numbers above, panelX = (854 - 834) / 2 = 10 and panelY = (480 - 460)
        // / 2 = 10.
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;

        // Draw ornate panel
        renderOrnatePanel(graphics, panelX, panelY, panelWidth, panelHeight, affliction);

        // ---- Global scroll setup ----
        // Content area sits between the title strip and the panel bottom
        int contentTop = panelY + 44;
        int contentBot = panelY + panelHeight - 4;
        // 44 px are left for the title plaque, which spans y + 10 to y + 38, and 4 px at the
        // bottom. The estimate of viewport plus 400 that follows lets every class scroll 400 px
        // even if its renderer never reports a height.
        lastViewportHeight = Math.max(1, contentBot - contentTop);
        // Start with a generous estimate; renderers may raise lastContentHeight
        lastContentHeight = lastViewportHeight + 400;
        // Reset before dispatch so a list drawn in an earlier view, such as a Shattered detail
        // view the player has just left, no longer captures the wheel.
        innerListActive = false;

        // Clip and translate to produce scrolled view
        graphics.m_280588_(panelX + 4, contentTop, panelX + panelWidth - 4, contentBot);
        graphics.m_280168_().m_85836_();
        // Moving content up by the offset lets renderers draw at unscrolled positions; the hit
        // rectangles they store are therefore in content coordinates, which is why lastMouseY and
        // the click handler add globalScrollOffset.
        graphics.m_280168_().m_252880_(0, -globalScrollOffset, 0);

        // Class-specific content
        switch (affliction) {
            case THE_BLINDED:
                renderBlindedMastery(graphics, panelX, panelY, panelWidth, panelHeight);
                break;
            case THE_DEAFENED:
                renderDeafenedMastery(graphics, panelX, panelY, panelWidth, panelHeight);
                break;
            case THE_NUMB:
                renderNumbMastery(graphics, panelX, panelY, panelWidth, panelHeight);
                break;
            case THE_ANOSMIAC:
                renderAnosmiacMastery(graphics, panelX, panelY, panelWidth, panelHeight);
                break;
            case THE_UNFED:
                renderUnfedMastery(graphics, panelX, panelY, panelWidth, panelHeight);
                break;
            case THE_SHATTERED:
                // The Shattered class gets its own overview, which may in turn call any of the
                // five renderers above.
                renderShatteredOverview(graphics, panelX, panelY, panelWidth, panelHeight);
                break;
        }

        graphics.m_280168_().m_85849_();
        graphics.m_280618_();

        // Scrollbar for overflow content — rendered outside scissor so it's always visible
        int maxScroll = Math.max(0, lastContentHeight - lastViewportHeight);
        // The clamp runs after drawing, so a frame drawn with an offset past the end is corrected
        // from the next frame on. Example: viewport 300 and content 700 give maxScroll 400; an
        // offset of 420 set by the wheel is pulled back to 400.
        if (globalScrollOffset > maxScroll) globalScrollOffset = maxScroll;
        if (globalScrollOffset < 0) globalScrollOffset = 0;
        if (maxScroll > 0) {
            int trackX = panelX + panelWidth - 5;
            int trackY = contentTop;
            int trackH = lastViewportHeight;
            graphics.m_280509_(trackX, trackY, trackX + 2, trackY + trackH, 0x406E6868);
            // Thumb length is the visible fraction of the track with an 8 px minimum, and its
            // travel is the free track times offset / maxScroll. With viewport 300, content 700
            // and offset 200: thumbH = 300 * 300 / 700 = 128 and thumbY = trackY + (300 - 128) *
            // 0.5 = trackY + 86.
            int thumbH = Math.max(8, (int) (trackH * ((float) lastViewportHeight / lastContentHeight)));
            int thumbY = trackY + (int) ((trackH - thumbH) * ((float) globalScrollOffset / maxScroll));
            graphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xC0A8A0A0);
        }

        // Widgets are drawn last so the back button sits on top of all panel content.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Routes the wheel either to an inner list or to the whole panel, and returns true on every
     * path.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Pixels per wheel notch. Inner lists move by delta * step, so a fractional delta moves
        // them proportionally, while the outer panel moves a fixed 12 px in the direction of
        // delta's sign.
        int step = 12;
        // If hovering the inner scrollable list (Anosmiac scars or Numb material tracker),
        // scroll that content instead of the outer panel.
        boolean overInner = innerListActive &&
                mouseX >= innerListX0 && mouseX < innerListX1 &&
                mouseY >= innerListY0 && mouseY < innerListY1;
        // classData is needed for the affliction tests below; if neither test matches, the event
        // falls through to the outer scroll.
        if (overInner && classData != null) {
            // Anosmiac is tested before Numb, so if both helpers report true the scar list offset
            // is the one that moves, unless the Touch detail view is showing.
            if (ForsakenHelper.hasAnosmiac(classData.getAfflictionClass()) && shatteredSenseView != 2) {
                // Only the lower bound is enforced here; the list renderer clamps the upper end on
                // its next draw using the list's real content height.
                anosmiacScrollOffset = Math.max(0, anosmiacScrollOffset - (int)(delta * step));
                return true;
            }
            // Reached when the Anosmiac test fails or the Touch detail view is open; moves the
            // material tracker instead.
            if (ForsakenHelper.hasNumb(classData.getAfflictionClass())) {
                numbScrollOffset = Math.max(0, numbScrollOffset - (int)(delta * step));
                return true;
            }
        }
        // scroll up = delta > 0 = content moves down = decrease offset
        if (delta > 0) globalScrollOffset -= step;
        else if (delta < 0) globalScrollOffset += step;
        // The lower bound is enforced at once so the offset is never negative between frames.
        if (globalScrollOffset < 0) globalScrollOffset = 0;
        // No upper clamp here — render() will clamp once it knows lastContentHeight.
        return true;
    }

    /**
     * Draws one black full-screen fill whose alpha follows fadeIn, with blending switched on only
     * around that fill.
     */
    private void renderDarkVignette(GuiGraphics graphics) {
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        // Alpha goes in the top byte: at fadeIn 0.5 it is 90, giving 0x5A000000.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_,
                ((int)(180 * fadeIn) << 24) | 0x000000);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Frames the panel and its title plaque in the class colour and centres the class name inside
     * the plaque.
     */
    private void renderOrnatePanel(GuiGraphics graphics, int x, int y, int width, int height,
                                    IPlayerClassData.AfflictionClass affliction) {
        // Ritual chrome: single clean frame in the class accent
        int classColor = getClassColor(affliction) | 0xFF000000;
        // getClassColor returns RGB only, so the alpha byte is forced to 0xFF on the line above
        // before drawing.
        RitualChrome.drawGrandFrame(graphics, x, y, width, height, classColor);

        // Title plaque
        RitualChrome.drawPlaque(graphics, x + 10, y + 10, width - 20, 28, classColor);

        // Title text with class name
        String className = affliction.getName().replace("_", " ").toUpperCase(java.util.Locale.ROOT);
        // Underscores become spaces before upper-casing with Locale.ROOT, which keeps the result
        // independent of the user's locale.
        String titleText = "§lMASTERY - " + className;
        float titleScale = 1.3f * scale;
        // Width is measured at the unscaled font size and multiplied by the same 1.3 * scale the
        // string is drawn with, so the text is centred at its drawn size.
        int titleWidth = (int)(f_96547_.m_92895_(titleText) * titleScale);
        GuiUtils.drawScaledString(graphics, f_96547_, titleText, x + width / 2 - titleWidth / 2, y + 15,
                titleScale, ((int)(255 * fadeIn) << 24) | 0xCFCFCF);
    }

    // ===== BLINDED MASTERY (LIGHT / DARK — EYE USE) =====
    //
    // LEFT column: both eye bars, the running cycle totals and an "acquired stats" summary.
    // RIGHT column: pool info, Accept/Deny on a full bar, the stat-upgrade pick, or the countdown.
    private void renderBlindedMastery(GuiGraphics graphics, int x, int y, int width, int height) {
        // Draws the eye-use view in two columns: a left summary of both bars, cycle counts and
        // acquired stats, and a right column whose content depends on the timer, the bar totals
        // and blindedPhase. Column sizes go into fields so the right-column helpers share them.
        int lightUps   = classData.getLightUpgradeCount();
        int darkUps    = classData.getDarkUpgradeCount();
        int totalCycles = lightUps + darkUps;

        // Two columns with a gutter.
        int margin = 10, gap = 10;
        // Example: width 700 gives (700 - 20 - 10) / 2 = 335, capped to 320; the right column then
        // gets 700 - 320 - 20 - 10 = 350 and starts at colLeftX + 330.
        colLeftW = Math.min(320, (width - 2 * margin - gap) / 2);
        colLeftX = x + margin;
        colRightW = width - colLeftW - 2 * margin - gap;
        colRightX = colLeftX + colLeftW + gap;
        // Bars keep a 10 px inset on each side of the left column.
        colBarW = colLeftW - 20;

        // ===== LEFT — EYE STATUS =====
        int leftX = colLeftX;
        int contentY = y + 60;

        // Size the panel to fit the stat list so summary text doesn't run past the edge.
        int activeStatsLeft = countActiveBlindedStats();
        int statsLineCount = Math.max(1, activeStatsLeft);
        // 192 px cover the fixed rows and each listed stat gets 10 px, with one line reserved for
        // the 'None picked yet' text. Example: four non-zero stats give 192 + 40 = 232. A stat
        // line that wraps uses more than its reserved 10 px.
        int leftPanelH = 192 + 10 * statsLineCount;
        graphics.m_280509_(leftX, contentY, leftX + colLeftW, contentY + leftPanelH, 0x99080808);
        drawBorder(graphics, leftX, contentY, colLeftW, leftPanelH, 0xFF7A3868);

        float s = scale;
        int innerW = colLeftW - 20;
        int textY = contentY + 15;
        GuiUtils.drawScaledString(graphics, f_96547_, "§d§lLIGHT / DARK — EYE USE", leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(14, (int)(20 * s));

        // Both bars share one capacity, scaled by the difficulty setting on the client, and the
        // cycle test further down uses the same scaled value.
        float barCap = DifficultyScaling.scaleClassThresholdClient(BlindedClass.getBarCapacity());

        // Light bar
        float lightPct = Math.min(1.0f, classData.getLightBar() / barCap);
        GuiUtils.drawScaledString(graphics, f_96547_, "§e☀ Light Bar:", leftX + 10, textY, s, 0xFFCCCCCC);
        textY += Math.max(9, (int)(12 * s));
        // The bar is passed as an integer out of 100. Example: a light bar of 375 with capacity
        // 500 gives 0.75, drawn as 75 of 100.
        renderProgressBar(graphics, leftX + 10, textY, colBarW, (int)(lightPct * 100), 100, 0xFFA82820);
        textY += Math.max(12, (int)(16 * s));

        // Dark bar
        float darkPct = Math.min(1.0f, classData.getDarkBar() / barCap);
        GuiUtils.drawScaledString(graphics, f_96547_, "§9☾ Dark Bar:", leftX + 10, textY, s, 0xFFCCCCCC);
        textY += Math.max(9, (int)(12 * s));
        renderProgressBar(graphics, leftX + 10, textY, colBarW, (int)(darkPct * 100), 100, 0xFF7A3868);
        textY += Math.max(12, (int)(16 * s));

        // Divider
        graphics.m_280509_(leftX, textY, leftX + colLeftW, textY + 1, 0xFF444444);
        textY += Math.max(7, (int)(10 * s));

        // Cycle totals
        textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§eLuminance Cycles: §f" + lightUps, leftX + 10, textY, innerW, s, 0xFFCCCCCC);
        textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§9Umbral Cycles: §f" + darkUps, leftX + 10, textY, innerW, s, 0xFFCCCCCC);
        textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§7Total Cycles: §f" + totalCycles, leftX + 10, textY, innerW, s, 0xFFCCCCCC);
        textY += Math.max(3, (int)(5 * s));

        // Divider + acquired stats summary
        graphics.m_280509_(leftX, textY, leftX + colLeftW, textY + 1, 0xFF444444);
        textY += Math.max(6, (int)(8 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§d§lACQUIRED STATS", leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(9, (int)(12 * s));
        boolean anyPicked = false;
        // Only stats with a non-zero accumulated value are listed, each line advancing textY by
        // its real wrapped height. countActiveBlindedStats repeats these same loops so the panel
        // height above matches.
        for (String k : net.drarerix.sensoryabyss.classes.BlindedClass.LIGHT_POOL_KEYS) {
            float v = classData.getAccumulatedStat(k);
            if (v != 0.0f) { anyPicked = true;
                textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§e☀ §f" + formatBlindedStatName(k) + " " + formatBlindedStatValue(v, k), leftX + 10, textY, innerW, s, 0xFFCCCCCC);
            }
        }
        for (String k : net.drarerix.sensoryabyss.classes.BlindedClass.DARK_POOL_KEYS) {
            float v = classData.getAccumulatedStat(k);
            if (v != 0.0f) { anyPicked = true;
                textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§9☾ §f" + formatBlindedStatName(k) + " " + formatBlindedStatValue(v, k), leftX + 10, textY, innerW, s, 0xFFCCCCCC);
            }
        }
        // Exclusive stats are looked up only for Radiant or Shade; any other subclass yields null
        // and adds nothing.
        if (classData.hasSubclass()) {
            IPlayerClassData.Subclass sub = classData.getSubclass();
            String[] excKeys = (sub == IPlayerClassData.Subclass.RADIANT) ? net.drarerix.sensoryabyss.classes.BlindedClass.RADIANT_EXCLUSIVE_KEYS
                    : (sub == IPlayerClassData.Subclass.SHADE) ? net.drarerix.sensoryabyss.classes.BlindedClass.SHADE_EXCLUSIVE_KEYS : null;
            if (excKeys != null) {
                for (String k : excKeys) {
                    float v = classData.getAccumulatedStat(k);
                    if (v != 0.0f) { anyPicked = true;
                        textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§d★ §f" + formatBlindedStatName(k) + " " + formatBlindedStatValue(v, k), leftX + 10, textY, innerW, s, 0xFFCCCCCC);
                    }
                }
            }
        }
        // Placeholder when no loop found a non-zero stat.
        if (!anyPicked) {
            GuiUtils.drawScaledString(graphics, f_96547_, "§8  None picked yet", leftX + 10, textY, s, 0xFF888888);
            textY += Math.max(7, (int)(10 * s));
        }
        // Caveat: armor and hearts display rounded in survival; the totals above are exact.
        textY += Math.max(3, (int)(4 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§8§oArmor / hearts may appear rounded up", leftX + 10, textY, s, 0xFF888888);
        textY += Math.max(7, (int)(9 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§8§oin survival; totals here are exact.", leftX + 10, textY, s, 0xFF888888);

        // ===== RIGHT — CHOICE STATE =====
        int rightX = colRightX;
        float useCap = DifficultyScaling.scaleClassThresholdClient(BlindedClass.getBarCapacity());
        // The cycle completes when the two bars together reach the cap, not when one bar does.
        // Example: cap 1000, light 600 and dark 450 sum to 1050, so the cycle is full and Light is
        // the filled bar because 600 >= 450.
        boolean cycleFull = classData.getLightBar() + classData.getDarkBar() >= useCap;
        // Equal bars count as Light; exactly one of lightFull and darkFull is true when the cycle
        // is full, and both are false otherwise.
        boolean lightFull = cycleFull && classData.getLightBar() >= classData.getDarkBar();
        boolean darkFull  = cycleFull && !lightFull;

        // Timer, forced pool and auto-commit are read from the accumulated-stat map under fixed
        // keys; the pool is stored as a float and truncated to an int here.
        float kaynTimer = classData.getAccumulatedStat("kayn_timer");
        int forcedPool = (int) classData.getAccumulatedStat("kayn_forced_pool");
        // A running timer wins only while the cycle is not full. Its branch clears the phase,
        // pool, draft and both button flags, so m_6375_ finds nothing to act on while the
        // countdown shows.
        if (kaynTimer > 0 && !lightFull && !darkFull) {
            blindedPhase = 0; blindedCommittedPool = -1; blindedChoices = null;
            acceptBtnVisible = false; denyBtnVisible = false;
            renderBlindedTimerWaiting(graphics, rightX, contentY, kaynTimer, forcedPool);
        } else if (lightFull || darkFull) {
            // A stored value above 0 forces phase 2 with the pool set to value minus one, skipping
            // the accept step on every frame while it stays set.
            int autoCommit = (int) classData.getAccumulatedStat("kayn_auto_commit");
            if (autoCommit > 0) {
                blindedCommittedPool = autoCommit - 1;
                blindedPhase = 2;
            }
            // Phase 0 moves to 1 on the first full frame. The tie flag is refreshed each frame:
            // bars within 2 % of the cap count as even. Example: cap 1000 allows a gap of up to
            // 20, so 510 against 495 is a tie.
            if (blindedPhase == 0 || blindedPhase == 1) {
                blindedPhase = 1;
                blindedTieChoice = Math.abs(classData.getLightBar() - classData.getDarkBar()) <= useCap * 0.02f;
                String filledName = lightFull ? "Light" : "Dark";
                String otherName = lightFull ? "Dark" : "Light";
                int filledPool = lightFull ? 0 : 1;
                renderBlindedAcceptDeny(graphics, rightX, contentY, filledName, otherName, filledPool, blindedTieChoice);
            }
            // Checked after the accept block, so a frame that entered phase 2 through auto-commit
            // draws the cards at once.
            if (blindedPhase == 2) {
                renderBlindedChoiceCards(graphics, rightX, contentY);
            }
        } else {
            // Idle state: no timer and no full cycle. The same reset as the timer branch runs, so
            // the next full cycle starts again at phase 1.
            blindedPhase = 0; blindedCommittedPool = -1; blindedChoices = null;
            acceptBtnVisible = false; denyBtnVisible = false;
            renderBlindedPoolInfo(graphics, rightX, contentY);
        }
    }

    // Default pool preview, shown while no bar is full: describes the two stat pools
    // so the right column is never left holding empty space.
    private void renderBlindedPoolInfo(GuiGraphics graphics, int rx, int ry) {
        // Each pool line advances the cursor by the height wrapAndDraw returns, so descriptions
        // that wrap push the following lines down instead of overlapping them.
        int cy = ry;
        float s = scale;
        int innerW = colRightW - 16;
        GuiUtils.drawScaledString(graphics, f_96547_, "§f§lSTAT POOLS", rx + 10, cy + 4, s, 0xFFFFFFFF, true);
        cy += Math.max(13, (int)(18 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§e☀ Light §7— Offensive", rx + 8, cy, s, 0xFFFFFFFF);
        cy += Math.max(8, (int)(11 * s));
        for (String key : BlindedClass.LIGHT_POOL_KEYS) {
            cy += GuiUtils.wrapAndDraw(graphics, f_96547_, "§7  • §f" + formatBlindedStatName(key)
                    + " §8— §7" + formatBlindedStatDescription(key), rx + 8, cy, innerW, s, 0xFFAAAAAA);
        }
        cy += Math.max(4, (int)(6 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§9☾ Dark §7— Defensive / Utility", rx + 8, cy, s, 0xFFFFFFFF);
        cy += Math.max(8, (int)(11 * s));
        for (String key : BlindedClass.DARK_POOL_KEYS) {
            cy += GuiUtils.wrapAndDraw(graphics, f_96547_, "§7  • §f" + formatBlindedStatName(key)
                    + " §8— §7" + formatBlindedStatDescription(key), rx + 8, cy, innerW, s, 0xFFAAAAAA);
        }
        // Only notes that exclusives exist; their names appear on the cards once a pool is
        // committed.
        if (classData.hasSubclass()) {
            cy += Math.max(3, (int)(4 * s));
            IPlayerClassData.Subclass sub = classData.getSubclass();
            if (sub == IPlayerClassData.Subclass.RADIANT) {
                GuiUtils.drawScaledString(graphics, f_96547_, "§d★ Radiant: Light has exclusive stats", rx + 8, cy, s, 0xFFBB88DD);
            } else if (sub == IPlayerClassData.Subclass.SHADE) {
                GuiUtils.drawScaledString(graphics, f_96547_, "§d★ Shade: Dark has exclusive stats", rx + 8, cy, s, 0xFFBB88DD);
            }
        }
    }

    private void renderBlindedAcceptDeny(GuiGraphics graphics, int rx, int ry,
                                         String filledName, String otherName, int filledPool, boolean tie) {
        // The card fills the whole right column; this width is also the width of both button hit
        // rectangles.
        int cardW = colRightW;
        int cy = ry;
        float s = scale;
        int innerW = cardW - 16;

        // In a tie the header invites a choice; otherwise it names the bar that filled.
        GuiUtils.drawScaledString(graphics, f_96547_, tie ? "§f§lTHE CYCLE SPLITS EVEN — CHOOSE" : "§f§l" + filledName.toUpperCase(java.util.Locale.ROOT) + " BAR FULL",
                rx + 10, cy + 4, s, 0xFFFFFFFF, true);
        cy += Math.max(13, (int)(18 * s));

        // Light pool
        String lightColor = (!tie && filledPool != 0 ? "§8" : "§e");
        // Without a tie the pool that did not fill is greyed with §8; in a tie both keep their
        // colours.
        GuiUtils.drawScaledString(graphics, f_96547_, lightColor + "☀ Light §7— Offensive", rx + 8, cy, s, 0xFFFFFFFF);
        cy += Math.max(8, (int)(11 * s));
        for (String key : BlindedClass.LIGHT_POOL_KEYS) {
            cy += GuiUtils.wrapAndDraw(graphics, f_96547_, "§7  • §f" + formatBlindedStatName(key) + " §8— §7" + formatBlindedStatDescription(key), rx + 8, cy, innerW, s, 0xFFAAAAAA);
        }
        cy += Math.max(3, (int)(4 * s));
        // Dark pool
        String darkColor = (!tie && filledPool != 1 ? "§8" : "§9");
        GuiUtils.drawScaledString(graphics, f_96547_, darkColor + "☾ Dark §7— Defensive / Utility", rx + 8, cy, s, 0xFFFFFFFF);
        cy += Math.max(8, (int)(11 * s));
        for (String key : BlindedClass.DARK_POOL_KEYS) {
            cy += GuiUtils.wrapAndDraw(graphics, f_96547_, "§7  • §f" + formatBlindedStatName(key) + " §8— §7" + formatBlindedStatDescription(key), rx + 8, cy, innerW, s, 0xFFAAAAAA);
        }

        cy += Math.max(6, (int)(8 * s));

        // Accept button — pick `filledName`
        int btnH = Math.max(14, (int)(18 * s));
        // Hover uses lastMouseX and lastMouseY, which are in content coordinates like cy, so the
        // highlight follows the scrolled button.
        boolean accHov = lastMouseX >= rx && lastMouseX < rx + cardW
                && lastMouseY >= cy && lastMouseY < cy + btnH;
        // The accent is the Dark colour only when Dark filled outside a tie; in a tie the accept
        // button is the Light choice and uses the Light colour.
        int accColor = (!tie && filledPool != 0 ? 0xFF7A3868 : 0xFFA82820);
        graphics.m_280509_(rx, cy, rx + cardW, cy + btnH, accHov ? 0xCC2A2830 : 0xCC1A1820);
        graphics.m_280509_(rx, cy, rx + 3, cy + btnH, accColor);
        GuiUtils.drawScaledString(graphics, f_96547_, tie ? ("§e▶ Take ☀ Light") : ("§a▶ Accept " + filledName), rx + 8, cy + Math.max(3, (int)(5 * s)), s, 0xFFFFFFFF);
        // The rectangle is stored in content coordinates; m_6375_ adds globalScrollOffset to the
        // click Y before testing it.
        acceptBtnX = rx; acceptBtnY = cy; acceptBtnW = cardW; acceptBtnH = btnH;
        acceptBtnVisible = true;
        cy += btnH + Math.max(3, (int)(4 * s));

        // A tie gets a second button below the first, stored in the deny fields and committing
        // Dark on click.
        if (tie) {
            boolean darkHov = lastMouseX >= rx && lastMouseX < rx + cardW
                    && lastMouseY >= cy && lastMouseY < cy + btnH;
            graphics.m_280509_(rx, cy, rx + cardW, cy + btnH, darkHov ? 0xCC2A2830 : 0xCC1A1820);
            graphics.m_280509_(rx, cy, rx + 3, cy + btnH, 0xFF7A3868);
            GuiUtils.drawScaledString(graphics, f_96547_, "§9▶ Take ☾ Dark", rx + 8, cy + Math.max(3, (int)(5 * s)), s, 0xFFFFFFFF);
            denyBtnX = rx; denyBtnY = cy; denyBtnW = cardW; denyBtnH = btnH;
            denyBtnVisible = true;
        } else {
            // Without a tie no second button exists, so its flag is cleared and a hint line takes
            // its place.
            denyBtnVisible = false;
            GuiUtils.drawScaledString(graphics, f_96547_, "§8Want " + otherName + "? Wear " + otherName.toLowerCase() + " eyes next cycle.", rx + 8, cy + Math.max(3, (int)(5 * s)), s, 0xFF888888);
        }
    }

    /**
     * Shows a countdown for the pool named by forcedPool: a pulsing large timer and a bar that
     * fills as the timer runs down.
     */
    private void renderBlindedTimerWaiting(GuiGraphics graphics, int rx, int ry, float timerTicks, int forcedPool) {
        int cardW = colRightW;
        int cy = ry;
        float s = scale;

        // 0 means Light; any other value is shown as Dark.
        String poolName = (forcedPool == 0 ? "§e☀ Light" : "§9☾ Dark");
        GuiUtils.drawScaledString(graphics, f_96547_, "§f§lWAITING...", rx + 10, cy + 4, s, 0xFFFFFFFF, true);
        cy += Math.max(16, (int)(22 * s));

        // Ticks are read at 20 per second. Example: 2450 ticks give 122 seconds, shown as 2:02.
        int secondsLeft = Math.max(0, (int)(timerTicks / 20.0f));
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft % 60;
        String timeStr = String.format("%d:%02d", minutes, seconds);

        // The sine period is 2π / 0.003, about 2.1 s, and alpha swings between 180 and 255.
        float pulse = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() * 0.003));
        int alpha = (int)(180 + 75 * pulse);
        int timerColor = (alpha << 24) | 0xFFCC44;
        int accent = (forcedPool == 0 ? 0xFFA82820 : 0xFF7A3868);

        // The box is at least 36 px tall and the cursor then moves at least 40, so at scale 1 the
        // 50 px box is followed by a 56 px step, leaving a 6 px gap.
        int boxH = Math.max(36, (int)(50 * s));
        graphics.m_280509_(rx, cy, rx + cardW, cy + boxH, 0xCC1A1820);
        graphics.m_280509_(rx, cy, rx + 3, cy + boxH, accent);
        GuiUtils.drawScaledString(graphics, f_96547_, poolName + " §fupgrade in:", rx + 10, cy + Math.max(4, (int)(6 * s)), s, 0xFFFFFFFF);
        float bigScale = 2.0f * s;
        GuiUtils.drawScaledString(graphics, f_96547_, timeStr, rx + 10, cy + Math.max(14, (int)(20 * s)), bigScale, timerColor, true);
        cy += Math.max(40, (int)(56 * s));

        float totalTicks = (float) BlindedClass.getKaynTimerTicks();
        // Fraction of the timer already elapsed. Example: total 6000 and 1500 ticks left give
        // 0.75, filling three quarters of the card width. Only the upper end is capped; a negative
        // fraction gives a negative fill, which the barFill > 0 test skips.
        float progress = 1.0f - (timerTicks / totalTicks);
        graphics.m_280509_(rx, cy, rx + cardW, cy + 6, 0xFF111111);
        int barFill = (int)(cardW * Math.min(1.0f, progress));
        if (barFill > 0) graphics.m_280509_(rx, cy, rx + barFill, cy + 6, accent);
        cy += Math.max(10, (int)(14 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§8This choice is locked — no going back.", rx + 4, cy, s, 0xFF555555);
    }

    /**
     * Draws one card per drafted stat and records each card's rectangle for the click handler
     * under the same index as the draft array.
     */
    private void renderBlindedChoiceCards(GuiGraphics graphics, int rx, int ry) {
        int cardW = colRightW;
        int cy = ry;
        float s = scale;
        int innerW = cardW - 16;

        // Generation needs blindedCommittedPool >= 0; if it is still -1 the draft stays null and
        // only the header is drawn.
        if (blindedChoices == null) generateBlindedChoices();
        // Pool 0 is Light; the header shows Dark for any other value, including -1.
        String poolName = (blindedCommittedPool == 0 ? "§e☀ LIGHT" : "§9☾ DARK");
        GuiUtils.drawScaledString(graphics, f_96547_, poolName + " §f— Pick your upgrade", rx + 10, cy + 4, s, 0xFFFFFFFF, true);
        cy += Math.max(16, (int)(22 * s));
        if (blindedChoices != null) {
            for (int i = 0; i < blindedChoices.length; i++) {
                BlindedStatChoice c = blindedChoices[i];
                // Cards are at least 30 px tall; at scale 1 the three text rows sit at offsets 6,
                // 18 and 30 inside a 40 px card.
                int cH = Math.max(30, (int)(40 * s));
                boolean hovered = lastMouseX >= rx && lastMouseX < rx + cardW
                        && lastMouseY >= cy && lastMouseY < cy + cH;
                graphics.m_280509_(rx, cy, rx + cardW, cy + cH, hovered ? 0xCC2A2840 : 0xCC1A1820);
                // Exclusive cards use the purple accent; others use the committed pool's colour.
                int accent = (c.exclusive ? 0xFF7A3868 : (blindedCommittedPool == 0 ? 0xFFA82820 : 0xFF7A3868));
                graphics.m_280509_(rx, cy, rx + 3, cy + cH, accent);
                String exclusiveTag = c.exclusive ? "§d★ " : "";
                String statName = formatBlindedStatName(c.statKey);
                String valueStr = formatBlindedStatValue(c.value, c.statKey);
                String description = formatBlindedStatDescription(c.statKey);
                // The label shows the already-scaled value and the 1-based tier; the description
                // row below is skipped when formatBlindedStatDescription has no entry for the key.
                GuiUtils.wrapAndDraw(graphics, f_96547_, exclusiveTag + "§f" + statName + "  " + valueStr + "  §8(T" + c.tier + ")",
                        rx + 8, cy + Math.max(4, (int)(6 * s)), innerW, s, 0xFFFFFFFF);
                if (!description.isEmpty()) {
                    GuiUtils.drawScaledString(graphics, f_96547_, "§7" + description, rx + 8, cy + Math.max(14, (int)(18 * s)), s, 0xFFAAAAAA);
                }
                GuiUtils.drawScaledString(graphics, f_96547_, hovered ? "§a▶ Click to choose" : "§8Click to select", rx + 8, cy + Math.max(24, (int)(30 * s)), s, 0xFFFFFFFF);
                // Index i matches blindedChoices[i], and m_6375_ sends this same index to the
                // server. blindedChoiceRects has three rows, so the draft must hold at most three
                // cards.
                blindedChoiceRects[i][0] = rx; blindedChoiceRects[i][1] = cy;
                blindedChoiceRects[i][2] = cardW; blindedChoiceRects[i][3] = cH;
                cy += cH + Math.max(3, (int)(4 * s));
            }
        }
    }

    // Deterministic draft: N distinct stats drawn from the committed pool (plus subclass
    // exclusives), seeded by the player's UUID and that pool's upgrade count.
    private void generateBlindedChoices() {
        // Returns without drafting when there is no committed pool; callers then still see
        // blindedChoices as null.
        if (classData == null || blindedCommittedPool < 0) return;
        boolean isLight = (blindedCommittedPool == 0);
        // keys[i] names the stat whose per-tier values are values[i]; the exclusive arrays follow
        // the same pairing.
        float[][] values = isLight ? BlindedClass.LIGHT_POOL : BlindedClass.DARK_POOL;
        String[] keys = isLight ? BlindedClass.LIGHT_POOL_KEYS : BlindedClass.DARK_POOL_KEYS;
        float[][] excValues = null;
        String[] excKeys = null;
        // Exclusives join the draft only for matching pairs, Radiant with Light and Shade with
        // Dark; a Radiant player drafting Dark gets only the base pool.
        if (classData.hasSubclass()) {
            IPlayerClassData.Subclass sub = classData.getSubclass();
            if (isLight && sub == IPlayerClassData.Subclass.RADIANT) {
                excValues = BlindedClass.RADIANT_EXCLUSIVE;
                excKeys = BlindedClass.RADIANT_EXCLUSIVE_KEYS;
            } else if (!isLight && sub == IPlayerClassData.Subclass.SHADE) {
                excValues = BlindedClass.SHADE_EXCLUSIVE;
                excKeys = BlindedClass.SHADE_EXCLUSIVE_KEYS;
            }
        }
        int baseCount = keys.length;
        int excCount = (excKeys != null) ? excKeys.length : 0;
        // Base stats and exclusives share one index range, with indices from baseCount upward
        // being exclusives. Example: 6 base keys and 2 exclusives give indices 0 to 7, of which 6
        // and 7 are exclusive.
        int totalStats = baseCount + excCount;
        // An empty draft array leaves the card list empty rather than null, so it is not
        // regenerated each frame.
        if (totalStats == 0) {
            blindedChoices = new BlindedStatChoice[0];
            return;
        }
        // Seeding from the player's UUID bits mixed with that pool's upgrade count makes the draft
        // repeatable: reopening the screen within the same cycle draws the same stats in the same
        // order, and the next upgrade of the pool changes the count and so the draw.
        long seed = Minecraft.m_91087_().f_91074_.m_20148_().getLeastSignificantBits()
                ^ (isLight ? classData.getLightUpgradeCount() : classData.getDarkUpgradeCount());
        java.util.Random random = new java.util.Random(seed);
        // The draft never asks for more distinct stats than exist, which is what lets the loop
        // below finish.
        int numChoices = Math.min(BlindedClass.getUpgradeChoices(), totalStats);
        blindedChoices = new BlindedStatChoice[numChoices];
        boolean[] used = new boolean[totalStats];
        for (int i = 0; i < numChoices; i++) {
            int idx;
            // Rejection sampling: redraw until an unused index appears. Because i < numChoices <=
            // totalStats, at least one index is still free on every pass.
            do { idx = random.nextInt(totalStats); } while (used[idx]);
            used[idx] = true;
            boolean isExclusive = idx >= baseCount;
            String statKey; float[] tierValues;
            if (isExclusive) {
                int excIdx = idx - baseCount;
                statKey = excKeys[excIdx];
                tierValues = excValues[excIdx];
            } else {
                statKey = keys[idx];
                tierValues = values[idx];
            }
            // Tier is driven by THIS stat's own pick count (0 = T1, 1 = T2, ...),
            // so each stat climbs independently, capped at T4.
            int pickCount = (int) classData.getAccumulatedStat(statKey + "_count");
            // Requires every tier row to hold at least four values. Example: a stat picked 5 times
            // reads tierValues[3] and shows T4; a stat never picked reads tierValues[0] and shows
            // T1.
            int tier = Math.min(pickCount, 3); // 0..3
            float value = tierValues[tier];
            // The subclass bonus is applied after the tier lookup, so an exclusive at T2 shows
            // tierValues[1] times the bonus.
            if (isExclusive) value *= BlindedClass.getSubclassBonus();
            // Safety: a non-positive value falls back to the T1 value, or 0.01f if that is also non-positive
            if (value <= 0) value = (tierValues[0] > 0) ? tierValues[0] : 0.01f;
            // Stored tier is 1-based for display.
            blindedChoices[i] = new BlindedStatChoice(statKey, value, tier + 1, isExclusive);
        }
    }

    /**
     * Counts the stats the left column will list, using the same three key groups and non-zero
     * test as renderBlindedMastery, so the panel height formula there gets the right line count.
     */
    private int countActiveBlindedStats() {
        if (classData == null) return 0;
        int n = 0;
        for (String k : BlindedClass.LIGHT_POOL_KEYS) if (classData.getAccumulatedStat(k) != 0f) n++;
        for (String k : BlindedClass.DARK_POOL_KEYS) if (classData.getAccumulatedStat(k) != 0f) n++;
        if (classData.hasSubclass()) {
            IPlayerClassData.Subclass sub = classData.getSubclass();
            String[] excKeys = (sub == IPlayerClassData.Subclass.RADIANT) ? BlindedClass.RADIANT_EXCLUSIVE_KEYS
                    : (sub == IPlayerClassData.Subclass.SHADE) ? BlindedClass.SHADE_EXCLUSIVE_KEYS : null;
            if (excKeys != null) for (String k : excKeys) if (classData.getAccumulatedStat(k) != 0f) n++;
        }
        return n;
    }

    /**
     * Six keys have fixed display names; any other key is split on underscores with each part's
     * first letter upper-cased, for example max_health becomes Max Health.
     */
    private static String formatBlindedStatName(String key) {
        return switch (key) {
            case "echo_range" -> "Sight Reach";
            case "echo_fade" -> "Sight Linger";
            case "echo_pulse_damage" -> "Mote Sear";
            case "aoe_radius" -> "Light Radius";
            case "stealth_duration" -> "Shadow Duration";
            case "echo_detection_range" -> "Swap Range";
            default -> {
                // Capitalize first letter of each word
                StringBuilder sb = new StringBuilder();
                // Each part's first character is read, so keys must not contain a leading or
                // doubled underscore, which would produce an empty part.
                for (String word : key.split("_")) {
                    if (!sb.isEmpty()) sb.append(' ');
                    sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
                yield sb.toString();
            }
        };
    }

    /**
     * Keys without an entry return an empty string, which makes the choice card skip its
     * description row.
     */
    private static String formatBlindedStatDescription(String key) {
        // Flavor descriptions — short, evocative, player-facing.
        return switch (key) {
            case "damage_percent" -> "More damage on melee swings.";
            case "cooldown_reduction" -> "Class abilities recharge faster.";
            case "attack_speed" -> "Faster swing rate.";
            case "crit_chance" -> "Chance per swing to crit for +50%.";
            case "ability_damage" -> "Stronger class-ability hits.";
            case "echo_range" -> "See further.";
            case "armor" -> "More armor plates.";
            case "movement_speed" -> "Walk and sprint faster.";
            case "max_health" -> "More max hearts.";
            case "health_regen" -> "Passive HP per second, always on.";
            case "knockback_resist" -> "Resist being pushed by hits.";
            case "echo_fade" -> "What you've seen holds longer.";
            case "echo_pulse_damage" -> "Pops, traps and locusts sear harder.";
            case "aoe_radius" -> "Mote pockets reach wider.";
            case "stealth_duration" -> "Every cast shadow lives longer.";
            case "echo_detection_range" -> "Swap reaches further.";
            default -> "";
        };
    }

    /** Formats a stat value for display: percent-style stats as a percentage, flat stats with
     * one decimal, durations in seconds, regen per second. A zero value shows as 0.01. */
    private static String formatBlindedStatValue(float value, String statKey) {
        // Zero is displayed as 0.01 in whichever format the key selects, so a zero percent stat
        // reads +1%.
        if (value == 0f) value = 0.01f;

        // Percent-style stats.
        if (statKey.equals("damage_percent")
                || statKey.equals("cooldown_reduction")
                || statKey.equals("attack_speed")
                || statKey.equals("crit_chance")
                || statKey.equals("ability_damage")
                || statKey.equals("movement_speed")
                || statKey.equals("knockback_resist")
                || statKey.equals("aoe_radius")
                || statKey.equals("echo_detection_range")
                || statKey.equals("echo_range")
                || statKey.equals("echo_fade")) {
            // Fractions become whole percents: 0.15 becomes +15%.
            return "§a+" + String.format("%.0f%%", value * 100f);
        }
        // Flat stats
        if (statKey.contains("health") || statKey.contains("armor") || statKey.equals("echo_pulse_damage")) {
            // Branch order matters: health_regen contains health and so is shown here as a flat
            // +0.5, never reaching the per-second branch below. Example: armor 2 becomes +2.0.
            return "§a+" + String.format("%.1f", value);
        }
        if (statKey.contains("duration")) {
            // Durations are stored in ticks: 100 becomes +5.0s.
            return "§a+" + String.format("%.1fs", value / 20f);
        }
        if (statKey.contains("regen")) {
            // Reached only by keys containing regen but neither health nor armor.
            return "§a+" + String.format("%.1f/s", value);
        }
        // A key matched by no branch shows two decimals, e.g. 1.234 becomes +1.23.
        return "§a+" + String.format("%.2f", value);
    }

    // ===== DEAFENED MASTERY =====
    private void renderDeafenedMastery(GuiGraphics graphics, int x, int y, int width, int height) {
        // The total feeds both the tally line and the skill-icon unlocks in the right column.
        int totalSounds = classData.getTotalSoundsAbsorbed();

        // Two columns with a gutter.
        int margin = 10, gap = 10;
        // Same column rule as the Blinded view: half the width minus margins, at most 320.
        int leftW = Math.min(320, (width - 2 * margin - gap) / 2);
        int leftX = x + margin;
        int contentY = y + 60;
        int innerTextW = leftW - 20;
        float s = scale;

        // The left card has a fixed 220 px height however many instruments are listed.
        graphics.m_280509_(leftX, contentY, leftX + leftW, contentY + 220, 0x99080808);
        drawBorder(graphics, leftX, contentY, leftW, 220, 0xFF606060);

        int textY = contentY + 15;
        GuiUtils.drawScaledString(graphics, f_96547_, "§7§lTHE CASE", leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(14, (int)(20 * s));

        // One entry per instrument: tier, mana, and how many unlocked song slots are written.
        for (InstrumentRole role : InstrumentRole.values()) {
            // Roles with no state are skipped rather than shown as empty.
            InstrumentState st = classData.getInstrument(role);
            if (st == null) continue;
            int songs = 0;
            // Only slots below unlockedSlots() are checked; a slot counts as written when its
            // spell is non-null.
            for (int i = 0; i < st.unlockedSlots(); i++) if (st.spell(i) != null) songs++;
            // st.tier() indexes TIER_NAMES directly, so it must stay within that array's range.
            String tierName = InstrumentTuning.TIER_NAMES[st.tier()];
            textY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    "§d" + role.displayName() + " §8(" + tierName + ")  §7" + (int) st.mana()
                            + "§8/§7" + st.manaCap() + " mana", leftX + 10, textY, innerTextW, s, 0xFFCCCCCC);
            textY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    "  §8" + songs + " of " + st.unlockedSlots() + " song slots written", leftX + 10, textY, innerTextW, s, 0xFFAAAAAA);
        }
        textY += Math.max(6, (int)(9 * s));

        // Subclass glyphs and shaping chords.
        GuiUtils.drawScaledString(graphics, f_96547_, "§7§lTHE LANGUAGE", leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(14, (int)(20 * s));
        // A null glyph collection counts as zero known glyphs.
        int glyphsSpoken = (classData.getOwnedGlyphs() == null) ? 0 : classData.getOwnedGlyphs().size();
        textY += GuiUtils.wrapAndDraw(graphics, f_96547_, "§7Subclass glyphs known: §f" + glyphsSpoken,
                leftX + 10, textY, innerTextW, s, 0xFFCCCCCC);
        textY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§8Shaping chords open on a Tuned instrument — Swell, Glissando, Cascade, Counterpoint. They are what turn a note into a shape.",
                leftX + 10, textY, innerTextW, s, 0xFFAAAAAA);
        textY += Math.max(6, (int)(9 * s));

        // Sound totals
        GuiUtils.drawScaledString(graphics, f_96547_, "§7§lTHE TALLY", leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(14, (int)(20 * s));
        textY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§7Total Sounds Absorbed: §f" + totalSounds, leftX + 10, textY, innerTextW, s, 0xFFCCCCCC);
        // Last line of the card, so its height is not added.
        GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§8Every point of mana the world gives you counts here. Your class tiers still ride it.",
                leftX + 10, textY, innerTextW, s, 0xFFAAAAAA);

        // Skill icons in the right column
        int rightX = leftX + leftW + gap;
        // The right column starts one gap after the left card; the total is compared against the
        // deafened thresholds.
        renderSkillIcons(graphics, rightX, contentY, "deafened", totalSounds);
    }

    // ===== NUMB MASTERY =====
    private void renderNumbMastery(GuiGraphics graphics, int x, int y, int width, int height) {
        // Reads total wear, the absorbed material, its buff ticks and the per-material wear map
        // from class data and the absorb cooldown from ClientCache, then draws a left info card
        // that grows with its stat list and a right tracker with its own scroll.
        long totalWearTicks = classData.getTotalMaterialWearTicks();
        double totalHours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(totalWearTicks);
        // The full-absorption cap is scaled by difficulty on the client; the wear line, progress
        // bar and percentage all use this scaled value.
        long fullCapTicks = DifficultyScaling.scaleClassThresholdClient(
                net.drarerix.sensoryabyss.classes.numb.NumbProgression.FULL_ABSORPTION_TICKS);
        String material = classData.getAbsorbedMaterial();
        int buffTicks = classData.getMaterialBuffTicks();
        int cooldownTicks = net.drarerix.sensoryabyss.client.ClientCache.numbAbsorbCooldownTicks;
        Map<String, Long> wearMap = classData.getMaterialWearTicksMap();

        // ── Layout: left info panel + right scrollable tracker ───
        int panelTop    = y + 45;
        int panelBottom = y + height - 10;
        int panelH      = panelBottom - panelTop;

        // Active-stats block — permanent (mastered) + active (current equip) sources,
        // aggregated via MaterialStatApplier. Card grows with entry count.
        ClientLevel statsLevel = Minecraft.m_91087_().f_91073_;
        java.util.Map<net.drarerix.sensoryabyss.classes.numb.MaterialStat, Double> perm =
                net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier.permanentStats(classData, statsLevel);
        java.util.Map<net.drarerix.sensoryabyss.classes.numb.MaterialStat, Double> active =
                net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier.activeStats(classData);
        // A stat found in either the permanent or the active map is listed once; EnumSet iterates
        // in declaration order.
        java.util.EnumSet<net.drarerix.sensoryabyss.classes.numb.MaterialStat> allStats =
                java.util.EnumSet.noneOf(net.drarerix.sensoryabyss.classes.numb.MaterialStat.class);
        allStats.addAll(perm.keySet());
        allStats.addAll(active.keySet());
        float sms = scale;
        int statRows = Math.max(1, allStats.size());
        // Each stat row reserves two text lines. Example: scale 1.5 gives ceil(13.5) = 14, so 28
        // px per row.
        int rowH = 2 * Math.max(9, (int)Math.ceil(9 * sms)); // each stat row budgets 2 lines of text
        int fixedSecH = 300 + (int)(80 * sms);
        int neededH = fixedSecH + statRows * rowH;
        // The card is at least as tall as the panel area, and 300 + 80 * scale of fixed sections
        // plus the rows can make it taller. Example at scale 1 with 5 stats: 380 + 5 * 18 = 470
        // px. The extra height is reported to the outer scroll at the end of the method.
        int leftH = Math.max(panelH, neededH);
        int leftBot = panelTop + leftH;
        int leftX = x + 12, leftW = 230;

        graphics.m_280509_(leftX, panelTop, leftX + leftW, leftBot, 0x99080808);
        drawBorder(graphics, leftX, panelTop, leftW, leftH, 0xFF8E8E8E);

        int innerW = leftW - 16;
        int ty = panelTop + 10;
        GuiUtils.drawScaledString(graphics, f_96547_, "§9§lMATERIAL ABSORPTION", leftX + 8, ty, sms, 0xFFFFFFFF);
        ty += Math.max(11, (int)(16 * sms));

        // Total wear hours — drives all tier unlocks
        double capHours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(fullCapTicks);
        ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                String.format("§7Total Wear: §f%.1fh §8/ %.1fh", totalHours, capHours),
                leftX + 8, ty, innerW, sms, 0xFFCCCCCC);
        // Wear totals are longs but the bar takes ints, so the cap is clamped to Integer.MAX_VALUE
        // and the current value to the cap, which also keeps the bar from overfilling.
        int progressMax = (int) Math.min(Integer.MAX_VALUE, fullCapTicks);
        int progressNow = (int) Math.min(progressMax, totalWearTicks);
        renderProgressBar(graphics, leftX + 8, ty, leftW - 16, progressNow, progressMax, 0xFF8E8E8E);
        ty += Math.max(8, (int)(11 * sms));

        // Capped at 100 once the cap is reached. Example: 54,000 ticks of wear against a 216,000
        // cap give 25.0%.
        float pct = totalWearTicks >= fullCapTicks ? 100.0f : (totalWearTicks * 100.0f / fullCapTicks);
        GuiUtils.drawScaledString(graphics, f_96547_, String.format("§b%.1f%%", pct), leftX + 8, ty, sms, 0xFFCCCCCC);
        ty += Math.max(10, (int)(14 * sms));
        GuiUtils.drawScaledString(graphics, f_96547_, "§9§lTIER UNLOCKS", leftX + 8, ty, sms, 0xFFFFFFFF);
        ty += Math.max(9, (int)(12 * sms));

        // Tier unlock ladder, scaled by difficulty.
        long[] tierTicks = {
            DifficultyScaling.scaleClassThresholdClient(net.drarerix.sensoryabyss.classes.numb.NumbProgression.T1_UNLOCK_TICKS),
            DifficultyScaling.scaleClassThresholdClient(net.drarerix.sensoryabyss.classes.numb.NumbProgression.T2_UNLOCK_TICKS),
            DifficultyScaling.scaleClassThresholdClient(net.drarerix.sensoryabyss.classes.numb.NumbProgression.T3_UNLOCK_TICKS),
            DifficultyScaling.scaleClassThresholdClient(net.drarerix.sensoryabyss.classes.numb.NumbProgression.T4_UNLOCK_TICKS),
            DifficultyScaling.scaleClassThresholdClient(net.drarerix.sensoryabyss.classes.numb.NumbProgression.T5_UNLOCK_TICKS)
        };
        // Names line up by index with the five scaled thresholds above.
        String[] tierNames = {"T1 Stone","T2 Mineral","T3 Precious","T4 Volatile","T5 Exotic"};
        for (int i = 0; i < tierTicks.length; i++) {
            // A tier is ticked once total wear reaches its scaled threshold; the hour value beside
            // it is that threshold converted.
            boolean unlocked = totalWearTicks >= tierTicks[i];
            String check = unlocked ? "§a✓ §f" : "§c✗ §8";
            double hours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(tierTicks[i]);
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    check + tierNames[i] + String.format(" §8[%.1fh]", hours),
                    leftX + 8, ty, innerW, sms, 0xFFFFFFFF);
        }
        ty += Math.max(6, (int)(8 * sms));
        graphics.m_280509_(leftX + 8, ty, leftX + leftW - 8, ty + 1, 0x664169E1);
        ty += Math.max(4, (int)(6 * sms));

        // Active material card with adaptation stage + mastery progress
        GuiUtils.drawScaledString(graphics, f_96547_, "§9§lACTIVE MATERIAL", leftX + 8, ty, sms, 0xFFFFFFFF);
        ty += Math.max(9, (int)(12 * sms));

        // Counts as wearing only with a non-empty material id, remaining buff ticks and positive
        // material durability; if any is missing the empty text is shown.
        boolean wearing = material != null && !material.isEmpty()
                && buffTicks > 0 && classData.getCurrentMaterialHp() > 0f;
        if (wearing) {
            // The namespace up to the first ':' is dropped and underscores become spaces, e.g.
            // minecraft:iron_block becomes iron block.
            String displayName = material.contains(":") ? material.substring(material.indexOf(':') + 1) : material;
            displayName = displayName.replace('_', ' ');
            int tier = net.drarerix.sensoryabyss.classes.NumbClass.getMaterialTier(material);
            String element = net.drarerix.sensoryabyss.classes.NumbClass.getMaterialElement(material);
            long matWear = classData.getMaterialWearTicks(material);
            long masteryT = DifficultyScaling.scaleClassThresholdClient(
                    net.drarerix.sensoryabyss.classes.numb.NumbProgression.masteryTicksFor(tier));
            float matHp = classData.getCurrentMaterialHp();
            float matMaxHp = classData.getCurrentMaterialMaxHp();

            ty += GuiUtils.wrapAndDraw(graphics, f_96547_, "§f" + displayName, leftX + 8, ty, innerW, sms, 0xFFCCCCCC);
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    "§7Element: §f" + element + " §7| Tier: §f" + tier, leftX + 8, ty, innerW, sms, 0xFFCCCCCC);

            // Adaptation stage — determined by wear progress, recomputes live as player farms hours
            int adaptStageW = net.drarerix.sensoryabyss.classes.NumbClass.getAdaptationStageByWear(
                    classData, material, net.minecraft.client.Minecraft.m_91087_().f_91073_);
            String adaptNameW = net.drarerix.sensoryabyss.classes.NumbClass.getAdaptationName(adaptStageW);
            // Stage 0 is drawn in red with its penalty spelled out; every other stage shows only
            // its name.
            String stageLineW = adaptStageW == 0
                    ? "§7Stage: §c" + adaptNameW + " §c(rejecting — 50% stats, +5% dmg taken)"
                    : "§7Stage: §f" + adaptNameW;
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_, stageLineW, leftX + 8, ty, innerW, sms, 0xFFCCCCCC);

            // A zero maximum gives 0 instead of dividing by zero.
            float hpFrac = matMaxHp > 0 ? matHp / matMaxHp : 0f;
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    String.format("§7Durability: §f%.0f§8/%.0f", matHp, matMaxHp),
                    leftX + 8, ty, innerW, sms, 0xFFCCCCCC);
            int dbBarW = (leftW - 16);
            graphics.m_280509_(leftX + 8, ty, leftX + 8 + dbBarW, ty + 4, 0xFF1A1A1A);
            int dbFill = (int)(dbBarW * Math.max(0f, Math.min(1f, hpFrac)));
            // Below 25 % durability the bar uses the brighter red, below 50 % a darker red,
            // otherwise the purple accent.
            int dbColor = hpFrac < 0.25f ? 0xFF8E1C14 : hpFrac < 0.5f ? 0xFF6E1814 : 0xFF584060;
            graphics.m_280509_(leftX + 8, ty, leftX + 8 + dbFill, ty + 4, dbColor);
            // A fixed 8 px step covers the 4 px bar plus spacing and does not grow with scale.
            ty += 8;

            double matHours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(matWear);
            double masteryHours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(masteryT);
            boolean matMastered = matWear >= masteryT;
            String masteryLabel = matMastered
                    ? "§bMastered ✓"
                    : String.format("§7Mastery: §f%.1fh §8/ %.1fh", matHours, masteryHours);
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_, masteryLabel, leftX + 8, ty, innerW, sms, 0xFFCCCCCC);
            int msBarW = (leftW - 16);
            graphics.m_280509_(leftX + 8, ty, leftX + 8 + msBarW, ty + 3, 0xFF1A1A1A);
            // A mastered material shows a full bar; otherwise wear / mastery is capped at 1, and a
            // zero mastery threshold shows an empty bar.
            float msFrac = matMastered ? 1f : (masteryT > 0 ? Math.min(1f, (float) matWear / masteryT) : 0f);
            int msFill = (int)(msBarW * msFrac);
            int msColor = matMastered ? 0xFF584060 : 0xFFAA88DD;
            graphics.m_280509_(leftX + 8, ty, leftX + 8 + msFill, ty + 3, msColor);
            ty += 8;
        } else {
            GuiUtils.drawScaledString(graphics, f_96547_, "§8No material absorbed", leftX + 8, ty, sms, 0xFFAAAAAA);
            ty += Math.max(8, (int)(11 * sms));
        }

        ty += Math.max(3, (int)(4 * sms));
        graphics.m_280509_(leftX + 8, ty, leftX + leftW - 8, ty + 1, 0x664169E1);
        ty += Math.max(3, (int)(4 * sms));
        GuiUtils.drawScaledString(graphics, f_96547_, "§9§lSTATS", leftX + 8, ty, sms, 0xFFFFFFFF);
        ty += Math.max(8, (int)(11 * sms));
        // With no stats from either source only a hint line is drawn.
        if (allStats.isEmpty()) {
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    "§8(no stats yet — absorb and master to gain stats)",
                    leftX + 8, ty, innerW, sms, 0xFFAAAAAA);
        } else {
            java.util.List<net.drarerix.sensoryabyss.classes.numb.MaterialStat> ordered = new java.util.ArrayList<>(allStats);
            ordered.sort(java.util.Comparator.comparingInt(Enum::ordinal));
            for (net.drarerix.sensoryabyss.classes.numb.MaterialStat stat : ordered) {
                double p = perm.getOrDefault(stat, 0.0);
                double a = active.getOrDefault(stat, 0.0);
                double total = p + a;
                String pStr = net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier.formatMagnitude(stat, p);
                String aStr = net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier.formatMagnitude(stat, a);
                String tStr = net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier.formatMagnitude(stat, total);
                String line;
                // Three layouts: with both sources the line shows permanent + active and the total
                // in brackets; with only an active value it is marked (active); otherwise only the
                // permanent value. Example: p 2 and a 1 show the formatted 2, then + 1, then (3).
                if (p > 0 && a > 0) {
                    // Both sources active — show breakdown
                    line = String.format("§7%s: §f%s §8+ §a%s §8(§f%s§8)", stat.displayName(), pStr, aStr, tStr);
                } else if (a > 0) {
                    // Active only
                    line = String.format("§7%s: §a+%s §8(active)", stat.displayName(), aStr);
                } else {
                    // Permanent only
                    line = String.format("§7%s: §f%s", stat.displayName(), pStr);
                }
                // The line colour comes from the stat's category.
                ty += GuiUtils.wrapAndDraw(graphics, f_96547_, line, leftX + 8, ty, innerW, sms, stat.categoryColor());
            }
        }

        // Cooldown ticks become minutes and seconds, e.g. 1530 ticks give 76 s, shown as 1m 16s;
        // under a minute only seconds are shown, so 300 ticks read 15s.
        if (cooldownTicks > 0) {
            int totalSec = cooldownTicks / 20;
            int mins = totalSec / 60; int secs = totalSec % 60;
            String cdStr = mins > 0 ? String.format("%dm %02ds", mins, secs) : String.format("%ds", secs);
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    "§eRecovery: §f" + cdStr + " §8(recovering)", leftX + 8, ty, innerW, sms, 0xFFCCCCCC);
        } else {
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    "§aRecovery: §fReady §8(can absorb)", leftX + 8, ty, innerW, sms, 0xFFCCCCCC);
        }

        // ── Right: scrollable material tracker ───────────────────
        int rightX = leftX + leftW + 8;
        // The tracker takes the width left after the 230 px card and margins: a 700 px panel gives
        // 700 - 230 - 40 = 430.
        int rightW = width - leftW - 40;
        graphics.m_280509_(rightX, panelTop, rightX + rightW, panelBottom, 0x99080808);
        drawBorder(graphics, rightX, panelTop, rightW, panelH, 0xFF8E8E8E);

        int rightInnerW = rightW - 16;
        int headerY = panelTop + 10;
        // The header counts every material with a wear entry, mastered or not.
        int tracked = wearMap.size();
        GuiUtils.drawScaledString(graphics, f_96547_,
                "§9§lMATERIAL TRACKER §8(" + tracked + " materials)", rightX + 8, headerY, sms, 0xFFFFFFFF);
        headerY += Math.max(9, (int)(12 * sms));
        headerY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§8Wear-time → mastery. Mastered grants permanent stats.",
                rightX + 8, headerY, rightInnerW, sms, 0xFF888888);
        GuiUtils.drawScaledString(graphics, f_96547_, "§8Scroll ↕", rightX + 8, headerY, sms, 0xFF666666);
        headerY += Math.max(8, (int)(11 * sms));
        graphics.m_280509_(rightX + 8, headerY, rightX + rightW - 8, headerY + 1, 0x664169E1);
        headerY += Math.max(3, (int)(5 * sms));

        // Sort: mastered first, then by wear descending.
        // Mastery ticks are looked up against the client level.
        ClientLevel clientLevel = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        java.util.List<java.util.Map.Entry<String, Long>> sorted = new java.util.ArrayList<>(wearMap.entrySet());
        // Mastered materials sort first, then higher wear first. Mastery uses the level-aware
        // masteryTicksFor overload, and a negative tier is treated as 0.
        sorted.sort((a, b) -> {
            int aTier = net.drarerix.sensoryabyss.classes.NumbClass.getMaterialTier(a.getKey());
            int bTier = net.drarerix.sensoryabyss.classes.NumbClass.getMaterialTier(b.getKey());
            boolean aMastered = a.getValue() >= net.drarerix.sensoryabyss.classes.numb.NumbProgression
                    .masteryTicksFor(Math.max(0, aTier), clientLevel);
            boolean bMastered = b.getValue() >= net.drarerix.sensoryabyss.classes.numb.NumbProgression
                    .masteryTicksFor(Math.max(0, bTier), clientLevel);
            if (aMastered != bMastered) return aMastered ? -1 : 1;
            return Long.compare(b.getValue(), a.getValue());
        });

        // List geometry for clip + scroll
        int listTop = headerY;
        int listBottom = panelBottom - 4;
        int listH = listBottom - listTop;
        int entryH = 22;
        // Each entry is 22 px, and an empty list still counts as one entry so the placeholder text
        // fits.
        int totalContentH = sorted.isEmpty() ? entryH : sorted.size() * entryH;
        // Example: 10 materials give 220 px; in a 150 px list the offset is capped at 70. When the
        // list fits, the cap is 0 and the offset resets.
        numbScrollOffset = Math.min(numbScrollOffset, Math.max(0, totalContentH - listH));

        // Clip to list area
        graphics.m_280588_(rightX, listTop, rightX + rightW, listBottom);
        // Marks this list as the wheel target for m_6050_ for this frame.
        innerListActive = true;
        innerListX0 = rightX; innerListX1 = rightX + rightW;
        // Hit-test bounds in screen coords: the list is drawn under the global scroll translation.
        innerListY0 = listTop - globalScrollOffset; innerListY1 = listBottom - globalScrollOffset;
        // Entries are laid out from the list top, shifted up by the inner scroll offset.
        int ey = listTop - numbScrollOffset;

        if (sorted.isEmpty()) {
            GuiUtils.drawScaledString(graphics, f_96547_, "§8No materials absorbed yet.",
                    rightX + 10, ey + Math.max(8, (int)(10 * sms)), sms, 0xFFAAAAAA);
            GuiUtils.drawScaledString(graphics, f_96547_, "§8Hold V on a block to start absorbing!",
                    rightX + 10, ey + Math.max(16, (int)(21 * sms)), sms, 0xFF666666);
        }

        for (java.util.Map.Entry<String, Long> entry : sorted) {
            // Entries wholly outside the list window are skipped but still advance ey, so later
            // entries keep their positions.
            if (ey + entryH < listTop || ey > listBottom) { ey += entryH; continue; }
            String blockId = entry.getKey();
            long wearT = entry.getValue();
            int matTier = net.drarerix.sensoryabyss.classes.NumbClass.getMaterialTier(blockId);
            long masteryT = net.drarerix.sensoryabyss.classes.numb.NumbProgression.masteryTicksFor(Math.max(0, matTier), clientLevel);
            boolean mastered = wearT >= masteryT;

            // Namespace dropped, underscores turned to spaces, each word capitalised and empty
            // words skipped. Example: minecraft:deepslate_iron_ore becomes Deepslate Iron Ore.
            String shortName = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
            shortName = shortName.replace('_', ' ');
            StringBuilder sb = new StringBuilder();
            for (String word : shortName.split(" ")) {
                if (!sb.isEmpty()) sb.append(' ');
                if (!word.isEmpty()) sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            shortName = sb.toString();

            int entryBg = mastered ? 0x44001133 : 0x33001122;
            graphics.m_280509_(rightX + 6, ey, rightX + rightW - 6, ey + entryH - 2, entryBg);

            // Line 1: Name + wear progress
            double wearH = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(wearT);
            double masteryH = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(masteryT);
            // Name colour: aqua when mastered, blue at half the mastery time or more, otherwise
            // white.
            String nameColor = mastered ? "§b" : (wearT >= masteryT / 2 ? "§9" : "§f");
            String wearStr = mastered
                    ? "§bMASTERED ✓"
                    : String.format("§7%.1fh / %.1fh", wearH, masteryH);
            GuiUtils.drawScaledString(graphics, f_96547_,
                    nameColor + shortName + "  " + wearStr + "  §8T" + matTier,
                    rightX + 10, ey + 3, sms, 0xFFFFFFFF);

            // Line 2: stat summary for the material ("Strength, Armor toughness, Fire resistance").
            String statSummary = describeStatLineForBlock(blockId, classData == null
                    ? IPlayerClassData.Subclass.NONE : classData.getSubclass());
            // A null classData falls back to no subclass for the stat routing above; the summary
            // is aqua for mastered materials and dark grey otherwise.
            GuiUtils.drawScaledString(graphics, f_96547_,
                    (mastered ? "§b" : "§8") + statSummary,
                    rightX + 10, ey + Math.max(9, (int)(12 * sms)), sms, 0xFFFFFFFF);

            ey += entryH;
        }

        graphics.m_280618_();

        // Scrollbar
        if (totalContentH > listH) {
            // Thumb length is listH squared over the content height, at least 20. Example: listH
            // 150 and content 220 give 102 px, travelling (150 - 102) * offset / 70 below listTop.
            int scrollBarH = Math.max(20, listH * listH / totalContentH);
            int scrollBarY = listTop + (int)((listH - scrollBarH) * ((float) numbScrollOffset / (totalContentH - listH)));
            graphics.m_280509_(rightX + rightW - 5, scrollBarY, rightX + rightW - 2, scrollBarY + scrollBarH, 0xAA4169E1);
        }

        // ── Feed global scroll tracking ──────────────────────────
        // Let the outer scroll reach the bottom of the left column, which can grow
        // past the panel with a long STATS list.
        int leftBottomReached = Math.max(ty, leftBot);  // end of left panel in screen coords
        // y + 44 is the content top used in m_88315_, so this is the content height in the same
        // terms, with 16 px of bottom padding. The max on the next line keeps the larger default
        // when the left card is short.
        int contentExtent = Math.max(leftBottomReached, panelBottom) - (y + 44) + 16;
        lastContentHeight = Math.max(lastContentHeight, contentExtent);
    }

    /** Returns a one-line stat-list summary for a material: the unique stat names after
     * subclass-aware routing, joined by ", ". Returns "" if the material has no stats. */
    private static String describeStatLineForBlock(String blockId, IPlayerClassData.Subclass sub) {
        // Returns an empty string when the registry has no stats for the block.
        java.util.List<net.drarerix.sensoryabyss.classes.numb.MaterialStat> stats =
                net.drarerix.sensoryabyss.classes.numb.MaterialStatRegistry.statsFor(blockId);
        if (stats.isEmpty()) return "";
        // Expand to label set via routing (subclass-aware)
        java.util.LinkedHashSet<net.drarerix.sensoryabyss.classes.numb.MaterialStat> seen = new java.util.LinkedHashSet<>();
        // Each base stat is routed with a magnitude of 1.0 only to learn which stats it becomes
        // for the subclass; the LinkedHashSet drops repeats and keeps first-seen order.
        for (net.drarerix.sensoryabyss.classes.numb.MaterialStat s : stats) {
            for (java.util.Map.Entry<net.drarerix.sensoryabyss.classes.numb.MaterialStat, Double> r :
                    net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier.route(sub, s, 1.0)) {
                seen.add(r.getKey());
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (net.drarerix.sensoryabyss.classes.numb.MaterialStat s : seen) {
            if (!first) sb.append(", ");
            sb.append(s.displayName());
            first = false;
        }
        return sb.toString();
    }

    // ===== ANOSMIAC MASTERY =====
    private void renderAnosmiacMastery(GuiGraphics graphics, int x, int y, int width, int height) {
        // Totals, debuff flag, debuff map and scar data come from ClientCache rather than class
        // data, so this view shows whatever the cache last received.
        int total = net.drarerix.sensoryabyss.client.ClientCache.anosmiacTotalInstances;
        boolean debuffed = net.drarerix.sensoryabyss.client.ClientCache.anosmiacHasActiveDebuff;

        Map<String, Integer> debuffMap = net.drarerix.sensoryabyss.client.ClientCache.anosmiacDebuffMap;

        // Same geometry as the Numb view, but the left card here keeps the panel height and the
        // method does not raise lastContentHeight.
        int panelTop    = y + 45;
        int panelBottom = y + height - 10;
        int panelH      = panelBottom - panelTop;

        // ── Left column: info ────────────────────────────────────────
        int leftX = x + 12, leftW = 230;
        graphics.m_280509_(leftX, panelTop, leftX + leftW, panelBottom, 0x99080808);
        drawBorder(graphics, leftX, panelTop, leftW, panelH, 0xFF4E5A40);

        float s = scale;
        int innerW = leftW - 16;
        int ty = panelTop + 10;
        GuiUtils.drawScaledString(graphics, f_96547_, "§2§lBIOLOGICAL EVOLUTION", leftX + 8, ty, s, 0xFFFFFFFF);
        ty += Math.max(11, (int)(16 * s));

        // Scaled thresholds (cap 4000).
        int[] baseThresholds = {120, 360, 760, 1300, 2400, 4000};
        // The cap is the last base threshold scaled by difficulty, matching the last entry of
        // thresholds below.
        int scaledTGCap = DifficultyScaling.scaleClassThresholdClient(4000);
        ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§7Total Instances: §f" + String.format("%,d", total) + " §8/ " + String.format("%,d", scaledTGCap),
                leftX + 8, ty, innerW, s, 0xFFCCCCCC);
        renderProgressBar(graphics, leftX + 8, ty, leftW - 16, total, scaledTGCap, 0xFF4E5A40);
        ty += Math.max(8, (int)(11 * s));
        // Example: 1000 instances against an unscaled 4000 cap give 25.0%; the value is capped at
        // 100.
        float pct = Math.min((total * 100.0f / scaledTGCap), 100);
        ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                String.format("§b%.1f%% — Next: §e%s", pct, getAnosmiacNextUnlock(total)),
                leftX + 8, ty, innerW, s, 0xFFCCCCCC);
        ty += Math.max(3, (int)(4 * s));
        graphics.m_280509_(leftX + 8, ty, leftX + leftW - 8, ty + 1, 0x66228B22);
        ty += Math.max(4, (int)(6 * s));

        GuiUtils.drawScaledString(graphics, f_96547_, "§2§lUNLOCKS", leftX + 8, ty, s, 0xFFFFFFFF);
        ty += Math.max(9, (int)(12 * s));
        // Scaled unlock thresholds
        int[] thresholds = new int[baseThresholds.length];
        // The scaled thresholds are both compared and printed, so the bracketed numbers match what
        // unlocks use.
        for (int i = 0; i < baseThresholds.length; i++)
            thresholds[i] = DifficultyScaling.scaleClassThresholdClient(baseThresholds[i]);
        // Entries line up by index with baseThresholds.
        String[] unlockNames = {
            "Track 5 Debuffs",
            "Empowered: +10% dmg",
            "Track 8 Debuffs",
            "Toxic Strength: +15% dmg, +5% spd",
            "Track Unlimited",
            "Toxic God: +25% dmg, +10% spd, +2♥"
        };
        for (int i = 0; i < thresholds.length; i++) {
            boolean unlocked = total >= thresholds[i];
            String check = unlocked ? "§a✓ §f" : "§c✗ §8";
            ty += GuiUtils.wrapAndDraw(graphics, f_96547_,
                    check + unlockNames[i] + " §8[" + thresholds[i] + "]",
                    leftX + 8, ty, innerW, s, 0xFFFFFFFF);
        }
        ty += Math.max(6, (int)(8 * s));
        graphics.m_280509_(leftX + 8, ty, leftX + leftW - 8, ty + 1, 0x66228B22);
        ty += Math.max(4, (int)(6 * s));

        GuiUtils.drawScaledString(graphics, f_96547_, "§2§lCURRENT BUFFS", leftX + 8, ty, s, 0xFFFFFFFF);
        ty += Math.max(9, (int)(12 * s));
        // Bonuses are listed only while the cache reports an active debuff, and zero bonuses are
        // left out.
        if (debuffed) {
            float dmgBonus   = AnosmiacClass.getEmpowermentDamageBonus(total);
            float speedBonus = AnosmiacClass.getEmpowermentSpeedBonus(total);
            boolean toxicGod = AnosmiacClass.hasToxicGod(total);
            if (dmgBonus > 0)   ty += GuiUtils.wrapAndDraw(graphics, f_96547_, String.format("§a+%.0f%% §fdamage",  dmgBonus * 100),   leftX + 8, ty, innerW, s, 0xFFCCCCCC);
            if (speedBonus > 0) ty += GuiUtils.wrapAndDraw(graphics, f_96547_, String.format("§a+%.0f%% §fspeed",   speedBonus * 100), leftX + 8, ty, innerW, s, 0xFFCCCCCC);
            // Last line of the card, so ty is not advanced.
            if (toxicGod)       GuiUtils.drawScaledString(graphics, f_96547_, "§a+2 §ftemp hearts", leftX + 8, ty, s, 0xFFCCCCCC);
        } else {
            GuiUtils.drawScaledString(graphics, f_96547_, "§8No active debuffs", leftX + 8, ty, s, 0xFFAAAAAA);
        }

        // ── Right column: adaptation / scars ──────────────────────────
        int rightX = leftX + leftW + 8;
        // Right column width: a 700 px panel gives 700 - 230 - 40 = 430.
        int rightW = width - leftW - 40;
        graphics.m_280509_(rightX, panelTop, rightX + rightW, panelBottom, 0x99080808);
        drawBorder(graphics, rightX, panelTop, rightW, panelH, 0xFF4E5A40);

        int rightInnerW = rightW - 16;
        int headerY = panelTop + 10;

        // Per-effect scar pools come from the client cache.
        java.util.List<net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket.PoolEntry> scarPool =
                net.drarerix.sensoryabyss.client.ClientCache.scarPool;
        // Scar count is the number of filled slots against the cache's slot maximum; breadth is
        // printed as a rounded percent, e.g. 0.125 gives +13%.
        int scarCount = net.drarerix.sensoryabyss.client.ClientCache.scarSlots.size();
        int scarMax = net.drarerix.sensoryabyss.client.ClientCache.scarMaxSlots;
        GuiUtils.drawScaledString(graphics, f_96547_,
                "§2§lADAPTATION §8(" + scarCount + "/" + scarMax + " scars, breadth +"
                        + Math.round(net.drarerix.sensoryabyss.client.ClientCache.scarBreadth * 100) + "%)",
                rightX + 8, headerY, s, 0xFFFFFFFF);
        headerY += Math.max(9, (int)(12 * s));
        headerY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§8Every debuff has its own immunity cap — Scarring one pulls its cap into reach."
                        + " Manage Scars in the Scar Ledger ([K] → Affliction). Scroll ↕",
                rightX + 8, headerY, rightInnerW, s, 0xFF888888);
        graphics.m_280509_(rightX + 8, headerY, rightX + rightW - 8, headerY + 1, 0x66228B22);
        headerY += Math.max(3, (int)(5 * s));

        // Band tick positions as fractions of the cap
        float[] bandFracs = {0.03f, 0.15f, 0.4f, 0.8f, 1.0f};

        // Sort: immune entries first, then by progress% descending
        java.util.List<ScarRow> sorted = new java.util.ArrayList<>();
        for (net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket.PoolEntry e : scarPool) {
            // Entries with no progress that are neither scarred nor immune are left out of the
            // list.
            if (e.progress() <= 0 && !e.scarred() && !e.immune()) continue;
            sorted.add(new ScarRow(e.key(), e.progress(), e.cap(), e.immune(), e.scarred(), e.locked()));
        }
        // Immune first, then by progress over cap, highest first, with a cap below 1 treated as 1.
        // Example: 30/50 (0.6) sorts above 45/100 (0.45) though its count is lower.
        sorted.sort((a, b) -> {
            if (a.immune() != b.immune()) return a.immune() ? -1 : 1;
            return Float.compare((float) b.progress() / Math.max(1, b.cap()),
                    (float) a.progress() / Math.max(1, a.cap()));
        });

        int listTop = headerY;
        int listBottom = panelBottom - 4;
        int listH = listBottom - listTop;
        int entryH = 22;
        int totalContentH = sorted.isEmpty() ? entryH : sorted.size() * entryH;
        // Same clamp as the Numb tracker: the offset cannot pass the list's overflow.
        anosmiacScrollOffset = Math.min(anosmiacScrollOffset, Math.max(0, totalContentH - listH));

        graphics.m_280588_(rightX, listTop, rightX + rightW, listBottom);
        innerListActive = true;
        innerListX0 = rightX; innerListX1 = rightX + rightW;
        // Hit-test bounds in screen coords: the list is drawn under the global scroll translation.
        innerListY0 = listTop - globalScrollOffset; innerListY1 = listBottom - globalScrollOffset;

        int ey = listTop - anosmiacScrollOffset;

        if (sorted.isEmpty()) {
            GuiUtils.drawScaledString(graphics, f_96547_, "§8No debuffs adapted yet.",
                    rightX + 10, ey + Math.max(8, (int)(10 * s)), s, 0xFFAAAAAA);
            GuiUtils.wrapAndDraw(graphics, f_96547_, "§8Get hit by effects to start building resistance!",
                    rightX + 10, ey + Math.max(16, (int)(21 * s)), rightInnerW, s, 0xFF666666);
        }

        for (ScarRow row : sorted) {
            if (ey + entryH < listTop || ey > listBottom) { ey += entryH; continue; }
            boolean immune  = row.immune();
            int count       = row.progress();
            // The cap is floored at 1 and the fraction capped at 1, so counts past the cap draw a
            // full bar.
            int cap         = Math.max(1, row.cap());
            float frac      = Math.min((float) count / cap, 1.0f);

            // Readable name from the effect key
            String shortName = getEffectDisplayName(row.key());
            // Scarred entries get a diamond prefix and, unless immune, their own background
            // colour.
            if (row.scarred()) shortName = "◆ " + shortName;

            // Row background
            int entryBg = immune ? 0x44002200 : (row.scarred() ? 0x38150520 : 0x33003300);
            graphics.m_280509_(rightX + 6, ey, rightX + rightW - 6, ey + entryH - 2, entryBg);

            // Line 1: name + count/cap
            String nameColor = immune ? "§a" : (frac >= 0.4f ? "§6" : (row.scarred() ? "§d" : "§f"));
            // Name colour on the line above: green when immune, gold at 40 % or more, pink when
            // scarred, else white. Immune rows replace the count with a badge, and locked rows add
            // a cleansed note after count/cap.
            String countStr = immune ? "§aIMMUNE ✓" : ("§7" + count + "/" + cap + (row.locked() ? " §8(cleansed)" : ""));
            GuiUtils.drawScaledString(graphics, f_96547_, nameColor + shortName + "  " + countStr, rightX + 10, ey + 3, s, 0xFFFFFFFF);

            // Line 2: Progress bar to cap with band tick marks
            int barX = rightX + 10, barY = ey + 14, barW = rightW - 20, barH = 6;
            // Background
            graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF1A1A1A);
            // Fill
            int fillW = (int)(barW * frac);
            // Fill is green above 60 % or when immune, red above 30 %, and dark red otherwise.
            int barColor = immune ? 0xFF4E5A40 : (frac > 0.6f ? 0xFF4E5A40 : frac > 0.3f ? 0xFFA82820 : 0xFF8E1C14);
            if (fillW > 0) graphics.m_280509_(barX, barY, barX + fillW, barY + barH, barColor);
            // Band tick marks
            for (float band : bandFracs) {
                // Ticks mark the band edges at 3, 15, 40, 80 and 100 % of the bar width; the last
                // lands on the bar's right edge.
                int tickX = barX + (int)(barW * band);
                graphics.m_280509_(tickX, barY - 1, tickX + 1, barY + barH + 1, 0x88FFFFFF);
            }
            // Scar bonus shown next to bar
            float mult = frac >= 1.0f ? 0f :
                    frac >= 0.8f ? 0.25f :
                    frac >= 0.4f ? 0.5f :
                    frac >= 0.15f ? 0.75f :
                    frac >= 0.03f ? 0.9f : 1.0f;
            // The damage multiplier above and this duration bonus step at the same band edges; the
            // bonus is in ticks and divided by 20 for seconds.
            int bonusS = (frac >= 1.0f ? 0 : frac >= 0.8f ? 400 : frac >= 0.4f ? 300 :
                    frac >= 0.15f ? 200 : frac >= 0.03f ? 100 : 0) / 20;
            // Example: 45 of 100 gives frac 0.45, in the 0.4 band: dmg ×0.50 and dur +15s (300 /
            // 20). Immune rows print nothing here.
            String tierStr = immune ? "" : String.format("§8dmg ×%.2f  dur +%ds", mult, bonusS);
            GuiUtils.drawScaledString(graphics, f_96547_, tierStr, rightX + 10, ey + Math.max(16, (int)(22 * s)), s, 0xFFFFFFFF);

            ey += entryH;
        }

        graphics.m_280618_();

        // Scrollbar
        if (totalContentH > listH) {
            // Same thumb sizing as the Numb tracker, in the Anosmiac green.
            int scrollBarH = Math.max(20, listH * listH / totalContentH);
            int scrollBarY = listTop + (int)((listH - scrollBarH) * ((float) anosmiacScrollOffset / (totalContentH - listH)));
            graphics.m_280509_(rightX + rightW - 5, scrollBarY, rightX + rightW - 2, scrollBarY + scrollBarH, 0xAA228B22);
        }
    }

    /**
     * Plain copy of a pool entry's fields, used for sorting and drawing the rows.
     */
    private record ScarRow(String key, int progress, int cap, boolean immune, boolean scarred, boolean locked) {}

    /** Tolerant int parse — returns 0 on malformed input. */
    private static int safeParseInt(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    // ===== UNFED MASTERY =====
    private void renderUnfedMastery(GuiGraphics graphics, int x, int y, int width, int height) {
        // Essences come from the mechanic counter, and banked mastery is the sum of every value in
        // the mastery map.
        int essencesConsumed = classData.getMechanicValue("essences_consumed_total");
        int bankedMastery    = 0;
        for (int v : classData.getMasteryMap().values()) bankedMastery += v;
        int permanentSteals  = classData.getPermanentSteals().size();

        // Two columns with a gutter.
        int margin = 10, gap = 10;
        // Same two-column sizing as the other views; the left card is a fixed 180 px tall.
        int leftW = Math.min(320, (width - 2 * margin - gap) / 2);
        int leftX = x + margin;
        int contentY = y + 60;
        int innerTextW = leftW - 20;
        float s = scale;

        graphics.m_280509_(leftX, contentY, leftX + leftW, contentY + 180, 0x99080808);
        drawBorder(graphics, leftX, contentY, leftW, 180, 0xFF8E1C14);

        int textY = contentY + 15;
        GuiUtils.drawScaledString(graphics, f_96547_, "§4§lSOUL EATER", leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(14, (int)(20 * s));

        // formatNumber abbreviates large totals, e.g. 12,340 reads 12.3k.
        GuiUtils.drawScaledString(graphics, f_96547_, "§7Devoured: §f" + formatNumber(essencesConsumed), leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(10, (int)(14 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§7Banked Mastery: §e" + formatNumber(bankedMastery), leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(10, (int)(14 * s));
        GuiUtils.drawScaledString(graphics, f_96547_, "§7Permanent Steals: §a" + permanentSteals, leftX + 10, textY, s, 0xFFFFFFFF);
        textY += Math.max(16, (int)(22 * s));

        textY += GuiUtils.wrapAndDraw(graphics, f_96547_,
                "§8Per-mob Mastery grows with every kill. Spend it in the Essence Codex on stat boosts,"
                        + " stolen abilities, or Gorge — or bank it toward permanent stat steals.",
                leftX + 10, textY, innerTextW, s, 0xFFFFFFFF);

        // Skill icons in the right column
        int rightX = leftX + leftW + gap;
        // Essences consumed are compared against the unfed thresholds.
        renderSkillIcons(graphics, rightX, contentY, "unfed", essencesConsumed);
    }

    // ===== CLASS-SPECIFIC SKILL ICONS =====
    // Renders a 3×2 grid of skill icons with unlock status and name
    private void renderSkillIcons(GuiGraphics graphics, int x, int y, String className, int progress) {
        // Section label
        GuiUtils.drawScaledString(graphics, f_96547_, "§6§lSKILLS", x + 120, y - 8, scale, 0xFFFFFFFF);

        // Grid layout — 3 columns × 2 rows
        int iconSize = Math.max(40, (int)(55 * scale));
        // Icons are at least 40 px, with gaps of at least 6 px and rows at least 16 px apart; all
        // grow with scale.
        int spacing = Math.max(6, (int)(8 * scale));
        int rowGap = Math.max(16, (int)(22 * scale));

        int[][] unlockThresholds = getUnlockThresholds(className);
        String[] skillNames = getSkillNames(className);
        String[] skillDescs = getSkillDescriptions(className);

        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                // Row-major index: row 1, column 2 is index 5, the last threshold.
                int index = row * 3 + col;
                if (index < unlockThresholds.length) {
                    // Center the 3-column row within the available area
                    int totalRowWidth = 3 * iconSize + 2 * spacing;
                    // The three icons are centred in an area at least 180 px wide. Example at
                    // scale 1: icons 55, spacing 8, row width 181, area 270, so startX = x + 44.
                    int startX = x + (Math.max(180, (int)(270 * scale)) - totalRowWidth) / 2;

                    int iconX = startX + col * (iconSize + spacing);
                    // Rows start 23 px below y and are one icon plus the row gap apart.
                    int iconY = y + 23 + row * (iconSize + rowGap);
                    // An icon unlocks once progress reaches the first value of its threshold row.
                    boolean unlocked = progress >= unlockThresholds[index][0];
                    renderSkillIcon(graphics, iconX, iconY, iconSize, unlocked, skillNames[index], skillDescs[index], className);
                }
            }
        }
    }

    // Renders a single skill icon with status and name
    private void renderSkillIcon(GuiGraphics graphics, int x, int y, int size, boolean unlocked, String description, String name, String className) {
        throw new UnsupportedOperationException();
    }

    // Returns 3×2 grid of class-specific unlock thresholds for icons
    private int[][] getUnlockThresholds(String className) {
        // Six single-value rows in grid order; an unknown class name gets zeros, which any
        // non-negative progress meets.
        return switch(className) {
            case "blinded" -> new int[][]{{10}, {25}, {50}, {100}, {200}, {400}};
            case "deafened" -> new int[][]{{160}, {400}, {900}, {1600}, {3000}, {6000}};
            case "numb" -> new int[][]{{100}, {300}, {700}, {1400}, {2400}, {3600}};
            case "anosmiac" -> new int[][]{{120}, {360}, {760}, {1300}, {2400}, {4000}};
            case "unfed" -> new int[][]{{100}, {250}, {500}, {800}, {1200}, {1800}};
            default -> new int[][]{{0}, {0}, {0}, {0}, {0}, {0}};
        };
    }

    // Returns skill names for each class
    private String[] getSkillNames(String className) {
        // Names are indexed like the threshold rows; unknown classes show question marks.
        return switch(className) {
            case "blinded" -> new String[]{"Color Code", "Distance", "Range+", "Damage+", "Chain Mark", "Perfect"};
            case "deafened" -> new String[]{"Range I", "Speed I", "Range II", "Speed II", "Resonance+", "Mastery"};
            case "numb" -> new String[]{"Heart+2", "Buff+", "Heart+2", "Window+/Heart+2", "Heart+2", "Perfect"};
            case "anosmiac" -> new String[]{"Track 5", "Empower", "Track 8", "Toxic+", "Unlimited", "God"};
            case "unfed" -> new String[]{"Taster", "Feeder", "Devourer", "Glutton", "Ravenous", "Apex"};
            default -> new String[]{"???", "???", "???", "???", "???", "???"};
        };
    }

    // Returns skill descriptions (the same placeholders for every class)
    private String[] getSkillDescriptions(String className) {
        return new String[]{"Skill 1", "Skill 2", "Skill 3", "Skill 4", "Skill 5", "Skill 6"};
    }

    // ===== HELPER METHODS =====

    private void renderProgressBar(GuiGraphics graphics, int x, int y, int width, int current, int max, int color) {
        // Bar height is 9 px times scale and never below 9; the dark frame extends 1 px outside
        // the fill.
        int barH = Math.max(9, (int)(9 * scale));
        // Border
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + barH, 0xFF222222);

        // Progress fill
        float percent = Math.min(current / (float) max, 1.0f);
        // The fraction is capped at 1, so overshoot draws a full bar. Example: 375 of 500 fills 75
        // % of the width and prints 75.0%.
        int fillWidth = (int) (width * percent);
        graphics.m_280509_(x, y, x + fillWidth, y + barH - 1, color | 0xFF000000);

        // Percentage text
        String percentStr = String.format("%.1f%%", percent * 100);
        int textWidth = (int)(f_96547_.m_92895_(percentStr) * scale);
        // Width is measured unscaled and multiplied by scale to centre the percentage over the
        // bar.
        GuiUtils.drawScaledString(graphics, f_96547_, percentStr, x + (width - textWidth) / 2, y, scale, 0xFFFFFFFF);
    }

    private void drawCornerDecoration(GuiGraphics graphics, int x, int y, int size, int color, boolean left, boolean top) {
        int alpha = (int) (200 * fadeIn);
        int decorColor = color | (alpha << 24);

        // Horizontal line
        if (top) {
            graphics.m_280509_(x, y, x + (left ? size : -size), y + 2, decorColor);
        } else {
            graphics.m_280509_(x, y + size, x + (left ? size : -size), y + size - 2, decorColor);
        }

        // Vertical line
        if (left) {
            graphics.m_280509_(x, y, x + 2, y + (top ? size : -size), decorColor);
        } else {
            graphics.m_280509_(x + size, y, x + size - 2, y + (top ? size : -size), decorColor);
        }
    }

    /**
     * Returns RGB without alpha; callers add 0xFF000000 where they need an opaque colour.
     */
    private int getClassColor(IPlayerClassData.AfflictionClass affliction) {
        return switch(affliction) {
            case THE_BLINDED  -> 0x7A3868;
            case THE_DEAFENED -> 0x584060;
            case THE_NUMB     -> 0x8E8E8E;
            case THE_ANOSMIAC -> 0x4E5A40;
            case THE_UNFED    -> 0x8E1C14;
            case THE_SHATTERED -> 0xA82820;
            default           -> 0xA8A0A0;
        };
    }

    /**
     * Returns the first unmet unlock with its scaled threshold, or MAXED once all six are met.
     * Example with unscaled thresholds: 500 instances give Track 8 Debuffs (760).
     */
    private String getAnosmiacNextUnlock(int instances) {
        int g1 = DifficultyScaling.scaleClassThresholdClient(120);
        int g2 = DifficultyScaling.scaleClassThresholdClient(360);
        int g3 = DifficultyScaling.scaleClassThresholdClient(760);
        int g4 = DifficultyScaling.scaleClassThresholdClient(1300);
        int g5 = DifficultyScaling.scaleClassThresholdClient(2400);
        int g6 = DifficultyScaling.scaleClassThresholdClient(4000);
        if (instances < g1) return "Track 5 Debuffs (" + formatNumber(g1) + ")";
        if (instances < g2) return "Empowered (" + formatNumber(g2) + ")";
        if (instances < g3) return "Track 8 Debuffs (" + formatNumber(g3) + ")";
        if (instances < g4) return "Toxic Strength (" + formatNumber(g4) + ")";
        if (instances < g5) return "Track Unlimited (" + formatNumber(g5) + ")";
        if (instances < g6) return "Toxic God (" + formatNumber(g6) + ")";
        return "MAXED";
    }

    /**
     * Example: 1500 reads 1.5k and 2,345,678 reads 2.3M; below 1000 the plain number is returned.
     */
    private String formatNumber(int num) {
        if (num >= 1000000) return String.format("%.1fM", num / 1000000.0);
        if (num >= 1000) return String.format("%.1fk", num / 1000.0);
        return String.valueOf(num);
    }

    /** Converts an effect key or env_* pseudo-key to a readable name: env keys map to fixed
     *  labels, other keys use the part after the last '.', capitalised. */
    private static String getEffectDisplayName(String effectId) {
        // Five environment keys have fixed labels. Other keys keep the text after the last '.',
        // capitalised with underscores as spaces, so effect.minecraft.slow_falling reads Slow
        // falling; a key without '.' is used whole.
        return switch (effectId) {
            case "sensoryabyss:env_fire"   -> "Fire (Env)";
            case "sensoryabyss:env_lava"   -> "Lava (Env)";
            case "sensoryabyss:env_drown"  -> "Drowning (Env)";
            case "sensoryabyss:env_hunger" -> "Starvation (Env)";
            case "sensoryabyss:env_freeze" -> "Freezing (Env)";
            default -> {
                // Keep the part after the last '.' and capitalise
                String raw = effectId.contains(".") ? effectId.substring(effectId.lastIndexOf('.') + 1) : effectId;
                yield Character.toUpperCase(raw.charAt(0)) + raw.substring(1).replace('_', ' ');
            }
        };
    }

    private static String toRoman(int n) {
        return switch (n) {
            case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV";
            case 5 -> "V"; case 6 -> "VI"; case 7 -> "VII"; case 8 -> "VIII";
            case 9 -> "IX"; case 10 -> "X";
            default -> String.valueOf(n);
        };
    }

    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Ritual chrome: chipped border in the given colour.
        RitualChrome.chippedRect(graphics, x, y, width, height, color, 0xFF080808);
    }

    // ===== STATIC OPENER =====
    public static void open() {
        // Each call opens a new instance, so scroll offsets, Blinded draft state and the Shattered
        // view all start from their defaults.
        Minecraft.m_91087_().m_91152_(new ClassMasteryScreen());
    }

    // ===== THE SHATTERED OVERVIEW & DETAILS =====
    // The overview lists the 5 senses at a glance; clicking a row drills into that
    // sense's own full mastery view (shatteredSenseView 0-4).
    private void renderShatteredOverview(GuiGraphics graphics, int px, int py, int pw, int ph) {
        // Shows either the sense overview or, when shatteredSenseView is 0 to 4, a back link, a
        // header and that sense's full view from the matching class renderer.
        Minecraft mc = Minecraft.m_91087_();
        if (classData == null) return;
        float s = scale;
        int innerW = pw - 40;

        if (shatteredSenseView >= 0 && shatteredSenseView <= 4) {
            // ── DETAIL VIEW (render the selected sense's own mastery inline) ─
            // Back button
            String back = "§7§l< BACK TO OVERVIEW";
            // The back link sits at the top right; its width is the unscaled text width times
            // scale.
            int backW = (int)(mc.f_91062_.m_92895_(back) * s);
            // Bounds are in content coordinates, like the text they cover, and m_6375_ tests them
            // with contentMouseY.
            shatteredBackX0 = px + pw - backW - 14; shatteredBackY0 = py + 14;
            shatteredBackX1 = shatteredBackX0 + backW;
            shatteredBackY1 = shatteredBackY0 + Math.max(9, (int)(12 * s));
            GuiUtils.drawScaledString(graphics, mc.f_91062_, back, shatteredBackX0, shatteredBackY0, s, 0xFFFFFFFF, true);

            // Indexed by shatteredSenseView: 0 Sight, 1 Sound, 2 Touch, 3 Smell, 4 Taste.
            String[] senseNames = {"SIGHT", "SOUND", "TOUCH", "SMELL", "TASTE"};
            int[] senseColors = {0xFF7A3868, 0xFFA82820, 0xFF888888, 0xFF4E5A40, 0xFF8E1C14};
            GuiUtils.drawScaledString(graphics, mc.f_91062_, "§l✧ " + senseNames[shatteredSenseView] + " MASTERY",
                    px + 20, py + 44, s, senseColors[shatteredSenseView], true);

            // Delegate to the existing per-sense render methods for content
            switch (shatteredSenseView) {
                // The delegated renderer gets the same panel rectangle, so it also writes the
                // shared layout and state fields (Blinded phase, inner-list bounds, content
                // height) as if its own class were active.
                case 0 -> renderBlindedMastery(graphics, px, py, pw, ph);
                case 1 -> renderDeafenedMastery(graphics, px, py, pw, ph);
                case 2 -> renderNumbMastery(graphics, px, py, pw, ph);
                case 3 -> renderAnosmiacMastery(graphics, px, py, pw, ph);
                case 4 -> renderUnfedMastery(graphics, px, py, pw, ph);
            }
            // The overview below is not drawn in detail mode.
            return;
        }

        // ── OVERVIEW ·───────────────────────────────────────────────
        int cx = px + 20, cy = py + 30;

        GuiUtils.drawScaledString(graphics, mc.f_91062_, "§l§f✧ THE SHATTERED", cx, cy, s, 0xFF8E1C14, true);
        cy += Math.max(10, (int)(14 * s));
        cy += GuiUtils.wrapAndDraw(graphics, mc.f_91062_,
                "§8All five senses lost. True hardcore.", cx, cy, innerW, s, 0xFF666666);
        cy += Math.max(5, (int)(7 * s));

        // The active sense comes from the client-side mode, not from class data.
        net.drarerix.sensoryabyss.classes.ShatteredSenseMode activeMode =
                net.drarerix.sensoryabyss.classes.ShatteredSenseMode.getClientMode();
        cy += GuiUtils.wrapAndDraw(graphics, mc.f_91062_,
                "§7Active Sense: §f" + activeMode.getIcon() + " " + activeMode.getDisplayName()
                        + "  §8[`] to cycle", cx, cy, innerW, s, 0xFFFFFF);
        cy += Math.max(5, (int)(7 * s));
        cy += GuiUtils.wrapAndDraw(graphics, mc.f_91062_,
                "§8Abilities of the active sense fire §dempowered§8 — nothing is spent.",
                cx, cy, innerW, s, 0xFF555555);
        cy += Math.max(5, (int)(7 * s));

        // Divider + sense tracks
        graphics.m_280509_(cx, cy, cx + pw - 40, cy + 1, 0xFF333333);
        cy += Math.max(6, (int)(8 * s));

        // Each row holds a label, value text and an RGB hex colour parsed below.
        String[][] tracks = {
            {"◉ Sight",   "Cycles: " + classData.getTotalAbsorptionCycles(),           "AA44FF"},
            {"♫ Sound",   "Sounds: " + classData.getTotalSoundsAbsorbed(),           "DDAA33"},
            {"✦ Touch",   String.format("Wear: %.1fh", net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(classData.getTotalMaterialWearTicks())), "888888"},
            {"☘ Smell",   "Debuffs: " + classData.getTrackedDebuffCount(),             "44CC66"},
            {"☠ Taste",   "Essences: " + classData.getEssencesConsumed(),              "CC3333"},
        };
        // Each row spans its own bar width so the whole row is clickable.
        shatteredRowX0 = cx - 4; shatteredRowX1 = cx + pw - 44;
        // Row height is also the vertical step, so rows sit back to back and their click zones
        // touch.
        shatteredRowH = Math.max(9, (int)(12 * s));
        for (int i = 0; i < tracks.length; i++) {
            String[] t = tracks[i];
            // Hex text with full alpha forced on, e.g. AA44FF becomes 0xFFAA44FF.
            int color = Integer.parseInt(t[2], 16) | 0xFF000000;
            // Row top is 1 px above the text; it is kept in content coordinates for both the hover
            // test here and the click test in m_6375_.
            shatteredRowY[i] = cy - 1;
            double mx = lastMouseX, my = lastMouseY;
            // Bounds are inclusive on both edges here and in m_6375_, so a pixel on the shared
            // edge of two rows matches the upper row first.
            boolean hovered = mx >= shatteredRowX0 && mx <= shatteredRowX1
                    && my >= shatteredRowY[i] && my <= shatteredRowY[i] + shatteredRowH;
            if (hovered) graphics.m_280509_(shatteredRowX0, shatteredRowY[i], shatteredRowX1, shatteredRowY[i] + shatteredRowH, 0x33FFFFFF);
            GuiUtils.drawScaledString(graphics, mc.f_91062_, t[0], cx, cy, s, color, true);
            GuiUtils.drawScaledString(graphics, mc.f_91062_, "§7" + t[1], cx + Math.max(50, (int)(70 * s)), cy, s, 0xFFAAAAAA);
            GuiUtils.drawScaledString(graphics, mc.f_91062_, "§8▶", shatteredRowX1 - 8, cy, s, 0xFF555555);
            cy += shatteredRowH;
        }
        cy += Math.max(3, (int)(4 * s));
        cy += GuiUtils.wrapAndDraw(graphics, mc.f_91062_, "§8Click a sense to view detailed progress.", cx, cy, innerW, s, 0xFF555555);
        cy += Math.max(6, (int)(8 * s));

        graphics.m_280509_(cx, cy, cx + pw - 40, cy + 1, 0xFF333333);
        cy += Math.max(6, (int)(8 * s));
        cy += GuiUtils.wrapAndDraw(graphics, mc.f_91062_,
                "§6Level " + classData.getClassLevel() + "  §8XP: " + classData.getClassXP(),
                cx, cy, innerW, s, 0xFFFFFF);
        cy += Math.max(4, (int)(5 * s));
        cy += GuiUtils.wrapAndDraw(graphics, mc.f_91062_,
                "§8The Shattered has no subclass specialization.", cx, cy, innerW, s, 0xFF555555);
        // Final line, so its height is not added.
        GuiUtils.wrapAndDraw(graphics, mc.f_91062_,
                "§8Your power is versatility — all 5 toolkits at once.", cx, cy, innerW, s, 0xFF555555);
    }

    /**
     * Handles left clicks on the Blinded accept, take and draft cards and on the Shattered rows
     * and back link, then passes anything unhandled to the superclass so the back widget still
     * works.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Converts the click Y into the content coordinates in which every stored rectangle was
        // recorded.
        double contentMouseY = mouseY + globalScrollOffset;
        // The Blinded branch runs only when the class helper reports Blinded for the current
        // affliction.
        if (classData != null && button == 0 && ForsakenHelper.hasBlinded(classData.getAfflictionClass())) {
            if (blindedPhase == 1) {
                // Accept button — commit to `filledName` pool
                if (acceptBtnVisible && mouseX >= acceptBtnX && mouseX < acceptBtnX + acceptBtnW
                        && contentMouseY >= acceptBtnY && contentMouseY < acceptBtnY + acceptBtnH) {
                    // In a tie the first rectangle reads Take Light, so it commits Light.
                    if (blindedTieChoice) {
                        blindedCommittedPool = 0; // tie → prefer Light
                    } else {
                        // Without a tie the pool is recomputed from the bars at click time by the
                        // same rule as lightFull, equal bars going to Light.
                        blindedCommittedPool = (classData.getLightBar() >= classData.getDarkBar() ? 0 : 1);
                    }
                    // Clearing the draft makes the next phase-2 draw generate cards for the newly
                    // committed pool.
                    blindedChoices = null;
                    blindedPhase = 2;
                    return true;
                }
                // The second rectangle exists only in a tie, and it commits Dark.
                if (blindedTieChoice && denyBtnVisible && mouseX >= denyBtnX && mouseX < denyBtnX + denyBtnW
                        && contentMouseY >= denyBtnY && contentMouseY < denyBtnY + denyBtnH) {
                    blindedCommittedPool = 1; // prefer Dark
                    blindedChoices = null;
                    blindedPhase = 2;
                    return true;
                }
            }
            // Phase-2 clicks need a generated draft; the loop runs over the draft's length,
            // matching the rectangles renderBlindedChoiceCards wrote.
            if (blindedPhase == 2 && blindedChoices != null) {
                for (int i = 0; i < blindedChoices.length; i++) {
                    int[] r = blindedChoiceRects[i];
                    if (mouseX >= r[0] && mouseX < r[0] + r[2] && contentMouseY >= r[1] && contentMouseY < r[1] + r[3]) {
                        // Only the pool index and the card index go to the server, not the stat
                        // key or value shown on the card.
                        net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                                new net.drarerix.sensoryabyss.network.packet.ApplyAbsorptionUpgradePacket(blindedCommittedPool, i));
                        // Local state returns to idle right after sending.
                        blindedPhase = 0; blindedCommittedPool = -1; blindedChoices = null;
                        return true;
                    }
                }
            }
        }
        // SHATTERED overview: back button and sense rows handle their own navigation.
        if (classData != null && classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED
                && button == 0) {
            // In detail view only the back link is handled here; other clicks fall through to the
            // superclass.
            if (shatteredSenseView >= 0) {
                // Detail view — check back button
                if (mouseX >= shatteredBackX0 && mouseX <= shatteredBackX1
                        && contentMouseY >= shatteredBackY0 && contentMouseY <= shatteredBackY1) {
                    shatteredSenseView = -1;
                    return true;
                }
            } else {
                // Overview — check sense rows
                for (int i = 0; i < 5; i++) {
                    // Rows are tested top to bottom, and the first hit opens that sense's detail
                    // view.
                    if (mouseX >= shatteredRowX0 && mouseX <= shatteredRowX1
                            && contentMouseY >= shatteredRowY[i] && contentMouseY <= shatteredRowY[i] + shatteredRowH) {
                        shatteredSenseView = i;
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() { return false; }
}
