package net.drarerix.sensoryabyss.dimension.labyrinth;

import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * <b>MIRROR_ROOM</b> — room decor and puzzle hook.
 */
public final class MazeMirrorRoom {

    private MazeMirrorRoom() {}

    /**
     * Like the memory-echo decor, this must follow the base stamp. The 5×5 patch spans offsets
     * 6–10, so it is centred on offset 8, where the sigil stands.
     */
    public static void stampDecor(LevelChunk chunk, BlockPos roomOrigin) {
        int floorY = LabyrinthDimensionType.FLOOR_Y;
        // 5×5 floor patch at the room centre.
        for (int dx = 6; dx <= 10; dx++)
            for (int dz = 6; dz <= 10; dz++)
                chunk.m_6978_(new BlockPos(roomOrigin.m_123341_() + dx, floorY,
                        roomOrigin.m_123343_() + dz), Blocks.f_50138_.m_49966_(), false);
        // Central sigil, with a vanilla fallback if the mod block is unavailable.
        try {
            chunk.m_6978_(new BlockPos(roomOrigin.m_123341_() + 8, floorY + 1, roomOrigin.m_123343_() + 8),
                    ModBlocks.MIRROR_SIGIL.get().m_49966_(), false);
        } catch (Throwable ignored) {
            // Any failure getting or placing the mod block falls back to this vanilla block at the
            // same spot.
            chunk.m_6978_(new BlockPos(roomOrigin.m_123341_() + 8, floorY + 1, roomOrigin.m_123343_() + 8),
                    Blocks.f_50058_.m_49966_(), false);
        }
    }

    /** Called once a second while a player is in a mirror room. Currently does nothing. */
    public static void maybeTriggerPuzzle(ServerPlayer target, BlockPos roomOrigin) {
    }
}
