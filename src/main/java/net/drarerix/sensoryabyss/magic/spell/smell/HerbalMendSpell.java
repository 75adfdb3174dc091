package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * For DURATION ticks, Smell area effects heal the caster instead of hurting
 * them, and Poison/Wither/Acid on the caster reverse into healing.
 *
 * This class just stores the end tick and fires a VFX burst.
 */
public class HerbalMendSpell extends AbstractSpell {

    private static final int DURATION = 20 * 30;

    public HerbalMendSpell() {
        super("Herbal Mend", SpellSchool.SMELL, SpellTier.TIER_1, 14f, 300,
                "For 30s, Smell area effects heal you instead of hurting you, and Poison/Wither/Acid on " +
                "you reverse into healing. The keystone that lets you stand in your own clouds.");
    }

    @Override public int getEffectDuration() { return DURATION; }
    @Override public String[] getExtraTags() {
        return new String[]{ "Self Buff", "Debuff Reversal" };
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Only the end tick is stored here; nothing in this method heals. A recast overwrites the
        // tick, restarting the window at 600 ticks from now instead of adding to what remains.
        caster.getPersistentData().m_128356_("herbal_mend_end", level.m_46467_() + DURATION);
        if (level instanceof ServerLevel sl) SmellVfxHelper.mend(sl, caster);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }


    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11772_, SoundSource.PLAYERS, 1.0f, 1.4f);
    }
}
