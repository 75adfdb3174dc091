/*
 * Checks that per-category difficulty modes save and load, with bad entries dropped, and that
 * class-progression thresholds scale by the mode set for a level. Saved data is reached through
 * DifficultySavedData.get on a level that is registered with a server, and the scaling reads the
 * mode from that same data.
 */
package net.drarerix.sensoryabyss.difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class DifficultyRulesTest {
    @Test
    void savedModesLoadBackAndUnknownEntriesAreDropped() {
        DifficultySavedData data = new DifficultySavedData();
        data.setMode(DifficultyCategory.MOB_DIFFICULTY, DifficultyMode.HARD);
        // The modes are saved first, and the saved "modes" compound is then edited by hand to add
        // bad entries before loading.
        CompoundTag tag = data.m_7176_(new CompoundTag());
        // An unknown mode name for a real category loads as MEDIUM and does not count as set.
        tag.m_128469_("modes").m_128359_(DifficultyCategory.CLASS_PROGRESSION.key(), "BOGUS");
        // A key that names no category is skipped without affecting the others.
        tag.m_128469_("modes").m_128359_("no_such_category", "EASY");

        DifficultySavedData loaded = DifficultySavedData.load(tag);
        assertEquals(DifficultyMode.HARD, loaded.getMode(DifficultyCategory.MOB_DIFFICULTY));
        assertTrue(loaded.hasBeenSet(DifficultyCategory.MOB_DIFFICULTY));
        assertEquals(DifficultyMode.MEDIUM, loaded.getMode(DifficultyCategory.CLASS_PROGRESSION));
        assertFalse(loaded.hasBeenSet(DifficultyCategory.CLASS_PROGRESSION));
    }

    @Test
    void thresholdsDivideByTheWorldsProgressionMultiplier() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.f_46428_, 0L);
        // The level is added to the server so that DifficultySavedData.get can find the server's
        // saved data for it.
        server.addLevel(level);
        // Under EASY the test expects thresholds to be halved.
        DifficultySavedData.get(level).setMode(DifficultyCategory.CLASS_PROGRESSION, DifficultyMode.EASY);
        // 100 halved gives 50.
        assertEquals(50L, DifficultyScaling.scaleClassThreshold(level, 100L));
        // 1 halved would be 0.5. It is kept at 1 so that a positive threshold stays reachable and
        // never drops to zero.
        assertEquals(1L, DifficultyScaling.scaleClassThreshold(level, 1L), "a positive base never reaches 0");
        // Negative values are returned unchanged instead of being scaled.
        assertEquals(-5L, DifficultyScaling.scaleClassThreshold(level, -5L), "sentinels pass unscaled");
        // The float overload halves without rounding, so 0.5 becomes 0.25.
        assertEquals(0.25f, DifficultyScaling.scaleClassThreshold(level, 0.5f), 1e-6f);

        // Under EXPERT, thresholds are expected to double.
        DifficultySavedData.get(level).setMode(DifficultyCategory.CLASS_PROGRESSION, DifficultyMode.EXPERT);
        assertEquals(200, DifficultyScaling.scaleClassThreshold(level, 100));
        // Doubling Integer.MAX_VALUE would overflow an int, and the test expects the result to
        // stay at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, DifficultyScaling.scaleClassThreshold(level, Integer.MAX_VALUE));
    }
}
