package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Resonating: a marker for a body still ringing with sound; it does no work per tick.
 */
public class ResonatingEffect extends MobEffect {
    public ResonatingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x4FBFD8);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
