/*
 * Defines a harmful mob effect that attaches two attribute modifiers in its constructor, one
 * additive on f_22276_ and one MULTIPLY_TOTAL on f_22281_. m_7048_ then scales a modifier's value
 * by amplifier+1, and m_6584_ returns true only on durations that are multiples of 100.
 */
package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CorruptionEffect extends MobEffect {
    public CorruptionEffect() {
        // The second argument is the effect's packed RGB colour.
        super(MobEffectCategory.HARMFUL, 0x4B0082);

        // Each m_19472_ call pairs its attribute with its own fixed UUID string, which keeps the
        // two modifiers distinct.
        m_19472_(Attributes.f_22276_,
                "B4C8E1A2-9F3D-4E7B-A1C5-6D8F2E0B7A93",
                -1.0,
                AttributeModifier.Operation.ADDITION);

        m_19472_(Attributes.f_22281_,
                "D7E2A8F1-3B5C-4A6D-9E81-4F2C7B0A5D89",
                -0.05,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // True only at multiples of 100: a duration of 300 or 0 gives true, and 250 gives false.
        return duration % 100 == 0;
    }

    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // Multiplies the value from m_22218_ by amplifier+1, so amplifier 0 leaves it unchanged
        // and amplifier 2 triples it.
        return modifier.m_22218_() * (amplifier + 1);
    }
}
