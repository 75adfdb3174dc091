// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.TargetGoal: only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
    }

    protected net.minecraft.world.phys.AABB m_7255_(double targetDistance) {
        return f_26135_.m_20191_().m_82377_(targetDistance, 4.0, targetDistance);
    }

    @Override
    public boolean m_8045_() {
        // Minecraft also drops a target that is out of follow range, on the mob's team, or unseen
        // too long.
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = targetMob;
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        targetMob = null;
    }
}
