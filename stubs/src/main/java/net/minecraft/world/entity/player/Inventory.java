// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = slots(36);
    public final NonNullList<ItemStack> f_35975_ = slots(4);
    public final NonNullList<ItemStack> f_35976_ = slots(1);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static NonNullList<ItemStack> slots(int size) {
        ItemStack[] items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
        return new NonNullList<>() {
            @Override
            public ItemStack get(int index) {
                return items[index];
            }

            @Override
            public ItemStack set(int index, ItemStack stack) {
                ItemStack old = items[index];
                items[index] = stack;
                return old;
            }

            @Override
            public int size() {
                return items.length;
            }
        };
    }

    /** Each held item's inventoryTick, with its index in its compartment and whether it is the selected one. */
    public void m_36068_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).m_41619_()) list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
    }

    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Main slots are filled in index order only, while Minecraft tries the selected slot and
        // the offhand first. Minecraft's result is also true once any count has moved, where this
        // one is true only when the whole stack fits.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            if (ItemStack.m_150942_(here, stack) && here.m_41613_() < here.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
            }
        }
        return stack.m_41619_();
    }

    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }

    /**
     * The craft slots argument is ignored, while Minecraft also counts or clears matches in it and
     * in the carried item.
     */
    public int m_36022_(Predicate<ItemStack> filter, int max, Container craftSlots) {
        int removed = 0;
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (stack.m_41619_() || !filter.test(stack)) continue;
                int n = max < 0 ? stack.m_41613_() : Math.min(max - removed, stack.m_41613_());
                removed += n;
                if (max != 0) stack.m_41774_(n);
                if (max > 0 && removed >= max) return removed;
            }
        }
        return removed;
    }

    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack stack : list) if (!stack.m_41619_()) return false;
        return true;
    }

    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }

    public int m_18947_(net.minecraft.world.item.Item item) {
        int count = 0;
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack stack : list) if (stack.m_150930_(item)) count += stack.m_41613_();
        return count;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /**
     * Empty, while Minecraft counts each change here.
     */
    public void m_6596_() {
    }

    /**
     * Always true, while Minecraft refuses a removed player or one more than eight blocks away.
     */
    public boolean m_6542_(Player player) {
        return true;
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.m_41619_() && ItemStack.m_41728_(s, stack)) return true;
        return false;
    }
}
