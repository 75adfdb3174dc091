package net.drarerix.sensoryabyss.horror.pacing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.entity.horror.HollowantlerSpawnEvent;
import net.drarerix.sensoryabyss.entity.horror.RedChoirHandler;
import net.drarerix.sensoryabyss.entity.horror.WatcherSpawnEvent;
import net.drarerix.sensoryabyss.event.ParanoiaAudioHandler;
import net.drarerix.sensoryabyss.event.horror.HeWhoWaitsHandler;
import net.drarerix.sensoryabyss.event.horror.PeelingOnesHandler;
import net.drarerix.sensoryabyss.horror.discovery.DiscoveryEvents;
import net.drarerix.sensoryabyss.horror.presence.DarknessEffectHandler;
import net.drarerix.sensoryabyss.horror.presence.FakePlayerSoundHandler;
import net.drarerix.sensoryabyss.horror.presence.PresenceHauntingSystem;
import net.drarerix.sensoryabyss.horror.presence.SilenceZoneHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The Horror Director: manages the deliberate rhythm of tension and release.
 *
 * <h3>Phase State Machine</h3>
 * Each player has an independent horror phase that cycles through:
 * <pre>
 * REPRIEVE → UNEASE → DREAD → SURGE → AFTERMATH → REPRIEVE → ...
 * </pre>
 *
 * <h3>Design Principles</h3>
 * <ul>
 *   <li>Transitions are driven by stress levels and elapsed phase time.</li>
 *   <li>Extended calm forces escalation.</li>
 *   <li>Deep cave players get shorter REPRIEVE windows before UNEASE onset.</li>
 *   <li>Aggressiveness slowly grows over time and shortens calm and escalation
 *       windows; each SURGE of the session shortens calm windows further.</li>
 * </ul>
 *
 * <h3>Phase Transition Rules (summary)</h3>
 * <pre>
 *   REPRIEVE  → UNEASE   : stress &gt; 0.15 for &gt; 100 ticks
 *                          OR calm duration exceeds the max calm for this depth
 *   UNEASE    → DREAD    : stress &gt; DREAD_STRESS_THRESHOLD for the adjusted DREAD_SUSTAIN_TICKS
 *   UNEASE    → REPRIEVE : stress &lt; REPRIEVE_STRESS_THRESHOLD for &gt; REPRIEVE_SUSTAIN_TICKS
 *   DREAD     → SURGE    : stress &gt; SURGE_STRESS_THRESHOLD for the adjusted SURGE_SUSTAIN_TICKS
 *   DREAD     → UNEASE   : stress &lt; UNEASE_FALLBACK_THRESHOLD for &gt; UNEASE_FALLBACK_TICKS
 *   REPRIEVE/UNEASE/DREAD → SURGE : stress &gt; SURGE_INSTANT_THRESHOLD
 *   SURGE     → AFTERMATH: surge duration elapsed (aggressiveness adjusted)
 *                          OR stress &lt; AFTERMATH_EXIT_STRESS after SURGE_MIN_DURATION
 *   AFTERMATH → REPRIEVE : minimum duration passed AND stress &lt; AFTERMATH_EXIT_STRESS
 *   Any phase → AFTERMATH: player death
 * </pre>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class HorrorDirector {

    // ---- Timing thresholds (ticks) ----
    /** Base maximum calm before the Director forces an escalation (surface level). */
    private static final int BASE_MAX_CALM_TICKS = 2400; // 2 minutes
    /** Shorter calm window for deep-cave players. */
    private static final int DEEP_MAX_CALM_TICKS = 800;  // 40 seconds
    /**
     * Stress bands below are compared with strict < and >, so a value exactly on a threshold
     * neither counts toward the hold nor resets it.
     */
    private static final float DREAD_STRESS_THRESHOLD    = 0.35f;
    private static final int   DREAD_SUSTAIN_TICKS       = 80;
    private static final float REPRIEVE_STRESS_THRESHOLD = 0.10f;
    private static final int   REPRIEVE_SUSTAIN_TICKS    = 400;
    private static final float SURGE_STRESS_THRESHOLD    = 0.65f;
    private static final int   SURGE_SUSTAIN_TICKS       = 40;
    /**
     * Checked from REPRIEVE, UNEASE and DREAD with no hold. Because it sits above
     * SURGE_STRESS_THRESHOLD, the DREAD hold only matters for stress between 0.65 and 0.80.
     */
    private static final float SURGE_INSTANT_THRESHOLD   = 0.80f; // skip hold
    private static final float UNEASE_FALLBACK_THRESHOLD = 0.20f;
    /**
     * Not scaled by aggressiveness, unlike the DREAD and SURGE holds.
     */
    private static final int   UNEASE_FALLBACK_TICKS     = 600;
    /**
     * Actual SURGE length is 200 + 200 * aggressiveness, so it falls between these two values.
     */
    private static final int   SURGE_MIN_DURATION        = 200; // 10 s
    private static final int   SURGE_MAX_DURATION        = 400; // 20 s
    private static final int   AFTERMATH_MIN_DURATION    = 400; // 20 s
    /**
     * Shared by the early SURGE exit and the AFTERMATH exit.
     */
    private static final float AFTERMATH_EXIT_STRESS     = 0.30f;
    /** Extra aftermath time granted after a death. */
    private static final int   DEATH_GRACE_TICKS         = 600; // 30 s

    // ---- Per-player director state ----
    private static final Map<UUID, DirectorState> directorStates = new HashMap<>();

    // ---------------------------------------------------------------------------
    //  Inner data class
    // ---------------------------------------------------------------------------
    static class DirectorState {
        /** Current phase. */
        ThreatPhase currentPhase = ThreatPhase.REPRIEVE;

        /** How long in the current phase. */
        int phaseTicksElapsed = 0;

        /** Escalation/de-escalation timer for sustain checks. */
        int sustainCounter = 0;

        /** Grace ticks after death. */
        int deathGraceTicks = 0;

        /** Session surge count — shortens calm windows over time. */
        int sessionSurgeCount = 0;
        /** Aggressiveness coefficient. Starts at 0.5, slowly rises to at most 1.0,
            and drops by 0.15 (to no less than 0.1) on death. */
        float aggressiveness = 0.5f;

        int lastTransitionTick = 0;

        /** Minimum 3 seconds in a phase before transitions are evaluated, to prevent rapid oscillation. */
        static final int MIN_PHASE_DURATION = 60;
    }

    // ---------------------------------------------------------------------------
    //  Public static accessors
    // ---------------------------------------------------------------------------

    public static ThreatPhase getPhase(ServerPlayer player) {
        // Players with no state report REPRIEVE, matching a fresh DirectorState. Lookup never
        // creates state.
        DirectorState s = directorStates.get(player.m_20148_());
        return (s != null) ? s.currentPhase : ThreatPhase.REPRIEVE;
    }

    public static int getPhaseElapsed(ServerPlayer player) {
        DirectorState s = directorStates.get(player.m_20148_());
        return (s != null) ? s.phaseTicksElapsed : 0;
    }

    public static float getAggressiveness(ServerPlayer player) {
        DirectorState s = directorStates.get(player.m_20148_());
        // 0.5 mirrors the initial aggressiveness of a new DirectorState.
        return (s != null) ? s.aggressiveness : 0.5f;
    }

    /**
     * Manually force a phase transition.  Used by other systems for specific events.
     *
     * @param player    target player
     * @param phase     target phase
     * @param override  if true, ignore current phase restrictions (use sparingly)
     */
    public static void forcePhase(ServerPlayer player, ThreatPhase phase, boolean override) {
        DirectorState state = getOrCreate(player);
        // Only a SURGE request is ever refused here; any other target phase is applied even
        // without override.
        if (!override && state.currentPhase.isSurgeImmune() && phase == ThreatPhase.SURGE) {
            return; // current phase refuses a surge
        }
        // Forcing the phase the player is already in still restarts its elapsed and sustain
        // counters. A forced SURGE also counts toward sessionSurgeCount.
        transitionTo(state, phase);
    }

    /** Notify director of player death (enters AFTERMATH, adds bonus grace). */
    public static void onPlayerDeath(ServerPlayer player) {
        DirectorState state = getOrCreate(player);
        // Set before the transition; transitionTo leaves deathGraceTicks untouched.
        state.deathGraceTicks = DEATH_GRACE_TICKS;
        // Ease off after a death
        state.aggressiveness = Math.max(0.1f, state.aggressiveness - 0.15f);
        transitionTo(state, ThreatPhase.AFTERMATH);
    }

    // ---------------------------------------------------------------------------
    //  Tick loop
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires at START and END; handling only END runs the director once per
        // server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) onPlayerDeath(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Drops every system's per-player state, so a rejoining player starts over in REPRIEVE
        // with aggressiveness 0.5 and zero session surges.
        StressTracker.remove(player.m_20148_());
        directorStates.remove(player.m_20148_());
        HorrorEventDispatcher.removePlayer(player.m_20148_());
        PresenceHauntingSystem.removePlayer(player.m_20148_());
        DarknessEffectHandler.removePlayer(player.m_20148_());
        SilenceZoneHandler.removePlayer(player.m_20148_());
        FakePlayerSoundHandler.removePlayer(player.m_20148_());
        ParanoiaAudioHandler.removePlayer(player.m_20148_());
        DiscoveryEvents.removePlayer(player.m_20148_());
        WatcherSpawnEvent.clearAllForLogout(player.m_20148_());
        HollowantlerSpawnEvent.removePlayer(player.m_20148_());
        RedChoirHandler.removePlayer(player.m_20148_());
        HeWhoWaitsHandler.removePlayer(player.m_20148_());
        PeelingOnesHandler.removePlayer(player.m_20148_());
    }

    private static void tickPlayer(ServerPlayer player) {
        // Tick dependencies first
        StressTracker.tick(player);
        HorrorEventDispatcher.tick(player);

        DirectorState state = getOrCreate(player);
        // Counted before the minimum-duration gate, so the gate eventually opens.
        state.phaseTicksElapsed++;

        // Death grace countdown
        if (state.deathGraceTicks > 0) {
            state.deathGraceTicks--;
        }

        // Slowly increase aggressiveness while playing
        state.aggressiveness = Math.min(1.0f, state.aggressiveness + 0.000005f);

        // Sustain counters do not advance during the first MIN_PHASE_DURATION ticks of a phase,
        // because the gate returns before any handler runs.
        float stress      = StressTracker.getStress(player);
        int   calmDur     = StressTracker.getCalmDuration(player);

        // Enforce minimum phase duration (avoid micro-transitions)
        if (state.phaseTicksElapsed < DirectorState.MIN_PHASE_DURATION) return;

        // The handlers that check SURGE_INSTANT_THRESHOLD do so last. In REPRIEVE it therefore
        // wins even if UNEASE was just entered on the same tick.
        switch (state.currentPhase) {
            case REPRIEVE  -> tickReprieve(state, player, stress, calmDur);
            case UNEASE    -> tickUnease(state, player, stress);
            case DREAD     -> tickDread(state, player, stress);
            case SURGE     -> tickSurge(state, player, stress);
            case AFTERMATH -> tickAftermath(state, player, stress);
        }
    }

    // ---------------------------------------------------------------------------
    //  Phase tick handlers
    // ---------------------------------------------------------------------------

    private static void tickReprieve(DirectorState state, ServerPlayer player,
                                     float stress, int calmDur) {
        // Forced escalation after extended calm — the calm is unnatural, something is wrong
        int maxCalm = getMaxCalmForPlayer(player, state);
        // Example: at Y=0 with aggressiveness 0.5 and no surges, this fires once calm exceeds 1600
        // ticks.
        if (calmDur > maxCalm) {
            transitionTo(state, ThreatPhase.UNEASE);
            return;
        }

        // Elevated stress → escalate to UNEASE
        if (stress > 0.15f) {
            state.sustainCounter++;
            // Needs 101 consecutive ticks above 0.15; any tick at or below 0.15 resets it.
            if (state.sustainCounter > 100) { // requires sustained pressure
                transitionTo(state, ThreatPhase.UNEASE);
            }
        } else {
            state.sustainCounter = 0;
        }

        // Dramatic stress event — bypass UNEASE
        if (stress > SURGE_INSTANT_THRESHOLD) {
            transitionTo(state, ThreatPhase.SURGE);
        }
    }

    private static void tickUnease(DirectorState state, ServerPlayer player, float stress) {
        // One counter serves both directions. Only the middle band (0.10 to 0.35) resets it, so
        // ticks in the high and low bands add to the same count.
        if (stress > DREAD_STRESS_THRESHOLD) {
            state.sustainCounter++;
            // Example: 80 ticks at aggressiveness 0.5, 40 at 1.0, 112 at 0.1.
            if (state.sustainCounter > adjustedTicks(DREAD_SUSTAIN_TICKS, state)) {
                transitionTo(state, ThreatPhase.DREAD);
                return;
            }
        } else if (stress < REPRIEVE_STRESS_THRESHOLD) {
            state.sustainCounter++;
            // Fixed 400 ticks, not scaled by aggressiveness.
            if (state.sustainCounter > REPRIEVE_SUSTAIN_TICKS) {
                transitionTo(state, ThreatPhase.REPRIEVE);
                return;
            }
        } else {
            state.sustainCounter = 0;
        }

        if (stress > SURGE_INSTANT_THRESHOLD) {
            transitionTo(state, ThreatPhase.SURGE);
        }
    }

    private static void tickDread(DirectorState state, ServerPlayer player, float stress) {
        // As in UNEASE, one counter serves both directions and only the 0.20 to 0.65 band resets
        // it.
        if (stress > SURGE_STRESS_THRESHOLD) {
            state.sustainCounter++;
            // Example: 40 ticks at aggressiveness 0.5, 20 at 1.0.
            if (state.sustainCounter > adjustedTicks(SURGE_SUSTAIN_TICKS, state)) {
                transitionTo(state, ThreatPhase.SURGE);
                return;
            }
        } else if (stress < UNEASE_FALLBACK_THRESHOLD) {
            state.sustainCounter++;
            if (state.sustainCounter > UNEASE_FALLBACK_TICKS) {
                transitionTo(state, ThreatPhase.UNEASE);
                return;
            }
        } else {
            state.sustainCounter = 0;
        }

        if (stress > SURGE_INSTANT_THRESHOLD) {
            transitionTo(state, ThreatPhase.SURGE);
        }
    }

    /**
     * Example: aggressiveness 0.5 gives 300 ticks, 1.0 gives 400, 0.1 gives 220.
     */
    private static void tickSurge(DirectorState state, ServerPlayer player, float stress) {
        // SURGE duration grows with aggressiveness
        int surgeDuration = SURGE_MIN_DURATION
                + (int)((SURGE_MAX_DURATION - SURGE_MIN_DURATION) * state.aggressiveness);

        if (state.phaseTicksElapsed >= surgeDuration) {
            transitionTo(state, ThreatPhase.AFTERMATH);
            return;
        }

        // Early exit if stress drops significantly during surge
        if (stress < AFTERMATH_EXIT_STRESS && state.phaseTicksElapsed >= SURGE_MIN_DURATION) {
            // The early exit cannot happen before SURGE_MIN_DURATION, however low stress falls.
            transitionTo(state, ThreatPhase.AFTERMATH);
        }
    }

    /**
     * The grace counts down in step with elapsed time. After a death, elapsed t passes 400 + (600
     * - t) at about t = 500, not 1000. Without low stress, AFTERMATH has no timed exit.
     */
    private static void tickAftermath(DirectorState state, ServerPlayer player, float stress) {
        // AFTERMATH must last at least AFTERMATH_MIN_DURATION (plus any remaining death grace)
        int minTicks = AFTERMATH_MIN_DURATION;
        if (state.deathGraceTicks > 0) {
            minTicks += state.deathGraceTicks;
        }
        if (state.phaseTicksElapsed < minTicks) return;

        if (stress < AFTERMATH_EXIT_STRESS) {
            transitionTo(state, ThreatPhase.REPRIEVE);
        }
    }

    // ---------------------------------------------------------------------------
    //  Helpers
    // ---------------------------------------------------------------------------

    private static void transitionTo(DirectorState state, ThreatPhase newPhase) {
        ThreatPhase oldPhase = state.currentPhase;
        state.currentPhase = newPhase;
        // Every transition restarts the phase clock and the sustain count, so holds never carry
        // across phases.
        state.phaseTicksElapsed = 0;
        state.sustainCounter = 0;

        if (newPhase == ThreatPhase.SURGE) {
            // Never decremented; it resets only when logout removes the state.
            state.sessionSurgeCount++;
        }
    }

    private static DirectorState getOrCreate(ServerPlayer player) {
        // Creates the default state (REPRIEVE, aggressiveness 0.5) on first use.
        return directorStates.computeIfAbsent(player.m_20148_(), k -> new DirectorState());
    }

    /**
     * Returns how long this player can be calm before forced escalation.
     * Deep-cave players get a SHORTER calm window.
     */
    private static int getMaxCalmForPlayer(ServerPlayer player, DirectorState state) {
        double y = player.m_20186_();
        // Depth 0 (Y=64 or higher) → BASE_MAX_CALM_TICKS
        // Depth 1 (Y=-64 or lower) → DEEP_MAX_CALM_TICKS
        float depthFactor;
        // y maps linearly from 64 down to -64. Example: y = 0 gives factor 0.5, so lerp(2400, 800)
        // yields 1600.
        if (y >= 64) depthFactor = 0f;
        else if (y <= -64) depthFactor = 1f;
        else depthFactor = (float)((64.0 - y) / 128.0);

        // Aggressiveness multiplies the calm window by 1.0 at 0.5 and by 0.5 at 1.0. Each surge
        // then removes 60 ticks. Example: 1600 with 3 surges becomes 1420.
        int maxCalm = (int) lerp(BASE_MAX_CALM_TICKS, DEEP_MAX_CALM_TICKS, depthFactor);

        // Higher aggressiveness = shorter calm windows
        maxCalm = (int)(maxCalm * (1.5f - state.aggressiveness));
        // Session surges also shorten the calm windows
        maxCalm -= state.sessionSurgeCount * 60; // -3 s per surge
        // Calm window never drops below 200 ticks, however many surges have happened.
        return Math.max(200, maxCalm);
    }

    /**
     * Multiplier runs from 1.4 at aggressiveness 0.1 to 0.5 at 1.0. The result is at least 10
     * ticks.
     */
    private static int adjustedTicks(int base, DirectorState state) {
        // Higher aggressiveness = shorter escalation windows
        return Math.max(10, (int)(base * (1.5f - state.aggressiveness)));
    }

    private static float lerp(float a, float b, float t) {
        // t is clamped to 0..1, so the result always lies between a and b.
        return a + (b - a) * Math.max(0f, Math.min(1f, t));
    }
}
