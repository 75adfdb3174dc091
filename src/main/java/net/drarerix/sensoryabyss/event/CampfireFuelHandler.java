/*
 * Keeps a per-position queue of fuel charges for campfires in CampfireFuelData and ties it to
 * block events. Placement forces a campfire unlit. A right-click either reports the charge count,
 * appends one charge, or lights the pit with flint and steel, which seeds the head charge's burn
 * time and registers the fire with LitFuelSourceCache. Breaking the block drops the charges that
 * have not started burning and clears the data. Chunk loads queue a scan in PENDING_SCANS that
 * runs at the end of a server tick. The scan re-registers lit campfires and prunes entries whose
 * block is no longer a campfire.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.fuel.CampfireFuelData;
import net.drarerix.sensoryabyss.fuel.CampfireFuels;
import net.drarerix.sensoryabyss.fuel.CampfireLitFuelSource;
import net.drarerix.sensoryabyss.fuel.CandleGutter;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LightSourceTier;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles the campfire fuel queue: placement, refuelling, lighting, breaking and load-time
 * reconciliation of lit campfires.
 *
 * <p>Interaction model:
 * <ol>
 *   <li>Sneak + empty-hand right-click → show the number of queued charges in the action bar.</li>
 *   <li>Held item resolves through {@link CampfireFuels} and the player isn't sneaking →
 *       append one charge to the tail of the queue. <strong>Does NOT light the campfire.</strong>
 *       Fuels the flame doesn't accept are refused with a flavour message.</li>
 *   <li>Flint-and-steel on an unlit pit → set the {@code LIT} blockstate and ignite the
 *       <em>head</em> charge. If the queue is empty, refuse with a flavour message.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class CampfireFuelHandler {

    private CampfireFuelHandler() {}

    /**
     * Both config toggles must be on. Only the placement and right-click handlers check this, so
     * break cleanup and chunk reconciliation run even when the system is off.
     */
    private static boolean systemEnabled() {
        return Config.COMMON.enableLightingSystem.get()
                && Config.COMMON.enableCampfireFuelSystem.get();
    }

    /** Campfires are always placed unlit; lighting goes through the fuel queue. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCampfirePlaced(BlockEvent.EntityPlaceEvent event) {
        // Runs only for server levels, so the unlit state is written where it is saved.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!systemEnabled()) return;

        BlockState placed = event.getPlacedBlock();
        if (!(placed.m_60734_() instanceof CampfireBlock)) return;

        // The state is checked for the lit property before it is read, so a campfire state without
        // that property is left untouched. Flag 3 both updates neighbours and sends the change to
        // clients.
        if (placed.m_61138_(CampfireBlock.f_51227_) && placed.m_61143_(CampfireBlock.f_51227_)) {
            level.m_7731_(event.getPos(), placed.m_61124_(CampfireBlock.f_51227_, false), 3);
        }
    }

    /**
     * Each branch that acts cancels the event with CONSUME, so the normal campfire interaction
     * does not also run. The paths that return early without cancelling leave the click to
     * vanilla.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Skips the client side and the off hand, so one click is handled once, on the server.
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!systemEnabled()) return;

        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().m_8055_(pos);
        if (!(state.m_60734_() instanceof CampfireBlock)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        ItemStack held = player.m_21120_(event.getHand());
        boolean lit = state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_);
        boolean soul = state.m_60713_(Blocks.f_50684_);
        CampfireFuelData data = CampfireFuelData.get(level);
        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.CAMPFIRE).orElse(null);
        // With no campfire tier registered, the handler returns without cancelling, and the click
        // behaves as if the system were absent.
        if (tier == null) return;

        // The sneak-with-empty-hand report comes first and works whether the pit is lit or not.
        if (player.m_6144_() && held.m_41619_()) {
            int charges = data.chargeCount(pos);
            // The section-sign codes set the action-bar colour. For example, 3 charges gives "3
            // charges feed the fire."
            String msg = switch (charges) {
                case 0 -> "\u00a78The fire pit is bare.";
                case 1 -> "\u00a77One charge feeds the fire.";
                default -> "\u00a77" + charges + " charges feed the fire.";
            };
            player.m_5661_(Component.m_237113_(msg), true);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // An empty result means the held item is not campfire fuel, and the click falls through to
        // the lighting check.
        Optional<FuelType> resolvedFuel = CampfireFuels.resolve(held.m_41720_());

        // Refuel: held item is fuel and the player isn't sneaking.
        if (resolvedFuel.isPresent() && !player.m_6144_()) {
            FuelType fuel = resolvedFuel.get();

            // The refusal message depends on whether the pit is a soul campfire. A refused item is
            // not consumed.
            if (!CampfireFuels.acceptedBy(fuel, soul)) {
                player.m_5661_(Component.m_237113_(soul
                        ? "\u00a78The cold flame refuses it."
                        : "\u00a78This fuel wants a colder flame."), true);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
                return;
            }

            // Capacity comes from the tier's fuelSlotCount. With 4 slots and 4 queued charges, a
            // fifth item is refused and kept.
            if (data.chargeCount(pos) >= tier.fuelSlotCount()) {
                player.m_5661_(Component.m_237113_("\u00a78The fire pit is full."), true);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
                return;
            }

            // Only the item's registry id is recorded in the charge, so the stack's NBT is not
            // carried into the queue.
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
            data.addCharge(pos, itemId);
            held.m_41774_(1);

            level.m_5594_(null, pos,
                    SoundEvents.f_12635_, SoundSource.BLOCKS, 0.6f, 0.9f);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // Light: unlit pit + flint and steel in hand.
        if (!lit && held.m_41720_() instanceof FlintAndSteelItem) {
            if (data.chargeCount(pos) == 0) {
                player.m_5661_(Component.m_237113_("\u00a78There is nothing left to burn."), true);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
                return;
            }

            // Light the head charge. A negative remainingTicks means it hasn't burned yet,
            // so seed it from CandleGutter.maxTicksFor.
            CampfireFuelData.Charge head = data.head(pos);
            // The head charge is resolved back to a fuel through its stored id. If it no longer
            // resolves, the method returns before the block is lit.
            FuelType headFuel = CampfireFuels.resolve(ForgeRegistries.ITEMS.getValue(head.fuelItem))
                    .orElse(null);
            if (headFuel == null) return;

            // A negative remainingTicks marks a charge that has never burned. A positive value
            // left from an earlier burn is kept, so relighting resumes where it stopped.
            if (head.remainingTicks < 0) {
                data.setHeadRemaining(pos, CandleGutter.maxTicksFor(headFuel, tier));
            }

            // The block is set lit before it is registered with the cache and the ignite effects
            // fire.
            level.m_7731_(pos, state.m_61124_(CampfireBlock.f_51227_, true), 3);
            LitFuelSourceCache.register(level, new CampfireLitFuelSource(level, pos));
            FuelAuxEffectHandler.onFuelIgnite(level, pos, headFuel);
            level.m_5594_(null, pos,
                    SoundEvents.f_11942_, SoundSource.BLOCKS, 0.8f, 1.0f);

            // Consume one durability use from the igniter.
            held.m_41622_(1, player, p -> p.m_21190_(event.getHand()));

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
        }
    }

    /** On campfire break, drop every queued charge that hasn't started burning. */
    @SubscribeEvent
    public static void onCampfireBroken(BlockEvent.BreakEvent event) {
        // There is no config check here, so queued charges are returned even while the system is
        // disabled.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        if (!(event.getState().m_60734_() instanceof CampfireBlock)) return;
        CampfireFuelData data = CampfireFuelData.get(level);
        Deque<CampfireFuelData.Charge> charges = data.charges(pos);
        if (charges == null) return;
        for (CampfireFuelData.Charge c : charges) {
            // Charges with remainingTicks of zero or more have already burned. For example, a
            // burning head plus two untouched charges drops two items.
            if (c.remainingTicks >= 0) continue; // already burning, nothing to return
            Item item = ForgeRegistries.ITEMS.getValue(c.fuelItem);
            if (item != null) {
                Block.m_49840_(level, pos, new ItemStack(item));
            }
        }
        // The entry is removed only after the drops are made, and the position is also taken out
        // of the lit-source cache.
        data.remove(pos);
        LitFuelSourceCache.unregister(level, pos);
    }

    // ── Load-time reconciliation ─────────────────────────────────────────────

    private static final Queue<PendingScan> PENDING_SCANS = new ConcurrentLinkedQueue<>();

    /**
     * Holds a level plus chunk coordinates, kept until the next end-of-tick drain.
     */
    private record PendingScan(ServerLevel level, int chunkX, int chunkZ) {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // Levels with no stored campfires queue nothing, so chunk loads there cost nothing beyond
        // this check.
        if (CampfireFuelData.get(level).entrySet().isEmpty()) return;
        // Block states are not read during the load event itself; the chunk is only recorded for
        // the next end-of-tick drain.
        PENDING_SCANS.add(new PendingScan(level, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Emptying the queue stops ServerLevel references from one server run being scanned after
        // a restart.
        PENDING_SCANS.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        PendingScan scan;
        // All queued scans are drained in a single tick. Each scan walks the whole entry set, so
        // the cost grows with the number of stored campfires times the number of loaded chunks.
        while ((scan = PENDING_SCANS.poll()) != null) {
            CampfireFuelData data = CampfireFuelData.get(scan.level);
            List<BlockPos> toRemove = new ArrayList<>();
            for (Map.Entry<BlockPos, Deque<CampfireFuelData.Charge>> entry : data.entrySet()) {
                BlockPos pos = entry.getKey();
                // Shifting a block coordinate right by 4 gives its chunk index. For example, x =
                // 33 gives 2 and x = -1 gives -1, so negative coordinates map correctly.
                if ((pos.m_123341_() >> 4) != scan.chunkX || (pos.m_123343_() >> 4) != scan.chunkZ) continue;
                BlockState state = scan.level.m_8055_(pos);
                // Stale positions are collected in a list and removed after the loop, not during
                // iteration over the entry set.
                if (!(state.m_60734_() instanceof CampfireBlock)) {
                    toRemove.add(pos);
                    continue;
                }
                // Only lit campfires are re-registered. Unlit ones keep their queue untouched.
                if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
                    LitFuelSourceCache.register(scan.level, new CampfireLitFuelSource(scan.level, pos));
                }
            }
            for (BlockPos p : toRemove) data.remove(p);
        }
    }
}
