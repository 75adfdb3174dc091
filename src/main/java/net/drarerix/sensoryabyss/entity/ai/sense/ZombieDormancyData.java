package net.drarerix.sensoryabyss.entity.ai.sense;

import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Per-mob dormancy and aggression state data holder for specialized zombie mobs.
 *
 * Allows zombies to idle indefinitely (DORMANT), snap to ALERT on provocation,
 * and then transition to HUNTING for predatory stalking behavior.
 *
 * DORMANCY lifecycle:
 *   DORMANT  → idles, occasionally twitching.
 *   ALERT    → entered on wake(); after ALERT_TWITCH_TICKS it transitions to HUNTING.
 *   HUNTING  → active hunting until the hunting-lost timer reaches DORMANCY_RESET_TICKS,
 *              then back to DORMANT.
 *
 * Aggression affects:
 *   - Movement speed multiplier
 *   - Whether a grab may be attempted
 *
 * Wake triggers:
 *   - Damage → largest aggression boost
 *   - Sight, group call, sound and scent → smaller boosts
 *   A wake while already ALERT or HUNTING only adds aggression.
 */
public class ZombieDormancyData {

    // ── Timing constants ───────────────────────────────────────────────────

    /** Ticks spent in ALERT before switching to HUNTING. */
    public static final int ALERT_TWITCH_TICKS = 40;

    /** Ticks of no enemy/scent contact before a hunting zombie resets to dormant (~60 seconds). */
    public static final int DORMANCY_RESET_TICKS = 1200;

    /** Ticks the zombie holds the target in grab before dropping them. */
    public static final int GRAB_HOLD_TICKS = 30;

    /** Ticks of cooldown after a grab before the zombie will grab again. */
    public static final int GRAB_COOLDOWN_TICKS = 100;

    /** Squared distance within which a grab can reach. */
    public static final float GRAB_RANGE_SQ = 2.25F;

    // ── Sensory wake ranges ────────────────────────────────────────────────

    /** Sound within this distance (blocks) wakes the zombie with partial alert. */
    public static final int SOUND_WAKE_RADIUS = 20;

    /** Scent strong enough (from a SCENT sense node) to cause directional aggro. */
    public static final int SCENT_WAKE_RADIUS = 16;

    // ── Idle twitch ────────────────────────────────────────────────────────

    /** Bounds (in ticks) of the random interval between idle twitches while dormant. */
    public static final int TWITCH_MIN_INTERVAL = 60;
    /**
     * Together with TWITCH_MIN_INTERVAL this gives a roll of MIN + (int)(random × 140), so
     * intervals run from 60 to 199 ticks and 200 itself is never drawn.
     */
    public static final int TWITCH_MAX_INTERVAL = 200;

    // ── Aggression thresholds ──────────────────────────────────────────────

    /** Aggression level above which the zombie moves at shambling speed. */
    public static final int AGGR_SHAMBLE = 30;

    /** Aggression level above which the zombie moves at walking speed. */
    public static final int AGGR_WALK = 60;

    /** Aggression level above which the zombie moves at agitated speed. */
    public static final int AGGR_AGITATED = 85;

    // ── Enumerations ───────────────────────────────────────────────────────

    /** Primary lifecycle state of the dormant zombie. */
    public enum DormancyState { DORMANT, ALERT, HUNTING }

    /** What caused the zombie to wake up. */
    public enum WakeReason { DAMAGE, SOUND, SCENT, SIGHT, GROUP_CALL }

    /**
     * Predefined rest pose categories used for visual model variety.
     */
    public enum RestPose {
        /** Swaying in place, head slumped forward. Most common. */
        SLUMPED_STAND,

        /** Leaning against an invisible wall. */
        WALL_SIT,

        /** Lying flat face-down in the dirt. */
        FACE_DOWN,

        /** Arms frozen in mid-lunge. */
        ARMS_OUT,

