/*
 * Lets players recolour blocks that carry LightColor.COLOR by right-clicking them with a dye. It
 * also carries that colour through the item's sa_color tag when the block breaks and is placed
 * again. applyBlockColorToDrops writes the tag on drops, and applyItemColorToBlock reads it back
 * onto a placed block. clearBlockColor resets a block to 0, meaning no colour.
 */
package net.drarerix.sensoryabyss.world.light;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DyeLightHandler {
    /**
     * HIGH priority runs this handler before normal-priority listeners, so it can cancel the click
     * first.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        ItemStack held = player.m_21120_(hand);

        // Blocks without the COLOR property, non-dye items, and a dye matching the current colour
        // all return early. In those cases the event is left untouched for other handlers.
        if (!state.m_61138_(LightColor.COLOR)) {
            return;
        }

        DyeColor dye = LightColor.getDyeFromStack(held);
        if (dye == null) {
            return;
        }

        // Id 0 means no colour, so dye ordinals are shifted up by one. WHITE (ordinal 0) becomes 1
        // and BLACK (ordinal 15) becomes 16, the top of COLOR's range.
        int newColorId = dye.ordinal() + 1;
        if (newColorId == state.m_61143_(LightColor.COLOR)) {
            return;
        }

        // The block change, dye use and sound happen only when f_46443_ is false. The swing and
        // cancellation below run in both cases.
        if (!level.f_46443_) {
            level.m_7731_(pos, state.m_61124_(LightColor.COLOR, newColorId), 3);
            // One dye is consumed unless player.m_7500_() is true.
            if (!player.m_7500_()) {
                held.m_41774_(1);
            }
            level.m_5594_(null, pos, SoundEvents.f_144133_, SoundSource.BLOCKS, 1.0F, 1.0F);
        }

        player.m_6674_(hand);
        // Cancelling the event and denying both block use and item use stops the block's own
        // interaction and the dye's own use from also running.
        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
    }

    /**
     * Colour 0 leaves drops unchanged. Otherwise only drops that pass isHorrorLightItem get the
     * block's colour id in sa_color.
     */
    public static void applyBlockColorToDrops(BlockState state, List<ItemStack> drops) {
        if (!state.m_61138_(LightColor.COLOR)) return;
        int colorId = state.m_61143_(LightColor.COLOR);
        if (colorId == 0) return;
        for (ItemStack stack : drops) {
            if (TorchItemFuelTracker.isHorrorLightItem(stack)) {
                stack.m_41784_().m_128405_("sa_color", colorId);
            }
        }
    }

    public static void applyItemColorToBlock(Level level, BlockPos pos, ItemStack stack) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_61138_(LightColor.COLOR)) return;
        CompoundTag tag = stack.m_41783_();
        // A missing tag or key yields 0, which leaves the placed block's colour as it is.
        int colorId = (tag != null && tag.m_128441_("sa_color")) ? tag.m_128451_("sa_color") : 0;
        if (colorId != 0) {
            level.m_7731_(pos, state.m_61124_(LightColor.COLOR, colorId), 3);
        }
    }

    public static void clearBlockColor(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_61138_(LightColor.COLOR)) return;
        // When the block is already 0 the method returns early, so it does not write the same
        // state again.
        if (state.m_61143_(LightColor.COLOR) == 0) return;
        level.m_7731_(pos, state.m_61124_(LightColor.COLOR, 0), 3);
    }
}
