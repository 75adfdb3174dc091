/*
 * Casts a toggled Sound-school aura. Each cast flips the boolean stored under
 * "resonance_mark_active" in the caster's persistent data. The other Sound spells in this package
 * read that flag before they add Resonance stacks to what they hit. Switching the aura on records
 * a start time and plays the start effects, and switching it off removes that time and plays the
 * end effects.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ResonanceMarkSpell extends AbstractSpell {

    public ResonanceMarkSpell() {
        super("Resonance Mark", SpellSchool.SOUND, SpellTier.TIER_1, 5.0F, 40,
                "Toggle a passive aura that drains mana while on. Every Sound spell that lands then plants a Resonance stack (up to 5, decaying after 10s). Detonate the stacks with Shatterpoint.");
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Toggles the aura on or off
        boolean current = caster.getPersistentData().m_128471_("resonance_mark_active");
        caster.getPersistentData().m_128379_("resonance_mark_active", !current);
        // `current` holds the value from before the flip, so this branch runs when the aura has
        // just been switched on.
        if (!current) {
            caster.getPersistentData().m_128356_("resonance_mark_start", level.m_46467_());
            if (level instanceof ServerLevel serverLevel) SoundVfxHelper.resonanceMark(serverLevel, caster);
            caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8f, 1.8f);
        } else {
            // Only the start-time entry is removed here; the flag itself stays stored, now set to
            // false.
            caster.getPersistentData().m_128473_("resonance_mark_start");
            if (level instanceof ServerLevel serverLevel) SoundVfxHelper.markEnd(serverLevel, caster);
            caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8f, 1.8f);
        }
        // Returns true on both branches, so switching off counts as a successful cast just as
        // switching on does.
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {}
}
