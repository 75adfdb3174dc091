/*
 * Defines a pedestal block that faces a horizontal direction and holds a display item in its
 * RitualPedestalBlockEntity. On placement the facing turns toward the placing player. A
 * right-click with the main hand takes the item when the hand is empty, or otherwise places from
 * the held stack and returns any previous item. Unlike the altar there is no ritual check here,
 * and replacing the block with a different one drops the stored item at its position.
 */
package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class RitualPedestalBlock extends BaseEntityBlock {

    /**
     * FACING is the only state property; the constructor defaults it to NORTH, and placement
     * overrides it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public RitualPedestalBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Face toward the placing player
        Direction dir = ctx.m_8125_().m_122424_();
        Player player = ctx.m_43723_();
        if (player != null) {
            BlockPos pos = ctx.m_8083_();
            // Offsets are measured from the block centre, so a player at x = 10.2 placing at x =
            // 10 gives dx = -0.3.
            double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
            double dz = player.m_20189_() - (pos.m_123343_() + 0.5);
            if (Math.abs(dx) > 0.001 || Math.abs(dz) > 0.001) {
                // The larger offset picks the axis: dx = 3, dz = -1 gives EAST, and dx = 0.5, dz =
                // -2 gives NORTH. A tie goes to the z axis.
                if (Math.abs(dx) > Math.abs(dz)) dir = dx > 0 ? Direction.EAST : Direction.WEST;
                else dir = dz > 0 ? Direction.SOUTH : Direction.NORTH;
            }
        }
        return m_49966_().m_61124_(FACING, dir);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RitualPedestalBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only drop the item if the block itself is being removed
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RitualPedestalBlockEntity pedestal && pedestal.hasItem()) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pedestal.takeItem());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS early when the flag is set, so every item move below happens only where
        // it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof RitualPedestalBlockEntity pedestal)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);

        // With an empty hand, a click takes the item if there is one and passes otherwise; unlike
        // the altar, sneaking makes no difference.
        if (held.m_41619_()) {
            if (pedestal.hasItem()) {
                ItemStack taken = pedestal.takeItem();
                // Read the name first: adding to the inventory empties the stack.
                String takenName = taken.m_41611_().getString();
                if (!player.m_150109_().m_36054_(taken)) player.m_36176_(taken, false);
                player.f_36095_.m_38946_();
                player.m_5661_(
                        Component.m_237113_(ChatFormatting.GRAY + "Took " + takenName + " from pedestal."),
                        true);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        // The previously shown item, if any, goes back to the inventory or is dropped by the
        // player.
        ItemStack displaced = pedestal.placeItem(held);
        if (!displaced.m_41619_() && !player.m_150109_().m_36054_(displaced))
            player.m_36176_(displaced, false);

        // One item leaves the held stack per click unless this player check is true.
        if (!player.m_7500_()) held.m_41774_(1);
        player.f_36095_.m_38946_();
        // The message reads the pedestal's display item after placement rather than the held
        // stack, which may now be empty.
        player.m_5661_(
                Component.m_237113_(ChatFormatting.GRAY + "Placed " + pedestal.getDisplayItem()
                        .m_41611_().getString() + " on pedestal."),
                true);
        return InteractionResult.CONSUME;
    }
}
