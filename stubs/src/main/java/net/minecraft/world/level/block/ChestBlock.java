// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.ChestBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class ChestBlock extends net.minecraft.world.level.block.BaseEntityBlock implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
    public static final DirectionProperty f_51478_ = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.m_61587_("type", ChestType.class);

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_51478_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51478_, f_51479_, BlockStateProperties.f_61362_);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new net.minecraft.world.level.block.entity.ChestBlockEntity(pos, state);
    }

    /** use: on the server, the chest's menu opens. */
    @Override
    public net.minecraft.world.InteractionResult m_6227_(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
                                                         net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
                                                         net.minecraft.world.phys.BlockHitResult hit) {
        if (level.m_5776_()) return net.minecraft.world.InteractionResult.SUCCESS;
        // Opens only this block's own menu, where Minecraft joins the two halves of a double chest
        // and also awards a stat and angers piglins.
        if (level.m_7702_(pos) instanceof net.minecraft.world.MenuProvider menu) player.m_5893_(menu);
        return net.minecraft.world.InteractionResult.CONSUME;
    }
}
