// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LiquidBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class LiquidBlock extends net.minecraft.world.level.block.Block {
    private final net.minecraft.world.level.material.FlowingFluid fluid;

    public LiquidBlock(net.minecraft.world.level.material.FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    /**
     * Always gives the source fluid and ignores the state, while Minecraft picks it by the level
     * property.
     */
    @Override
    public net.minecraft.world.level.material.FluidState m_5888_(BlockState state) {
        return fluid.m_76068_(false);
    }
}
