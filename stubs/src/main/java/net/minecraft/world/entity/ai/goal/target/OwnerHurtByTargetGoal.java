// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal: only what the mod calls
// (it only tells this goal apart from others).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.TamableAnimal;

public abstract class OwnerHurtByTargetGoal extends TargetGoal {
    protected OwnerHurtByTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
    }
}
