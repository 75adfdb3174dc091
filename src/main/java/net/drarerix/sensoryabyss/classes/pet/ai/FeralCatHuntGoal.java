/*
 * Lets a tamed, non-sitting pet pick a target only when a hostile enters a 10-block bubble. A live
 * current target is kept while it is within 12 blocks and passes PetTriggerHelper.isValidHostile;
 * otherwise it is cleared before a new search. The search result waits in pendingTarget until
 * start assigns it. Continuation rechecks the 12-block and validity rules each time.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTriggerHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Tethered-reactive target picker for Feral cats.
 * Auto-engages only when a hostile closes inside a tight bubble (~10 blocks) and stays within
 * ~12 blocks of the pet — not global map-wide hunting.
 */
public class FeralCatHuntGoal extends Goal implements IPetClassGoal {
    private static final double TRIGGER_BUBBLE = 10.0;
    private static final double DROP_RADIUS = 12.0;

    private final TamableAnimal pet;
    private LivingEntity pendingTarget;

    public FeralCatHuntGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;

        // Reactive drop or replace.
        LivingEntity current = pet.m_5448_();
        // Only a live current target is examined here. A dead one falls through to the search and
        // is cleared in stop if it is still set.
        if (current != null && current.m_6084_()) {
            if (current.m_20280_(pet) <= DROP_RADIUS * DROP_RADIUS
                    && PetTriggerHelper.isValidHostile(pet, current)) {
                return false;
            }
            // Clearing first means a target that is out of range or no longer valid is dropped
            // even when the search finds nothing.
            pet.m_6710_(null);
        }

        // The bubble is narrower than the 12-block drop radius, so a target picked here has 2
        // blocks of slack before it is dropped.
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

        // Squared comparison: 12 blocks is 144.
        if (target.m_20280_(pet) > DROP_RADIUS * DROP_RADIUS) return false;

        return PetTriggerHelper.isValidHostile(pet, target);
    }

    @Override
    public void m_8041_() {
        if (pet.m_5448_() != null && !pet.m_5448_().m_6084_()) {
            pet.m_6710_(null);
        }
        // Resetting pendingTarget here keeps a stale pick from being reused by the next start.
        pendingTarget = null;
    }
}
