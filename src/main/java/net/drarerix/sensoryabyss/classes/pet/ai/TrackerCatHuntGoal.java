package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTriggerHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Reactive hunt mode: picks a target through {@link PetTriggerHelper} within a short
 * bubble around the pet and keeps it only while it stays a valid hostile in range.
 * Pure combat, no formation-style positioning.
 */
public class TrackerCatHuntGoal extends Goal implements IPetClassGoal {

    /**
     * The target is picked within 8 blocks but kept until it is past 10. A target near the edge
     * therefore isn't picked and dropped over and over.
     */
    private static final double TRIGGER_BUBBLE = 8.0;
    private static final double DROP_RADIUS = 10.0; // 10 blocks => 100 (for squared distance checks)

    private final TamableAnimal pet;
    private LivingEntity pendingTarget;

    public TrackerCatHuntGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;

        LivingEntity current = pet.m_5448_();
        if (current != null && current.m_6084_()) {
            // Already engaging something — keep it but only if it's still in range.
            if (current.m_20280_(pet) <= DROP_RADIUS * DROP_RADIUS && PetTriggerHelper.isValidHostile(pet, current)) {
                // Returning false leaves a valid target that is still in range in place. This
                // check only starts the goal when there is nothing worth keeping.
                return false;
            }
            // Drop out-of-range or no longer valid targets.
            pet.m_6710_(null);
        }

        // This search is only reached with no live target, or right after the line above cleared
        // one.
        pendingTarget = PetTriggerHelper.resolveReactiveTarget(pet, TRIGGER_BUBBLE);
        return pendingTarget != null;
    }

    @Override
    public void m_8056_() {
        if (pendingTarget != null) {
            pet.m_6710_(pendingTarget);
        }
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = pet.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        // Drop the goal when the target leaves combat leash.
        if (target.m_20280_(pet) > DROP_RADIUS * DROP_RADIUS) return false;
        return PetTriggerHelper.isValidHostile(pet, target);
    }

    @Override
    public void m_8041_() {
        // Only a dead target is cleared here. A live target stays set after the goal stops.
        if (pet.m_5448_() != null && !pet.m_5448_().m_6084_()) {
            pet.m_6710_(null);
        }
        pendingTarget = null;
    }
}
