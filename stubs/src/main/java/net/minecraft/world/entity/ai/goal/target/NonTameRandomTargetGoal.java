// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal: only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class NonTameRandomTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    private final TamableAnimal tamableMob;

    public NonTameRandomTargetGoal(TamableAnimal mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, targetType, 10, mustSee, false, selector);
        this.tamableMob = mob;
    }

    @Override
    public boolean m_8036_() {
        // While the goal runs, Minecraft re-tests the target against its conditions; this stub
        // does not.
        return !tamableMob.m_21824_() && super.m_8036_();
    }
}
