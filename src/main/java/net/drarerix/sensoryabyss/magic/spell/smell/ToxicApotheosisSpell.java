/*
 * Grants a timed self-buff. It writes an end time and an active flag into the caster's persistent
 * data, applies a MobEffects effect for the same DURATION, and starts the apotheosis visual
 * sequence on the caster. The cast always succeeds, and two layered sounds follow it.
 */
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

public class ToxicApotheosisSpell extends AbstractSpell {
    /**
     * 600 ticks, the length shared by the stored end time, the effect and getEffectDuration.
     */
    private static final int DURATION = 600;

    public ToxicApotheosisSpell() {
        super("Toxic Apotheosis", SpellSchool.SMELL, SpellTier.TIER_3, 35.0f, 2000,
                "Become a chemical weapon for 30s: every melee hit you take bursts back at the attacker with Poison, Wither, and Weakness, and anything you kill leaves a toxic death cloud.");
    }

    @Override public int getEffectDuration() { return DURATION; }
    @Override public String[] getExtraTags() { return new String[]{"Self", "Buff", "Reactive", "Poison"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The end time is now plus DURATION; a cast at 1000 stores 1600.
        caster.getPersistentData().m_128356_("toxic_apotheosis_end", level.m_46467_() + DURATION);
        caster.getPersistentData().m_128379_("toxic_apotheosis_active", true);
        // Uses the same DURATION as the stored end time, with amplifier 0 and both boolean flags
        // false.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 0, false, false));
        if (level instanceof ServerLevel sl) {
            // Begins an entity-keyed sequence on the caster, which SmellVfxHelper.apotheosisEnd
            // stops for the same entity.
            SmellVfxHelper.apotheosis(sl, caster);
        }
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.6f, 1.3f);
        // The second sound plays on top of the first from the same position.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11772_, SoundSource.PLAYERS, 1.2f, 0.6f);
    }
}
