package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.drarerix.sensoryabyss.client.rig.PoseLayer;
import net.drarerix.sensoryabyss.client.rig.RigBone;
import net.drarerix.sensoryabyss.client.rig.RigContext;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The idle weight shift: at a standstill the hips slowly shift from side to side and
 * settle, breaking a perfectly symmetric idle pose.
 *
 * <p>Phase-driven with a {@code sin^3} shape rather than a plain sine: near-zero velocity
 * at both ends (a hold on each side) and a quicker transit through the middle.
 *
 * <p>Fades in while standing still on the ground and not swimming, and fades out otherwise.
 */
@OnlyIn(Dist.CLIENT)
public final class WeightShiftLayer implements PoseLayer {

    /** Ticks per full shift cycle (~14.5 s). */
    private static final float PERIOD = 290f;

    // ── Tuning knobs ── this motion is deliberately gentle.

    /** Hip roll at full shift, radians (~2 deg). */
    private static final float HIP_ROLL = 0.034f;
    /** Chest counter-roll, as a fraction of the hip roll. */
    private static final float CHEST_COUNTER  = -0.62f;
    /** Head counter-roll, as a fraction of the hip roll. */
    private static final float HEAD_COUNTER   = -0.45f;
    /** Root drop at full shift, pixels. */
    private static final float HIP_LIFT = 0.20f;

    /** {@code groundSpeed} below which the body counts as idle. */
    private static final float IDLE_SPEED = 0.02f;

    /** Per-tick ramp (~1 s) for fading the shift in at a standstill and out when moving. */
    private static final float FADE = 0.05f;

    /** Eased idle gate in 0..1; {@link #weight} multiplies it with the held-item fade. */
    private float idleness;

    /** Accumulated phase, radians; advances one full cycle every {@link #PERIOD} ticks. */
    private float phase;

    @Override
    public String name() { return "weight_shift"; }

    @Override
    public int priority() { return 105; }   // above the breath

    @Override
    public BlendMode blend() { return BlendMode.ADDITIVE; }

    @Override
    public boolean articulatesJoints() { return false; }

    @Override
    public boolean isActive(RigContext ctx) {
        // Goes inactive once the idle fade has fully run out, even with the config on.
        return ProceduralConfig.weightShiftOn() && idleness > 0.001f;
    }

    @Override
    public float weight(RigContext ctx) {
        // Fades in with idleness and out under a held item.
        return idleness * (1f - ctx.heldAmount) * ProceduralConfig.weightShiftAmount();
    }

    @Override
    public void tick(RigContext ctx) {
        // Idle = on the ground, nearly stationary, not swimming - ease toward 1 when idle,
        // back toward 0 otherwise.
        boolean idle = ctx.onGround && ctx.groundSpeed < IDLE_SPEED && !ctx.swimming;
        // A step of 0.05 gives 20 ticks (1 s) to fade fully in or out.
        idleness = idle ? Math.min(1f, idleness + FADE) : Math.max(0f, idleness - FADE);

        // 2π / 290 ≈ 0.021666 rad, one full side-to-side cycle per PERIOD ticks.
        phase += 0.021666156f;   // 2*pi / PERIOD per tick
        // Phase advances every tick regardless of idleness, so the shift resumes mid-cycle rather
        // than from centre.
        if (phase > (float) (Math.PI * 2.0)) phase -= (float) (Math.PI * 2.0);
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        // sin^3: holds near each extreme, passes quickly through the centre.
        float raw = Mth.m_14031_(phase);
        // Cubing keeps the sign but shrinks the middle. For example, sin 0.5 gives 0.125, while
        // sin 1 stays 1.
        float shift = raw * raw * raw;

        float hip = shift * HIP_ROLL;
        // Abdomen rolls with the shift; chest and head counter-roll.
        out.addRot(RigBone.ABDOMEN, 0f, 0f, hip);
        out.addRot(RigBone.CHEST,  0f, 0f, hip * CHEST_COUNTER);
        // At full shift the abdomen rolls 0.034 rad, the chest -0.0211 and the head -0.0153. The
        // root drops 0.2/16 = 0.0125 model units on either side.
        out.addRot(RigBone.HEAD,   0f, 0f, hip * HEAD_COUNTER);

        // The root drops slightly as the weight moves to either side (pixels to model units).
        out.addPos(RigBone.ROOT, 0f, -Math.abs(shift) * HIP_LIFT / 16f, 0f);

        // Arms sway slightly with the hips.
        out.addRot(RigBone.RIGHT_ARM, 0f, 0f, -hip * 0.02f / HIP_ROLL * 0.5f);
        // This reduces to -shift × 0.01, so at full shift both arms roll -0.01 rad in the same
        // direction.
        out.addRot(RigBone.LEFT_ARM,  0f, 0f, -hip * 0.02f / HIP_ROLL * 0.5f);

        // One shin bends on each side of the shift; the other stays straight.
        out.addRot(RigBone.RIGHT_SHIN, Math.max(0f, shift) * 0.05f, 0f, 0f);
        // Positive shift bends only the right shin and negative only the left, up to 0.05 rad.
        out.addRot(RigBone.LEFT_SHIN,  Math.max(0f, -shift) * 0.05f, 0f, 0f);
    }
}
