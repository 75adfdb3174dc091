package net.drarerix.sensoryabyss.entity.ai;

/**
 * Reusable attack-telegraph state machine for melee mobs.
 *
 * <p>Drives WIND_UP → ACTIVE → RECOVERY cycles.
 *
 * <p>Usage inside a goal:
 * <pre>{@code
 *   private final AttackTelegraph telegraph = new AttackTelegraph(...);
 *
 *   // in canUse():
 *   if (telegraph.isIdle() && shouldTrigger()) telegraph.start();
 *
 *   // in tick():
 *   telegraph.tick();
 *   if (telegraph.isWindingUp()) { ...freeze mob... }
 *   if (telegraph.isActiveFirstTick()) { doAttack(); }
 *   if (telegraph.isRecovering()) { ...recover... }
 *
 *   // in stop():
 *   telegraph.cancel();
 * }</pre>
 */
public class AttackTelegraph {

    /**
     * Phases always run in this order: WIND_UP, ACTIVE, RECOVERY, then back to IDLE. Only cancel()
     * or reset() skip ahead, and both go straight to IDLE.
     */
    public enum Phase { IDLE, WIND_UP, ACTIVE, RECOVERY }

    private Phase phase = Phase.IDLE;
    /**
     * Ticks counted in the current phase. Between tick() calls it always stays below the phase
     * length, because the call that reaches the length also switches phase and resets it to 0.
     */
    private int timer = 0;

    private final int windUpTicks;
    private final int activeTicks;
    private final int recoveryTicks;

    /**
     * @param windUpTicks  how long the mob "winds up" before striking
     * @param activeTicks  window during which the attack is live
     * @param recoveryTicks exposure window after the attack lands
     */
    public AttackTelegraph(int windUpTicks, int activeTicks, int recoveryTicks) {
        this.windUpTicks  = windUpTicks;
        this.activeTicks  = activeTicks;
        this.recoveryTicks = recoveryTicks;
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    /** Begins the wind-up phase.  No-op if not IDLE. */
    public void start() {
        // A start() during WIND_UP, ACTIVE or RECOVERY is ignored, so a repeated trigger cannot
        // restart the wind-up.
        if (phase != Phase.IDLE) return;
        phase = Phase.WIND_UP;
        timer = 0;
    }

    /** Resets to IDLE immediately.  Call when the owning goal stops. */
    public void cancel() {
        phase = Phase.IDLE;
        timer = 0;
    }

    /**
     * Advances the state machine by one tick.
     * Call from the owning goal's tick.
     */
    public void tick() {
        if (phase == Phase.IDLE) return;
        // The count rises before the length checks, so a phase of N ticks ends on the Nth call.
        // For example, windUpTicks 12 moves to ACTIVE on the 12th tick() after start(). A length
        // of 0 or less ends on the first call.
        timer++;
        switch (phase) {
            case WIND_UP:
                if (timer >= windUpTicks) { phase = Phase.ACTIVE; timer = 0; }
                break;
            case ACTIVE:
                if (timer >= activeTicks) { phase = Phase.RECOVERY; timer = 0; }
                break;
            case RECOVERY:
                if (timer >= recoveryTicks) { phase = Phase.IDLE; timer = 0; }
                break;
            default: break;
        }
    }

    // ── Phase queries ───────────────────────────────────────────────────────

    public boolean isIdle()       { return phase == Phase.IDLE; }
    public boolean isWindingUp()  { return phase == Phase.WIND_UP; }
    public boolean isActive()     { return phase == Phase.ACTIVE; }
    public boolean isRecovering() { return phase == Phase.RECOVERY; }
    public Phase getPhase()       { return phase; }

    /** True only on the very first tick of the current phase. */
    public boolean isFirstTick()         { return timer == 1; }
    /** True only on the very first tick of the ACTIVE phase. */
    public boolean isActiveFirstTick()   { return phase == Phase.ACTIVE && timer == 1; }

    /**
     * Returns progress within the current phase as a value in [0, 1].
     * Useful for interpolating body rotation or arm raise.
     */
    public float getProgress() {
        return switch (phase) {
            // A length of 0 or less returns 1 rather than dividing by zero. Otherwise progress
            // runs from 0 up to (n-1)/n; for windUpTicks 12 that is 0 to 11/12.
            case WIND_UP  -> windUpTicks  > 0 ? (float) timer / windUpTicks  : 1f;
            case ACTIVE   -> activeTicks  > 0 ? (float) timer / activeTicks  : 1f;
            case RECOVERY -> recoveryTicks > 0 ? (float) timer / recoveryTicks : 1f;
            case IDLE     -> 0f;
        };
    }

    /** True when the mob is in any non-idle attack phase (WIND_UP, ACTIVE, or RECOVERY). */
    public boolean isBusy() { return phase != Phase.IDLE; }

    /**
     * True during WIND_UP and RECOVERY — mobs should freeze (zero speed) during these phases.
     * Does NOT freeze during ACTIVE.
     */
    public boolean shouldFreeze() {
        return phase == Phase.WIND_UP || phase == Phase.RECOVERY;
    }

    /**
     * Ticks remaining in the current phase.
     * Returns 0 if IDLE.
     */
    public int getTicksRemaining() {
        return switch (phase) {
            // The clamp keeps a zero or negative phase length from reporting negative ticks.
            case WIND_UP   -> Math.max(0, windUpTicks   - timer);
            case ACTIVE    -> Math.max(0, activeTicks   - timer);
            case RECOVERY  -> Math.max(0, recoveryTicks - timer);
            case IDLE      -> 0;
        };
    }

    /** Same as {@link #cancel()}. */
    public void reset() {
        phase = Phase.IDLE;
        timer = 0;
    }
}
