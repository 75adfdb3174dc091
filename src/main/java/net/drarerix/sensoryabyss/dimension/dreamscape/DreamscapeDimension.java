package net.drarerix.sensoryabyss.dimension.dreamscape;

import net.drarerix.sensoryabyss.init.ModDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Keys and lane math for the shared Dreamscape dimension. Each dreamer gets a lane: a strip of
 * chunks along X, identified by its lane index.
 */
public final class DreamscapeDimension {

    private DreamscapeDimension() {}

    public static final ResourceKey<Level> LEVEL_KEY = ModDimensions.DREAMSCAPE;
    public static final ResourceKey<DimensionType> TYPE_KEY = ModDimensions.DREAMSCAPE_TYPE;

    /** Y of the lane origin (the floor). */
    public static final int FLOOR_Y = 64;

    /** Chunks per lane along X. */
    public static final int LANE_CHUNK_WIDTH = 32;

    /** Lane width in blocks = chunk width (16) times chunks per lane. */
    public static final int LANE_WIDTH_BLOCKS = 16 * LANE_CHUNK_WIDTH;

    /** Convert a chunk X to its lane index. Valid for negative chunk coords (floor division). */
    public static int laneIndexForChunkX(int chunkX) {
        // Floor division: chunk X -1 gives lane -1, 31 gives lane 0, and 32 gives lane 1.
        return Math.floorDiv(chunkX, LANE_CHUNK_WIDTH);
    }

    /** World X center of lane {@code laneIndex}. */
    public static int laneCenterX(int laneIndex) {
        // Lanes are 512 blocks wide, so lane 1 spans X 512 to 1023 with centre 768.
        return laneIndex * LANE_WIDTH_BLOCKS + LANE_WIDTH_BLOCKS / 2;
    }

    /** World position of lane {@code laneIndex}'s origin: lane center X, floor Y, Z 0. */
    public static BlockPos laneOrigin(int laneIndex) {
        return new BlockPos(laneCenterX(laneIndex), FLOOR_Y, 0);
    }

    /** True if this level IS the dreamscape dimension. */
    public static boolean is(Level level) {
        return level != null && LEVEL_KEY.equals(level.m_46472_());
    }
}
