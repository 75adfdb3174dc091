package net.drarerix.sensoryabyss.rig;

/**
 * <em>Where</em> the carried player is gripped.
 * <p>
 * Each grip carries an (x, y) offset used when placing the held player
 * relative to the holder's anchor.
 */
public enum HoldGrip {
    /**
     * NONE must stay first, because ordinal 0 is what an empty synced slot decodes to. Ordinals
     * are synced in four bits, so the order matters and there can be at most 16 constants.
     */
    NONE          (0.00f, 0.00f),

    /** Held by the throat. */
    THROAT        (0.00f, 1.35f),

    /** Held by the scalp. */
    SCALP         (0.00f, 1.60f),

    /** Held by the right wrist. */
    RIGHT_WRIST   (-0.35f, 1.15f),

    /** Held by the left wrist. */
    LEFT_WRIST    (0.35f, 1.15f),

    /** Held by the right ankle, upside-down. */
    RIGHT_ANKLE   (-0.12f, 0.05f),

    /** Held by the left ankle, upside-down. */
    LEFT_ANKLE    (0.12f, 0.05f),

    /** Held around the waist. */
    WAIST         (0.00f, 0.70f),

    /** Held in a bear hug, arms bound. */
    BEAR          (0.00f, 0.75f);

    /**
     * offsetX is applied along the holder's rotated sideways axis. offsetY is subtracted from the
     * anchor height.
     */
    private final float offsetX;

    private final float offsetY;

    HoldGrip(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float offsetX() { return offsetX; }

    public float offsetY() { return offsetY; }

    /** True for the grips where the carried player hangs upside-down. */
    public boolean isInverting() {
        return this == RIGHT_ANKLE || this == LEFT_ANKLE;
    }

    /** True when the grip binds the carried player's arms. */
    public boolean bindsArms() {
        // Only BEAR binds the arms. grab uses this to scale struggle gain by 0.55.
        return this == BEAR;
    }
}