        /** Curled in a ball against a block face. */
        FETAL_CROUCH,

        /**
         * REACH POSE: one arm outstretched, hand open, staring at something
         * that isn't there.
         */
        REACH
    }

    // ── Internal state ─────────────────────────────────────────────────────

    private DormancyState dormancyState = DormancyState.DORMANT;

    /** Remaining ticks in ALERT before switching to HUNTING. */
    private int alertTwitchTimer = 0;

    /** Ticks spent in HUNTING without a visible target. */
    private int huntingLostTimer = 0;

    /** Ticks until the next dormant micro-twitch. */
    private int idleTwitchTimer = 0;

    /** True for exactly one tick when an idle twitch fires, then resets. */
    private boolean hasTwitched = false;

    /**
     * Aggression level 0–100.
     * Boosted by wake events and sightings. Gradually decays over time.
     */
    private int aggressionLevel = 0;

    /** Tick counter used to trigger aggression decay every 4 ticks. */
    private int aggrDecayTimer = 0;

    /** UUID of the player currently being tracked via visual or scent sense. */
    private UUID trackingPlayerUUID = null;

    /** Position of the most recently detected SCENT node (null = none active). */
    private BlockPos lastScentPos = null;

    /** Ticks since the last scent node pulse. After threshold, stop navigating toward lastScentPos. */
    private int scentLostTimer = 0;

    /** Remaining cooldown before a sound can re-alert, used to prevent runaway re-wake spam. */
    private int soundAlertCooldown = 0;

    /** True while actively dragging a target to maintain the grab. */
    private boolean isGrabbing = false;

    /** Ticks remaining for the current grab hold. */
    private int grabHoldTimer = 0;

    /** Cooldown before the next grab attempt is allowed. */
    private int grabCooldownTimer = 0;

    /** Remaining stumble ticks. */
    private int stumbleTimer = 0;

    /** X / Z stumble offsets (set at stumble start, reset to zero when it ends). */
    private float stumbleOffsetX = 0f;
    private float stumbleOffsetZ = 0f;

    /** True once the zombie reaches low HP and enters an enrage state. */
    private boolean isEnraged = false;

    // ── Constructor ────────────────────────────────────────────────────────

    public ZombieDormancyData() {
        // The first twitch lands 60 to 199 ticks after creation, using the same roll as
        // tickDormant.
        this.idleTwitchTimer = TWITCH_MIN_INTERVAL
                + (int)(Math.random() * (TWITCH_MAX_INTERVAL - TWITCH_MIN_INTERVAL));
    }

    // ── Per-tick update ────────────────────────────────────────────────────

