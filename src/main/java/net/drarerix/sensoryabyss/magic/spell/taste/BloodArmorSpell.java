/*
 * Trades health for a timed defensive buff run through the parent's active-effect cycle. execute
 * refuses the cast at 4 health or less, otherwise pays the health cost, applies Resistance and
 * Slowness for DURATION ticks and registers the active effect. The start, tick and end hooks then
 * produce the visuals and sounds for its lifetime. Because the potion effects last exactly as long
 * as the active effect, they lapse together on a normal ending, and the end hook strips them
 * itself only when the armor is cancelled or the caster dies.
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
 * Tier 1 "Blood Armor" — costs 4 HP and grants Resistance II plus Slowness I for 20 seconds.
 * Cancelling (or dying) ends the armor early and removes both effects.
 */
public class BloodArmorSpell extends AbstractSpell {

    /**
     * Must stay in step with the health check in execute, which also uses 4.
     */
    private static final float HP_COST = 4.0f;
    /**
     * 400 ticks is 20 seconds, and the same value is reused for the potion effects, both
     * effect-duration getters and the constructor argument.
     */
    private static final int DURATION = 400;
    /**
     * Ambient visuals fire every 10 ticks, measured from the effect's start tick.
     */
    private static final int VISUAL_INTERVAL = 10;

    public BloodArmorSpell() {
        super(
                "Blood Armor",
                SpellSchool.TASTE,
                SpellTier.TIER_1,
                12f,
                DURATION,
                "Sacrifice 4 hearts to clad yourself in blood armor for 20s - strong damage resistance at the cost " +
                        "of some movement speed. CTRL shatters it early in a violent burst."
        );
    }

    @Override
    public int getEffectDuration() {
        return DURATION;
    }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Self", "Shield", "Buff", "Blood Cost"};
    }

    @Override
    public boolean hasActiveEffect(){
        return true;
    }

    @Override
    public int getEffectDurationTicks(){
        return DURATION;
    }

    @Override
    public float getManaDrainPerTick(){
        return 0.0f;
    }

    @Override
    public int getGracePeriodTicks(){
        return 40;
    }

    @Override
    public boolean isCancellable(){
        return true;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Requiring more than 4 health guarantees the caster survives paying the cost; at exactly
        // 4 the cast fails and nothing is spent.
        if (caster.m_21223_() <= 4f) {
            return false;
        }

        // The cost is taken as damage from one of the caster's own damage sources, before the
        // buffs are applied, so the new Resistance does not reduce it.
        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 1));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 0));

        // Registration is what starts the onEffectStart, onEffectTick and onEffectEnd callbacks
        // below.
        registerActiveEffect(caster, targetPos);

        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    public void onEffectStart(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        if (level instanceof ServerLevel sl) TasteVfxHelper.armorApply(sl, caster);
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12009_,
                SoundSource.PLAYERS, 0.6f, 0.7f);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        // Everything below runs only on ticks 0, 10, 20 and so on after the start.
        if ((now - effect.startTick()) % VISUAL_INTERVAL != 0) return;
        if (level instanceof ServerLevel sl) TasteVfxHelper.armorAmbient(sl, caster);
        // ambient sound once per second
        long elapsed = level.m_46467_() - effect.startTick();
        // Because only multiples of 10 reach this line, the sound plays on multiples of 20, once
        // per second: elapsed 30 gives visuals only, elapsed 40 gives both.
        if (elapsed % 20 == 0) caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 0.3f, 1.2f);
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        if (level instanceof ServerLevel sl) TasteVfxHelper.armorShatter(sl, caster);
        // Other end reasons leave the potions alone, since they were applied with the same
        // 400-tick length and expire by themselves.
        if (reason == EffectEndReason.CANCELLED || reason == EffectEndReason.DEATH) {
            caster.m_21195_(MobEffects.f_19606_);
            caster.m_21195_(MobEffects.f_19597_);
        }
        // A cancellation picks a different sound from every other end reason.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                reason == EffectEndReason.CANCELLED
                        ? SoundEvents.f_11983_ : SoundEvents.f_12058_,
                SoundSource.PLAYERS, 0.5f, 0.6f);
        // Removes this key from the caster's persistent data on every ending, whatever the reason.
        caster.getPersistentData().m_128473_("blood_armor_end");
    }

    @Override protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) { }
}
