package net.drarerix.sensoryabyss.sense.perception;

/**
 * Concentric-band FOV thresholds for the perception layer.
 *
 * <p>These are angle-of-arrival bands relative to the player's look vector.
 *
 * <p>Bands are cached as pre-computed cosines (the dot product against the
 * unit look vector yields the cosine of the angle directly, so this avoids
 * per-target {@code acos} calls).
 */
public final class PerceptionFov {
    /** Foveal arc-of-arrival: tightest band (≤5°). */
    public static final double FOV_FOVEAL_DEG = 5.0;
    /** Focal arc-of-arrival: the gameplay attention threshold (≤25°). */
    public static final double FOV_FOCAL_DEG = 25.0;
    /** Peripheral arc-of-arrival (≤80°). */
    public static final double FOV_PERIPHERAL_DEG = 80.0;

    /** Pre-computed cosines for the three bands. The tick loop compares
     * {@code dot(lookVector, toTarget) >= COS_*}; a greater cosine means a
     * smaller angle. */
    public static final double COS_FOVEAL = Math.cos(Math.toRadians(FOV_FOVEAL_DEG));
    /**
     * cos 5° is about 0.996, cos 25° about 0.906 and cos 80° about 0.174. The tick loop sets each
     * flag on its own, so foveal implies focal and peripheral only while the angles stay nested.
     */
    public static final double COS_FOCAL = Math.cos(Math.toRadians(FOV_FOCAL_DEG));
    public static final double COS_PERIPHERAL = Math.cos(Math.toRadians(FOV_PERIPHERAL_DEG));

    /** Tick-loop candidate-scan radius. Entities outside this radius are not
     * evaluated. */
    public static final double SCAN_RADIUS = 48.0;
    /** Squared scan radius, compared against squared distances in the scan loop. */
    public static final double SCAN_RADIUS_SQ = SCAN_RADIUS * SCAN_RADIUS;

    /** Block-pick raycast reach. */
    public static final double BLOCK_PICK_REACH = 32.0;

    /** Ticks since the last foveal tick during which the prior attention
     * target is held when no other target qualifies. */
    public static final int ATTENTION_LOOKAWAY_RESET = 8;

    /** Ticks since the last foveal tick before {@link GazeEndedEvent} may fire. */
    public static final int GAZE_END_GRACE_TICKS = 8;

    /** A state entry not seen in a tick is dropped once its dwell is zero and
     * it was created more than this many ticks ago. */
    public static final int STATE_REMOVAL_AGE_TICKS = 200;

    /** Maps a half-angle to the cached cosine of the nearest enclosing band.
     * Anything looser than {@link #FOV_PERIPHERAL_DEG} gets its own cosine
     * computed.
     *
     * @param fovDeg half-angle in degrees
     * @return cosine for the band that contains the requested angle (foveal,
     *   focal, or peripheral), or the angle's own cosine beyond peripheral
     */
    public static double cosForHalfAngle(double fovDeg) {
        // The requested angle widens to the band that contains it: 10° returns the 25° cosine, so
        // the test can admit targets wider than asked.
        if (fovDeg <= FOV_FOVEAL_DEG) return COS_FOVEAL;
        if (fovDeg <= FOV_FOCAL_DEG) return COS_FOCAL;
        if (fovDeg <= FOV_PERIPHERAL_DEG) return COS_PERIPHERAL;
        // Past 80° the exact cosine is used. At 90° or more it is zero or negative, which admits
        // targets beside or behind the player.
        return Math.cos(Math.toRadians(fovDeg));
    }

    private PerceptionFov() {
    }
}
