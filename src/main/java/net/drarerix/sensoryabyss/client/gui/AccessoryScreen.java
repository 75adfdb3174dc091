/*
 * Draws the player's eight accessory slots above the player's inventory and turns left clicks into
 * equip or unequip requests for the server. m_7856_ computes every slot position once. m_88315_
 * draws the slots and inventory, records which accessory or inventory slot is under the mouse, and
 * builds the tooltip. m_6375_ acts on those recorded hover indexes rather than retesting
 * coordinates, so a click uses the state from the last frame drawn. Nothing changes locally: every
 * equip or unequip is sent as an EquipAccessoryPacket.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EquipAccessoryPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Accessory inventory screen - shows equipped accessories and inventory,
 * with a close button.
 */
@OnlyIn(Dist.CLIENT)
public class AccessoryScreen extends HubReturnScreen {
    
    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 300;
    private static final int SLOT_SIZE = 26;
    private static final int INV_SLOT_SIZE = 18;
    private static final int INV_COLS = 9;
    private static final int INV_ROWS = 4;
    
    /**
     * Set in m_7856_ and reused by every draw call.
     */
    private int panelX, panelY;
    /**
     * Slot indexes, matching the labels in m_88315_ and the click routing: 0 necklace, 1 and 2
     * rings, 3 charm, 4 grimoire, 5 and 6 cursed, 7 vial.
     */
    private final SlotPos[] accessorySlots = new SlotPos[8];
    /**
     * Both hover indexes are reset to -1 (nothing hovered) and refilled on every frame by
     * m_88315_. m_6375_ and renderTooltipArea read them, so they reflect the most recent render.
     */
    private int hoveredAccessorySlot = -1;
    /**
     * A player inventory index: 0 to 8 for the hotbar, 9 to 35 for the three main rows.
     */
    private int hoveredInventorySlot = -1;
    private int invStartX, invStartY;
    
    private record SlotPos(int x, int y) {}
    
