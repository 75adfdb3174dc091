/*
 * Trades half of the caster's maximum for three MobEffects buffs and a non-cancellable active
 * effect lasting DURATION ticks. execute checks and pays the cost, applies the buffs with the same
 * duration and registers the effect. onEffectStart sets a persistent-data flag and plays the entry
 * visuals and sounds, and onEffectTick emits ambient visuals on a schedule counted from the
 * effect's start. onEffectEnd clears the flag and plays the exit visuals. Buffs and effect share
 * the 600-tick length, so they normally run out together.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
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
 * CRIMSON AVATAR - Taste Tier 3
 * 30s self transformation with three timed buffs.
 * Cannot be cancelled once cast (blood is already spent).
 * Duration: 600 ticks (30s).
 * HP cost: half max HP on cast.
 */
public class CrimsonAvatarSpell extends AbstractSpell {

    private static final int DURATION = 600; // 30 seconds
    /**
     * Ambient visuals play every 10 ticks after the start. The sound every 20 ticks is checked
     * only inside that branch, which works because every multiple of 20 is also a multiple of 10.
     */
    private static final int VISUAL_INTERVAL = 10;

    public CrimsonAvatarSpell() {
        super("Crimson Avatar", SpellSchool.TASTE, SpellTier.TIER_3, 40, 2400,
                "Sacrifice half your max HP to become a blood avatar for 30s: boosted damage, " +
                        "resistance, lifesteal, and amplified Bleeds. You can only heal through lifesteal " +
                        "while it lasts, and there's no cancelling - the blood is spent.");
    }

    @Override public int getEffectDuration() { return DURATION; }
    @Override public String[] getExtraTags() {
        return new String[]{"Self", "Transformation", "Buff", "Blood Cost"};
    }

    @Override public boolean hasActiveEffect() { return true; }
    @Override public int getEffectDurationTicks() { return DURATION; }
    @Override public float getManaDrainPerTick() { return 0F; } // no ongoing mana cost
    @Override public int getGracePeriodTicks() { return DURATION; }
    @Override public boolean isCancellable() { return false; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        float halfMax = caster.m_21233_() * 0.5f;
        // With m_21233_ at 20, halfMax is 10, so m_21223_ must exceed 11, and more than 1 remains
        // after paying 10.
        if (caster.m_21223_() <= halfMax + 1) return false;

        // Pay HP cost
        caster.m_6469_(caster.m_269291_().m_269425_(), halfMax);

        // Apply buffs
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19600_, DURATION, 1));
        // The first two buffs use amplifier 1 and the third uses 0. All three last DURATION ticks,
        // matching the active effect.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 1));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19596_, DURATION, 0));

        // Registered last, so a failed check returns before any cost, buff or effect is applied.
        registerActiveEffect(caster, targetPos);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    public void onEffectStart(ServerPlayer caster, Level level,
                              IPlayerActiveEffects.ActiveSpellEffect effect) {
        // Sets a flag that onEffectEnd removes; nothing else in this class reads it.
        caster.getPersistentData().m_128379_("crimson_avatar_active", true);
        if (level instanceof ServerLevel sl) TasteVfxHelper.avatarForm(sl, caster);
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12563_, SoundSource.PLAYERS, 1.0F, 0.6F);
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12363_, SoundSource.PLAYERS, 0.8F, 0.4F);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level,
                             IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        // Counting from effect.startTick() rather than absolute time keeps the visuals in step
        // with the cast, at ticks 0, 10, 20 and so on after the start.
        if ((now - effect.startTick()) % VISUAL_INTERVAL != 0) return;
        if (level instanceof ServerLevel sl) TasteVfxHelper.avatarAmbient(sl, caster);
        if ((now - effect.startTick()) % 20 == 0) {
            caster.m_9236_().m_5594_(null, caster.m_20183_(),
                    SoundEvents.f_215762_, SoundSource.PLAYERS, 0.4F, 0.8F);
        }
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level,
                            IPlayerActiveEffects.ActiveSpellEffect effect,
                            EffectEndReason reason) {
        caster.getPersistentData().m_128473_("crimson_avatar_active");
        caster.getPersistentData().m_128473_("crimson_avatar_end");
        if (level instanceof ServerLevel sl) TasteVfxHelper.avatarEnd(sl, caster);
        // Buffs are stripped only on death. For any other end reason they are left to expire after
        // their own DURATION.
        if (reason == EffectEndReason.DEATH) {
            caster.m_21195_(MobEffects.f_19600_);
            caster.m_21195_(MobEffects.f_19606_);
            caster.m_21195_(MobEffects.f_19596_);
        }
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12556_, SoundSource.PLAYERS, 0.6F, 1.5F);
    }

    /**
     * The cast sounds play in onEffectStart instead, so this does nothing.
     */
    @Override protected void onCastSuccess(ServerPlayer c, Vec3 t) {}
}
