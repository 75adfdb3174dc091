// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ClipContext: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 m_45702_() {
        return from;
    }

    public Vec3 m_45693_() {
        return to;
    }

    public Fluid m_45694_() {
        return fluid;
    }

    /** The shape the ray tests at a block: its collision shape for COLLIDER, its outline for OUTLINE. */
    public net.minecraft.world.phys.shapes.VoxelShape m_45700_(net.minecraft.world.level.block.state.BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos) {
        return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
    }

    public static enum Block {
        COLLIDER, OUTLINE;
    }

    public static enum Fluid {
        NONE, SOURCE_ONLY, ANY;
    }
}
