package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Deafened: a marker for the hearing the mod takes away; it does no work per tick.
 */
public class DeafenedEffect extends MobEffect {
    public DeafenedEffect() {
        super(MobEffectCategory.HARMFUL, 0x5A5A6E);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
