/*
 * Grants a timed twilight state. execute records an active flag and an end tick in the caster's
 * persistent data, applies two hidden mob effects for the same span and spawns an aura visual.
 * onCastSuccess then layers two sounds. SupernovaSpell's execute asks SightDuality.isTwilightForm
 * whether to fire both forms.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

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
 * Twilight Form - Sight Tier 3 Ability
 *
 * Transcends Light/Dark duality: for its duration EVERY Sight spell fires
 * both its Light and Dark form at once, ignoring the Spirit Light stance,
 * and hits stack both Marks on the same target.
 */
public class TwilightFormSpell extends AbstractSpell {

    /**
     * 240 ticks, or 12 seconds at 20 ticks per second; the stored end tick, both mob effects and
     * getEffectDuration all use it.
     */
    private static final int DURATION = 240;

    public TwilightFormSpell() {
        super(
            "Twilight Form",
            SpellSchool.SIGHT,
            SpellTier.TIER_3,
            50.0f,   // Mana cost
            1800,     // Cooldown (90 seconds)
            "Transcend duality - for its duration every Sight spell fires " +
            "BOTH its Light and Dark form at once, ignoring your stance and " +
            "stacking both Marks at the same time."
        );
    }

    @Override
    public int getEffectDuration() {
        return DURATION;
    }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Self", "Buff", "Transformation", "Light", "Dark"};
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        // Recasting overwrites both keys, so the end moves to the new cast tick plus 240 rather
        // than stacking onto the old end.
        caster.getPersistentData().m_128379_("twilight_form_active", true);
        caster.getPersistentData().m_128356_("twilight_form_end", now + DURATION);

        // Amplifier 1 is level II; the two false flags make each effect non-ambient and hide its
        // particles.
        caster.m_7292_(new MobEffectInstance(
            MobEffects.f_19606_, DURATION, 1, false, false));
        caster.m_7292_(new MobEffectInstance(
            MobEffects.f_19596_, DURATION, 1, false, false));

        if (level instanceof ServerLevel serverLevel) {
            SightVisualHelper.twilightFormAura(serverLevel, caster.m_20182_());
        }
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Both sounds play at the caster's block position, the second at a much higher pitch.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_11739_, SoundSource.PLAYERS, 2.0f, 0.6f);
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 1.4f, 2.0f);
    }
}
