/*
 * Gives every CandleBlock a single fuel slot, stored per position in CandleFuelSlotData. A
 * right-click inserts fuel into an unlit candle, lights a fuelled one with flint and steel or a
 * matchstick, retrieves the fuel on a sneak with an empty hand, or extinguishes a lit candle on a
 * sneak with an empty hand. Remaining burn time moves between the slot and the item through the
 * "fuel_remaining_ticks" NBT key when fuel is inserted, retrieved or dropped on break. Chunk loads
 * queue scans that run at the end of a server tick. Each scan re-registers lit candles with
 * LitFuelSourceCache and removes slots whose block is no longer a candle.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.fuel.CandleFuelSlotData;
import net.drarerix.sensoryabyss.fuel.CandleGutter;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LightSourceTier;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.fuel.VanillaCandleLitFuelSource;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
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
 * Wires the single-fuel-slot mechanic onto any {@link CandleBlock} subclass.
 *
 * <p>Interaction model:
 * <ol>
 *   <li>Right-click unlit candle with a fuel item → consume one item, store fuel.</li>
 *   <li>Right-click unlit candle (flint &amp; steel / matchstick) with fuel stored → light it.</li>
 *   <li>Sneak + right-click unlit candle with empty hand → retrieve the stored fuel item
 *       ({@code fuel_remaining_ticks} written to its NBT).</li>
 *   <li>Sneak + right-click <em>lit</em> candle with empty hand → extinguish it; the fuel
 *       stays in the slot.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class CandleFuelSlotHandler {

    private CandleFuelSlotHandler() {}

    // ── Block interaction ────────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only server-side main-hand clicks are handled, so one click acts once.
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().m_8055_(pos);
        if (!(state.m_60734_() instanceof CandleBlock)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        ItemStack held = player.m_21120_(event.getHand());
        // The lit property is read without a presence check, which relies on every CandleBlock
        // state having it.
        boolean lit = state.m_61143_(CandleBlock.f_152791_);
        CandleFuelSlotData data = CandleFuelSlotData.get(level);
        // A null entry means the slot is empty. This flag decides between the insert branch and
        // the three branches that need stored fuel.
        CandleFuelSlotData.Entry slot = data.get(pos);
        boolean hasFuel = slot != null;
        boolean sneaking = player.m_6144_();

        // ── Insert fuel into unlit candle ─────────────────────────────────────
        if (!lit && !hasFuel && !sneaking && FuelRegistry.forItem(held.m_41720_()).isPresent()) {
            FuelType fuel = FuelRegistry.forItem(held.m_41720_()).get();
            // This single-item copy is used only to look up the item id below.
            ItemStack toConsume = held.m_255036_(1);

            // Pull fuel_remaining_ticks out of the item's NBT into the slot's tick count.
            int preservedTicks = 0;
            // The held stack's tag is copied, so removing the tick key does not alter the stack in
            // the player's hand. With no tag, the slot stores empty NBT and 0 ticks.
            CompoundTag itemNbt = new CompoundTag();
            if (held.m_41783_() != null) {
                itemNbt = held.m_41783_().m_6426_();
                if (itemNbt.m_128441_("fuel_remaining_ticks")) {
                    // For example, an item carrying 1200 stores 1200 in the slot. The key is
                    // stripped from the stored NBT, so only the slot's own count is written back
                    // on retrieval.
                    preservedTicks = itemNbt.m_128451_("fuel_remaining_ticks");
                    itemNbt.m_128473_("fuel_remaining_ticks");
                }
            }

            ResourceLocation fuelItemId = ForgeRegistries.ITEMS.getKey(toConsume.m_41720_());
            data.set(pos, new CandleFuelSlotData.Entry(fuelItemId, preservedTicks, itemNbt));

            // Consume one item from the held stack and confirm.
            held.m_41774_(1);
            // XP is awarded for both inserting fuel and lighting a candle.
            awardCandleTendingXp(player);
            level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.4f, 1.2f);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // ── Light candle: flint & steel or matchstick ─────────────────────────
        boolean isIgniter = held.m_41720_() instanceof FlintAndSteelItem
                || held.m_150930_(ModItems.MATCHSTICK.get());
        // Lighting requires stored fuel and an unlit candle. If either the fuel or the tier is
        // unknown, the method returns without cancelling.
        if (!lit && hasFuel && isIgniter && !sneaking) {
            FuelType fuel = FuelRegistry.forItem(ForgeRegistries.ITEMS.getValue(slot.fuelItem))
                    .orElse(null);
            LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.CANDLE).orElse(null);
            if (fuel == null || tier == null) return; // unknown fuel or tier — nothing to do

            // Leftover ticks win when positive. Otherwise the burn time is baseBurnTicks times the
            // tier multiplier; for example, 2400 × 0.5 rounds to 1200.
            int igniteTicks = slot.remainingTicks > 0
                    ? slot.remainingTicks
                    : Math.round(fuel.baseBurnTicks() * tier.burnDurationMultiplier());
            // The burn time is stored in the slot before the block is set lit and registered, so
            // the new lit source starts from this count.
            data.setRemainingTicks(pos, igniteTicks);

            level.m_7731_(pos, state.m_61124_(CandleBlock.f_152791_, true), 3);
            LitFuelSourceCache.register(level, new VanillaCandleLitFuelSource(level, pos));
            FuelAuxEffectHandler.onFuelIgnite(level, pos, fuel);
            CandleGutter.update(level, pos, fuel, tier, igniteTicks);
            level.m_5594_(null, pos,
                    SoundEvents.f_11942_, SoundSource.BLOCKS, 0.6f, 1.1f);

            // Flint and steel loses one durability, while a matchstick is consumed one item at a
            // time.
            if (held.m_41720_() instanceof FlintAndSteelItem) {
                held.m_41622_(1, player, p -> p.m_21190_(event.getHand()));
            } else {
                held.m_41774_(1);
            }

            awardCandleTendingXp(player);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // ── Retrieve fuel (unlit candle, sneak, empty hand) ──────────────────
        if (!lit && hasFuel && sneaking && held.m_41619_()) {
            // The stack is rebuilt from the stored id with a copy of the stored NBT, so the slot's
            // tag is not shared with the item.
            ItemStack extracted = new ItemStack(
                    ForgeRegistries.ITEMS.getValue(slot.fuelItem));
            if (slot.itemNbt != null && !slot.itemNbt.m_128456_()) {
                extracted.m_41751_(slot.itemNbt.m_6426_());
            }
            // Carry the remaining burn time back onto the item.
            if (slot.remainingTicks > 0) {
                extracted.m_41784_().m_128405_("fuel_remaining_ticks", slot.remainingTicks);
            }
            player.m_150109_().m_150079_(extracted);
            // The slot, the gutter state and the cache registration are all cleared together.
            data.remove(pos);
            CandleGutter.clear(level, pos);
            LitFuelSourceCache.unregister(level, pos);
            level.m_5594_(null, pos,
                    SoundEvents.f_12019_, SoundSource.BLOCKS, 0.5f, 1.2f);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // ── Extinguish (lit candle, sneak, empty hand); the fuel stays stored ─
        if (lit && hasFuel && sneaking && held.m_41619_()) {
            // Only the lit property changes here. The slot keeps its stored remainingTicks, so the
            // next lighting resumes from that value.
            level.m_7731_(pos, state.m_61124_(CandleBlock.f_152791_, false), 3);
            LitFuelSourceCache.unregister(level, pos);
            level.m_5594_(null, pos,
                    SoundEvents.f_144098_, SoundSource.BLOCKS, 0.4f, 1.1f);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }
    }

    /**
     * Awards candle-tending XP to {@code player} when the XP system and candle-refuel XP are
     * enabled and the configured amount is positive.
     */
    private static void awardCandleTendingXp(Player player) {
        // Non-server players get nothing. Both config flags must be on, and an amount of 0 or less
        // awards no XP.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        Config.Common cfg = Config.COMMON;
        if (!cfg.enableXpSystem.get()) return;
        if (!cfg.enableCandleRefuelXp.get()) return;
        long xp = cfg.xpPerCandleRefuel.get();
        if (xp > 0L) {
            ClassProgressionHandler.awardXP(serverPlayer, xp);
        }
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
        // Levels with no filled candle slots skip queuing.
        if (CandleFuelSlotData.get(level).entrySet().isEmpty()) return;
        PENDING_SCANS.add(new PendingScan(level, chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Emptying the queue stops scans holding ServerLevel references from one server run being
        // processed after a restart.
        PENDING_SCANS.clear();
    }

    @SubscribeEvent
    public static void onCandleBroken(BlockEvent.BreakEvent event) {
        // This runs without a config check, so stored fuel is returned on break in every case.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        if (!(state.m_60734_() instanceof CandleBlock)) return;

        CandleFuelSlotData data = CandleFuelSlotData.get(level);
        CandleFuelSlotData.Entry slot = data.get(pos);
        if (slot == null) return;

        // Drop the stored fuel item with its NBT and remaining burn time.
        ItemStack dropped = new ItemStack(ForgeRegistries.ITEMS.getValue(slot.fuelItem));
        // The drop is built the same way as a retrieval, so its NBT and remaining ticks survive a
        // break and re-insert.
        if (slot.itemNbt != null && !slot.itemNbt.m_128456_()) {
            dropped.m_41751_(slot.itemNbt.m_6426_());
        }
        if (slot.remainingTicks > 0) {
            dropped.m_41784_().m_128405_("fuel_remaining_ticks", slot.remainingTicks);
        }
        Block.m_49840_(level, pos, dropped);

        // The slot is removed after the drop is spawned, and the position is taken out of the
        // lit-source cache.
        data.remove(pos);
        LitFuelSourceCache.unregister(level, pos);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase drains the queue, and every queued scan is processed in that one
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        PendingScan scan;
        while ((scan = PENDING_SCANS.poll()) != null) {
            CandleFuelSlotData data = CandleFuelSlotData.get(scan.level);
            List<BlockPos> toRemove = new ArrayList<>();
            for (Map.Entry<BlockPos, CandleFuelSlotData.Entry> entry : data.entrySet()) {
                BlockPos pos = entry.getKey();
                // A right shift by 4 gives the chunk index. For example, z = -17 gives -2, which
                // matches that block's chunk.
                if ((pos.m_123341_() >> 4) != scan.chunkX || (pos.m_123343_() >> 4) != scan.chunkZ) continue;
                BlockState state = scan.level.m_8055_(pos);
                // Lit candles are re-registered, unlit candles keep their slot, and any other
                // block at the position has its entry removed after the loop.
                if (state.m_60734_() instanceof CandleBlock && state.m_61143_(CandleBlock.f_152791_)) {
                    LitFuelSourceCache.register(scan.level, new VanillaCandleLitFuelSource(scan.level, pos));
                } else if (!(state.m_60734_() instanceof CandleBlock)) {
                    toRemove.add(pos);
                }
            }
            for (BlockPos p : toRemove) data.remove(p);
        }
    }
}
