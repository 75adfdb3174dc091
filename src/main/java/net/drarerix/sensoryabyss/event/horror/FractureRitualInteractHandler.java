/*
 * Turns a main-hand right-click on a ritual altar with a Crown Shard into an attempt to banish the
 * Unbound Crown. Once the event passes the config and block gates and the held item matches, the
 * handler claims the interaction. It then checks three things in order: a solar flicker is active,
 * a crown id is recorded in the overworld's UnboundCrownData, and that entity is found in the same
 * level within range. After those checks it consumes one shard unless the player has the creative
 * ability flag, and delegates to UnboundCrownWorldEffectsHandler.attemptFractureBanish, sending a
 * chat message only when that call reports success.
 */
package net.drarerix.sensoryabyss.event.horror;

import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.entity.horror.boss.UnboundCrownEntity;
import net.drarerix.sensoryabyss.entity.horror.boss.UnboundCrownWorldEffectsHandler;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.world.saved.UnboundCrownData;
import net.drarerix.sensoryabyss.worldgen.event.SolarFlickerHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Unbound Crown: fracture ritual trigger.
 *
 * <p>Right-clicking a <b>Ritual Altar</b> with a <b>Crown Shard</b> during a solar
 * flicker, within <b>32 blocks</b> of the Unbound Crown, triggers the fracture:
 * <ol>
 *   <li>Shard consumed (unless in creative).</li>
 *   <li>{@link UnboundCrownWorldEffectsHandler#attemptFractureBanish} called.</li>
 * </ol>
 *
 * <p>Requires {@code enableRitualSystem} + {@code enableFractureRitual} + {@code enablePhase11Labyrinth}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class FractureRitualInteractHandler {

    private FractureRitualInteractHandler() {}

    /**
     * Compared as a squared distance: 32 × 32 = 1024, so a crown 30 blocks away (900) is in range
     * and one 33 blocks away (1089) is not.
     */
    public static final double CROWN_RANGE = 32.0;

    /**
     * HIGH priority together with the isCanceled check lets this claim the click before normal
     * handlers, and skips it when an earlier handler has already cancelled it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAltarInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
        if (!Config.COMMON.enableRitualSystem.get()) return;
        if (!Config.COMMON.enableFractureRitual.get()) return;
        if (!Config.COMMON.enablePhase11Labyrinth.get()) return;

        BlockPos altarPos = event.getPos();
        BlockState state = sl.m_8055_(altarPos);
        if (!state.m_60713_(ModBlocks.RITUAL_ALTAR.get())) return;
        // Both the block state and the block entity must match, so an altar block without its
        // RitualAltarBlockEntity is ignored.
        if (!(sl.m_7702_(altarPos) instanceof RitualAltarBlockEntity)) return;

        // Must be holding a Crown Shard
        ItemStack held = sp.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41720_() != ModItems.CROWN_SHARD.get()) return;

        // Claim the interaction
        event.setCanceled(true);
        // The click is claimed before the flicker and range checks. Every later failure therefore
        // still stops normal block use, but it returns before the shard is consumed.
        event.setCancellationResult(InteractionResult.CONSUME);

        // Flicker must be active
        if (!SolarFlickerHandler.isFlickerActive()) {
            // The true flag shows these refusals as transient overlay messages; the success
            // message uses false.
            sp.m_5661_(Component.m_237113_("§5§oThe sun is steady. The ritual cannot bind.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }

        // Check Crown is alive within range
        UnboundCrownData uc = UnboundCrownData.get(sl.m_7654_().m_129783_());
        UUID crownId = uc.getCrownEntityId();
        // With no crown recorded, the handler returns silently: the click stays cancelled and the
        // shard is kept.
        if (crownId == null) return;
        UnboundCrownEntity crown = findCrown(sl.m_7654_().m_129783_(), crownId);
        // An unloaded or missing crown entity produces the same "too far" message as an
        // out-of-range one.
        if (crown == null) {
            sp.m_5661_(Component.m_237113_("§5§oThe Crown is too far. It does not hear you.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }
        double dist = sp.m_20280_(crown);
        // The crown must be in the altar's level; an altar in another dimension is rejected even
        // if the coordinates are close.
        if (crown.m_9236_() != sl || dist > CROWN_RANGE * CROWN_RANGE) {
            sp.m_5661_(Component.m_237113_("§5§oThe Crown is too far. It does not hear you.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }

        // Consume shard
        if (!sp.m_150110_().f_35937_) held.m_41774_(1);

        // The shard has already been taken at this point, so it is spent even when the banish
        // attempt returns false.
        boolean fractured = UnboundCrownWorldEffectsHandler.attemptFractureBanish(sl, sp);
        if (fractured) {
            sp.m_5661_(Component.m_237113_("§5§oIt remembers nothing. It is gone.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), false);
        }
    }

    /**
     * Looks the UUID up in the given level and returns null when no entity is found or the entity
     * is not an UnboundCrownEntity.
     */
    private static UnboundCrownEntity findCrown(ServerLevel overworld, UUID id) {
        Entity e = overworld.m_8791_(id);
        return e instanceof UnboundCrownEntity uc ? uc : null;
    }
}
