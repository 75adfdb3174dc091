package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.drarerix.sensoryabyss.client.rig.PoseLayer;
import net.drarerix.sensoryabyss.client.rig.RigBone;
import net.drarerix.sensoryabyss.client.rig.RigContext;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.drarerix.sensoryabyss.client.rig.Spring;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The landing dip - the body folding at the knees, hips and chest as it takes the impact.
 *
 * <p>Impact-gated: the strength is computed on the tick {@code onGround} flips from false
 * to true, and a spring eases the dip out, so it never snaps.
 *
 * <p>Impact is the larger of the last freefall speed and a capped reading of
 * {@code fallDistance}.
 */
@OnlyIn(Dist.CLIENT)
public final class LandingAbsorbLayer implements PoseLayer {

    // ── Tuning knobs ──

    /** Impact at or below this produces no dip. */
    private static final float MIN_IMPACT = 0.14f;

    /** Impact at which the strength reaches 1 (strength is capped at 1.4). */
    private static final float FULL_IMPACT = 0.85f;

    /** Shin fold per unit of dip, radians. */
    private static final float KNEE_DIP = 0.85f;

    /** Hip fold: the thighs fold at this fraction of the knee, and the root pitches by it. */
    private static final float HIP_FOLD = 0.55f;

    /** Chest fold per unit of dip, radians; also drives the head and arm response. */
    private static final float CHEST_FOLD = 0.30f;

    /** Root drop in pixels per unit of dip, converted to model units. */
    private static final float SINK = 4.0f;

    /** Spring drive: impact strength times this is the impulse given to the spring. */
    private static final float IMPULSE_PER_STRENGTH = 15f;

    /** Spring carrying the dip; it recovers toward rest on its own. */
    private final Spring absorb = new Spring(1.6f, 0.55f);

    /**
     * Airborne state from the previous tick; touchdown is detected as this flipping from true to
     * false.
     */
    private boolean wasAirborne;
    /** Freefall speed seen while airborne - cached because {@code verticalSpeed}
     *  after touchdown no longer reflects the fall. */
    private float lastFallSpeed;

    @Override
    public String name() { return "landing_absorb"; }

    @Override
    public int priority() { return 200; }

    @Override
    public BlendMode blend() { return BlendMode.ADDITIVE; }

    @Override
    public boolean articulatesJoints() { return false; }

    @Override
    public boolean isActive(RigContext ctx) {
        return ProceduralConfig.landingOn() && !absorb.isSettled();
    }

    @Override
    public float weight(RigContext ctx) {
        return (1f - ctx.heldAmount) * ProceduralConfig.landingAmount();
    }

    @Override
    public void tick(RigContext ctx) {
        boolean airborne = !ctx.onGround;
        // Only downward speed is stored. Once the last falling tick has been seen, the value stays
        // until touchdown reads it.
        if (airborne && ctx.verticalSpeed < 0f) lastFallSpeed = -ctx.verticalSpeed;
        // Touchdown edge: strength from the impact, capped; drive the spring once
        // per landing, then let it recover on its own.
        if (wasAirborne && !airborne) {
            // The fallDistance term gives 0.6 at 5 blocks and reaches its cap of 2 at about 16.7
            // blocks. Whichever of the two readings is larger wins.
            float impact = Math.max(lastFallSpeed, Math.min(ctx.fallDistance * 0.12f, 2f));
            // Impact 0.85 gives strength 1 and an impulse of 15. At about 1.19 or more the
            // strength caps at 1.4, which is an impulse of 21.
            if (impact > MIN_IMPACT) {
                // Strength may exceed 1 for harder falls, capped at 1.4.
                float strength = net.minecraft.util.Mth.m_14036_(impact / FULL_IMPACT, 0f, 1.4f);
                absorb.impulse(strength * IMPULSE_PER_STRENGTH);
            }
            // Cleared even when the landing was too soft to dip, so a later landing never reuses
            // an old fall speed.
            lastFallSpeed = 0f;
        }
        wasAirborne = airborne;
        // Ticked every tick, so the dip keeps recovering after touchdown with no further drive.
        absorb.tick(0f);   // target is always the rest pose; the dip is the offset
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        // The spring's overshoot below zero is dropped, so the rebound never bends knees or hips
        // the other way. At dip 1 the root sinks 4/16 = 0.25 model units.
        float dip = Math.max(0f, absorb.value());
        if (dip <= 0f) return;

        // Knees bend.
        out.addRot(RigBone.RIGHT_SHIN, dip * KNEE_DIP, 0f, 0f);
        out.addRot(RigBone.LEFT_SHIN,  dip * KNEE_DIP, 0f, 0f);
        // Thighs fold at a fraction of the knee, in the opposite direction.
        out.addRot(RigBone.RIGHT_LEG, -dip * KNEE_DIP * HIP_FOLD, 0f, 0f);
        out.addRot(RigBone.LEFT_LEG,  -dip * KNEE_DIP * HIP_FOLD, 0f, 0f);
        // The root pitches with the legs so the body bends over as one.
        out.addRot(RigBone.ROOT, dip * HIP_FOLD, 0f, 0f);

        // The chest folds further; the head counter-rotates at a smaller amount.
        out.addRot(RigBone.CHEST,   dip * CHEST_FOLD, 0f, 0f);
        // At dip 1 the chest folds 0.30 rad and the head counters by 0.24 rad.
        out.addRot(RigBone.HEAD,   -dip * CHEST_FOLD * 0.8f, 0f, 0f);

        // Arms swing and splay outward to either side.
        out.addRot(RigBone.RIGHT_ARM, -dip * CHEST_FOLD,  0f, dip * 0.22f);
        // The Z splay is mirrored by sign between the arms, so both move outward.
        out.addRot(RigBone.LEFT_ARM, -dip * CHEST_FOLD,  0f, -dip * 0.22f);

        // Small root drop.
        out.addPos(RigBone.ROOT, 0f, dip * SINK / 16f, 0f);
    }
}
