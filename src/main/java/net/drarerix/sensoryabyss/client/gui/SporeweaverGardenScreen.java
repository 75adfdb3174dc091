/*
 * Lets the player compose a spell from one behavior, one venom key and one range, each picked by
 * clicking a row in its own column, and then sends that choice to the server either for a focus
 * slot or for the held seed. The selection lives only in the three sel fields, and nothing is sent
 * until a focus slot or the seed button is clicked. Every draw rebuilds the venom list from
 * ClientCache, so the click and scroll handlers work on the list from the most recent draw. Focus
 * slot contents, the selected slot, verdure and the claim count are read straight from ClientCache
 * and are only displayed.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SporeweaverLoadoutPacket;
import net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Garden: the Sporeweaver composes a spell from three words - a Spell (behavior), a Venom and a
 * Range - and then stores it in one of the Focus slots or binds it into the held seed.
 */
public class SporeweaverGardenScreen extends HubReturnScreen {

    /**
     * The panel's right edge lines up with the last column: gridX is left+308, and two 20-pixel
     * focus columns add 40, giving 348.
     */
    private static final int PANEL_W = 348, PANEL_H = 200;
    private static final int COL_BG = 0xF00E0B09, COL_EDGE = 0xFF3A2A1E, COL_WELL = 0xFF050303;
    private static final int COL_GREEN = 0xFF6FB852, COL_TEXT = 0xFFCBB9A0, COL_DIM = 0xFF7A6B58;
    /**
     * Translucent highlight laid behind a selected row or the live focus slot; its 0x55 alpha lets
     * the well show through.
     */
    private static final int COL_SEL = 0x556FB852;

    /**
     * Rebuilt on every draw, so its order decides which key each visible row and each click maps
     * to.
     */
    private final List<String> venoms = new ArrayList<>();   // index 0 = ""
    /**
     * Index of the first visible venom row, kept between 0 and venoms.size() - VENOM_ROWS by the
     * rebuild and the scroll handler.
     */
    private int venomScroll = 0;

    /**
     * The composed spell starts as SNARE, the empty venom key and FOCUSED, so a slot or seed click
     * has a full selection to send even before any row is picked.
     */
    private SporeweaverSpells.Behavior selBehavior = SporeweaverSpells.Behavior.SNARE;
    private String selVenom = "";
    private SporeweaverSpells.Range selRange = SporeweaverSpells.Range.FOCUSED;

    private int left;
    private int top;

    public SporeweaverGardenScreen() { super(Component.m_237113_("Garden")); }

    @Override
    protected void m_7856_() {
        // Offsets the panel by half the room left over in f_96543_ and f_96544_; every column, row
        // and button position derives from left and top, so this must run before any drawing or
        // hit testing.
        this.left = (this.f_96543_ - PANEL_W) / 2;
        this.top = (this.f_96544_ - PANEL_H) / 2;
    }

    /** Rebuild the venom list: the empty key, every immune scar-pool entry, then every discovered reaction. */
    private void rebuildVenomList() {
        // Clearing and refilling keeps the list in step with ClientCache, which can change between
        // draws; duplicates are not filtered, so a key present twice gets two rows.
        venoms.clear();
        venoms.add("");
        for (SyncScarStatePacket.PoolEntry e : ClientCache.scarPool) {
            // Only immune pool entries become venom options; the rest of the scar pool is skipped.
            if (e.immune()) venoms.add(e.key());
        }
        // discovered reactions are venom options too, keyed as "mix:<id>"
        for (String id : ClientCache.sporeweaverReactions) venoms.add("mix:" + id);
        // Clamp the scroll after the list shrinks: with 10 entries and 7 visible rows the furthest
        // scroll is 3, so a stale value of 5 drops to 3, and Math.max keeps it at 0 when
        // everything fits.
        int maxScroll = Math.max(0, venoms.size() - VENOM_ROWS);
        if (venomScroll > maxScroll) venomScroll = maxScroll;
        // keep the selected venom only if it still exists in the (now shorter/different) list
        if (!venoms.contains(selVenom)) selVenom = "";
    }

