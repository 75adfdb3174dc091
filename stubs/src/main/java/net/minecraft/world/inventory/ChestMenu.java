// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.ChestMenu: the chest's and the barrel's menu,
// the container's rows of slots and then the player's inventory (its main rows, then the hotbar).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    /** The game's generic_9x3 menu type; the client's copy holds an empty container of its size. */
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>((id, inventory, data) -> m_39237_(id, inventory));

    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, 31 + rows * 18 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 89 + rows * 18));
    }

    /** threeRows: the client's side, over an empty container. */
    public static ChestMenu m_39237_(int containerId, Inventory inventory) {
        return new ChestMenu(GENERIC_9x3, containerId, inventory, new net.minecraft.world.SimpleContainer(new ItemStack[27]), 3);
    }

    /** threeRows over the block entity's container: the server's side. */
    public static ChestMenu m_39246_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(GENERIC_9x3, containerId, inventory, container, 3);
    }

    public Container m_39261_() {
        return container;
    }

    /** quickMoveStack (a shift-click): a container slot's stack into the inventory, an inventory slot's into the container. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        int size = rows * 9;
        boolean moved = index < size ? m_38903_(stack, size, f_38839_.size(), true) : m_38903_(stack, 0, size, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }
}
