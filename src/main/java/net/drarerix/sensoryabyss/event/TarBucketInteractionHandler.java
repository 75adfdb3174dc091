/*
 * Turns a right-click on a tar block into filling a bucket. The handler replaces the clicked
 * block, takes one of the held item, gives one TAR_BUCKET, plays a sound and cancels the event.
 * Each guard returns early and leaves the event alone for normal handling. The guards cover
 * m_5776_ levels, off-hand clicks, the enableTarBucketInteraction config switch being off, a held
 * item other than Items.f_42446_, and a target that is not TAR_BLOCK.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class TarBucketInteractionHandler {
    private TarBucketInteractionHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        // Because of this check, an item held only in the off hand never triggers the conversion.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        if (!Config.COMMON.enableTarBucketInteraction.get()) {
            return;
        }

        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        if (!held.m_150930_(Items.f_42446_)) {
            return;
        }

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(ModBlocks.TAR_BLOCK.get())) {
            return;
        }

        // Convert block to air
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        // Consume empty bucket and give tar bucket
        held.m_41774_(1);
        ItemStack tarBucket = new ItemStack((ItemLike) ModItems.TAR_BUCKET.get());
        // Shrinking the held stack first matters when it held a single item, because that slot can
        // then take the tar bucket. If m_36054_ reports false, the bucket goes to m_36176_
        // instead.
        if (!player.m_150109_().m_36054_(tarBucket)) {
            player.m_36176_(tarBucket, false);
        }

        // Feedback
        level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 0.8F, 0.6F);

        // Prevent default bucket behavior
        event.setCanceled(true);
        // Cancelling with CONSUME reports the click as handled, so the rest of the normal
        // right-click handling does not act on the position that was just cleared.
        event.setCancellationResult(InteractionResult.CONSUME);
    }
}
