package net.drarerix.sensoryabyss.mob.dormancy;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.mob.identity.HorrorIdentity;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Server-side dormancy manager. Keeps a registry of currently-dormant
 * entities and evaluates the wake triggers declared in each entity's
 * {@link HorrorIdentity.DormancySpec}.
 *
 * <h3>State persistence</h3>
 * The dormancy map lives only in memory and is not saved with the
 * world. After a reload, previously sleeping entities come back awake.
 */
public final class DormancyDriver {

    /** Why an entity woke. */
    public enum WakeReason { SOUND, SCENT, SIGHT, DAMAGE, CONFIG_CHANGE }

    /** Per-entity dormancy record. */
    public static final class DormantState {
        public final String stateName;
        /** The entity's block pos at the moment it went dormant. */
        public BlockPos restPos;
        /** Game time recorded when the state was created. */
        public long lastTickChecked;

        /**
         * Package-private, so states are created only inside this package; enterDormancy is the
         * creator here.
         */
        DormantState(String stateName, BlockPos restPos, long now) {
            this.stateName = stateName;
            this.restPos = restPos;
            this.lastTickChecked = now;
        }
    }

    /** UUID → state for every currently-dormant entity. */
    private static final Map<UUID, DormantState> DORMANT = new HashMap<>();

    private DormancyDriver() {}

    // ─────────────────────────────────────────────────────────────────
    //  Sleep / wake / lifecycle
    // ─────────────────────────────────────────────────────────────────

    /**
     * Put {@code mob} into its identity's dormancy state. Returns
     * {@code true} if sleeping was applied; {@code false} if the mob
     * has no horror identity or its identity has no dormancy spec.
     *
     * <p>The wake-trigger checks ({@link #tickWakeChecks(Mob)}) are
     * driven by the server-tick handler.
     */
    public static boolean enterDormancy(Mob mob) {
        if (mob == null) return false;
        Optional<HorrorIdentity> idOpt = HorrorIdentityRegistry.forEntity(mob);
        if (idOpt.isEmpty()) return false;
        Optional<HorrorIdentity.DormancySpec> dormOpt = idOpt.get().dormancy();
        if (dormOpt.isEmpty()) return false;

        long now = mob.m_9236_().m_46467_();
        DormantState state = new DormantState(
                dormOpt.get().stateName(), mob.m_20183_(), now);
        // put replaces any earlier record under the same key, so entering dormancy again resets
        // the state name, rest position and tick instead of adding a second entry.
        DORMANT.put(mob.m_20148_(), state);
        return true;
    }

    /** Is this mob dormant? */
    public static boolean isDormant(Mob mob) {
        if (mob == null) return false;
        return DORMANT.containsKey(mob.m_20148_());
    }

    /** Get the dormant state name; null when not dormant. */
    public static String getDormantStateName(Mob mob) {
        if (mob == null) return null;
        DormantState s = DORMANT.get(mob.m_20148_());
        return s == null ? null : s.stateName;
    }

    /**
     * Wake {@code mob} for {@code reason}. Removes it from the dormancy
     * map. Returns {@code true} when the wake actually transitioned the
     * entity (was dormant before the call).
     */
    public static boolean wake(Mob mob, WakeReason reason) {
        if (mob == null) return false;
        // remove both tests and clears in one lookup. A null result means the mob was already
        // awake, so a second wake of the same mob returns false.
        DormantState removed = DORMANT.remove(mob.m_20148_());
        if (removed == null) return false;
        return true;
    }

    /** Forget a mob entirely (despawn, kill, etc.). */
    public static void forget(Mob mob) {
        if (mob == null) return;
        // Unlike wake, this reports nothing and does not care whether the mob was dormant.
        DORMANT.remove(mob.m_20148_());
    }

    /** Reset all dormancy state (level unload, server stop). */
    public static void clearAll() {
        DORMANT.clear();
    }

    // ─────────────────────────────────────────────────────────────────
    //  Wake-trigger checks
    // ─────────────────────────────────────────────────────────────────

