package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Six-second transformation into a miasma cloud that drifts, nauseating
 * enemies you pass through.
 *
 * The caster is given hidden potion effects for the duration. Cast-lock
 * prevents any other spell from firing while the buff is active.
 */
public class MiasmaDriftSpell extends AbstractSpell {

    private static final int DURATION = 20 * 6;

    public MiasmaDriftSpell() {
        super("Miasma Drift", SpellSchool.SMELL, SpellTier.TIER_1, 14f, 300,
                "Dissolve into smoke for ~6s of slow, drifting flight, nauseating any enemy you pass " +
                "through. You can't cast anything else until you reform.");
    }

    @Override public int getEffectDuration() { return DURATION; }
    @Override public String[] getExtraTags() { return new String[]{ "Self", "Mobility", "Buff", "Debuff" }; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Lock the player so other spells can't disrupt the drift.
        caster.getPersistentData().m_128356_("miasma_drift_end", level.m_46467_() + DURATION);
        // The lock flag and this spell's id are written together, and nothing in this method
        // clears them. A recast overwrites the end tick with now + 120.
        caster.getPersistentData().m_128379_("spell_locked", true);
        caster.getPersistentData().m_128359_("spell_locked_by", getId().toString());

        // Each effect lasts DURATION (120 ticks) with ambient and visible both false, so they stay
        // hidden. The third uses amplifier 1 and the other two amplifier 0.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19591_, DURATION, 0, false, false));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19609_, DURATION, 0, false, false));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19596_, DURATION, 1, false, false));

        if (level instanceof ServerLevel sl) SmellVfxHelper.drift(sl, caster);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }


    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12554_, SoundSource.PLAYERS, 0.5f, 1.5f);
    }
}
