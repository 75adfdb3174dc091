package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.drarerix.sensoryabyss.client.rig.PoseLayer;
import net.drarerix.sensoryabyss.client.rig.RigBone;
import net.drarerix.sensoryabyss.client.rig.RigContext;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A once-per-cycle breath with a smooth sine in/out shape.
 *
 * <ul>
 *   <li><b>Chest</b> pitches with the breath.</li>
 *   <li><b>Abdomen</b> moves counter-phase to the chest at a smaller amount.</li>
 *   <li><b>Head</b> moves counter-phase to the chest at a smaller amount still.</li>
 *   <li><b>Shoulders</b> rise and fall with the chest, carrying both arms.</li>
 * </ul>
 *
 * <h3>Rate follows effort</h3>
 * The rate eases from 0.23 Hz (~14/min) at rest toward 0.62 Hz (~37/min) as exertion
 * rises, so walking and sprinting breathe faster. The rate eases rather than stepping.
 */
@OnlyIn(Dist.CLIENT)
public final class BreathingLayer implements PoseLayer {

    // ── Tuning knobs ──

    /** Resting breath rate, Hz. */
    private static final float RATE_REST = 0.23f;
    /** Breath rate at full exertion, Hz. */
    private static final float RATE_EXERTED = 0.62f;

    /** Chest pitch at the crest of the breath, radians. */
    private static final float CHEST_RISE = 0.028f;
    /** Abdomen pitch, radians, counter-phase to the chest. */
    private static final float BELLY_FALL = 0.014f;
    /** Head pitch, radians, counter-phase to the chest. */
    private static final float HEAD_RIDE = 0.010f;
    /** Shoulder lift: vertical position offset applied to both arms at the crest. */
    private static final float SHOULDER_LIFT = 0.10f;

    /** How fast the breath rate follows the exertion level, fraction per tick. */
    private static final float RATE_FOLLOW = 0.04f;

    /** Accumulated breath angle, radians. Continuous across rate changes - we advance by
     *  the current rate each tick, so easing the rate never jumps the breath's phase. */
    private float phase;
    /** Current breath rate, Hz, eased toward the exertion target each tick. */
    private float rate = RATE_REST;

    @Override
    public String name() { return "breathing"; }

    @Override
    public int priority() { return 100; }

    @Override
    public BlendMode blend() { return BlendMode.ADDITIVE; }

    @Override
    public boolean articulatesJoints() { return false; }

    @Override
    public boolean isActive(RigContext ctx) { return ProceduralConfig.breathingOn(); }

    /**
     * A fully held item (heldAmount 1) zeroes the breath. The config amount scales what remains.
     */
    @Override
    public float weight(RigContext ctx) {
        // Fades out under a held item.
        return (1f - ctx.heldAmount) * ProceduralConfig.breathingAmount();
    }

    @Override
    public void tick(RigContext ctx) {
        // Glide the rate toward the level exertion demands.
        float e = exertionOf(ctx);
        // Exertion picks the target rate on a straight line between the two ends. For example, e =
        // 0.5 targets 0.425 Hz.
        float want = net.minecraft.util.Mth.m_14179_(e, RATE_REST, RATE_EXERTED);
        // Closes 4% of the remaining gap per tick. After 25 ticks (1.25 s) about 64% of a rate
        // change has been taken up.
        rate += (want - rate) * RATE_FOLLOW;
        // At rest this step is about 0.072 rad, so one breath takes about 87 ticks (4.35 s). At
        // full exertion it is about 0.195 rad.
        phase += rate * (float) (Math.PI * 2.0) * 0.05f;   // advance by seconds (1/20 s per tick)
        // One subtraction is enough because a step never comes near 2π. Wrapping keeps the float
        // phase small so its precision holds.
        if (phase > (float) (Math.PI * 2.0)) phase -= (float) (Math.PI * 2.0);
    }

    /** The body's current exertion, 0-1: ground speed contributes up to 0.75 and
     *  sprinting adds 0.25. */
    private static float exertionOf(RigContext ctx) {
        // A ground speed of 0.22 or more saturates the speed share. For example, 0.11 gives 0.5,
        // which makes e = 0.375 without sprint.
        float fromSpeed = net.minecraft.util.Mth.m_14036_(ctx.groundSpeed / 0.22f, 0f, 1f);
        float e = fromSpeed * 0.75f + (ctx.sprinting ? 0.25f : 0f);
        return net.minecraft.util.Mth.m_14036_(e, 0f, 1f);
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        // Chest pitches with the breath; abdomen and head move counter-phase.
        float breath = net.minecraft.util.Mth.m_14031_(phase);
        // The sign pattern carries the shape: chest and arms use -breath, abdomen and head use
        // +breath. Flipping any one sign moves that bone into the other phase.
        out.addRot(RigBone.CHEST,   -breath * CHEST_RISE, 0f, 0f);
        out.addRot(RigBone.ABDOMEN,  breath * BELLY_FALL, 0f, 0f);   // counter-phase
        out.addRot(RigBone.HEAD,     breath * HEAD_RIDE, 0f, 0f);    // counter-phase

        // Both shoulders rise and fall together with the chest.
        out.addPos(RigBone.RIGHT_ARM, 0f, -breath * SHOULDER_LIFT, 0f);
        out.addPos(RigBone.LEFT_ARM,  0f, -breath * SHOULDER_LIFT, 0f);
    }
}
