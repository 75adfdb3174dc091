package net.drarerix.sensoryabyss.rig;

/**
 * <em>How</em> the player is held.
 * <p>
 * Separate from {@link HoldGrip}, which says <em>where</em> on the body the
 * player is gripped.
 */
public enum HoldKind {
    /** Not holding anyone. */
    NONE(false, 1.0f, 60f),

    /**
     * NONE must keep ordinal 0 as the empty synced state. Ordinals go through four bits, so there
     * can be at most 16 constants.
     */
    GRABBED(true, 0.85f, 50f),

    CARRIED(true, 0.60f, 35f),

    PINNED(true, 0.40f, 25f),

    DRAGGED(true, 0.70f, 45f),

    /** Swallowed whole; hardest to escape. */
    SWALLOWED(true, 0.15f, 15f);

    private final boolean held;

    /** Multiplier on one struggle input's progress. */
    private final float struggleScale;

    /** Look cone of the carried player, in degrees. */
    private final float lookConeDegrees;

    HoldKind(boolean held, float struggleScale, float lookConeDegrees) {
        this.held = held;
        this.struggleScale = struggleScale;
        this.lookConeDegrees = lookConeDegrees;
    }

    /**
     * False only for NONE. grab refuses any kind where this is false.
     */
    public boolean isHeld() {
        return held;
    }

    /**
     * Lower is harder. SWALLOWED at 100% power and decay gains 0.00825 per input, which is less
     * than the 0.036 lost over the two-tick input interval.
     */
    public float struggleScale() {
        return struggleScale;
    }

    public float lookConeDegrees() {
        return lookConeDegrees;
    }
}
