// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.BlockGetter: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Fixed at -64 here, and the height at 384, where in Minecraft each level gives its own.
     */
    default int m_141937_() {
        return -64;
    }

    default int m_141928_() {
        return 384;
    }

    default int m_151558_() {
        return m_141937_() + m_141928_();
    }

    default int m_151560_() {
        return m_141937_() >> 4;
    }

    default int m_151561_() {
        return ((m_151558_() - 1) >> 4) + 1;
    }

    default int m_151566_(int sectionY) {
        return sectionY - m_151560_();
    }

    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        Vec3 d = to.m_82546_(from);
        double len = d.m_82553_();
        // Samples the ray eight times per block length, and on a hit it reports the sampled point
        // and a face from the ray's direction; Minecraft steps through each block exactly, hits
        // the shape's surface and takes only source fluids for SOURCE_ONLY.
        int steps = Math.max(1, (int) Math.ceil(len * 8));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(d.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(p);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = m_8055_(pos);
            boolean hit = (!state.m_60795_() && !ctx.m_45700_(state, this, pos).m_83281_()) || (ctx.m_45694_() != ClipContext.Fluid.NONE && !state.m_60819_().m_76178_());
            if (hit) {
                return new BlockHitResult(p, net.minecraft.core.Direction.m_122372_((float) -d.f_82479_, (float) -d.f_82480_, (float) -d.f_82481_), pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, net.minecraft.core.Direction.m_122372_((float) -d.f_82479_, (float) -d.f_82480_, (float) -d.f_82481_), BlockPos.m_274446_(to));
    }
}
