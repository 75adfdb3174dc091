/*
 * A harmful effect that lowers Attributes.f_22276_ through an ADDITION modifier of -2.0, scaled by
 * amplifier + 1 in m_7048_. Its m_6742_ clamps the entity's m_21223_ value down to m_21233_.
 * m_6584_ returns true when the duration is a multiple of 20.
 */
package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class VoidTouchedEffect extends MobEffect {
    public VoidTouchedEffect() {
        super(MobEffectCategory.HARMFUL, 0x301934);
        // Amplifier 1 gives -2.0 * 2 = -4.0.
        this.m_19472_(Attributes.f_22276_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -2.0, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        float maxHealth = entity.m_21233_();
        
        // Keep health within the reduced maximum
        if (entity.m_21223_() > maxHealth) {
            // Only lowers the value, so an entity already at or below the maximum is left as it
            // is.
            entity.m_21153_(maxHealth);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    // Each level adds the base modifier once more
    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }
}
