/*
 * Draws the grimoire spellbook as a centred book page where the player browses spells by school
 * and assigns learned spells to the ten-slot quick-cast wheel. The init override sizes the page to
 * the screen, reads the learned set and wheel slots from the grimoire's spellbook capability, and
 * builds a sorted row list for the active tab. Each frame draws the frame, tabs, list, detail pane
 * and scale controls, with the slot picker on top when it is open. Rendering records the equip
 * button's rectangle for the click handler, and the open picker captures mouse, scroll and Escape
 * input until it closes. A wheel change is written to the local capability and sent to the server
 * as one packet per changed slot, then the rows are rebuilt keeping scroll and selection.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.client.TextScaleConfig;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SetQuickCastPacket;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// ══════════════════════════════════════════════════════════════════════════════
//  SpellbookScreen  —  Grimoire full-screen UI
// ══════════════════════════════════════════════════════════════════════════════

/**
 * Grimoire spellbook screen.
 *
 * Layout — single book page (360 × 240 px at scale = 1):
 * five school tabs across the top, a scrollable spell list on the left and
 * the selected spell's details on the right, with an equip-to-wheel button
 * and text-scale controls at the bottom.
 *
 * Locked spells are greyed out and marked with "~".
 * Clicking a spell shows its detail on the right panel.
 * Equipping a spell opens a picker for one of the ten wheel slots.
 */
@OnlyIn(Dist.CLIENT)
public class SpellbookScreen extends HubReturnScreen
{

    // ══════════════════════════════════════════════════════════════════════════
    //  Constants
    // ══════════════════════════════════════════════════════════════════════════

    private int PW = 360; // book page width
    /**
     * PW through ROW_H are mutable because the init override recalculates them for each screen
     * size. Every drawing routine and hit test reads these fields rather than literals, so drawing
     * and clicking stay in step after a resize.
     */
    private int PH = 240; // book page height
    private int TAB_H = 22; // height of school tab strip
    private int LIST_W = 156; // width of left spell-list panel
    private int ROW_H = 22; // height of each spell row
    /** Maximum wheel slots shown in the picker. */
    private static final int MAX_WHEEL_SLOTS = 10;

    // ── Colour palette ────────────────────────────────────────────────────────

    private static final int COL_OVERLAY = 0xF8020202;
    private static final int COL_PAGE = 0xFF1A1A1A;
    private static final int COL_PAGE_LIGHT = 0xFF222222;
    private static final int COL_EDGE_OUTER = 0xFF000000;
    private static final int COL_EDGE_MID = 0xFF131313;
    private static final int COL_SPINE = 0xFF050505;

    private static final int COL_TITLE = 0xFFCFCFCF;
    private static final int COL_SECTION = 0xFFA8A0A0; // section headers
    private static final int COL_TEXT = 0xFFA0A0A0; // body text
    private static final int COL_DIM = 0xFF6F6F6F;

    private static final int COL_DIVIDER = 0xFF2A2A2A;

    // Tabs
    private static final int COL_TAB_BG = 0xFF1F1F1F;
    private static final int COL_TAB_ACTIVE = 0xFF2C2C2C;
    private static final int COL_TAB_HOVER = 0xFF262626;

    // List rows
    private static final int COL_ROW_HOVER = 0xFF242424;
    private static final int COL_ROW_SEL = 0xFF2C2C2C;
    private static final int COL_LOCKED_TXT = 0xFF454545;
    private static final int COL_MANA = 0xFF584060;
    private static final int COL_TIER1 = 0xFF4E5A40;
    private static final int COL_TIER2 = 0xFFA82820;
    private static final int COL_TIER3 = 0xFF8E1C14;

    // Buttons
    private static final int COL_BTN_BG = 0xFF1F1F1F;
    private static final int COL_BTN_HOVER = 0xFF2C2C2C;
    private static final int COL_BTN_TEXT = 0xFFCFCFCF;
    private static final int COL_EQUIPPED = 0xFF4E5A40; // currently equipped

    // Slot picker overlay
    private static final int COL_PICKER_BG = 0xEE0F0F0F;
    private static final int COL_PICKER_BORDER = 0xFF353535;
    private static final int COL_SLOT_BG = 0xFF181818;
    private static final int COL_SLOT_HOVER = 0xFF2C2C2C;
    private static final int COL_SLOT_OCCUPIED = 0xFF222222; // already has a spell
    private static final int COL_REPLACE_WARN = 0xFFA82820; // "will replace" hint

    // School tab palette
    private static final int[] SCHOOL_COL = {
            0xFFA8A0A0, 0xFF584060, 0xFF4E5A40, 0xFF7A3868, 0xFF8E1C14
    };
    /**
     * SCHOOL_COL, SCHOOL_ICON, SCHOOL_NAME and SCHOOLS are parallel arrays indexed by activeTab,
     * so all four must keep the same order and length. The tab loops in drawing and clicking are
     * hard-coded to five entries.
     */
    private static final String[] SCHOOL_ICON = { "◉", "♪", "❋", "✦", "✸" };
    private static final String[] SCHOOL_NAME = { "Sight", "Sound", "Smell", "Touch", "Taste" };
    private static final AbstractSpell.SpellSchool[] SCHOOLS = {
            AbstractSpell.SpellSchool.SIGHT, AbstractSpell.SpellSchool.SOUND,
            AbstractSpell.SpellSchool.SMELL, AbstractSpell.SpellSchool.TOUCH,
            AbstractSpell.SpellSchool.TASTE,
    };

    // Text scale controls (bottom-right corner of the page)
    private static final int SCALE_BTN_W = 14;
    /**
     * The click handler rebuilds these button rectangles itself using SCALE_BTN_W, SCALE_BTN_H and
     * a literal 30 for the label width, so changing a size here also means changing it there.
     */
    private static final int SCALE_BTN_H = 12;

    // ══════════════════════════════════════════════════════════════════════════
    //  State
    // ══════════════════════════════════════════════════════════════════════════

    private int activeTab = 0;
    /**
     * selectedRow indexes into rows and is -1 when nothing is selected; scrollOffset is the index
     * of the first visible row.
     */
    private int selectedRow = -1;
    private int scrollOffset = 0;
    /**
     * Rows for the active tab only. They are rebuilt by buildRows on init, on a tab change and
     * after any wheel edit.
     */
    private final List<SpellEntry> rows = new ArrayList<>();

    // Learned spell ids — null = no grimoire or capability found
    private Set<ResourceLocation> learned = null;

    // Cached spellbook data for slot picker
    private ISpellbookData spellbookData = null;

    // Detail-pane text scale (from TextScaleConfig)
    private float textScale;

