/*
 * Tests PlayerPlacedBlocks. A mark must hold only for the level and the exact position it was made
 * at, and it must reach PlayerPlacedSavedData so that a save followed by load still contains it.
 * unmark must then remove it.
 */
package net.drarerix.sensoryabyss.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class PlayerPlacedBlocksTest {
    @Test
    void placedMarksArePerLevelSurviveASaveAndClearOnBreak() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_, 0L);
        ServerLevel nether = new ServerLevel(server, Level.f_46429_, 0L);
        BlockPos pos = new BlockPos(-12, 5, 300);
        PlayerPlacedBlocks.mark(overworld, pos);
        assertTrue(PlayerPlacedBlocks.isPlayerPlaced(overworld, pos));
        // The same position in the nether, and the neighbour from m_7494_ in the same level, must
        // both read as unmarked.
        assertFalse(PlayerPlacedBlocks.isPlayerPlaced(nether, pos));
        assertFalse(PlayerPlacedBlocks.isPlayerPlaced(overworld, pos.m_7494_()));

        // Writes the overworld's saved data into a fresh CompoundTag and loads it back. The placed
        // set is expected to hold the position keyed by pos.m_121878_().
        CompoundTag saved = PlayerPlacedSavedData.get(overworld).m_7176_(new CompoundTag());
        assertTrue(PlayerPlacedSavedData.load(saved).placed.contains(pos.m_121878_()));

        PlayerPlacedBlocks.unmark(overworld, pos);
        assertFalse(PlayerPlacedBlocks.isPlayerPlaced(overworld, pos));
    }
}
