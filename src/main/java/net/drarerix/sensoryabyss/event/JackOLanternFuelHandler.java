package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.fuel.CandleGutter;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.JackOLanternFuelData;
import net.drarerix.sensoryabyss.fuel.JackOLanternLitFuelSource;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LightSourceTier;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.CarvedPumpkinBlock;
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
 * Fuel handling for vanilla jack-o'-lanterns.
 *
 * <ul>
 *   <li>Placing a jack-o'-lantern stocks it with a starting charge and registers it as a lit source</li>
 *   <li>Right-click an empty carved pumpkin with fuel -> stocks it (unlit)</li>
 *   <li>Right-click a stocked carved pumpkin with a flint & steel / matchstick -> lights it
 *       (swaps to a jack-o'-lantern)</li>
 *   <li>Sneak-right-click a stocked carved pumpkin with an empty hand -> extracts the fuel item back</li>
 *   <li>Breaking a stocked carved pumpkin or jack-o'-lantern drops the stored fuel item and clears state</li>
 * </ul>
 *
 * Fuel state is kept per position in {@link JackOLanternFuelData}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class JackOLanternFuelHandler {

    /** Fuel stocked into a freshly placed jack-o'-lantern. */
    private static final ResourceLocation STARTING_CHARGE = new ResourceLocation("minecraft", "honeycomb");

    private JackOLanternFuelHandler() {}

    private static boolean systemEnabled() {
        return Config.COMMON.enableLightingSystem.get()
                && Config.COMMON.enableJackOLanternFuel.get();
    }

    // ===== Placement path =====

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!systemEnabled()) return;

        BlockState placed = event.getPlacedBlock();
        // Only placements of the lit block are stocked; placing the unlit pumpkin starts with no
        // entry.
        if (!placed.m_60713_(Blocks.f_50144_)) return;

        BlockPos pos = event.getPos();

        FuelType fuel = FuelRegistry.forItem(
                ForgeRegistries.ITEMS.getValue(STARTING_CHARGE)).orElse(null);
        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.JACK_O_LANTERN).orElse(null);
        // If the starting fuel or the tier is not registered, the lantern is placed without an
        // entry or a lit source, and it burns as a plain block.
        if (fuel == null || tier == null) return;

        // A placed lantern starts with a full starting charge and burns right away.
        JackOLanternFuelData.get(level).set(pos,
                new JackOLanternFuelData.Entry(STARTING_CHARGE, CandleGutter.maxTicksFor(fuel, tier)));
        // A placed lantern gets a fuel entry and a lit-source registration together, so a break or
        // chunk-load resync finds both.
        LitFuelSourceCache.register(level, new JackOLanternLitFuelSource(level, pos));
    }

    // ===== Right-click path =====

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        // RightClickBlock fires once per hand; handling only the main hand keeps one click from
        // stocking or lighting twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!systemEnabled()) return;

        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().m_8055_(pos);

        // Only the unlit carved pumpkin is managed here.
        if (!state.m_60713_(Blocks.f_50143_)) return;

        // Client calls returned above, so this cast only fails for a non-ServerLevel server level,
        // which is then ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        ItemStack held = player.m_21120_(event.getHand());
        JackOLanternFuelData data = JackOLanternFuelData.get(level);
        JackOLanternFuelData.Entry entry = data.get(pos);

        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.JACK_O_LANTERN).orElse(null);
        if (tier == null) return;

        // --- Stock (right-click with a fuel item) ---
        if (entry == null && !player.m_6144_() && FuelRegistry.forItem(held.m_41720_()).isPresent()) {
            // A partially-burned stack carries its remaining ticks as NBT - preserve it through the stock
            int preservedTicks = -1;
            // -1 means "no burn recorded yet"; the light path below turns any negative value into
            // a full charge, so a fresh stack starts full and a used stack resumes where it
            // stopped.
            if (held.m_41783_() != null && held.m_41783_().m_128441_("fuel_remaining_ticks")) {
                preservedTicks = held.m_41783_().m_128451_("fuel_remaining_ticks");
            }
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
            data.set(pos, new JackOLanternFuelData.Entry(itemId, preservedTicks));
            // Exactly one item is taken from the stack, matching the single item stored in the
            // entry.
            held.m_41774_(1);
            level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.4f, 1.0f);
            // Cancelling with CONSUME stops the vanilla interaction from also running on this
            // click.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // --- Light (right-click with flint & steel or matchstick) ---
        // Flint & steel is matched by class, the matchstick by its registered item.
        boolean isIgniter = held.m_41720_() instanceof FlintAndSteelItem
                || held.m_150930_(ModItems.MATCHSTICK.get());
        // Sneaking is excluded so sneak-clicks fall through to the extract branch.
        if (entry != null && isIgniter && !player.m_6144_()) {
            FuelType fuel = FuelRegistry.forItem(ForgeRegistries.ITEMS.getValue(entry.fuelItem)).orElse(null);
            // If the stored item no longer maps to a fuel, the click does nothing and the entry
            // stays as it was.
            if (fuel == null) return;

            if (entry.remainingTicks < 0) {
                data.setRemainingTicks(pos, CandleGutter.maxTicksFor(fuel, tier));
            }

            BlockState lit = Blocks.f_50144_.m_49966_();
            // The CarvedPumpkinBlock property is copied across only when present, so the swap
            // keeps the block's existing value for it.
            if (state.m_61138_(CarvedPumpkinBlock.f_51367_)) {
                lit = lit.m_61124_(CarvedPumpkinBlock.f_51367_, state.m_61143_(CarvedPumpkinBlock.f_51367_));
            }
            // Flag 3 is the standard neighbour-update plus client-sync combination.
            level.m_7731_(pos, lit, 3);
            LitFuelSourceCache.register(level, new JackOLanternLitFuelSource(level, pos));
            FuelAuxEffectHandler.onFuelIgnite(level, pos, fuel);
            level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 0.6f, 1.0f);

            // Flint & steel loses one durability and runs the break callback for that hand if it
            // breaks; a matchstick is used up instead.
            if (held.m_41720_() instanceof FlintAndSteelItem) {
                held.m_41622_(1, player, p -> p.m_21190_(event.getHand()));
            } else {
                held.m_41774_(1);
            }

            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // --- Extract (sneak + empty hand on an existing entry) ---
        if (entry != null && player.m_6144_() && held.m_41619_()) {
            Item item = entry.fuelItem.equals(STARTING_CHARGE) ? null : ForgeRegistries.ITEMS.getValue(entry.fuelItem);
            // The starting charge of a placed lantern was never an item, and an item id that no
            // longer resolves drops nothing; either way the entry is still removed below.
            if (item != null) {
                ItemStack extracted = new ItemStack(item);
                // Non-negative remainingTicks is surfaced onto the extracted stack's NBT so a
                // partially-burned charge survives a detach->reattach round trip instead of resetting.
                if (entry.remainingTicks >= 0) {
                    // This key must match the one the stock branch reads, or the round trip resets
                    // to a full charge.
                    extracted.m_41784_().m_128405_("fuel_remaining_ticks", entry.remainingTicks);
                }
                player.m_150109_().m_150079_(extracted);
            }
            data.remove(pos);
            level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.5f, 1.1f);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
        }
    }

    // ===== Break drop path =====

    /**
     * Breaking a managed pumpkin returns its stored fuel as an item + clears the entry.
     * Counts both the lit jack-o'-lantern and the unlit carved pumpkin.
     */
    @SubscribeEvent
    public static void onBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockState state = event.getState();
        // Both the lit and unlit block are checked, since either can carry an entry.
        if (!state.m_60713_(Blocks.f_50144_) && !state.m_60713_(Blocks.f_50143_)) return;

        BlockPos pos = event.getPos();
        JackOLanternFuelData data = JackOLanternFuelData.get(level);
        JackOLanternFuelData.Entry entry = data.get(pos);
        if (entry == null) return;

        // The starting charge of a placed lantern was never an item, so it drops nothing.
        Item item = entry.fuelItem.equals(STARTING_CHARGE) ? null : ForgeRegistries.ITEMS.getValue(entry.fuelItem);
        if (item != null) {
            ItemStack dropped = new ItemStack(item);
            // Surface non-negative remainingTicks as the dropped stack's NBT so a partially-burned
            // charge survives a break/drop round trip instead of reading as fresh.
            if (entry.remainingTicks >= 0) {
                dropped.m_41784_().m_128405_("fuel_remaining_ticks", entry.remainingTicks);
            }
            // A negative remainingTicks produces a plain stack, which reads as fresh when stocked
            // again.
            Block.m_49840_(level, pos, dropped);
        }
        data.remove(pos);
        // The lit-source cache drops this position together with the fuel entry.
        LitFuelSourceCache.unregister(level, pos);
    }

    // ===== Chunk-load resync =====

    private record PendingScan(ServerLevel level, int chunkX, int chunkZ) {}
    /**
     * Loaded chunks are queued and scanned from the server tick instead of inside the load
     * callback; the concurrent queue accepts adds and polls without external locking.
     */
    private static final Queue<PendingScan> PENDING_SCANS = new ConcurrentLinkedQueue<>();

    /**
     * Queues the loaded chunk; the block scan for tracked pumpkins runs at the end of the server tick.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // With no tracked positions in this level there is nothing to resync, so the chunk is not
        // queued.
        if (JackOLanternFuelData.get(level).entrySet().isEmpty()) return;
        PENDING_SCANS.add(new PendingScan(level, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING_SCANS.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase drains the queue, so each queued chunk is scanned once.
        if (event.phase != TickEvent.Phase.END) return;
        PendingScan scan;
        while ((scan = PENDING_SCANS.poll()) != null) {
            JackOLanternFuelData data = JackOLanternFuelData.get(scan.level);
            // Removals are collected and applied after the loop so the entry set is not changed
            // while it is iterated.
            List<BlockPos> toRemove = new ArrayList<>();
            for (Map.Entry<BlockPos, JackOLanternFuelData.Entry> entry : data.entrySet()) {
                BlockPos pos = entry.getKey();
                // Block to chunk by arithmetic shift, which floors: x = 17 gives chunk 1, x = -1
                // gives chunk -1, not 0.
                if ((pos.m_123341_() >> 4) != scan.chunkX || (pos.m_123343_() >> 4) != scan.chunkZ) continue;
                BlockState state = scan.level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50144_)) {
                    LitFuelSourceCache.register(scan.level, new JackOLanternLitFuelSource(scan.level, pos));
                } else if (state.m_60713_(Blocks.f_50143_)) {
                    // Stocked-but-unlit is intentional and should survive.
                } else {
                    // Underlying block is gone - silent expire.
                    toRemove.add(pos);
                }
            }
            for (BlockPos p : toRemove) data.remove(p);
        }
    }
}
