package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Bleeding: one point of damage a second for each stack (amplifier 0 is one stack).
 */
public class BleedingEffect extends MobEffect {
    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x8A0303);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Amplifier 2 (three stacks) deals 3.0 each second.
        entity.m_6469_(entity.m_269291_().m_269264_(), 1.0F + amplifier);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // True only when the duration is a multiple of 20, once a second.
        return duration % 20 == 0;
    }
}
