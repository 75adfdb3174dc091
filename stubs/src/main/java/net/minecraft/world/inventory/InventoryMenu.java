// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.InventoryMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    private final CraftingContainer craftSlots = new Crafting();
    public final boolean f_39840_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39840_ = active;
        this.owner = owner;
        // Slots here follow the inventory's own order from 0, while the game's menu puts the
        // crafting result, grid and armor slots first.
        for (int i = 0; i < inventory.m_6643_(); i++) m_38897_(new Slot(inventory, i, 0, 0));
    }

    public CraftingContainer m_39730_() {
        return craftSlots;
    }

    @Override
    public net.minecraft.world.item.ItemStack m_7648_(Player player, int index) {
        // Shift-clicking moves nothing in this stub.
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    private static class Crafting extends net.minecraft.world.SimpleContainer implements CraftingContainer {
        Crafting() {
            super(net.minecraft.world.item.ItemStack.f_41583_, net.minecraft.world.item.ItemStack.f_41583_,
                    net.minecraft.world.item.ItemStack.f_41583_, net.minecraft.world.item.ItemStack.f_41583_);
        }

        @Override
        public int m_39347_() {
            return 2;
        }

        @Override
        public int m_39346_() {
            return 2;
        }
    }
}
