// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CropBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class CropBlock extends net.minecraft.world.level.block.BushBlock implements net.minecraft.world.level.block.BonemealableBlock {
    public static final IntegerProperty f_52244_ = IntegerProperty.m_61631_("age", 0, 7);

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52244_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    public boolean m_52307_(BlockState state) {
        return state.m_61143_(f_52244_) >= 7;
    }
}
