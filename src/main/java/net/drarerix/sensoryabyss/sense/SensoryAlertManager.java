package net.drarerix.sensoryabyss.sense;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.mob.identity.HorrorIdentity;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentityRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Per-mob unified alert state machine that fuses sound and scent signals.
 *
 * <h3>Position History</h3>
 * When a mob receives repeated sound signals, the manager stores a small
 * rolling position history. The top entry is the most recent known location;
 * deeper entries are older locations.
 *
 * <h3>Sense Weight and Profile Integration</h3>
 * Each {@code HorrorIdentity.SensoryProfile} assigns per-sense weight multipliers.
 * Sound accumulation is multiplied by {@code profile.weight(SOUND)} and scent
 * accumulation by {@code profile.weight(SMELL)}.
 */
public class SensoryAlertManager {

    /**
     * There is no hysteresis. recalculateLevel derives the level afresh from the two confidences
     * on every report and tick.
     */
    public enum AlertLevel { UNAWARE, SUSPICIOUS, ALERT }

    public static final float SUSPICIOUS_THRESHOLD         = 0.30f;
    public static final float ALERT_COMBINED_THRESHOLD     = 1.00f;
    public static final float ALERT_SINGLE_THRESHOLD       = 0.80f;
    public static final float SOUND_CONFIDENCE_GAIN        = 0.25f;
    public static final float SCENT_CONFIDENCE_GAIN        = 0.20f;
    public static final float CROSS_SENSE_BONUS            = 0.15f;
    public static final float SOUND_CONFIDENCE_DECAY       = 0.004f;
    public static final float SCENT_CONFIDENCE_DECAY       = 0.003f;
    public static final float ALERT_DECAY_MULT             = 0.50f;
    public static final int   CROSS_SENSE_WINDOW_TICKS     = 40;

    public static final int POSITION_HISTORY_MAX = 3;

    /**
     * Both confidences stay within 0 to 1 because every write clamps them.
     */
    public static class AlertState {
        float     soundConfidence = 0f;
        float     scentConfidence = 0f;
        /**
         * -1000 keeps a fresh state outside the 40-tick cross-sense window, so the first report at
         * a non-negative tick earns no bonus.
         */
        long      lastSoundTick   = -1000L;
        long      lastScentTick   = -1000L;
        BlockPos  lastKnownPos    = null;

        /**
         * The most recent known position is at the top; older positions are subsequent entries.
         * New positions are inserted only when they differ from the newest entry so that
         * repeated detections from the same origin don't fill the entire history buffer.
         */
        ArrayDeque<BlockPos> positionHistory = new ArrayDeque<>();

        UUID        targetUUID     = null;
        AlertLevel  currentLevel   = AlertLevel.UNAWARE;
        /**
         * Starts at 0, so tickMob does nothing at tick 0.
         */
        long        lastUpdateTick = 0L;
    }

    /**
     * Keyed by mob.m_20148_(). There is one entry per mob, shared by every caller and every level.
     */
    private static final Map<UUID, AlertState> alertStates = new HashMap<>();

    public static void reportSoundDetection(Mob mob, BlockPos sourcePos, int volume, int hearingRadius, UUID sourceUUID) {
        AlertState state = getOrCreate(mob);
        long currentTick = mob.m_9236_().m_46467_();

        // Math.max(1, ...) keeps a zero hearing radius from dividing by zero. Example: volume 8
        // and radius 16 give 0.5, so the gain is 0.25 × 0.5 × weight, or 0.125 at weight 1.
        float volumeFraction = Math.min(1.0f, (float) volume / Math.max(1, hearingRadius));
        // Apply per-mob sound weight from its SensoryProfile.
        float weight = getSenseWeight(mob, SenseType.SOUND);
        float gain   = SOUND_CONFIDENCE_GAIN * volumeFraction * weight;
        state.soundConfidence = Math.min(1f, state.soundConfidence + gain);
        state.lastSoundTick   = currentTick;
        state.lastKnownPos    = sourcePos;

        // Only a change from the newest entry is recorded, so A, B, A stores three entries. A
        // fourth distinct position drops the oldest.
        BlockPos lastFront = state.positionHistory.peekFirst();
        if (lastFront == null || !lastFront.equals(sourcePos)) {
            state.positionHistory.addFirst(sourcePos);
            while (state.positionHistory.size() > POSITION_HISTORY_MAX) {
                state.positionHistory.pollLast();
            }
        }

        // A report without a source keeps the previous target.
        if (sourceUUID != null) state.targetUUID = sourceUUID;

        // The bonus goes to both senses whenever the other sense fired within the last 40 ticks,
        // even if this report's own gain was zero.
        if (currentTick - state.lastScentTick < CROSS_SENSE_WINDOW_TICKS) {
            state.soundConfidence = Math.min(1f, state.soundConfidence + CROSS_SENSE_BONUS);
            state.scentConfidence = Math.min(1f, state.scentConfidence + CROSS_SENSE_BONUS);
        }
        recalculateLevel(state);
    }

