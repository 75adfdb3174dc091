/*
 * Defines an altar block that holds one item in its RitualAltarBlockEntity, and a player moves
 * that item by right-clicking with the main hand. Interaction, breaking and removal all consult
 * RitualManager by level and position. A running ritual blocks both taking and placing, and
 * breaking the altar cancels the ritual. When the altar is replaced by a different block, the
 * stored item is dropped at the position before the call goes to the superclass. Placing a
 * GrimoireItem gets its own chat message.
 */
package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class RitualAltarBlock extends BaseEntityBlock {

    public RitualAltarBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RitualAltarBlockEntity(pos, state);
    }

    // Breaking the altar cancels any ritual running on it.
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The ritual check and cancel run only when this level flag is false, while the superclass
        // call below runs in every case.
        if (!level.f_46443_) {
            if (RitualManager.hasActiveRitual(level, pos)) {
                RitualManager.cancelRitual(level, pos);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The item drops only when the new state's block differs from this one, so a state change
        // that keeps the same block does not spill it.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RitualAltarBlockEntity altar && altar.hasItem()) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), altar.takeItem());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS early when the flag is set, so the inventory changes and messages below
        // run only where it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Off-hand clicks pass, so each click is handled once and uses the main-hand stack.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof RitualAltarBlockEntity altar)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);

        // An empty hand means a take attempt, and anything held means a place attempt.
        if (held.m_41619_()) {
            // An empty altar, or sneaking with an empty hand, passes the click on instead of
            // taking the item.
            if (!altar.hasItem() || player.m_6144_()) return InteractionResult.PASS;
            if (RitualManager.hasActiveRitual(level, pos)) {
                player.m_5661_(
                        Component.m_237113_(ChatFormatting.YELLOW + "⚠ A ritual is in progress — cannot take items now."),
                        true);
                return InteractionResult.CONSUME;
            }
            ItemStack taken = altar.takeItem();
            // Read the name first: adding to the inventory empties the stack.
            String takenName = taken.m_41611_().getString();
            // If the inventory cannot accept the stack, it is dropped by the player instead of
            // being discarded.
            if (!player.m_150109_().m_36054_(taken)) player.m_36176_(taken, false);
            player.f_36095_.m_38946_();
            player.m_5661_(
                    Component.m_237113_(ChatFormatting.GRAY + "Took " + takenName + " from the altar."),
                    true);
            return InteractionResult.CONSUME;
        }

        // Block item placement while a ritual is channeling.
        if (RitualManager.hasActiveRitual(level, pos)) {
            player.m_5661_(
                    Component.m_237113_(ChatFormatting.YELLOW + "⚠ A ritual is in progress — cannot place items now."),
                    true);
            return InteractionResult.CONSUME;
        }

        // placeItem returns whatever the altar held before, and a non-empty result goes to the
        // inventory or is dropped by the player.
        ItemStack displaced = altar.placeItem(held);
        if (!displaced.m_41619_() && !player.m_150109_().m_36054_(displaced))
            player.m_36176_(displaced, false);

        // One item leaves the held stack unless this player check is true, so a stack of 5 becomes
        // 4.
        if (!player.m_7500_()) held.m_41774_(1);
        player.f_36095_.m_38946_();

        // The message is chosen from what the altar now holds, read back after placement, not from
        // the held stack, which may already be reduced.
        boolean isGrimoire = altar.getAltarItem().m_41720_() instanceof GrimoireItem;
        String msg = isGrimoire
                ? ChatFormatting.LIGHT_PURPLE + "Grimoire placed on the altar — ready to receive a spell."
                : ChatFormatting.GRAY + "Placed " + altar.getAltarItem().m_41611_().getString() + " on the altar.";
        player.m_5661_(Component.m_237113_(msg), true);
        return InteractionResult.CONSUME;
    }
}
