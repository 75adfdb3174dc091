// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CandleBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class CandleBlock extends AbstractCandleBlock implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
    public static final IntegerProperty f_152790_ = IntegerProperty.m_61631_("candles", 1, 4);
    public static final BooleanProperty f_152791_ = BlockStateProperties.f_61443_;

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_152790_, f_152791_, BlockStateProperties.f_61362_);
    }

    /**
     * Checks no candle tag and only that one property exists, where Minecraft requires a
     * candle-tagged block having both properties.
     */
    public static boolean m_152845_(BlockState state) {
        return state.m_61138_(f_152791_) && !state.m_61143_(f_152791_) && !state.m_61143_(BlockStateProperties.f_61362_);
    }
}
