/*
 * Checks season order, wrapping by index and key lookup, and that the season clock, bypass
 * positions and spring bloom positions save and load through NBT.
 */
package net.drarerix.sensoryabyss.season;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

class SeasonRulesTest {
    @Test
    void seasonsWrapInOrderAndResolveByKey() {
        // Out-of-range indices wrap around: -1 gives WINTER and 5 gives SUMMER.
        assertEquals(Season.WINTER, Season.byIndex(-1));
        assertEquals(Season.SUMMER, Season.byIndex(5));
        assertEquals(Season.SPRING, Season.WINTER.next());
        // The lookup accepts "AUTUMN" even though key() returns the lowercase "autumn", and a name
        // that matches no season gives null.
        assertEquals(Season.AUTUMN, Season.byKey("AUTUMN"));
        assertEquals("autumn", Season.AUTUMN.key());
        assertNull(Season.byKey("fall"));
    }

    @Test
    void seasonalWorldDataLoadsBack() {
        // Loading from an empty tag gives a usable clock with default values.
        SeasonSavedData clock = SeasonSavedData.load(new CompoundTag());
        // A negative anchor day is kept as it is through the save.
        clock.setAnchorDay(-7L);
        clock.addOfflineDayTicks(1234L);
        SeasonSavedData clockBack = SeasonSavedData.load(clock.m_7176_(new CompoundTag()));
        assertEquals(-7L, clockBack.anchorDay());
        assertEquals(1234L, clockBack.offlineDayTicks());

        SeasonBypassData bypass = new SeasonBypassData();
        assertTrue(bypass.add(new BlockPos(-5, 70, 12)));
        // Adding the same position a second time returns false.
        assertFalse(bypass.add(new BlockPos(-5, 70, 12)));
        assertTrue(SeasonBypassData.load(bypass.m_7176_(new CompoundTag())).contains(new BlockPos(-5, 70, 12)));

        SpringBloomData bloom = new SpringBloomData();
        bloom.add(new BlockPos(-1, 64, 3));
        // Both positions sit in chunk x = -1, since -1 and -16 each floor to chunk -1 when divided
        // by 16, and z values 3 and 15 floor to chunk 0.
        bloom.add(new BlockPos(-16, 64, 15));
        long chunk = ChunkPos.m_45589_(-1, 0);
        assertEquals(2, bloom.countInChunk(chunk), "negative coordinates floor into their chunk");
        SpringBloomData bloomBack = SpringBloomData.load(bloom.m_7176_(new CompoundTag()));
        assertEquals(2, bloomBack.countInChunk(chunk));
        bloomBack.remove(new BlockPos(-1, 64, 3));
        // The second removal of the same position changes nothing, so the count drops only from 2
        // to 1.
        bloomBack.remove(new BlockPos(-1, 64, 3));
        assertEquals(1, bloomBack.countInChunk(chunk));
    }
}