    public AccessoryScreen() {
        super(Component.m_237113_("Accessories"));
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        panelX = (f_96543_ - PANEL_WIDTH) / 2;
        panelY = (f_96544_ - PANEL_HEIGHT) / 2;
        
        // Slots stack in rows 38 px apart (SLOT_SIZE + 12). The necklace sits alone at slotStartY,
        // followed by the ring pair, the charm pair and the cursed row, with each side slot 34 px
        // left or right of the centre column.
        int slotStartY = panelY + 30;
        int centerSlotX = panelX + PANEL_WIDTH / 2 - SLOT_SIZE / 2;
        
        accessorySlots[0] = new SlotPos(centerSlotX, slotStartY);
        
        int ringY = slotStartY + SLOT_SIZE + 12;
        accessorySlots[1] = new SlotPos(centerSlotX - SLOT_SIZE - 8, ringY);
        accessorySlots[2] = new SlotPos(centerSlotX + SLOT_SIZE + 8, ringY);
        
        int charmY = ringY + SLOT_SIZE + 12;
        accessorySlots[3] = new SlotPos(centerSlotX - SLOT_SIZE - 8, charmY);
        accessorySlots[4] = new SlotPos(centerSlotX + SLOT_SIZE + 8, charmY);
        
        int cursedY = charmY + SLOT_SIZE + 12;
        // For a Necromancer, the cursed pair moves out to 50 px from centre, leaving a 24 px gap
        // on each side of vial slot 7 between them. Otherwise the pair sits 34 px out, and slot 7
        // is positioned but never drawn.
        int cursedSpread = SLOT_SIZE + (isNecromancer() ? 24 : 8);
        accessorySlots[5] = new SlotPos(centerSlotX - cursedSpread, cursedY);
        accessorySlots[6] = new SlotPos(centerSlotX + cursedSpread, cursedY);
        accessorySlots[7] = new SlotPos(centerSlotX, cursedY);
        
        // The 9 x 18 = 162 px grid is centred in the 220 px panel, 29 px in. invStartY lands at
        // panelY + 210. Three rows, a 4 px gap and the hotbar end the grid at panelY + 286, inside
        // the 300 px panel.
        invStartX = panelX + (PANEL_WIDTH - (INV_COLS * INV_SLOT_SIZE)) / 2;
        invStartY = cursedY + SLOT_SIZE + 40;

        this.m_142416_(net.drarerix.sensoryabyss.client.gui.theme.GuiTheme.closeButton(
                panelX, panelY, PANEL_WIDTH, this::m_7379_));
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        // Reset before drawing, so a slot the mouse has left stops counting as hovered.
        hoveredAccessorySlot = -1;
        hoveredInventorySlot = -1;
        
        // Dark panel with themed border
        net.drarerix.sensoryabyss.client.gui.theme.GuiTheme.drawPanel(graphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFF7A3868);
        GuiUtils.drawFitCenteredString(graphics, this.f_96547_, "\u00A75\u00A7lACCESSORIES", this.f_96543_ / 2, panelY + 8, PANEL_WIDTH - 12, 1.0f, 0xFFCFCFCF, false);

        // Get accessory data
        IAccessoryData data = getAccessoryData();

        // Labels and icons per slot index
        String[] slotLabels = {"Necklace", "Ring 1", "Ring 2", "Charm", "Grimoire", "Cursed", "Cursed", "Vial"};
        String[] slotIcons = {"◇", "○", "○", "☆", "❇", "☠", "☠", "⚗"};

        for (int i = 0; i < 8; i++) {
            // The vial slot is shown only for Necromancers
            if (i == 7 && !isNecromancer()) continue;
            SlotPos pos = accessorySlots[i];
            ItemStack equipped = data != null ? data.getSlot(i) : ItemStack.f_41583_;
            boolean hovered = mouseX >= pos.x && mouseX < pos.x + SLOT_SIZE &&
                             mouseY >= pos.y && mouseY < pos.y + SLOT_SIZE;
            if (hovered) hoveredAccessorySlot = i;

            boolean cursedSlot = (i == 5 || i == 6);
            // Cursed slots 5 and 6 get their own background and border colours.
            renderAccessorySlot(graphics, pos.x, pos.y, slotLabels[i], slotIcons[i], equipped, hovered, cursedSlot);
            // Empty vial slot: show a thin condensing bar and the time left.
            if (i == 7 && equipped.m_41619_()) {
                int left = net.drarerix.sensoryabyss.client.ClientCache.necroReplenishLeft;
                if (left > 0) {
                    // The bar fills as left counts down: left = 3000 gives frac 0.5, a bar 11 px
                    // wide out of 22. For the time text, left is divided by 20 to get seconds, so
                    // left = 2500 shows 2:05.
                    float frac = 1f - (left / 6000f);
                    int barW = (int) (frac * (SLOT_SIZE - 4));
                    graphics.m_280509_(pos.x + 2, pos.y + SLOT_SIZE - 4, pos.x + 2 + barW, pos.y + SLOT_SIZE - 2, 0xFF9944CC);
                    int secs = left / 20;
                    // The countdown is moved to the slot's top centre and scaled by 0.5 between
                    // m_85836_ and m_85849_, so the scale applies only to this text.
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_252880_(pos.x + SLOT_SIZE / 2f, pos.y + 3f, 0);
                    graphics.m_280168_().m_85841_(0.5f, 0.5f, 1f);
                    graphics.m_280137_(this.f_96547_, (secs / 60) + ":" + String.format("%02d", secs % 60), 0, 0, 0xFFCC88FF);
                    graphics.m_280168_().m_85849_();
                }
            }
        }
        
        int sepY = invStartY - 22;
        net.drarerix.sensoryabyss.client.gui.theme.GuiTheme.drawDivider(graphics, panelX + 10, sepY, PANEL_WIDTH - 20);
        graphics.m_280137_(this.f_96547_, "\u00A78Inventory", this.f_96543_ / 2, sepY + 5, 0xFF454545);
        
        // Without a player the grid is skipped, and hoveredInventorySlot stays -1.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
            renderInventoryGrid(graphics, inv, mouseX, mouseY);
        }
        
