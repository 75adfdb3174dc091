/*
 * Sends the pet to a spot 2.5 blocks from the owner toward the pet's target whenever the pet is
 * farther from that target than the owner is, placing it between them. The spot is computed once
 * in m_8036_ and pathed to once in m_8056_.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Blocker. When the pet's current target is closer to the owner than the pet
 * is, moves to a spot 2.5 blocks from the owner toward that target.
 */
public class TankPosturingGoal extends Goal implements IPetClassGoal {
    private final TamableAnimal pet;
    private Vec3 targetPos;

    public TankPosturingGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (pet.m_269323_() == null) return false;

        LivingEntity threat = pet.m_5448_();
        if (threat == null || !threat.m_6084_()) return false;

        double ownerDist = pet.m_269323_().m_20280_(threat);
        double petDist = pet.m_20280_(threat);

        if (petDist <= ownerDist) return false;

        Vec3 owner = pet.m_269323_().m_20182_();
        Vec3 toThreat = threat.m_20182_().m_82546_(owner).m_82541_();

        // Takes the unit vector toward the threat, scaled by 2.5, from the owner. With the owner
        // at (0,0,0) and the threat at (10,0,0), the spot is (2.5,0,0).
        targetPos = owner.m_82549_(toThreat.m_82490_(2.5));
        return true;
    }

    @Override
    public void m_8056_() {
        if (targetPos != null) {
            pet.m_21573_().m_26519_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 1.0);
        }
    }

    @Override
    public boolean m_8045_() {
        // The path is never reissued, so the goal ends once navigation reports done, even if the
        // threat has moved.
        return !pet.m_21573_().m_26571_() && pet.m_5448_() != null;
    }

    @Override
    public void m_8041_() {
        targetPos = null;
    }
}
