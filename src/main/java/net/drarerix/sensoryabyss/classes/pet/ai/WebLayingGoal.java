package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
* Lays a cobweb at the position of the pet's current attack target when the
* target is within range, then waits for the cooldown before doing it again.
*/
public class WebLayingGoal extends Goal implements IPetClassGoal {

    private final TamableAnimal pet;
    private final int cooldownTicks;
    private final double radius;
    /**
     * Starts at zero, so the first use depends only on the target and range conditions.
     */
    private long nextEligibleTick = 0L;

    public WebLayingGoal(TamableAnimal pet, int cooldownTicks, double radius) {
        this.pet = pet;
        this.cooldownTicks = cooldownTicks;
        this.radius = radius;
        this.m_7021_(EnumSet.noneOf(Flag.class)); // no flags, so it never blocks other goals
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.pet.m_5448_();
        if (target == null || !target.m_6084_())
            return false;
        if (this.pet.m_20280_(target) > radius * radius)
            return false;
        // Game time must reach nextEligibleTick, which only the start step advances.
        return this.pet.m_9236_().m_46467_() >= nextEligibleTick;
    }

    @Override
    public void m_8056_() {
        LivingEntity target = this.pet.m_5448_();
        // The target is read again here and may have changed since the start condition was
        // checked.
        if (target == null)
            return;
        Level level = this.pet.m_9236_();
        BlockPos pos = target.m_20183_();
        if (level.m_8055_(pos).m_60795_())
            level.m_7731_(pos, Blocks.f_50033_.m_49966_(), 3);
        // Set even when no web was placed, so an occupied spot still costs a full cooldown.
        nextEligibleTick = level.m_46467_() + cooldownTicks;
    }

    @Override
    public boolean m_8045_() {
        // Always false, so each activation places at most one web and then ends.
        return false;
    }
}