    /**
     * Update dormancy state machine, aggression, and cooldown timers.
     *
     * @param zombie The parent zombie entity
     */
    public void tick(Zombie zombie) {
        // Timers count down before the state machine runs. A grab started with 30 ticks therefore
        // clears on the 30th tick() call.
        if (grabCooldownTimer > 0) grabCooldownTimer--;
        // The hold expires here without starting a cooldown. Only endGrab sets grabCooldownTimer.
        if (isGrabbing) {
            grabHoldTimer--;
            if (grabHoldTimer <= 0) isGrabbing = false;
        }
        // The offsets are zeroed on the same tick hasStumble() turns false, so both always change
        // together.
        if (stumbleTimer > 0) {
            stumbleTimer--;
            if (stumbleTimer == 0) {
                stumbleOffsetX = 0f;
                stumbleOffsetZ = 0f;
            }
        }

        // Aggression decays by one every 4 ticks.
        aggrDecayTimer++;
        // One point every 4 ticks means a full 100 drains in 400 ticks, about 20 seconds at 20
        // ticks per second.
        if (aggrDecayTimer >= 4) {
            aggrDecayTimer = 0;
            if (aggressionLevel > 0) {
                aggressionLevel = Math.max(0, aggressionLevel - 1);
            }
        }

        // This runs after decay, so a wake that lands between ticks loses its first point on the
        // next decay step.
        switch (dormancyState) {
            case DORMANT -> tickDormant(zombie);

            // ALERT lasts ALERT_TWITCH_TICKS only when entered through wake(), which reloads the
            // timer.
            case ALERT -> {
                alertTwitchTimer--;
                if (alertTwitchTimer <= 0) {
                    transitionTo(DormancyState.HUNTING);
                }
            }

            // Only notifyTargetSeen, notifyScentFound, resetHuntingLostTimer or a fresh
            // transitionTo(HUNTING) stop this from reaching 1200 consecutive ticks.
            case HUNTING -> {
                huntingLostTimer++;
                if (huntingLostTimer >= DORMANCY_RESET_TICKS) {
                    // Going back to DORMANT wipes aggression, the tracked player and the scent
                    // position in one step.
                    transitionTo(DormancyState.DORMANT);
                }
            }
        }

        // notifySoundEvent sets 60, so the next sound is accepted 60 ticks later.
        if (soundAlertCooldown > 0) soundAlertCooldown--;

        // Enrage emerges at low HP — applies in all states.
        if (!isEnraged && zombie.m_21223_() < zombie.m_21233_() * 0.30f) {
            // Nothing in this class clears isEnraged. The +25 is applied once, and speed stays at
            // 1.30 even after a return to DORMANT.
            isEnraged = true;
            addAggression(25);
        }
    }

    /**
     * This runs only while DORMANT. Outside it, idleTwitchTimer is frozen and resumes from where
     * it stopped, and hasTwitched keeps its last value.
     */
    private void tickDormant(Zombie zombie) {
        idleTwitchTimer--;
        if (idleTwitchTimer <= 0) {
            // hasTwitched is true for just the one tick on which the timer expires.
            hasTwitched = true;
            idleTwitchTimer = TWITCH_MIN_INTERVAL
                    + (int)(Math.random() * (TWITCH_MAX_INTERVAL - TWITCH_MIN_INTERVAL));
        } else {
            hasTwitched = false;
        }
    }

    // ── State transition API ───────────────────────────────────────────────

    /**
     * Wake the zombie from DORMANT due to a sensory or damage event,
     * or add aggression if it is already awake.
     *
     * @param reason What triggered the wake-up
     */
    public void wake(WakeReason reason) {
        // Worked examples from zero aggression: DAMAGE gives 70, so speed is 1.05 and a grab is
        // allowed. SIGHT gives 60, which is not above AGGR_WALK, so speed is 0.90 but a grab is
        // allowed since 60 ≥ 50. SOUND gives 45 and SCENT gives 35, both speed 0.90 with no grab.
        if (dormancyState == DormancyState.DORMANT) {
            SensoryAbyss.LOGGER.info("[SensoryAbyss] ZombieDormancyData.wake() — DORMANT→ALERT reason={}", reason);
            dormancyState = DormancyState.ALERT;
            alertTwitchTimer = ALERT_TWITCH_TICKS;

            // Scale aggression on wake — damage snaps harder than sound.
            int aggrBoost = switch (reason) {
                case DAMAGE -> 70;
                case SOUND -> 45;
                case SCENT -> 35;
                case SIGHT -> 60;
                case GROUP_CALL -> 50;
            };
            addAggression(aggrBoost);

        } else if (dormancyState == DormancyState.ALERT
                || dormancyState == DormancyState.HUNTING) {
            int aggrBoost = switch (reason) {
                case DAMAGE -> 25;
                case SOUND -> 15;
                case SCENT -> 10;
                case SIGHT -> 20;
                case GROUP_CALL -> 15;
            };
            addAggression(aggrBoost);
        }
    }

