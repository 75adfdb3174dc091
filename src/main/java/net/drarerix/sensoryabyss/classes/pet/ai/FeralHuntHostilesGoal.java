/*
 * Limits the library's nearest-attackable-target search for Monster entities to tamed, non-sitting
 * wolves and cats, using the PetTargetRules.NOT_FRIENDLY_SUMMON filter.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;

/**
 * Feral-class wolf and cat hunt target selector. Always-on (not state-gated).
 */
public class FeralHuntHostilesGoal extends NearestAttackableTargetGoal<Monster> implements IPetClassGoal {
    public FeralHuntHostilesGoal(TamableAnimal pet) {
        // A random interval of 10 lets the search run on about one call in ten. The two false
        // flags turn off the must-see and must-reach checks.
        super(pet, Monster.class, 10, false, false, PetTargetRules.NOT_FRIENDLY_SUMMON);
    }

    @Override
    public boolean m_8036_() {
        // The mob must be a TamableAnimal first; any other mob never reaches the search.
        if (!(f_26135_ instanceof TamableAnimal tame) || !tame.m_21824_() || tame.m_21827_()) return false;
        if (!(tame instanceof Wolf)
            && !(tame instanceof Cat)) return false;
        return super.m_8036_();
    }
}
