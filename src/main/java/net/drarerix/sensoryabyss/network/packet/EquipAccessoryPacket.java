package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.item.NecromancersVialItem;
import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.item.cursed.CursedItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Accessory slots: 0 necklace, 1-2 rings, 3 charm, 4 grimoire, 5-6 cursed items,
 * 7 Necromancer's Vial.
 */
public class EquipAccessoryPacket {

    public enum Action {
        EQUIP,
        UNEQUIP
    }

    private final Action action;
    private final int accessorySlot;
    private final int inventorySlot; // unused when unequipping

    public EquipAccessoryPacket(Action action, int accessorySlot, int inventorySlot) {
        this.action = action;
        this.accessorySlot = accessorySlot;
        this.inventorySlot = inventorySlot;
    }

    /**
     * Encode this packet into a buffer
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        // Both slots are sent as fixed four-byte ints. The inventory slot is sent even for
        // UNEQUIP, where it is ignored.
        buf.writeInt(accessorySlot);
        buf.writeInt(inventorySlot);
    }

    /**
     * Decode this packet from a buffer
     */
    public static EquipAccessoryPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        int accessorySlot = buf.readInt();
        int inventorySlot = buf.readInt();
        return new EquipAccessoryPacket(action, accessorySlot, inventorySlot);
    }

    /**
     * Handle this packet on the server
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // Handle equip/unequip and sync in single capability access
            player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA)
                    .ifPresent(accessoryData -> {
                        // The sync below goes out even when the equip or unequip was rejected, so
                        // the client always ends up with the server's slots.
                        switch (action) {
                            case EQUIP -> handleEquip(player, accessoryData);
                            case UNEQUIP -> handleUnequip(player, accessoryData);
                        }

                        // Sync the accessory slots back to the player
                        ModNetworking.sendToPlayer(
                                new SyncAccessoryPacket(accessoryData),
                                player);
                    });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Handle equipping an item
     */
    private void handleEquip(ServerPlayer player, IAccessoryData accessoryData) {
        // Get item from inventory
        var inventory = player.m_150109_();
        if (inventorySlot < 0 || inventorySlot >= inventory.m_6643_())
            return;

        // Only slots 0 to 7 exist. Anything else is refused before the inventory stack is looked
        // at.
        if (accessorySlot < 0 || accessorySlot >= 8)
            return;

        ItemStack stack = inventory.m_8020_(inventorySlot);
        if (stack.m_41619_())
            return;

        if (accessorySlot == 4) {
            // Grimoire slot
            if (!(stack.m_41720_() instanceof GrimoireItem)) {
                return; // Can only equip grimoires/tomes here
            }
        } else if (accessorySlot == 7) {
            // Necromancer's Vial slot
            if (!(stack.m_41720_() instanceof NecromancersVialItem)) {
                return; // Can only equip Necromancer's Vial here
            }
            // Vial requires Necromancer subclass
            boolean isNecromancer = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(data -> data.hasSubclass() && data.getSubclass() ==
                            IPlayerClassData.Subclass.NECROMANCER)
                    .orElse(false);

            // A player without class data counts as not a Necromancer, so the vial is refused.
            if (!isNecromancer) {
                return; // Only Necromancers can equip the vial
            }
        } else if (accessorySlot == 5 || accessorySlot == 6) {
            // Cursed slots
            if (!(stack.m_41720_() instanceof CursedItem)) {
                return; // Can only equip cursed items in cursed slots
            }

            // Prevent equipping same cursed item twice
            int otherCursedSlot = (accessorySlot == 5) ? 6 : 5;
            // Duplicates are judged by item type, not by stack. Two stacks of the same relic still
            // clash.
            var otherCursedSlotItem = accessoryData.getSlot(otherCursedSlot);
            if (!otherCursedSlotItem.m_41619_() && otherCursedSlotItem.m_41720_() == stack.m_41720_()) {
                return; // Cannot equip the same cursed relic twice
            }
        } else {
            // Check if it's an accessory item
            if (!(stack.m_41720_() instanceof AbstractAccessoryItem item)) {
                return;
            }

            // Get the item's type
            var itemType = item.getAccessoryType();

            // Validate slot matches item type
            if (!isValidSlotForType(accessorySlot, itemType)) {
                return; // Invalid slot for this accessory type
            }

            // Ring duplication validation (slots 1-2)
            if (itemType == AbstractAccessoryItem.AccessoryType.RING) {
                // This branch only sees slots 0 to 3, and a RING has already been checked to be in
                // slot 1 or 2. So the other ring slot is always the opposite one.
                int otherRingSlot = (accessorySlot == 1) ? 2 : 1;
                var otherRing = accessoryData.getSlot(otherRingSlot);
                if (!otherRing.m_41619_() && otherRing.m_41720_() == stack.m_41720_()) {
                    return; // Cannot equip the same ring twice
                }
            }
        }

        // Call unequip hook on the old item before replacing it
        var existingItem = accessoryData.getSlot(accessorySlot);
        // Only AbstractAccessoryItem instances get the hook. An old grimoire, relic or vial is
        // swapped out without one unless it also extends that class.
        if (!existingItem.m_41619_()
                && existingItem.m_41720_() instanceof AbstractAccessoryItem oldAccessoryItem) {
            oldAccessoryItem.onUnequip(player, existingItem);
        }

        // Remove from inventory
        var extracted = inventory.m_7407_(inventorySlot, 1);

        // Equip to accessory slot
        accessoryData.setSlot(accessorySlot, extracted);

        // Return old item to inventory, or drop it if full
        if (!existingItem.m_41619_() && !player.m_150109_().m_36054_(existingItem)) {
            // The replaced item goes back to the inventory. If there is no room it is dropped, so
            // it is never lost.
            player.m_36176_(existingItem, false);
        }

        // Call equip hook
        if (extracted.m_41720_() instanceof AbstractAccessoryItem newAccessoryItem) {
            // The hook runs after the slot is set, and only on the single extracted item, never on
            // the rest of the inventory stack.
            newAccessoryItem.onEquip(player, extracted);
        }
    }

    /**
     * Handle unequipping an item
     */
    private void handleUnequip(ServerPlayer player, IAccessoryData accessoryData) {
        // An empty slot removes nothing. The hook and the inventory return below are both skipped.
        if (accessorySlot < 0 || accessorySlot >= 8)
            return;

        // Remove from accessory slot
        var removedItem = accessoryData.removeSlot(accessorySlot);

        // Let the item know it's being unequipped
        if (!removedItem.m_41619_() && removedItem
                .m_41720_() instanceof AbstractAccessoryItem accessoryItem) {
            accessoryItem.onUnequip(player, removedItem);
        }

        // The item is returned only after onUnequip has run on it.
        if (!removedItem.m_41619_()) {
            // Try to add to inventory
            if (!player.m_150109_().m_36054_(removedItem)) {
                // If inventory full, drop at feet
                player.m_36176_(removedItem, false);
            }
        }
    }

    /**
     * Check if an accessory slot accepts the given accessory type.
     */
    private static boolean isValidSlotForType(int slot, AbstractAccessoryItem.AccessoryType type) {
        return switch (type) {
            case NECKLACE -> slot == 0;
            case RING -> slot == 1 || slot == 2;
            case CHARM -> slot == 3;
        };
    }
}