    /**
     * Each behavior row holds two text lines: the name at +3 and the role hint at +14.
     */
    private static final int BEH_ROW_H = 28;

    /**
     * Seven venom rows of 13 pixels make a 91-pixel window; longer lists scroll.
     */
    private static final int VENOM_ROW_H = 13, VENOM_ROWS = 7;

    private static final int RANGE_ROW_H = 15;

    /**
     * Column headings sit at top+24 and the wells start ten pixels lower; every row and hover test
     * measures from wellY.
     */
    private int headY() { return top + 24; }
    private int wellY() { return top + 34; }

    // column geometry - Spell | Venom | Range | Focus
    private int behX() { return left + 10; }
    private int behW() { return 104; }
    private int venomX() { return left + 122; }
    private int venomW() { return 66; }
    private int rangeX() { return left + 196; }
    private int rangeW() { return 104; }
    /**
     * The focus grid starts 8 pixels after the range column ends (196+104=300), the same gap as
     * between the other columns.
     */
    private int gridX() { return left + 308; }
    /**
     * Pitch of the focus grid; each cell is drawn and hit-tested 3 pixels smaller, leaving a gap
     * between slots.
     */
    private static final int SLOT = 20;

    /** The seed button: binds the currently composed spell into the held seed. */
    private int seedBtnX() { return left + 10; }
    /**
     * The button spans top+184 to top+197 and, with its 294 width, runs from left+10 to left+304,
     * short of the focus grid at 308.
     */
    private int seedBtnY() { return top + PANEL_H - 16; }
    private int seedBtnW() { return 294; }
    private int seedBtnH() { return 13; }
    private boolean inSeedBtn(double mx, double my) {
        // Left and top edges count as inside, right and bottom do not, matching the filled
        // rectangle drawn for the button.
        return mx >= seedBtnX() && mx < seedBtnX() + seedBtnW() && my >= seedBtnY() && my < seedBtnY() + seedBtnH();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Rebuilding before anything reads venoms keeps the rows, the scroll arrows and the later
        // click handler on the same list.
        rebuildVenomList();

        g.m_280509_(left - 2, top - 2, left + PANEL_W + 2, top + PANEL_H + 2, COL_EDGE);
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, COL_BG);

        g.m_280056_(this.f_96547_, "The ground listens. Teach it a word.", left + 10, top + 8, COL_TEXT, false);

        // ── SPELL: each row shows the behavior's name and its role hint ──
        g.m_280056_(this.f_96547_, "Spell", behX(), headY(), COL_DIM, false);
        // The well's height follows the enum size, so each added behavior grows it by BEH_ROW_H
        // without a layout change here.
        g.m_280509_(behX() - 2, wellY() - 2, behX() + behW() + 2,
                wellY() + SporeweaverSpells.Behavior.values().length * BEH_ROW_H + 2, COL_WELL);
        for (SporeweaverSpells.Behavior b : SporeweaverSpells.Behavior.values()) {
            // Row position comes from ordinal, which equals the index into values(); the click
            // handler uses that same index to pick the behavior back.
            int ry = wellY() + b.ordinal() * BEH_ROW_H;
            if (b == selBehavior) g.m_280509_(behX() - 1, ry - 1, behX() + behW() + 1, ry + BEH_ROW_H - 2, COL_SEL);
            g.m_280056_(this.f_96547_, b.displayName, behX() + 4, ry + 3,
                    b == selBehavior ? COL_GREEN : COL_TEXT, false);
            // the second line is the behavior's role hint, in italics
            g.m_280056_(this.f_96547_, "§o" + trim(b.roleHint, behW() - 8), behX() + 4, ry + 14, COL_DIM, false);
        }

