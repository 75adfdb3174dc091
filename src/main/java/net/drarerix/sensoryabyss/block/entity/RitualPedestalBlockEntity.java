package net.drarerix.sensoryabyss.block.entity;

import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the one item shown on a ritual pedestal. Rituals read the displayed items of the
 * pedestals around an altar and consume them when they complete.
 */
public class RitualPedestalBlockEntity extends BlockEntity {

    private ItemStack displayItem = ItemStack.f_41583_;

    public RitualPedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RITUAL_PEDESTAL_BE.get(), pos, state);
    }

    // ─── Pedestal Item Methods ─────────────────────────────────────────────

    public ItemStack getDisplayItem() {
        return displayItem;
    }

    public boolean hasItem() {
        return !displayItem.m_41619_();
    }

    /** Sets the displayed item, returning the previous item (empty if none). */
    public ItemStack placeItem(ItemStack stack) {
        ItemStack prev = displayItem;
        // A pedestal shows one item.
        displayItem = stack.m_255036_(1);
        syncToClient();
        return prev;
    }

    /** Removes the displayed item and returns it. Returns empty if no item was present. */
    public ItemStack takeItem() {
        ItemStack taken = displayItem;
        displayItem = ItemStack.f_41583_;
        syncToClient();
        return taken;
    }

    /** Consumes the displayed item without returning it. */
    public void consumeItem() {
        displayItem = ItemStack.f_41583_;
        syncToClient();
    }

    // ─── NBT ───────────────────────────────────────────────────────────────

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!displayItem.m_41619_()) {
            tag.m_128365_("DisplayItem", displayItem.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        displayItem = tag.m_128441_("DisplayItem")
                ? ItemStack.m_41712_(tag.m_128469_("DisplayItem"))
                : ItemStack.f_41583_;
    }

    // ─── Client Sync ───────────────────────────────────────────────────────

    private void syncToClient() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        } else {
            displayItem = ItemStack.f_41583_;
        }
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
