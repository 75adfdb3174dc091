package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Poison Bite: poisons the pet's target for 5 seconds when it is within
 * 2 blocks, at most once every {@link #COOLDOWN_TICKS} ticks.
 */
public class PoisonBiteGoal extends Goal implements IPetClassGoal {

    private static final int COOLDOWN_TICKS = 50;
    private static final int POISON_DURATION = 100;

    private final TamableAnimal pet;
    /**
     * This is held in memory only and starts at 0, so the first bite after load is never blocked.
     */
    private long nextEligibleTick = 0L;

    public PoisonBiteGoal(TamableAnimal pet) {
        this.pet = pet;
        // No flags, so it coexists with pursuit/attack goals.
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = pet.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (pet.m_9236_().m_46467_() < nextEligibleTick) return false;
        // Only trigger on close contact (within 2 blocks).
        return pet.m_20280_(target) < 4.0;
    }

    @Override
    public void m_8056_() {
        LivingEntity target = pet.m_5448_();
        if (target == null) return;

        // Apply Minecraft's native POISON effect.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, POISON_DURATION, 0));

        // A bite at tick 200 allows the next at tick 250.
        nextEligibleTick = pet.m_9236_().m_46467_() + COOLDOWN_TICKS;
    }

    @Override
    public boolean m_8045_() {
        // One-shot — all work is done in m_8056_.
        return false;
    }
}