    /**
     * Transition the zombie to a specific dormancy state.
     *
     * @param newState The target state
     */
    public void transitionTo(DormancyState newState) {
        // Entering ALERT through this method does not reload alertTwitchTimer. A leftover value of
        // 0 turns it into HUNTING on the next tick. DORMANT does not clear isEnraged or re-roll
        // the idle twitch.
        if (newState == DormancyState.DORMANT) {
            huntingLostTimer = 0;
            aggressionLevel = 0;
            trackingPlayerUUID = null;
            lastScentPos = null;
        } else if (newState == DormancyState.HUNTING) {
            huntingLostTimer = 0;
        }
        dormancyState = newState;
    }

    /**
     * Add aggression, capped at 100.
     *
     * @param amount Points to add (0–100 total, capped).
     */
    public void addAggression(int amount) {
        // The cap is the only clamp here. The floor of 0 comes from decay in tick().
        aggressionLevel = Math.min(100, aggressionLevel + amount);
    }

    // ── Behavior resolution ────────────────────────────────────────────────

    /**
     * Get the movement speed multiplier based on current aggression and state.
     *
     * Speed ramps based on both aggression level and the enraged flag.
     *
     * @return Speed modifier (e.g. 0.75f=slow, 1.3f=fast/enraged).
     */
    public float getSpeedMultiplier() {
        // Enrage overrides aggression entirely. The thresholds are strict: 85 gives 1.05, 86 gives
        // 1.20.
        if (isEnraged)                          return 1.30f;
        if (aggressionLevel > AGGR_AGITATED)    return 1.20f;
        if (aggressionLevel > AGGR_WALK)        return 1.05f;
        if (aggressionLevel > AGGR_SHAMBLE)     return 0.90f;
        return 0.75f;
    }

    /** True when aggression is high enough and cooldowns allow a grab attempt. */
    public boolean canAttemptGrab() {
        // The threshold AGGR_WALK - 10 is 50 and it is inclusive, so grabbing starts below walking
        // speed.
        return !isGrabbing
                && grabCooldownTimer <= 0
                && aggressionLevel >= AGGR_WALK - 10;
    }

    /** Initiate a grab hold. */
    public void startGrab() {
        isGrabbing = true;
        grabHoldTimer = GRAB_HOLD_TICKS;
    }

    /** Release the grab and start the cooldown. */
    public void endGrab(boolean successful) {
        isGrabbing = false;
        grabHoldTimer = 0;
        // A failed grab waits 50 ticks, a successful one 100.
        grabCooldownTimer = successful ? GRAB_COOLDOWN_TICKS : GRAB_COOLDOWN_TICKS / 2;
    }

    /**
     * Trigger a stumble animation offset.
     *
     * @param random Random instance used to generate X/Z offsets and duration.
     */
    public void triggerStumble(RandomSource random) {
        stumbleTimer = 10 + random.m_188503_(15);
        // The offsets stay fixed until tick() counts stumbleTimer down to zero.
        stumbleOffsetX = (random.m_188501_() - 0.5f) * 0.8f;
        stumbleOffsetZ = (random.m_188501_() - 0.5f) * 0.8f;
    }

    /**
     * Notify the zombie that the target is visible.
     * Resets the hunting-lost timer so it does not time out, and adds a little aggression.
     */
    public void notifyTargetSeen() {
        // Calling this every tick nets +3 aggression per 4 ticks against decay.
        huntingLostTimer = 0;
        addAggression(1);
    }

    /** Notify the zombie that a SCENT node has reported the player at a given position. */
    public void notifyScentFound(BlockPos nodePos) {
        // Scent keeps HUNTING alive but, unlike a sighting, adds no aggression.
        huntingLostTimer = 0;
        lastScentPos = nodePos;
        scentLostTimer = 0;
    }

    /** Notify the zombie that scent has temporarily lost contact. */
    public void notifyScentLost() {
        // This counts calls, not ticks. The "~10 seconds" holds only when it is called once per
        // tick.
        scentLostTimer++;
    }

