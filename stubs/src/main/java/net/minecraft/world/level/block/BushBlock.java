// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BushBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class BushBlock extends net.minecraft.world.level.block.Block {
    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Accepts any non-air ground, where Minecraft asks for dirt-tagged blocks or farmland.
     */
    protected boolean m_6266_(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return !state.m_60795_();
    }
}
