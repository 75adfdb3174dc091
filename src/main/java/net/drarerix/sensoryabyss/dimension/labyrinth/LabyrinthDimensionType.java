package net.drarerix.sensoryabyss.dimension.labyrinth;

import net.drarerix.sensoryabyss.init.ModDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Constants for the Labyrinth dimension.
 */
public final class LabyrinthDimensionType {

    private LabyrinthDimensionType() {}

    public static final ResourceKey<Level> LEVEL_KEY = ModDimensions.LABYRINTH;
    public static final ResourceKey<DimensionType> TYPE_KEY = ModDimensions.LABYRINTH_TYPE;

    /** Maze floor y coordinate. */
    public static final int FLOOR_Y = 64;

    /** Centre of the Labyrinth. */
    public static final BlockPos CENTRE_POS = new BlockPos(0, FLOOR_Y, 0);

    /** Fixed entry platform 15 rooms from centre. */
    public static final BlockPos ENTRY_POS  = new BlockPos(15 * 16, FLOOR_Y, 0);

    /** Rooms are one chunk, 16×16. */
    public static final int ROOM_SIZE = 16;

    /** Grid radius in rooms from centre — at ROOM_SIZE 16 this is ±240 blocks. */
    public static final int GRID_RADIUS_ROOMS = 15;

    /** Path-length sanity cap. */
    public static final int SANITY_CAP = 30;

    /**
     * Stamping and chunk-load handling both guard on this, so they never touch other dimensions. A
     * null level gives false instead of throwing.
     */
    public static boolean is(Level level) {
        return level != null && LEVEL_KEY.equals(level.m_46472_());
    }
}
