package net.drarerix.sensoryabyss.dimension.labyrinth;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Per-chunk room-stamping logic. For every 16×16 chunk in the maze grid, the generator picks
 * one of the room types deterministically from the chunk coordinates.
 *
 * <p>The per-room flavour comes from {@link MazeMemoryEcho} and {@link MazeMirrorRoom}.
 * The base geometry stamps a simple floor / ceiling / 4 walls pattern inside the chunk.</p>
 */
public final class MazeRoomGenerator {

    private MazeRoomGenerator() {}

    public enum RoomType {
        STANDARD,
        MEMORY_ECHO,
        MIRROR_ROOM,
        HALL_OF_WHISPERS,
        CRADLE,
        CENTRE
    }

    /**
     * Weighted pool for the deterministic room pick; STANDARD is the most common.
     */
    private static final List<RoomType> WEIGHTED = Arrays.asList(
            RoomType.STANDARD,
            RoomType.STANDARD,
            RoomType.STANDARD,
            RoomType.STANDARD,
            RoomType.STANDARD,
            RoomType.STANDARD,
            RoomType.STANDARD,
            RoomType.HALL_OF_WHISPERS,
            RoomType.HALL_OF_WHISPERS,
            RoomType.MIRROR_ROOM,
            RoomType.MEMORY_ECHO,
            RoomType.CRADLE
    );

    /**
     * The same coordinates always give the same type. Chunk (0,0) is always CENTRE, which is not
     * in WEIGHTED, so no other chunk gets it.
     */
    public static RoomType pickRoomTypeFor(int chunkX, int chunkZ) {
        if (chunkX == 0 && chunkZ == 0) return RoomType.CENTRE;
        // Multiplies and xor-shifts mix both coordinates. Int overflow wraps as Java defines it,
        // so results match on every run.
        int h = (chunkX * -1640531535) ^ (chunkZ * -2048144777);
        h ^= h >>> 16;
        h *= 0x7feb352d;
        h ^= h >>> 15;
        // floorMod keeps the index in 0–11 even when h is negative. With 12 entries, STANDARD has
        // 7/12 odds, HALL_OF_WHISPERS 2/12, and the rest 1/12 each.
        int idx = Math.floorMod(h, WEIGHTED.size());
        return WEIGHTED.get(idx);
    }

    /** Stamp geometry + room decor directly onto the chunk. */
    public static void stamp(RoomType type, LevelChunk chunk, BlockPos roomOrigin) {
        int size = LabyrinthDimensionType.ROOM_SIZE;
        int floorY = LabyrinthDimensionType.FLOOR_Y;
        // With FLOOR_Y 64 the ceiling is at 69 and the air volume spans 65–68. Blocks above 69 are
        // never touched.
        int ceilY  = floorY + 5;

        // Base floor, walls and ceiling all use the same block.
        BlockState wall   = Blocks.f_50734_.m_49966_();
        BlockState floor  = Blocks.f_50734_.m_49966_();
        BlockState ceiling= Blocks.f_50734_.m_49966_();
        BlockState air    = Blocks.f_50016_.m_49966_();

        // Every column is rewritten, so a re-stamp clears earlier decor inside the room.
        for (int dx = 0; dx < size; dx++) {
            for (int dz = 0; dz < size; dz++) {
                BlockPos basePos = new BlockPos(roomOrigin.m_123341_() + dx, floorY, roomOrigin.m_123343_() + dz);
                // Floor
                chunk.m_6978_(basePos, floor, false);
                // Air volume
                for (int dy = 1; dy <= 4; dy++) {
                    chunk.m_6978_(basePos.m_6630_(dy), air, false);
                }
                // Ceiling
                chunk.m_6978_(new BlockPos(basePos.m_123341_(), ceilY, basePos.m_123343_()), ceiling, false);
                // 4 walls
                boolean isEdge = dx == 0 || dx == size - 1 || dz == 0 || dz == size - 1;
                // Edge columns (offset 0 or 15) are filled after the air, leaving a 14×14 open
                // interior closed on all four sides.
                if (isEdge) {
                    for (int dy = 1; dy <= 4; dy++) {
                        chunk.m_6978_(basePos.m_6630_(dy), wall, false);
                    }
                }
            }
        }

        // Per-type decor.
        applyRoomDecor(type, chunk, roomOrigin);
    }

    /**
     * Runs after the base geometry so the air fill does not overwrite the decor.
     */
    private static void applyRoomDecor(RoomType type, LevelChunk chunk, BlockPos roomOrigin) {
        switch (type) {
            case MEMORY_ECHO -> MazeMemoryEcho.stampDecor(chunk, roomOrigin);
            case MIRROR_ROOM -> MazeMirrorRoom.stampDecor(chunk, roomOrigin);
            // Everything else carries no decor beyond the base geometry.
            default -> { }
        }
    }
}
