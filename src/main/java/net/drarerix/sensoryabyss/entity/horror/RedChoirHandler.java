/*
 * Runs a per-player "Red Choir" session that spawns Pale Face entities at points on the path the
 * player has recently walked. A server tick handler samples the player's position every 20 ticks
 * into a bounded path history and sums distance travelled since the last wake-up. The horror event
 * registered in register() starts a session through attemptStartSession(), which turns that
 * history into checkpoints. While checkpoints remain, each tick checks for darkness, recent combat
 * and sleeping, and spawns a face at any checkpoint within reach. Chat, sleep, wake-up, respawn,
 * dimension change and logout events end the session or reset the per-player State kept in
 * stateByPlayer.
 */
package net.drarerix.sensoryabyss.entity.horror;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.horror.SpawnGate;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Red Choir / The Pale Face.
 *
 * <p>Player must be alone, travel ≥1000 blocks without sleeping, be out of
 * recent combat, and not be in darkness. A session starts and checkpoints are
 * placed along the player's path. Each tick, when the player enters a
 * checkpoint's activation radius, the Pale Face spawns. The session ends when
 * all checkpoints have been encountered, the player logs out, sleeps, chats,
 * fights, or enters darkness.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class RedChoirHandler {

    private RedChoirHandler() {}

    /**
     * Path samples are taken only when sp.f_19797_ is a multiple of this stride, so at most one
     * sample per 20 ticks.
     */
    private static final int SAMPLE_STRIDE_TICKS = 20;
    /**
     * Caps pathHistory; older samples are dropped from the front, so checkpoints can only come
     * from the last 200 kept samples.
     */
    private static final int MAX_PATH_SAMPLES = 200;
    /**
     * Bounds of the random spacing drawn for each candidate checkpoint in attemptStartSession().
     */
    private static final double MIN_CHECKPOINT_SPACING = 20.0;
    private static final double MAX_CHECKPOINT_SPACING = 40.0;
    /**
     * Measured on the horizontal plane only; height is ignored when testing a checkpoint.
     */
    private static final double CHECKPOINT_TRIGGER_RADIUS = 16.0;
    private static final double TRAVEL_THRESHOLD_BLOCKS = 1000.0;
    private static final long COMBAT_SILENCE_WINDOW_TICKS = 20L * 60; // 1 min

    /**
     * One State per player id, kept across sessions and removed only on logout.
     */
    private static final Map<UUID, State> stateByPlayer = new HashMap<>();
    private static SpawnGate gate;

    public static void register() {
        // The gate must be assigned before the event is built, because the canFire lambda below
        // reads it; register() therefore has to run before any event can fire.
        gate = SpawnGate.builder("red_choir")
                .weight(10)
                .priority(2)
                .requirePhase6Enabled()
                .lightLevelAtLeast(8)
                .perPlayerCooldownTicks(18_000, 36_000)
                .condition(RedChoirHandler::isAlone)
                .condition(RedChoirHandler::hasTraveledEnough)
                .condition(RedChoirHandler::isInSilence)
                .condition(p -> !hasActiveSession(p.m_20148_()))
                .build();

        // The event only fires if all three config flags are on and the gate passes, and firing
        // delegates to attemptStartSession(), whose return value reports whether a session was
        // started.
        HorrorEvent event = HorrorEvent.builder("red_choir_session_start")
                .category(HorrorEventCategory.PRESENCE)
                .phases(ThreatPhase.REPRIEVE, ThreatPhase.UNEASE)
                .weight(10)
                .cooldownTicks(18_000)
                .floorHoldTicks(40)
                .canFire(p -> Config.COMMON.enableHorrorSystem.get()
                          && Config.COMMON.enablePhase6Entities.get()
                          && Config.COMMON.enableRedChoirPaleFace.get()
                          && gate.evaluate(p))
                .onTryFire(RedChoirHandler::attemptStartSession)
                .build();
        // Registering the event is the only link between this class and the pacing system; without
        // this call sessions never start, although path sampling still runs.
        HorrorEventRegistry.register(event);
    }

    /**
     * Clears both this class's state and the gate's per-player data, so a player who rejoins
     * starts with zero travel and an empty path.
     */
    public static void removePlayer(UUID id) {
        stateByPlayer.remove(id);
        if (gate != null) gate.removePlayer(id);
    }

    /**
     * Call this when a Pale Face entity is engaged by a player (spawned and chased).
     */
    public static void notifyFaceEncountered(UUID playerId) {
        // Players without State are ignored. The session ends once the number of encounters
        // reaches the count of checkpoints placed for it, for example the third call for a session
        // of 3.
        State st = stateByPlayer.get(playerId);
        if (st == null) return;
        st.encounteredCount++;
        if (st.encounteredCount >= st.totalForSession) {
            endSession(playerId, "all_encountered");
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase on the server side, so each player is processed once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player p = event.player;
        if (!(p instanceof ServerPlayer sp)) return;

        if (!Config.COMMON.enableHorrorSystem.get()) return;
        if (!Config.COMMON.enablePhase6Entities.get()) return;
        if (!Config.COMMON.enableRedChoirPaleFace.get()) return;

        // State is created here for every ticking player, so later lookups by the gate conditions
        // usually find an entry.
        State st = stateByPlayer.computeIfAbsent(sp.m_20148_(), k -> new State());
        long now = sp.m_9236_().m_46467_();

        // Sample path periodically.
        if (sp.f_19797_ % SAMPLE_STRIDE_TICKS == 0) {
            samplePath(sp, st);
        }
        // An empty checkpoint list means no session is active; sampling still runs so travel keeps
        // accumulating between sessions.
        if (st.checkpoints.isEmpty()) return;

        tickActiveSession(sp, st);
    }

    /**
     * Distance d is the square root of pos.m_123331_(lastSample), taken between sampled block
     * positions. A move under 1.0 is discarded without updating lastSample, so slow drift still
     * counts once it passes one block from the last kept sample: 0.6 is ignored, then 1.2 from the
     * same sample adds 1.2. The first sample after a reset adds nothing because lastSample is
     * null.
     */
    private static void samplePath(ServerPlayer sp, State st) {
        BlockPos pos = sp.m_20183_();
        if (st.lastSample != null) {
            double d = Math.sqrt(pos.m_123331_(st.lastSample));
            if (d < 1.0) return; // didn't move
            st.travelSinceSleep += d;
        }
        st.lastSample = pos;
        st.pathHistory.addLast(pos);
        while (st.pathHistory.size() > MAX_PATH_SAMPLES) {
            st.pathHistory.pollFirst();
        }
    }

    /**
     * Checks run in a fixed order (darkness, combat, sleep, then triggers), and each ending check
     * returns before any face can spawn on that tick.
     */
    private static void tickActiveSession(ServerPlayer sp, State st) {
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();

        // Session ends on darkness.
        int light = level.m_45517_(LightLayer.BLOCK, sp.m_20183_())
                  + Math.max(0, level.m_45517_(LightLayer.SKY, sp.m_20183_()) - level.m_7445_());
        // Light is block light plus sky light reduced by level.m_7445_(), with the sky part
        // floored at zero. For example, block 3, sky 15 and m_7445_ 11 gives 3 + 4 = 7, so the
        // session continues; block 3 with m_7445_ 12 gives 6 and ends it.
        if (light < 7) {
            endSession(sp.m_20148_(), "dark");
            return;
        }
        // Session ends on combat (recent attack or hurt sampled via events).
        if (now - st.lastCombatTick < COMBAT_SILENCE_WINDOW_TICKS) {
            endSession(sp.m_20148_(), "combat");
            return;
        }
        // Session ends on sleep.
        if (sp.m_5803_()) {
            endSession(sp.m_20148_(), "sleep");
            return;
        }
        // Check triggers.
        List<BlockPos> toRemove = new ArrayList<>();
        for (BlockPos cp : st.checkpoints) {
            double dx = sp.m_20185_() - cp.m_123341_();
            double dz = sp.m_20189_() - cp.m_123343_();
            // Compares squared horizontal distance with 16² = 256. For example, dx 10 and dz 12
            // give 244, which triggers. Several checkpoints inside the radius on the same tick
            // each spawn a face.
            if (dx * dx + dz * dz <= CHECKPOINT_TRIGGER_RADIUS * CHECKPOINT_TRIGGER_RADIUS) {
                spawnPaleFace(level, sp, cp);
                // The checkpoint is removed even when spawnPaleFace produced nothing, so each
                // checkpoint is tried only once.
                toRemove.add(cp);
            }
        }
        st.checkpoints.removeAll(toRemove);
    }

    /**
     * The face is placed at the block centre, 1.5 above the checkpoint's y, and is tied to this
     * player's id before being added to the level. If m_20615_ returns null, nothing spawns.
     */
    private static void spawnPaleFace(ServerLevel level, ServerPlayer p, BlockPos cp) {
        PaleFaceEntity face = ModEntities.PALE_FACE.get().m_20615_(level);
        if (face == null) return;
        face.m_7678_(cp.m_123341_() + 0.5, cp.m_123342_() + 1.5, cp.m_123343_() + 0.5, 0f, 0f);
        face.setTargetPlayer(p.m_20148_());
        face.m_6518_(level, level.m_6436_(cp),
                MobSpawnType.MOB_SUMMONED, null, null);
        level.m_7967_(face);
    }

    private static boolean isAlone(ServerPlayer sp) {
        // Counts players other than sp within the player's box grown by 64 blocks on each side;
        // any one of them blocks the gate.
        AABB box = sp.m_20191_().m_82400_(64.0);
        long others = sp.m_9236_().m_6443_(Player.class, box, p -> p != sp).size();
        return others == 0L;
    }

    /**
     * The player passes once the summed sample distances since the last wake-up or reset reach
     * 1000 blocks.
     */
    private static boolean hasTraveledEnough(ServerPlayer sp) {
        State st = stateByPlayer.get(sp.m_20148_());
        return st != null && st.travelSinceSleep >= TRAVEL_THRESHOLD_BLOCKS;
    }

    private static boolean isInSilence(ServerPlayer sp) {
        // Silence is approximated by the absence of recent combat.
        State st = stateByPlayer.get(sp.m_20148_());
        // A player without State has no recorded combat and counts as silent.
        if (st == null) return true;
        long now = sp.m_9236_().m_46467_();
        return now - st.lastCombatTick >= COMBAT_SILENCE_WINDOW_TICKS;
    }

    /**
     * A session is active exactly while checkpoints remain, which the gate uses to avoid starting
     * a second session.
     */
    private static boolean hasActiveSession(UUID id) {
        State st = stateByPlayer.get(id);
        return st != null && !st.checkpoints.isEmpty();
    }

    private static boolean attemptStartSession(ServerPlayer sp) {
        if (!(sp.m_9236_() instanceof ServerLevel level)) return false;
        State st = stateByPlayer.computeIfAbsent(sp.m_20148_(), k -> new State());
        // At least three samples are needed, because a session needs at least three checkpoints.
        if (st.pathHistory.size() < 3) return false;

        // Pick 3-7 checkpoints from the recent path history, spaced 20-40
        // blocks apart, starting from the oldest sample.
        RandomSource rng = level.f_46441_;
        // Target count of 3 to 7 checkpoints.
        int count = 3 + rng.m_188503_(5);
        List<BlockPos> placed = new ArrayList<>();
        BlockPos last = null;
        // Walks from the oldest sample. The first one is always placed, and distance is measured
        // from the last placed checkpoint, not from the previous sample. A new spacing is drawn
        // for each sample: with A placed, B at 15 against a target of 27 is skipped, and C at 31
        // against a target of 24 is placed.
        for (BlockPos pos : st.pathHistory) {
            if (last == null) { placed.add(pos); last = pos; continue; }
            double d = Math.sqrt(pos.m_123331_(last));
            double targetSpacing = MIN_CHECKPOINT_SPACING + rng.m_188500_() * (MAX_CHECKPOINT_SPACING - MIN_CHECKPOINT_SPACING);
            if (d >= targetSpacing) {
                placed.add(pos);
                last = pos;
                if (placed.size() >= count) break;
            }
        }
        // Too few spaced points leaves State unchanged and the gate unmarked, so a later attempt
        // can try again.
        if (placed.size() < 3) return false;
        st.checkpoints.clear();
        st.checkpoints.addAll(placed);
        st.encounteredCount = 0;
        st.totalForSession = placed.size();
        // The gate records the firing only after a session has actually been set up.
        if (gate != null) gate.markFired(sp, rng);
        return true;
    }

    /**
     * Only the session fields are reset; travel, path history and last combat tick stay as they
     * are.
     */
    private static void endSession(UUID id, String reason) {
        State st = stateByPlayer.get(id);
        if (st == null) return;
        st.checkpoints.clear();
        st.encounteredCount = 0;
        st.totalForSession = 0;
    }

    /**
     * Records combat for both sides: the attacker, if it is a server player, and the attacked
     * entity, if it is a server player.
     */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        Entity source = event.getSource() == null ? null : event.getSource().m_7639_();
        recordCombatFromEntity(source);
        if (event.getEntity() instanceof ServerPlayer sp) {
            State st = stateByPlayer.computeIfAbsent(sp.m_20148_(), k -> new State());
            st.lastCombatTick = sp.m_9236_().m_46467_();
        }
    }

    /**
     * Only the damage source's attacker is recorded here; the hurt player was already recorded by
     * onAttack.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        Entity source = event.getSource() == null ? null : event.getSource().m_7639_();
        recordCombatFromEntity(source);
    }

    private static void recordCombatFromEntity(Entity attacker) {
        if (attacker instanceof ServerPlayer sp) {
            State st = stateByPlayer.computeIfAbsent(sp.m_20148_(), k -> new State());
            st.lastCombatTick = sp.m_9236_().m_46467_();
        }
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer sp = event.getPlayer();
        if (sp == null) return;
        endSession(sp.m_20148_(), "chat");
    }

    /**
     * Travel and path history are cleared on wake-up, so a new session needs another 1000
     * blocks of fresh samples.
     */
    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        // Sleeping ends the session but keeps travel; the reset happens in onWakeUp.
        Player p = event.getEntity();
        State st = stateByPlayer.get(p.m_20148_());
        if (st == null) return;
        endSession(p.m_20148_(), "sleep");
    }

    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        Player p = event.getEntity();
        State st = stateByPlayer.get(p.m_20148_());
        if (st == null) return;
        // Reset travel counter on sleep so the next session starts fresh.
        st.travelSinceSleep = 0.0;
        st.pathHistory.clear();
        st.lastSample = null;
        // Ends the session again here as well, in case a session was started while the player was
        // asleep.
        endSession(p.m_20148_(), "sleep");
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout discards all per-player data, including the gate's.
        removePlayer(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        restartPath(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        restartPath(event.getEntity().m_20148_());
    }

    /**
     * Teleporting only drops lastSample, so the jump is not added to travel; the path history and
     * any active session are kept.
     */
    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        State st = stateByPlayer.get(sp.m_20148_());
        if (st != null) st.lastSample = null;
    }

    /**
     * After a respawn or dimension change, the old path no longer lies where the player is, so
     * samples are discarded and the session is ended.
     */
    private static void restartPath(UUID id) {
        State st = stateByPlayer.get(id);
        if (st == null) return;
        st.lastSample = null;
        st.pathHistory.clear();
        endSession(id, "relocated");
    }

    /**
     * Mutable per-player record, accessed only from this class's static handlers.
     */
    private static final class State {
        double travelSinceSleep = 0.0;
        BlockPos lastSample;
        final Deque<BlockPos> pathHistory = new ArrayDeque<>();
        final List<BlockPos> checkpoints = new ArrayList<>();
        int encounteredCount = 0;
        int totalForSession = 0;
        /**
         * Starts far in the past, so now - lastCombatTick is large from the start and a new player
         * counts as out of combat; half of the minimum keeps the subtraction from overflowing for
         * non-negative times.
         */
        long lastCombatTick = Long.MIN_VALUE / 2;
    }
}
