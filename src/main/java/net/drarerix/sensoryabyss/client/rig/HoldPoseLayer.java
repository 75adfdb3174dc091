package net.drarerix.sensoryabyss.client.rig;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.rig.GrabBehaviour;
import net.drarerix.sensoryabyss.rig.HoldGrip;
import net.drarerix.sensoryabyss.rig.HoldKind;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Poses the body of a player who is held by something else.
 *
 * <p>The {@link HoldKind} sets the overall posture (grabbed, carried, pinned, dragged,
 * swallowed), the {@link HoldGrip} sets where the limbs reach, and the
 * {@linkplain GrabBehaviour#struggle() struggle} value adds a proportional thrash on top.
 * Three sines at different frequencies drive the thrash so it reads as irregular jerks
 * rather than a steady pattern.
 */
@OnlyIn(Dist.CLIENT)
public final class HoldPoseLayer implements PoseLayer {
    private static final int ENTRY_TICKS = 6;
    /**
     * Peak thrash offset in radians before scaling. For example, struggle 1 with a kind scale of 1
     * gives flail peaks of 0.55 rad, or about 0.25 with an arm-binding grip.
     */
    private static final float STRUGGLE_AMPLITUDE = 0.55F;

    @Override
    public String name() { return "hold"; }
    @Override
    public int priority() { return 600; }
    @Override
    public BlendMode blend() { return BlendMode.OVERRIDE; }

    @Override
    public boolean isActive(RigContext ctx) { return ctx.heldAmount > 0.0f; }

    /**
     * Ramps in over the configured number of entry ticks since the grab began, never above
     * the held amount.
     */
    @Override
    public float weight(RigContext ctx) {
        var grab = ctx.rig.holder(ctx.player);
        // Without a grab record there is no tick count to ramp from, so the held amount is used
        // directly; pose() then draws nothing for this frame.
        if (grab == null) return ctx.heldAmount;
        // The config value is read as a boxed Integer and cast on every call, so an edited value
        // applies from the next frame.
        int entry = Config.COMMON.rigHoldEntryTicks.get();
        // Math.max(1, entry) avoids dividing by zero when the entry is configured as 0 or less.
        // With entry 6 and heldTicks 3 the ramp is 0.5; from tick 6 on it stays at 1.
        float entryRamp = Math.min(1.0f, (float) grab.heldTicks() / Math.max(1, entry));
        // Capping at heldAmount lets the layer fade out as the hold releases, even after the ramp
        // has reached 1.
        return Math.min(ctx.heldAmount, entryRamp);
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        var grab = ctx.rig.holder(ctx.player);
        if (grab == null) return;                        // grab already gone this snapshot
        HoldKind kind = grab.kind();
        HoldGrip grip = grab.grip();
        if (!kind.isHeld()) return;                      // released — nothing to hang

        float struggle = grab.struggle();
        float t = ctx.ageInTicks;

        // The order matters. posture() sets the base frame. reachForGrip() then replaces the limbs
        // the grip controls, because setRot overwrites. thrash() adds on top of both and clamps.
        // Swapping the first two would lose the grip's limb placement.
        posture(out, kind, grip);
        reachForGrip(out, grip, kind);

        thrash(out, ctx, kind, grip, struggle, t);
    }

    // ---- posture frame (HoldKind) ----

    /** The held body's orientation for each hold kind. */
    private void posture(RigPose out, HoldKind kind, HoldGrip grip) {
        switch (kind) {
            case GRABBED -> {
                // Lifted upright: a slight forward curve of the torso, legs hanging.
                out.setRot(RigBone.CHEST, 0.10f, 0f, 0f);
                out.setRot(RigBone.ABDOMEN, 0.16f, 0f, 0f);
                hangLegs(out, 0.30f, 0.55f);
            }
            case CARRIED -> {
                if (grip.isInverting()) {
                    // A pi rotation on ROOT turns the whole body upside down, so the chest,
                    // abdomen and limb pitches below are negative to curve against the flip.
                    out.setRot(RigBone.ROOT, (float) Math.PI, 0f, 0f); // whole frame flipped 180
                    out.setRot(RigBone.CHEST, -0.18f, 0f, 0f);         // slight counter-curve
                    out.setRot(RigBone.ABDOMEN, -0.22f, 0f, 0f);
                    hangArms(out, -0.55f, 0.22f);
                    hangLegs(out, -0.10f, 0.12f);
                } else {
                    // Upright carry: body pitched into the hold, knees bent and dangling.
                    out.setRot(RigBone.ROOT, 0.35f, 0f, 0f);           // whole body pitched into the hold
                    out.setRot(RigBone.CHEST, 0.14f, 0f, 0f);
                    out.setRot(RigBone.ABDOMEN, 0.20f, 0f, 0f);
                    hangLegs(out, 0.45f, 0.70f);
                }
            }
            case PINNED -> {
                // Laid flat, head raised.
                out.setRot(RigBone.ROOT, -(float) (Math.PI / 2), 0f, 0f);
                out.setRot(RigBone.CHEST, -0.12f, 0f, 0f);
                out.setRot(RigBone.HEAD, 0.35f, 0f, 0f);
                hangLegs(out, -0.80f, 1.10f);
            }
            case DRAGGED -> {
                // Tipped far back with limbs trailing, head raised.
                out.setRot(RigBone.ROOT, -1.25f, 0f, 0f);
                out.setRot(RigBone.CHEST, -0.20f, 0f, 0f);
                out.setRot(RigBone.ABDOMEN, -0.14f, 0f, 0f);
                out.setRot(RigBone.HEAD, 0.45f, 0f, 0f);
                hangLegs(out, -0.35f, 0.45f);
            }
            case SWALLOWED -> {
                // Curled in, head down, knees drawn up, arms pulled in.
                out.setRot(RigBone.ROOT, 0.55f, 0f, 0f);
                out.setRot(RigBone.CHEST, 0.45f, 0f, 0f);
                out.setRot(RigBone.ABDOMEN, 0.50f, 0f, 0f);
                out.setRot(RigBone.HEAD, 0.60f, 0f, 0f);
                hangArms(out, -1.30f, 0.10f);
                hangLegs(out, -1.60f, 2.00f);
            }
            // Kinds not listed leave every bone as the earlier layers left it.
            default -> { /* no posture */ }
        }
    }

    /** Hang both legs at the given hip and knee pitches, clamped to the joints' travel. */
    private void hangLegs(RigPose out, float hipX, float shinX) {
        // Only the pitch is clamped here. The ±0.05 roll gives a slight mirrored splay, within
        // both hips' roll ranges.
        out.setRot(RigBone.RIGHT_LEG, JointProfile.clamp(RigBone.RIGHT_LEG, 0, hipX), 0f, 0.05f);
        out.setRot(RigBone.LEFT_LEG,  JointProfile.clamp(RigBone.LEFT_LEG, 0, hipX), 0f, -0.05f);
        out.setRot(RigBone.RIGHT_SHIN, JointProfile.clamp(RigBone.RIGHT_SHIN, 0, shinX), 0f, 0f);
        out.setRot(RigBone.LEFT_SHIN,  JointProfile.clamp(RigBone.LEFT_SHIN, 0, shinX), 0f, 0f);
    }

    /** Hang both arms at the given shoulder pitch / elbow bend, splayed gently outward. */
    private void hangArms(RigPose out, float shoulder, float elbow) {
        out.setRot(RigBone.RIGHT_ARM, JointProfile.clamp(RigBone.RIGHT_ARM, 0, shoulder), 0f, 0.12f);
        out.setRot(RigBone.LEFT_ARM,  JointProfile.clamp(RigBone.LEFT_ARM, 0, shoulder), 0f, -0.12f);
        // The elbow is passed negated because forearms bend only toward negative X (range -2.6 to
        // 0.05). For example, elbow 0.22 is set as -0.22.
        out.setRot(RigBone.RIGHT_FOREARM, JointProfile.clamp(RigBone.RIGHT_FOREARM, 0, -elbow), 0f, 0f);
        out.setRot(RigBone.LEFT_FOREARM,  JointProfile.clamp(RigBone.LEFT_FOREARM, 0, -elbow), 0f, 0f);
    }

    // ---- grip (HoldGrip) ----

    /** Limb placement for the grip: where the held body's arms and legs go. */
    private void reachForGrip(RigPose out, HoldGrip grip, HoldKind kind) {
        switch (grip) {
            // Grip values are written unclamped. They are re-clamped only when thrash() runs,
            // which needs a struggle above 0.001.
            case THROAT, SCALP -> {
                // Both hands raised to head height, elbows out.
                out.setRot(RigBone.RIGHT_ARM, -2.35f, 0f, 0.45f);   // elbow out
                out.setRot(RigBone.LEFT_ARM,  -2.35f, 0f, -0.45f);
                out.setRot(RigBone.RIGHT_FOREARM, -0.85f, 0f, 0f);
                out.setRot(RigBone.LEFT_FOREARM,  -0.85f, 0f, 0f);
                if (grip == HoldGrip.SCALP) {
                    out.setRot(RigBone.HEAD, -0.35f, 0f, 0f);       // head pulled back
                }
            }
            case RIGHT_WRIST -> {
                // Right arm pulled up nearly straight; the left arm hangs bent at the side.
                out.setRot(RigBone.RIGHT_ARM, -2.90f, 0f, 0.10f);
                out.setRot(RigBone.RIGHT_FOREARM, -0.05f, 0f, 0f);
                out.setRot(RigBone.LEFT_ARM,  -1.20f, 0f, -0.60f);
                out.setRot(RigBone.LEFT_FOREARM, -1.10f, 0f, 0f);
            }
            case LEFT_WRIST -> {
                // Mirror of RIGHT_WRIST.
                out.setRot(RigBone.LEFT_ARM, -2.90f, 0f, -0.10f);
                out.setRot(RigBone.LEFT_FOREARM, -0.05f, 0f, 0f);
                out.setRot(RigBone.RIGHT_ARM, -1.20f, 0f, 0.60f);
                out.setRot(RigBone.RIGHT_FOREARM, -1.10f, 0f, 0f);
            }
            case RIGHT_ANKLE -> {
                // Right leg held nearly straight; the left leg trails bent.
                out.setRot(RigBone.RIGHT_LEG, 0.05f, 0f, 0.10f);
                out.setRot(RigBone.RIGHT_SHIN, 0.05f, 0f, 0f);
                out.setRot(RigBone.LEFT_LEG, -0.45f, 0f, -0.30f);
                out.setRot(RigBone.LEFT_SHIN, 0.85f, 0f, 0f);       // bent, trailing
            }
            case LEFT_ANKLE -> {
                // Mirror of RIGHT_ANKLE.
                out.setRot(RigBone.LEFT_LEG, 0.05f, 0f, -0.10f);
                out.setRot(RigBone.LEFT_SHIN, 0.05f, 0f, 0f);
                out.setRot(RigBone.RIGHT_LEG, -0.45f, 0f, 0.30f);
                out.setRot(RigBone.RIGHT_SHIN, 0.85f, 0f, 0f);
            }
            case BEAR -> {
                // Arms pinned close to the sides, forearms slightly bent.
                out.setRot(RigBone.RIGHT_ARM, -0.15f, 0f, 0.05f);
                out.setRot(RigBone.LEFT_ARM,  -0.15f, 0f, -0.05f);
                out.setRot(RigBone.RIGHT_FOREARM, -0.30f, 0f, 0f);
                out.setRot(RigBone.LEFT_FOREARM,  -0.30f, 0f, 0f);
            }
            case WAIST -> {
                // Arms pushing at the grip around the waist; a swallowed body keeps its curl.
                if (kind != HoldKind.SWALLOWED) {
                    out.setRot(RigBone.RIGHT_ARM, -1.55f, 0f, 0.35f);
                    out.setRot(RigBone.LEFT_ARM, -1.55f, 0f, -0.35f);
                    out.setRot(RigBone.RIGHT_FOREARM, -1.25f, 0f, 0f);
                    out.setRot(RigBone.LEFT_FOREARM, -1.25f, 0f, 0f);
                }
            }
            default -> { /* limbs hang with the posture */ }
        }
    }

    // ---- struggle thrash (amplitude scaled by HoldKind × HoldGrip) ----

    /** Proportional flail scaled by the struggle, the hold kind and whether the grip binds the
     *  arms. Torso twists plus limb swings, joint-clamped afterwards. */
    private void thrash(RigPose out, RigContext ctx, HoldKind kind, HoldGrip grip, float struggle, float t) {
        // A near-zero struggle skips the offsets and the final clampAll together.
        if (struggle <= 0.001f) return;
        float amp = STRUGGLE_AMPLITUDE * struggle * kind.struggleScale();
        // Bound arms damp the whole thrash.
        if (grip.bindsArms()) {
            // The damping hits the torso and leg offsets too, not only the arms: 0.55 × 0.45 =
            // 0.2475 at full struggle and scale 1.
            amp *= 0.45f;
        }

        // The periods are about 7.6, 5.4 and 10.3 ticks. They are not whole multiples of each
        // other and carry phase offsets, so the combined motion rarely lines up into a visible
        // repeat.
        float flailA = Mth.m_14031_(t * 0.83f) * amp;
        float flailB = Mth.m_14031_(t * 1.17f + 1.9f) * amp;
        float wrench = Mth.m_14031_(t * 0.61f + 0.7f) * amp;

        // Torso wrench (rides on top of whatever posture set above).
        out.addRot(RigBone.CHEST, wrench * 0.35f, flailB * 0.40f, flailA * 0.30f);
        out.addRot(RigBone.ABDOMEN, wrench * 0.25f, 0f, flailB * 0.25f);
        out.addRot(RigBone.HEAD, flailB * 0.30f, flailA * 0.55f, 0f);

        // Arms flail only if the grip leaves them free.
        if (!grip.bindsArms()) {
            out.addRot(RigBone.RIGHT_ARM, flailA, 0f, flailB * 0.50f);
            out.addRot(RigBone.LEFT_ARM,  flailB, 0f, -flailA * 0.50f);
            // Math.abs with a minus sign keeps the forearm offset inside its one-way hinge.
            out.addRot(RigBone.RIGHT_FOREARM, -Math.abs(flailA) * 0.70f, 0f, 0f);
            out.addRot(RigBone.LEFT_FOREARM,  -Math.abs(flailB) * 0.70f, 0f, 0f);
        }
        // Legs always kick.
        out.addRot(RigBone.RIGHT_LEG, flailB * 1.10f, 0f, 0f);
        out.addRot(RigBone.LEFT_LEG,  flailA * 1.10f, 0f, 0f);
        // Shin offsets are always positive, which is the knee's only bend direction (range -0.05
        // to 2.5).
        out.addRot(RigBone.RIGHT_SHIN, Math.abs(flailB) * 0.90f, 0f, 0f);
        out.addRot(RigBone.LEFT_SHIN,  Math.abs(flailA) * 0.90f, 0f, 0f);

        // The additive offsets can push past joint limits, so every bone is clamped once after all
        // offsets have landed.
        clampAll(out);
    }

    /** Re-clamp every non-virtual bone to its joint limits after the thrash offsets landed on top
     *  of the base posture. */
    private void clampAll(RigPose out) {
        for (BodyPart b : RigBone.SKELETON) {
            // Virtual bones keep whatever values they already hold.
            if (b.isVirtual()) continue;
            out.setRot(b,
                    JointProfile.clamp(b, 0, out.rotX(b)),
                    JointProfile.clamp(b, 1, out.rotY(b)),
                    JointProfile.clamp(b, 2, out.rotZ(b)));
        }
    }
}
