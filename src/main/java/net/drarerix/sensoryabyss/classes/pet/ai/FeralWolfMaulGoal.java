package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Melee goal used by the Feral wolf.
 *
 * <ul>
 *   <li>Chases the target at {@link #CHASE_SPEED}.</li>
 *   <li>Attacks at most once every {@link #ATTACK_COOLDOWN_TICKS} ticks.</li>
 *   <li>Recomputes the path every {@link #PATH_REISSUE_INTERVAL} ticks (or when
 *       the path is done) while the target is out of reach.</li>
 *   <li>Reach is twice the pet's width plus the target's width.</li>
 * </ul>
 */
public class FeralWolfMaulGoal extends Goal implements IPetClassGoal {

    private static final double CHASE_SPEED          = 1.35;
    private static final int    ATTACK_COOLDOWN_TICKS = 20;
    private static final int    PATH_REISSUE_INTERVAL = 4;
    private static final float  LOOK_TURN_RATE        = 30.0f;

    private final TamableAnimal pet;
    /**
     * lastAttackTick is not reset when the goal starts, so the cooldown carries across restarts.
     * It starts at 0, so the first hit is never delayed once game time is 20 or more.
     */
    private long                lastAttackTick;
    private int                 pathRecomputeTick;

    public FeralWolfMaulGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = pet.m_5448_();
        // This starts even while the pet sits in a hold command, as long as it is tamed and not
        // sitting. It yields only to goals that claim MOVE or LOOK.
        return target != null
                && target.m_6084_()
                && pet.m_21824_()
                && !pet.m_21827_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        pathRecomputeTick = 0;
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = pet.m_5448_();
        if (target == null) {
            return;
        }

        pet.m_21563_().m_24960_(target, LOOK_TURN_RATE, LOOK_TURN_RATE);

        double distSq = pet.m_20280_(target);
        double reachSq = meleeRangeSq(pet, target);

        // The pet stops moving inside reach so it does not push into the target while the cooldown
        // runs.
        if (distSq <= reachSq) {
            pet.m_21573_().m_26573_();

            long now = pet.m_9236_().m_46467_();
            // 20 ticks between hits: an attack at tick 100 allows the next at tick 120.
            if (now - lastAttackTick >= ATTACK_COOLDOWN_TICKS) {
                pet.m_6674_(InteractionHand.MAIN_HAND);
                pet.m_7327_(target);
                lastAttackTick = now;
            }
            return;
        }

        // pathRecomputeTick is reset to 0 on start, so the first chase tick always paths. After
        // that the path is reissued on ticks 4, 8 and so on, or sooner when the path is done.
        if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0
                || pet.m_21573_().m_26571_()) {
            pet.m_21573_().m_5624_(target, CHASE_SPEED);
        }
    }

    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        // Pet width 0.6 and target width 0.6 give reach 1.8, so reachSq is 3.24.
        double reach = pet.m_20205_() * 2.0 + target.m_20205_();
        return reach * reach;
    }
}