    // Cached panel position
    private int px, py;

    // Fade-in
    private float alpha = 0f;

    // Equip button position (computed during render, used for click detection)
    private int equipBtnX, equipBtnY, equipBtnW, equipBtnH;
    /**
     * Reset to false at the start of every render and set true only by drawEquipButton. Without
     * this reset, the click handler could act on a rectangle left over from a frame in which no
     * unlocked spell was selected.
     */
    private boolean equipBtnVisible = false;

    // Slot picker state
    private boolean slotPickerOpen = false;
    /**
     * Holds the spell the picker was opened for. It is non-null only while the picker is open,
     * because closeSlotPicker clears it.
     */
    private ResourceLocation pendingEquipSpellId = null;
    /**
     * Written by drawSlotPicker and read by handleSlotPickerClick, so a click is tested against
     * the picker geometry of the most recently drawn frame.
     */
    private int pickerX, pickerY, pickerW, pickerH;
    private static final int PICKER_SLOT_H = 16;
    /**
     * Padding above the picker header; slot rows begin PICKER_PAD + 14 below the picker top in
     * both drawing and hit testing.
     */
    private static final int PICKER_PAD = 6;

    // ══════════════════════════════════════════════════════════════════════════
    //  Construction
    // ══════════════════════════════════════════════════════════════════════════

