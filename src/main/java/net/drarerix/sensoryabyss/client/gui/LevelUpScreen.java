/*
 * Shows one pending level-up as a grid of clickable cards and sends the player's pick to the
 * server. The layout method builds the cards, either the Shattered draft pool or the option set
 * for guiType. It then stacks the header, subtitle, divider, confirm button, hint and card grid
 * down the screen and stores the positions that drawing and clicking reuse. A click stores either
 * one selectedIndex or a toggled list of draft indices, and the tick method arms the confirm
 * button once enough cards are chosen. confirmSelection sends LevelUpChoicePacket or
 * ShatteredDraftPacket, pops the ClientCache queue, and then opens the next pending level-up or
 * closes the screen.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredChoices;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.LevelUpChoicePacket;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.drarerix.sensoryabyss.network.packet.ShatteredDraftPacket;
import net.drarerix.sensoryabyss.progression.Augment;
import net.drarerix.sensoryabyss.progression.CombatStyle;
import net.drarerix.sensoryabyss.progression.StatBonus;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.corruption.CorruptionTuning;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Unified "Level Up" screen supporting all choice types:
 * - STAT_CHOICE
 * - COMBAT_STYLE_CHOICE
 * - SUBCLASS_SELECTION and the subclass progression choices
 * - CORRUPTION_CHOICE
 * - ULTIMATE_UNLOCK (info card)
 * - AUGMENT_CHOICE
 * - the Shattered multi-pick ability draft
 *
 * Features:
 * - Vertical scrolling for multiple centered rows
 * - Pixel-based text wrapping with GuiUtils.drawFitCenteredString for compactness
 */
@OnlyIn(Dist.CLIENT)
public class LevelUpScreen extends HubReturnScreen {

    // Multi-row card layout
    private int cardWidth;
    /**
     * Every card shares this height: the tallest estimated content, clamped between 70*scale and
     * the room the rows have. Text that still overflows is cut off at the card's content bottom in
     * ChoiceCard.render.
     */
    private int cardHeight;
    private int cardSpacing;
    /**
     * Screen y of the first card row before scrolling. It is the running total after header,
     * subtitle, divider, button and hint have been stacked.
     */
    private int cardTop;

    // Button layout
    private int confirmWidth;
    private int confirmHeight;

    // Grid layout
    private int cardsPerRow;
    /**
     * ceil(cards / cardsPerRow); wheel scrolling is only handled when this is above one.
     */
    private int numRows;
    private int rowSpacing;

    // Scrolling state
    private int scrollOffset = 0; // Vertical scroll for multiple rows

    // Layout positions computed in m_7856_() and reused in render() and other methods
    private int headerY;
    private int subtitleY;
    private int dividerY;
    private int hintY;
    /**
     * One wrap width shared by header, subtitle and hint, so measuring in the layout method and
     * drawing in render break lines at the same words; it is never below 80 px.
     */
    private int textWrapW;

    /**
     * Accent colours are ORed with 0xFF000000 wherever they fill or outline, so their own alpha
     * byte only matters to the selection glow, which replaces it.
     */
    private static final int COLOR_HEADER = 0xFFCFCFCF;
    private static final int COLOR_SUBTITLE = 0xFF6F6F6F;
    private static final int COLOR_STAT = 0xFFA82820;
    private static final int COLOR_COMBAT = 0xFF8E1C14;
    private static final int COLOR_SUBCLASS = 0xFF7A3868;
    private static final int COLOR_AUGMENT = 0xFF4E5A40;
    private static final int COLOR_AUGMENT_SC = 0xFF584060;
    private static final int COLOR_CORRUPT    = 0xFFC02818;
    private static final int COLOR_DEFAULT = 0xFF6E6868;

    /**
     * guiType and level are fixed per instance and pick the cards, the header and subtitle text,
     * and the packet sent on confirm.
     */
    private final OpenGuiPacket.GuiType guiType;
    private final int level;

    // Options for the choice screen
    private final List<ChoiceCard> cards = new ArrayList<>();
    /**
     * -1 means nothing chosen; otherwise an index into cards, and that same index is what
     * LevelUpChoicePacket carries. Draft levels ignore it.
     */
    private int selectedIndex = -1;

    // Shattered level-up: the card indices picked so far (UI order, 0-based).
    // The player toggles cards until this reaches draftMaxPicks(), then seals the draft.
    private final java.util.List<Integer> draftSelected = new java.util.ArrayList<>();

    // Animation state
    private float fadeIn = 0f;
    /**
     * Counted up by the tick method; it drives the scan line position and the selected-card pulse.
     */
    private int tickCount = 0;

    /**
     * Created hidden and inactive in the layout method; the tick method resets both flags from the
     * current selection state.
     */
    private Button confirmButton;

    /**
     * Private, so screens are created only through open().
     */
    private LevelUpScreen(OpenGuiPacket.GuiType guiType, int level) {
        super(Component.m_237113_("Level Up"));
        this.guiType = guiType;
        this.level = level;
    }

