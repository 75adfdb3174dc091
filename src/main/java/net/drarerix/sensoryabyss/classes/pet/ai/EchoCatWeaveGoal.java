/*
 * Runs melee for a tamed, non-sitting pet that has a live target. Out of reach, the pet paths to a
 * point beside the target rather than the target itself. In reach and off cooldown, it strikes and
 * then spends six ticks pathing sideways before approaching again. weaveLeft flips after each
 * strike, so successive approaches and retreats alternate sides of the target's facing. Both the
 * retreat and the approach advance the shared pathRecomputeTick counter, which throttles path
 * requests.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Always-on Echo-line melee. Not gated by a FSM state — the pet fights by default.
 *
 * <p>Every attack is followed by a lateral step of {@link #LATERAL_STEP_DISTANCE} blocks,
 * alternating sides, so the pet weaves around its target.
 */
public class EchoCatWeaveGoal extends Goal implements IPetClassGoal {
    private static final int ATTACK_COOLDOWN_TICKS = 16;
    private static final int STEP_OUT_DURATION_TICKS = 6;
    private static final double WEAVE_OFFSET = 1.5;
    private static final double LATERAL_STEP_DISTANCE = 2.0;
    private static final int PATH_REISSUE_INTERVAL = 4;

    private final TamableAnimal pet;
    private final double speedModifier;

    /**
     * Compared against world game time, so strikes stay at least 16 game ticks apart. Starting at
     * 0, the first strike can fire at once.
     */
    private long lastAttackTick;
    private int stepOutTicksRemaining;
    private int pathRecomputeTick;
    private boolean weaveLeft;
    /**
     * Null outside a retreat, and fixed for the whole retreat once set.
     */
    private Vec3 stepOutDest;

    public EchoCatWeaveGoal(TamableAnimal pet, double speedModifier) {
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
        stepOutTicksRemaining = 0;
        pathRecomputeTick = 0;
        stepOutDest = null;
        // Chooses the first weave side at random each time the goal starts.
        weaveLeft = pet.m_217043_().m_188499_();
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
        stepOutDest = null;
    }

    @Override
    public boolean m_183429_() {
        // stepOutTicksRemaining and pathRecomputeTick count tick calls, so running every tick
        // keeps those counts equal to game ticks.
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
            // With an interval of 4, paths are reissued when the counter reads 0, 4, 8 and so on.
            // Because the counter carries over from the approach, a 6-tick retreat gets one or two
            // requests.
            if (stepOutDest != null && (pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_26519_(stepOutDest.f_82479_, stepOutDest.f_82480_, stepOutDest.f_82481_, speedModifier);
            }
            stepOutTicksRemaining--;
            if (stepOutTicksRemaining == 0) {
                stepOutDest = null;
                // Navigation stops when the retreat ends, so the next approach starts from a fresh
                // path instead of finishing the sideways move.
                pet.m_21573_().m_26573_();
            }
            return;
        }

        if (distSq <= meleeRangeSq) {
            // Within melee range — attack if cooldown allows.
            long now = pet.m_9236_().m_46467_();
            if (now - lastAttackTick >= ATTACK_COOLDOWN_TICKS) {
                pet.m_6674_(InteractionHand.MAIN_HAND);
                pet.m_7327_(target);
                lastAttackTick = now;

                // Compute the lateral step destination as an absolute world point.
                Vec3 perpendicular = perpendicularToTarget(target, weaveLeft);
                // The destination is fixed when the strike lands, at the pet's position plus 2
                // blocks along the perpendicular, so later target movement does not shift it.
                stepOutDest = pet.m_20182_().m_82549_(perpendicular.m_82490_(LATERAL_STEP_DISTANCE));
                stepOutTicksRemaining = STEP_OUT_DURATION_TICKS;
                // Flipping here puts both the next approach and the next retreat on the other
                // side.
                weaveLeft = !weaveLeft;
            }
            return;
        }

        // Out of melee range — close in on a position offset perpendicular to the target's facing
        // so approaches read as weaving.
        Vec3 perpendicular = perpendicularToTarget(target, weaveLeft);
        // Example: for a target looking along +X, the left perpendicular is (0, 0, 1), so the
        // approach point is 1.5 blocks from the target on +Z, or on -Z for the other side.
        Vec3 dest = target.m_20182_().m_82549_(perpendicular.m_82490_(WEAVE_OFFSET));
        if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
            pet.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, speedModifier);
        }
    }

    private static Vec3 perpendicularToTarget(LivingEntity target, boolean left) {
        Vec3 look = target.m_20154_().m_82541_();
        // Turns the horizontal part of the look vector a quarter turn, (x, z) to (-z, x), and
        // drops Y. The result is unit length only when the look is level.
        Vec3 perp = new Vec3(-look.f_82481_, 0.0, look.f_82479_);
        return left ? perp : perp.m_82490_(-1.0);
    }

    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        // Example: pet width 0.6 and target width 0.6 give a reach of 1.8, or 3.24 squared.
        double reach = pet.m_20205_() * 2.0 + target.m_20205_();
        return reach * reach;
    }
}
