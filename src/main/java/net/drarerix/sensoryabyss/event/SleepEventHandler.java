package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.event.dream.DreamEventRegistry;
import net.drarerix.sensoryabyss.event.dream.PostSleepEvent;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.DreamStartPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sleep-event router for the dream system.
 * <p>
 * On bed-enter: snapshot bed position + tick, increment the sleep counter and start a short
 * fall-asleep hold.
 * <p>
 * Solo sleep: the dream is rolled while the player is still in bed (see {@code onPlayerTick}),
 * shown for its duration, then resolved: the day is skipped to morning and the player woken.
 * <p>
 * Non-solo sleep: the dream is rolled on wake-up, its effects applied and its overlay shown.
 * <p>
 * On {@code SleepFinishedTimeEvent}: no-op.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SleepEventHandler {

    private SleepEventHandler() {}

    private static final int DEBT_TICK_INCREMENT_TICKS = 1_200;
    /** Debt decrement applied when no dream fires. */
    private static final float NO_DREAM_RECOVERY = 8f;

    /** Force-asleep window: ~3 seconds lying down before the dream is rolled. */
    private static final long FALL_ASLEEP_TICKS = 60;
    private static final String NIGHT_AWAKE_ACCUM = "SA_NightAwakeAccum";
    /** Tick until which the solo sleeper is held in bed before the dream resolves. */
    public static final String HOLD_UNTIL = "SA_SleepHoldUntil";
    /** Set once the dream has been rolled for this sleep session (idempotency guard). */
    private static final String ROLLED = "SA_SleepRolled";
    /** Rolled dream id ("" = no-dream night) so resolveDream doesn't re-roll. */
    private static final String DREAM_ID = "SA_SleepDreamId";

    /** Players whose sleep was already resolved in bed; their next wake-up event is ignored. */
    private static final java.util.Set<java.util.UUID> SOLO_RESOLVED = new java.util.HashSet<>();

    private static long lastSunriseDay = -1;
    private static final int WEEKLY_POEM_BASE_DAYS = 7;
    private static final int WEEKLY_POEM_JITTER_DAYS = 4;

    @SubscribeEvent
    public static void onSleepInBed(PlayerSleepInBedEvent event) {
        if (event.isCanceled()) return;

        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;

        Optional<BlockPos> bedPosOpt = event.getOptionalPos();
        long now = player.m_9236_().m_46467_();

        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            data.setBedEnterTick(now);
            data.incrementSleepsThisDay();
            bedPosOpt.ifPresent(data::setLastBedPos);
        });

        // Hold the player in bed for ~3s before the dream is rolled.
        var pd = player.getPersistentData();
        pd.m_128356_(HOLD_UNTIL, now + FALL_ASLEEP_TICKS);
        pd.m_128379_(ROLLED, false);
        pd.m_128359_(DREAM_ID, "");
        SOLO_RESOLVED.remove(player.m_20148_());
    }

    /**
     * Wake-up: sleeps already resolved in bed are skipped. A non-solo sleeper rolls a dream now;
     * a solo sleeper finishes the dream that was rolled while asleep, if any.
     */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (SOLO_RESOLVED.remove(serverPlayer.m_20148_())) return;

        serverPlayer.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            long now = serverPlayer.m_9236_().m_46467_();
            // Read the session state before clearSleepState resets it.
            var pd = serverPlayer.getPersistentData();
            boolean rolled = pd.m_128471_(ROLLED);
            String priorDreamId = pd.m_128461_(DREAM_ID);
            boolean solo = isSoloSleep(serverPlayer) && (rolled || event.updateLevel());
            clearSleepState(serverPlayer, data, now);

            BlockPos bedPos = data.getLastBedPos();
            float quality = bedPos == null ? 0.5f
                    : net.drarerix.sensoryabyss.event.SleepQuality.computeQuality(serverPlayer, bedPos);

            if (!solo) {
                DreamContext ctx = DreamContext.snapshot(serverPlayer, bedPos, false);
                DreamEvent dream = rollDreamEvent(serverPlayer, ctx, quality);
                if (dream != null) grantSignaturePoem(serverPlayer, dream);
                if (dream != null && dream.kind() == DreamEvent.DreamKind.PLAYABLE) {
                    queuePlayableEntry(serverPlayer, dream, now);
                } else {
                    applyWakeEffects(serverPlayer, data, dream, quality);
                }
            } else if (rolled) {
                DreamEvent dream = priorDreamId.isEmpty() ? null
                        : DreamEventRegistry.get(ResourceLocation.m_135820_(priorDreamId));
                applyDreamWakeResolution(serverPlayer, data, dream, quality);
                ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), serverPlayer);
            } else {
                ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), serverPlayer);
            }
        });
    }

    @SubscribeEvent
    public static void onSleepFinishedTime(net.minecraftforge.event.level.SleepFinishedTimeEvent event) {
        // Intentionally empty: solo-sleep dreams and the skip to morning are driven from onPlayerTick.
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        // Enter a PLAYABLE dream scene queued on a non-solo wake-up.
        if (!PENDING_PLAYABLE.isEmpty() && player instanceof ServerPlayer pendingSp) {
            PendingPlayable pending = PENDING_PLAYABLE.remove(pendingSp.m_20148_());
            if (pending != null) {
                boolean ok = net.drarerix.sensoryabyss.dimension.dreamscape.DreamWorldManager
                        .enterDream(pendingSp, pending.scene(), pending.seed());
                if (ok) {
                    pendingSp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                            .ifPresent(cap -> cap.markDreamSeen(pending.dreamId()));
                }
                return; // skip all ticking for this player this tick
            }
        }

        // Sleeping players: solo-sleep dream timing.
        if (player.m_5803_()) {
            handleSoloSleepTick(player);
            return;
        }

        // Reset stale extend-prompt state once the expiry window has passed.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            long expiry = data.getExtendPromptExpiry();
            if (expiry > 0 && player.m_9236_().m_46467_() > expiry) {
                data.setExtendPromptExpiry(-1L);
                data.resetConsecutiveExtensions();
                if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                    ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), sp);
                }
            }
        });

        if (player.m_7500_() || player.m_5833_()) return;

        Level level = player.m_9236_();
        if (!level.m_46462_()) {
            // Daytime tick: slowly decrement the accumulator.
            int accum = player.getPersistentData().m_128451_(NIGHT_AWAKE_ACCUM);
            if (accum > 0 && level.m_46467_() % 200 == 0) {
                player.getPersistentData().m_128405_(NIGHT_AWAKE_ACCUM, accum - 1);
            }
            return;
        }

        int accum = player.getPersistentData().m_128451_(NIGHT_AWAKE_ACCUM) + 1;
        if (accum >= DEBT_TICK_INCREMENT_TICKS) {
            accum -= DEBT_TICK_INCREMENT_TICKS;
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap ->
                    cap.addSleepDebt(1));
        }
        player.getPersistentData().m_128405_(NIGHT_AWAKE_ACCUM, accum);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (event.level.m_46472_() != Level.f_46428_) return;

        long day = event.level.m_46468_() / 24_000L;
        if (lastSunriseDay == day) return;
        if (!event.level.m_46461_()) return;
        lastSunriseDay = day;

        if (event.level.m_7654_() == null) return;
        for (ServerPlayer sp : event.level.m_7654_().m_6846_().m_11314_()) {
            sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
                data.setSleepsThisDay(0);
                // weekly poem roller
                tickWeeklyPoem(sp, data, day);
            });
        }
    }

    private static void tickWeeklyPoem(ServerPlayer sp, IPlayerSanityData data, long day) {
        long due = data.getNextWeeklyPoemDay();
        if (due < 0) {
            // First run: seed the schedule without granting a poem.
            data.setNextWeeklyPoemDay(day + WEEKLY_POEM_BASE_DAYS
                    + sp.m_217043_().m_188503_(WEEKLY_POEM_JITTER_DAYS));
            return;
        }
        if (day < due) return;
        PoemRegistry.Poem poem = PoemRegistry.randomUncollectedDreamPoem(sp, sp.m_217043_());
        if (poem != null) PoemUnlocker.unlock(sp, poem.id());
        data.setNextWeeklyPoemDay(day + WEEKLY_POEM_BASE_DAYS
                + sp.m_217043_().m_188503_(WEEKLY_POEM_JITTER_DAYS));
    }

    public static void resetSunriseTracker() {
        lastSunriseDay = -1;
    }

    @org.jetbrains.annotations.Nullable
    private static DreamEvent rollDreamEvent(ServerPlayer player, DreamContext ctx, float quality) {
        return DreamEventRegistry.rollWeighted(player, ctx, quality, player.m_9236_().f_46441_);
    }

    private static void applyWakeEffects(ServerPlayer player,
                                         IPlayerSanityData data,
                                         @org.jetbrains.annotations.Nullable DreamEvent dream,
                                         float quality) {
        float recovery;
        if (dream != null) {
            try { dream.onTrigger(player, quality); }
            catch (Throwable t) { SensoryAbyss.LOGGER.error("Dream onTrigger threw for {}: {}", dream.id(), t.getMessage(), t); }
            try { dream.onWake(player, quality); }
            catch (Throwable t) { SensoryAbyss.LOGGER.error("Dream onWake threw for {}: {}", dream.id(), t.getMessage(), t); }
            recovery = dream.recoveryAmount();
        } else {
            recovery = NO_DREAM_RECOVERY;
        }
        int decrement = Math.round(recovery * quality);
        if (decrement > 0) data.addSleepDebt(-decrement);
        if (dream != null) data.markDreamSeen(dream.id());

        MinecraftForge.EVENT_BUS.post(new PostSleepEvent(player, dream, quality));
        ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), player);

        if (dream != null) {
            int durationTicks = Math.max(1, dream.durationTicks());
            long endTick = player.m_9236_().m_46467_() + durationTicks;
            ModNetworking.sendToPlayer(new DreamStartPacket(dream.id(), dream.renderMode(),
                    endTick, overlayTextFor(player, dream)), player);
        }
    }

    /** True while fewer than two players in this player's level are asleep. */
    private static boolean isSoloSleep(ServerPlayer player) {
        int sleepingHere = 0;
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (other.m_5803_() && ++sleepingHere >= 2) return false;
        }
        return true;
    }

    /**
     * Solo-sleep drift: once the fall-asleep time has passed, roll and start the dream; once the
     * hold tick is reached, resolve it.
     */
    private static void handleSoloSleepTick(Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        if (!isSoloSleep(sp)) return; // only solo sleepers drift
        sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            long enter = data.getBedEnterTick();
            if (enter == -1) return; // not in a tracked sleep session
            long now = sp.m_9236_().m_46467_();
            var pd = sp.getPersistentData();

            if (!pd.m_128471_(ROLLED)) {
                // Lie-down time complete → roll and start the dream now.
                if (sp.m_36318_() >= FALL_ASLEEP_TICKS) {
                    startDream(sp, data, now);
                }
            } else if (now >= pd.m_128454_(HOLD_UNTIL)) {
                resolveDream(sp, data, now);
            }
        });
    }

    /** Roll the dream and start it (overlay shown; playable dreams are routed into their scene). */
    private static void startDream(ServerPlayer sp, IPlayerSanityData data, long now) {
        var pd = sp.getPersistentData();
        pd.m_128379_(ROLLED, true); // roll exactly once

        BlockPos bedPos = data.getLastBedPos();
        float quality = bedPos == null ? 0.5f
                : net.drarerix.sensoryabyss.event.SleepQuality.computeQuality(sp, bedPos);
        DreamContext ctx = DreamContext.snapshot(sp, bedPos, true);
        DreamEvent dream = rollDreamEvent(sp, ctx, quality);
        SensoryAbyss.LOGGER.debug("[Dream] solo roll at sleepTimer={} quality={} -> {}",
                sp.m_36318_(), quality, dream == null ? "none (no-dream night)" : dream.id());
        if (dream == null) {
            pd.m_128359_(DREAM_ID, "");
            pd.m_128356_(HOLD_UNTIL, now); // nothing to show → schedule the wake now
            return;
        }

        grantSignaturePoem(sp, dream);

        if (dream.kind() == DreamEvent.DreamKind.PLAYABLE) {
            routePlayableDream(sp, data, dream, now);
        } else {
            pd.m_128359_(DREAM_ID, dream.id().toString());
            int duration = Math.max(1, dream.durationTicks());
            pd.m_128356_(HOLD_UNTIL, now + duration);
            try { dream.onTrigger(sp, quality); }
            catch (Throwable t) { SensoryAbyss.LOGGER.error("Dream onTrigger threw for {}: {}",
                    dream.id(), t.getMessage(), t); }
            ModNetworking.sendToPlayer(new DreamStartPacket(dream.id(), dream.renderMode(),
                    now + duration, overlayTextFor(sp, dream)), sp);
        }
    }

    /**
     * Route a rolled PLAYABLE dream: enter its scene immediately while still in bed; if the scene
     * is missing or entry fails, continue as a no-dream night.
     */
    private static void routePlayableDream(ServerPlayer sp, IPlayerSanityData data,
                                           DreamEvent dream, long now) {
        var pd = sp.getPersistentData();
        net.drarerix.sensoryabyss.event.dream.scene.DreamScene scene =
                net.drarerix.sensoryabyss.event.dream.scene.DreamSceneRegistry.get(dream.playableScene());

        if (scene != null) {
            long seed = now ^ sp.m_20148_().getMostSignificantBits();
            SOLO_RESOLVED.add(sp.m_20148_()); // suppress the wake-up handler for this sleep
            boolean ok = net.drarerix.sensoryabyss.dimension.dreamscape.DreamWorldManager
                    .enterDream(sp, scene, seed);
            if (ok) {
                data.markDreamSeen(dream.id());
                clearSleepState(sp, data, now);
                return; // entered while asleep
            }
            SOLO_RESOLVED.remove(sp.m_20148_());
        }
        // fell through: scene missing or enterDream failed — skip like a no-dream night
        SensoryAbyss.LOGGER.warn("[Dream] PLAYABLE dream {} could not enter scene {}; skipping",
                dream.id(), dream.playableScene());
        pd.m_128359_(DREAM_ID, "");
        pd.m_128356_(HOLD_UNTIL, now);
    }

    /** Queue a non-solo PLAYABLE dream for entry on the player's next tick. */
    private static void queuePlayableEntry(ServerPlayer sp, DreamEvent dream, long now) {
        net.drarerix.sensoryabyss.event.dream.scene.DreamScene scene =
                net.drarerix.sensoryabyss.event.dream.scene.DreamSceneRegistry.get(dream.playableScene());
        if (scene == null) {
            SensoryAbyss.LOGGER.warn("[Dream] non-solo PLAYABLE {} has no scene {}; skipping",
                    dream.id(), dream.playableScene());
            return;
        }
        long seed = now ^ sp.m_20148_().getMostSignificantBits();
        PENDING_PLAYABLE.put(sp.m_20148_(),
                new PendingPlayable(scene, seed, dream.id()));
    }

    /** Resolve the rolled dream after the hold: end the overlay, skip to morning, wake the player. */
    private static void resolveDream(ServerPlayer sp, IPlayerSanityData data, long now) {
        var pd = sp.getPersistentData();
        String dreamIdStr = pd.m_128461_(DREAM_ID);
        DreamEvent dream = dreamIdStr.isEmpty() ? null
                : DreamEventRegistry.get(ResourceLocation.m_135820_(dreamIdStr));

        BlockPos bedPos = data.getLastBedPos();
        float quality = bedPos == null ? 0.5f
                : net.drarerix.sensoryabyss.event.SleepQuality.computeQuality(sp, bedPos);

        applyDreamWakeResolution(sp, data, dream, quality);
        ModNetworking.sendToPlayer(new net.drarerix.sensoryabyss.network.packet.DreamEndPacket(), sp);
        skipToMorning(sp.m_284548_());

        clearSleepState(sp, data, now);
        ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), sp);
        // Mark resolved so the wake-up handler ignores the following wake event.
        SOLO_RESOLVED.add(sp.m_20148_());
        sp.m_6145_(true, true);
    }

    /**
     * Shared lifecycle for a completed solo dream (in-bed resolve AND wake-up after a roll):
     * onWake → markDreamSeen → sleep-debt decrement → PostSleepEvent.
     * Deliberately does NOT wake the player, send DreamEndPacket, sync, or clear sleep state —
     * callers handle those because the two paths differ on ordering.
     */
    private static void applyDreamWakeResolution(ServerPlayer sp, IPlayerSanityData data,
                                                 @org.jetbrains.annotations.Nullable DreamEvent dream,
                                                 float quality) {
        float recovery;
        if (dream != null) {
            try { dream.onWake(sp, quality); }
            catch (Throwable t) { SensoryAbyss.LOGGER.error("Dream onWake threw for {}: {}",
                    dream.id(), t.getMessage(), t); }
            data.markDreamSeen(dream.id());
            recovery = dream.recoveryAmount();
        } else {
            recovery = NO_DREAM_RECOVERY;
        }
        int decrement = Math.round(recovery * quality);
        if (decrement > 0) data.addSleepDebt(-decrement);
        MinecraftForge.EVENT_BUS.post(new PostSleepEvent(sp, dream, quality));
    }

    /**
     * Advance the day to the next morning and clear rain/thunder, if the daylight cycle is on.
     */
    private static void skipToMorning(ServerLevel level) {
        if (!level.m_46469_().m_46207_(GameRules.f_46140_)) return;
        long dt = level.m_46468_();
        level.m_8615_(dt + 24_000L - (dt % 24_000L));
        if (level.m_46471_() || level.m_46470_()) {
            level.m_8606_(6000, 0, false, false);
        }
    }

    /** A PLAYABLE dream queued for non-solo scene entry on the next player tick. */
    private record PendingPlayable(net.drarerix.sensoryabyss.event.dream.scene.DreamScene scene, long seed, ResourceLocation dreamId) {}

    /** PLAYABLE dreams awaiting scene entry on the next player tick, keyed by player UUID. */
    private static final Map<UUID, PendingPlayable> PENDING_PLAYABLE = new HashMap<>();

    /** Grant the dream's signature poem on dream roll. */
    private static void grantSignaturePoem(ServerPlayer sp, @org.jetbrains.annotations.Nullable DreamEvent dream) {
        if (dream == null) return;
        net.drarerix.sensoryabyss.lore.PoemRegistry.Poem poem =
                net.drarerix.sensoryabyss.lore.PoemRegistry.signaturePoemForDream(dream.id());
        if (poem != null) net.drarerix.sensoryabyss.lore.PoemUnlocker.unlock(sp, poem.id());
    }

    /**
     * Text for the dream overlay: the lore dream shows its signature poem, the whisper-room dream
     * the player's next whisper truth; all others get "".
     */
    private static String overlayTextFor(ServerPlayer player, DreamEvent dream) {
        if (dream instanceof net.drarerix.sensoryabyss.event.dream.impl.LoreDream) {
            net.drarerix.sensoryabyss.lore.PoemRegistry.Poem poem =
                    net.drarerix.sensoryabyss.lore.PoemRegistry.signaturePoemForDream(
                            net.drarerix.sensoryabyss.event.dream.impl.LoreDream.ID);
            return poem == null ? "" : poem.title() + "\n\n" + poem.text();
        }
        if (dream instanceof net.drarerix.sensoryabyss.event.dream.impl.WhisperRoomDream) {
            var truth = net.drarerix.sensoryabyss.lore.WhisperTruthRegistry.nextForPlayer(player);
            return truth == null ? "" : truth.text();
        }
        return "";
    }

    /**
     * Reset all transient static state when the server shuts down so a new world session
     * starts clean (no stale sunrise tracker from a previous world).
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        resetSunriseTracker();
        PENDING_PLAYABLE.clear();
        SOLO_RESOLVED.clear();
    }

    private static void clearSleepState(ServerPlayer sp, IPlayerSanityData data, long now) {
        data.setLastSleepFinishTick(now);
        data.setBedEnterTick(-1L);
        var pd = sp.getPersistentData();
        pd.m_128405_(NIGHT_AWAKE_ACCUM, 0);
        pd.m_128356_(HOLD_UNTIL, -1L);
        pd.m_128379_(ROLLED, false);
        pd.m_128359_(DREAM_ID, "");
    }
}
