package net.drarerix.sensoryabyss.capability.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Accessory Data Capability Interface
 *
 * Stores 8 accessory slots on the player.
 *
 * SLOT LAYOUT (index -> purpose):
 *   0 = Necklace
 *   1 = Ring Slot 1
 *   2 = Ring Slot 2
 *   3 = Charm
 *   4 = Grimoire
 *   5 = Cursed Slot 1
 *   6 = Cursed Slot 2
 *   7 = Vial Slot
 */
public interface IAccessoryData extends INBTSerializable<CompoundTag> {

    int SLOT_NECKLACE     = 0;
    int SLOT_RING_1       = 1;
    int SLOT_RING_2       = 2;
    int SLOT_CHARM        = 3;
    int SLOT_GRIMOIRE     = 4;
    int SLOT_CURSED_1     = 5;
    int SLOT_CURSED_2     = 6;
    int SLOT_VIAL         = 7;
    /**
     * One past the highest index. It sizes the slot array and bounds every index check. The index
     * is saved as a byte read unsigned, so counts above 256 could not round-trip.
     */
    int SLOT_COUNT        = 8;

    /** Returns the item in the given slot, or ItemStack.EMPTY if nothing is equipped. */
    ItemStack getSlot(int slot);

    /** Equips an item into the given slot. Pass ItemStack.EMPTY to unequip. */
    void setSlot(int slot, ItemStack stack);

    /** Removes and returns the item in the given slot, replacing it with ItemStack.EMPTY. */
    ItemStack removeSlot(int slot);

    /** Returns true if the slot has no item. */
    boolean isEmpty(int slot);

    /** Copies all slots from another IAccessoryData instance. */
    void copyFrom(IAccessoryData other);

    /** Returns true if data has changed. */
    boolean isDirty();

    /**
     * Every AccessoryData mutator sets the flag; passing false is the only way it is cleared.
     */
    void setDirty(boolean dirty);
}
