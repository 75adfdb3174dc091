/*
 * A beneficial effect, colored 0x8B0000, that adds one MULTIPLY_TOTAL modifier of 0.05 to
 * Attributes.f_22281_ and scales it by amplifier + 1 through m_7048_. m_6742_ is empty and m_6584_
 * returns false. getSpellDamageMultiplier exposes the same 0.05-per-level step as a static float
 * factor.
 */
package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DominionStackEffect extends MobEffect {
    public DominionStackEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8B0000);
        this.m_19472_(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 0.05, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    // Each level adds the base modifier once more
    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // Amplifier 2 gives 0.05 * 3 = 0.15 on top of the total.
        return modifier.m_22218_() * (amplifier + 1);
    }

    public static float getSpellDamageMultiplier(int amplifier) {
        // Amplifier 0 gives 1.05 and amplifier 4 gives 1.25, matching the attribute modifier's
        // step.
        return 1.0F + ((amplifier + 1) * 0.05F);
    }
}
