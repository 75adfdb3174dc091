// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.DaylightDetectorBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class DaylightDetectorBlock extends net.minecraft.world.level.block.BaseEntityBlock {
    public static final IntegerProperty f_52377_ = IntegerProperty.m_61631_("power", 0, 15);
    public static final BooleanProperty f_52378_ = BooleanProperty.m_61465_("inverted");

    public DaylightDetectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52377_, 0).m_61124_(f_52378_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52377_, f_52378_);
    }

    /**
     * Gives no block entity here, unlike Minecraft, which creates a daylight detector block
     * entity.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }
}
