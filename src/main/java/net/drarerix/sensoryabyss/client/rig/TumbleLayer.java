package net.drarerix.sensoryabyss.client.rig;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Full-body override layer for being thrown or knocked down. Owns the root
 * rotation (carried somersault spin while airborne) and drives every joint
 * with a damped spring toward a hang/drag target.
 *
 * <h2>State machine</h2>
 * <pre>
 * INACTIVE --launch--> AIRBORNE --ground--> IMPACT
 *   IMPACT --deadline(7t), no verdict--> RECOVER --> INACTIVE
 *   roll()   --> ROLL --> INACTIVE
 *   downed() --> PRONE --deadline--> RECOVER --> INACTIVE
 * </pre>
 * Only one impact kick is applied per launch.
 */
@OnlyIn(Dist.CLIENT)
public final class TumbleLayer implements PoseLayer {
    private static final float DT = 0.05f;

    private static final float THROW_SPEED = 0.35f; // blocks/tick released speed

    private static final int IMPACT_TICKS = 7;   // impact hold: verdict deadline
    private static final int PRONE_TICKS = 18;   // fallback prone hold
    private static final int RECOVER_TICKS = 22; // roots level + blend out

    private static final int ROLL_TICKS = 14;
    private static final float ROLL_SPIN = 16.0f;
    private static final float AIR_SPIN_DRAG = 0.985f; // per-tick spin drag while airborne

    /** Acceleration allowance (blocks/tick²) for horizontal drive→drag. */
    private static final float MAX_DRIVE_ACCEL = 0.3f;
    /** Accel → drag lean gain (rad of body lean per blocks/tick² of accel). */
    private static final float ACCEL_GAIN = 2.5f;
    private static final float HANG_AUTHORITY = 0.65f;

    private enum Phase { INACTIVE, AIRBORNE, IMPACT, ROLL, PRONE, RECOVER }

    private Phase phase = Phase.INACTIVE;
    private int phaseTicks;

    /**
     * Three floats per bone, at bone.index() * 3 + axis, with axis 0, 1 and 2 for x, y and z.
     */
    private final float[] angle = new float[BodyPart.COUNT * 3];
    private final float[] avel = new float[BodyPart.COUNT * 3];

    // Root spin state (radians / rad-per-second, integrated at sim rate).
    // rootPitch is the somersault axis, rootRoll the cartwheel, rootYawSpin the vertical spin.
    private float rootPitch, rootRoll, rootYawSpin;
    private float pitchVel, rollVel, yawVel;

    private Vec3 lastVelocity = Vec3.f_82478_;
    private boolean wasHeld;
    private float blend;
    private int proneTicksLeft;
    /** True once an external verdict (roll()/downed()) arrived this launch. */
    private boolean verdictReceived;

    /** Snapshot of the drive knobs for this tick. */
    private float cfgHang = HANG_AUTHORITY;
    private float cfgWeight = 1.0f;

    /** One impact kick per launch. */
    private boolean impactApplied;

    @Override public String name() { return "tumble"; }

    @Override public int priority() { return 590; }

    @Override public BlendMode blend() { return BlendMode.OVERRIDE; }

    @Override public boolean isActive(RigContext ctx) {
        // The layer stays active after reaching INACTIVE until blend has faded to zero.
        return phase != Phase.INACTIVE || blend > 0.0f;
    }

    @Override public float weight(RigContext ctx) {
        // Weight falls to zero as heldAmount approaches 1, so being held suppresses this layer.
        return blend * (1.0f - ctx.heldAmount);
    }

    /** External: the companion was thrown/knocked with this velocity. */
    public void launch(Vec3 velocity, float spin) {
        this.phase = Phase.AIRBORNE;
        this.phaseTicks = 0;
        this.blend = 1.0f;
        this.verdictReceived = false;
        this.impactApplied = false;

        // Full spin on pitch with horizontal motion, reduced for a near-vertical launch;
        // smaller shares go to roll and yaw.
        float horizontal = (float) Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        // Horizontal speed at or below 0.01 blocks/tick counts as a vertical launch and gets 35%
        // of the spin on pitch.
        pitchVel = spin * (horizontal > 0.01f ? 1.0f : 0.35f);
        rollVel = spin * 0.35f;
        yawVel = spin * 0.2f;
        this.lastVelocity = velocity;
    }