    public static void reportScentDetection(Mob mob, BlockPos sourcePos, float effectiveScore, UUID sourceUUID) {
        AlertState state = getOrCreate(mob);
        long currentTick = mob.m_9236_().m_46467_();

        // A score of 50 gives 0.5, so the gain is 0.20 × 0.5 × weight, or 0.1 at weight 1. Scent
        // reports move lastKnownPos but never touch the position history.
        float scoreFraction = Math.min(1.0f, effectiveScore / 100f);
        // Apply per-mob scent weight from its SensoryProfile.
        float weight       = getSenseWeight(mob, SenseType.SMELL);
        float gain         = SCENT_CONFIDENCE_GAIN * scoreFraction * weight;
        state.scentConfidence = Math.min(1f, state.scentConfidence + gain);
        state.lastScentTick   = currentTick;
        state.lastKnownPos    = sourcePos;

        if (sourceUUID != null) state.targetUUID = sourceUUID;

        if (currentTick - state.lastSoundTick < CROSS_SENSE_WINDOW_TICKS) {
            state.soundConfidence = Math.min(1f, state.soundConfidence + CROSS_SENSE_BONUS);
            state.scentConfidence = Math.min(1f, state.scentConfidence + CROSS_SENSE_BONUS);
        }
        recalculateLevel(state);
    }

    public static void tickMob(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        if (state == null) return;

        long currentTick = mob.m_9236_().m_46467_();
        // Repeated calls within one tick decay only once.
        if (currentTick <= state.lastUpdateTick) return;
        state.lastUpdateTick = currentTick;

        // In ALERT the decay is halved, so sound loses 0.002 per tick instead of 0.004. At the
        // normal rate a sound confidence of 1.0 takes 250 ticks to empty.
        float decayMult = (state.currentLevel == AlertLevel.ALERT) ? ALERT_DECAY_MULT : 1.0f;

        // Decay starts only once more than 10 ticks have passed since that sense last fired.
        if (currentTick - state.lastSoundTick > 10L) {
            state.soundConfidence = Math.max(0f, state.soundConfidence - SOUND_CONFIDENCE_DECAY * decayMult);
        }
        if (currentTick - state.lastScentTick > 10L) {
            state.scentConfidence = Math.max(0f, state.scentConfidence - SCENT_CONFIDENCE_DECAY * decayMult);
        }
        recalculateLevel(state);

        // Dropping the entry also discards the target and the history. The getters then return
        // their defaults, and the next report starts from a new state.
        if (state.soundConfidence <= 0f && state.scentConfidence <= 0f
                && state.currentLevel == AlertLevel.UNAWARE) {
            alertStates.remove(mob.m_20148_());
        }
    }

    public static AlertLevel getAlertLevel(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        return state != null ? state.currentLevel : AlertLevel.UNAWARE;
    }

    /**
     * The primary position — the most recent known target location.
     * When position history has more than one entry, prefer {@link #getPositionHistory} for
     * prediction-aware investigation pathing.
     */
    public static BlockPos getLastKnownPos(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        return state != null ? state.lastKnownPos : null;
    }

    /**
     * The recent position history, most-recent first.
     * Returns an empty list if there is no history for this mob.
     */
    public static List<BlockPos> getPositionHistory(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        if (state == null || state.positionHistory.isEmpty()) return Collections.emptyList();
        // Returns a copy, so changes by the caller don't affect the stored history.
        return new ArrayList<>(state.positionHistory);
    }

    public static UUID getTargetUUID(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        return state != null ? state.targetUUID : null;
    }

    public static float getSoundConfidence(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        return state != null ? state.soundConfidence : 0f;
    }

    public static float getScentConfidence(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        return state != null ? state.scentConfidence : 0f;
    }

    public static float getCombinedConfidence(Mob mob) {
        AlertState state = alertStates.get(mob.m_20148_());
        // The result ranges from 0 to 2, since each confidence is capped at 1.
        return state != null ? state.soundConfidence + state.scentConfidence : 0f;
    }

    public static void resetMob(Mob mob) {
        alertStates.remove(mob.m_20148_());
    }