        // Uses the hover indexes set earlier in this frame, so it must come after both slot
        // passes.
        renderTooltipArea(graphics, data, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    private void renderAccessorySlot(GuiGraphics graphics, int x, int y, String label, String icon, ItemStack item, boolean hovered, boolean cursedSlot) {
        int bgColor = cursedSlot
            ? (hovered ? 0xFF442222 : 0xFF221818)   // sinister dark slots
            : (hovered ? 0xFF333355 : 0xFF222222);
        graphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, bgColor);
        // Cursed slots get a blood-red border
        int borderColor = cursedSlot
            ? (hovered ? 0xFFAA4444 : 0xFF553333)
            : (hovered ? 0xFF6666AA : 0xFF444444);
        graphics.m_280509_(x, y, x + SLOT_SIZE, y + 1, borderColor);
        graphics.m_280509_(x, y + SLOT_SIZE - 1, x + SLOT_SIZE, y + SLOT_SIZE, borderColor);
        graphics.m_280509_(x, y, x + 1, y + SLOT_SIZE, borderColor);
        graphics.m_280509_(x + SLOT_SIZE - 1, y, x + SLOT_SIZE, y + SLOT_SIZE, borderColor);
        
        // An empty slot shows its icon glyph. A filled slot draws the item 5 px in, which centres
        // a 16 px item in the 26 px slot.
        if (item.m_41619_()) {
            graphics.m_280137_(this.f_96547_, "\u00A78" + icon, x + SLOT_SIZE / 2, y + SLOT_SIZE / 2 - 4, 0xFF444444);
        } else {
            graphics.m_280480_(item, x + 5, y + 5);
            graphics.m_280370_(this.f_96547_, item, x + 5, y + 5);
        }
        
        graphics.m_280137_(this.f_96547_, "\u00A77" + label, x + SLOT_SIZE / 2, y + SLOT_SIZE + 2, 0xFFAAAAAA);
    }
    
