// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /**
     * Does nothing here, while the game's broadcastChanges sends changed slots and data to the
     * clients watching the menu.
     */
    public void m_38946_() {
    }

    /** removed: the menu closes for the player. */
    public void m_6877_(Player player) {
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        for (int n = 0; n < endIndex - startIndex && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
            ItemStack here = slot.m_7993_();
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int add = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                if (add > 0) {
                    here.m_41769_(add);
                    stack.m_41774_(add);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        // Unlike the game, this pass checks neither mayPlace nor the slot's stack limit, so all
        // that is left goes into the first empty slot.
        for (int n = 0; n < endIndex - startIndex && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
            if (slot.m_7993_().m_41619_()) {
                slot.m_5852_(stack.m_41620_(stack.m_41613_()));
                slot.m_6654_();
                moved = true;
            }
        }
        return moved;
    }
}
