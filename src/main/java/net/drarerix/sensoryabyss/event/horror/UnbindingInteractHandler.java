package net.drarerix.sensoryabyss.event.horror;

import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.ritual.UnbindingRitual;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens for the player right-clicking a Ritual Altar while sneak is held.
 * If the conditions of the Unbinding ritual are met, the interaction is
 * consumed and the ritual is started.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class UnbindingInteractHandler {

    private UnbindingInteractHandler() {}

    /**
     * HIGHEST priority lets the ritual claim the click before other listeners act on the altar.
     * Line 300 still backs off if an earlier listener cancelled it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAltarInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled()) return;
        // The click event fires once per hand; keeping only the main hand stops the ritual from
        // being tried twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_6144_()) return;
        Level level = sp.m_9236_();
        if (!(level instanceof ServerLevel sl)) return;
        BlockPos altarPos = event.getPos();
        if (!level.m_8055_(altarPos).m_60713_(ModBlocks.RITUAL_ALTAR.get())) return;
        // Both the block and its block entity must be the altar; either mismatch leaves the click
        // alone.
        if (!(level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar)) return;

        // Main hand must be empty.
        ItemStack held = sp.m_21120_(InteractionHand.MAIN_HAND);
        if (!held.m_41619_()) return;

        // Must be bound to the Shadowchild.
        if (!ShadowchildHandler.isBound(sp)) return;

        // Altar must hold the Mirror Sigil.
        ItemStack altarItem = altar.getAltarItem();
        if (altarItem.m_41619_()) return;
        // Compares against the item form of the Mirror Sigil block, not the block itself.
        if (!(altarItem.m_41720_() == ModBlocks.MIRROR_SIGIL.get().m_5456_())) {
            // The altar item must be the Mirror Sigil BlockItem.
            return;
        }

        // The click is cancelled only after every check passes, so any failed check leaves normal
        // altar use intact.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        // The click is consumed even if tryStart declines; its result is not checked.
        UnbindingRitual.tryStart(sl, altarPos, sp);
    }

}
