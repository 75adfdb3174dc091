package net.drarerix.sensoryabyss.client.vfx.sequence;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One running choreography. Holds the phase cursor, the smoothed/target charge, phase-local age, and the
 * last-heard server sync time.
 */
@OnlyIn(Dist.CLIENT)
public final class SequenceInstance {

    /** Ticks since the server last heartbeat before we self-abort CHANNELING (cast abandoned). ~5s. */
    private static final int STALE_TICKS = 100;

    private final VfxSequence seq;
    private final ClientLevel level;
    private final boolean preview;

    // follows the anchor while it is alive, up to and including CHANNELING
    private Vec3 origin;
    private final Vec3 dir;
    @Nullable private final Entity anchor;

    /**
     * DONE only until the constructor's enterPhase sets the first phase.
     */
    private VfxPhase phase = VfxPhase.DONE;
    private int phaseAge = 0;
    private float charge = 0f;        // smoothed, what Track.CHARGE reads
    private float chargeTarget = 0f;  // fed by server updates
    private float scale = 1f;         // effect size multiplier
    private long lastServerWord;      // game tick of the last server sync (for the stale/abandoned watchdog)

    SequenceInstance(VfxSequence seq, ClientLevel level, Vec3 origin, Vec3 dir, @Nullable Entity anchor,
                     float initialCharge, float scale, boolean preview) {
        this.seq = seq;
        this.level = level;
        this.origin = origin;
        this.dir = dir;
        this.anchor = anchor;
        this.chargeTarget = initialCharge;
        this.charge = initialCharge;
        this.scale = scale;
        this.preview = preview;
        // Starting the watchdog here gives a new cast the full STALE_TICKS before its first sync.
        this.lastServerWord = level.m_46467_();
        // This runs the first phase's enter hook during construction, with the initial charge and
        // origin.
        enterPhase(seq.firstPhase());
    }

    public VfxPhase phase() {
        return phase;
    }

    /** Server → client: the hold fraction changed. Resets the stale watchdog. */
    public void updateCharge(float pct) {
        this.chargeTarget = clamp01(pct);
        this.lastServerWord = level.m_46467_();
    }

    /**
     * Sets the effect size multiplier; non-positive values are ignored.
     */
    public void setScale(float scale) {
        if (scale > 0f) this.scale = scale;
    }

    /**
     * Skip the telegraph → move on to the next defined phase immediately.
     */
    public void skipTelegraph() {
        // Only applies from ANTICIPATION. advance skips undefined phases, so this can land on
        // RELEASE or later.
        if (phase == VfxPhase.ANTICIPATION) advance();
    }

    /**
     * Server → client: released. Plays the RELEASE phase, then DISSIPATION.
     */
    public void release(float finalPct) {
        // Charge snaps with no smoothing, so RELEASE hooks see the final value at once.
        this.charge = this.chargeTarget = clamp01(finalPct);
        this.lastServerWord = level.m_46467_();
        // The ordinal check makes a repeated or late release change only charge. If RELEASE has no
        // spec, the next tick's null spec moves past it.
        if (phase.ordinal() < VfxPhase.RELEASE.ordinal()) enterPhase(VfxPhase.RELEASE);
    }

    /**
     * Server → client: cancelled/interrupted → play DISSIPATION, then it self-ends.
     */
    public void cancel() {
        this.lastServerWord = level.m_46467_();
        // Before RELEASE this jumps straight to DISSIPATION; from RELEASE onward, cancel only
        // refreshes the watchdog.
        if (phase.ordinal() < VfxPhase.RELEASE.ordinal()) enterPhase(VfxPhase.DISSIPATION);
    }

    /** Per client tick. @return true when done. */
    public boolean tick() {
        if (phase == VfxPhase.DONE) return true;
        // Origin follows the anchor through CHANNELING, then stays put so release and dissipation
        // play where the cast ended.
        if (anchor != null && anchor.m_6084_() && phase.ordinal() <= VfxPhase.CHANNELING.ordinal()) {
            origin = anchor.m_20182_();
        }

        // smooth toward the server target — a soft approach so ability gates don't snap
        float delta = chargeTarget - charge;
        if (Math.abs(delta) > 0.0001f) {
            // Example: delta 0.5 moves 0.15. Delta 0.01 moves the 0.004 floor. The min below keeps
            // it from overshooting the target.
            float step = Math.max(0.004f, Math.abs(delta) * 0.3f);
            charge += Math.signum(delta) * Math.min(step, Math.abs(delta));
        }

        VfxSequence.PhaseSpec spec = seq.spec(phase);
        if (spec == null) {
            // An undefined phase is passed through within the same tick.
            advance();
            return phase == VfxPhase.DONE;
        }

        // enter hook already fired; run the loop bed on its cadence (phaseAge==0 fires immediately)
        if (spec.loop() != null && spec.loopPeriod() > 0 && phaseAge % spec.loopPeriod() == 0) {
            fire(spec.loop(), spec);
        }

        // This increment comes after the loop check, so the first loop beat sees age 0.
        phaseAge++;

        // advance rules
        if (phase == VfxPhase.CHANNELING) {
            // A preview feeds its own charge and releases itself, and never runs the watchdog.
            if (preview) {
                chargeTarget = Math.min(1f, chargeTarget + seq.previewChargePerTick);
                // This waits for the smoothed charge to catch up, not just the target.
                if (chargeTarget >= 1f && charge >= 0.995f) {
                    release(1f);
                }
            } else {
                // watchdog: no heartbeat for a while → cast abandoned server-side
                if (level.m_46467_() - lastServerWord > STALE_TICKS) cancel();
            }
        } else if (spec.duration() >= 0 && phaseAge >= spec.duration()) {
            // A negative duration never advances on time.
            advance();
        }
        return phase == VfxPhase.DONE;
    }

    // --------------------------- internals --------------------------------------------------------

    private void advance() {
        VfxPhase next = phase.next();
        // skip phases the choreography didn't define
        while (next != VfxPhase.DONE && seq.spec(next) == null) next = next.next();
        enterPhase(next);
    }

    private void enterPhase(VfxPhase p) {
        this.phase = p;
        this.phaseAge = 0;
        // DONE has no spec, so nothing fires.
        if (p == VfxPhase.DONE) return;
        VfxSequence.PhaseSpec spec = seq.spec(p);
        if (spec != null && spec.enter() != null) fire(spec.enter(), spec);
    }

    private void fire(PhaseTimelineFactory factory, VfxSequence.PhaseSpec spec) {
        // phase and phaseAge are read at call time, so enter hooks see age 0.
        SequenceContext ctx = new SequenceContext(phase, phaseAge, spec.duration(), charge,
                origin, dir, anchor, level.f_46441_);
        EffectTimeline t = factory.build(ctx);
        if (t != null) {
            EffectManager.playTimeline(t, origin, dir, anchor, scale);
        }
    }

    private static float clamp01(float f) {
        return f < 0f ? 0f : (Math.min(f, 1f));
    }
}
