package net.drarerix.sensoryabyss.classes.pet.ai.util;

import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.animal.Wolf;

/**
 * Strips class-granted pet goals from a tamed animal so the pet falls back
 * to vanilla behaviour.
 *
 * <p>Goal identification is direct (instanceof {@link IPetClassGoal}) rather
 * than priority-number-based, so vanilla goals that share priorities with
 * class goals are never wiped. Wolves get a safety net at the end that
 * ensures a {@code MeleeAttackGoal} is present.</p>
 */
public final class PetGoalCleanup {

    private PetGoalCleanup() {}

    public static void stripAllPetClassGoals(TamableAnimal pet) {
        // Drop every IPetClassGoal from both goal selectors.
        pet.f_21345_.m_262460_(g -> g instanceof IPetClassGoal);
        pet.f_21346_.m_262460_(g -> g instanceof IPetClassGoal);
        // Runs after removal so the melee check sees the stripped selector.
        restoreVanillaWolfMelee(pet);
    }

    /**
     * Safety net for wolves: after stripping class goals, guarantee a
     * {@link MeleeAttackGoal} is present in the wolf's goal selector. Only
     * fires for wolves.
     */
    private static void restoreVanillaWolfMelee(TamableAnimal pet) {
        if (!(pet instanceof Wolf wolf)) return;
        // Any goal that is a MeleeAttackGoal or a subclass counts, so an existing one is never
        // duplicated.
        boolean hasMelee = wolf.f_21345_.m_148105_().stream()
                .anyMatch(wrapped -> wrapped.m_26015_() instanceof MeleeAttackGoal);
        if (!hasMelee) {
            // 1.0 speed modifier; `true` keeps chasing the target even when it is out of sight.
            wolf.f_21345_.m_25352_(5, new MeleeAttackGoal(wolf, 1.0D, true));
        }
    }
}
