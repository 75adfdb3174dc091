/*
 * A harmful effect that cuts Attributes.f_22279_ by 25% and Attributes.f_22283_ by 20% with
 * MULTIPLY_TOTAL modifiers. Its m_6742_ deals damage from the entity's own damage sources, then
 * calls m_20095_ on it. m_6584_ returns true only when the duration is a multiple of 40.
 */
package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FrostBiteEffect extends MobEffect {
    public FrostBiteEffect() {
        super(MobEffectCategory.HARMFUL, 0x87CEEB);
        this.m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22283_, "AF8B6E3F-3328-4C0A-AA36-5BA2BB9DBEF3", -0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Amplifier 0 deals 0.5 and amplifier 2 deals 0.5 + 0.5 = 1.0.
        float damage = 0.5F + (amplifier * 0.25F);
        entity.m_6469_(entity.m_269291_().m_269109_(), damage);
        entity.m_20095_();
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Durations 80 and 40 return true and 79 returns false.
        return duration % 40 == 0;
    }
}
