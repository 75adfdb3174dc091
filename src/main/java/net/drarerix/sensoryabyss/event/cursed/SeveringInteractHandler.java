package net.drarerix.sensoryabyss.event.cursed;

import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.ritual.SeveringRhymeRitual;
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
 * Watches for player interactions with the Ritual Altar to trigger The Severing
 * Rhyme.
 *
 * <p>
 * Conditions (all must be met):
 * <ol>
 * <li>The player is sneaking and clicks with the main hand.</li>
 * <li>The interacted block must be a Ritual Altar whose
 * {@link RitualAltarBlockEntity} holds a Bound Name Plate.</li>
 * <li>The player's main hand must be empty.</li>
 * <li>The player must have at least one cursed binding.</li>
 * </ol>
 *
 * <p>
 * If <em>any</em> condition is not met the event is left untouched — the player
 * remains free to move the Bound Name Plate normally.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SeveringInteractHandler {

    /**
     * Static event handlers only.
     */
    private SeveringInteractHandler() {
    }

    // -----------------------------------------------------------------------
    // Event handler
    // -----------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAltarInteract(PlayerInteractEvent.RightClickBlock event) {
        // Runs at highest priority so it decides before other listeners; an event another listener
        // has already canceled is left alone.
        if (event.isCanceled())
            return;
        // Only respond to main-hand clicks to avoid double-firing on off-hand
        if (event.getHand() != InteractionHand.MAIN_HAND)
            return;

        if (!(event.getEntity() instanceof ServerPlayer sp))
            return;
        // Player must be sneaking
        if (!sp.m_6144_())
            return;

        Level level = sp.m_9236_();
        if (!(level instanceof ServerLevel sl))
            return;

        BlockPos altarPos = event.getPos();
        // The block type is checked before the block entity is looked up.
        if (!level.m_8055_(altarPos).m_60713_(ModBlocks.RITUAL_ALTAR.get()))
            return;

        if (!(level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar))
            return;

        // Main hand must be empty
        if (!sp.m_21120_(InteractionHand.MAIN_HAND).m_41619_())
            return;

        // At least one cursed binding is required
        boolean hasBinding = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(data -> !data.getCursedBindings().isEmpty())
                .orElse(false);
        if (!hasBinding)
            return;

        // Only act when the altar has the Bound Name Plate on the pillar
        ItemStack pillar = altar.getAltarItem();
        // Only a plate on the pillar triggers the ritual; any other item leaves the click to
        // normal altar handling.
        if (pillar.m_41619_() || pillar.m_41720_() != ModItems.BOUND_NAME_PLATE.get())
            return;

        // ---- We are intercepting the player's interaction ----
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        // All conditions met — hand off to the ritual
        SeveringRhymeRitual.tryStart(sl, altarPos, sp);
    }
}