    /**
     * Replaces the current screen with a fresh instance; confirmSelection also uses it to chain
     * straight into the next queued level-up.
     */
    public static void open(OpenGuiPacket.GuiType guiType, int level) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new LevelUpScreen(guiType, level));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Consistent proportional scaling (clamp 0.5–2.0) for all UI elements
        float scaleX = f_96543_ / 854f;
        // Scale against an 854x480 reference, taking the tighter axis and clamping to 0.5–2.0.
        // Example: 1920x1080 gives min(2.248, 2.25) = 2.248, clamped to 2.0; 427x240 gives exactly
        // 0.5.
        float scaleY = f_96544_ / 480f;
        float scale = Math.min(scaleX, scaleY);
        scale = Math.max(0.5f, Math.min(scale, 2.0f));

        // Scale card dimensions with the screen
        cardSpacing = (int)(12 * scale);
        // Card widths defined per-row below (see row-width calculation)

        confirmWidth = Math.min(f_96543_ - 20, (int)(160 * scale));
        // Floor of 20 px keeps the button usable at the 0.5 scale floor, where 22*0.5 would give
        // only 11.
        confirmHeight = Math.max(20, (int)(22 * scale));

        // Build cards before layout so description wrapping is accurate
        buildCards();

        // Height of a single text line
        final int lh = f_96547_.f_92710_; // MC font line height (9)
        // Small and medium vertical gaps and the side margin have pixel floors, so spacing does
        // not collapse on tiny windows.
        final int gapS = Math.max(3, (int)(4 * scale));
        final int gapM = Math.max(6, (int)(8 * scale));
        final int side = Math.max(16, (int)(30 * scale));
        // Example at 854 wide, scale 1: side = 30, so textWrapW = 854 - 60 = 794.
        textWrapW = Math.max(80, f_96543_ - side * 2);

        // Each wrapped block moves topY down by its line count times the font line height plus a
        // gap, so a long header that wraps to two lines pushes everything below it down.
        int topY = Math.max(6, (int)(8 * scale));
        headerY = topY;
        topY += lineCount(headerText(), textWrapW) * lh + gapS;
        subtitleY = topY;
        String sub0 = getSubtitle();
        // An empty subtitle reserves no height, because lineCount returns 0 for empty text and the
        // gap is also skipped.
        if (!sub0.isEmpty()) topY += lineCount(sub0, textWrapW) * lh + gapS;
        dividerY = topY;
        topY += gapM;
        // The confirm button is placed under the divider and above the hint and cards, which is
        // why both hint texts say "confirm above".
        int btnY = topY;
        topY += confirmHeight + gapM;
        hintY = topY;
        String hint0 = getHintText();
        // The hint is measured once here with the state at layout time. Its text changes later
        // (the draft counter, or becoming empty after a pick), but the reserved height does not.
        if (!hint0.isEmpty()) topY += lineCount(hint0, textWrapW) * lh + gapS;
        cardTop = topY;

        // Multi-row card layout (CENTERED grids)
        int availableWidth = f_96543_ - 40;
        // Clamped to at least 1 so an empty card list cannot divide by zero in the width maths
        // below.
        int numCards = Math.max(1, cards.size());
        int minCardWidth = (int)(120 * scale);
        int maxCardWidth = (int)(200 * scale);

        // Try to fit all cards in one row first
        int testWidth = (availableWidth - (numCards - 1) * cardSpacing) / numCards;
        // Example at 854 wide, scale 1: availableWidth 814 and spacing 12. Three cards give (814 -
        // 24) / 3 = 263, which is at least 120, so one row results and the width is capped at 200.
        if (testWidth >= minCardWidth) {
            // All cards fit in one row
            cardsPerRow = numCards;
            cardWidth = Math.min(testWidth, maxCardWidth);
        } else {
            // Need multiple rows - calculate optimal cards per row (fewer per row = taller cards)
            cardsPerRow = Math.max(1, (availableWidth + cardSpacing) / (minCardWidth + cardSpacing));
            cardsPerRow = Math.min(cardsPerRow, 5); // Max 5 cards per row for visibility
            cardWidth = Math.min((availableWidth - (cardsPerRow - 1) * cardSpacing) / cardsPerRow, maxCardWidth);
            // When availableWidth is narrower than minCardWidth, this floor makes a single-column
            // card wider than the available width.
            cardWidth = Math.max(cardWidth, minCardWidth);
        }

        // Example: 8 cards at 5 per row gives ceil(1.6) = 2 rows, the second holding 3 cards.
        numRows = (int) Math.ceil(((double) numCards) / cardsPerRow);
        rowSpacing = (int)(8 * scale);

        // Size cards to content: measure description and bullets

        int maxContentHeight = 0;
        int maxPixelWidth = cardWidth - 16; // Leave 8px padding on each side for full text fit
        for (ChoiceCard card : cards) {
            // The height estimate follows ChoiceCard.render: title block, description lines at 10
            // px, a 6 px gap plus wrapped bullets, and bottom padding. Example: 3 description
            // lines and no bullets give 12 + 12 + 6 + 30 + 12 = 72.
            int contentH = 12; // title Y start
            contentH += 12; // approximate title height
            contentH += 6; // gap before description

            // Wrap description and measure pixel width to estimate height
            List<String> descLines = ChoiceCard.wrapTextByPixelWidth(f_96547_, card.description, maxPixelWidth);
            contentH += descLines.size() * 10; // each line at 10px spacing

            if (!card.bullets.isEmpty()) {
                contentH += 6; // gap before bullets
                // Estimate bullet wrapping with indentation
                int bulletIndent = f_96547_.m_92895_("§b▸ §7");
                // Bullets are measured with the same prefix width that render indents by, so the
                // estimated and drawn bullet wrapping agree.
                int bulletMaxWidth = maxPixelWidth - bulletIndent;
                for (String bullet : card.bullets) {
                    List<String> wrappedBullet = ChoiceCard.wrapTextByPixelWidth(f_96547_, bullet, bulletMaxWidth);
                    contentH += wrappedBullet.size() * 10;
                }
            }
            contentH += 12; // bottom padding
            maxContentHeight = Math.max(maxContentHeight, contentH);
        }
        // Vertical room below cardTop, less a 24*scale bottom margin.
        int maxAllowed = f_96544_ - cardTop - (int)(24 * scale);
        if (numRows > 1) {
            // With several rows, each row gets an equal share of the room after row gaps, capped
            // at 180*scale. Example: 300 px of room, 2 rows, spacing 8 gives min(180, 292 / 2) =
            // 146.
            int verticalSpace = maxAllowed - (numRows - 1) * rowSpacing;
            maxAllowed = Math.min((int)(180 * scale), verticalSpace / numRows);
        } else {
            maxAllowed = Math.min(maxAllowed, (int)(340 * scale));
        }
        // Final height is the content estimate limited by the room, but never below 70*scale. So
        // tall content on a short window is clipped, not squashed further.
        cardHeight = Math.max((int)(70 * scale), Math.min(maxContentHeight, maxAllowed));
        
        // Reset scroll offset
        scrollOffset = 0;

        // Draft levels take precedence over guiType for the label, matching how buildCards chose
        // the draft pool.
        String btnLabel = isDraftLevel() ? "✦  CONFIRM DRAFT"
                : guiType == OpenGuiPacket.GuiType.ULTIMATE_UNLOCK ? "✦  GOT IT" : "✦  CONFIRM SELECTION";
        confirmButton = m_142416_(new RitualButton(
            (f_96543_ - confirmWidth) / 2, btnY, confirmWidth, confirmHeight,
            Component.m_237113_(btnLabel),
            btn -> confirmSelection()
        ));
        // Hidden and inactive at first, so nothing can be confirmed before the tick method sees a
        // valid selection.
        confirmButton.f_93623_ = false;
        confirmButton.f_93624_ = false;
    }

    @Override
    public void m_86600_() {
        // fadeIn rises 0.07 per tick and is clamped at 1, reaching full after 15 ticks (0.07 * 15
        // = 1.05).
        tickCount++;
        fadeIn = Math.min(1f, fadeIn + 0.07f);

        if (isDraftLevel()) {
            // The pick count is clamped to the cards on offer. With an empty pool, need is 0 and
            // the button stays visible but inactive.
            int need = Math.min(draftMaxPicks(), cards.size());
            confirmButton.f_93624_ = true;
            // Active only at the exact pick count; both fewer and more keep it disabled.
            confirmButton.f_93623_ = need > 0 && draftSelected.size() == need;
        } else {
            boolean hasSel = selectedIndex >= 0;
            // Outside a draft, visibility and activity move together, so the button appears on the
            // first card click. ULTIMATE_UNLOCK preselects index 0, so its button is live at once.
            confirmButton.f_93624_ = hasSel;
            confirmButton.f_93623_ = hasSel;
        }
    }

    @Override
    public boolean m_7043_() { return true; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xF8020202);

        // Scan line
        int scanY = (int)((tickCount * 1.5f) % f_96544_);
        // The scan line moves 1.5 px per tick and wraps at the screen height. Example: at 480 px
        // tall it sweeps the screen every 320 ticks.
        g.m_280509_(0, scanY, f_96543_, scanY + 1, 0x0AFFFFFF);

        // Header with level-up flare — wrap to width so it never overflows into overlap
        drawCenteredWrapped(g, "§b§l" + headerText(), f_96543_ / 2, headerY, textWrapW, COLOR_HEADER, true);

        // Subtitle — wrap similarly to avoid edge overflow
        String subtitle = getSubtitle();
        if (!subtitle.isEmpty()) {
            drawCenteredWrapped(g, subtitle, f_96543_ / 2, subtitleY, textWrapW, COLOR_SUBTITLE, false);
        }

        // Divider
        g.m_280509_(f_96543_ / 4, dividerY, f_96543_ * 3 / 4, dividerY + 1, 0x44AACCFF);

        // Render choice cards in multi-row CENTERED grid
        for (int i = 0; i < cards.size(); i++) {
            // Row and column come from the flat index. Example: 5 per row and i = 7 give row 1,
            // column 2.
            int row = i / cardsPerRow;
            int col = i % cardsPerRow;

            // Calculate row width and center it
            int cardsInThisRow = Math.min(cardsPerRow, cards.size() - row * cardsPerRow);
            // The last row may be partial and is centred on its own width. Example: the second row
            // of 8 cards at 5 per row holds 3 cards.
            int rowTotalWidth = cardsInThisRow * cardWidth + (cardsInThisRow - 1) * cardSpacing;
            int rowStartX = (f_96543_ - rowTotalWidth) / 2;

            int cardX = rowStartX + col * (cardWidth + cardSpacing);
            // scrollOffset shifts every row up by the same amount; m_6375_ uses this same formula
            // so clicks land on the drawn card.
            int cardY = cardTop + row * (cardHeight + rowSpacing) - scrollOffset;

            // Only render if visible
            if (cardY + cardHeight < 0 || cardY > f_96544_) continue;

            // Cards entirely above or below the window are skipped before this point, so hover and
            // drawing only run for visible cards.
            boolean hovered = isMouseOverCard(mouseX, mouseY, cardX, cardY);
            // Draft mode can highlight several cards at once from draftSelected; otherwise only
            // selectedIndex is highlighted.
            boolean selected = isDraftLevel() ? draftSelected.contains(i) : (i == selectedIndex);
            cards.get(i).render(g, f_96547_, cardX, cardY, cardWidth, cardHeight, hovered, selected, tickCount, fadeIn);
        }

        // Scroll indicators if needed
        int totalContentHeight = numRows * (cardHeight + rowSpacing) - rowSpacing;
        // The overflow test uses the same visible height (screen height - cardTop - 20) as the
        // scroll clamp in m_6050_, so the down arrow vanishes exactly at maxScroll.
        if (totalContentHeight > f_96544_ - cardTop - 20) {
            int arrowX = f_96543_ - 14;
            if (scrollOffset > 0) {
                g.m_280056_(f_96547_, "§7▲", arrowX, cardTop + 2, 0xFF8899AA, false);
            }
            if (scrollOffset < totalContentHeight - (f_96544_ - cardTop - 20)) {
                g.m_280056_(f_96547_, "§7▼", arrowX, f_96544_ - 12, 0xFF8899AA, false);
            }
        }

        // Hint — wrapped so long text wraps rather than merging into adjacent elements
        String hint = getHintText();
        if (!hint.isEmpty()) {
            drawCenteredWrapped(g, "§8" + hint, f_96543_ / 2, hintY, textWrapW, 0xFF444455, false);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private String headerText() {
        // Example: level 5 with STAT_CHOICE gives "✦  LEVEL 5  —  STAT CHOICE  ✦".
        return "✦  LEVEL " + level + "  —  " + getUnlockTitle() + "  ✦";
    }

    private String getHintText() {
        // Example during a draft needing 2 with one picked: "Pick 2 — click to toggle (1/2),
        // re-click to deselect, then confirm above."
        if (isDraftLevel()) {
            int need = Math.min(draftMaxPicks(), cards.size());
            return "Pick " + need + " — click to toggle (" + draftSelected.size() + "/" + need
                    + "), re-click to deselect, then confirm above.";
        }
        // After a normal pick the hint is empty, but the room reserved for it at layout time stays
        // in place.
        if (selectedIndex < 0) return "Click a card to select, then confirm above.";
        return "";
    }

    // Number of lines the text takes when wrapped to the given pixel width.
    private int lineCount(String text, int wrapW) {
        // Null or empty text takes no lines, so optional blocks reserve nothing. Other text counts
        // at least one line.
        if (text == null || text.isEmpty()) return 0;
        return Math.max(1, ChoiceCard.wrapTextByPixelWidth(f_96547_, text, wrapW).size());
    }

    // Wrap text to pixel width and draw each line centered — used for header/subtitle/hint
    private void drawCenteredWrapped(GuiGraphics g, String text, int centerX, int topY, int wrapW, int color, boolean shadow) {
        // Lines are stacked one font line height apart, which is the same step lineCount's caller
        // used when reserving space.
        int ly = topY;
        for (String line : ChoiceCard.wrapTextByPixelWidth(f_96547_, text, wrapW)) {
            GuiUtils.drawFitCenteredString(g, f_96547_, line, centerX, ly, wrapW, 1.0f, color, shadow);
            ly += f_96547_.f_92710_;
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is checked against the cards; any other button, or a click that misses
        // every card, goes to the superclass.
        if (button == 0) {
            // The card rectangles here must stay in step with the grid arithmetic in m_88315_, or
            // clicks would select a different card from the one drawn.
            for (int i = 0; i < cards.size(); i++) {
                int row = i / cardsPerRow;
                int col = i % cardsPerRow;

                int cardsInThisRow = Math.min(cardsPerRow, cards.size() - row * cardsPerRow);
                int rowTotalWidth = cardsInThisRow * cardWidth + (cardsInThisRow - 1) * cardSpacing;
                int rowStartX = (f_96543_ - rowTotalWidth) / 2;

                int cardX = rowStartX + col * (cardWidth + cardSpacing);
                int cardY = cardTop + row * (cardHeight + rowSpacing) - scrollOffset;

                if (mx >= cardX && mx < cardX + cardWidth &&
                    my >= cardY && my < cardY + cardHeight) {
                    if (isDraftLevel()) {
                        int need = Math.min(draftMaxPicks(), cards.size());
                        // Clicking a picked card unpicks it. A new card is added only while below
                        // need, so once the draft is full further clicks do nothing until
                        // something is deselected.
                        if (draftSelected.contains(i)) {
                            // The cast makes List.remove take the Integer value i rather than the
                            // element at position i.
                            draftSelected.remove((Integer) i);
                        } else if (draftSelected.size() < need) {
                            draftSelected.add(i);
                        }
                    } else {
                        // A normal click replaces the previous pick; there is no way to clear a
                        // single selection.
                        selectedIndex = i;
                    }
                    // Returning true consumes the click so the superclass does not also handle it.
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    private boolean isMouseOverCard(int mx, int my, int cardX, int cardY) {
        return mx >= cardX && mx < cardX + cardWidth && my >= cardY && my < cardY + cardHeight;
    }

    /** True when this level-up is a Shattered deep-sense draft (multi-pick). */
    private boolean isDraftLevel() {
        // Re-evaluated from the live capability on every call. It is true only for Shattered
        // players whose level has picks, which is the same test buildCards uses to switch to the
        // draft pool.
        IPlayerClassData data = getClassData();
        return data != null && data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED
                && ShatteredAbility.picksForLevel(level) > 0;
    }

    /** Picks to make at this level for a Shattered sense-draft. */
    private int draftMaxPicks() {
        // Returned unclamped; every caller limits it with cards.size().
        return ShatteredAbility.picksForLevel(level);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll range is content height minus visible height, never negative. Example: 2 rows of
        // 146 with spacing 8 give 300 px of content; with 250 px visible, maxScroll is 50.
        if (numRows > 1) {
            int totalContentHeight = numRows * (cardHeight + rowSpacing) - rowSpacing;
            int visibleHeight = f_96544_ - cardTop - 20;
            int maxScroll = Math.max(0, totalContentHeight - visibleHeight);
            
            // Each wheel step moves 20 px; positive delta lowers the offset. Example: at offset 30
            // with delta 1 the offset becomes 10, and delta -1 at 50 stays 50.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta * 20));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void confirmSelection() {
        if (isDraftLevel()) {
            // Seal the sense-draft with every chosen ability id in one packet.
            int need = Math.min(draftMaxPicks(), cards.size());
            // Guards again in case the button was pressed before the tick method updated it.
            if (need <= 0 || draftSelected.size() != need) return;
            IPlayerClassData ddata = getClassData();
            // The pool is fetched again and the draft indices map into it by position. This only
            // matches the cards if draftableAt returns the same list in the same order as when
            // buildCards ran.
            java.util.List<ShatteredAbility> pool = ShatteredAbility.draftableAt(level, ddata);
            java.util.List<String> ids = new java.util.ArrayList<>();
            // Ids are collected in the order the player picked them, not in card order.
            for (int idx : draftSelected) {
                if (idx >= 0 && idx < pool.size()) ids.add(pool.get(idx).id);
            }
            // If any stored index falls outside the re-fetched pool, the counts differ and nothing
            // is sent; the screen stays open and the queue is untouched.
            if (ids.size() != need) return;
            ModNetworking.sendToServer(new ShatteredDraftPacket(level, ids));
        } else if (selectedIndex >= 0) {
            // Confirming the ultimate info card sends no packet but still falls through to pop the
            // queue below.
            if (guiType == OpenGuiPacket.GuiType.ULTIMATE_UNLOCK) {
                // No choice to send, just close
            } else {
                ModNetworking.sendToServer(new LevelUpChoicePacket(level, selectedIndex));
            }
        } else {
            // With no selection, nothing is sent and the pending queue is left as it was.
            return;
        }

        // Pop this level-up from the pending queue. If another one is waiting, open it
        // right away; otherwise close the screen.
        ClientCache.popLevelUp();
        // After popping, pendingCount is what is still queued. Example: 2 remaining prints "2 more
        // level-ups pending!" before the next screen opens.
        int remaining = ClientCache.pendingCount();
        if (remaining > 0) {
            Minecraft mc = Minecraft.m_91087_();
            // The chat line is skipped when there is no local player, but chaining still proceeds.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237113_("§6✦ §e" + remaining + " more level-up" + (remaining > 1 ? "s" : "") + " pending! §7Opening next..."), false);
            }
            ClientCache.PendingLevelUp next = ClientCache.pendingLevelUp();
            // If the count is positive but no entry comes back, the screen closes instead of
            // reopening.
            if (next != null) {
                // open() installs a new instance, so the next level-up gets its own guiType,
                // level, cards and layout.
                open(next.guiType(), next.level());
            } else {
                mc.m_91152_(null);
            }
        } else {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    private String getUltimateName() {
        IPlayerClassData data = getClassData();
        if (data == null) return "Ultimate";
        // Keyed on the subclass alone; FREQUENCY_RIDER and HARMONIC share one entry, and any
        // subclass not listed shows "Ultimate".
        return switch (data.getSubclass()) {
            case RADIANT -> "The False Sun";
            case SHADE -> "Murder of Shadows";
            case FREQUENCY_RIDER, HARMONIC -> "Your Own Songs";
            case SPOREWEAVER -> "The Land Answers";
            case MIASMA_WALKER -> "Catastrophic Reaction";
            case MONOLITH -> "Petrify";
            case SHARDBORN -> "Cataclysm";
            case CORPSE_EATER -> "Apex Ascendant";
            case NECROMANCER -> "The Dead March";
            default -> "Ultimate";
        };
    }

    private String getUltimateDescription() {
        IPlayerClassData data = getClassData();
        if (data == null) return "A powerful ability unique to your subclass.";
        // Uses the same subclass keys as getUltimateName, so a subclass added there also needs a
        // description here to avoid the generic text.
        return switch (data.getSubclass()) {
            case RADIANT -> "Raise one colossal mote overhead — planted where you cast it, it does not follow. For 20 seconds the region beneath is lit and readable, and every hostile under it burns and shows you its wounds.";
            case SHADE -> "Every shadow you have out splits into a flood. Swaps cost nothing for the window, and the room panics hunting the real you while your executes trigger through the crowd.";
            case FREQUENCY_RIDER, HARMONIC -> "The Deafened carries no curated ultimate. Your ceiling is what you compose — the Level 16 capstone and Level 20 transcendence multiply your own songs instead of handing you a button.";
            case SPOREWEAVER -> "Pour whatever Nature's Health you have left into a huge ~21×21 infusion of your selected spell. Every block triggers on its own — a minefield, not one nuke — and the power scales with the Verdure poured.";
            case MIASMA_WALKER -> "Hurl the ENTIRE belt as one cocktail: every filled slot detonates in a single stacked splash. Radius and potency scale with the vials spent.";
            case MONOLITH -> "Full body conversion into absorbed material for 15 seconds. +60% damage reduction, knockback immune, 3-block damage aura.";
            case SHARDBORN -> "Detonate absorbed material in a massive 8-block explosion, then leave a lingering element-themed hazard zone for 6 seconds.";
            case CORPSE_EATER -> "For ~12 seconds you become everything you trained: every unlocked mutation is usable at once, Glut locks at Gorged, Frenzy maxes, and cooldowns stop — the whole arsenal, unleashed.";
            case NECROMANCER -> "Call a temporary swarm of shades that rise around you and fight at your side, then crumble to ash when the march ends. No vial, no blood, no burden — a horde on demand.";
            default -> "A powerful ability unique to your subclass. Use Sneak + Class Ability keybind to activate.";
        };
    }

    private void buildCards() {
        // Cleared first so running the layout method again rebuilds the list and does not append a
        // second set of cards.
        cards.clear();
        IPlayerClassData data = getClassData();

        // ── Shattered with unspent draft slots → show the whole deep-sense pool.
        // Picks are tracked by index (draftSelected) and converted to ability ids in
        // confirmSelection, so a single confirm can send the picks in one packet.
        if (data != null
                && data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED
                && ShatteredAbility.picksForLevel(level) > 0) {
            // Draft picks are reset whenever the pool is rebuilt, because stored indices refer to
            // this card list.
            draftSelected.clear();
            for (ShatteredAbility a : ShatteredAbility.draftableAt(level, data)) {
                // One card per draftable ability, in draftableAt order. Its single bullet marks it
                // Active or Passive.
                String typeTag = a.isActive() ? "§bActive" : "§7Passive";
                cards.add(new ChoiceCard(a.displayName, a.description, java.util.List.of(typeTag), a.displayColor()));
            }
            // Returning here means a draft level ignores guiType entirely.
            return;
        }

        switch (guiType) {
            case CORRUPTION_CHOICE -> {
                IPlayerCorruptionData corrData = getCorruptionData();
                for (SenseType sense : SenseType.values()) {
                    // With no corruption data every sense reads depth 0, so each card offers 0 →
                    // 1.
                    int depth = corrData == null ? 0 : corrData.getDeepenLevel(sense);
                    float capNow = CorruptionTuning.capFor(depth);
                    float capNext = CorruptionTuning.capFor(depth + 1);
                    java.util.List<String> bullets = new java.util.ArrayList<>();
                    // At depth 3 or more the card shows only "Already fully deep" but is still
                    // added, so card indices keep matching SenseType order.
                    if (depth >= 3) {
                        bullets.add("Already fully deep");
                    } else {
                        // Example at depth 1: "Depth 1 → 2  (holds A → B)", where A and B are
                        // capFor(1) and capFor(2) rounded to whole numbers.
                        bullets.add("Depth " + depth + " → " + (depth + 1)
                                + "  (holds " + Math.round(capNow) + " → " + Math.round(capNext) + ")");
                        bullets.add(senseTradeLine(sense));
                    }
                    // One card per SenseType constant in declaration order, so the selected index
                    // sent to the server is that sense's position in values().
                    cards.add(new ChoiceCard(sense.getDisplayName(), senseDeepenDescription(sense), bullets, COLOR_CORRUPT));
                }
            }

            case STAT_CHOICE -> {
                for (StatBonus stat : StatBonus.getOptionsForLevel(level)) {
                    cards.add(new ChoiceCard(stat.displayName, stat.description, List.of(), COLOR_STAT));
                }
            }

            case COMBAT_STYLE_CHOICE -> {
                for (CombatStyle style : CombatStyle.OPTIONS) {
                    cards.add(new ChoiceCard(style.displayName, style.description, List.of(), COLOR_COMBAT));
                }
            }

            case SUBCLASS_SELECTION -> {
                // Without class data no cards are added, so nothing can be selected and the
                // confirm button never appears.
                if (data == null) return;
                List<String[]> opts = SubclassOptionData.getSubclassOptions(data.getAfflictionClass());
                for (String[] opt : opts) {
                    // Each option array is read at positions 0 to 3 without a length check, so
                    // every entry must hold title, description and two bullet lines.
                    cards.add(new ChoiceCard(opt[0], opt[1], List.of(opt[2], opt[3]), COLOR_SUBCLASS));
                }
            }

            case SUBCLASS_PASSIVE, ABILITY_MODIFIER, SPEC_PATH_CHOICE,
                 MASTERY_CHOICE, TRANSCENDENCE_CHOICE -> {
                if (data == null) return;
                List<String[]> opts = SubclassOptionData.getChoiceOptions(
                    guiType, data.getAfflictionClass(), data.getSubclass());
                // Accent colour per progression step, with COLOR_DEFAULT for any type reaching
                // this branch unlisted.
                final int color = switch (guiType) {
                    case SUBCLASS_PASSIVE -> COLOR_SUBCLASS;
                    case ABILITY_MODIFIER -> COLOR_STAT;
                    case SPEC_PATH_CHOICE -> COLOR_AUGMENT;
                    case MASTERY_CHOICE -> COLOR_AUGMENT_SC;
                    case TRANSCENDENCE_CHOICE -> COLOR_CORRUPT;
                    default -> COLOR_DEFAULT;
                };
                for (String[] opt : opts) {
                    List<String> bullets = new ArrayList<>();
                    // The third and fourth entries are optional: missing, null or empty ones are
                    // dropped instead of drawn as blank bullets.
                    if (opt.length > 2 && opt[2] != null && !opt[2].isEmpty()) bullets.add(opt[2]);
                    if (opt.length > 3 && opt[3] != null && !opt[3].isEmpty()) bullets.add(opt[3]);
                    cards.add(new ChoiceCard(opt[0], opt[1], bullets, color));
                }
            }

            case ULTIMATE_UNLOCK -> {
                String ultimateName = getUltimateName();
                String ultimateDesc = getUltimateDescription();
                cards.add(new ChoiceCard(
                    "⚡ " + ultimateName, ultimateDesc,
                    List.of("Sneak + Class Ability keybind to activate",
                            "Powerful ability with a long cooldown",
                            "Unlocked at Level 13"),
                    COLOR_STAT
                ));
                // Preselected so the tick method shows the "GOT IT" button at once;
                // confirmSelection sends nothing for this type.
                selectedIndex = 0;
            }

            case AUGMENT_CHOICE -> {
                // Read the offered augment ids from the pending level-up data
                ClientCache.PendingLevelUp pending = ClientCache.pendingLevelUp();
                // Offered ids are read from the head of the pending queue, so this assumes the
                // screen being built is that entry. A missing entry or empty list leads to the
                // placeholders below.
                List<String> augmentIds = (pending != null && !pending.augmentChoices().isEmpty())
                        ? pending.augmentChoices() : List.of();

                for (int i = 0; i < augmentIds.size(); i++) {
                    String id = augmentIds.get(i);
                    // "SH:" is tested first. Shattered ids go to fromId whole, "SC:" ids lose
                    // their prefix before lookup, and anything else is a plain Augment id.
                    boolean isSubclass = id.startsWith("SC:");
                    boolean isShattered = id.startsWith("SH:");

                    if (isShattered) {
                        ShatteredChoices.ShatteredAugment shAug = ShatteredChoices.ShatteredAugment.fromId(id);
                        if (shAug != null) {
                            cards.add(new ChoiceCard(shAug.displayName, shAug.description,
                                    List.of("Shattered Augment"), COLOR_AUGMENT_SC));
                        } else {
                            // Unknown ids still get a "???" card, keeping one card per offered id
                            // so the selected index lines up with augmentChoices.
                            cards.add(new ChoiceCard("???", "Unknown shattered augment", List.of(), COLOR_AUGMENT_SC));
                        }
                    } else if (isSubclass) {
                        SubclassAugment sa = SubclassAugment.fromId(id.substring("SC:".length()));
                        if (sa != null) {
                            cards.add(new ChoiceCard(sa.displayName, sa.description,
                                    List.of("Subclass Augment"), COLOR_AUGMENT_SC));
                        } else {
                            cards.add(new ChoiceCard("???", "Unknown subclass augment", List.of(), COLOR_AUGMENT_SC));
                        }
                    } else {
                        Augment aug = Augment.fromId(id);
                        if (aug != null) {
                            List<String> bullets = buildAugmentBullets(aug);
                            cards.add(new ChoiceCard(aug.displayName, aug.description, bullets, COLOR_AUGMENT));
                        } else {
                            cards.add(new ChoiceCard("???", "Unknown augment", List.of(), COLOR_AUGMENT));
                        }
                    }
                }

                // Fallback if no data
                if (cards.isEmpty()) {
                    // Placeholder cards fill the screen when no ids arrived; selecting one still
                    // sends its index 0–2.
                    cards.add(new ChoiceCard("Augment A", "Loading...", List.of(), COLOR_AUGMENT));
                    cards.add(new ChoiceCard("Augment B", "Loading...", List.of(), COLOR_AUGMENT));
                    cards.add(new ChoiceCard("Augment C", "Loading...", List.of(), COLOR_AUGMENT_SC));
                }
            }

            default -> {
                // Any guiType without its own branch gets two generic cards.
                cards.add(new ChoiceCard("Choice A", "Option 1", List.of(), COLOR_DEFAULT));
                cards.add(new ChoiceCard("Choice B", "Option 2", List.of(), COLOR_DEFAULT));
            }
        }
    }

    private List<String> buildAugmentBullets(Augment aug) {
        List<String> bullets = new ArrayList<>();
        // Example: damageMult 0.15 becomes "+15% Damage"; the int cast truncates, so 0.125 shows
        // as 12%.
        if (aug.damageMult != 0) bullets.add("+" + (int)(aug.damageMult * 100) + "% Damage");
        if (aug.speedMult != 0) bullets.add("+" + (int)(aug.speedMult * 100) + "% Speed");
        if (aug.armorBonus != 0) bullets.add("+" + aug.armorBonus + " Armor");
        if (aug.heartBonus != 0) bullets.add("+" + aug.heartBonus + " Hearts");
        // Flag augments add a plain label with no number; zero-valued stats and false flags add
        // nothing.
        if (aug.lifesteal) bullets.add("Lifesteal");
        if (aug.dodge) bullets.add("Dodge Chance");
        return bullets;
    }

    private IPlayerClassData getClassData() {
        // Returns null when there is no local player or the capability is absent, which every
        // caller treats as "no class data".
        if (Minecraft.m_91087_().f_91074_ == null) return null;
        return Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
    }

    private IPlayerCorruptionData getCorruptionData() {
        if (Minecraft.m_91087_().f_91074_ == null) return null;
        return Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).resolve().orElse(null);
    }

    /** What deepening a sense gives you — the gift half of the trade. */
    private static String senseDeepenDescription(SenseType sense) {
        // The switch has no default, so a new SenseType constant needs a case here and in
        // senseTradeLine before this compiles.
        return switch (sense) {
            case SIGHT -> "Feed your eyes to the Abyss. Light magic sharpens; color drains.";
            case SOUND -> "Feed your ears to the Abyss. Sonic magic sharpens; the world muffles.";
            case SMELL -> "Feed your nose to the Abyss. Nature magic sharpens; fresh and rot blur.";
            case TOUCH -> "Feed your skin to the Abyss. Frost magic sharpens; your body dulls.";
            case TASTE -> "Feed your tongue to the Abyss. Blood magic sharpens; food turns to ash.";
        };
    }

    /** The price half of the trade — shown on the card before you commit. */
    private static String senseTradeLine(SenseType sense) {
        return switch (sense) {
            case SIGHT -> "Deep: darkness blinds you less — but the world goes gray";
            case SOUND -> "Deep: your steps quiet — but threat cues fade";
            case SMELL -> "Deep: poison bites less, things grow near you — but you can't smell rot";
            case TOUCH -> "Deep: you hold your ground — but falls hit harder and pain stops warning you";
            case TASTE -> "Deep: your strikes drink — but food barely feeds you";
        };
    }

    private String getUnlockTitle() {
        // getClassData is resolved twice here; Shattered players get renamed titles for most
        // progression steps.
        boolean shattered = getClassData() != null
            && getClassData().getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
        return switch (guiType) {
            case SUBCLASS_PASSIVE      -> shattered ? "SENSE SYNERGY" : "SUBCLASS PASSIVE";
            case ABILITY_MODIFIER      -> shattered ? "SENSE MASTERY" : "ABILITY MODIFIER";
            case SPEC_PATH_CHOICE      -> shattered ? "RESONANCE ATTUNEMENT" : "SPECIALIZATION PATH";
            case MASTERY_CHOICE        -> shattered ? "SHATTERED MASTERY" : "MASTERY";
            case TRANSCENDENCE_CHOICE  -> shattered ? "CONVERGENCE" : "TRANSCENDENCE";
            case STAT_CHOICE           -> "STAT CHOICE";
            case COMBAT_STYLE_CHOICE   -> "COMBAT STYLE";
            case SUBCLASS_SELECTION    -> shattered ? "SENSE AFFINITY" : "SUBCLASS";
            case CORRUPTION_CHOICE     -> "CORRUPTION";
            case AUGMENT_CHOICE        -> "AUGMENT";
            case ULTIMATE_UNLOCK       -> "ULTIMATE ABILITY";
            default                    -> "UNLOCK";
        };
    }

    private String getSubtitle() {
        boolean shattered = getClassData() != null
            && getClassData().getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
        return switch (guiType) {
            case SUBCLASS_PASSIVE      -> shattered
                ? "Choose a dual-sense synergy. Two senses combine into a unique passive."
                : "Choose a passive ability for your subclass.";
            case ABILITY_MODIFIER      -> shattered
                ? "Choose an enhanced sense mastery. Powerful passive or reactive effects."
                : "Modify your core class ability.";
            case SPEC_PATH_CHOICE      -> shattered
                ? "Choose how your combined progression empowers you."
                : "Choose how to enhance your subclass further.";
            case MASTERY_CHOICE        -> shattered
                ? "Choose your capstone mastery. This defines your endgame identity."
                : "Choose your mastery enhancement.";
            case TRANSCENDENCE_CHOICE  -> shattered
                ? "All five senses merge. You become something beyond."
                : "Your final transformation awaits. Choose wisely.";
            case STAT_CHOICE           -> "Choose one permanent stat bonus.";
            case COMBAT_STYLE_CHOICE   -> "Choose your combat approach. This choice is permanent.";
            case SUBCLASS_SELECTION    -> shattered
                ? "Choose your primary sense. This amplifies one affliction's passive bonuses."
                : "Choose your specialization. This choice is permanent.";
            // Level 8 gets the first-deepen wording; every other corruption level gets the "again"
            // wording.
            case CORRUPTION_CHOICE     -> level == 8
                ? "Deepen a sense. It will hold more corruption — both gift and price grow."
                : "Deepen again. Stack one sense deep, or spread the corruption wide.";
            case AUGMENT_CHOICE        -> shattered
                ? "Choose one Shattered augment."
                : "Choose one augment. The third is subclass-specific.";
            case ULTIMATE_UNLOCK       -> "Your ultimate ability has been unlocked!";
            default -> "";
        };
    }

    // ── Inner card class ────────────────────────────────────────────────────

    private static class ChoiceCard {
        /**
         * Card data is fixed once built; the bullets list is kept as passed in, including the
         * immutable List.of lists.
         */
        final String title;
        final String description;
        final List<String> bullets;
        final int accentColor;

        ChoiceCard(String title, String description, List<String> bullets, int accentColor) {
            this.title = title;
            this.description = description;
            this.bullets = bullets;
            this.accentColor = accentColor;
        }

        /**
         * Draws back to front: fill, border, accent bar, optional corner marks, title,
         * description, bullets and, when selected, a translucent glow over everything.
         */
        void render(GuiGraphics g, Font font, int x, int y, int w, int h,
                    boolean hovered, boolean selected, int tick, float alpha) {

            // Background
            int bgColor = selected ? 0xCC0D1A2E : hovered ? 0xBB0A1020 : 0x99060810;
            // Selected wins over hovered, so a hovered selected card keeps the selected fill.
            g.m_280509_(x, y, x + w, y + h, bgColor);

            // Border
            int borderColor = selected ? (accentColor | 0xFF000000) :
                              hovered  ? 0xAA99BBDD : 0x33556677;
            // A 1 px frame from two horizontal and two vertical lines on the card's outer edge.
            g.m_280656_(x, x + w - 1, y, borderColor);
            g.m_280656_(x, x + w - 1, y + h - 1, borderColor);
            g.m_280315_(x, y, y + h - 1, borderColor);
            g.m_280315_(x + w - 1, y, y + h - 1, borderColor);

            // Title accent bar
            g.m_280509_(x + 2, y + 2, x + w - 2, y + 5, accentColor | 0xFF000000);

            // Corner accents for selected
            if (selected) {
                g.m_280509_(x, y, x + 6, y + 2, accentColor | 0xFF000000);
                g.m_280509_(x + w - 6, y, x + w, y + 2, accentColor | 0xFF000000);
                g.m_280509_(x, y + h - 2, x + 6, y + h, accentColor | 0xFF000000);
                g.m_280509_(x + w - 6, y + h - 2, x + w, y + h, accentColor | 0xFF000000);
            }

            // Render card content - directly to card bounds (no manual content heights)
            int contentBottom = y + h - 6;  // 6px bottom padding
            int padding = 8;  // Leave 8px padding on each side for full text fit
            // Text width is the card width minus 8 px each side; the layout method's estimate uses
            // the same cardWidth - 16.
            int maxPixelWidth = w - padding * 2;  // w = cardWidth minus side padding
            
            // Title: draw to fit within card bounds
            GuiUtils.drawFitString(g, font, "§l" + title, x + padding, y + 12, maxPixelWidth,
                                   1.0f, accentColor | 0xFF000000, false);

            // Description: wrap by pixel width and draw each line
            int lineY = y + 28;
            for (String line : wrapTextByPixelWidth(font, description, maxPixelWidth)) {
                // Lines that would cross contentBottom (6 px above the card's bottom) are dropped.
                // Example: with h = 70 and y = 0, lines at 28, 38 and 48 fit, and the next at 58
                // would end at 68 > 64, so three lines show.
                if (lineY + 10 > contentBottom) break;
                GuiUtils.drawFitString(g, font, line, x + padding, lineY, maxPixelWidth,
                                       1.0f, 0xFF8899AA, false);
                lineY += 10;
            }

            // Bullets: wrap by pixel width and draw with bullet point
            if (!bullets.isEmpty()) {
                // The 6 px gap before bullets is added even when the description already filled
                // the card; the bullet loop then draws nothing.
                lineY += 6;  // Small gap before bullets
                // Measure the indentation width for bullet prefix
                int bulletIndent = font.m_92895_("§b▸ §7");
                int bulletMaxWidth = maxPixelWidth - bulletIndent;
                for (String bullet : bullets) {
                    // Each bullet is checked before it starts, and each wrapped line is checked
                    // again, so a bullet can be cut off partway.
                    if (lineY + 10 > contentBottom) break;
                    // Wrap each bullet point with proper indentation for continuation lines
                    List<String> wrappedBullet = wrapTextByPixelWidth(font, bullet, bulletMaxWidth);
                    // Only the first wrapped line gets the arrow prefix; continuation lines start
                    // at the prefix's measured width and wrap to the narrower width.
                    for (int li = 0; li < wrappedBullet.size() && lineY + 10 <= contentBottom; li++) {
                        if (li == 0) {
                            // First line has bullet point
                            GuiUtils.drawFitString(g, font, "§b▸ §7" + wrappedBullet.get(li), x + padding, lineY, maxPixelWidth,
                                                   1.0f, 0xFFFFFFFF, false);
                        } else {
                            // Continuation lines are indented
                            GuiUtils.drawFitString(g, font, "§7" + wrappedBullet.get(li), x + padding + bulletIndent, lineY, bulletMaxWidth,
                                                   1.0f, 0xFFFFFFFF, false);
                        }
                        lineY += 10;
                    }
                }
            }

            // Pulsing glow when selected
            if (selected) {
                // Pulse swings between 0.10 and 0.40. Example: alpha ranges from 25 to 102 out of
                // 255 as the sine over tickCount runs.
                float pulse = 0.25f + 0.15f * (float) Math.sin(tick * 0.15);
                int glowAlpha = (int)(pulse * 255) & 0xFF;
                // The glow keeps the accent's RGB but replaces its alpha with the pulsed value.
                int glowColor = (glowAlpha << 24) | (accentColor & 0x00FFFFFF);
                g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, glowColor);
            }
        }

        /**
         * Wrap text to fit within a pixel-accurate maximum width.
         * Unlike character-based wrapping, this measures actual font width.
         *
         * @param font the font to measure with
         * @param text the text to wrap
         * @param maxPixelWidth the maximum pixel width per line
         * @return list of wrapped lines
         */
        private static List<String> wrapTextByPixelWidth(Font font, String text, int maxPixelWidth) {
            List<String> lines = new ArrayList<>();
            // Words are split on single spaces. Empty text yields an empty list, since the lone
            // empty word never makes current non-empty.
            String[] words = text.split(" ");
            StringBuilder current = new StringBuilder();

            for (String word : words) {
                String test = current.length() > 0 ? current + " " + word : word;
                int testWidth = font.m_92895_(test);
                
                // The non-empty guard means a single word wider than the limit is not broken; it
                // lands alone on its own line and overflows.
                if (testWidth > maxPixelWidth && current.length() > 0) {
                    // Current line is full, add it and start new one
                    lines.add(current.toString().trim());
                    current = new StringBuilder(word);
                } else {
                    // Add word to current line
                    if (current.length() > 0) {
                        current.append(' ');
                    }
                    current.append(word);
                }
            }

            // Add remaining text
            if (current.length() > 0) {
                lines.add(current.toString().trim());
            }

            return lines;
        }
    }
}
