package net.drarerix.sensoryabyss.block.entity;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Per-candle wax colours of a wall or hanging candle holder (both blocks share this type). Slot i
 * holds the colour of candle i, or null for a plain candle. The block state mirrors slot 0 into
 * {@link #CANDLE_COLOR} as a tint, and the colours are synced to clients for the block colour
 * handler and the light scanner.
 */
public class WallCandleHolderBlockEntity extends BlockEntity {

    /** The most candles either holder carries. */
    public static final int MAX_CANDLES = 4;

    /** Tint mirrored into the holder's block state; WHITE stands for a plain candle. */
    public static final EnumProperty<DyeColor> CANDLE_COLOR = EnumProperty.m_61587_("candle_color", DyeColor.class);

    private final DyeColor[] candleColors = new DyeColor[MAX_CANDLES];

    public WallCandleHolderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WALL_CANDLE_HOLDER_BE.get(), pos, state);
    }

    /** The state tint for a candle colour: a plain (null) candle shows WHITE. */
    public static DyeColor tintColorFor(@Nullable DyeColor color) {
        return color == null ? DyeColor.WHITE : color;
    }

    /** The colour of candle {@code slot}, or null for a plain candle or a slot out of range. */
    @Nullable
    public DyeColor getCandleColor(int slot) {
        if (slot < 0 || slot >= MAX_CANDLES) return null;
        return candleColors[slot];
    }

    public void setCandleColor(int slot, @Nullable DyeColor color) {
        if (slot < 0 || slot >= MAX_CANDLES) return;
        candleColors[slot] = color;
        syncToClient();
    }

    /** Forgets the colour of candle {@code slot} once it is taken out. */
    public void clearSlot(int slot) {
        setCandleColor(slot, null);
    }

    /**
     * Sets the first {@code count} slots to {@code color} for a holder swapped in while a chunk
     * loads. No update is sent: the chunk is not yet visible to anyone.
     */
    public void initCandleColorsForChunkLoad(int count, @Nullable DyeColor color) {
        Arrays.fill(candleColors, null);
        for (int i = 0; i < Math.min(count, MAX_CANDLES); i++) candleColors[i] = color;
        m_6596_();
    }

    // ─── NBT ───────────────────────────────────────────────────────────────

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // -1 marks a plain candle.
        int[] ids = new int[MAX_CANDLES];
        for (int i = 0; i < MAX_CANDLES; i++) ids[i] = candleColors[i] == null ? -1 : candleColors[i].m_41060_();
        tag.m_128385_("CandleColors", ids);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        Arrays.fill(candleColors, null);
        int[] ids = tag.m_128465_("CandleColors");
        for (int i = 0; i < Math.min(ids.length, MAX_CANDLES); i++) {
            candleColors[i] = ids[i] < 0 ? null : DyeColor.m_41053_(ids[i]);
        }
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
        if (tag != null) m_142466_(tag);
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
