/*
 * Checks the chunk-level sense records: scent points, which save, decay and clear by owner, and
 * sound events, which are kept in a bounded, newest-first buffer. Points are placed on a single
 * axis so that each distance in a range query is plain to read.
 */
package net.drarerix.sensoryabyss.capability.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class ChunkSenseDataTest {
    private static final UUID ALEX = new UUID(1, 1);
    private static final UUID STEVE = new UUID(2, 2);

    @Test
    void scentTrailsSurviveASaveThenFadeAndClearByOwner() {
        ScentTrailData trail = new ScentTrailData();
        trail.addScentPoint(new BlockPos(-3, 60, 4), 0.8f, ALEX);
        // This strength is small enough that one decay tick removes the point entirely.
        trail.addScentPoint(new BlockPos(0, 60, 4), 0.00005f, STEVE);
        trail.addScentPoint(new BlockPos(0, 60, 8), 0.5f, STEVE);

        ScentTrailData loaded = new ScentTrailData();
        loaded.deserializeNBT(trail.serializeNBT());
        assertEquals(0.8f, loaded.getScentStrengthAt(new BlockPos(-3, 60, 4)));
        // A range of 0 still finds the point at the query position, and the owner UUID survives
        // the reload.
        assertEquals(ALEX, loaded.getScentPointsInRange(new BlockPos(-3, 60, 4), 0).get(0).owner());
        // Around (0,60,4), the point at (-3,60,4) lies exactly 3 away and is counted, while
        // (0,60,8) lies 4 away and is not. That gives 2 points.
        assertEquals(2, loaded.getScentPointsInRange(new BlockPos(0, 60, 4), 3).size(), "range is inclusive");

        // One decay pass removes the tiny point and weakens the 0.8 point without removing it.
        loaded.tickDecay();
        assertEquals(0f, loaded.getScentStrengthAt(new BlockPos(0, 60, 4)), "a spent point is gone");
        assertTrue(loaded.getScentStrengthAt(new BlockPos(-3, 60, 4)) < 0.8f);
        // This removes every point STEVE owns, including the one at (0,60,8), so only ALEX's point
        // remains within the wide range.
        loaded.clearScentFromPlayer(STEVE);
        assertEquals(List.of(new BlockPos(-3, 60, 4)),
                loaded.getScentPointsInRange(BlockPos.f_121853_, 100).stream().map(IScentTrailData.ScentPoint::pos).toList());
    }

    @Test
    void soundEventsKeepTheNewestAndFindTheLoudestInRange() {
        SoundEventData sounds = new SoundEventData();
        // Twenty-five events are added along x with volume equal to x, except the first, whose
        // volume of 99 makes it the loudest if it were kept.
        for (int i = 0; i < 25; i++) sounds.addSoundEvent(new BlockPos(i, 64, 0), i == 0 ? 99 : i, ALEX, "step");
        // Only 24 events remain, so the buffer holds 24 and the first event was dropped.
        assertEquals(24, sounds.getSoundEventsInRange(new BlockPos(0, 64, 0), 100).size());
        // A result of 24 instead of 99 shows that the oldest event, the one at x=0, is the one
        // evicted.
        assertEquals(24, sounds.getLoudestSoundInRange(new BlockPos(0, 64, 0), 100).volume(), "the oldest was evicted");
        // Within 5 of x=0 the events at x=1 through x=5 remain, and since volume equals x, the
        // loudest is 5. This also shows that the range edge is inclusive.
        assertEquals(5, sounds.getLoudestSoundInRange(new BlockPos(0, 64, 0), 5).volume());
    }
}
