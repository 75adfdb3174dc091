package net.drarerix.sensoryabyss.client.rig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One layer in the modular pose rig. Each layer is independent of the others; they all
 * write into a shared {@link RigPose} and the {@link RigStack} composes them in {@link #priority()}
 * order.
 *
 * <p>Priority bands: locomotion 100, secondary 200, sensory 300, clip 400, ik 500, hold 600.
 */
@OnlyIn(Dist.CLIENT)
public interface PoseLayer {

    /**
     * Bands are spaced 100 apart, so a layer can take a priority between two bands without
     * renumbering them.
     */
    int BAND_LOCOMOTION = 100;
    int BAND_SECONDARY = 200;
    int BAND_SENSORY = 300;
    int BAND_CLIP = 400;
    int BAND_IK = 500;
    /** Hold/carry pose, after IK. */
    int BAND_HOLD = 600;

    /** Stable id for lookup and inspection. */
    String name();
    /**
     * The RigStack composes layers in this order; use one of the BAND_ constants or a value
     * between them.
     */
    int priority();
    boolean isActive(RigContext ctx);

    /** Blend weight for this frame, 0..1 (1 = fully this layer). Default 1. */
    default float weight(RigContext ctx) {
        return 1.0f;
    }

    /** How this layer combines with lower layers. Default {@link BlendMode#ADDITIVE} (offset). */
    default BlendMode blend() {
        return BlendMode.ADDITIVE;
    }

    /** Whether this layer literally articulates joints ({@code true}) or only tunes how intent composes
     *  ({@code false}). Default true. */
    default boolean articulatesJoints() {
        // Returning false marks a layer that only tunes how intent composes and does not move
        // joints itself.
        return true;
    }

    /** Write this frame's output into {@code pose}. */
    void pose(RigPose pose, RigContext ctx);

    /** Per-tick state advance. Optional. */
    default void tick(RigContext ctx) {
    }
}