    /**
     * External: a directional roll instead of a fall — one forward rotation
     * over {@code ROLL_TICKS} while the layer blends out.
     */
    public void roll() {
        this.verdictReceived = true;
        // No kick is added if the landing already applied this launch's kick.
        applyImpactOnce(1.1f);
        this.phase = Phase.ROLL;
        this.phaseTicks = 0;
        this.blend = 1.0f;
        this.pitchVel = ROLL_SPIN;
    }

    /** External: real knockdown — lie prone for {@code ticks} (at least one), then recover. */
    public void downed(int ticks) {
        this.verdictReceived = true;
        applyImpactOnce(1.8f);
        this.phase = Phase.PRONE;
        this.phaseTicks = 0;
        this.proneTicksLeft = Math.max(1, ticks);
        this.blend = 1.0f;
    }

    /** True while in flight under a launch (AIRBORNE) or in the landing impact (IMPACT). */
    public boolean isAirborneFromLaunch() {
        return phase == Phase.AIRBORNE || phase == Phase.IMPACT;
    }

    /** True while this layer is held in a prone pose (PRONE phase). */
    public boolean isDowned() {
        return phase == Phase.PRONE;
    }

    /** Jump straight into an impact with a fresh body kick. */
    public void knockDown() {
        // impactApplied is cleared first, so this always kicks, unlike roll() and downed().
        this.phase = Phase.IMPACT;
        this.phaseTicks = 0;
        this.blend = 1.0f;
        this.verdictReceived = false;
        this.impactApplied = false;
        applyImpactOnce(1.4f);
    }

    @Override public void tick(RigContext ctx) {
        // Kill-switch: hand control straight back. Bleed any in-flight motion
        // to a clean rest instead of freezing it mid-tumble.
        if (!Config.COMMON.rigTumble.get()) {
            if (phase != Phase.INACTIVE && phase != Phase.RECOVER) {
                phase = Phase.RECOVER;
                phaseTicks = 0;
            }
            // Disabled and fully faded: skip everything, including throw detection and velocity
            // tracking.
            if (blend <= 0.0f) return;
        }
        // Config values are percentages, so 65 becomes 0.65.
        cfgHang = Config.COMMON.rigTumbleHang.get() / 100.0f;
        cfgWeight = Config.COMMON.rigTumbleWeight.get() / 100.0f;

        boolean held = ctx.heldAmount > 0.5f;
        Vec3 velocity = ctx.player.m_20184_();

        // Release with enough momentum = throw.
        if (wasHeld && !held && phase == Phase.INACTIVE) {
            float speed = (float) velocity.m_82553_();
            if (speed > Config.COMMON.rigThrowSpeed.get().floatValue()) {
                // Spin is speed × 3.2 clamped to [1.5, 7]. A speed of 0.5 gives 1.6, and 0.3 gives
                // 0.96, which is raised to 1.5.
                launch(velocity, Mth.m_14036_(speed * 3.2f, 1.5f, 7.0f));
            }
        }
        wasHeld = held;

        if (phase == Phase.INACTIVE) {
            if (blend > 0.0f) blend = Math.max(0.0f, blend - DT / 1.1f);
            // Velocity is tracked while inactive so the first acceleration after a launch is a
            // one-tick difference, not one against a stale value.
            lastVelocity = velocity;
            return;
        }

        // accel is the per-tick change in velocity, in blocks/tick².
        Vec3 accel = velocity.m_82546_(lastVelocity);
        lastVelocity = velocity;
        phaseTicks++;

        switch (phase) {
            case AIRBORNE -> tickAirborne(ctx, accel);
            case IMPACT -> tickImpact(ctx);
            case ROLL -> tickRoll();
            case PRONE -> tickProne();
            case RECOVER -> tickRecover();
            default -> { }
        }
        integrateJoints(ctx, accel);
    }