    public SpellbookScreen()
    {
        super(Component.m_237113_("Grimoire"));
        // The scale is read once here. Afterwards it changes only through the step calls in the
        // click handler, which return the new value.
        this.textScale = TextScaleConfig.getSpellbookScale();
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Init
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    protected void m_7856_()
    {
        // The base class initialisation runs first. The page then either shrinks with the computed
        // screen scale or resets to the full 360 by 240 layout, so a later larger window restores
        // the defaults.
        super.m_7856_();
        float screenScale = GuiUtils.computeScale(f_96543_, f_96544_);
        if (screenScale < 1.0f)
        {
            // Each dimension scales linearly but has a floor. For example, at a scale of 0.8 the
            // sizes become 288, 192, 17, 124 and 17. At 0.5 every floor applies, giving 260, 180,
            // 16, 110 and 16.
            PW = Math.max(260, (int) (360 * screenScale));
            PH = Math.max(180, (int) (240 * screenScale));
            TAB_H = Math.max(16, (int) (22 * screenScale));
            LIST_W = Math.max(110, (int) (156 * screenScale));
            ROW_H = Math.max(16, (int) (22 * screenScale));
        }
        else
        {
            PW = 360;
            PH = 240;
            TAB_H = 22;
            LIST_W = 156;
            ROW_H = 22;
        }
        // Centres the page in the area given by f_96543_ by f_96544_. All panel coordinates below
        // are offsets from px and py.
        px = (f_96543_ - PW) / 2;
        py = (f_96544_ - PH) / 2;
        // loadLearned must run before buildRows, because buildRows reads learned and spellbookData
        // to mark each row as unlocked and equipped.
        loadLearned();
        buildRows();
    }

    private void loadLearned()
    {
        // Both fields are cleared first, so every early return below leaves the screen in the
        // no-grimoire state that render checks through learned == null.
        learned = null;
        spellbookData = null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;

        // Find the player's Grimoire
        ItemStack stack = GrimoireLookup.find(mc.f_91074_);
        // An empty stack from the lookup means the player has no grimoire, so learned stays null.
        if (stack.m_41619_())
            return;

        // If the stack lacks the spellbook capability, both fields stay null, which is treated the
        // same as having no grimoire.
        Optional<ISpellbookData> opt = stack.getCapability(ModCapabilities.SPELLBOOK_DATA).resolve();
        if (opt.isPresent())
        {
            spellbookData = opt.get();
            // learned is whatever set the capability returns. Rows read from it only when they are
            // built, so they do not update on their own if it changes.
            learned = spellbookData.getLearnedSpells();
        }
    }

    private void buildRows()
    {
        // Rebuilding always clears the selection and returns to the top of the list. A tab click
        // therefore starts fresh, while refreshRowsPreservingScroll restores both values
        // afterwards.
        rows.clear();
        selectedRow = -1;
        scrollOffset = 0;

        List<AbstractSpell> spells = new ArrayList<>(
                SpellRegistry.getSpellsBySchool(SCHOOLS[activeTab]));
        // The sort is by tier level first and then by name. For example, two tier-1 spells "Blink"
        // and "Ash" come before any tier-2 spell, with "Ash" first.
        spells.sort((a, b) ->
        {
            int t = Integer.compare(a.getTier().getLevel(), b.getTier().getLevel());
            return t != 0 ? t : a.getName().compareTo(b.getName());
        });

        for (AbstractSpell sp : spells)
        {
            // When learned is null, every row is locked.
            boolean isLearned = learned != null && learned.contains(sp.getId());
            // Scans all ten wheel slots for each spell, so building a tab costs ten lookups per
            // spell.
            int equippedSlot = findEquippedSlot(sp.getId());
            rows.add(new SpellEntry(sp, isLearned, equippedSlot));
        }
    }

    /**
     * Rebuild the spell rows after an equip change, preserving the user's scroll
     * position and current selection when possible.
     */
    private void refreshRowsPreservingScroll()
    {
        // Both values are saved before buildRows resets them to 0 and -1.
        int savedScroll = scrollOffset;
        int savedSelection = selectedRow;
        buildRows();
        // Clamp scroll to valid range.
        int vis = (PH - TAB_H - 10) / ROW_H;
        int maxScroll = Math.max(0, rows.size() - vis);
        scrollOffset = Math.min(savedScroll, maxScroll);
        // Restore selection if it is still a valid row.
        if (savedSelection >= 0 && savedSelection < rows.size())
        {
            selectedRow = savedSelection;
        }
    }

    /**
     * Find which wheel slot (0–9) a spell is equipped to, or -1 if not equipped.
     */
    private int findEquippedSlot(ResourceLocation spellId)
    {
        if (spellbookData == null)
            return -1;
        // Returns the lowest matching slot. An empty slot gives a null id, which never equals a
        // spell id.
        for (int i = 0; i < MAX_WHEEL_SLOTS; i++)
        {
            ResourceLocation slotId = spellbookData.getQuickCastSpell(i);
            if (spellId.equals(slotId))
                return i;
        }
        return -1;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Rendering
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial)
    {
        // The fade-in rises by 0.10 per frame and caps at 1, so it reaches full opacity after ten
        // frames.
        alpha = Math.min(1f, alpha + 0.10f);

        // equipBtnVisible is set during drawDetailPane() each frame
        equipBtnVisible = false;

        // Full-screen dark overlay
        g.m_280509_(0, 0, f_96543_, f_96544_, applyAlpha(COL_OVERLAY, alpha));

        // ── Book page background ──────────────────────────────────────────────
        drawBookFrame(g);

        // ── School tabs ───────────────────────────────────────────────────────
        drawTabs(g, mx, my);

        // ── Accent rule under the school tabs ─────────────────────────────────
        g.m_280509_(px + 2, py + TAB_H + 2, px + PW - 2, py + TAB_H + 3,
                applyAlpha(SCHOOL_COL[activeTab], alpha * 0.4f));
        // A second, fainter rule one pixel lower and inset 12 px at each end gives the accent a
        // tapered look.
        g.m_280509_(px + 12, py + TAB_H + 3, px + PW - 12, py + TAB_H + 4,
                applyAlpha(SCHOOL_COL[activeTab], alpha * 0.16f));

        // ── Content ───────────────────────────────────────────────────────────
        if (learned == null)
        {
            // Without a grimoire, only the message is drawn: no list and no detail pane. Because
            // equipBtnVisible stays false, the equip button cannot be clicked either.
            drawNoGrimoire(g);
        }
        else
        {
            drawSpellList(g, mx, my);
            drawDetailPane(g, mx, my);
        }

        // ── Scale controls ────────────────────────────────────────────────────
        drawScaleControls(g, mx, my);

        // ── Slot picker overlay (drawn last, on top) ──────────────────────────
        if (slotPickerOpen)
            drawSlotPicker(g, mx, my);

        super.m_88315_(g, mx, my, partial);
    }

    // ── Book frame ────────────────────────────────────────────────────────────

    private void drawBookFrame(GuiGraphics g)
    {
        // The frame extends 3 px beyond the page on each side and is tinted with the active
        // school's colour.
        HubTheme.drawParchmentPanel(g, px - 3, py - 3, PW + 6, PH + 6,
                SCHOOL_COL[activeTab]);
    }

    // ── Tabs ──────────────────────────────────────────────────────────────────

    private void drawTabs(GuiGraphics g, int mx, int my)
    {
        // At the default width, (360 - 4) / 5 gives tabs 71 px wide; each tile is drawn 1 px
        // narrower to leave a gap. Integer division leaves one spare pixel at the right of the
        // strip.
        int tabW = (PW - 4) / 5;

        for (int i = 0; i < 5; i++)
        {
            int tx = px + 2 + i * tabW;
            int ty = py + 2;

            boolean active = (i == activeTab);
            // The active tab never shows hover, so the active styling takes priority.
            boolean hovered = !active
                    && mx >= tx && mx < tx + tabW && my >= ty && my < ty + TAB_H;
            RitualChrome.drawCarvedTile(g, tx, ty, tabW - 1, TAB_H,
                    SCHOOL_COL[i], hovered, active);

            // The icon and label are centred horizontally on the tab, on two lines at ty + 3 and
            // ty + 12.
            int cx = tx + tabW / 2;
            int iconCol = active ? applyAlpha(SCHOOL_COL[i], alpha)
                    : hovered ? applyAlpha(COL_TEXT, alpha)
                            : applyAlpha(COL_DIM, alpha);
            int labelCol = active ? applyAlpha(COL_TITLE, alpha)
                    : hovered ? applyAlpha(COL_TEXT, alpha)
                            : applyAlpha(COL_DIM, alpha);

            centeredString(g, SCHOOL_ICON[i], cx, ty + 3, iconCol);
            centeredString(g, SCHOOL_NAME[i], cx, ty + 12, labelCol);
        }
    }

    // ── No grimoire message (centred) ─────────────────────────────────────────

    private void drawNoGrimoire(GuiGraphics g)
    {
        // The two lines sit 12 px apart and are centred vertically around the page middle.
        int cy = py + PH / 2 - 12;
        centeredString(g, "No grimoire found in inventory.", px + PW / 2, cy,
                applyAlpha(COL_DIM, alpha));
        centeredString(g, "Craft or find a Grimoire first.", px + PW / 2, cy + 12,
                applyAlpha(COL_DIM, alpha));
    }

    // ── Left: Spell List ──────────────────────────────────────────────────────

    private void drawSpellList(GuiGraphics g, int mx, int my)
    {
        // List geometry: rows start 6 px below the tab strip, and lh / ROW_H rows fit. This is 9
        // at the default size, and any partial row is dropped.
        int lx = px + 6;
        int ly = py + TAB_H + 6;
        int lh = PH - TAB_H - 10;
        int vis = lh / ROW_H;

        // Torn column divider between spell list and detail pane
        HubTheme.drawTornVerticalDivider(g, px + LIST_W, ly - 2,
                py + PH - 4 - (ly - 2));

        for (int i = 0; i < vis; i++)
        {
            // idx maps the visible slot i to a row index through scrollOffset. The loop stops
            // early when the list is shorter than the view.
            int idx = i + scrollOffset;
            if (idx >= rows.size())
                break;
            SpellEntry e = rows.get(idx);
            int ry = ly + i * ROW_H;

            // The hover area ends 4 px before the column divider at px + LIST_W.
            boolean hov = mx >= lx && mx < (px + LIST_W - 4)
                    && my >= ry && my < ry + ROW_H;
            boolean sel = (idx == selectedRow);

            // Row background
            if (sel || hov)
            {
                // A tile is drawn only for selected or hovered rows. When a row is both, it shows
                // as selected and not hovered.
                RitualChrome.drawCarvedTile(g, lx, ry, px + LIST_W - 4 - lx, ROW_H - 1,
                        SCHOOL_COL[activeTab], hov && !sel, sel);
            }

            // School colour stripe on left edge
            float stripAlpha = e.unlocked ? 0.8f : 0.15f;
            // A 2 px school-coloured stripe at the left edge; it fades to 15% strength for locked
            // spells.
            g.m_280509_(lx, ry + 1, lx + 2, ry + ROW_H - 2,
                    applyAlpha(SCHOOL_COL[activeTab], alpha * stripAlpha));

            // Tier dot
            int tierCol = e.unlocked ? applyAlpha(tierColour(e.spell.getTier()), alpha)
                    : applyAlpha(COL_DIM, alpha * 0.4f);
            // A 3 by 3 px tier dot, vertically centred in a 22 px row.
            g.m_280509_(lx + 5, ry + 8, lx + 8, ry + 11, tierCol);

            // Name
            int nameCol = e.unlocked
                    ? (sel ? applyAlpha(COL_TITLE, alpha)
                            : hov ? applyAlpha(SCHOOL_COL[activeTab], alpha)
                                    : applyAlpha(COL_SECTION, alpha))
                    : applyAlpha(COL_LOCKED_TXT, alpha);
            // The name is highlighted when selected, school-coloured on hover, plain otherwise,
            // and always dim grey when the spell is locked.
            g.m_280056_(f_96547_, e.spell.getName(), lx + 11, ry + 4, nameCol, false);

            // Tier label (bottom-right of row)
            if (e.unlocked)
            {
                // The tier label is right-aligned 6 px from the divider on the row's lower line,
                // for example "T2".
                String tier = "T" + e.spell.getTier().getLevel();
                int tw = f_96547_.m_92895_(tier);
                g.m_280056_(f_96547_, tier, px + LIST_W - 6 - tw, ry + 12,
                        applyAlpha(COL_DIM, alpha), false);
            }
            else
            {
                // Locked rows show "~" instead of the tier label, on the upper line.
                g.m_280056_(f_96547_, "~", px + LIST_W - 12, ry + 4,
                        applyAlpha(COL_DIM, alpha * 0.5f), false);
            }

            // Wheel slot badge (top-right corner)
            if (e.equippedSlot >= 0)
            {
                // The wheel badge is 1-based for display, so slot index 0 shows as "W1". It shares
                // the right edge with the tier label but sits on the upper line.
                String marker = "W" + (e.equippedSlot + 1);
                int mw = f_96547_.m_92895_(marker);
                g.m_280056_(f_96547_, marker, px + LIST_W - 6 - mw, ry + 3,
                        applyAlpha(COL_EQUIPPED, alpha * 0.8f), false);
            }
        }

        // Scroll indicators
        if (scrollOffset > 0)
            centeredString(g, "▲", lx + (LIST_W - 10) / 2, py + TAB_H + 3,
                    applyAlpha(COL_DIM, alpha));
        // The down arrow shows only while rows remain below the view, for example when
        // scrollOffset is 3, vis is 9 and there are 14 rows.
        if (scrollOffset + vis < rows.size())
            centeredString(g, "▼", lx + (LIST_W - 10) / 2, py + PH - 10,
                    applyAlpha(COL_DIM, alpha));

        // This can only show for a tab whose registry list is empty.
        if (rows.isEmpty())
            centeredString(g, "No spells registered.",
                    lx + (LIST_W - 10) / 2, py + TAB_H + lh / 2,
                    applyAlpha(COL_DIM, alpha));
    }

    // ── Right: Detail Pane ────────────────────────────────────────────────────

    private void drawDetailPane(GuiGraphics g, int mx, int my)
    {
        // Detail column geometry: at the default layout, text starts 8 px right of the divider and
        // wraps at 360 - 156 - 14 = 190 px.
        int dx = px + LIST_W + 8; // text x in detail panel
        int dy = py + TAB_H + 8; // text y start
        int dw = PW - LIST_W - 14; // text wrap width

        // Also covers a stale index after a rebuild shortened the list.
        if (selectedRow < 0 || selectedRow >= rows.size())
        {
            centeredString(g, "Select a spell", dx + dw / 2, dy + (PH - TAB_H) / 2 - 4,
                    applyAlpha(COL_DIM, alpha));
            return;
        }

        SpellEntry e = rows.get(selectedRow);
        AbstractSpell sp = e.spell;

        // Separator line above detail
        g.m_280509_(dx, dy - 2, dx + dw, dy - 1,
                applyAlpha(SCHOOL_COL[activeTab], alpha * 0.6f));

        // ── Use pose for text scale ───────────────────────────────────────────
        PoseStack pose = g.m_280168_();
        // The pose calls here and at the end of the method bracket all detail text. Inside them,
        // coordinates are relative to (dx, dy) and multiplied by textScale.
        pose.m_85836_();
        pose.m_252880_(dx, dy, 0);
        pose.m_85841_(textScale, textScale, 1f);

        int lx = 0; // coordinates now relative to (dx, dy)
        int cy = 0;
        // The wrap width is divided by the scale so wrapped text still fits 190 screen pixels. At
        // a scale of 1.5, text wraps at 126 scaled pixels.
        int scaledW = (int) (dw / textScale); // wrap width in scaled space
        // The bottom limit is also in scaled space. At the default layout, the text area height is
        // 240 - 8 - 30 = 202 px, so maxY is 202 at scale 1 and 134 at scale 1.5.
        int maxY = (int) ((py + PH - 8 - dy) / textScale);

        // Spell name
        int nameCol = e.unlocked ? applyAlpha(COL_TITLE, alpha) : applyAlpha(COL_LOCKED_TXT, alpha);
        g.m_280056_(f_96547_, sp.getName(), lx, cy, nameCol, false);
        // The header uses 12 px steps; the stat lines below use 11 px steps.
        cy += 12;

        // School + tier sub-label
        String sub = sp.getSchool().getId().toUpperCase(Locale.ROOT) + "  |  Tier " + sp.getTier().getLevel();
        // The sub-label shows the school id in upper case followed by the tier, for example "SIGHT
        // |  Tier 2". It is faded for locked spells.
        g.m_280056_(f_96547_, sub, lx, cy,
                applyAlpha(SCHOOL_COL[activeTab], alpha * (e.unlocked ? 0.8f : 0.25f)), false);
        cy += 12;

        // Thin torn rule
        HubTheme.drawTornDivider(g, lx, cy, scaledW);
        // The 6 px gap leaves room below the torn divider.
        cy += 6;

        // ── Locked notice ─────────────────────────────────────────────────────
        if (!e.unlocked)
        {
            g.m_280056_(f_96547_, "[ LOCKED ]", lx, cy, applyAlpha(COL_LOCKED_TXT, alpha), false);
            cy += 12;
        }

        // Locked spells still show their stats, at 45% opacity.
        float statAlpha = e.unlocked ? 1f : 0.45f;
        // Paired stats use two columns, with the right value starting at half the scaled width.
        int colW = scaledW / 2;

        // ── Always-shown stats ────────────────────────────────────────────────
        {
            // The int cast drops any fraction, so a cost of 12.7 shows as "Mana: 12".
            String manaStr = "Mana: " + (int) sp.baseManaCost;
            g.m_280056_(f_96547_, manaStr, lx, cy, applyAlpha(COL_MANA, alpha * statAlpha), false);
            // Cooldown ticks convert to whole seconds at 20 ticks per second, rounding down. 30
            // ticks shows "1s", and anything under 20 ticks shows "instant".
            int cdSec = sp.baseCooldownTicks / 20;
            String cdStr = cdSec > 0 ? cdSec + "s" : "instant";
            g.m_280056_(f_96547_, "Cooldown: " + cdStr, lx + colW, cy,
                    applyAlpha(COL_TEXT, alpha * statAlpha), false);
            cy += 11;
        }

        // ── Range / Radius (single line, only when present) ──────────────────
        boolean hasRange = sp.getRange() >= 0;
        // A negative value means the stat does not apply. A pair is drawn on one line, with the
        // left or right column left empty when only one value is present.
        boolean hasRadius = sp.getRadius() >= 0;
        if (hasRange || hasRadius)
        {
            if (hasRange)
            {
                g.m_280056_(f_96547_, "Range: " + fmtBlocks(sp.getRange()),
                        lx, cy, applyAlpha(COL_TEXT, alpha * statAlpha), false);
            }
            if (hasRadius)
            {
                g.m_280056_(f_96547_, "Radius: " + fmtBlocks(sp.getRadius()),
                        lx + colW, cy, applyAlpha(COL_TEXT, alpha * statAlpha), false);
            }
            // The line advance happens once per pair, not once per value.
            cy += 11;
        }

        // ── Damage / DPS (single line, only when present) ────────────────────
        boolean hasDmg = sp.getDamage() >= 0;
        // Damage uses the tier-3 colour and DPS the tier-2 colour, for contrast only.
        boolean hasDps = sp.getDamagePerSecond() >= 0;
        if (hasDmg || hasDps)
        {
            if (hasDmg)
            {
                g.m_280056_(f_96547_, "Damage: " + fmtFloat(sp.getDamage()),
                        lx, cy, applyAlpha(COL_TIER3, alpha * statAlpha), false);
            }
            if (hasDps)
            {
                g.m_280056_(f_96547_, "DPS: " + fmtFloat(sp.getDamagePerSecond()),
                        lx + colW, cy, applyAlpha(COL_TIER2, alpha * statAlpha), false);
            }
            cy += 11;
        }

        // ── Duration (single line, only when present) ────────────────────────
        int effDur = sp.getEffectDuration();
        if (effDur >= 0)
        {
            // Durations of at least 20 ticks show whole seconds, for example 100 gives "5s". From
            // 1 to 19 ticks the raw ticks are shown, for example "10t", and exactly 0 shows
            // "instant".
            int dSec = effDur / 20;
            String dStr = dSec > 0 ? dSec + "s" : (effDur > 0 ? effDur + "t" : "instant");
            g.m_280056_(f_96547_, "Duration: " + dStr,
                    lx, cy, applyAlpha(COL_TIER1, alpha * statAlpha), false);
            cy += 11;
        }

        // ── Extra tags ───────────────────────────────────────────────────────
        String[] tags = sp.getExtraTags();
        // Tags are joined on one line with " | " and are not wrapped, so a long tag list can run
        // past the pane.
        if (tags != null && tags.length > 0)
        {
            StringBuilder tb = new StringBuilder();
            for (int i = 0; i < tags.length; i++)
            {
                if (i > 0)
                    tb.append(" | ");
                tb.append(tags[i]);
            }
            g.m_280056_(f_96547_, tb.toString(), lx, cy, applyAlpha(COL_SECTION, alpha * statAlpha), false);
            cy += 11;
        }

        // An extra 2 px before the description divider.
        cy += 2;
        // Description separator
        HubTheme.drawTornDivider(g, lx, cy, scaledW);
        cy += 5;

        // Word-wrapped description — clamped to the detail pane via scaled maxY
        List<String> descLines = wrapText(sp.getDescription(), scaledW, f_96547_);
        for (String line : descLines)
        {
            // Lines stop 20 scaled pixels above maxY so text does not run into the equip button.
            // At scale 1, a line is skipped once cy + 9 exceeds 182, and later lines are dropped
            // without any ellipsis.
            if (cy + 9 > maxY - 20)
                break; // leave room for the equip button row
            g.m_280056_(f_96547_, line, lx, cy, applyAlpha(COL_TEXT, alpha * (e.unlocked ? 0.9f : 0.45f)), false);
            cy += 10;
        }

        // The scale is restored before the button is drawn, so its screen-space rectangle matches
        // the one the click handler tests.
        pose.m_85849_(); // end text-scale pose — draw interactive widgets in screen space

        // ── Equip / Unequip button ────────────────────────────────────────────
        drawEquipButton(g, mx, my, e, dx, dw);
    }

    /** Draws the "Equip to Wheel" or "Unequip" button pinned to the detail-pane bottom. */
    private void drawEquipButton(GuiGraphics g, int mx, int my, SpellEntry e, int dx, int dw)
    {
        // Locked spells get no button, so equipBtnVisible stays false and clicks in that area fall
        // through.
        if (!e.unlocked)
            return;

        int btnW = 100;
        int btnH = 16;
        // The button is centred in the detail column. At the default layout it spans px + 209 to
        // px + 309 and sits 26 px above the page bottom.
        int btnX = dx + (dw - btnW) / 2;
        int btnY = py + PH - 26;

        boolean isEquipped = e.equippedSlot >= 0;
        // The label depends on whether the spell is already on the wheel: clicking an equipped
        // spell unequips it, and clicking an unequipped one opens the picker.
        String label = isEquipped ? "Unequip (W" + (e.equippedSlot + 1) + ")" : "Equip to Wheel";

        boolean hovered = mx >= btnX && mx < btnX + btnW
                && my >= btnY && my < btnY + btnH;

        RitualChrome.drawCarvedTile(g, btnX, btnY, btnW, btnH,
                SCHOOL_COL[activeTab], hovered, false);

        int textCol = isEquipped ? applyAlpha(COL_EQUIPPED, alpha) : applyAlpha(COL_BTN_TEXT, alpha);
        centeredString(g, label, btnX + btnW / 2, btnY + 4, textCol);

        // Store for click detection
        equipBtnX = btnX;
        equipBtnY = btnY;
        equipBtnW = btnW;
        equipBtnH = btnH;
        // These five stores are what make the button clickable; the click handler never computes
        // the rectangle itself.
        equipBtnVisible = true;
    }

    // ── Slot Picker Overlay ───────────────────────────────────────────────────

    /**
     * Draws a centred overlay prompting the player to choose a wheel slot
     * (1–N) for the selected spell. Each slot row shows its current occupant
     * (or “Empty”) and highlights on hover.
     */
    private void drawSlotPicker(GuiGraphics g, int mx, int my)
    {
        // The picker is never opened without capability data, because handleEquipClick checks it.
        // This guard also keeps the slot lookups below from running without it.
        if (spellbookData == null)
            return;

        // Compute picker geometry (centred in detail-pane area)
        int dx = px + LIST_W + 8;
        int dw = PW - LIST_W - 14;
        // The picker is 8 px narrower than the detail column, for example 182 px, and is centred
        // inside it.
        pickerW = dw - 8;
        // 202 px is enough for the header, ten 16 px slots and the footer. At the default layout
        // it fits, ending at py + 234, 2 px inside the clamp line.
        pickerH = 202; // header, all slots and footer
        pickerX = dx + (dw - pickerW) / 2;
        pickerY = py + TAB_H + 10;
        // Clamp to fit within the book
        if (pickerY + pickerH > py + PH - 4)
            pickerH = py + PH - 4 - pickerY;

        // Dim the book behind the picker
        g.m_280509_(px, py, px + PW, py + PH, 0x88000000);

        // Picker panel
        HubTheme.drawParchmentInset(g, pickerX, pickerY, pickerW, pickerH);
        // The school-tinted border is drawn over the inset panel.
        RitualChrome.chippedRect(g, pickerX, pickerY, pickerW, pickerH,
                applyAlpha(SCHOOL_COL[activeTab], alpha * 0.6f), 0xEE030303);

        // Header
        centeredString(g, "Choose a Wheel Slot", pickerX + pickerW / 2,
                pickerY + PICKER_PAD, applyAlpha(COL_TITLE, alpha));

        // Slot rows start 20 px below the picker top; handleSlotPickerClick repeats this value.
        int slotStartY = pickerY + PICKER_PAD + 14;

        for (int i = 0; i < MAX_WHEEL_SLOTS; i++)
        {
            int sy = slotStartY + i * PICKER_SLOT_H;
            // Slots that would cross into the 14 px footer band are not drawn or clickable. With
            // the 150 px clamped picker, only W1 to W7 fit.
            if (sy + PICKER_SLOT_H > pickerY + pickerH - 14)
                break; // don't overflow

            boolean hovered = mx >= pickerX + 4 && mx < pickerX + pickerW - 4
                    && my >= sy && my < sy + PICKER_SLOT_H - 1;

            // Current occupant
            ResourceLocation occupant = spellbookData.getQuickCastSpell(i);
            // A null id from the capability means the slot is empty.
            boolean occupied = occupant != null;
            // Marks the slot that already holds the spell being equipped. This can only happen if
            // the spell was equipped since the picker opened, because the picker opens only for
            // unequipped spells.
            boolean isSameSpell = occupied && occupant.equals(pendingEquipSpellId);

            // Row background
            if (hovered || isSameSpell)
            {
                RitualChrome.drawCarvedTile(g, pickerX + 4, sy, pickerW - 8,
                        PICKER_SLOT_H - 1,
                        isSameSpell ? COL_EQUIPPED : SCHOOL_COL[activeTab],
                        hovered && !isSameSpell, isSameSpell);
            }
            else
            {
                // Idle rows are darker when empty than when occupied, so free slots stand out.
                g.m_280509_(pickerX + 4, sy, pickerX + pickerW - 4, sy + PICKER_SLOT_H - 1,
                        occupied ? COL_EDGE_MID : COL_EDGE_OUTER);
            }

            // W-number label
            String num = "W" + (i + 1);
            int numCol = isSameSpell ? applyAlpha(COL_EQUIPPED, alpha)
                    : applyAlpha(COL_TITLE, alpha);
            g.m_280056_(f_96547_, num, pickerX + 8, sy + 5, numCol, false);

            // Slot occupant label
            if (isSameSpell)
            {
                g.m_280056_(f_96547_, "(current)", pickerX + 32, sy + 5,
                        applyAlpha(COL_EQUIPPED, alpha * 0.7f), false);
            }
            else if (occupied)
            {
                AbstractSpell occSpell = SpellRegistry.getSpell(occupant);
                // If the occupying id is not in the registry, the row falls back to the id's own
                // string.
                String occName = occSpell != null ? occSpell.getName() : occupant.m_135815_();
                int nameColor = hovered ? applyAlpha(COL_REPLACE_WARN, alpha)
                        : applyAlpha(COL_TEXT, alpha * 0.7f);
                g.m_280056_(f_96547_, occName, pickerX + 32, sy + 5, nameColor, false);
                if (hovered)
                {
                    String replaceHint = "(replace)";
                    int rw = f_96547_.m_92895_(replaceHint);
                    g.m_280056_(f_96547_, replaceHint, pickerX + pickerW - 8 - rw, sy + 5,
                            applyAlpha(COL_REPLACE_WARN, alpha * 0.8f), false);
                }
            }
            else
            {
                int emptyCol = hovered ? applyAlpha(COL_TITLE, alpha)
                        : applyAlpha(COL_DIM, alpha * 0.6f);
                g.m_280056_(f_96547_, "Empty", pickerX + 32, sy + 5, emptyCol, false);
            }
        }

        // Footer hint
        int footerY = pickerY + pickerH - 12;
        // The footer sits 12 px above the picker bottom, inside the 14 px band kept free of slot
        // rows.
        centeredString(g, "Right-click or Esc to cancel", pickerX + pickerW / 2, footerY,
                applyAlpha(COL_DIM, alpha * 0.7f));
    }

    // ── Scale buttons ([-] and [+] at bottom-right of page) ──────────────────

    private void drawScaleControls(GuiGraphics g, int mx, int my)
    {
        // Minus button, value label and plus button are laid out left to right. At the default
        // width they span px + 294 to px + 356, 16 px above the page bottom.
        int bx = px + PW - 66; // x of the minus button
        int by = py + PH - 16; // y (bottom of page)

        // [-] button
        boolean hovMinus = mx >= bx && mx < bx + SCALE_BTN_W
                && my >= by && my < by + SCALE_BTN_H;
        RitualChrome.drawCarvedTile(g, bx, by, SCALE_BTN_W, SCALE_BTN_H,
                SCHOOL_COL[activeTab], hovMinus, false);
        centeredString(g, "-", bx + SCALE_BTN_W / 2, by + 2, applyAlpha(COL_TITLE, alpha));

        // scale value label
        int labelX = bx + SCALE_BTN_W + 2;
        int labelW = 30;
        // A dark backing behind the scale value, 30 px wide; the click handler's plusX relies on
        // this width.
        g.m_280509_(labelX, by, labelX + labelW, by + SCALE_BTN_H, applyAlpha(0xEE030303, alpha));
        // Whole numbers are shown with an explicit ".0"
        String scaleStr = (textScale == (int) textScale)
                ? ((int) textScale) + ".0x"
                : textScale + "x";
        // Whole values get an explicit ".0", so 1.0 shows "1.0x". Other values use Java's float
        // text, for example "1.25x".
        centeredString(g, scaleStr, labelX + labelW / 2, by + 2,
                applyAlpha(SCHOOL_COL[activeTab], alpha));

        // [+] button
        int plusX = labelX + labelW + 2;
        // The plus button starts 2 px after the value label, matching plusX in the click handler.
        boolean hovPlus = mx >= plusX && mx < plusX + SCALE_BTN_W
                && my >= by && my < by + SCALE_BTN_H;
        RitualChrome.drawCarvedTile(g, plusX, by, SCALE_BTN_W, SCALE_BTN_H,
                SCHOOL_COL[activeTab], hovPlus, false);
        centeredString(g, "+", plusX + SCALE_BTN_W / 2, by + 2, applyAlpha(COL_TITLE, alpha));
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Input handling
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean m_6375_(double mx, double my, int button)
    {
        // When the slot picker is open it captures all mouse input
        if (slotPickerOpen)
        {
            // Right-click closes the picker
            if (button == 1)
            {
                // Right-click cancels the picker and consumes the click, so nothing behind the
                // picker reacts.
                closeSlotPicker();
                return true;
            }
            if (button == 0)
            {
                // Left clicks go to the picker's own hit test, which always consumes them.
                return handleSlotPickerClick(mx, my);
            }
            // Swallow everything else
            return true;
        }

        // Outside the picker, only the left button is handled here; other buttons go to the
        // superclass.
        if (button != 0)
            return super.m_6375_(mx, my, button);

        // ── Scale buttons ─────────────────────────────────────────────────────
        int bx = px + PW - 66;
        // The scale buttons are tested before the equip button, which matters where they overlap.
        // At the default layout the minus button (from px + 294) meets the equip button's right
        // end (to px + 309) in rows py + 224 to py + 229, and there a click changes the scale.
        int by = py + PH - 16;
        if (my >= by && my < by + SCALE_BTN_H)
        {
            if (mx >= bx && mx < bx + SCALE_BTN_W)
            {
                textScale = TextScaleConfig.stepSpellbook(-1);
                return true;
            }
            // 14 + 2 + 30 + 2 past bx, the same offset drawScaleControls reaches through labelW.
            int plusX = bx + SCALE_BTN_W + 2 + 30 + 2;
            if (mx >= plusX && mx < plusX + SCALE_BTN_W)
            {
                textScale = TextScaleConfig.stepSpellbook(1);
                return true;
            }
        }

        // ── Equip/Unequip button ──────────────────────────────────────────────
        if (equipBtnVisible && mx >= equipBtnX && mx < equipBtnX + equipBtnW
                && my >= equipBtnY && my < equipBtnY + equipBtnH)
        {
            // Uses the rectangle stored by the last render, and only when that frame drew the
            // button.
            handleEquipClick();
            return true;
        }

        // ── Tab buttons ───────────────────────────────────────────────────────
        int tabW = (PW - 4) / 5;
        // The tab hit boxes use the full tab width, although each tab is drawn 1 px narrower. A
        // click on any tab, including the current one, rebuilds the rows and so clears the
        // selection and scroll.
        for (int i = 0; i < 5; i++)
        {
            int tx = px + 2 + i * tabW;
            if (mx >= tx && mx < tx + tabW && my >= py + 2 && my < py + 2 + TAB_H)
            {
                activeTab = i;
                buildRows();
                return true;
            }
        }

        // ── Spell list row click ──────────────────────────────────────────────
        if (learned != null)
        {
            int lx = px + 6;
            int ly = py + TAB_H + 6;
            // The row hit test repeats drawSpellList's geometry but excludes each row's last pixel
            // line. It runs only when a grimoire was found, matching when the list is drawn.
            int vis = (PH - TAB_H - 10) / ROW_H;
            for (int i = 0; i < vis; i++)
            {
                int idx = i + scrollOffset;
                if (idx >= rows.size())
                    break;
                int ry = ly + i * ROW_H;
                if (mx >= lx && mx < px + LIST_W - 4
                        && my >= ry && my < ry + ROW_H - 1)
                {
                    // Toggle selection — clicking the same row deselects it
                    selectedRow = (selectedRow == idx) ? -1 : idx;
                    return true;
                }
            }
        }

        // Clicks that hit no control go to the superclass.
        return super.m_6375_(mx, my, button);
    }

    /**
     * Handle "Equip to Wheel" or "Unequip" click.
     */
    private void handleEquipClick()
    {
        // A stale or absent selection does nothing.
        if (selectedRow < 0 || selectedRow >= rows.size())
            return;
        SpellEntry e = rows.get(selectedRow);
        // Locked spells and a missing capability are rejected again here, even though the button
        // is not drawn for them.
        if (!e.unlocked || spellbookData == null)
            return;

        if (e.equippedSlot >= 0)
        {
            // Already equipped → unequip from that slot
            spellbookData.setQuickCastSpell(e.equippedSlot, null);
            // The local capability is updated before the packet is sent, so the rebuilt rows show
            // the change immediately. A null spell id in the packet clears that slot.
            ModNetworking.sendToServer(new SetQuickCastPacket(e.equippedSlot, null));
            // Keeps the list position after unequipping; the row's badge disappears.
            refreshRowsPreservingScroll();
        }
        else
        {
            // Not equipped → open slot picker
            pendingEquipSpellId = e.spell.getId();
            // Opening the picker only records the spell. The wheel changes only when a slot is
            // clicked.
            slotPickerOpen = true;
        }
    }

    /**
     * Handle a click while the slot picker is open.
     *
     * @return true if the click was consumed
     */
    private boolean handleSlotPickerClick(double mx, double my)
    {
        // Click outside the picker panel → close
        if (mx < pickerX || mx >= pickerX + pickerW
                || my < pickerY || my >= pickerY + pickerH)
        {
            // Any click outside the panel cancels, and the click is consumed.
            closeSlotPicker();
            return true;
        }

        // Slot geometry must match drawSlotPicker row for row, or the highlighted row and the
        // clicked row would differ.
        int slotStartY = pickerY + PICKER_PAD + 14;

        for (int i = 0; i < MAX_WHEEL_SLOTS; i++)
        {
            int sy = slotStartY + i * PICKER_SLOT_H;
            // Uses the same overflow cut as drawing, so a slot that is not drawn cannot be chosen.
            if (sy + PICKER_SLOT_H > pickerY + pickerH - 14)
                break;
            if (mx >= pickerX + 4 && mx < pickerX + pickerW - 4
                    && my >= sy && my < sy + PICKER_SLOT_H - 1)
            {
                // Clicking the already equipped slot just closes the picker
                ResourceLocation occupant = spellbookData.getQuickCastSpell(i);
                // Choosing the slot that already holds this spell is a no-op.
                if (pendingEquipSpellId != null && pendingEquipSpellId.equals(occupant))
                {
                    closeSlotPicker();
                    return true;
                }

                // Equip spell into chosen slot
                equipSpellToSlot(pendingEquipSpellId, i);
                // The picker closes after every slot choice.
                closeSlotPicker();
                return true;
            }
        }

        // Click inside panel but not on a slot → do nothing
        return true;
    }

    /**
     * Equip a spell into a specific wheel slot. If the spell is already
     * equipped in another slot, remove it from that slot first.
     */
    private void equipSpellToSlot(ResourceLocation spellId, int targetSlot)
    {
        // Null checks keep the capability and packets from seeing a missing spell.
        if (spellbookData == null || spellId == null)
            return;

        // Remove from previous slot if already equipped
        int oldSlot = findEquippedSlot(spellId);
        // Clearing the old slot first keeps a spell in at most one wheel slot. For example, moving
        // from W2 to W5 sends a clear for index 1 and then a set for index 4.
        if (oldSlot >= 0 && oldSlot != targetSlot)
        {
            spellbookData.setQuickCastSpell(oldSlot, null);
            ModNetworking.sendToServer(new SetQuickCastPacket(oldSlot, null));
        }

        // Set in new slot
        spellbookData.setQuickCastSpell(targetSlot, spellId);
        // One packet per changed slot, sent after the matching local change.
        ModNetworking.sendToServer(new SetQuickCastPacket(targetSlot, spellId));

        // Refresh rows to show updated equipped slots
        refreshRowsPreservingScroll();
    }

    /** Close the slot picker overlay and clear pending state. */
    private void closeSlotPicker()
    {
        // Clearing the pending id along with the flag lets the null checks elsewhere treat a
        // closed picker as having no spell to equip.
        slotPickerOpen = false;
        pendingEquipSpellId = null;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        // Escape closes the slot picker (without closing the whole screen)
        if (slotPickerOpen && keyCode == 256) // GLFW_KEY_ESCAPE
        {
            // Escape is consumed here while the picker is open, so it closes only the picker; with
            // the picker closed it reaches the superclass.
            closeSlotPicker();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta)
    {
        // Block scroll when slot picker is open
        if (slotPickerOpen)
            return true;

        // Only wheel movement over the list column scrolls it; elsewhere the event goes to the
        // superclass.
        if (mx >= px + 6 && mx < px + LIST_W && my >= py + TAB_H && my < py + PH)
        {
            int vis = (PH - TAB_H - 10) / ROW_H;
            int maxScroll = Math.max(0, rows.size() - vis);
            // A positive delta moves towards the top, and the result is clamped to the range 0 to
            // maxScroll. With 14 rows and 9 visible, a delta of 1 at offset 0 stays 0, and at
            // offset 5 it becomes 4.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7043_()
    {
        // Always answers false for this screen, replacing the superclass result.
        return false;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Static factory
    // ══════════════════════════════════════════════════════════════════════════

    public static void open()
    {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player there is nothing to look up, so the call does nothing.
        if (mc.f_91074_ == null)
            return;
        // A Grimoire is required to open the spellbook
        if (!GrimoireLookup.has(mc.f_91074_))
        {
            // Without a grimoire, the player gets a message instead of the screen. The screen's
            // own checks still handle a grimoire that disappears later.
            mc.f_91074_.m_5661_(Component.m_237113_("§8You need a Grimoire to open the spellbook."), true);
            return;
        }
        // The screen is created fresh each time, so tab, scroll and selection always start from
        // their defaults.
        mc.m_91152_(new SpellbookScreen());
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Helpers
    // ══════════════════════════════════════════════════════════════════════════

    private static int applyAlpha(int argb, float a)
    {
        // Scales only the existing alpha byte and keeps the colour bits. For example, 0xF8020202
        // at 0.5 becomes alpha 124, giving 0x7C020202. Factors above 1 are capped at 1.
        int base = (argb >> 24) & 0xFF;
        int newA = (int) (base * Math.min(1f, a));
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    private static String fmtFloat(float v)
    {
        // Whole values print without a decimal point, so 3.0 gives "3". Others use one decimal in
        // the root locale, so 2.45 gives "2.5" whatever the player's locale.
        if (v == (int) v)
            return Integer.toString((int) v);
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static String fmtBlocks(float v)
    {
        // Appends a "b" unit, so 8.0 shows as "8b".
        return fmtFloat(v) + "b";
    }

    private static int tierColour(AbstractSpell.SpellTier t)
    {
        // The switch covers the three tiers with no default branch; it compiles only while the
        // switch covers every tier.
        return switch (t)
        {
            case TIER_1 -> COL_TIER1;
            case TIER_2 -> COL_TIER2;
            case TIER_3 -> COL_TIER3;
        };
    }

    private void centeredString(GuiGraphics g, String text, int cx, int y, int colour)
    {
        // Integer halving of the text width can place odd-width text 1 px left of true centre.
        g.m_280056_(f_96547_, text, cx - f_96547_.m_92895_(text) / 2, y, colour, false);
    }

    /** Simple word-wrap; splits text to fit within {@code pixelWidth}. */
    private static List<String> wrapText(String text, int pixelWidth, Font font)
    {
        // Greedy wrapping splits on single spaces. A word wider than the limit still goes on a
        // line of its own, because a line is only broken when it already holds text.
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words)
        {
            String candidate = cur.length() == 0 ? word : cur + " " + word;
            if (font.m_92895_(candidate) > pixelWidth && cur.length() > 0)
            {
                lines.add(cur.toString());
                cur = new StringBuilder(word);
            }
            else
            {
                // The line accepted so far is carried forward and is only emitted when the next
                // word would overflow it.
                cur = new StringBuilder(candidate);
            }
        }
        // An empty description splits to one empty word and yields no lines.
        if (cur.length() > 0)
            lines.add(cur.toString());
        return lines;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Inner data class
    // ══════════════════════════════════════════════════════════════════════════

    private static final class SpellEntry
    {
        /**
         * A snapshot taken when the rows are built; unlocked and equippedSlot do not follow later
         * capability changes until the rows are rebuilt.
         */
        final AbstractSpell spell;
        final boolean unlocked;

        /**
         * Wheel slot index (0–9) this spell is equipped to, or -1 if not equipped.
         */
        final int equippedSlot;

        SpellEntry(AbstractSpell spell, boolean unlocked, int equippedSlot)
        {
            this.spell = spell;
            this.unlocked = unlocked;
            this.equippedSlot = equippedSlot;
        }
    }
}
