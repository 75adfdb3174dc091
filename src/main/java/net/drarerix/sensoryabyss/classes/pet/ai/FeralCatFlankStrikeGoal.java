package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Always-on Feral-line melee flank strike:
 *
 * <ol>
 *   <li>Reposition so the pet is in the target's rear arc.</li>
 *   <li>Attack when within melee range, the cooldown is ready and the target is not early in
 *       its own swing.</li>
 *   <li>After each attack, step away from the target for {@link #STEP_OUT_DURATION_TICKS}
 *       ticks.</li>
 * </ol>
 *
 * If the rear arc is unreachable within {@link #FLANK_PATIENCE_TICKS}, attack from any
 * angle.
 */
public class FeralCatFlankStrikeGoal extends Goal implements IPetClassGoal {
    private static final double REAR_ARC_OFFSET = 1.5;
    /** Dot product threshold — pet must be roughly behind the target. */
    private static final double REAR_ARC_DOT_THRESHOLD = -0.3;
    private static final int ATTACK_COOLDOWN_TICKS = 20;
    private static final int STEP_OUT_DURATION_TICKS = 8;
    private static final int FLANK_PATIENCE_TICKS = 40;
    private static final int PATH_REISSUE_INTERVAL = 5;

    private final TamableAnimal pet;
    private final double speedModifier;

    /**
     * This is not reset on start, so the 20-tick cooldown carries across restarts of the goal.
     */
    private long lastAttackTick;
    private int stepOutTicksRemaining;
    private int flankPatienceTicksRemaining;
    private int pathRecomputeTick;

    /** World position the step-out is locked to. Null means "no step-out in progress". */
    private net.minecraft.world.phys.Vec3 stepOutDest;

    public FeralCatFlankStrikeGoal(TamableAnimal pet, double speedModifier) {
        this.pet = pet;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = pet.m_5448_();
        return target != null && target.m_6084_()
                && pet.m_21824_()
                && !pet.m_21827_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        flankPatienceTicksRemaining = FLANK_PATIENCE_TICKS;
        stepOutTicksRemaining = 0;
        pathRecomputeTick = 0;
        stepOutDest = null;
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
        stepOutDest = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = pet.m_5448_();
        if (target == null) return;

        pet.m_21563_().m_24960_(target, 30.0F, 30.0F);

        double distSq = pet.m_20280_(target);
        double meleeRangeSq = meleeRangeSq(pet, target);

        // Phase: stepping out after attack.
        if (stepOutTicksRemaining > 0) {
            // In 8 ticks at an interval of 5, the step-out gets one or two path orders. The
            // counter is shared with the approach phase.
            if (stepOutDest != null && (pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_26519_(stepOutDest.f_82479_, stepOutDest.f_82480_, stepOutDest.f_82481_, speedModifier);
            }
            stepOutTicksRemaining--;
            if (stepOutTicksRemaining == 0) {
                stepOutDest = null;
                pet.m_21573_().m_26573_();
                // Each finished step-out refills patience, so every attack cycle gets a fresh 40
                // ticks to reach the rear arc.
                flankPatienceTicksRemaining = FLANK_PATIENCE_TICKS;
            }
            return;
        }

        if (distSq <= meleeRangeSq) {
            long now = pet.m_9236_().m_46467_();
            boolean cooldownReady = now - lastAttackTick >= ATTACK_COOLDOWN_TICKS;
            // While the target is swinging, only strike in the second half of its swing.
            boolean inRecoveryWindow = target.f_20911_
                    ? (target.f_20921_ >= 0.5F)
                    : true;

            if (cooldownReady && inRecoveryWindow) {
                pet.m_6674_(InteractionHand.MAIN_HAND);
                pet.m_7327_(target);
                lastAttackTick = now;

                // Compute the step-out destination immediately as an absolute world point.
                Vec3 fromTarget = pet.m_20182_().m_82546_(target.m_20182_());
                // When pet and target coincide, the step falls back to +X so normalizing has a
                // nonzero vector.
                if (fromTarget.m_82556_() < 1.0e-4) {
                    fromTarget = new Vec3(1.0, 0.0, 0.0);
                }
                // For example, a target of width 0.6 with the attribute gives 1.6 + 0.5 = 2.1
                // blocks away from it.
                Vec3 step = fromTarget.m_82541_().m_82490_(stepOutDistance(target));
                stepOutDest = pet.m_20182_().m_82549_(step);
                stepOutTicksRemaining = STEP_OUT_DURATION_TICKS;
                return;
            }

            // In reach but waiting, the pet stops instead of pushing into the target.
            pet.m_21573_().m_26573_();
            return;
        }

        // Out of melee range — path toward the target, but prefer the rear arc.
        boolean inRearArc = isInRearArc(pet, target);
        Vec3 dest;
        // Patience counts down only on approach ticks spent outside the rear arc. At 0, the pet
        // closes straight in until the next step-out refills it.
        if (!inRearArc && flankPatienceTicksRemaining > 0) {
            // Compute a point behind the target (opposite of its facing direction).
            Vec3 targetLook = target.m_20154_().m_82541_();
            // This uses the full 3D look, so a target looking down puts the point above it. A
            // level look of (1,0,0) at x=10 gives x=8.5.
            dest = target.m_20182_().m_82546_(targetLook.m_82490_(REAR_ARC_OFFSET));
            flankPatienceTicksRemaining--;
        } else {
            // Either already in the rear arc or out of patience — close directly.
            dest = target.m_20182_();
        }

        if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
            pet.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, speedModifier);
        }
    }

    /** True if the pet is roughly behind the target (dot product below REAR_ARC_DOT_THRESHOLD). */
    private static boolean isInRearArc(TamableAnimal pet, LivingEntity target) {
        Vec3 targetLook = target.m_20154_().m_82541_();
        Vec3 toPet = pet.m_20182_().m_82546_(target.m_20182_());
        // Coincident positions count as behind, so the pet attacks rather than circling.
        if (toPet.m_82556_() < 1.0e-4) return true;
        // A dot below -0.3 means the angle between the target's look and the direction to the pet
        // exceeds about 107°. Height difference counts too.
        return targetLook.m_82526_(toPet.m_82541_()) < REAR_ARC_DOT_THRESHOLD;
    }

    /** Melee reach derived from the body widths of pet and target. */
    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        double reach = pet.m_20205_() * 2.0 + target.m_20205_();
        return reach * reach;
    }

    /** How far to step away from the target after an attack lands. */
    private static double stepOutDistance(LivingEntity target) {
        // When the lookup is non-null, the result is width + 1, since width is never below 0.
        // Otherwise it is 1.5, for a step of 2.0 blocks.
        double targetReach = target.m_21051_(Attributes.f_22281_) != null
                ? Math.max(1.0, target.m_20205_() + 1.0)
                : 1.5;
        return targetReach + 0.5;
    }
}
