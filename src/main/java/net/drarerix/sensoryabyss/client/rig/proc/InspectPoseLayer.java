package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.drarerix.sensoryabyss.client.rig.PoseLayer;
import net.drarerix.sensoryabyss.client.rig.RigBone;
import net.drarerix.sensoryabyss.client.rig.RigContext;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.drarerix.sensoryabyss.client.wound.InspectStanceClient;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The inspect-stance body pose - the inspected arm raised forward and across the body,
 * elbow bent, as if holding it up to examine it.
 *
 * <p>{@link BlendMode#OVERRIDE} with an eased weight, so the arm glides up on inspect and
 * glides down when it clears instead of snapping.
 *
 * <p><b>Fade:</b> roughly 0.3 s in and out (stepped by {@link #tick} and interpolated by
 * {@link #weight} across the partial tick). Remembers the last region so it lowers the same
 * arm that rose.
 */
@OnlyIn(Dist.CLIENT)
public final class InspectPoseLayer implements PoseLayer {

    /** Per-tick fade step: ~6 ticks from rest to fully raised and back. */
    private static final float FADE_PER_TICK = 0.16f;

    // Shoulder raise plus across-body swing; the forearm bends to bring the hand in.
    private static final float ARM_RAISE     = -1.3613569f;  // ~-78 deg: forward raise
    private static final float ARM_ACROSS    =  0.38397244f; // ~ 22 deg: across the chest
    private static final float ELBOW_BEND    = -0.4886922f;  // ~-28 deg: forearm fold

    /** 0→1 raise amount, interpolated by {@link #weight} against {@link #weightPrev}. */
    private float weight;
    /**
     * The previous tick's weight, paired with weight so the partial tick can tween between them.
     */
    private float weightPrev;
    /** The region the arm was last raised for, so the descent lowers the same arm. */
    private BodyRegion lastRaised;

    @Override
    public String name() { return "inspect"; }

    @Override
    public int priority() {
        return 350;
    }

    @Override
    public BlendMode blend() { return BlendMode.OVERRIDE; }

    @Override
    public boolean articulatesJoints() { return false; }

    /**
     * Checking weightPrev too keeps the layer live on the tick weight first reaches 0. That lets
     * the final partial-tick frames still ease down instead of cutting off.
     */
    @Override
    public boolean isActive(RigContext ctx) {
        // Stays active while raising or lowering.
        return weight > 0.001f || weightPrev > 0.001f;
    }

    @Override
    public float weight(RigContext ctx) {
        // Interpolate across the render partial tick so the raise tweens smoothly.
        return net.minecraft.util.Mth.m_14036_(
                net.minecraft.util.Mth.m_14179_(ctx.partialTick, weightPrev, weight), 0f, 1f);
    }

    @Override
    public void tick(RigContext ctx) {
        // Must be copied before weight steps; otherwise the tween has no span.
        weightPrev = weight;
        // Weight reads 0.16, 0.32, … 0.96 over six ticks and clamps to 1 on the seventh. Lowering
        // takes the same number of steps.
        float want = raising(ctx) ? 1f : 0f;
        // Symmetric approach - raise and drop take the same time.
        weight = want > weight ? Math.min(want, weight + FADE_PER_TICK)
                               : Math.max(want, weight - FADE_PER_TICK);
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        // Raise the arm for the live region, or (while lowering) the arm that was raised.
        BodyRegion region = InspectStanceClient.region();
        // A null or non-arm region falls back to lastRaised, so the descent finishes on the arm
        // that rose. Before any raise, lastRaised is null and nothing is posed.
        BodyRegion target = (region == BodyRegion.LEFT_ARM || region == BodyRegion.RIGHT_ARM)
                ? region : lastRaised;
        if (target == BodyRegion.LEFT_ARM) {
            // side only flips the across-body Y rotation; the forward raise and elbow bend are the
            // same for both arms.
            raise(out, RigBone.LEFT_ARM, RigBone.LEFT_FOREARM, -1f);
        } else if (target == BodyRegion.RIGHT_ARM) {
            raise(out, RigBone.RIGHT_ARM, RigBone.RIGHT_FOREARM, 1f);
        }
    }

    /** One arm raised: shoulder forward and across (X + mirrored Y), elbow bent.
     *  {@code side} is -1 for left, +1 for right - only the across-body direction mirrors. */
    private static void raise(RigPose out, BodyPart arm, BodyPart forearm, float side) {
        out.addRot(arm, ARM_RAISE, ARM_ACROSS * side, 0f);
        out.addRot(forearm, ELBOW_BEND, 0f, 0f);
    }

    /** The raise is on when this context's player is the local player, the inspect stance
     *  is active, and the inspected region is an arm. */
    private boolean raising(RigContext ctx) {
        // The stance is read from InspectStanceClient's static state, not from ctx. Applying it to
        // other players would pose them with this client's inspection.
        if (ctx.player == null || ctx.player != net.minecraft.client.Minecraft.m_91087_().f_91074_) {
            return false;                               // not the local player - never raise others
        }
        if (!InspectStanceClient.isActive()) return false;
        BodyRegion r = InspectStanceClient.region();
        if (r != BodyRegion.LEFT_ARM && r != BodyRegion.RIGHT_ARM) return false;
        // Written only on a live arm inspect, so it keeps its value through the whole descent
        // after the stance clears.
        lastRaised = r;                                 // live region latches the descent target
        return true;
    }
}
