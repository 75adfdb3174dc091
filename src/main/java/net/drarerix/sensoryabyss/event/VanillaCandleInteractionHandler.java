/*
 * Server-side Forge handlers for vanilla candles. Sneak-right-clicking a lit candle with both
 * hands empty advances a per-position dim level stored in CandleDimmerData, while a dye in hand
 * recolors a candle block, or a held candle item when the other hand holds the dye. Dim changes
 * and break-time clears go to every client tracking the chunk as SyncCandleDimmerPacket, and a
 * player who starts watching a chunk gets that chunk's dim and fuel states resent. A candle with
 * an entry in CandleFuelSlotData counts as fuel-owned: dimming it is refused, and chunk-watch sync
 * sends it with its fuel's base light.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.fuel.CandleFuelSlotData;
import net.drarerix.sensoryabyss.fuel.FuelLight;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCandleDimmerPacket;
import net.drarerix.sensoryabyss.world.light.CandleDimmerData;
import net.drarerix.sensoryabyss.world.light.CandleDimmerUtil;
import net.drarerix.sensoryabyss.world.light.VanillaCandleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles vanilla Minecraft candle interactions:
 * - Sneak-R-clicking a lit candle with empty hands steps its dim level.
 * - R-clicking a vanilla candle with a dye color changes it
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class VanillaCandleInteractionHandler {

    /**
     * The dim branch is tested first, so a sneaking player with empty hands never reaches the dye
     * path; sneaking while holding a dye skips the dim branch and can still recolor.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // Server-side only: the dim level is persisted in CandleDimmerData.
        if (level.m_5776_()) return;

        // Both flags must be on; with either off the click is left entirely to vanilla.
        if (!Config.COMMON.enableLightingSystem.get()) return;
        if (!Config.COMMON.enableVanillaCandleInteraction.get()) return;

        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // Candle cakes and other blocks fall through here untouched.
        if (!(state.m_60734_() instanceof CandleBlock)) return;

        ItemStack held = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        // ─── Sneak + empty hands → step dim level ──────────
        if (player.m_6144_() && held.m_41619_() && offHand.m_41619_()) {
            // Only allow dimming on LIT candles
            if (!state.m_61143_(CandleBlock.f_152791_)) {
                // Unlit - let vanilla handle
                return;
            }

            // If the pattern match fails, the return after this block leaves the event untouched.
            if (level instanceof ServerLevel sl) {
                // If fuel is loaded in this candle, the fuel system owns the flame –
                // block dimming so the two systems don't fight over the same state.
                if (CandleFuelSlotData.get(sl).has(pos)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§8The flame answers to its fuel."), true);
                    // Cancelling and denying both item and block use keeps the click from going on
                    // to any other handling, so the refusal has no side effect besides the
                    // message.
                    event.setCanceled(true);
                    event.setUseItem(net.minecraftforge.eventbus.api.Event.Result.DENY);
                    event.setUseBlock(net.minecraftforge.eventbus.api.Event.Result.DENY);
                    return;
                }

                // The candle-count state value is turned into the undimmed light level that the
                // percentage and light readout are measured against.
                int candleCount = (int) state.m_61143_(CandleBlock.f_152790_);
                int baseLight   = CandleDimmerUtil.baseLightFor(candleCount);

                CandleDimmerData data = CandleDimmerData.get(sl);
                int current = data.getDim(pos);
                // The stored level is read, advanced and written back before the light update
                // below, so the relight sees the new value.
                int next    = CandleDimmerUtil.nextDim(current);
                data.setDim(pos, next);

                // Re-evaluate light immediately
                sl.m_5518_().m_7174_(pos);

                // Sync to tracking clients
                ChunkPos cp = new ChunkPos(pos);
                // The supplier resolves the chunk holding pos, so only clients tracking that chunk
                // get the new dim level.
                ModNetworking.INSTANCE.send(
                        PacketDistributor.TRACKING_CHUNK.with(
                                () -> sl.m_6325_(cp.f_45578_, cp.f_45579_)),
                        new SyncCandleDimmerPacket(pos, next));

                // User feedback
                int newLight = CandleDimmerUtil.computeLight(baseLight, next);
                // newLight and pct only feed the action-bar text; the actual light comes from the
                // stored dim level.
                int pct      = CandleDimmerUtil.percent(baseLight, next);
                // Each step lowers the pitch by 0.1 (dim 1 gives 1.3, dim 2 gives 1.2), and
                // wrapping back to 0 jumps to 1.6 so the reset to brightest sounds distinct.
                float pitch  = next == 0 ? 1.6f : 1.4f - 0.10f * next;
                level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.4f, pitch);
                // Dim 0 is treated as full brightness, matching the broken-candle packet that also
                // sends 0.
                if (next == 0) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§e◈ Brightest — " + pct + "% (" + newLight + " light)"), true);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§e◈ Dimmed — " + pct + "% (" + newLight + " light)"), true);
                }

                event.setCanceled(true);
                event.setUseItem(net.minecraftforge.eventbus.api.Event.Result.DENY);
                event.setUseBlock(net.minecraftforge.eventbus.api.Event.Result.DENY);
                return;
            }
            return;
        }

        // ─── Normal use + dye → color candle ─────────────────────────────────
        ItemStack dyeStack = isDye(held) ? held : (isDye(offHand) ? offHand : ItemStack.f_41583_);
        // The main hand wins when both hands hold a dye; with no dye in either hand the click goes
        // on to vanilla.
        if (dyeStack.m_41619_()) return;

        net.minecraft.world.item.DyeColor newColor = ((DyeItem) dyeStack.m_41720_()).m_41089_();
        net.minecraft.world.item.DyeColor currentColor = VanillaCandleHelper.getDyeColorOfBlock(state.m_60734_());
        // Recoloring to the color the candle already has is a no-op, so no dye is spent.
        if (currentColor == newColor) return;

        BlockState newState = VanillaCandleHelper.buildDyedBlockState(state, newColor);
        // A null state means the helper has no dyed variant for this block, and the click is left
        // to vanilla.
        if (newState == null) return;

        level.m_46597_(pos, newState);
        level.m_5594_(null, pos, SoundEvents.f_144133_, SoundSource.BLOCKS, 0.8f, 1.0f);
        // When this check passes no dye is used; otherwise exactly one dye is used per recolor,
        // whatever the candle count on the block.
        if (!player.m_7500_()) {
            dyeStack.m_41774_(1);
        }
        event.setCanceled(true);
        event.setUseItem(net.minecraftforge.eventbus.api.Event.Result.DENY);
        event.setUseBlock(net.minecraftforge.eventbus.api.Event.Result.DENY);
    }

    // ─── Candle crafting (Candle + Dye → dyed candle) ────────────────────────

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Handles a right-click with a candle item in one hand and a dye in the other; the two
        // branches are mutually exclusive because each needs a dye and a candle in opposite hands.
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand  = player.m_21206_();

        ItemStack result = null;
        if (VanillaCandleHelper.isVanillaCandle(mainHand) && isDye(offHand)) {
            result = applyDyeToCandle(mainHand, offHand);
            if (result != null) {
                // The whole candle stack is swapped for the recolored one while one dye is used,
                // so 16 white candles plus 1 red dye become 16 red candles and an empty dye slot.
                player.m_21008_(InteractionHand.MAIN_HAND, result);
                if (!player.m_7500_()) offHand.m_41774_(1);
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_144133_, SoundSource.PLAYERS, 0.8f, 1.0f);
                event.setCanceled(true);
            }
        } else if (isDye(mainHand) && VanillaCandleHelper.isVanillaCandle(offHand)) {
            result = applyDyeToCandle(offHand, mainHand);
            if (result != null) {
                player.m_21008_(InteractionHand.OFF_HAND, result);
                if (!player.m_7500_()) mainHand.m_41774_(1);
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_144133_, SoundSource.PLAYERS, 0.8f, 1.0f);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Empty stacks are rejected first so an empty hand never counts as a dye.
     */
    private static boolean isDye(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof DyeItem;
    }

    /**
     * Returns null when the dye maps to no candle or the candle already has that color, and
     * callers then leave the hands and event unchanged.
     */
    private static ItemStack applyDyeToCandle(ItemStack candleStack, ItemStack dyeStack) {
        net.minecraft.world.item.Item newCandle = VanillaCandleHelper.getCandleItemForDye(dyeStack);
        if (newCandle == null) return null;
        if (newCandle == candleStack.m_41720_()) return null;

        // The count is kept and any tag data on the source stack is carried over to the new item.
        ItemStack result = new ItemStack(newCandle, candleStack.m_41613_());
        if (candleStack.m_41782_()) {
            result.m_41751_(candleStack.m_41783_().m_6426_());
        }
        return result;
    }

    // ─── Cleanup on block break ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onCandleBroken(BlockEvent.BreakEvent event) {
        // Runs for any broken candle block, dimmed or not, so a candle placed later at the same
        // spot starts undimmed.
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (!(event.getState().m_60734_() instanceof CandleBlock)) return;

        BlockPos pos = event.getPos();
        CandleDimmerData.get(sl).clear(pos);

        // Tell tracking clients to reset dim (0 = no entry)
        ChunkPos cp = new ChunkPos(pos);
        ModNetworking.INSTANCE.send(
                PacketDistributor.TRACKING_CHUNK.with(
                        () -> sl.m_6325_(cp.f_45578_, cp.f_45579_)),
                new SyncCandleDimmerPacket(pos, 0));
    }

    // ─── Chunk-watch sync for newly observed chunks ───────────────────────────

    @SubscribeEvent
    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        // Unlike the broadcasts above, these packets go only to the player who started watching
        // the chunk.
        ServerLevel sl = event.getLevel();
        ServerPlayer player = event.getPlayer();
        ChunkPos cp = event.getPos();

        CandleDimmerData data = CandleDimmerData.get(sl);
        CandleFuelSlotData slots = CandleFuelSlotData.get(sl);
        // The bounds are block coordinates and both ends are inclusive, matching the comparisons
        // below.
        int minX = cp.m_45604_();
        int maxX = cp.m_45608_();
        int minZ = cp.m_45605_();
        int maxZ = cp.m_45609_();

        // 1. Sync dimmer states – skip candles that also hold fuel (fuel system owns them).
        data.forEach((pos, dim) -> {
            // Entries with dim 0 or less are skipped, since clients with no entry already treat
            // the candle as undimmed.
            if (dim <= 0) return;
            int bx = pos.m_123341_();
            int bz = pos.m_123343_();
            if (bx < minX || bx > maxX || bz < minZ || bz > maxZ) return;
            // Fueled candles are left to the second loop, which sends them with their fuel base
            // light instead.
            if (slots.has(pos)) return;
            ModNetworking.sendToPlayer(new SyncCandleDimmerPacket(pos, dim), player);
        });

        // 2. Sync fueled candles so the client gets the correct light level
        //    (fuel base).
        for (Map.Entry<BlockPos, CandleFuelSlotData.Entry> e : slots.entrySet()) {
            BlockPos pos = e.getKey();
            int bx = pos.m_123341_(), bz = pos.m_123343_();
            if (bx < minX || bx > maxX || bz < minZ || bz > maxZ) continue;
            // The stored fuel item id is looked up in the item registry; ids that do not resolve
            // to a registered fuel type are skipped.
            net.minecraft.world.item.Item item = ForgeRegistries.ITEMS.getValue(e.getValue().fuelItem);
            FuelType fuel = FuelRegistry.forItem(item).orElse(null);
            if (fuel == null) continue;
            // The three-argument packet carries the stored dim level together with the fuel's base
            // light for candles.
            ModNetworking.sendToPlayer(
                    new SyncCandleDimmerPacket(pos, data.getDim(pos), FuelLight.baseFor(fuel, LightSourceRegistry.CANDLE)),
                    player);
        }
    }
}
