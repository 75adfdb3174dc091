/*
 * Shows the synced vial belt from ClientCache as a row of loops above a 36-slot view of the
 * player's inventory, and turns clicks into VialBeltMovePacket requests: stow from the inventory,
 * take back from a loop, or ready a loop. The screen never changes the belt or the inventory
 * itself; it redraws from ClientCache and the live inventory, so results show only when those
 * sources change. Hit tests reuse the draw geometry, so a click lands on the cell the player sees.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.List;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.VialBeltMovePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The vial belt screen.
 *
 * Top: the belt's loops (left-click a loop to take its vial back, right-click to ready it for
 * Drink/Throw). Bottom: the player's pack - click a vial to stow it on the belt.
 */
public class VialBeltScreen extends Screen {

    // game-UI palette
    private static final int PANEL_MIN_W = 260, PANEL_H = 176;
    /**
     * Recomputed in the setup method from the belt size; every x position depends on it through
     * left.
     */
    private int panelW = PANEL_MIN_W;
    private static final int COL_BG = 0xE0100C0A, COL_EDGE = 0xFF3A2A1E, COL_WELL = 0xFF060404;
    private static final int COL_GREEN = 0xFF6FB852, COL_GOLD = 0xFFD8A93A, COL_TEXT = 0xFFCBB9A0, COL_DIM = 0xFF7A6B58;
    private static final int BELT_CELL = 22;
    /**
     * Thirteen columns split the 36 slots into rows of 13, 13 and 10, leaving three unused cells
     * at the end.
     */
    private static final int INV_COLS = 13;   // 36 pack slots as 3 rows
    private static final int INV_CELL = 18;

    private int left, top;

    public VialBeltScreen() {
        super(Component.m_237113_("Vial Belt"));
    }

    @Override
    protected void m_7856_() {
        // widen the panel to fit every loop of the synced belt
        int rings = Math.max(1, ClientCache.miasmaBelt.size());
        // Loops sit 26 pixels apart, plus 20 for margins: 9 loops need 254 and keep the 260
        // minimum, while 12 loops widen the panel to 332. The width is fixed from the belt size at
        // this moment, while the draw loop uses the live list.
        this.panelW = Math.max(PANEL_MIN_W, 20 + rings * 26);
        this.left = (this.f_96543_ - panelW) / 2;
        this.top = (this.f_96544_ - PANEL_H) / 2;
    }

    private int beltX() { return left + 10; }
    private int beltY() { return top + 34; }
    private int invGridX() { return left + 10; }
    private int invGridY() { return top + 100; }

