package net.drarerix.sensoryabyss.menu;

import net.drarerix.sensoryabyss.block.entity.RitualBrazierBlockEntity;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Ritual Brazier's menu: its four fuel cells in a row above the player's inventory, and two
 * buttons, 0 to ignite (spending one Ritual Spark unless in creative) and 1 to snuff.
 */
public class RitualBrazierMenu extends AbstractContainerMenu {

    /** Button ids sent by the screen. */
    public static final int BUTTON_IGNITE = 0;
    public static final int BUTTON_SNUFF = 1;

    private static final int BRAZIER_SLOTS = RitualBrazierBlockEntity.SLOT_COUNT;

    private final RitualBrazierBlockEntity brazier;

    /** Client side: the server writes the brazier's position into the buffer when it opens the menu. */
    public RitualBrazierMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, lookup(inv.f_35978_.m_9236_(), buf.m_130135_()));
    }

    public RitualBrazierMenu(int id, Inventory inv, RitualBrazierBlockEntity brazier) {
        super(ModMenuTypes.RITUAL_BRAZIER.get(), id);
        this.brazier = brazier;

        // The four cells sit at x 52..124, y 27 on the screen (slot contents are inset by one).
        if (brazier != null) {
            for (int i = 0; i < BRAZIER_SLOTS; i++) {
                final int cell = i;
                m_38897_(new Slot(brazier, i, 53 + i * 18, 28) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return RitualBrazierMenu.this.brazier.m_7013_(cell, stack);
                    }

                    @Override
                    public int m_6641_() {
                        return RitualBrazierMenu.this.brazier.m_6893_();
                    }
                });
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    private static RitualBrazierBlockEntity lookup(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        return be instanceof RitualBrazierBlockEntity brazier ? brazier : null;
    }

    /** The brazier this menu shows, or null when it could not be found on the client. */
    public RitualBrazierBlockEntity brazier() {
        return brazier;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (brazier == null || brazier.m_58904_() == null) return false;
        Level level = brazier.m_58904_();
        BlockPos pos = brazier.m_58899_();
        BlockState state = brazier.m_58900_();
        if (id == BUTTON_IGNITE) {
            boolean creative = player.m_150110_().f_35937_;
            int spark = sparkSlot(player.m_150109_());
            if (!creative && spark < 0) return false;
            if (!brazier.ignite(level, pos, state)) return false;
            if (!creative) player.m_150109_().m_8020_(spark).m_41774_(1);
            return true;
        }
        if (id == BUTTON_SNUFF) {
            brazier.snuff(level, pos, state);
            return true;
        }
        return false;
    }

    private static int sparkSlot(Inventory inv) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.RITUAL_SPARK.get())) return i;
        }
        return -1;
    }

    /** Shift-click: brazier cells go to the inventory, inventory stacks into the cells. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int brazierSlots = brazier == null ? 0 : BRAZIER_SLOTS;
        if (index < brazierSlots) {
            if (!m_38903_(stack, brazierSlots, brazierSlots + 36, true)) return ItemStack.f_41583_;
        } else if (brazierSlots == 0 || !m_38903_(stack, 0, brazierSlots, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return brazier != null && brazier.m_6542_(player);
    }
}