        // venom: a scrollable list, VENOM_ROWS rows visible at a time
        g.m_280056_(this.f_96547_, "Venom", venomX(), headY(), COL_DIM, false);
        g.m_280509_(venomX() - 2, wellY() - 2, venomX() + venomW() + 2, wellY() + VENOM_ROWS * VENOM_ROW_H + 2, COL_WELL);
        for (int row = 0; row < VENOM_ROWS; row++) {
            // Rows are offset by venomScroll: with scroll 2, row 0 shows index 2; the break stops
            // early when fewer entries remain than rows.
            int idx = venomScroll + row;
            if (idx >= venoms.size()) break;
            String key = venoms.get(idx);
            int ry = wellY() + row * VENOM_ROW_H;
            // Selection is matched by key, so the highlight follows the chosen venom as the list
            // scrolls and disappears while it is scrolled out of view.
            boolean selR = key.equals(selVenom);
            if (selR) g.m_280509_(venomX() - 1, ry - 1, venomX() + venomW() + 1, ry + VENOM_ROW_H - 1, COL_SEL);
            g.m_280056_(this.f_96547_, trim(AnosmiacClass.venomDisplayName(key), venomW() - 8), venomX() + 4, ry + 2,
                    selR ? COL_GREEN : COL_TEXT, false);
        }
        // Arrows appear only when the list overflows: the up arrow while rows are hidden above,
        // the down arrow while venomScroll is below its maximum.
        if (venoms.size() > VENOM_ROWS) {
            if (venomScroll > 0) g.m_280056_(this.f_96547_, "▲", venomX() + venomW() - 6, headY(), COL_DIM, false);
            if (venomScroll < venoms.size() - VENOM_ROWS)
                g.m_280056_(this.f_96547_, "▼", venomX() + venomW() - 6, wellY() + VENOM_ROWS * VENOM_ROW_H + 3, COL_DIM, false);
        }

        // ── RANGE: each row shows the side length of the covered square ──
        g.m_280056_(this.f_96547_, "Range", rangeX(), headY(), COL_DIM, false);
        g.m_280509_(rangeX() - 2, wellY() - 2, rangeX() + rangeW() + 2,
                wellY() + SporeweaverSpells.Range.values().length * RANGE_ROW_H + 2, COL_WELL);
        for (SporeweaverSpells.Range r : SporeweaverSpells.Range.values()) {
            int ry = wellY() + r.ordinal() * RANGE_ROW_H;
            boolean selR = r == selRange;
            if (selR) g.m_280509_(rangeX() - 1, ry - 1, rangeX() + rangeW() + 1, ry + RANGE_ROW_H - 1, COL_SEL);
            // Side length from the half-width: half 2 gives 2*2+1 = 5, shown as 5×5; half 0 gives
            // 1×1.
            int side = r.half * 2 + 1;
            g.m_280056_(this.f_96547_, r.displayName, rangeX() + 4, ry + 3, selR ? COL_GREEN : COL_TEXT, false);
            g.m_280056_(this.f_96547_, "§8" + side + "×" + side, rangeX() + rangeW() - 24, ry + 3, COL_DIM, false);
        }

        // ── FOCUS: ten slots in two columns; click a slot to store the current spell there ──
        g.m_280056_(this.f_96547_, "Focus", gridX(), headY(), COL_DIM, false);
        for (int slot = 0; slot < 10; slot++) {
            // Slots fill left then right, row by row: slot 5 is column 1, row 2, drawn at gridX+20
            // and wellY+40.
            int col = slot % 2, rowi = slot / 2;
            int sx = gridX() + col * SLOT, sy = wellY() + rowi * SLOT;
            // Slots beyond the synced list are treated as an empty string instead of being read
            // out of range.
            String spell = slot < ClientCache.sporeweaverFocusSpells.size()
                    ? ClientCache.sporeweaverFocusSpells.get(slot) : "";
            boolean live = slot == ClientCache.sporeweaverSelectedSlot;   // the currently selected slot
            g.m_280509_(sx, sy, sx + SLOT - 3, sy + SLOT - 3, COL_WELL);
            if (live) g.m_280509_(sx - 1, sy - 1, sx + SLOT - 2, sy + SLOT - 2, COL_SEL);
            // behaviorOf decides whether a slot counts as filled; a null result draws the dot.
            SporeweaverSpells.Behavior filled = SporeweaverSpells.behaviorOf(spell);
            // a filled slot shows the first two letters of its behavior; empty is a quiet dot
            g.m_280056_(this.f_96547_, filled != null ? filled.displayName.substring(0, 2) : "·",
                    sx + 4, sy + 5, filled != null ? COL_GREEN : COL_DIM, false);
        }