    /**
     * Only these two item types count as vials for dimming, highlighting and stowing.
     */
    private static boolean isVial(ItemStack s) {
        return s.m_150930_(ModItems.EMPTY_VIAL.get()) || s.m_150930_(ModItems.MIX_VIAL.get());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280509_(left - 2, top - 2, left + panelW + 2, top + PANEL_H + 2, COL_EDGE);
        g.m_280509_(left, top, left + panelW, top + PANEL_H, COL_BG);
        g.m_280056_(this.f_96547_, "The belt.", left + 10, top + 8, COL_TEXT, false);
        g.m_280056_(this.f_96547_, "§oglass on leather, each loop a decision.", left + 60, top + 8, COL_DIM, false);

        // ── the loops: left-click to take back / right-click to ready ──
        List<ItemStack> belt = ClientCache.miasmaBelt;
        int selected = ClientCache.miasmaBeltSelection;
        g.m_280056_(this.f_96547_, "Loops", beltX(), beltY() - 10, COL_DIM, false);
        for (int i = 0; i < belt.size(); i++) {
            // Loops are 26 pixels apart; the gold square is one pixel larger on each side than the
            // well drawn over it, leaving a gold frame.
            int cx = beltX() + i * 26, cy = beltY();
            boolean isSel = i == selected;
            // gold ring = the selected loop
            if (isSel) g.m_280509_(cx - 2, cy - 2, cx + BELT_CELL - 2, cy + BELT_CELL - 2, COL_GOLD);
            g.m_280509_(cx - 1, cy - 1, cx + BELT_CELL - 3, cy + BELT_CELL - 3, COL_WELL);
            ItemStack s = belt.get(i);
            if (!s.m_41619_()) {
                // VialGlow is drawn first so the item and its decorations paint over it.
                VialGlow.draw(g, cx + 1, cy + 1, s);
                g.m_280480_(s, cx + 1, cy + 1);
                g.m_280370_(this.f_96547_, s, cx + 1, cy + 1);
            }
        }
        // An empty list shows a hint instead of loops, though the width logic still reserves room
        // for one loop.
        if (belt.isEmpty()) {
            g.m_280056_(this.f_96547_, "§o(the belt hasn't synced yet)", beltX(), beltY() + 4, COL_DIM, false);
        }
        g.m_280056_(this.f_96547_, "§8left-click: take back  ·  right-click: ready for Drink/Throw",
                beltX(), beltY() + BELT_CELL + 4, COL_DIM, false);

        // ── the pack: click a vial to stow it on the belt ──
        g.m_280056_(this.f_96547_, "Pack (click a vial to stow it)", invGridX(), invGridY() - 10, COL_DIM, false);
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
        // Inventory slots 0 to 35 fill the grid left to right: slot 29 sits at column 3, row 2.
        for (int slot = 0; slot < 36; slot++) {
            int gx = invGridX() + (slot % INV_COLS) * INV_CELL;
            int gy = invGridY() + (slot / INV_COLS) * INV_CELL;
            g.m_280509_(gx, gy, gx + 16, gy + 16, COL_WELL);
            ItemStack s = inv.m_8020_(slot);
            if (!s.m_41619_()) {
                VialGlow.draw(g, gx, gy, s);
                g.m_280480_(s, gx, gy);
                g.m_280370_(this.f_96547_, s, gx, gy);
                if (!isVial(s)) g.m_280509_(gx, gy, gx + 16, gy + 16, 0x99060404);   // only vials go on the belt
                else g.m_280509_(gx, gy, gx + 16, gy + 2, COL_GREEN);   // green top edge marks a vial
            }
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Tooltips come after the inherited draw call so they paint over it; a belt tooltip needs
        // a non-empty stack at that loop.
        int hovBelt = hoverBeltSlot(mouseX, mouseY);
        if (hovBelt >= 0 && hovBelt < belt.size() && !belt.get(hovBelt).m_41619_()) {
            g.m_280153_(this.f_96547_, belt.get(hovBelt), mouseX, mouseY);
        }
        int hovInv = hoverInvSlot(mouseX, mouseY);
        if (hovInv >= 0) {
            ItemStack s = inv.m_8020_(hovInv);
            if (!s.m_41619_()) {
                g.m_280153_(this.f_96547_, s, mouseX, mouseY);
            }
        }
    }

    private int hoverBeltSlot(double mouseX, double mouseY) {
        // The vertical band matches the wells (beltY-1 up to beltY+19); each loop's 20-pixel well
        // is then tested, so the 6-pixel gaps return -1.
        if (mouseY < beltY() - 1 || mouseY >= beltY() + BELT_CELL - 3) return -1;
        for (int i = 0; i < ClientCache.miasmaBelt.size(); i++) {
            int cx = beltX() + i * 26;
            if (mouseX >= cx - 1 && mouseX < cx + BELT_CELL - 3) return i;
        }
        return -1;
    }

    private int hoverInvSlot(double mouseX, double mouseY) {
        if (mouseX < invGridX() || mouseY < invGridY()) return -1;
        int col = (int) ((mouseX - invGridX()) / INV_CELL);
        int row = (int) ((mouseY - invGridY()) / INV_CELL);
        // Points past the grid are rejected first, then slot < 36 drops the three empty cells at
        // the end of row 2 (indices 36 to 38).
        if (col < 0 || col >= INV_COLS || row < 0 || row >= 3) return -1;
        int slot = row * INV_COLS + col;
        return slot < 36 ? slot : -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int beltSlot = hoverBeltSlot(mouseX, mouseY);
        if (beltSlot >= 0) {
            // Right-click readies any loop, empty or not, while left-click takes back only a
            // filled loop; either way the click is consumed.
            if (button == 1) {
                // ready the loop
                ModNetworking.sendToServer(new VialBeltMovePacket((byte) 2, beltSlot));
            } else if (button == 0 && !ClientCache.miasmaBelt.get(beltSlot).m_41619_()) {
                // take the vial back
                ModNetworking.sendToServer(new VialBeltMovePacket((byte) 1, beltSlot));
            }
            return true;
        }
        int slot = hoverInvSlot(mouseX, mouseY);
        // Only a left-click on a vial sends a stow request carrying the inventory slot index;
        // other clicks inside the grid are still consumed.
        if (slot >= 0 && button == 0) {
            ItemStack s = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(slot);
            if (isVial(s)) {
                // stow the vial on the belt
                ModNetworking.sendToServer(new VialBeltMovePacket((byte) 0, slot));
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // the vial belt key closes the screen again (toggle, like an inventory)
        if (ModKeybindings.KEY_VIAL_BELT.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
