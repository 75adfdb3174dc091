package net.drarerix.sensoryabyss.classes.pet.ai;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetCommandHelper;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Feral (Wolf): outward autonomous hunt. Searches for monsters within
 * {@link #OUTWARD_RADIUS} blocks, keeps chasing out to {@link #LEASH_RADIUS},
 * never chases a tamed animal of the same owner, and gives a sprint burst
 * toward the target when the hunt starts.
 */
public class FeralWolfHuntGoal extends NearestAttackableTargetGoal<Monster> implements IPetClassGoal {

    private static final double OUTWARD_RADIUS = 22.0;
    private static final double LEASH_RADIUS = 32.0;

    private static final float SPRINT_BURST_FORCE    = 0.65f;
    private static final float SPRINT_BURST_LIFT     = 0.22f;

    public FeralWolfHuntGoal(TamableAnimal pet) {
        super(pet, Monster.class, 10, false, false, PetTargetRules.NOT_FRIENDLY_SUMMON);
    }

    @Override
    protected AABB m_7255_(double targetDistance) {
        // The search box reaches 22 blocks out horizontally but only 4 blocks up and down.
        return f_26135_.m_20191_().m_82377_(OUTWARD_RADIUS, 4.0D, OUTWARD_RADIUS);
    }

    protected double m_7623_() {
        return OUTWARD_RADIUS;
    }

    @Override
    public boolean m_8036_() {
        // Only a tamed pet that is not sitting, whose command state allows autonomous hunting, may
        // search.
        if (!(f_26135_ instanceof TamableAnimal tame)) return false;
        if (!tame.m_21824_() || tame.m_21827_()) return false;
        if (!PetCommandHelper.allowsAutonomousHunt(tame)) return false;

        LivingEntity current = tame.m_5448_();
        // Wolves commit — don't switch targets while the current one is still
        // within LEASH_RADIUS (LEASH_RADIUS^2 = 1024 blocks²).
        if (current != null && current.m_6084_() && current.m_20280_(tame) <= LEASH_RADIUS * LEASH_RADIUS) {
            return false;
        }

        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.f_26135_.m_5448_();
        if (target == null || !target.m_6084_()) return false;

        // Allow chasing out to LEASH_RADIUS² (1024 blocks²).
        double leashSq = LEASH_RADIUS * LEASH_RADIUS;
        // 32 blocks is past the 22-block search range, so a target found at 22 can be chased about
        // 10 blocks further before the hunt drops it.
        if (target.m_20280_(this.f_26135_) > leashSq) return false;

        // Never chase another tamed animal belonging to the same owner.
        if (target instanceof TamableAnimal t && t.m_21824_()
                && t.m_21805_() != null && t.m_21805_().equals(((TamableAnimal) this.f_26135_).m_21805_())) {
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();

        LivingEntity target = f_26135_.m_5448_();
        if (target == null) return;

        // The direction includes height. With a target 4 blocks away and 3 blocks up, dir is (0.8,
        // 0.6), so the horizontal burst is 0.52 rather than 0.65.
        Vec3 dir = target.m_20182_().m_82546_(f_26135_.m_20182_()).m_82541_();

        Vec3 burst = dir.m_82490_(SPRINT_BURST_FORCE);
        // This replaces the current velocity rather than adding to it. The vertical part is always
        // the fixed lift, whatever dir's height component is.
        f_26135_.m_20334_(burst.f_82479_, SPRINT_BURST_LIFT, burst.f_82481_);
        f_26135_.f_19864_ = true;
    }

    @Override
    protected void m_26073_() {
        // Base target selection, unchanged.
        super.m_26073_();
    }

    /**
     * This shares OUTWARD_RADIUS, so changing the search radius changes these conditions too.
     */
    public static TargetingConditions standardHostileConditions() {
        return TargetingConditions.m_148352_().m_26883_(OUTWARD_RADIUS);
    }
}