    /** True when scent has been gone long enough to stop navigating toward the last known position. */
    public boolean hasScentTimedOut() {
        // True from the 201st consecutive call without notifyScentFound.
        return scentLostTimer > 200; // ~10 seconds before giving up the scent trail
    }

    /**
     * Notify the zombie that a sound event occurred.
     * If the sound is within SOUND_WAKE_RADIUS and the zombie is not on sound cooldown,
     * it is woken with reason SOUND.
     *
     * @param distanceSq Squared distance from zombie to sound source.
     */
    public void notifySoundEvent(double distanceSq) {
        // A sound during cooldown is dropped completely and adds no aggression. The cooldown is
        // set even when the zombie is already awake.
        if (soundAlertCooldown > 0) return; // prevent spam
        if (distanceSq > (double) SOUND_WAKE_RADIUS * SOUND_WAKE_RADIUS) return;
        wake(WakeReason.SOUND);
        soundAlertCooldown = 60;
    }

    // ── Accessors ──────────────────────────────────────────────────────────

    public DormancyState getDormancyState()   { return dormancyState; }
    public boolean       isDormant()          { return dormancyState == DormancyState.DORMANT; }
    public boolean       isAlert()            { return dormancyState == DormancyState.ALERT; }
    public boolean       isHunting()          { return dormancyState == DormancyState.HUNTING; }
    public boolean       isGrabbing()         { return isGrabbing; }
    public boolean       isEnraged()          { return isEnraged; }
    public boolean       shouldTwitchThisTick() { return hasTwitched; }
    public int           getAggressionLevel() { return aggressionLevel; }
    public UUID          getTrackingPlayerUUID() { return trackingPlayerUUID; }
    /**
     * This is cleared automatically on every transition to DORMANT.
     */
    public void          setTrackingPlayerUUID(UUID u) { this.trackingPlayerUUID = u; }
    public BlockPos      getLastScentPos()    { return lastScentPos; }
    public boolean       hasStumble()         { return stumbleTimer > 0; }
    public float         getStumbleOffsetX()  { return stumbleOffsetX; }
    public float         getStumbleOffsetZ()  { return stumbleOffsetZ; }
    public void          resetHuntingLostTimer() { this.huntingLostTimer = 0; }

    // ── Rest-pose table ────────────────────────────────────────────────────

    /**
     * Weighted pool of rest poses (14 entries).
     *
     * Weighting:
     *   → SLUMPED_STAND is most common  (5 of 14)
     *   → FACE_DOWN next                (3 of 14)
     *   → ARMS_OUT / FETAL_CROUCH       (2 of 14 each)
     *   → WALL_SIT / REACH              (1 of 14 each)
     */
    private static final RestPose[] POSE_TABLE = {
            RestPose.SLUMPED_STAND,  RestPose.SLUMPED_STAND,  RestPose.SLUMPED_STAND,
            RestPose.SLUMPED_STAND,  RestPose.SLUMPED_STAND,
            RestPose.FACE_DOWN,      RestPose.FACE_DOWN,      RestPose.FACE_DOWN,
            RestPose.ARMS_OUT,       RestPose.ARMS_OUT,
            RestPose.FETAL_CROUCH,   RestPose.FETAL_CROUCH,
            RestPose.WALL_SIT,
            RestPose.REACH          // rare, 1-in-14
    };

    /**
     * This is held only in this object. Nothing in this class writes it out, so a new instance
     * rolls again.
     */
    private RestPose restPose = null;

    /**
     * Get (or lazily roll) the rest pose for this zombie.
     * The pose is chosen once and persists through state transitions.
     *
     * @return The current RestPose category.
     */
    public RestPose getRestPose() {
        if (restPose == null) {
            // Math.random() is below 1, so the index is always 0 to 13.
            restPose = POSE_TABLE[(int)(Math.random() * POSE_TABLE.length)];
        }
        return restPose;
    }
}
