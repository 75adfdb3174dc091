/*
 * Grants the caster a timed buff: two self-effects lasting 360 ticks, a frequency_shift_end tick
 * in persistent data, and a freq_shift_cd_reduction flag. All of these start from the same
 * game-time reading.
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

public class FrequencyShiftSpell extends AbstractSpell {

    private static final int DURATION = 360; // 18s

    public FrequencyShiftSpell() {
        super(
                "Frequency Shift",
                SpellSchool.SOUND,
                SpellTier.TIER_2,
                18.0f,
                500,
                "Shift your frequency for 18s, becoming a blur of sound: move faster, your spell "
                        + "cooldowns tick down quicker, and you take slightly less damage."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        caster.getPersistentData().m_128356_("frequency_shift_end",
                level.m_46467_() + DURATION);
        // Amplifier 2 is level III and lasts the full 360 ticks; the resistance-style effect on
        // the next line is level I. Both hide particles.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19596_, DURATION, 2, false, false));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 0, false, false));
        // Marker for faster spell cooldowns.
        caster.getPersistentData().m_128379_("freq_shift_cd_reduction", true);

        if (level instanceof ServerLevel sl) SoundVfxHelper.freqShift(sl, caster);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.3f, 2.0f);
    }
}
