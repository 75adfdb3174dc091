package net.drarerix.sensoryabyss.magic.spell.touch;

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
 * Frost Armor - full-body frost coating on the caster.
 * Grants Resistance III and Slowness I for 30 seconds, and marks the caster
 * so that melee attackers can be Chilled.
 */
public class FrostArmorSpell extends AbstractSpell {

    /**
     * 600 ticks at 20 ticks per second.
     */
    private static final int DURATION       = 600; // 30 seconds
    /**
     * Effect amplifiers start at 0, so 2 is level III and 0 is level I.
     */
    private static final int RESISTANCE_AMP = 2;   // Resistance III
    private static final int SLOW_AMP       = 0;   // Slowness I

    public FrostArmorSpell() {
        super("Frost Armor", SpellSchool.TOUCH, SpellTier.TIER_2, 20f, 400,
                "Encase yourself in heavy frost for 30s - the strongest personal damage reduction of any school. Anyone who melees you is Chilled. The weight slows your movement slightly.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, RESISTANCE_AMP));
        // Both effects share DURATION with the end tick below, so the resistance, the slowness and
        // the retaliation window all run out on the same tick.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_,  DURATION, SLOW_AMP));
        // Marks when the armor wears off, for the melee-retaliation check.
        caster.getPersistentData().m_128356_("frost_armor_end", level.m_46467_() + DURATION);
        // Ice-shell effect around the caster.
        if (level instanceof ServerLevel sl) TouchVfxHelper.armorForm(sl, caster);
        // Nothing here can fail, so the cast always succeeds.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11986_, SoundSource.PLAYERS, 1.2f, 0.6f);
    }
}
