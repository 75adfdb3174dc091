package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Tracker — Scent Lock.
 *
 * Remembers the pet's most recent live target. If the pet loses its target,
 * the locked target is re-acquired until it dies or moves beyond the lock range.
 *
 * Detection cadence: every tick.
 */
public class TrackerScentLockGoal extends Goal implements IPetClassGoal {

    /**
     * 32 blocks => 1024 squared.
     */
    private static final double LOCK_RANGE = 32.0;
    private static final double LOCK_RANGE_SQ = LOCK_RANGE * LOCK_RANGE;

    private final TamableAnimal pet;
    private LivingEntity lockedTarget;

    public TrackerScentLockGoal(TamableAnimal pet) {
        this.pet = pet;
        // With no flags, this goal runs alongside movement and targeting goals without claiming
        // any of them.
        this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).orElse(null);
        return data != null && data.hasAugment(PetAugment.TRACKER_SCENT_LOCK);
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8041_() {
        // Sitting or losing the augment ends the goal, and the lock is forgotten.
        this.lockedTarget = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // Records the current vanilla target; once the pet has no live target,
        // re-acquire the locked one while it is alive and within lock range.
        LivingEntity current = pet.m_5448_();
        // A live current target always overwrites the lock, so the lock holds the most recent live
        // target.
        if (current != null && current.m_6084_()) {
            lockedTarget = current;
            return;
        }

        if (lockedTarget != null
            && lockedTarget.m_6084_()
            && lockedTarget.m_20280_(pet) <= LOCK_RANGE_SQ) {
            // On the next tick the locked target is current again and gets re-recorded by the
            // branch above.
            pet.m_6710_(lockedTarget);
        } else {
            lockedTarget = null;
        }
    }
}
