/*
 * Immutable snapshot of a running sequence's state, built by SequenceInstance each time it fires a
 * phase's enter or loop factory and passed to PhaseTimelineFactory.build. It carries the current
 * phase, its age and duration, the smoothed charge, position, direction, optional anchor and the
 * level's random source. Track.sample reads either charge or phaseT from it.
 */
package net.drarerix.sensoryabyss.client.vfx.sequence;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class SequenceContext {

    private final VfxPhase phase;
    private final int phaseAge;
    /**
     * Copied from the phase spec's duration; a negative value marks a phase that does not advance
     * on time.
     */
    private final int phaseDuration;
    private final float charge;        // 0..1, the smoothed normalized hold
    private final Vec3 origin, dir;
    /**
     * Null when the sequence was started without an entity to follow.
     */
    @Nullable private final Entity anchor;
    private final RandomSource random;

    public SequenceContext(VfxPhase phase, int phaseAge, int phaseDuration, float charge,
                           Vec3 origin, Vec3 dir, @Nullable Entity anchor, RandomSource random) {
        this.phase = phase;
        this.phaseAge = phaseAge;
        this.phaseDuration = phaseDuration;
        this.charge = charge;
        this.origin = origin;
        this.dir = dir;
        this.anchor = anchor;
        this.random = random;
    }

    public VfxPhase phase() {
        return phase;
    }

    public int phaseAge() {
        return phaseAge;
    }

    public int phaseDuration() {
        return phaseDuration;
    }

    public float charge() {
        return charge;
    }

    public Vec3 origin() {
        return origin;
    }

    public Vec3 dir() {
        return dir;
    }

    @Nullable
    public Entity anchor() {
        return anchor;
    }

    public RandomSource random() {
        return random;
    }

    /**
     * @return this phase's progress 0..1 (for {@link Track.Driver#PHASE_TIME}).
     */
    public float phaseT() {
        // Zero or negative durations yield 0 instead of dividing by zero.
        if (phaseDuration <= 0) return 0f;
        float t = phaseAge / (float) phaseDuration;
        // Clamped to 0..1, so age 15 of 10 gives 1 and age 5 of 10 gives 0.5.
        return t < 0f ? 0f : (Math.min(t, 1f));
    }
}
