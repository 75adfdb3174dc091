package net.drarerix.sensoryabyss.classes.pet.ai;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;

/**
 * Hunts hostile mobs for tamed, non-sitting {@link Wolf} and {@link Cat} pets,
 * preferring the nearest glowing (marked) hostile before falling back to the
 * vanilla nearest-attackable-target search.
 */
public class TrackerHuntHostilesGoal extends NearestAttackableTargetGoal<Monster> implements IPetClassGoal {

    public TrackerHuntHostilesGoal(TamableAnimal pet) {
        // NOT_FRIENDLY_SUMMON filters the parent search. The marked search below applies
        // isFriendlySummon itself, so both paths exclude the same monsters.
        super(pet, Monster.class, 10, false, false, PetTargetRules.NOT_FRIENDLY_SUMMON);
    }

    @Override
    public boolean m_8036_() {
        if (!(this.f_26135_ instanceof TamableAnimal tame)) return false;
        if (!tame.m_21824_() || tame.m_21827_()) return false;

        // Predator-only: only Wolves and Cats belong to the Tracker
        // hunting loop. Other pets must not opt in by accident.
        if (!(tame instanceof Wolf) && !(tame instanceof Cat)) return false;

        // Mark trigger: prefer the nearest hostile within follow range that has
        // Glowing applied (the tracking mark).
        double range = this.f_26135_.m_21133_(Attributes.f_22277_);
        // Any Glowing monster qualifies, whatever applied the effect. The box spans the follow
        // range horizontally and a fixed 4 vertically, and the monster nearest the pet wins.
        var marked = this.f_26135_.m_9236_().m_6443_(
            Monster.class,
            this.f_26135_.m_20191_().m_82377_(range, 4.0, range),
            m -> m.m_6084_()
                && m.m_21023_(MobEffects.f_19619_)
                && !PetTargetRules.isFriendlySummon(m)
        ).stream().min((a, b) -> Double.compare(a.m_20280_(this.f_26135_), b.m_20280_(this.f_26135_))).orElse(null);

        if (marked != null) {
            // Setting f_26050_ and returning true skips the parent's own search for this call.
            this.f_26050_ = marked;
            return true;
        }
        return super.m_8036_();
    }
}
