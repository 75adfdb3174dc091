// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.StainedGlassBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Returns the dye color it was built with from m_7988_, as the real block does.
 */
public class StainedGlassBlock extends net.minecraft.world.level.block.AbstractGlassBlock implements net.minecraft.world.level.block.BeaconBeamBlock {
    private final net.minecraft.world.item.DyeColor color;

    public StainedGlassBlock(net.minecraft.world.item.DyeColor color, BlockBehaviour.Properties properties) {
        super(properties);
        this.color = color;
    }

    public net.minecraft.world.item.DyeColor m_7988_() {
        return color;
    }
}
