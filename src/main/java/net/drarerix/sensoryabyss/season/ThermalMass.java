package net.drarerix.sensoryabyss.season;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Seasonal heat bookkeeping around a block: whether an active heat source (fire, lava, magma, a
 * lit campfire) is close by, and how well the block is walled in by solid mass.
 */
public final class ThermalMass {
    private ThermalMass() {}

    /** Heat sources are searched in a cube of this half-size around the position. */
    private static final int HEAT_RADIUS = 4;

    /** True if fire, lava, magma or a lit campfire lies within 4 blocks of {@code pos}. */
    public static boolean activeHeatNearby(Level level, BlockPos pos) {
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-HEAT_RADIUS, -HEAT_RADIUS, -HEAT_RADIUS),
                pos.m_7918_(HEAT_RADIUS, HEAT_RADIUS, HEAT_RADIUS))) {
            if (isHeatSource(level.m_8055_(p))) return true;
        }
        return false;
    }

    /**
     * Net enclosure of a block, -6..6: +1 for each of its six faces that touches a solid block
     * (its face toward {@code pos} sturdy), -1 for each face that touches a heat source. 6 means a
     * fully walled, unheated block.
     */
    public static int enclosureNet(Level level, BlockPos pos) {
        int net = 0;
        for (Direction dir : Direction.values()) {
            BlockPos n = pos.m_121945_(dir);
            BlockState s = level.m_8055_(n);
            if (isHeatSource(s)) net--;
            else if (s.m_60783_(level, n, dir.m_122424_())) net++;
        }
        return net;
    }

    /**
     * Multiplier on the night-freeze chance at {@code pos}: 0 next to active heat, otherwise 1.0
     * in the open, falling with the enclosure down to 0.25 for a fully walled block.
     */
    public static float freezeFactor(Level level, BlockPos pos) {
        if (activeHeatNearby(level, pos)) return 0.0f;
        int net = Math.max(0, enclosureNet(level, pos));
        return 1.0f - 0.75f * (net / 6.0f);
    }

    private static boolean isHeatSource(BlockState s) {
        if (s.m_60734_() instanceof BaseFireBlock) return true;
        if (s.m_60713_(Blocks.f_49991_) || s.m_60713_(Blocks.f_50450_)) return true;
        return s.m_60734_() instanceof CampfireBlock
                && s.m_61138_(CampfireBlock.f_51227_)
                && s.m_61143_(CampfireBlock.f_51227_);
    }
}
