package net.drarerix.sensoryabyss.client.rig;

import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A layer whose pose is written from code. hold and release set a target weight, and tick eases
 * the weight toward it.
 */
@OnlyIn(Dist.CLIENT)
public final class ScriptedPoseLayer implements PoseLayer
{
    /** How far the weight moves toward its target each tick. */
    private static final float RELEASE_FADE = 0.08F;

    /** The offsets, written in place; copied out every frame. */
    private final RigPose pose;

    /** How strongly the body is driven right now (0 = off, 1 = full). This is what blends the script in and out. */
    private float weight;

    /**
     * The weight the script is easing TOWARD. A held script sits at its held amount; a released one falls to 0.
     */
    private float target;

    public ScriptedPoseLayer() { this(BodyPart.COUNT); }

    public ScriptedPoseLayer(final int slots) { this.pose = new RigPose(slots); }

    /** How this script is mixed onto what's beneath it. */
    private BlendMode mode = BlendMode.OVERRIDE;

    /** Change how the script mixes onto what's beneath it. */
    public void setBlend(final BlendMode mode) { this.mode = mode; }

    @Override
    public String name()
    {
        return "scripted";
    }

    /**
     * High priority, so a playing script is not painted over by lower layers.
     */
    @Override
    public int priority()
    {
        // Layers compose lowest priority first, so a layer at 450 blends after, and over, any
        // layer with a lower priority.
        return 450;
    }

    /** Override by default, so it replaces the pose beneath it rather than adding onto it. */
    @Override
    public BlendMode blend()
    {
        return mode;
    }

    /** Active only while it is actually doing something. */
    @Override
    public boolean isActive(final RigContext ctx)
    {
        // Depends on weight, not on holding, so a hold at amount 0 stays inactive.
        return weight > 0f;
    }

    @Override
    public float weight(final RigContext ctx)
    {
        return weight;
    }

    /**
     * copyFrom copies out's lengths from this layer's pose, so this pose needs at least as many
     * slots as the stack it feeds.
     */
    @Override
    public void pose(final RigPose out, final RigContext ctx)
    {
        // Hand over the whole pose, including which bones it claims.
        out.copyFrom(pose);
    }

    /**
     * Ease the weight toward its target by {@link #RELEASE_FADE} per tick.
     */
    @Override
    public void tick(final RigContext ctx)
    {
        // For example, a release from weight 1 falls by 0.08 per tick and reaches 0 on the
        // thirteenth tick.
        if (weight < target)
        {
            weight = Math.min(target, weight + RELEASE_FADE);
        }
        else if (weight > target)
        {
            // Math.max returns exactly target, so the equality below is reached once the weight
            // falls to 0.
            weight = Math.max(target, weight - RELEASE_FADE);
            // Fully released: clear the offsets so the next pass writes onto a clean slate.
            if (weight == 0f && !holding) pose.reset();
        }
    }

    /**
     * The pose this layer writes.
     *
     * <p>Write offsets here, {@linkplain #hold hold} to drive the body, and {@linkplain #release release} to ease it back.</p>
     */
    public RigPose pose()
    {
        return pose;
    }

    /** Whether the script is currently held. */
    private boolean holding;

    /** Drive the body at full weight, and hold it. */
    public void hold() { hold(1f); }

    /** Drive the body at {@code amount} (clamped to 0..1), and hold it. */
    public void hold(final float amount)
    {
        holding = true;
        // The amount is clamped into [0, 1].
        target = Math.max(0f, Math.min(1f, amount));
        if (weight < target) weight = target;   // rise at once; only lowering the weight eases
    }

    /**
     * Ease the body BACK OUT over a few ticks, rather than cutting.
     *
     * <p>The pose clears itself once the weight has fallen to zero, so the next script
     * writes onto a clean slate.</p>
     */
    public void release() { holding = false; target = 0f; }

    /** Clear immediately and hard - set weight / pose to base. */
    public void clearNow()
    {
        holding = false;
        target = 0f;
        weight = 0f;
        // Unlike release, nothing eases: the layer is inactive from the next compose.
        pose.reset();
    }

    /** Whether anything is driving the body right now - held, or still easing out. */
    public boolean isDriving() { return holding || weight > 0f; }

    // --- Shorthand for what the usual case needs ---

    /**
     * A shift for a bone, in model pixels.
     */
    public void offset(final BodyPart bone, final float x, final float y, final float z)
    {
        // Replaces the bone's position and claims it fully.
        pose.setPos(bone, x, y, z);
    }

    /** A tilt for a bone, in radians. */
    public void rotate(final BodyPart bone, final float x, final float y, final float z)
    {
        pose.setRot(bone, x, y, z);
    }
}