    /** Carried spin + drag; switches to IMPACT on ground contact. */
    private void tickAirborne(RigContext ctx, Vec3 accel) {
        pitchVel *= AIR_SPIN_DRAG;
        rollVel *= AIR_SPIN_DRAG;
        yawVel *= AIR_SPIN_DRAG;
        rootPitch += pitchVel * DT;
        rootRoll += rollVel * DT;
        rootYawSpin += yawVel * DT;

        // phaseTicks is incremented before this runs, so ground contact on the first two airborne
        // ticks is ignored.
        if (ctx.onGround && phaseTicks > 2) {
            phase = Phase.IMPACT;
            phaseTicks = 0;
            // Wrapping makes the sign of rootPitch reflect the actual facing, which tickProne
            // relies on.
            rootPitch = wrapRadians(rootPitch); // wrap accumulated spin into [-pi, pi)
            rootRoll = wrapRadians(rootRoll);
            rootYawSpin = wrapRadians(rootYawSpin);
            // Strength is 0.6 + 12·|accel.y|, clamped to [0.6, 2.4]. For example, |accel.y| = 0.1
            // gives 1.8.
            applyImpactOnce(Mth.m_14036_((float) Math.abs(accel.f_82480_) * 12.0f + 0.6f, 0.6f, 2.4f));
        }
    }

    /** Damp the carried spin; without a verdict by the deadline, recover. */
    private void tickImpact(RigContext ctx) {
        // Post-bounce damping: whatever spin remains dies fast.
        pitchVel *= 0.55f;
        rollVel *= 0.55f;
        yawVel *= 0.55f;
        rootPitch += pitchVel * DT;
        rootRoll += rollVel * DT;
        if (phaseTicks >= IMPACT_TICKS && !verdictReceived) {
            phase = Phase.RECOVER;
            phaseTicks = 0;
        }
    }

    /** Directional roll: spin eases out while the layer blends out, then reset to rest. */
    private void tickRoll() {
        // t runs from 1/14 to 1, so spin and blend fall linearly. At tick 7 the spin is 8 rad/s
        // and blend is 0.5.
        float t = (float) phaseTicks / ROLL_TICKS;
        pitchVel = ROLL_SPIN * (1.0f - t);
        rootPitch += pitchVel * DT;
        rootRoll *= 0.8f;
        rootYawSpin *= 0.85f;
        blend = 1.0f - t;
        if (phaseTicks >= ROLL_TICKS) {
            phase = Phase.INACTIVE;
            blend = 0.0f;
            rootPitch = rootRoll = rootYawSpin = 0.0f;
            pitchVel = rollVel = yawVel = 0.0f;
        }
    }

    /** Prone pose: the pitch sign of entry is preserved (face up stays up). */
    private void tickProne() {
        // A pitch of exactly zero counts as positive and settles at +π/2.
        float target = rootPitch >= 0.0f ? (float) (Math.PI / 2) : (float) -(Math.PI / 2);
        // Each tick closes 18% of the remaining gap to the prone angle.
        rootPitch += (target - rootPitch) * 0.18f;
        rootRoll *= 0.85f;
        int hold = proneTicksLeft > 0 ? proneTicksLeft : PRONE_TICKS;
        if (phaseTicks >= hold) {
            phase = Phase.RECOVER;
            phaseTicks = 0;
            proneTicksLeft = 0;
        }
    }

    /** Roots level out and the layer blends out. */
    private void tickRecover() {
        rootPitch *= 0.86f;
        rootRoll *= 0.86f;
        rootYawSpin *= 0.9f;
        // Blend falls linearly over 22 ticks, reaching 0.5 at tick 11.
        blend = 1.0f - (float) phaseTicks / RECOVER_TICKS;
        if (phaseTicks >= RECOVER_TICKS) {
            phase = Phase.INACTIVE;
            blend = 0.0f;
            rootPitch = rootRoll = rootYawSpin = 0.0f;
            pitchVel = rollVel = yawVel = 0.0f;
        }
    }

    /** Kick every limb's angular velocity at most once per launch. */
    private void applyImpactOnce(float strength) {
        if (impactApplied) return;
        impactApplied = true;
        kickEverything(strength);
    }

