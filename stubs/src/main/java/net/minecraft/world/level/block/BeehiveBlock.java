// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BeehiveBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class BeehiveBlock extends net.minecraft.world.level.block.BaseEntityBlock {
    public static final IntegerProperty f_49564_ = IntegerProperty.m_61631_("honey_level", 0, 5);

    public BeehiveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_49564_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_, f_49564_);
    }

    /**
     * Gives no block entity, unlike Minecraft, which creates a beehive block entity here.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }
}