    private void renderInventoryGrid(GuiGraphics graphics, Inventory inv, int mouseX, int mouseY) {
        // The rows cover inventory indexes 9 to 35; for example, row 2, column 8 gives 9 + 18 + 8
        // = 35. The hotbar, indexes 0 to 8, is drawn 4 px below them.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < INV_COLS; col++) {
                int slotIndex = 9 + row * INV_COLS + col;
                int x = invStartX + col * INV_SLOT_SIZE;
                int y = invStartY + row * INV_SLOT_SIZE;
                renderInventorySlot(graphics, x, y, inv.m_8020_(slotIndex), slotIndex, mouseX, mouseY);
            }
        }
        
        int hotbarY = invStartY + 3 * INV_SLOT_SIZE + 4;
        for (int col = 0; col < INV_COLS; col++) {
            int x = invStartX + col * INV_SLOT_SIZE;
            renderInventorySlot(graphics, x, hotbarY, inv.m_8020_(col), col, mouseX, mouseY);
        }
    }
    
    /**
     * Sets hoveredInventorySlot as a side effect. Slots do not overlap, so at most one slot
     * matches per frame.
     */
    private void renderInventorySlot(GuiGraphics graphics, int x, int y, ItemStack stack, int slotIndex, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < x + INV_SLOT_SIZE &&
                         mouseY >= y && mouseY < y + INV_SLOT_SIZE;
        if (hovered) hoveredInventorySlot = slotIndex;
        
        int bg = hovered ? 0xFF2A2A44 : 0xFF1A1A1A;
        graphics.m_280509_(x, y, x + INV_SLOT_SIZE, y + INV_SLOT_SIZE, bg);
        
        // A translucent tint under the item marks the item kinds a click can equip: accessories,
        // grimoires and cursed items.
        if (!stack.m_41619_()) {
            if (stack.m_41720_() instanceof AbstractAccessoryItem) {
                graphics.m_280509_(x, y, x + INV_SLOT_SIZE, y + INV_SLOT_SIZE, 0x2200FF00);
            } else if (stack.m_41720_() instanceof net.drarerix.sensoryabyss.item.GrimoireItem) {
                graphics.m_280509_(x, y, x + INV_SLOT_SIZE, y + INV_SLOT_SIZE, 0x228844AA);
            } else if (stack.m_41720_() instanceof net.drarerix.sensoryabyss.item.cursed.CursedItem) {
                // Red tint for cursed items
                graphics.m_280509_(x, y, x + INV_SLOT_SIZE, y + INV_SLOT_SIZE, 0x22FF2222);
            }
        }
        
        int border = hovered ? 0xFF5555AA : 0xFF333333;
        graphics.m_280509_(x, y, x + INV_SLOT_SIZE, y + 1, border);
        graphics.m_280509_(x, y + INV_SLOT_SIZE - 1, x + INV_SLOT_SIZE, y + INV_SLOT_SIZE, border);
        graphics.m_280509_(x, y, x + 1, y + INV_SLOT_SIZE, border);
        graphics.m_280509_(x + INV_SLOT_SIZE - 1, y, x + INV_SLOT_SIZE, y + INV_SLOT_SIZE, border);
        
        if (!stack.m_41619_()) {
            // A 1 px inset centres a 16 px item in the 18 px slot.
            graphics.m_280480_(stack, x + 1, y + 1);
            graphics.m_280370_(this.f_96547_, stack, x + 1, y + 1);
        }
    }
    
    private void renderTooltipArea(GuiGraphics graphics, IAccessoryData data, int mouseX, int mouseY) {
        List<Component> tooltip = new ArrayList<>();
        
        // A hovered accessory slot takes precedence over a hovered inventory slot.
        if (hoveredAccessorySlot >= 0 && data != null) {
            ItemStack equipped = data.getSlot(hoveredAccessorySlot);
            if (!equipped.m_41619_()) {
                tooltip.addAll(Screen.m_280152_(Minecraft.m_91087_(), equipped));
                tooltip.add(Component.m_237113_("\u00A7eClick to unequip"));
            } else {
                String slotName = switch (hoveredAccessorySlot) {
                    case 0 -> "Necklace"; case 1 -> "Ring Slot 1"; case 2 -> "Ring Slot 2";
                    case 3 -> "Charm"; case 4 -> "Grimoire"; case 5 -> "Cursed Slot 1";
                    case 6 -> "Cursed Slot 2"; case 7 -> "Vial"; default -> "Empty";
                };
                tooltip.add(Component.m_237113_("\u00A77" + slotName + " \u00A78(Empty)"));
                // An empty vial slot repeats the same minutes:seconds countdown drawn on the slot.
                if (hoveredAccessorySlot == 7) {
                    int left = net.drarerix.sensoryabyss.client.ClientCache.necroReplenishLeft;
                    if (left > 0) {
                        int s = left / 20;
                        tooltip.add(Component.m_237113_("\u00A7dCondensing \u2014 " + (s / 60) + ":" + String.format("%02d", s % 60) + " until a fresh vial"));
                    }
                }
                if (hoveredAccessorySlot == 5 || hoveredAccessorySlot == 6) {
                    tooltip.add(Component.m_237113_("\u00A7eClick a cursed item in your inventory to stow it"));
                } else {
                    tooltip.add(Component.m_237113_("\u00A7eClick an accessory in your inventory to equip"));
                }
            }
        } else if (hoveredInventorySlot >= 0 && Minecraft.m_91087_().f_91074_ != null) {
            ItemStack hovered = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(hoveredInventorySlot);
            if (!hovered.m_41619_()) {
                tooltip.addAll(Screen.m_280152_(Minecraft.m_91087_(), hovered));
                if (hovered.m_41720_() instanceof AbstractAccessoryItem accessory) {
                    tooltip.add(Component.m_237119_());
                    tooltip.add(Component.m_237113_("\u00A7eClick to equip to " + accessory.getAccessoryType().getSlotName()));
                } else if (hovered.m_41720_() instanceof net.drarerix.sensoryabyss.item.GrimoireItem) {
                    tooltip.add(Component.m_237119_());
                    tooltip.add(Component.m_237113_("\u00A7eClick to equip to Grimoire slot"));
                } else if (hovered.m_41720_() instanceof net.drarerix.sensoryabyss.item.cursed.CursedItem) {
                    tooltip.add(Component.m_237119_());
                    tooltip.add(Component.m_237113_("\u00A7eClick to stow in a Cursed slot"));
                }
            }
        }
        
        if (!tooltip.isEmpty()) {
            graphics.m_280677_(this.f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here; other buttons, and clicks with no player present,
        // fall through to super.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        if (Minecraft.m_91087_().f_91074_ == null) return super.m_6375_(mouseX, mouseY, button);
        
        IAccessoryData data = getAccessoryData();
        
        // Unequip comes first. A filled hovered slot sends UNEQUIP with -1 as the inventory index,
        // while an empty one falls through to the inventory check.
        if (hoveredAccessorySlot >= 0 && data != null) {
            ItemStack equipped = data.getSlot(hoveredAccessorySlot);
            if (!equipped.m_41619_()) {
                ModNetworking.sendToServer(new EquipAccessoryPacket(
                    EquipAccessoryPacket.Action.UNEQUIP, hoveredAccessorySlot, -1));
                return true;
            }
        }
        
        if (hoveredInventorySlot >= 0) {
            ItemStack clicked = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(hoveredInventorySlot);
            if (!clicked.m_41619_()) {
                if (clicked.m_41720_() instanceof AbstractAccessoryItem accessory) {
                    // findTargetSlot returns -1 only when data is null, so the message is shown
                    // only when there is no accessory data. With data present, every accessory
                    // type gets a slot, even an occupied one.
                    int targetSlot = findTargetSlot(accessory.getAccessoryType(), data);
                    if (targetSlot >= 0) {
                        ModNetworking.sendToServer(new EquipAccessoryPacket(
                            EquipAccessoryPacket.Action.EQUIP, targetSlot, hoveredInventorySlot));
                        return true;
                    } else {
                        Minecraft.m_91087_().f_91074_.m_5661_(
                            Component.m_237113_("\u00A7cNo available slot for this accessory type!"), true);
                    }
                } else if (clicked.m_41720_() instanceof net.drarerix.sensoryabyss.item.GrimoireItem) {
                    // A grimoire always targets slot 4, whether or not that slot is filled.
                    ModNetworking.sendToServer(new EquipAccessoryPacket(
                        EquipAccessoryPacket.Action.EQUIP, 4, hoveredInventorySlot));
                    return true;
                } else if (clicked.m_41720_() instanceof net.drarerix.sensoryabyss.item.cursed.CursedItem) {
                    // Stow into the first free cursed slot (5 then 6).
                    int targetSlot = findCursedTargetSlot(data);
                    // findCursedTargetSlot never returns -1, so this request is always sent.
                    ModNetworking.sendToServer(new EquipAccessoryPacket(
                        EquipAccessoryPacket.Action.EQUIP, targetSlot, hoveredInventorySlot));
                    return true;
                } else if (clicked.m_41720_() instanceof net.drarerix.sensoryabyss.item.NecromancersVialItem
                        && isNecromancer()) {
                    // Reached only for a Necromancer; for anyone else, a vial click falls through
                    // to super.
                    ModNetworking.sendToServer(new EquipAccessoryPacket(
                        EquipAccessoryPacket.Action.EQUIP, 7, hoveredInventorySlot));
                    return true;
                }
            }
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * Necklaces map to 0 and charms to 3 unconditionally. Rings prefer 1, then 2, and go to 1 when
     * both are filled. The switch expression has no default, so it must cover every AccessoryType
     * constant, and these three are all of them.
     */
    private int findTargetSlot(AbstractAccessoryItem.AccessoryType type, IAccessoryData data) {
        if (data == null) return -1;
        return switch (type) {
            case NECKLACE -> 0;
            case RING -> data.isEmpty(1) ? 1 : (data.isEmpty(2) ? 2 : 1);
            case CHARM -> 3;
        };
    }

    // Cursed slot 5 if free, else 6; falls back to 5 when both are taken.
    private int findCursedTargetSlot(IAccessoryData data) {
        if (data == null) return 5;
        if (data.isEmpty(5)) return 5;
        if (data.isEmpty(6)) return 6;
        return 5;
    }
    
    private IAccessoryData getAccessoryData() {
        // Returns null when there is no player or when the capability is absent.
        if (Minecraft.m_91087_().f_91074_ == null) return null;
        return Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).orElse(null);
    }

    /**
     * True only when a subclass is set and it is NECROMANCER; false without a player or
     * capability. m_7856_ reads it once for the cursed-row spacing, while rendering and clicks
     * re-read it each time.
     */
    private boolean isNecromancer() {
        net.minecraft.client.player.LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return false;
        return p.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA)
                .map(c -> c.hasSubclass() && c.getSubclass() == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass.NECROMANCER)
                .orElse(false);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
    
    public static void open() {
        // Unlike AcceptPactScreen.open, this always replaces the current screen, even another
        // AccessoryScreen.
        Minecraft.m_91087_().m_91152_(new AccessoryScreen());
    }
}