    private void kickEverything(float strength) {
        for (BodyPart bone : RigBone.SKELETON) {
            // Virtual bones and the cape are skipped here, in integrateJoints and in pose, so
            // their array slots stay untouched.
            if (bone.isVirtual() || bone == RigBone.CAPE) continue;
            float r = JointProfile.responsiveness(bone) * strength;
            int o = bone.index() * 3;
            // Even indices get +1 and odd indices −1, so neighbouring indices twist and fold in
            // opposite directions.
            float sign = (bone.index() & 1) == 0 ? 1.0f : -1.0f;
            avel[o] += -4.5f * r;       // splay down
            avel[o + 1] += 0.8f * r * sign;  // twist
            avel[o + 2] += 1.6f * r * sign;  // fold
        }
    }

    /**
     * Spring every joint toward a target made of the root's hang (opposing the
     * root tilt) plus a lean against the horizontal acceleration, both scaled
     * by the joint's responsiveness, then clamp to the joint limits.
     */
    private void integrateJoints(RigContext ctx, Vec3 accel) {
        float hangX = -wrapRadians(rootPitch) * cfgHang;
        float hangZ = -wrapRadians(rootRoll) * cfgHang;
        float bodyYaw = ctx.player.f_20883_ * ((float) Math.PI / 180F);
        float sin = Mth.m_14031_(bodyYaw), cos = Mth.m_14089_(bodyYaw);
        // Acceleration projected onto the body's forward/side axes.
        float accelFwd = Mth.m_14036_((float) (-accel.f_82479_ * sin + accel.f_82481_ * cos), -MAX_DRIVE_ACCEL, MAX_DRIVE_ACCEL);
        float accelSide = Mth.m_14036_((float) (accel.f_82479_ * cos + accel.f_82481_ * sin), -MAX_DRIVE_ACCEL, MAX_DRIVE_ACCEL);

        for (BodyPart bone : RigBone.SKELETON) {
            if (bone.isVirtual() || bone == RigBone.CAPE) continue;

            float resp = JointProfile.responsiveness(bone);
            float freq = JointProfile.frequency(bone);
            // cfgWeight scales the damping ratio, so 100% keeps the profile's own damping.
            float zeta = JointProfile.damping(bone) * cfgWeight;
            float omega = 6.2831855f * freq;
            float k = omega * omega;
            float c = 2.0f * zeta * omega;
            // The body leans against forward acceleration. For example, accelFwd = 0.3 with resp =
            // 1 adds −0.75 rad.
            float targetX = hangX * resp - accelFwd * resp * ACCEL_GAIN;
            // The twist axis is always pulled back to zero; it only moves through kicks.
            float targetY = 0.0f;
            float targetZ = hangZ * resp + accelSide * resp * ACCEL_GAIN;
            targetX = JointProfile.clamp(bone, 0, targetX);
            targetZ = JointProfile.clamp(bone, 2, targetZ);
            int o = bone.index() * 3;
            step(o, targetX, k, c);
            step(o + 1, targetY, k, c);
            step(o + 2, targetZ, k, c);
            for (int axis = 0; axis < 3; axis++) {
                float clamped = JointProfile.clamp(bone, axis, angle[o + axis]);
                // Hitting a joint limit zeroes that axis's velocity so it does not keep driving
                // into the limit.
                if (clamped != angle[o + axis]) {
                    angle[o + axis] = clamped;
                    avel[o + axis] = 0.0f;
                }
            }
        }
    }

    private static float wrapRadians(float r) {
        // Java % keeps the sign of r, so t lies in (−2π, 2π) before being shifted. For example, 4
        // becomes about −2.283.
        float t = r % 6.2831855f;
        if (t >= 3.1415927f) t -= 6.2831855f;
        if (t < -3.1415927f) t += 6.2831855f;
        return t;
    }

    /** One explicit damped-spring step for a single joint axis. */
    private void step(int index, float target, float k, float c) {
        float a = k * (target - angle[index]) - c * avel[index];
        // Velocity is updated before angle, in the same order as Spring.tick.
        avel[index] += a * DT;
        angle[index] += avel[index] * DT;
    }

    @Override public void pose(RigPose out, RigContext ctx) {
        out.setRot(RigBone.ROOT, rootPitch, rootYawSpin, rootRoll);
        for (BodyPart bone : RigBone.SKELETON) {
            if (bone.isVirtual() || bone == RigBone.CAPE) continue;
            int o = bone.index() * 3;
            out.setRot(bone, angle[o], angle[o + 1], angle[o + 2]);
        }
    }
}
