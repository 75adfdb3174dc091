package net.drarerix.sensoryabyss.rig;

/** Why a hold ended, for {@link PlayerHolder#onHoldEnded} to react to. */
public enum HoldRelease {
    /** The struggle meter reached its end. */
    ESCAPED,
    /** The hold's maximum duration elapsed. */
    EXPIRED,
    /** The holder let go. */
    DROPPED,
    /** The holder or the held player was lost. */
    HOLDER_LOST,
    /** The held player was thrown. */
    THROWN,
    /** The hold was resolved. */
    RESOLVED
}
