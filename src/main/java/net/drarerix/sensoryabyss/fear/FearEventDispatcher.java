package net.drarerix.sensoryabyss.fear;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.item.hunter.SkinlessMaskItem;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Central hub for all fear triggers.
 *
 * <h3>Responsibility</h3>
 * {@link FearEventDispatcher} receives a fear event (player, source, sanity drain,
 * adrenaline flag), enforces cooldowns, applies drain scaling,
 * and then notifies registered {@link FearListener}s. It also routes brief sanity
 * hits through {@link net.drarerix.sensoryabyss.sense.mind.SanityLoss} directly
 * so callers that only need a momentary scare do not need to call that class
 * themselves.
 *
 * <h3>Intensity system</h3>
 * Each {@link PlayerFearState} accumulates a {@code fearIntensity} value (0.0–1.0)
 * that rises with every dispatched event and decays via {@link #tickPlayer(ServerPlayer)}.
 * Carrying the Skinless Mask raises the incoming sanity drain by 5%.
 *
 * <h3>Cooldowns</h3>
 * Per-source cooldowns prevent the same event from spamming. They depend on the
 * source's category and range from 1 second (combat) to 10 seconds (environmental).
 * Per-category event counts are reset every 200 ticks; more than 5 events of one
 * category within that window halve the drain.
 *
 * <h3>Listener pattern</h3>
 * {@link FearListener} is a simple callback interface. Register listeners
 * via {@link #addListener(FearListener)}. The dispatcher notifies
 * them synchronously after state is updated.
 *
 * @see FearSource
 */
public final class FearEventDispatcher {

    private FearEventDispatcher() {}

    // =========================================================================
    // Listener interface
    // =========================================================================

    /**
     * Callback invoked after a fear event is accepted and state is updated.
     */
    @FunctionalInterface
    public interface FearListener {
        /**
         * @param player    The affected player (server-side).
         * @param source    The source of the fear.
         * @param drainAmt  The sanity drain that was applied.
         * @param adrenaline Whether an adrenaline burst was triggered.
         */
        void onFearEvent(ServerPlayer player, FearSource source, int drainAmt, boolean adrenaline);
    }

    /**
     * This is a plain list iterated by dispatch. Listeners must not add or remove listeners from
     * inside onFearEvent, or the loop fails on its next step. Adding the same listener twice makes
     * it run twice, and each remove call drops one occurrence.
     */
    private static final List<FearListener> listeners = new ArrayList<>();

    public static void addListener(FearListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(FearListener listener) {
        listeners.remove(listener);
    }

    // =========================================================================
    // Per-player state
    // =========================================================================

    /** Mutable state container for a single player's fear history. */
    static class PlayerFearState {
        /** FearSource → server tick at which this source can fire again. */
        final Map<FearSource, Long> cooldowns = new EnumMap<>(FearSource.class);

        /** Category → number of events since the last category reset. */
        final Map<FearSource.Category, Integer> recentCategoryCounts = new EnumMap<>(FearSource.Category.class);
        /**
         * Starting at 0 means the first dispatch after world tick 200 clears the counts.
         */
        long lastCategoryResetTick = 0L;

        /** Accumulated fear intensity: 0.0 = calm, 1.0 = terrified. */
        float fearIntensity = 0.0f;

        /** Total fear events fired this session. */
        int totalFearEvents = 0;

        /** Last fear source triggered. */
        FearSource lastSource = null;
        long lastSourceTick = 0L;
    }

    /**
     * Entries are keyed by player UUID and live until onPlayerLogout, so cooldowns and counts
     * outlast death and level changes.
     */
    private static final Map<UUID, PlayerFearState> playerStates = new ConcurrentHashMap<>();

    // =========================================================================
    // Configuration constants
    // =========================================================================

    /** Passive decay per call to tickPlayer(). */
    private static final float INTENSITY_DECAY_RATE = 0.01f;

    // ── Cooldown durations (server ticks) ────────────────────────────────────

    private static final int COOLDOWN_PROXIMITY   = 40;   // 2.0 s
    private static final int COOLDOWN_AUDITORY     = 30;   // 1.5 s
    private static final int COOLDOWN_VISUAL       = 60;   // 3.0 s
    private static final int COOLDOWN_SANITY       = 100;  // 5.0 s
    private static final int COOLDOWN_COMBAT       = 20;   // 1.0 s
    private static final int COOLDOWN_ENVIRONMENTAL = 200; // 10 s

    /**
     * The switch has no default branch. A new Category without a case here stops compilation.
     */
    private static int getCooldown(FearSource source) {
        return switch (source.category) {
            case PROXIMITY      -> COOLDOWN_PROXIMITY;
            case AUDITORY       -> COOLDOWN_AUDITORY;
            case VISUAL         -> COOLDOWN_VISUAL;
            case SANITY         -> COOLDOWN_SANITY;
            case COMBAT         -> COOLDOWN_COMBAT;
            case ENVIRONMENTAL  -> COOLDOWN_ENVIRONMENTAL;
        };
    }

    // =========================================================================
    // Core dispatch
    // =========================================================================

    /**
     * Dispatches a fear event to the player with sanity drain scaling and category counting.
     *
     * The sanity drain is halved if the same category has fired more than 5 times since the
     * last 200-tick reset, and raised by 5% if the Skinless Mask is carried. Fear intensity
     * increases but decays passively via tickPlayer().
     */
    public static boolean dispatch(ServerPlayer player, FearSource source) {
        return dispatch(player, source, source.defaultSanityDrain, source.triggersAdrenaline);
    }

    /**
     * Dispatches with an explicit sanity drain override.
     */
    public static boolean dispatch(ServerPlayer player, FearSource source, int sanityDrain) {
        return dispatch(player, source, sanityDrain, source.triggersAdrenaline);
    }

    /**
     * Full-control dispatch.  Returns {@code true} if the event fired, {@code false} if it was
     * gated by a cooldown or called on the client side.
     *
     * @param player          The target player.
     * @param source          The fear source.
     * @param sanityDrain     Base sanity drain (before category and mask modifiers).
     * @param triggerAdrenaline Requested adrenaline flag; currently not applied, listeners receive {@code false}.
     */
    public static boolean dispatch(ServerPlayer player, FearSource source,
                                   int sanityDrain, boolean triggerAdrenaline) {
        // Client-side calls return before any per-player state is created.
        if (player.m_9236_().m_5776_()) return false;

        long tick = player.m_9236_().m_46467_();

        // ── 1. Per-source cooldown ─────────────────────────────────────────
        PlayerFearState state = playerStates.computeIfAbsent(
                player.m_20148_(), k -> new PlayerFearState());

        // The cooldown is checked first, so a rejected event neither counts toward its category
        // nor raises intensity.
        Long cooldownExpiry = state.cooldowns.get(source);
        if (cooldownExpiry != null && tick < cooldownExpiry) {
            return false;
        }
        // Cooldowns are tracked per source, not per category. For example, MOB_BEHIND accepted at
        // tick 1000 is rejected until 1040, while HAND_TOUCH can still fire.
        state.cooldowns.put(source, tick + getCooldown(source));

        // ── 2. Category count reset every 200 ticks ─────────────────────────
        if (tick - state.lastCategoryResetTick > 200L) {
            // The window is fixed, not sliding. It restarts only on the first dispatch more than
            // 200 ticks after the last reset, so a dispatch exactly 200 ticks later stays in the
            // old window.
            state.recentCategoryCounts.clear();
            state.lastCategoryResetTick = tick;
        }

        // ── 3. Category sanity drain scaling ────────────────────────────────
        int categoryCount = state.recentCategoryCounts.merge(
                source.category, 1, Integer::sum);

        // The count includes this event, so the sixth in a window is the first halved. Halving
        // gives 3 / 2 = 1. A base drain of 0 or 1 also becomes 1 here.
        int effectiveDrain = sanityDrain;
        if (categoryCount > 5) {  // more than 5 events in this category since the last reset
            effectiveDrain = Math.max(1, sanityDrain / 2);  // halve drain (min 1)
        }

        // ── 4. Masked clarity perk ──────────────────────────────────────────
        if (SkinlessMaskItem.isCarried(player)) {
            // This is applied after halving. Rounding hides the 5% below 10: 3 × 1.05 = 3.15
            // becomes 3 and 9 × 1.05 = 9.45 becomes 9, while 10 × 1.05 = 10.5 becomes 11.
            effectiveDrain = Math.round(effectiveDrain * 1.05f);  // +5% effective sanity drain
        }

        // ── 5. Sanity drain (only for positive drain) ───────────────────────
        // Sanity bracket sources (SANITY_BROKEN, SANITY_BRACKET_DROP) have a default drain of 0.
        if (effectiveDrain > 0) {
            // Every source, whatever its category, is charged as PREDATION.
            SanityLoss.remove(player, SanityLossSource.PREDATION, effectiveDrain);
        }

        boolean adrenalineFired = false;

        // ── 6. Broadcast to listeners ──────────────────────────────────────
        state.totalFearEvents++;
        // This bookkeeping runs even when no sanity was removed. Intensity rises by 0.10 plus 0.02
        // per drain point. A drain of 3 adds 0.16, so seven such events from calm hit the 1.0 cap.
        state.lastSource = source;
        state.lastSourceTick = tick;
        // Track intensity for passive decay
        state.fearIntensity = Math.min(1.0f, state.fearIntensity + 0.10f + (effectiveDrain * 0.02f));

        // Listeners run synchronously in registration order, after state is updated, so
        // getFearIntensity inside a listener already sees the new value.
        for (FearListener listener : listeners) {
            try {
                listener.onFearEvent(player, source, effectiveDrain, adrenalineFired);
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("[SensoryAbyss] FearListener threw exception: {}", e.getMessage());
            }
        }

        SensoryAbyss.LOGGER.debug("[SensoryAbyss] Fear event: player={} source={} drain={} adrenaline={} intensity={}",
                player.m_7755_().getString(), source.name(), effectiveDrain, adrenalineFired, String.format("%.2f", state.fearIntensity));

        // Returns true even when the drain was 0 and nothing was removed.
        return true;
    }

    // =========================================================================
    // Proximity detection helper
    // =========================================================================

    /**
     * Convenience method: checks distance and facing to decide whether a mob is "behind"
     * the player and should fire a proximity event.
     *
     * @param player   The server-side player.
     * @param mob      The hostile mob to evaluate.
     * @param source   Which FearSource to fire (MOB_BEHIND, ENDERMAN_STARE, etc).
     * @return         {@code true} if the event fired.
     */
    public static boolean dispatchProximity(ServerPlayer player,
                                            Mob mob, FearSource source) {
        double dist = player.m_20270_(mob);
        // Mobs farther than 5 blocks never fire, whatever their direction.
        if (dist > 5.0) return false;

        // Check if mob is behind the player
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 toMob = mob.m_20182_()
                .m_82546_(player.m_20182_()).m_82541_();
        double dot = look.m_82526_(toMob);  // -1 = directly behind, 1 = directly ahead

        // -0.3 is the cosine of about 107°, so the mob must sit more than roughly 107° off the
        // look direction to count as behind.
        if (dot < -0.3) {  // roughly behind the player
            return dispatch(player, source);
        }

        return false;
    }

    // =========================================================================
    // Ambient trigger helper
    // =========================================================================

    /**
     * Fires an environmental fear event from an ambient world state rather than a
     * specific mob encounter. Logs a warning for non-environmental sources but
     * still dispatches them.
     *
     * @param player  Server-side player.
     * @param source  ENVIRONMENTAL category source.
     */
    public static boolean dispatchAmbient(ServerPlayer player, FearSource source) {
        // Non-environmental sources still dispatch, with their own category's cooldown and count.
        if (source.category != FearSource.Category.ENVIRONMENTAL) {
            SensoryAbyss.LOGGER.warn("[SensoryAbyss] dispatchAmbient called with non-environmental source: {}", source);
        }
        return dispatch(player, source);
    }

    // =========================================================================
    // Query
    // =========================================================================

    /**
     * Returns the current accumulated fear intensity for a player.
     *
     * @param player  Server-side player.
     * @return Intensity from 0.0 (calm) to 1.0 (panic threshold).
     */
    public static float getFearIntensity(ServerPlayer player) {
        PlayerFearState state = playerStates.get(player.m_20148_());
        // Returns 0 for players never dispatched to or already logged out.
        return state != null ? state.fearIntensity : 0f;
    }

    /**
     * Last fear source that triggered a dispatch, or null if none.
     */
    public static FearSource getLastFearSource(ServerPlayer player) {
        PlayerFearState state = playerStates.get(player.m_20148_());
        return state != null ? state.lastSource : null;
    }

    /**
     * Total fear events fired for this player during the current session.
     */
    public static int getTotalFearEvents(ServerPlayer player) {
        PlayerFearState state = playerStates.get(player.m_20148_());
        return state != null ? state.totalFearEvents : 0;
    }

    // =========================================================================
    // Tick — fear intensity passive decay
    // =========================================================================

    /**
     * Slowly reduces fearIntensity so players recover from panic over time.
     *
     * @param player  Server-side player.
     */
    public static void tickPlayer(ServerPlayer player) {
        PlayerFearState state = playerStates.get(player.m_20148_());
        if (state == null) return;
        // Decay follows how often callers invoke this method. Going from 1.0 to 0 takes 100 calls.
        // Intensity does not alter drain anywhere in this class.
        state.fearIntensity = Math.max(0f, state.fearIntensity - INTENSITY_DECAY_RATE);
    }

    // =========================================================================
    // Cleanup
    // =========================================================================

    /** Remove all per-player state when a player disconnects. */
    public static void onPlayerLogout(UUID playerId) {
        // Reconnecting starts fresh, with cooldowns, category counts, intensity and the session
        // total all cleared.
        playerStates.remove(playerId);
    }
}
