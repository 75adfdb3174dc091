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
 * "Ice Mimicry" (Touch Tier 3, the defensive counterpart to Crimson Avatar): the caster's body becomes
 * living ice. Stamps the form's end tick on the caster and applies two vanilla buffs for the duration.
 */
public class IceMimicrySpell extends AbstractSpell {
    private static final int DURATION = 300; // 15s

    public IceMimicrySpell() {
        super("Ice Mimicry", SpellSchool.TOUCH, SpellTier.TIER_3, 40.0f, 1600,
                "Turn your body to living ice for 15s: massive damage reduction with no movement penalty, every attack you land applies Frostbitten, and your Frost spells hit harder. The defensive counterpart to Crimson Avatar.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        // Absolute end tick: a cast at 2000 stamps 2300. It uses the same DURATION as both
        // effects, so the stamp and the buffs lapse together. A recast overwrites it.
        caster.getPersistentData().m_128356_("ice_mimicry_end", now + DURATION);
        // Heavy vanilla resistance for the form, plus a second buff.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 3, false, false));
        // Amplifiers are zero-based, so 3 above is level IV and 2 here is level III. The two false
        // flags make both effects non-ambient and hide their particles.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19617_, DURATION, 2, false, false));
        if (level instanceof ServerLevel sl) TouchVfxHelper.mimicryForm(sl, caster);
        // Always succeeds; no target or terrain is needed.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11983_,
                SoundSource.PLAYERS, 1.8f, 0.35f);
    }
}
