package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Follows the owner slowly while the owner is sneaking, staying within
 * {@link #HEEL_DISTANCE} and looking where the owner looks.
 *
 * Runs only when:
 *   - the pet is tamed and not sitting,
 *   - the pet has no target,
 *   - the owner is alive, sneaking and within {@link #SYNC_RANGE}.
 */
public class PetStealthSyncGoal extends Goal implements IPetClassGoal {

    private static final double SYNC_RANGE       = 24.0;
    private static final double HEEL_DISTANCE     = 2.5;
    private static final double CREEP_SPEED       = 0.65;

    private final TamableAnimal pet;
    private int repathTicker;

    public PetStealthSyncGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        // Any target, even a dead one, keeps this goal off.
        if (pet.m_5448_() != null) return false;

        LivingEntity owner = pet.m_269323_();
        if (owner == null || !owner.m_6084_()) return false;
        if (!owner.m_6047_()) return false;

        // 24 blocks is 576 blocks².
        return pet.m_20280_(owner) <= SYNC_RANGE * SYNC_RANGE;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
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
        LivingEntity owner = pet.m_269323_();
        if (owner == null) return;

        double distSq = pet.m_20280_(owner);
        if (distSq > HEEL_DISTANCE * HEEL_DISTANCE) {
            // Paths are reissued only every 15 ticks, which keeps the slow creep from jittering.
            if (repathTicker++ % 15 == 0) {
                pet.m_21573_().m_5624_(owner, CREEP_SPEED);
            }
            pet.m_21563_().m_24960_(owner, 10.0f, 10.0f);
        } else {
            pet.m_21573_().m_26573_();
            // Look at a point 8 blocks ahead along the owner's view.
            Vec3 focus = owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(8.0));
            pet.m_21563_().m_24950_(focus.f_82479_, focus.f_82480_, focus.f_82481_, 10.0f, 10.0f);
        }
    }
}
