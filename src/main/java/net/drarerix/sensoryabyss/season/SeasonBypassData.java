package net.drarerix.sensoryabyss.season;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-world saved set of block positions exempt from seasonal effects.
 */
public class SeasonBypassData extends SavedData {
    private static final String NAME = "sensoryabyss_season_bypass";

    private final Set<BlockPos> blocks = new HashSet<>();

    public static SeasonBypassData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                SeasonBypassData::load, SeasonBypassData::new, NAME);
    }

    public static SeasonBypassData load(CompoundTag tag) {
        SeasonBypassData data = new SeasonBypassData();
        // Each position is stored as one packed long; load unpacks them back into block positions.
        for (long packed : tag.m_128467_("blocks")) {
            data.blocks.add(BlockPos.m_122022_(packed));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        long[] packed = new long[blocks.size()];
        int i = 0;
        for (BlockPos pos : blocks) packed[i++] = pos.m_121878_();
        tag.m_128365_("blocks", new LongArrayTag(packed));
        return tag;
    }

    public boolean contains(BlockPos pos) {
        return blocks.contains(pos);
    }

    /** Returns true if the position was newly added (false if already present). */
    public boolean add(BlockPos pos) {
        // The world data is flagged for saving only when the set actually changed.
        boolean added = blocks.add(pos.m_7949_());
        if (added) m_77762_();
        return added;
    }

    /** Returns true if the position was removed (false if it wasn't in the set). */
    public boolean remove(BlockPos pos) {
        boolean removed = blocks.remove(pos);
        // Lookups use BlockPos equality, so any instance with the same coordinates removes the
        // entry.
        if (removed) m_77762_();
        return removed;
    }

    public int size() {
        return blocks.size();
    }

    /** Clears every exempt position in this world, returning how many were removed. */
    public int clear() {
        int n = blocks.size();
        // An empty set is not marked changed, so clearing it writes nothing.
        if (n > 0) {
            blocks.clear();
            m_77762_();
        }
        return n;
    }
}
