package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTriggerHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Shade Cat hunter. Picks a reactive target within a 10-block trigger bubble
 * and drops the target once it is dead, invalid or more than 12 blocks away.
 *
 * Shade-Step ambush behavior lives in {@link ShadeCatAmbushGoal}.
 */
public class ShadeCatHuntGoal extends Goal implements IPetClassGoal {
    /**
     * A new target must be within 10 blocks, but an existing one is kept out to DROP_RADIUS (12),
     * so the choice does not flicker at one distance.
     */
    private static final double TRIGGER_BUBBLE = 10.0;
    private static final double DROP_RADIUS    = 12.0;

    private final TamableAnimal pet;
    private LivingEntity pendingTarget;

    public ShadeCatHuntGoal(TamableAnimal pet) {
        this.pet = pet;
        // TARGET flag only — other goals drive movement/look.
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));

    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;

        // Re-validate current target first.
        LivingEntity current = pet.m_5448_();
        if (current != null && current.m_6084_()) {
            // Returning false while the current target is still valid keeps it. This goal only
            // starts when a replacement is needed.
            if (current.m_20280_(pet) <= DROP_RADIUS * DROP_RADIUS && PetTriggerHelper.isValidHostile(pet, current)) return false;
            // A living target that is out of range or invalid is cleared here, even if no
            // replacement is then found.
            pet.m_6710_(null);
        }

        // Look for a new target within the trigger bubble.
        pendingTarget = PetTriggerHelper.resolveReactiveTarget(pet, TRIGGER_BUBBLE);
        return pendingTarget != null;
    }

    @Override
    public void m_8056_() {
        // The target is applied here rather than in m_8036_, which only records the candidate.
        if (pendingTarget != null) pet.m_6710_(pendingTarget);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = pet.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (target.m_20280_(pet) > DROP_RADIUS * DROP_RADIUS) return false;
        return PetTriggerHelper.isValidHostile(pet, target);
    }

    @Override
    public void m_8041_() {
        // Only a dead target is cleared on stop. A live one that left range or became invalid
        // stays set until m_8036_ next runs.
        if (pet.m_5448_() != null && !pet.m_5448_().m_6084_()) pet.m_6710_(null);
        pendingTarget = null;
    }
}
