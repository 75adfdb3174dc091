// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.Slot: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    public int f_40219_;
    private final int slot;

    public Slot(Container container, int slot) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public ItemStack m_7993_() {
        return f_40218_ instanceof Inventory inv ? inv.m_8020_(slot) : ItemStack.f_41583_;
    }

    public void m_5852_(ItemStack stack) {
        if (f_40218_ instanceof Inventory inv) inv.m_6836_(slot, stack);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public boolean m_6659_() {
        return true;
    }
}
