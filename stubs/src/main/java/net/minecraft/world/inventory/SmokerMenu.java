// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.SmokerMenu: the smoker's input, fuel and result
// slots, then the player's inventory (its main rows, then the hotbar).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class SmokerMenu extends AbstractContainerMenu {
    /** The game's smoker menu type; the client's copy holds an empty container of its size. */
    public static final MenuType<SmokerMenu> SMOKER = new MenuType<>((id, inventory, data) -> new SmokerMenu(id, inventory));

    private final Container container;
    private final Player owner;

    public SmokerMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(new ItemStack[3]));
    }

    public SmokerMenu(int containerId, Inventory inventory, Container container) {
        super(SMOKER, containerId);
        this.container = container;
        this.owner = inventory.f_35978_;
        m_38897_(new Slot(container, 0, 56, 17));
        m_38897_(new Slot(container, 1, 56, 53));
        m_38897_(new Slot(container, 2, 116, 35));
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
    }

    /** quickMoveStack (a shift-click): the smoker's stacks into the inventory; an inventory stack that a smoking
     * recipe takes into the input slot (the stand-in knows no burn times, so none goes to the fuel slot). */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved;
        if (index < 3) moved = m_38903_(stack, 3, f_38839_.size(), true);
        else moved = smokes(stack) && m_38903_(stack, 0, 1, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return before;
    }

    private boolean smokes(ItemStack stack) {
        net.minecraft.world.level.Level level = owner == null ? null : owner.m_9236_();
        return level != null && level.m_7465_().m_44015_(RecipeType.f_44110_, new SimpleContainer(stack), level).isPresent();
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }
}