    public static void clearForPlayer(UUID playerUUID) {
        if (playerUUID == null) return;
        // Removes the whole state of every mob targeting this player, not just its target field.
        alertStates.entrySet().removeIf(e -> {
            UUID target = e.getValue().targetUUID;
            return target != null && target.equals(playerUUID);
        });
    }

    private static void recalculateLevel(AlertState state) {
        float combined = state.soundConfidence + state.scentConfidence;
        AlertLevel newLevel;
        // ALERT needs either sense at 0.8 or a sum of 1.0. SUSPICIOUS looks only at single senses,
        // so 0.25 plus 0.25 stays UNAWARE.
        if (combined >= ALERT_COMBINED_THRESHOLD
                || state.soundConfidence >= ALERT_SINGLE_THRESHOLD
                || state.scentConfidence >= ALERT_SINGLE_THRESHOLD) {
            newLevel = AlertLevel.ALERT;
        } else if (state.soundConfidence >= SUSPICIOUS_THRESHOLD
                || state.scentConfidence >= SUSPICIOUS_THRESHOLD) {
            newLevel = AlertLevel.SUSPICIOUS;
        } else {
            newLevel = AlertLevel.UNAWARE;
        }
        state.currentLevel = newLevel;
    }

    private static AlertState getOrCreate(Mob mob) {
        return alertStates.computeIfAbsent(mob.m_20148_(), k -> new AlertState());
    }

    public static void cleanup(Level level) {
        // Drops any state whose newest sound or scent report is more than 6000 ticks behind this
        // level's current tick, whatever its alert level.
        alertStates.entrySet().removeIf(e -> {
            AlertState s = e.getValue();
            long staleTick = Math.max(s.lastSoundTick, s.lastScentTick);
            return level.m_46467_() - staleTick > 6000L;
        });
    }

    public static void clearAll() {
        alertStates.clear();
    }

    // -------------------------------------------------------------------------
    // SensoryProfile query helpers
    // -------------------------------------------------------------------------

    /**
     * Returns the {@link HorrorIdentity.SensoryProfile} for the given mob,
     * or {@code null} for non-horror mobs.
     */
    public static HorrorIdentity.SensoryProfile getProfile(Mob mob) {
        if (mob == null) return null;
        return HorrorIdentityRegistry.forEntity(mob)
                .map(HorrorIdentity::detection)
                .orElse(null);
    }

    /**
     * Returns the sense multiplier for the given {@link SenseType}.
     * Returns {@code 1.0} for any mob that has no profile registered.
     */
    public static float getSenseWeight(Mob mob, SenseType sense) {
        HorrorIdentity.SensoryProfile profile = getProfile(mob);
        if (profile == null) return 1.0f;
        return profile.weight(sense);
    }

    /**
     * Returns the detection range (in blocks) for the given sense from the profile.
     * Mobs without a profile get 24 for sight, 16 for sound and 0 otherwise.
     */
    public static float getRange(Mob mob, SenseType sense) {
        HorrorIdentity.SensoryProfile profile = getProfile(mob);
        if (profile == null) return switch (sense) {
            case SIGHT -> 24f;
            case SOUND -> 16f;
            default    -> 0f;
        };
        // This switch has no default, so adding a SenseType stops compilation until a case is
        // added here.
        return switch (sense) {
            case SIGHT -> profile.sightRange();
            case SOUND -> profile.soundDetectionRadius();
            case SMELL -> profile.smellDetectionRadius();
            case TOUCH -> profile.touchDetectionRadius();
            case TASTE -> 0f;
        };
    }

    /**
     * Returns whether the given mob's profile includes the given sense in its active set.
     * A sense with a non-positive weight is never used; an empty activeSenses set means
     * all other senses are active.
     */
    public static boolean usesSense(Mob mob, SenseType sense) {
        HorrorIdentity.SensoryProfile profile = getProfile(mob);
        if (profile == null) {
            // Mobs without a profile only use sight and sound
            return sense == SenseType.SIGHT || sense == SenseType.SOUND;
        }
        // A non-positive weight disables the sense even if activeSenses lists it.
        if (profile.weight(sense) <= 0f) return false;
        return profile.activeSenses().isEmpty() || profile.activeSenses().contains(sense);
    }

    /**
     * The light visibility threshold from the mob's profile.
     * Returns 0 for any mob that has no profile.
     */
    public static int getLightVisibilityThreshold(Mob mob) {
        HorrorIdentity.SensoryProfile profile = getProfile(mob);
        return profile == null ? 0 : profile.lightVisibilityThreshold();
    }
}