    /**
     * Evaluate all wake conditions for a single dormant mob. Wakes
     * the mob if any condition fires; no-op otherwise. A mob whose
     * identity or dormancy spec has disappeared is woken with
     * {@link WakeReason#CONFIG_CHANGE}. The server-tick driver calls
     * this about once per second; the cadence is in
     * {@link DormancyTickHandler}.
     *
     * <p>SOUND, SCENT and SIGHT use player-position scans. DAMAGE
     * fires from {@link #onDamageWake}, not the polling tick.
     */
    public static void tickWakeChecks(Mob mob) {
        if (mob == null || !isDormant(mob)) return;
        Optional<HorrorIdentity> idOpt = HorrorIdentityRegistry.forEntity(mob);
        // If the registry no longer resolves an identity, no trigger could ever fire, so the mob
        // is woken at once instead of staying dormant for good.
        if (idOpt.isEmpty()) {
            wake(mob, WakeReason.CONFIG_CHANGE);
            return;
        }
        HorrorIdentity.DormancySpec spec = idOpt.get().dormancy().orElse(null);
        if (spec == null) {
            wake(mob, WakeReason.CONFIG_CHANGE);
            return;
        }
        // Triggers are tried in a fixed order (sound, smell, sight) and the first that fires wins.
        // When several would apply, the reason recorded is SOUND. Only sound passes requireMoving.
        if (spec.wakeOnSound() && playerWithinRadius(mob, spec.wakeRadiusSound(), true)) {
            wake(mob, WakeReason.SOUND);
            return;
        }
        if (spec.wakeOnSmell() && playerWithinRadius(mob, spec.wakeRadiusSmell(), false)) {
            wake(mob, WakeReason.SCENT);
            return;
        }
        if (spec.wakeOnSight()) {
            // Sight has no radius in the dormancy spec. It borrows the detection profile's
            // sightRange (codec default 24), and a range of zero or less disables it.
            float sightRange = idOpt.get().detection().sightRange();
            if (sightRange > 0.0f && playerWithinRadius(mob, sightRange, false)) {
                wake(mob, WakeReason.SIGHT);
                return;
            }
        }
    }

    /**
     * Process a damage event for a dormant entity. Called from the
     * living-hurt handler in {@link DormancyTickHandler}. Wakes the mob
     * with {@link WakeReason#DAMAGE} when the dormancy spec opts in.
     */
    public static void onDamageWake(Mob mob) {
        if (mob == null || !isDormant(mob)) return;
        // Unlike the polling path, a missing identity or spec here leaves the mob dormant. Only
        // tickWakeChecks wakes with CONFIG_CHANGE.
        HorrorIdentity.DormancySpec spec = HorrorIdentityRegistry.forEntity(mob)
                .flatMap(HorrorIdentity::dormancy)
                .orElse(null);
        if (spec != null && spec.wakeOnDamage()) {
            wake(mob, WakeReason.DAMAGE);
        }
    }

    /**
     * Does any non-spectator player sit within {@code radius} of
     * {@code mob}'s current block position? With {@code requireMoving},
     * a crouching player who is standing still is ignored.
     */
    private static boolean playerWithinRadius(Mob mob, float radius, boolean requireMoving) {
        // A zero or negative radius never matches, which lets a data pack switch off a single
        // trigger's range.
        if (radius <= 0.0f) return false;
        Level level = mob.m_9236_();
        BlockPos pos = mob.m_20183_();
        // Squared distances avoid a square root. With radius 12, radSq is 144, so a player 11
        // blocks away (121) counts and one 13 away (169) does not.
        double radSq = radius * radius;
        for (Player player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            // Distance is taken to the centre of the block (+0.5 on each axis), not to the mob's
            // exact coordinates.
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5) > radSq) continue;
            if (requireMoving) {
                // Crouching with (almost) no velocity counts as silent.
                if (player.m_6047_() && player.m_20184_().m_82556_() < 1.0e-4) {
                    continue;
                }
            }
            // The first qualifying player ends the scan. Which player matched is not reported.
            return true;
        }
        return false;
    }
}
