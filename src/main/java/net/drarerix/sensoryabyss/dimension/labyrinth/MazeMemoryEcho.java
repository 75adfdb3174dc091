package net.drarerix.sensoryabyss.dimension.labyrinth;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * <b>MEMORY_ECHO</b> — room decor and scene hook.
 */
public final class MazeMemoryEcho {

    private MazeMemoryEcho() {}

    /**
     * Decor writes absolute positions and must run after the base stamp, whose air fill would
     * otherwise erase it.
     */
    public static void stampDecor(LevelChunk chunk, BlockPos roomOrigin) {
        int floorY = LabyrinthDimensionType.FLOOR_Y;
        // 4×4 floor patch at the room centre.
        for (int dx = 6; dx < 10; dx++)
            for (int dz = 6; dz < 10; dz++)
                chunk.m_6978_(new BlockPos(roomOrigin.m_123341_() + dx, floorY,
                        roomOrigin.m_123343_() + dz), Blocks.f_50138_.m_49966_(), false);
        // Two three-high pillars flanking the patch.
        for (int dy = 1; dy <= 3; dy++) {
            // Pillars sit at x offsets 5 and 10, just outside the patch's 6–9 span, on row 8.
            // Heights +1 to +3 stay under the ceiling at +5.
            chunk.m_6978_(new BlockPos(roomOrigin.m_123341_() + 5, floorY + dy, roomOrigin.m_123343_() + 8),
                    Blocks.f_50662_.m_49966_(), false);
            chunk.m_6978_(new BlockPos(roomOrigin.m_123341_() + 10, floorY + dy, roomOrigin.m_123343_() + 8),
                    Blocks.f_50662_.m_49966_(), false);
        }
    }

    /** Called once a second while a player is in a memory-echo room. Currently does nothing. */
    public static void maybeTriggerScene(ServerPlayer target, BlockPos roomOrigin) {
    }
}
