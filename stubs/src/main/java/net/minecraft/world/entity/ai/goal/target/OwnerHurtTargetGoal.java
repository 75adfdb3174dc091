// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal: only what the mod calls
// (it only tells this goal apart from others).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.TamableAnimal;

public abstract class OwnerHurtTargetGoal extends TargetGoal {
    protected OwnerHurtTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
    }
}
