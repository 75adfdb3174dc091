package net.drarerix.sensoryabyss.dimension.dreamscape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.dream.scene.DreamScene;
import net.drarerix.sensoryabyss.event.dream.scene.DreamSession;
import net.drarerix.sensoryabyss.event.dream.scene.WakeReason;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Authority for the shared Dreamscape: allocates lanes, teleports players in, and exits them
 * cleanly (drops them at their recorded return point).
 *
 * <p><b>Per-player, not global.</b> Many players can dream at once, each in their own lane. Use
 * {@link #isInDream(ServerPlayer)} / {@link #sessionFor(ServerPlayer)} to ask about THIS player, not
 * "is anyone dreaming". Sessions are keyed by player UUID; they end on logout and are all cleared
 * when the dreamscape level unloads.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
@SuppressWarnings({"null", "deprecation"})
public final class DreamWorldManager {

    private DreamWorldManager() {}

    // ── In-memory lane registry ──────────────────────────────────────────────────────────────────
    private static final Map<Integer, DreamSession> BY_LANE = new HashMap<>();
    // BY_PLAYER and BY_LANE always hold the same sessions: enterDream adds to both and exitDream
    // removes from both. They live only in memory, so a server restart leaves no sessions.
    private static final Map<UUID, DreamSession> BY_PLAYER = new HashMap<>();
    // Sorted, so allocLane hands back the lowest freed lane first.
    private static final TreeSet<Integer> FREE_LANES = new TreeSet<>();
    /** High-water mark for fresh lane allocation; freed lanes are reused first. */
    private static int nextLane = 0;

    // ── PersistentData keys (the return point survives logout) ───────────────────────────────────
    private static final String PD_RET_DIM = "SA_DreamReturnDim";
    private static final String PD_RET_X = "SA_DreamReturnX";
    private static final String PD_RET_Y = "SA_DreamReturnY";
    private static final String PD_RET_Z = "SA_DreamReturnZ";

    // ── Queries ──────────────────────────────────────────────────────────────────────────────────

    public static boolean isInDream(ServerPlayer sp) {
        return BY_PLAYER.containsKey(sp.m_20148_());
    }

    public static DreamSession sessionFor(ServerPlayer sp) {
        return BY_PLAYER.get(sp.m_20148_());
    }

    public static DreamSession sessionForLane(int laneIndex) {
        return BY_LANE.get(laneIndex);
    }

    // ── Enter ────────────────────────────────────────────────────────────────────────────────────

    /**
     * Put {@code sp} into the dreamscape running {@code scene}. No-op (returns false) if they're
     * already dreaming. Captures the return point first, allocates a lane, registers the session,
     * then teleports.
     */
    public static boolean enterDream(ServerPlayer sp, DreamScene scene, long seed) {
        if (sp == null || scene == null) return false;
        // One session per player. A second call while dreaming leaves the first session and the
        // stored return point untouched.
        if (isInDream(sp)) return false;
        MinecraftServer server = sp.f_8924_;
        ServerLevel dreamscape = server.m_129880_(DreamscapeDimension.LEVEL_KEY);
        if (dreamscape == null) {
            SensoryAbyss.LOGGER.error("[Dreamscape] dimension key missing — datapack not loaded?");
            return false;
        }

        // Capture the return point BEFORE anything moves them.
        BlockPos ret = sp.m_20183_();
        ResourceKey<Level> retDim = sp.m_9236_().m_46472_();
        float retYaw = sp.m_146908_();
        float retPitch = sp.m_146909_();

        // Persist it (recalled on next login if they end up stranded in the dreamscape).
        CompoundTag pd = sp.getPersistentData();
        // The dimension is stored as a resource location string so recallFromPersistentData can
        // rebuild the key after the in-memory session is gone.
        pd.m_128359_(PD_RET_DIM, retDim.m_135782_().toString());
        pd.m_128405_(PD_RET_X, ret.m_123341_());
        pd.m_128405_(PD_RET_Y, ret.m_123342_());
        pd.m_128405_(PD_RET_Z, ret.m_123343_());

        // Allocate a lane + register the session.
        int lane = allocLane();
        // Example: lane 1 gives an origin of X 768, Y 64, Z 0.
        BlockPos origin = DreamscapeDimension.laneOrigin(lane);
        DreamSession session = new DreamSession(sp.m_20148_(), scene, lane, origin, seed,
                dreamscape.m_46467_(), retDim, ret, retYaw, retPitch);
        // Registered before the re-stamp and the teleport. Both the re-stamp and onChunkLoad find
        // the scene through the session, so chunks loaded by the teleport get stamped.
        BY_LANE.put(lane, session);
        BY_PLAYER.put(sp.m_20148_(), session);

        // Lane chunks that are already loaded won't fire a chunk-load stamp, so re-stamp them now,
        // before teleporting.
        restampLoadedLaneChunks(dreamscape, session);

        // Get them out of the bed before moving them.
        if (sp.m_5803_()) sp.m_6145_(true, true);

        // Teleport to the scene's entry anchor and clear motion + fall distance.
        BlockPos entry = origin.m_121955_(scene.entryOffset());
        // Centred on the block with +0.5 on X and Z. Facing is reset to 0, 0, while the session
        // keeps the original yaw and pitch for the return.
        sp.m_8999_(dreamscape, entry.m_123341_() + 0.5, entry.m_123342_(), entry.m_123343_() + 0.5, 0f, 0f);
        sp.m_20334_(0, 0, 0);
        sp.f_19789_ = 0f;

        SensoryAbyss.LOGGER.info("[Dreamscape] {} entered {} on lane {} (entry {}, seed {})",
                sp.m_36316_().getName(), scene.id(), lane, entry, seed);
        return true;
    }

    // ── Exit — the single path that always returns the player ────────────────────────────────────

    public static void exitDream(ServerPlayer sp, WakeReason reason) {
        // Removing first makes a repeated or re-entrant call a no-op, because it finds no session
        // and returns.
        DreamSession session = BY_PLAYER.remove(sp.m_20148_());
        if (session == null) return;
        BY_LANE.remove(session.laneIndex);
        freeLane(session.laneIndex);

        // A failing scene hook is logged and swallowed so the player is still penalised and
        // returned.
        try {
            session.scene.onWake(sp, session, reason);
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.error("[Dreamscape] scene onWake threw for {}", session.scene.id(), t);
        }

        // Reason penalty before the move.
        applyReasonPenalty(sp, reason);

        // Return to the recorded dimension, or the overworld if it no longer resolves.
        ServerLevel resolved = sp.f_8924_.m_129880_(session.returnDim);
        ServerLevel returnLevel = resolved != null ? resolved : sp.f_8924_.m_129783_();
        BlockPos rp = session.returnPos;
        sp.m_8999_(returnLevel, rp.m_123341_() + 0.5, rp.m_123342_(), rp.m_123343_() + 0.5, session.returnYaw, session.returnPitch);
        sp.m_20334_(0, 0, 0);
        sp.f_19789_ = 0f;

        // Any stretch of dreaming advances the overworld to the next morning.
        skipToMorning(sp.f_8924_.m_129783_());

        // Record the sleep-finish tick and sync the sanity data to the client.
        final ServerLevel endLevel = returnLevel;
        // The tick is read from the level the player was returned to, not from the dreamscape.
        sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
            cap.setLastSleepFinishTick(endLevel.m_46467_());
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(cap), sp);
        });

        SensoryAbyss.LOGGER.debug("[Dreamscape] {} woke from {} ({})", sp.m_36316_().getName(), session.scene.id(), reason);
    }

    private static void applyReasonPenalty(ServerPlayer sp, WakeReason reason) {
        // Penalties apply only if the player has the sanity capability. Without it nothing
        // happens, not even the message.
        switch (reason) {
            case GAVE_UP -> sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
                SanityLoss.remove(sp, SanityLossSource.SLEEPLESSNESS, 15.0f);
                cap.addSleepDebt(10);
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200, 0, false, false));
                sp.m_5661_(Component.m_237113_("§8§oYou tore yourself awake. It cost you."), true);
            });
            // DEATH costs more than GAVE_UP on every count: 25 vs 15 sanity, 15 vs 10 sleep debt,
            // and longer effects.
            case DEATH -> sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
                SanityLoss.remove(sp, SanityLossSource.SLEEPLESSNESS, 25.0f);
                cap.addSleepDebt(15);
                // Health is capped, never raised: a player at 4 stays at 4, and one at 18 drops to
                // 6.
                sp.m_21153_(Math.min(sp.m_21223_(), 6.0f));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 300, 0, false, false));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 0, false, false));
                sp.m_5661_(Component.m_237113_("§4§oYou died in the dream. You wake gasping."), true);
            });
            default -> {} // other reasons carry no penalty
        }
    }

    /** Advance the level clock to the next dawn (only if the day-night cycle is running). */
    private static void skipToMorning(ServerLevel level) {
        if (level == null) return;
        // A frozen day-night cycle has no time to skip.
        if (!level.m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46140_)) return;
        long dt = level.m_46468_();
        // Rounds up to the next multiple of 24000, so 30000 becomes 48000. A time already on a
        // multiple still advances a full day, so 24000 becomes 48000.
        level.m_8615_(dt + 24000L - (dt % 24000L));
    }

    /**
     * Re-stamp scene geometry over the ALREADY-loaded chunks of this lane, first clearing every block
     * entity in them. Needed when a player enters a lane whose chunks are still loaded: those chunks
     * won't fire a load event, so they would otherwise keep whatever was there before.
     */
    private static void restampLoadedLaneChunks(ServerLevel dreamscape, DreamSession session) {
        // Lane 2 covers chunk X 64 to 95. With chunk Z from -8 to 127 that is 32 × 136 = 4352
        // chunk lookups.
        int minCX = session.laneIndex * DreamscapeDimension.LANE_CHUNK_WIDTH;
        int maxCX = minCX + DreamscapeDimension.LANE_CHUNK_WIDTH - 1;
        int stamped = 0;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = -8; cz <= 127; cz++) {
                LevelChunk chunk = dreamscape.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                // Iterate over a copy, because clearing a position changes the chunk's
                // block-entity map while it is being walked.
                for (BlockPos bePos : new ArrayList<>(chunk.m_62954_().keySet())) {
                    dreamscape.m_7731_(bePos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 50);
                }
                // A chunk that fails to stamp is logged and skipped; the rest of the lane is still
                // stamped.
                try {
                    session.scene.stampChunk(chunk, session.laneOrigin, session.seed);
                    stamped++;
                } catch (Throwable t) {
                    SensoryAbyss.LOGGER.error("[Dreamscape] entry re-stamp failed at {}", chunk.m_7697_(), t);
                }
            }
        }
        if (stamped > 0) {
            SensoryAbyss.LOGGER.info("[Dreamscape] re-stamped {} already-loaded chunks on lane {}", stamped, session.laneIndex);
        }
    }

    // ── Lane allocation ──────────────────────────────────────────────────────────────────────────

    private static int allocLane() {
        // Example: with lanes 0, 1 and 2 in use and 1 freed, the next call returns 1 and the one
        // after returns 3.
        if (!FREE_LANES.isEmpty()) return FREE_LANES.pollFirst();
        return nextLane++;
    }

    private static void freeLane(int lane) {
        FREE_LANES.add(lane);
    }

    // ── Event wiring ─────────────────────────────────────────────────────────────────────────────

    /** Pacifist by default: cancel all damage to a dreaming player, unless the scene has real
     * stakes, in which case a hit that would leave them at 2 health or less wakes them (DEATH). */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        DreamSession session = BY_PLAYER.get(sp.m_20148_());
        if (session == null) return;

        if (!session.scene.realStakes()) {
            event.setCanceled(true);
            return;
        }

        // With health 10, a hit of 8 leaves 2 and wakes them. The hit itself is cancelled, so
        // exitDream starts at health 10 and the DEATH penalty lowers it to 6.
        if (sp.m_21223_() - event.getAmount() <= 2.0f) {
            event.setCanceled(true);
            exitDream(sp, WakeReason.DEATH);
        }
    }

    /** Right-clicking a bed in the dream is cancelled outright. Right-clicking the scene's exit
     * trigger block wakes the player (FOUND_EXIT). */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        DreamSession session = BY_PLAYER.get(sp.m_20148_());
        if (session == null) return;

        // No sleeping inside the dream: cancel the bed interaction before any exit logic runs.
        if (event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof BedBlock) {
            event.setCanceled(true);
            return;
        }

        if (session.scene.isExitTrigger(session.laneOrigin, session.seed, event.getPos())) {
            event.setCanceled(true);
            exitDream(sp, WakeReason.FOUND_EXIT);
        }
    }

    /** Nothing is breakable in the dreamscape. */
    @SubscribeEvent
    public static void onBlockBreak(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        // Block events carry a level accessor; only a real Level can be checked against the
        // dreamscape key.
        if (!(event.getLevel() instanceof net.minecraft.world.level.Level level)) return;
        if (!DreamscapeDimension.is(level)) return;
        event.setCanceled(true);
    }

    /** Entity block placement in the dreamscape is cancelled. */
    @SubscribeEvent
    public static void onBlockPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof net.minecraft.world.level.Level level
                && DreamscapeDimension.is(level)) {
            event.setCanceled(true);
        }
    }

    /** Disconnect mid-dream: return them to their real return point so they don't reconnect inside
     * the dream. */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (isInDream(sp)) exitDream(sp, WakeReason.FORCED);
    }

    /** A player logging in inside the dreamscape without a live session is sent to the return point
     * persisted in their data. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!DreamscapeDimension.is(sp.m_9236_())) return;      // normal login — not in the dream
        if (isInDream(sp)) return;                             // already live in a session — nothing to recall
        // Reached when the player was saved inside the dreamscape but the in-memory session is
        // gone, e.g. after a server restart or a dreamscape unload.
        recallFromPersistentData(sp);
    }

    /** Teleport {@code sp} to the return point persisted at enterDream, falling back to the target
     * level's spawn for any missing coordinate. */
    private static void recallFromPersistentData(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        ServerLevel target = sp.f_8924_.m_129783_();
        // If the stored dimension is absent or no longer resolves, the overworld stays the target.
        if (pd.m_128441_(PD_RET_DIM)) {
            ServerLevel byKey = sp.f_8924_.m_129880_(net.minecraft.resources.ResourceKey.m_135785_(
                    net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation(pd.m_128461_(PD_RET_DIM))));
            if (byKey != null) target = byKey;
        }
        // Each coordinate falls back to the target's spawn on its own, so a partial record mixes
        // stored and spawn values.
        double x = pd.m_128441_(PD_RET_X) ? pd.m_128451_(PD_RET_X) + 0.5 : target.m_220360_().m_123341_() + 0.5;
        double y = pd.m_128441_(PD_RET_Y) ? pd.m_128451_(PD_RET_Y) : target.m_220360_().m_123342_();
        double z = pd.m_128441_(PD_RET_Z) ? pd.m_128451_(PD_RET_Z) + 0.5 : target.m_220360_().m_123343_() + 0.5;
        // Keeps the current facing, because the persisted return point holds no yaw or pitch.
        sp.m_8999_(target, x, y, z, sp.m_146908_(), sp.m_146909_());
        SensoryAbyss.LOGGER.info("[Dreamscape] recalled stranded player {} on login", sp.m_36316_().getName());
    }

    /** When the dreamscape level unloads, drop all sessions and reset lane allocation. */
    @SubscribeEvent
    public static void onLevelUnload(net.minecraftforge.event.level.LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (!DreamscapeDimension.is(sl)) return;
        // Sessions are dropped without exitDream, so no penalty, time skip or teleport happens.
        // Lane numbering restarts at 0.
        BY_LANE.clear();
        BY_PLAYER.clear();
        FREE_LANES.clear();
        nextLane = 0;
    }
}