        // the composed spell and its cast preview
        g.m_280056_(this.f_96547_, "§a" + selBehavior.displayName + " §7· "
                        + AnosmiacClass.venomDisplayName(selVenom)
                        + " · " + selRange.displayName + "   §f→ §7"
                        + SporeweaverSpells.castPreview(selBehavior, selRange), left + 10, top + PANEL_H - 42, COL_TEXT, false);

        // the economy line: focus cost, current and maximum verdure, claim count
        g.m_280056_(this.f_96547_, "Focus cost " + Math.round(selBehavior.verdureCost) + " verdure   ·   "
                        + "Nature's Health " + Math.round(ClientCache.sporeweaverVerdure) + " / "
                        + Math.round(effVerdureMax()) + "   ·   Claims " + ClientCache.sporeweaverPatchCount,
                left + 10, top + PANEL_H - 30, COL_DIM, false);

        // the seed button
        boolean shB = inSeedBtn(mouseX, mouseY);
        // Hovering swaps the fill to dark green; the one-pixel COL_SEL strip drawn next marks the
        // button's top edge.
        g.m_280509_(seedBtnX(), seedBtnY(), seedBtnX() + seedBtnW(), seedBtnY() + seedBtnH(),
                shB ? 0xFF243B18 : COL_WELL);
        g.m_280509_(seedBtnX(), seedBtnY(), seedBtnX() + seedBtnW(), seedBtnY() + 1, COL_SEL);
        g.m_280056_(this.f_96547_, "🌱 Imbue held seed  §8→ quick ranged throw · rarer seed = stronger",
                seedBtnX() + 6, seedBtnY() + 3, shB ? COL_GREEN : COL_TEXT, false);
        // tooltip for the hovered focus slot
        renderSlotTooltip(g, mouseX, mouseY);
        // The inherited draw call runs last, after the slot tooltip.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Hover tooltip for a focus slot: its stored spell, or "empty", and what clicking does. */
    private void renderSlotTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // Reuses hoverGridSlot, so a tooltip appears exactly where a click would store the spell;
        // -1 means the pointer is outside every cell.
        int slot = hoverGridSlot(mouseX, mouseY);
        if (slot < 0) return;
        String spell = slot < ClientCache.sporeweaverFocusSpells.size()
                ? ClientCache.sporeweaverFocusSpells.get(slot) : "";
        List<Component> tip = new ArrayList<>();
        // Slots are numbered from 1 for the player, though they are stored and sent zero-based.
        tip.add(Component.m_237113_("§2Slot " + (slot + 1)));
        tip.add(spell.isEmpty() ? Component.m_237113_("§8empty")
                : Component.m_237113_("§7" + SporeweaverSpells.display(spell)));
        tip.add(Component.m_237113_("§8click to store the current spell here"));
        g.m_280666_(this.f_96547_, tip, mouseX, mouseY);
    }

    /** Effective verdure maximum of the local player; 100 without a player or class data. */
    private static float effVerdureMax() {
        LocalPlayer pl = Minecraft.m_91087_().f_91074_;
        if (pl == null) return 100f;
        // The map step applies the class-data calculation only when the capability is present;
        // otherwise orElse supplies 100.
        return pl.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cd -> SporeweaverSpells.effectiveVerdureMax(cd)).orElse(100f);
    }

    /**
     * Fits s into maxW pixels: a string that already fits is returned unchanged; otherwise
     * characters are dropped from the end until s plus the ellipsis fits, keeping at least one
     * character of a non-empty string.
     */
    private static String trim(String s, int maxW) {
        Font f = Minecraft.m_91087_().f_91062_;
        if (f.m_92895_(s) <= maxW) return s;
        while (f.m_92895_(s + "…") > maxW && s.length() > 1) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    /**
     * Row under the pointer in the spell column, or -1; the right edge counts as inside, and a
     * point below the last row is rejected by the row-count check.
     */
    private int hoverBehRow(double mx, double my) {
        if (mx < behX() || mx > behX() + behW() || my < wellY()) return -1;
        // Example: 30 pixels below wellY with BEH_ROW_H 28 gives row 1.
        int row = (int) ((my - wellY()) / BEH_ROW_H);
        return row < SporeweaverSpells.Behavior.values().length ? row : -1;
    }

    private int hoverVenomRow(double mx, double my) {
        if (mx < venomX() || mx > venomX() + venomW() || my < wellY()) return -1;
        int row = (int) ((my - wellY()) / VENOM_ROW_H);
        // Returns a visible row, not a list index; the click handler adds venomScroll and checks
        // the sum against the list size.
        return row < VENOM_ROWS ? row : -1;
    }

    private int hoverRangeRow(double mx, double my) {
        if (mx < rangeX() || mx > rangeX() + rangeW() || my < wellY()) return -1;
        int row = (int) ((my - wellY()) / RANGE_ROW_H);
        return row < SporeweaverSpells.Range.values().length ? row : -1;
    }

    private int hoverGridSlot(double mx, double my) {
        for (int slot = 0; slot < 10; slot++) {
            int col = slot % 2, rowi = slot / 2;
            int sx = gridX() + col * SLOT, sy = wellY() + rowi * SLOT;
            // Uses the same 17-pixel cell as the drawing, so the 3-pixel gaps between slots hit
            // nothing.
            if (mx >= sx && mx < sx + SLOT - 3 && my >= sy && my < sy + SLOT - 3) return slot;
        }
        return -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Hit tests run in a fixed order, and the first match consumes the click, so a point
        // covered by both a column row and the seed button selects the row.
        int behRow = hoverBehRow(mouseX, mouseY);
        if (behRow >= 0) { selBehavior = SporeweaverSpells.Behavior.values()[behRow]; return true; }
        int venomRow = hoverVenomRow(mouseX, mouseY);
        // This bound check skips rows that are visible but empty when the list is shorter than
        // VENOM_ROWS.
        if (venomRow >= 0 && venomScroll + venomRow < venoms.size()) {
            selVenom = venoms.get(venomScroll + venomRow); return true;
        }
        int rangeRow = hoverRangeRow(mouseX, mouseY);
        if (rangeRow >= 0) { selRange = SporeweaverSpells.Range.values()[rangeRow]; return true; }
        // store the current selection in the hovered focus slot
        int slot = hoverGridSlot(mouseX, mouseY);
        if (slot >= 0) {
            // Sends the slot index, both enum names and the raw venom key; nothing here touches
            // ClientCache, so the slot's letters change only once sporeweaverFocusSpells changes.
            ModNetworking.sendToServer(
                    SporeweaverLoadoutPacket.configure(
                            slot, selBehavior.name(), selVenom, selRange.name()));
            return true;
        }
        // bind the current selection into the held seed
        if (inSeedBtn(mouseX, mouseY)) {
            // Sends the same selection without a slot index; the screen stays open after either
            // send.
            ModNetworking.sendToServer(
                    SporeweaverLoadoutPacket.bindSeed(
                            selBehavior.name(), selVenom, selRange.name()));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (venoms.size() > VENOM_ROWS) {
            // One notch moves one row whatever the delta's size: a delta of +3 has signum 1, so
            // venomScroll drops by one, clamped to 0..size-VENOM_ROWS. This applies anywhere on
            // the screen, not only over the venom column.
            venomScroll = Math.max(0, Math.min(venoms.size() - VENOM_ROWS, venomScroll - (int) Math.signum(delta)));
            return true;
        }
        // When the whole list fits, scrolling is left to the inherited handler.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
}
