/*
 * Gives the caster a short defensive burst: one self-effect at amplifier 2 for 80 ticks, plus a
 * harmonic_shield_end tick in persistent data set to the same expiry.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HarmonicShieldSpell extends AbstractSpell {

    private static final int DURATION = 80; // 4s
    /**
     * Amplifier is zero-based, so 2 means level III.
     */
    private static final int RESISTANCE_AMP = 2; // Resistance III - strong mitigation

    public HarmonicShieldSpell() {
        super(
                "Harmonic Shield",
                SpellSchool.SOUND,
                SpellTier.TIER_1,
                10.0f,
                140,
                "A 4-second burst of strong damage reduction on a short cooldown - a "
                        + "reactive panic button rather than a standing buff."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, RESISTANCE_AMP, false, false));
        // Uses the same DURATION as the effect, so the stored end tick and the effect's expiry
        // match.
        caster.getPersistentData().m_128356_("harmonic_shield_end",
                level.m_46467_() + DURATION);

        if (level instanceof ServerLevel sl) SoundVfxHelper.shieldRaise(sl, caster);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2f, 1.7f);
    }
}
