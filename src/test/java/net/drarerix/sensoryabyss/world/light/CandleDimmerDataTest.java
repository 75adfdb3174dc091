/*
 * Tests CandleDimmerData. setDim with 0 must remove a position's entry, and save and load must
 * keep the nonzero stages. A hand-made list entry carrying only x and a dim of -1 must be skipped
 * on load.
 */
package net.drarerix.sensoryabyss.world.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

class CandleDimmerDataTest {
    /**
     * Counts entries by visiting them with forEach. The one-element array lets the lambda bump a
     * counter that it could not reassign as a local.
     */
    private static int entries(CandleDimmerData dimmer) {
        int[] n = {0};
        dimmer.forEach((pos, dim) -> n[0]++);
        return n[0];
    }

    @Test
    void dimStagesSurviveASaveAndZeroMeansUndimmed() {
        CandleDimmerData dimmer = new CandleDimmerData();
        dimmer.setDim(new BlockPos(-4, 70, 9), 3);
        dimmer.setDim(new BlockPos(1, 2, 3), 2);
        dimmer.setDim(new BlockPos(1, 2, 3), 0);
        assertEquals(1, entries(dimmer), "setting 0 drops the entry");
        CompoundTag saved = dimmer.m_7176_(new CompoundTag());
        CompoundTag stale = new CompoundTag();
        stale.m_128405_("x", 5);
        stale.m_128405_("dim", -1);
        ((ListTag) saved.m_128423_("entries")).add(stale);

        CandleDimmerData loaded = CandleDimmerData.load(saved);
        assertEquals(3, loaded.getDim(new BlockPos(-4, 70, 9)));
        assertEquals(0, loaded.getDim(new BlockPos(1, 2, 3)));
        assertEquals(1, entries(loaded), "a stale stage is not loaded");
    }
}
