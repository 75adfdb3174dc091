/*
 * Keeps, per level, a count of Hollowantler crossings for each 256 by 256 block XZ area plus an
 * optional spawn-bonus expiry tick per area, stored through the level's saved-data storage. get
 * returns the stored instance, building it with load or with the empty constructor. Both mutators
 * flag the data as changed so the maps get written out. The entity increments the count, then sets
 * a bonus once the count reaches three. Saving writes each map as a list of key rows, and load
 * rebuilds the maps from those lists.
 */
package net.drarerix.sensoryabyss.entity.horror;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Cube-keyed omen for Hollowantler crossings. Keyed at 256-block XZ cubes.
 *
 * Stored as flat HashMaps per dimension via {@link SavedData}.
 */
public class HollowantlerOmenData extends SavedData {

    private static final String DATA_NAME = "sensoryabyss_hollowantler_omen";
    private static final int CUBE_SIZE_LOG2 = 8; // 256-block cubes

    /**
     * Per-cube crossing count.
     *
     * Key: packed {@code (blockX >> 8) & 0xFFFFFFFFL | ((blockZ >> 8) & 0xFFFFFFFFL) << 32}.
     */
    private final Map<Long, Integer> countByCube = new HashMap<>();

    /**
     * Optional spawn-bonus expiry per cube (game-tick timestamp).
     */
    private final Map<Long, Long> bonusUntilTick = new HashMap<>();

    public static HollowantlerOmenData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                HollowantlerOmenData::load, HollowantlerOmenData::new, DATA_NAME);
    }

    /** Encode a block position into the cube key. */
    public static long keyOf(BlockPos pos) {
        // The arithmetic shift rounds toward negative infinity, so x = -1 gives area -1, which is
        // masked to 0xFFFFFFFF, while x = 300 gives area 1. Each half stays within 32 bits, so the
        // X and Z parts never overlap.
        long cx = (pos.m_123341_() >> CUBE_SIZE_LOG2) & 0xFFFFFFFFL;
        long cz = (pos.m_123343_() >> CUBE_SIZE_LOG2) & 0xFFFFFFFFL;
        return cx | (cz << 32);
    }

    public void incrementForCube(BlockPos pos) {
        long key = keyOf(pos);
        // An area that has not been seen counts as zero, so its first crossing stores 1.
        int next = this.countByCube.getOrDefault(key, 0) + 1;
        this.countByCube.put(key, next);
        // Flags the data as changed so the new count is saved.
        this.m_77762_();
    }

    public int countFor(BlockPos pos) {
        return this.countByCube.getOrDefault(keyOf(pos), 0);
    }

    public void enableSpawnBonusFor(BlockPos pos, long untilTick) {
        this.bonusUntilTick.put(keyOf(pos), untilTick);
        this.m_77762_();
    }

    public boolean isSpawnBonusActive(BlockPos pos, long now) {
        Long until = this.bonusUntilTick.get(keyOf(pos));
        // The expiry tick itself already falls outside the bonus: when now equals until, this
        // returns false.
        return until != null && now < until;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag counts = new ListTag();
        for (Map.Entry<Long, Integer> e : this.countByCube.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128356_("key", e.getKey());
            row.m_128405_("count", e.getValue());
            counts.add(row);
        }
        tag.m_128365_("counts", counts);

        ListTag bonuses = new ListTag();
        for (Map.Entry<Long, Long> e : this.bonusUntilTick.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128356_("key", e.getKey());
            row.m_128356_("until", e.getValue());
            bonuses.add(row);
        }
        tag.m_128365_("bonuses", bonuses);
        return tag;
    }

    public static HollowantlerOmenData load(CompoundTag tag) {
        HollowantlerOmenData data = new HollowantlerOmenData();
        // Type 9 is a list and type 10 a compound. A tag without these lists loads as empty maps.
        if (tag.m_128425_("counts", 9)) {
            ListTag list = tag.m_128437_("counts", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag row = list.m_128728_(i);
                data.countByCube.put(row.m_128454_("key"), row.m_128451_("count"));
            }
        }
        if (tag.m_128425_("bonuses", 9)) {
            ListTag list = tag.m_128437_("bonuses", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag row = list.m_128728_(i);
                data.bonusUntilTick.put(row.m_128454_("key"), row.m_128454_("until"));
            }
        }
        return data;
    }
}
