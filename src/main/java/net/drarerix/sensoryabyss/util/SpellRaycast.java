package net.drarerix.sensoryabyss.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The shared wall test for spells that march a point along the caster's look: a sample stops the
 * spell only inside a block's collision shape, so grass, flowers, open doors' gaps and the air
 * above a slab let it through.
 */
public final class SpellRaycast {

    private SpellRaycast() {}

    /** True when {@code point} lies inside the collision shape of the block there. */
    public static boolean blocksProjectile(Level level, Vec3 point) {
        BlockPos pos = BlockPos.m_274446_(point);
        BlockState state = level.m_8055_(pos);
        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) return false;
        // Box coordinates are local to the block, so the point is taken into the same frame.
        Vec3 local = point.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        for (AABB box : shape.m_83299_()) {
            if (box.m_82390_(local)) return true;
        }
        return false;
    }

    /** True when the block at {@code pos} has any collision shape - the whole-block form of the test. */
    public static boolean blocksProjectile(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60812_(level, pos).m_83281_();
    }
}
