package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.drarerix.sensoryabyss.client.rig.PoseLayer;
import net.drarerix.sensoryabyss.client.rig.RigBone;
import net.drarerix.sensoryabyss.client.rig.RigContext;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.drarerix.sensoryabyss.client.rig.Spring;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Forward lean + strafe bank + turn twist, each track driven through a spring.
 *
 * <ul>
 *   <li><b>Forward lean</b> with ground speed, reduced while airborne, amplified by
 *       sprint.</li>
 *   <li><b>Strafe bank</b> from the strafe angle, scaled by speed.</li>
 *   <li><b>Turn twist</b> from the body yaw rate: the root turns with the turn, the chest
 *       counter-rotates, the head leads into it and the arms swing opposite each other.</li>
 * </ul>
 *
 * <p>Fades with {@link RigContext#heldAmount}.
 */
@OnlyIn(Dist.CLIENT)
public final class MotionLeanLayer implements PoseLayer {

    // ── Tuning knobs ──

    /** Forward lean at full speed, radians. */
    private static final float LEAN_AT_SPRINT = 0.13f;
    /** Strafe bank at full sideways speed, radians. */
    private static final float STRAFE_LEAN = 0.11f;
    /** Chest counter-rotation at a full turn, radians. */
    private static final float TURN_WIND = 0.30f;
    /** Head lead into the turn at a full turn, radians. */
    private static final float HEAD_LEAD = 0.22f;

    /** Body yaw change per tick, degrees, that counts as a full turn; faster turns clamp. */
    private static final float TURN_FULL = 7f;
    /** Ground speed treated as full drive. */
    private static final float FULL_SPEED = 0.22f;

    // Springs rather than per-tick lerps, so the tracks lag and settle.
    /** Forward-lean spring. */
    private final Spring pitch = new Spring(0.90f, 0.75f);
    /** Strafe-bank spring. */
    private final Spring roll  = new Spring(1.00f, 0.70f);
    /** Turn spring. */
    private final Spring turn  = new Spring(1.40f, 0.60f);

    /**
     * NaN means "no previous heading." The first tick then measures no turn, instead of treating
     * the whole current heading as one tick's yaw change.
     */
    private float lastYaw = Float.NaN;

    @Override
    public String name() { return "motion_lean"; }

    @Override
    public int priority() { return 110; }   // just above the breath

    @Override
    public BlendMode blend() { return BlendMode.ADDITIVE; }

    @Override
    public boolean articulatesJoints() {
        return false;
    }

    @Override
    public boolean isActive(RigContext ctx) {
        if (!ProceduralConfig.leanOn()) return false;
        return !pitch.isSettled() || !roll.isSettled() || !turn.isSettled();
    }

    @Override
    public float weight(RigContext ctx) {
        return (1f - ctx.heldAmount) * ProceduralConfig.leanAmount();
    }

    @Override
    public void tick(RigContext ctx) {
        // Drive ramps with ground speed up to FULL_SPEED; airborne keeps a quarter of it.
        float speed = net.minecraft.util.Mth.m_14036_(ctx.groundSpeed / FULL_SPEED, 0f, 1f);
        // Airborne motion keeps a quarter of the lean and bank drive.
        float grounded = ctx.onGround ? 1f : 0.25f;
        // At full speed while sprinting this targets 0.13 × 1.35 = 0.1755 rad.
        float wantPitch = speed * grounded * LEAN_AT_SPRINT * (ctx.sprinting ? 1.35f : 1f);
        // The sine gives full bank for purely sideways motion and none straight ahead or behind.
        float wantRoll  = net.minecraft.util.Mth.m_14031_(ctx.strafeAngle) * speed * grounded * STRAFE_LEAN;

        float yaw = ctx.entity.f_20883_;    // body heading, not view
        float wantTurn = 0f;
        if (!Float.isNaN(lastYaw)) {
            // wrapDegrees keeps the delta in -180..180, so crossing from 359° to 1° reads as +2°,
            // not -358°.
            float delta = Mth.m_14177_(yaw - lastYaw);   // this tick's yaw change
            // A yaw change of 3.5° per tick drives the turn to 0.5. Anything past 7° saturates at
            // ±1.
            wantTurn = net.minecraft.util.Mth.m_14036_(delta / TURN_FULL, -1f, 1f);
        }
        lastYaw = yaw;

        pitch.tick(wantPitch);
        roll.tick(wantRoll);
        turn.tick(wantTurn);
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        float p = pitch.value();
        float r = roll.value();
        float t = turn.value();

        // Forward lean on pitch, strafe bank on roll, spread over root and chest;
        // the head counters both.
        out.addRot(RigBone.ROOT, p * 0.62f, 0f, r * 0.55f);
        // The root and chest shares sum to 1.0 for both pitch (0.62 + 0.38) and roll (0.55 +
        // 0.45), so the torso totals the spring value.
        out.addRot(RigBone.CHEST,  p * 0.38f, 0f, r * 0.45f);
        out.addRot(RigBone.HEAD,  -p * 0.45f, 0f, -r * 0.40f);   // head eases upright against the hips

        // Turn: the root follows a little, the chest counter-rotates, the head leads.
        float dragged = t * TURN_WIND;
        // At a full turn the root yaws 0.105 rad, the chest -0.30 and the head +0.22.
        out.addRot(RigBone.ROOT, 0f, dragged * 0.35f, 0f);
        out.addRot(RigBone.CHEST,  0f, -dragged, 0f);
        out.addRot(RigBone.HEAD,   0f,  t * HEAD_LEAD, 0f);   // lead into the turn

        // Arms swing opposite each other with the turn.
        out.addRot(RigBone.RIGHT_ARM, -t * 0.16f, 0f, 0f);
        // The arms use opposite signs, so one swings forward while the other swings back.
        out.addRot(RigBone.LEFT_ARM,   t * 0.16f, 0f, 0f);
    }
}
