/*
 * Heals the caster by a fixed amount and removes two MobEffects entries in a single cast. There is
 * no HP check or cost, so execute always succeeds.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * COAGULATE - Taste Tier 1
 * Instantly restores 4 hearts (8 HP) and removes Poison and Wither.
 */
public class CoagulateSpell extends AbstractSpell {

    private static final float HEAL_AMOUNT = 8.0F; // 4 hearts

    public CoagulateSpell() {
        super("Coagulate", SpellSchool.TASTE, SpellTier.TIER_1, 14, 300,
                "A solid self-heal that also cures Poison and Wither - but not Bleed. Mana-only; you can't trade HP for HP here.");
    }

    @Override public String[] getExtraTags() {
        return new String[]{"Heal", "Self", "Cleanse"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The heal is flat and not scaled by spellDamageMult. It happens before the two removals,
        // and the visual plays only on a server level.
        caster.m_5634_(HEAL_AMOUNT);
        // Remove harmful poison-type effects on heal
        caster.m_21195_(MobEffects.f_19614_);
        caster.m_21195_(MobEffects.f_19615_);
        if (level instanceof ServerLevel sl) TasteVfxHelper.coagulate(sl, caster);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8F, 0.8F);
    }
}
