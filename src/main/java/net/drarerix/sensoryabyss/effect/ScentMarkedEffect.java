package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Scent-marked: a marker that leaves the bearer's trail for trackers to follow (ScentManager reads it).
 */
public class ScentMarkedEffect extends MobEffect {
    public ScentMarkedEffect() {
        super(MobEffectCategory.HARMFUL, 0x6B8E23);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
