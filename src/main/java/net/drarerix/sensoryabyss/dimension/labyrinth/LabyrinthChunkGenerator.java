package net.drarerix.sensoryabyss.dimension.labyrinth;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Stamps Labyrinth room geometry onto chunks.
 *
 * <p>Called from {@link LabyrinthShuffleHandler} when a chunk loads and again when
 * unoccupied chunks are shuffled.</p>
 */
public final class LabyrinthChunkGenerator {

    private LabyrinthChunkGenerator() {}

    /**
     * Picks the room type for this chunk and stamps it. Does nothing outside the Labyrinth.
     */
    public static void stampChunk(WorldGenLevel level, LevelChunk chunk) {
        if (!LabyrinthDimensionType.is(level.m_6018_())) return;

        ChunkPos cp = chunk.m_7697_();
        // Room origin is the chunk's corner at floor height, e.g. chunk (3, -2) gives (48, 64,
        // -32). Rooms line up with chunks only while ROOM_SIZE stays 16.
        BlockPos roomOrigin = new BlockPos(cp.f_45578_ * LabyrinthDimensionType.ROOM_SIZE,
                LabyrinthDimensionType.FLOOR_Y,
                cp.f_45579_ * LabyrinthDimensionType.ROOM_SIZE);

        // The type depends only on the chunk coordinates, so re-stamping a chunk always yields the
        // same room type.
        MazeRoomGenerator.RoomType type = MazeRoomGenerator.pickRoomTypeFor(cp.f_45578_, cp.f_45579_);
        MazeRoomGenerator.stamp(type, chunk, roomOrigin);

        SensoryAbyss.LOGGER.debug("[Labyrinth] stamped {} at chunk ({},{})",
                type, cp.f_45578_, cp.f_45579_);
    }
}
