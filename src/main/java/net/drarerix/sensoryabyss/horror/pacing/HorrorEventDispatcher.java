package net.drarerix.sensoryabyss.horror.pacing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.horror.discovery.HorrorTiming;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Modular horror-event dispatcher — the single chokepoint that decides WHAT scary
 * moment happens and WHEN.
 *
 * <p>{@link HorrorEvent}s are <em>registered</em> descriptors in
 * {@link HorrorEventRegistry}; the dispatcher iterates them and decides which one
 * (if any) fires. It never contains any scare logic itself.
 */
public final class HorrorEventDispatcher {

    private HorrorEventDispatcher() {}

    // =========================================================================
    //  PACING CONSTANTS
    // =========================================================================

    /** The dispatcher runs on this tick interval (20 ticks = 1 second). */
    private static final int DISPATCH_INTERVAL = 20;

    /** Chance per evaluation (every DISPATCH_INTERVAL ticks) that ANY event fires. */
    private static float fireChance(ThreatPhase phase) {
        // Rolled once per 20-tick evaluation, and only when the floor and silence gap are both
        // clear.
        return switch (phase) {
            case REPRIEVE  -> 0.08f;
            case UNEASE    -> 0.18f;
            case DREAD     -> 0.32f;
            case SURGE     -> 0.60f;
            case AFTERMATH -> 0.04f;
        };
    }

    /**
     * Biased-gap window (in ticks) after a horror event's floor hold before the
     * next is even considered. Short in SURGE, long in REPRIEVE and AFTERMATH.
     */
    private static long[] silenceWindow(ThreatPhase phase) {
        // The bounds are passed to HorrorTiming.biasedDelay; a new array is returned on each call.
        return switch (phase) {
            case REPRIEVE  -> new long[]{ 1000, 3600 };
            case UNEASE    -> new long[]{  600, 1800 };
            case DREAD     -> new long[]{  240,  800 };
            case SURGE     -> new long[]{   40,  120 };
            case AFTERMATH -> new long[]{  800, 2400 };
        };
    }

    // =========================================================================
    //  STATE
    // =========================================================================

    private static final class DispatchState {
        /** Tick before which no new event can start. */
        long floorFreeAtTick = Long.MIN_VALUE;

        /** Tick after which the next event is allowed, given the silence gap. */
        long silenceUntilTick = Long.MIN_VALUE;

        /** The last event that fired — skipped next time if anything else is available. */
        String lastEventId = null;

        final Map<String, Long> lastFiredTick = new HashMap<>();
    }

    private static final Map<UUID, DispatchState> states = new HashMap<>();

    // =========================================================================
    //  MAIN TICK  (called every server tick from HorrorDirector)
    // =========================================================================

    public static void tick(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Called every tick, but evaluates only when now is a multiple of DISPATCH_INTERVAL.
        if (now % DISPATCH_INTERVAL != 0) return;

        // Both tick fields start at Long.MIN_VALUE, so a new player passes the floor and silence
        // checks at once.
        DispatchState st = states.computeIfAbsent(player.m_20148_(), k -> new DispatchState());

        // Floor is occupied by an in-flight event.
        if (now < st.floorFreeAtTick) return;
        // Breathing-room gap after the last event.
        if (now < st.silenceUntilTick) return;

        ThreatPhase phase = HorrorDirector.getPhase(player);

        RandomSource rng = level.f_46441_;
        // The chance roll comes before any registry work, so most evaluations stop here cheaply.
        if (rng.m_188501_() >= fireChance(phase)) return;

        // Pull eligible events, then remove ones still on cooldown.
        List<HorrorEvent> pool = HorrorEventRegistry.eligible(player, phase);
        pool.removeIf(e -> {
            Long last = st.lastFiredTick.get(e.id());
            // Example: cooldown 2400 fired at tick 1000 stays excluded until tick 3400. A cooldown
            // of 0 never excludes.
            return last != null && now - last < e.cooldownTicks();
        });
        if (pool.isEmpty()) return;
        // Keep the last event out of the draw when anything else is available.
        if (pool.size() > 1) {
            // Registry ids are unique, so with two or more events at most one is removed and the
            // pool stays non-empty.
            pool.removeIf(e -> e.id().equals(st.lastEventId));
        }
        if (pool.isEmpty()) return;

        // Weighted pick, with fallback cascade: try the picked event; a failed
        // fire tries the next candidate instead of wasting the whole tick.
        HorrorEvent fired = null;
        // Ends when one event fires or every candidate has failed. Failed events get no cooldown
        // and do not become lastEventId.
        while (!pool.isEmpty()) {
            HorrorEvent chosen = weightedPick(pool, rng);
            if (chosen == null) break;
            if (chosen.fire(player)) {
                fired = chosen;
                break;
            }
            // Removes by object, so a failed event is not drawn again this evaluation.
            pool.remove(chosen);
        }
        if (fired == null) return;

        // Apply post-fire state and pacing guards.
        st.lastEventId = fired.id();
        st.lastFiredTick.put(fired.id(), now);
        st.floorFreeAtTick = now + fired.floorHoldTicks();

        long[] window = silenceWindow(phase);
        // The silence gap starts after the floor hold ends. It uses the phase at firing time, not
        // the phase when the gap expires.
        st.silenceUntilTick = st.floorFreeAtTick
                + HorrorTiming.biasedDelay(rng, window[0], window[1]);
    }

    private static HorrorEvent weightedPick(List<HorrorEvent> pool, RandomSource rng) {
        int total = 0;
        // Weights are clamped again because HorrorEvent implementations need not come from the
        // builder. Example: weights 10 and 30 give a total of 40.
        for (HorrorEvent e : pool) total += Math.max(1, e.weight());
        if (total <= 0) return null;

        // Walks the pool in order subtracting weights. With 10 and 30, a roll below 10 picks the
        // first event.
        int roll = rng.m_188503_(total);
        for (HorrorEvent e : pool) {
            roll -= Math.max(1, e.weight());
            if (roll < 0) return e;
        }
        return pool.get(pool.size() - 1);
    }

    // =========================================================================
    //  LIFECYCLE
    // =========================================================================

    public static void removePlayer(UUID uuid) {
        states.remove(uuid);
    }

    /** @return true if an event is holding the floor or the silence gap is still running. */
    public static boolean isFloorBusy(ServerPlayer player) {
        // Does not create state; a player never evaluated reports not busy.
        DispatchState st = states.get(player.m_20148_());
        if (st == null) return false;
        long now = player.m_284548_().m_46467_();
        return now < st.floorFreeAtTick || now < st.silenceUntilTick;
    }
}
