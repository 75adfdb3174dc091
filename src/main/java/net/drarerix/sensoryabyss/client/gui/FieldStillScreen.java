/*
 * Lets the player pick two suffered pool entries from ClientCache.scarPool and up to two or three
 * block stacks from inventory slots 0–35. It then sends their keys and slot indexes to the server
 * in a FieldStillBrewPacket and closes. The render method rebuilds the suffered list every frame,
 * and the click handler reads that same list plus sicknessScroll to map a row back to an entry.
 * Catalysts are held as slot indexes rather than stacks, so the icons shown are whatever currently
 * sits in those slots. A brew click goes through only with two picks and at least one empty vial
 * counted across the belt cache and the inventory.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.FieldStillBrewPacket;
import net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * The Still brewing UI. Client-only.
 *
 * <p>Picks the two Sicknesses going in (from {@link ClientCache#scarPool}),
 * the catalyst blocks ground in beside them from the inventory, and sends
 * the brew request to the server, using up an empty vial.</p>
 */
public class FieldStillScreen extends HubReturnScreen {

    // ── Palette ────────────────────────────────────────────────────────
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 216;
    /**
     * ARGB colours: the top byte is alpha, so COL_BG at 0xE0 is slightly see-through while the
     * 0xFF colours are opaque.
     */
    private static final int COL_BG        = 0xE0100C0A;
    private static final int COL_EDGE      = 0xFF3A2A1E;
    private static final int COL_WELL      = 0xFF060404;
    private static final int COL_GREEN     = 0xFF6FB852;
    private static final int COL_TEXT      = 0xFFCBB9A0;
    private static final int COL_DIM       = 0xFF7A6B58;
    private static final int COL_RED       = 0xFFB85252;

    /**
     * Cache entries that count as suffered, kept in cache order; a visible row indexes into this
     * list offset by sicknessScroll.
     */
    private final List<SyncScarStatePacket.PoolEntry> suffered = new ArrayList<>();
    /** The two scar bases picked as ingredients, by key. */
    private final List<String> pickedBases = new ArrayList<>();
    /**
     * Inventory slot indexes picked as catalysts, in click order, which is also the order sent to
     * the server; additions stop once catalystCap() is reached.
     */
    private final List<Integer> blockSlots = new ArrayList<>();
    /**
     * Index of the first visible suffered row; wheel input can push it out of range, and render
     * clamps it back to 0..maxScroll before drawing.
     */
    private int sicknessScroll = 0;

    /**
     * Top-left corner of the panel, set in m_7856_; every layout helper below offsets from it.
     */
    private int left, top;

    public FieldStillScreen() {
        super(Component.m_237113_("The Still"));
    }

    @Override
    protected void m_7856_() {
        // Half the spare space on each axis, e.g. f_96543_ of 460 gives left = (460 - 260) / 2 =
        // 100.
        left = (this.f_96543_ - PANEL_W) / 2;
        top  = (this.f_96544_ - PANEL_H) / 2;
        rebuildSufferedList();
    }

    /**
     * Every pool entry with progress, a scar or immunity. Picks whose entry
     * is no longer listed are dropped.
     */
    private void rebuildSufferedList() {
        suffered.clear();
        for (SyncScarStatePacket.PoolEntry e : ClientCache.scarPool) {
            if (e.progress() > 0 || e.scarred() || e.immune()) suffered.add(e);
        }
        // A picked key survives only while some suffered entry still carries it, so a pick can't
        // outlive its row after a cache update.
        pickedBases.removeIf(k -> suffered.stream().noneMatch(e -> e.key().equals(k)));
    }

