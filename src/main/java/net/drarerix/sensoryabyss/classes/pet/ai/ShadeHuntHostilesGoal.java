package net.drarerix.sensoryabyss.classes.pet.ai;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;

/**
 * Stalker hunt rule. Targets the nearest hostile mob for tamed, non-sitting
 * wolves and cats.
 *
 * Owner-allied summons are excluded via
 * {@link PetTargetRules#NOT_FRIENDLY_SUMMON}.
 */
public class ShadeHuntHostilesGoal extends NearestAttackableTargetGoal<Monster> implements IPetClassGoal {
    public ShadeHuntHostilesGoal(TamableAnimal pet) {
        // 20 is the random check interval of NearestAttackableTargetGoal. The two false arguments
        // drop the line-of-sight and reachability requirements.
        super(pet, Monster.class, 20, false, false, PetTargetRules.NOT_FRIENDLY_SUMMON);
    }

    @Override
    public boolean m_8036_() {
        // The tame, sit and species checks run before super.m_8036_, so pets that may not hunt
        // never trigger the scan.
        if (!(this.f_26135_ instanceof TamableAnimal tame)) return false;
        if (!tame.m_21824_() || tame.m_21827_()) return false;
        // Only wolves and cats run this nearest-monster rule.
        if (!(tame instanceof Wolf) && !(tame instanceof Cat)) {
            return false;
        }
        return super.m_8036_();
    }
}
