package net.drarerix.sensoryabyss.horror;

/**
 * Reasons a Phase 6 horror entity may despawn.
 */
public enum DespawnReasons {
    GAZED_OUT,            // player looked directly at it
    PLAYER_LEFT,          // player moved far away
    CONDITION_LOST,       // triggering condition no longer holds
    TIMED_OUT,            // passive entity lifetime elapsed
    /**
     * These three reasons come from the player's own state rather than from gaze or distance.
     */
    DIMENSION_CHANGED,
    PLAYER_DIED,
    PLAYER_SLEPT,
    PHASE_DISABLED        // config flipped off mid-encounter
}
