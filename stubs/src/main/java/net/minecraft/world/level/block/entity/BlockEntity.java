// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Holds the type, position, block state and level of one block entity.
 */
public class BlockEntity extends net.minecraftforge.common.capabilities.CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /**
     * Re-reads the block state from the level and does nothing more, whereas the real call marks
     * the chunk for saving and updates neighbouring comparators; with no level it does nothing.
     */
    public void m_6596_() {
        if (f_58857_ != null) blockState = f_58857_.m_8055_(f_58858_);
    }

    public boolean m_58901_() {
        return removed;
    }

    public void m_7651_() {
        this.removed = true;
    }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge: runs when the block entity is added to a loaded level. */
    public void onLoad() {
    }

    /** Forge: runs when the chunk holding it unloads. */
    public void onChunkUnloaded() {
    }

    /** Forge: the client's update packet arrived; its tag is loaded. */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        if (packet.m_131708_() != null) m_142466_(packet.m_131708_());
    }

    /** Forge: the box the renderer culls against. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }
}
