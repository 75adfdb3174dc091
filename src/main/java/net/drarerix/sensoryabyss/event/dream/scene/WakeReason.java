/*
 * Why a dream ended; returned by serverTick and passed to onWake.
 */
package net.drarerix.sensoryabyss.event.dream.scene;

public enum WakeReason {
    FOUND_EXIT,
    TIMEOUT,
    GAVE_UP,
    DEATH,
    /** Forced wake. */
    FORCED
}