    /**
     * Two catalyst wells normally, three when the class data's transcendence choice is 1; it also
     * falls back to two when there is no local player or no capability.
     */
    private int catalystCap() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return 2;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
                .filter(d -> d.getTranscendenceChoice() == 1)
                .map(d -> 3).orElse(2);
    }

    /**
     * Adds the empty vials in the belt cache to those in the local player's inventory; belt vials
     * are still counted when there is no player.
     */
    private int emptyVialCount() {
        int count = 0;
        for (ItemStack s : ClientCache.miasmaBelt) {
            if (s.m_150930_(ModItems.EMPTY_VIAL.get())) count += s.m_41613_();
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) count += player.m_150109_().m_18947_(ModItems.EMPTY_VIAL.get());
        return count;
    }

    // ── Layout ─────────────────────────────────────────────────────────
    private int sickListX() { return left + 10; }
    private int sickListY() { return top + 30; }
    private int sickListW() { return 118; }
    /**
     * Seven rows of 13 px give a list well 91 px tall.
     */
    private static final int SICK_ROW_H = 13;
    private int sickRows()  { return 7; }
    private int catX()      { return left + 140; }
    private int catY()      { return top + 42; }
    /**
     * The 36 slots at 13 per row fill rows of 13, 13 and 10, which is why hoverInvSlot also
     * rejects indexes 36–38 in the third row.
     */
    private static final int INV_COLS = 13;
    private int invGridX()  { return left + 10; }
    private int invGridY()  { return top + 138; }
    private static final int INV_CELL = 18;
    private static final int BREW_W = 56, BREW_H = 18;
    /**
     * Right-aligned with a 10 px margin: left + 260 - 56 - 10 = left + 194.
     */
    private int brewX() { return left + PANEL_W - BREW_W - 10; }
    private int brewY() { return top + 100; }

    // ── Render ─────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Rebuilt each frame so server updates to the cache show without reopening the screen.
        rebuildSufferedList();

        g.m_280509_(left - 2, top - 2, left + PANEL_W + 2, top + PANEL_H + 2, COL_EDGE);
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, COL_BG);

        // Title
        g.m_280056_(f_96547_, "The still waits.", left + 10, top + 8, COL_TEXT, false);

        int vials = emptyVialCount();
        String vialLine = "Vials: " + vials;
        int vlW = f_96547_.m_92895_(vialLine);
        // The vial icon sits 20 px left of the right-aligned count, so the text width vlW is
        // measured first.
        g.m_280480_(new ItemStack(ModItems.EMPTY_VIAL.get()), left + PANEL_W - vlW - 30, top + 3);
        g.m_280056_(f_96547_, vialLine, left + PANEL_W - vlW - 10, top + 8,
                vials > 0 ? COL_TEXT : COL_RED, false);

        // ── What you've survived ──────────────────────────────────────
        g.m_280056_(f_96547_, "What you've survived (pick 2)", sickListX(), sickListY() - 10, COL_DIM, false);
        g.m_280509_(sickListX() - 2, sickListY() - 2,
                sickListX() + sickListW() + 2, sickListY() + sickRows() * SICK_ROW_H + 2, COL_WELL);

        // E.g. 10 entries and 7 rows give maxScroll 3, so the visible window runs from rows 0–6 up
        // to rows 3–9.
        int maxScroll = Math.max(0, suffered.size() - sickRows());
        sicknessScroll = Math.max(0, Math.min(sicknessScroll, maxScroll));

        // Draws at most seven rows, and fewer when the tail past sicknessScroll is shorter.
        for (int row = 0; row < Math.min(suffered.size() - sicknessScroll, sickRows()); row++) {
            SyncScarStatePacket.PoolEntry e = suffered.get(sicknessScroll + row);
            int ry = sickListY() + row * SICK_ROW_H;
            boolean picked = pickedBases.contains(e.key());
            if (picked) {
                g.m_280509_(sickListX() - 1, ry - 1, sickListX() + sickListW() + 1,
                        ry + SICK_ROW_H - 2, 0x556FB852);
            }
            // Leaves 30 px at the right of the row for the percentage.
            String name = trimTo(keyName(e.key()), sickListW() - 30);
            String mark = picked ? "§a✔ " : "§7";
            g.m_280056_(f_96547_, mark + name, sickListX() + 3, ry + 2,
                    picked ? COL_GREEN : COL_TEXT, false);
            // Immune entries show a diamond; the others show progress as a share of cap, held at
            // 99 and set to 0 when cap is zero so there is no division by it. E.g. progress 45 of
            // cap 60 gives 75%.
            String pct = e.immune() ? "§6◆"
                    : "§8" + Math.min(99, (e.cap() > 0 ? e.progress() * 100 / e.cap() : 0)) + "%";
            // Right-aligns by measuring the text with its § code stripped.
            g.m_280056_(f_96547_, pct,
                    sickListX() + sickListW() - f_96547_.m_92895_(stripFmt(pct)) - 2, ry + 2, COL_DIM, false);
        }
        if (suffered.isEmpty()) {
            g.m_280056_(f_96547_, "§oNothing has marked you yet.", sickListX() + 4, sickListY() + 4, COL_DIM, false);
        }
        if (maxScroll > 0) {
            // E.g. scroll 3 with 10 entries prints 4–10/10.
            g.m_280056_(f_96547_, "§8" + (sicknessScroll + 1) + "–"
                            + Math.min(suffered.size(), sicknessScroll + sickRows()) + "/" + suffered.size(),
                    sickListX(), sickListY() + sickRows() * SICK_ROW_H + 4, COL_DIM, false);
        }

        // ── Catalysts ─────────────────────────────────────────────────
        int cap = catalystCap();
        g.m_280056_(f_96547_, "Ground in (optional)", catX(), catY() - 10, COL_DIM, false);
        // Draws one well per allowed catalyst, 22 px apart; blockSlots entries past the current
        // cap are not drawn.
        for (int i = 0; i < cap; i++) {
            int cx = catX() + i * 22;
            g.m_280509_(cx - 1, catY() - 1, cx + 17, catY() + 17, COL_WELL);
            if (i < blockSlots.size()) {
                // Reads the live stack in the stored slot, so a slot emptied since picking shows
                // an empty well.
                ItemStack s = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(blockSlots.get(i));
                if (!s.m_41619_()) g.m_280480_(s, cx, catY());
            }
        }
        g.m_280056_(f_96547_, "§oBlocks only. It tells you", catX(), catY() + 22, COL_DIM, false);
        g.m_280056_(f_96547_, "§onothing until it's done.", catX(), catY() + 32, COL_DIM, false);

        // ── BREW ──────────────────────────────────────────────────────
        boolean canBrew = pickedBases.size() == 2 && vials > 0;
        boolean hover = mouseX >= brewX() && mouseX < brewX() + BREW_W
                && mouseY >= brewY() && mouseY < brewY() + BREW_H;
        g.m_280509_(brewX(), brewY(), brewX() + BREW_W, brewY() + BREW_H,
                !canBrew ? 0xFF221C16 : (hover ? 0xFF2E5118 : 0xFF1E3A10));
        g.m_280137_(f_96547_, "Brew", brewX() + BREW_W / 2, brewY() + 5, canBrew ? COL_GREEN : COL_DIM);
        // Explains the disabled button, checking the missing picks before the missing vial.
        if (pickedBases.size() != 2) {
            g.m_280056_(f_96547_, "§8two sicknesses", brewX() - 4, brewY() + BREW_H + 4, COL_DIM, false);
        } else if (vials <= 0) {
            g.m_280056_(f_96547_, "§cno empty vial", brewX() - 4, brewY() + BREW_H + 4, COL_RED, false);
        }

        // ── Inventory ─────────────────────────────────────────────────
        g.m_280056_(f_96547_, "Feed the pot (click a block)", invGridX(), invGridY() - 10, COL_DIM, false);
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
        for (int slot = 0; slot < 36; slot++) {
            // Slots run 13 per row, e.g. slot 14 lands in column 1 of row 1.
            int gx = invGridX() + (slot % INV_COLS) * INV_CELL;
            int gy = invGridY() + (slot / INV_COLS) * INV_CELL;
            g.m_280509_(gx, gy, gx + INV_CELL - 2, gy + INV_CELL - 2, COL_WELL);
            ItemStack s = inv.m_8020_(slot);
            if (!s.m_41619_()) {
                g.m_280480_(s, gx, gy);
                g.m_280370_(f_96547_, s, gx, gy);
                // Non-block stacks get a dark overlay because clicks can't pick them; picked block
                // slots get a green strip along their top.
                if (!(s.m_41720_() instanceof BlockItem)) {
                    g.m_280509_(gx, gy, gx + INV_CELL - 2, gy + INV_CELL - 2, 0x99060404);
                } else if (blockSlots.contains(slot)) {
                    g.m_280509_(gx, gy, gx + INV_CELL - 2, gy + 2, COL_GREEN);
                }
            }
        }

        // The parent draws after the panel, so its elements lie over it.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // The hovered stack's tooltip comes last so it sits above everything else.
        int hovSlot = hoverInvSlot(mouseX, mouseY);
        if (hovSlot >= 0) {
            ItemStack s = inv.m_8020_(hovSlot);
            if (!s.m_41619_()) g.m_280153_(f_96547_, s, mouseX, mouseY);
        }
    }

    /** Trims a string (codes included) to fit a pixel width, with an ellipsis. */
    private String trimTo(String name, int widthPx) {
        if (f_96547_.m_92895_(name) <= widthPx) return name;
        // Drops one character at a time until name plus ellipsis fits; a single remaining
        // character is kept even if it is still too wide.
        while (f_96547_.m_92895_(name + "…") > widthPx && name.length() > 1) {
            name = name.substring(0, name.length() - 1);
        }
        return name + "…";
    }

    /**
     * Removes each § together with the character after it, so formatting codes don't count toward
     * measured widths.
     */
    private static String stripFmt(String s) { return s.replaceAll("§.", ""); }

    private static String keyName(String canonicalKey) {
        // Keys starting with effect. go through I18n; env keys lose their prefix and get a capital
        // first letter, e.g. sensoryabyss:env_cold becomes Cold; any other key is shown unchanged.
        if (canonicalKey.startsWith("effect.")) return I18n.m_118938_(canonicalKey, new Object[0]);
        if (canonicalKey.startsWith("sensoryabyss:env_")) {
            String raw = canonicalKey.substring("sensoryabyss:env_".length());
            return Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
        }
        return canonicalKey;
    }

    // ── Interaction ────────────────────────────────────────────────────
    private int hoverInvSlot(double mouseX, double mouseY) {
        // Points left of or above the grid are rejected first, because casting a small negative
        // fraction to int rounds toward zero into column or row 0.
        if (mouseX < invGridX() || mouseY < invGridY()) return -1;
        int col = (int) ((mouseX - invGridX()) / INV_CELL);
        int row = (int) ((mouseY - invGridY()) / INV_CELL);
        if (col < 0 || col >= INV_COLS || row < 0 || row >= 3) return -1;
        int slot = row * INV_COLS + col;
        return slot < 36 ? slot : -1;
    }

    private int hoverSickRow(double mouseX, double mouseY) {
        if (mouseX < sickListX() || mouseX > sickListX() + sickListW()) return -1;
        if (mouseY < sickListY()) return -1;
        // Only the row count bounds the bottom edge, so anything below seven rows returns -1.
        int row = (int) ((mouseY - sickListY()) / SICK_ROW_H);
        return row < sickRows() ? row : -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int sickRow = hoverSickRow(mouseX, mouseY);
        // The row maps into suffered through sicknessScroll; rows past the end of the list fall
        // through to the later checks.
        if (sickRow >= 0 && (sicknessScroll + sickRow) < suffered.size()) {
            String key = suffered.get(sicknessScroll + sickRow).key();
            // Clicking a picked entry unpicks it; a third pick is ignored while two are held, but
            // the click is still consumed.
            if (pickedBases.contains(key)) pickedBases.remove(key);
            else if (pickedBases.size() < 2) pickedBases.add(key);
            return true;
        }

        int cap = catalystCap();
        // Clicking a filled well removes that catalyst, and the later ones shift one well to the
        // left.
        for (int i = 0; i < cap && i < blockSlots.size(); i++) {
            int cx = catX() + i * 22;
            if (mouseX >= cx && mouseX < cx + 16 && mouseY >= catY() && mouseY < catY() + 16) {
                blockSlots.remove(i);
                return true;
            }
        }

        int slot = hoverInvSlot(mouseX, mouseY);
        if (slot >= 0) {
            ItemStack s = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(slot);
            // A slot is added only if it holds a non-empty block stack that isn't already picked,
            // and only while fewer than cap are held.
            if (!s.m_41619_() && s.m_41720_() instanceof BlockItem && !blockSlots.contains(slot)
                    && blockSlots.size() < cap) {
                blockSlots.add(slot);
                return true;
            }
        }

        // Repeats the render's canBrew test with a fresh vial count, together with the button's
        // hit box.
        if (pickedBases.size() == 2 && emptyVialCount() > 0
                && mouseX >= brewX() && mouseX < brewX() + BREW_W
                && mouseY >= brewY() && mouseY < brewY() + BREW_H) {
            // Slot indexes, not stacks, go to the server in pick order.
            int[] slots = blockSlots.stream().mapToInt(Integer::intValue).toArray();
            ModNetworking.sendToServer(new FieldStillBrewPacket(
                    pickedBases.get(0), pickedBases.get(1), slots));
            this.m_7379_();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The scroll zone includes the 2 px border of the list well.
        if (mouseX >= sickListX() - 2 && mouseX <= sickListX() + sickListW() + 2
                && mouseY >= sickListY() - 2 && mouseY <= sickListY() + sickRows() * SICK_ROW_H + 2) {
            // Each notch moves one row, with positive delta scrolling up; the next render clamps
            // the result.
            sicknessScroll -= (int) Math.signum(delta);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
}
