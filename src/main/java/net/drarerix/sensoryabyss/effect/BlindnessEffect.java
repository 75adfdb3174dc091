package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Enhanced blindness: a harmful marker; it does no work per tick.
 */
public class BlindnessEffect extends MobEffect {
    public BlindnessEffect() {
        super(MobEffectCategory.HARMFUL, 0x1F1F23);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
