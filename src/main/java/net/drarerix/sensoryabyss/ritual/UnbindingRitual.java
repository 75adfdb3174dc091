/*
 * Runs a timed ritual at an altar holding a mirror sigil. Each attempt is stored in a static
 * in-memory map from dimension plus altar position to a session holding the player and the start
 * game time. There is at most one session per altar, but nothing stops one player holding sessions
 * at several altars. Two END-phase tick handlers share that map: one checks presence, distance,
 * sprinting and elapsed time, and the other fails sessions flagged by the block-break and attack
 * hooks. Either outcome consumes the altar item and snuffs nearby candles; success calls
 * ShadowchildHandler.detach and restores sanity, while failure raises the player's stage.
 */
package net.drarerix.sensoryabyss.ritual;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LitFuelSource;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side tracker for active unbinding rituals, keyed by altar position.
 *
 * <p>{@link #tryStart} records a session once the prerequisites hold. Every server tick
 * {@link #onServerTick} fails a session if its player goes offline, moves away from the altar
 * or sprints, and succeeds it once the ritual length has passed. Breaking a block or attacking
 * marks the player's session as broken, which fails it on the cleanup pass.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class UnbindingRitual {

    /** Ritual duration in ticks (30 seconds @ 20 TPS). */
    public static final int RITUAL_LENGTH_TICKS = 600;
    /**
     * Added through the sanity capability's addSanity on success; skipped if the player lacks the
     * capability.
     */
    public static final int SUCCESS_SANITY_REWARD = 30;
    public static final int SUCCESS_IMMUNITY_TICKS = 48000; // 40 minutes
    public static final int REQUIRED_CANDLES = 3;
    public static final int CANDLE_RADIUS = 4;
    /**
     * Compared against squared distance, so 16.0 allows up to 4 blocks. For an altar at the
     * origin, a player at (3.5, 1, 3.5) is at 9 + 0 + 9 = 18 and fails.
     */
    public static final double MAX_DISTANCE_FROM_ALTAR_SQ = 16.0; // 4-block radius
    /**
     * Checked with <=, so a player at exactly 50 percent is still refused.
     */
    public static final float MIN_SANITY_PERCENT = 50.0f;

    /**
     * Held only in memory: nothing here saves sessions with the world, and onServerStopped
     * discards them.
     */
    private static final Map<GlobalPos, Session> activeByAltar = new HashMap<>();
    private static final ResourceLocation SOULWAX_FUEL_ID = SensoryAbyss.id("soulwax");

    private UnbindingRitual() {}

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops every session without running failure, so no altar item is consumed and no stage
        // is raised for rituals cut off by shutdown.
        activeByAltar.clear();
    }

    /**
     * Try to start a ritual. Returns false if prerequisites fail or a ritual is already
     * running at this altar.
     */
    public static boolean tryStart(ServerLevel level, BlockPos altarPos, ServerPlayer player) {
        if (!checkPrerequisites(level, altarPos, player)) return false;
        // The position is copied to an immutable form before it becomes a HashMap key, so a
        // mutable position later changed by the caller cannot break the lookup.
        GlobalPos key = GlobalPos.m_122643_(level.m_46472_(), altarPos.m_7949_());
        if (activeByAltar.containsKey(key)) return false; // already running here

        // The start is taken from the level's game time, which onServerTick subtracts from to
        // measure elapsed ticks.
        Session s = new Session(player.m_20148_(), level.m_46467_());
        activeByAltar.put(key, s);
        player.m_5661_(Component.m_237113_(
                "The mirror takes hold. Be still."
        ).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);

        // private ritual-start sting for the player
        HorrorPrivateAudio.playFor(player, ModSoundEvents.RITUAL_START.get(),
                SoundSource.AMBIENT, 1.0f, 0.6f);
        return true;
    }

    private static boolean checkPrerequisites(ServerLevel level, BlockPos altarPos, ServerPlayer player) {
        if (!ShadowchildHandler.isBound(player)) return false;

        // A missing capability yields 0, which refuses the player with the sanity message. A
        // sanity fraction of 0.5 becomes 50 and is refused; 0.51 passes.
        float sanityPct = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(cap -> cap.getSanityPercent() * 100f).orElse(0f);
        if (sanityPct <= MIN_SANITY_PERCENT) {
            player.m_5661_(Component.m_237113_(
                    "Your mind is too far gone for the ritual."
            ).m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC), true);
            return false;
        }

        // A missing block entity, a different block entity, or a wrong or empty altar item all
        // refuse silently, with no message.
        BlockEntity be = level.m_7702_(altarPos);
        if (!(be instanceof RitualAltarBlockEntity altar)) return false;
        ItemStack altarItem = altar.getAltarItem();
        if (altarItem.m_41619_() || altarItem.m_41720_() != Item.m_41439_(ModBlocks.MIRROR_SIGIL.get())) {
            return false;
        }

        // Counts cached lit-fuel sources rather than scanning block states, so only sources the
        // cache tracks count towards the three.
        int candleCount = countSoulwaxCandlesNear(level, altarPos, CANDLE_RADIUS);
        if (candleCount < REQUIRED_CANDLES) {
            player.m_5661_(Component.m_237113_("The candles are not enough.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC), true);
            return false;
        }

        return true;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases; without this filter every session would be checked
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (activeByAltar.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Iterator<Map.Entry<GlobalPos, Session>> it = activeByAltar.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<GlobalPos, Session> entry = it.next();
            GlobalPos pos = entry.getKey();
            BlockPos altarPos = pos.m_122646_();
            Session s = entry.getValue();

            ServerLevel level = server.m_129880_(pos.m_122640_());
            // keep the session while the altar's level or chunk isn't loaded
            if (level == null || !level.m_46749_(altarPos)) continue;

            // Elapsed time is measured in game time. A session whose chunk reloads after the
            // ritual length has passed can therefore succeed on its first checked tick.
            ServerPlayer player = server.m_6846_().m_11259_(s.playerId);
            // An offline player fails with a null player, so only the altar item and candles are
            // handled and the stage is not raised.
            if (player == null) { failure(level, altarPos, null, "offline"); it.remove(); continue; }

            // distance check
            if (player.m_20275_(altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.0, altarPos.m_123343_() + 0.5)
                    > MAX_DISTANCE_FROM_ALTAR_SQ) {
                failure(level, altarPos, player, "moved_away"); it.remove(); continue;
            }

            // sprint check (walking is fine, standing still is *required*; sprinting is movement)
            if (player.m_20142_()) {
                failure(level, altarPos, player, "sprinted"); it.remove(); continue;
            }

            // A session started at game time 1000 succeeds at 1600 or later. A broken session
            // never succeeds here; it stays in the map until onServerTickPost fails it.
            long elapsed = level.m_46467_() - s.startTick;
            if (elapsed >= RITUAL_LENGTH_TICKS && !s.broken) {
                success(level, altarPos, player);
                it.remove();
                continue;
            }
        }
    }

    /** Marks the player's active rituals (if any) as broken. */
    private static void interruptForPlayer(UUID playerId, String reason) {
        // Flags every session the player owns, since one player may hold sessions at several
        // altars.
        Iterator<Map.Entry<GlobalPos, Session>> iter = activeByAltar.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<GlobalPos, Session> entry = iter.next();
            if (!entry.getValue().playerId.equals(playerId)) continue;
            entry.getValue().broken = true; // marks for the cleanup pass
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Any block a server player breaks, anywhere, flags their sessions, not only blocks near
        // the altar.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        interruptForPlayer(sp.m_20148_(), "broke_block");
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (event.getSource() == null) return;
        // Uses the damage source's entity, so a player attacking any living entity flags their own
        // sessions.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        interruptForPlayer(sp.m_20148_(), "attacked");
    }

    /** Cleanup pass for sessions marked broken. */
    @SubscribeEvent
    public static void onServerTickPost(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (activeByAltar.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Unlike onServerTick, this does not skip missing levels, so level can be null here;
        // failure then skips the altar item and candles.
        Iterator<Map.Entry<GlobalPos, Session>> iter = activeByAltar.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<GlobalPos, Session> entry = iter.next();
            Session s = entry.getValue();
            if (!s.broken) continue;

            BlockPos altarPos = entry.getKey().m_122646_();
            ServerLevel level = server.m_129880_(entry.getKey().m_122640_());
            ServerPlayer player = server.m_6846_().m_11259_(s.playerId);
            // The player may be offline and therefore null; failure then skips the stage increase
            // and messages.
            failure(level, altarPos, player, "broken_silence");
            iter.remove();
        }
    }

    private static void success(ServerLevel level, BlockPos altarPos, ServerPlayer player) {
        if (player == null) return;
        ShadowchildHandler.detach(player, SUCCESS_IMMUNITY_TICKS);
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap ->
                cap.addSanity(SUCCESS_SANITY_REWARD));

        // The item is consumed only if the altar block entity is still present at that position.
        if (level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar) {
            altar.consumeItem();
        }
        // Snuffs every lit candle block in the cube, not only the soulwax candles counted at the
        // start.
        snuffCandlesNear(level, altarPos, CANDLE_RADIUS);

        HorrorPrivateAudio.playFor(player, ModSoundEvents.RITUAL_COMPLETE.get(),
                SoundSource.AMBIENT, 1.0f, 0.7f);
        // The false flag sends the outcome to chat, whereas the start and refusal messages pass
        // true.
        player.m_5661_(Component.m_237113_(
                "It is gone. The mirror is dark."
        ).m_130944_(ChatFormatting.GREEN, ChatFormatting.ITALIC), false);
    }

    private static void failure(ServerLevel level, BlockPos altarPos, ServerPlayer player, String reason) {
        if (level != null) {
            if (level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar) {
                altar.consumeItem();
            }
            snuffCandlesNear(level, altarPos, CANDLE_RADIUS);
        }
        if (player != null) {
            // crime: bump stage by 1
            int current = ShadowchildHandler.currentStage(player);
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap ->
                    cap.setShadowchildStage(Math.min(5, current + 1)));
            // private failure sound for the player
            HorrorPrivateAudio.playFor(player, ModSoundEvents.SPELL_FAIL.get(),
                    SoundSource.AMBIENT, 1.0f, 0.4f);
            player.m_5661_(Component.m_237113_(
                    "The mirror refuses you."
            ).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), false);
        }
    }

    private static int countSoulwaxCandlesNear(ServerLevel level, BlockPos altar, int radius) {
        int count = 0;
        for (LitFuelSource src : LitFuelSourceCache.near(level, altar, radius)) {
            // Both the soulwax fuel id and the candle light-source tier must match, so other
            // soulwax lights and other candles are not counted.
            if (!SOULWAX_FUEL_ID.equals(src.fuelTypeId())) continue;
            if (!LightSourceRegistry.CANDLE.equals(src.lightSourceTierId())) continue;
            count++;
        }
        return count;
    }

    /** Extinguish (not remove) lit candles within radius of the altar. */
    private static void snuffCandlesNear(ServerLevel level, BlockPos altar, int radius) {
        // Scans a cube of side 2r+1, which is 729 positions for radius 4, including positions
        // below the altar.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos p = altar.m_7918_(dx, dy, dz);
                    // Unloaded positions are skipped instead of being read, so this never forces
                    // chunks to load.
                    if (!level.m_46749_(p)) continue;
                    BlockState state = level.m_8055_(p);
                    if (!(state.m_60734_() instanceof CandleBlock)) continue;
                    // Checking that the state has the property before reading it avoids an
                    // exception on a candle state that lacks it.
                    if (!state.m_61138_(CandleBlock.f_152791_)) continue;
                    if (!state.m_61143_(CandleBlock.f_152791_)) continue;
                    // Only the boolean property is set to false; the candle block itself stays in
                    // place.
                    level.m_46597_(p, state.m_61124_(CandleBlock.f_152791_, false));
                }
            }
        }
    }

    /**
     * Only broken changes after creation, set by interruptForPlayer; playerId and startTick are
     * fixed once the session is made.
     */
    private static final class Session {
        final UUID playerId;
        final long startTick;
        boolean broken = false;
        Session(UUID playerId, long startTick) {
            this.playerId = playerId;
            this.startTick = startTick;
        }
    }
}
