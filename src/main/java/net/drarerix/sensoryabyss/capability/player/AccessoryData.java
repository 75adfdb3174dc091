/*
 * Holds the eight accessory item stacks in a fixed array indexed by the IAccessoryData slot
 * constants, plus a dirty flag. No slot is ever left null: the constructor, setSlot, removeSlot
 * and deserializeNBT all fill it with ItemStack.f_41583_. Out-of-range indices are ignored on
 * write and read as empty. setSlot, removeSlot and copyFrom set dirty, and nothing here clears it,
 * so callers reset it with setDirty(false); loading does not set it.
 */
package net.drarerix.sensoryabyss.capability.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Accessory Data Implementation
 *
 * 8-slot data store. See IAccessoryData for slot layout.
 *
 * SLOT LAYOUT:
 *   0 = Necklace
 *   1 = Ring 1
 *   2 = Ring 2
 *   3 = Charm
 *   4 = Grimoire
 *   5 = Cursed Slot 1
 *   6 = Cursed Slot 2
 *   7 = Vial
 */
public class AccessoryData implements IAccessoryData {

    private final ItemStack[] slots = new ItemStack[SLOT_COUNT];
    private boolean dirty = false;

    public AccessoryData() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Array elements start null; filling every one here lets getSlot and isEmpty skip null
            // checks.
            slots[i] = ItemStack.f_41583_;
        }
    }

    // ===== Slot access =====

    @Override
    public ItemStack getSlot(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.f_41583_;
        return slots[slot];
    }

    @Override
    public void setSlot(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SLOT_COUNT) return;
        // Turning null into the empty stack keeps the no-null invariant.
        slots[slot] = stack != null ? stack : ItemStack.f_41583_;
        dirty = true;
    }

    @Override
    public ItemStack removeSlot(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.f_41583_;
        ItemStack old = slots[slot];
        slots[slot] = ItemStack.f_41583_;
        dirty = true;
        return old;
    }

    @Override
    public boolean isEmpty(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return true;
        return slots[slot].m_41619_();
    }

    // ===== Clone / sync =====

    @Override
    public void copyFrom(IAccessoryData other) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Every one of the eight slots is overwritten from the same index of other, including
            // its empty ones.
            slots[i] = other.getSlot(i).m_41777_();
        }
        dirty = true;
    }

    // ===== Dirty tracking =====

    @Override public boolean isDirty()              { return dirty; }
    @Override public void setDirty(boolean dirty)   { this.dirty = dirty; }

    // ===== NBT =====

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (int i = 0; i < SLOT_COUNT; i++) {
            CompoundTag slotTag = new CompoundTag();
            // Every slot gets an entry, even when empty, so the list always has eight entries;
            // empty ones carry only the Slot byte.
            slotTag.m_128344_("Slot", (byte) i);
            if (!slots[i].m_41619_()) {
                slots[i].m_41739_(slotTag);
            }
            list.add(slotTag);
        }
        tag.m_128365_("Accessories", list);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Resetting first means a slot missing from the tag loads as empty.
        for (int i = 0; i < SLOT_COUNT; i++) slots[i] = ItemStack.f_41583_;
        if (tag.m_128425_("Accessories", 9)) { // 9 = ListTag type
            ListTag list = tag.m_128437_("Accessories", 10); // 10 = CompoundTag type
            for (int i = 0; i < list.size(); i++) {
                CompoundTag slotTag = list.m_128728_(i);
                // Masking with 0xFF reads the byte as 0 to 255, and the range check below then
                // drops indices of 8 or more.
                int slot = slotTag.m_128445_("Slot") & 0xFF;
                // Entries without an id key, such as the empty-slot entries written above, are
                // skipped and stay empty.
                if (slot >= 0 && slot < SLOT_COUNT && slotTag.m_128441_("id")) {
                    slots[slot] = ItemStack.m_41712_(slotTag);
                }
            }
        }
    }
}
