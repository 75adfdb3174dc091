package net.drarerix.sensoryabyss.sense.perception;

/**
 * Per-(player, entity) mutable state inside a {@link PlayerPerceptionCache},
 * read by {@link PlayerPerception}.
 *
 * <p>{@link #dwellTicks} rises while the target is both focal and in line of
 * sight, and falls otherwise.
 */
public final class GazeState {
    /**
     * Never negative: every decrement is guarded by dwellTicks > 0.
     */
    public int dwellTicks;
    public long firstDwellTick;
    public long lastSeenTick;
    public long lastFovealTick;
    public boolean withinFoveal;
    public boolean withinFocal;
    public boolean withinPeripheral;
    public boolean hasLOS;
    public boolean beganFired;
    public boolean wasFovealLastTick;

    /**
     * All three timestamps start at creation, so the grace and look-away windows of a target never
     * foveal count from first sight.
     */
    public GazeState(long firstTick) {
        this.firstDwellTick = firstTick;
        this.lastSeenTick = firstTick;
        this.lastFovealTick = firstTick;
    }

    /** Resets per-tick spatial flags before re-evaluating. Persistent fields
     * ({@link #dwellTicks}, timestamps, {@link #beganFired}) are preserved. */
    public void clearTickFlags() {
        this.withinFoveal = false;
        this.withinFocal = false;
        this.withinPeripheral = false;
        this.hasLOS = false;
    }
}
