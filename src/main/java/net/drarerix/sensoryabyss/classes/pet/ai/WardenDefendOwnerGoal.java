package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.Comparator;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;

public class WardenDefendOwnerGoal extends NearestAttackableTargetGoal<Monster> implements IPetClassGoal {

    /** Radius around the owner scanned for threatening monsters. */
    private static final double OWNER_GUARD_RADIUS = 12.0D;
    /**
     * Used squared (16). A monster this close must also pass the m_142582_ check toward the owner.
     */
    private static final double INTERPOSE_RADIUS = 4.0D;

    /**
     * How many ticks old the owner's last-hurt-by info may be and still count
     * as a recent event worth reacting to.
     */
    private static final int OWNER_HURT_FRESHNESS_TICKS = 100;

    public WardenDefendOwnerGoal(TamableAnimal pet) {
        super(pet, Monster.class, 10, false, false, PetTargetRules.NOT_FRIENDLY_SUMMON);
    }

    @Override
    public boolean m_8036_() {
        if (!(this.f_26135_ instanceof TamableAnimal tame) || !tame.m_21824_() || tame.m_21827_())
            return false;
        // Only wolves and cats use this goal.
        if (!(tame instanceof Wolf) && !(tame instanceof Cat))
            return false;

        LivingEntity owner = tame.m_269323_();
        if (owner == null)
            return super.m_8036_(); // default vanilla behavior when we have no owner to anchor against

        // Rather than the super's default "nearest monster", only consider monsters
        // actually threatening the owner.
        Monster best = findActiveThreat(owner);
        if (best == null)
            return false;
        this.f_26050_ = best;
        return true;
    }

    private Monster findActiveThreat(LivingEntity owner) {
        // The goal's own mob and friendly summons are never candidates, whatever their target.
        List<Monster> nearbyHostiles = this.f_26135_.m_9236_().m_6443_(Monster.class,
                owner.m_20191_().m_82400_(OWNER_GUARD_RADIUS),
                m -> m.m_6084_() && m != this.f_26135_ && !PetTargetRules.isFriendlySummon(m));
        if (nearbyHostiles.isEmpty())
            return null;

        // A recent hit on the owner counts even when the attacker fails the
        // proximity check (covers ranged/ambush attacks).
        LivingEntity ownerAttacker = owner.m_21188_();
        // The difference is the number of ticks since the owner's last hit. Example: hit at 900,
        // now 980 gives 80, which is still fresh. The attacker is only picked if it is also inside
        // the OWNER_GUARD_RADIUS box.
        boolean ownerAttackerFresh = ownerAttacker instanceof Monster
                && owner.f_19797_ - owner.m_21213_() < OWNER_HURT_FRESHNESS_TICKS;

        // Of the monsters passing any of the three tests, the one nearest the owner wins. If none
        // pass, null is returned and the goal does not start.
        return nearbyHostiles.stream()
                .filter(m -> isThreateningOwner(m, owner, ownerAttacker, ownerAttackerFresh))
                .min(Comparator.comparingDouble(m -> m.m_20280_(owner)))
                .orElse(null);
    }

    private static boolean isThreateningOwner(Monster m, LivingEntity owner, LivingEntity ownerAttacker, boolean ownerAttackerFresh) {
        // Recently hit the owner, is already locked onto the owner as its own
        // target, or is close to the owner with line of sight to them.
        if (ownerAttackerFresh && m == ownerAttacker)
            return true;
        if (m.m_5448_() == owner)
            return true;
        if (m.m_20280_(owner) <= INTERPOSE_RADIUS * INTERPOSE_RADIUS && m.m_142582_(owner))
            return true;

        return false;
    }
}
