// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CampfireBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class CampfireBlock extends net.minecraft.world.level.block.BaseEntityBlock implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;
    public static final BooleanProperty f_51229_ = BlockStateProperties.f_61362_;

    public CampfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_51227_, true).m_61124_(BlockStateProperties.f_61450_, false).m_61124_(f_51229_, false).m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51227_, BlockStateProperties.f_61450_, f_51229_, HorizontalDirectionalBlock.f_54117_);
    }

    /**
     * Gives no block entity, unlike Minecraft, which creates a campfire block entity that cooks
     * items.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }
}
