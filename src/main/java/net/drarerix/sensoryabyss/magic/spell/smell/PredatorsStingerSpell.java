/*
 * Starts a timed summon-and-buff state on the caster by writing four persistent-data entries; in
 * this code the summon appears only as particles and sounds. The buff window runs BUFF_EXTENSION
 * (600 ticks) past the stinger's own 1200, so at cast it ends 1800 ticks later.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PredatorsStingerSpell extends AbstractSpell {
    private static final int STINGER_DURATION  = 20 * 60;
    private static final int BUFF_EXTENSION    = 20 * 30;
    /**
     * At MAX_STACKS (10), DAMAGE_PER_STACK (0.08) adds up to 0.8, which matches the description's
     * +8% per stack up to 10.
     */
    public  static final int MAX_STACKS        = 10;
    public  static final float STINGER_DAMAGE   = 2.0f;
    public  static final float DAMAGE_PER_STACK = 0.08f;

    public PredatorsStingerSpell() {
        super("Predator's Stinger", SpellSchool.SMELL, SpellTier.TIER_3,
                40f,
                60 * 80,
                "Summon a spectral stinger that fights beside you for 60s. Each kill it helps land stacks +8% Smell damage (up to 10). " +
                "When the stinger fades, that damage buff lingers another 30s."
        );
    }

    @Override public float getDamage() { return STINGER_DAMAGE; }
    @Override public int getEffectDuration() { return STINGER_DURATION; }
    @Override public String[] getExtraTags() {
        return new String[]{"Summon", "Buff", "Self", "Stacking"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();

        // Recasting overwrites both end ticks and resets the stack count to 0, so earlier stacks
        // are dropped rather than carried over.
        caster.getPersistentData().m_128356_("predator_stinger_end", now + STINGER_DURATION);
        caster.getPersistentData().m_128356_("predator_stinger_buff_end", now + STINGER_DURATION + BUFF_EXTENSION);
        caster.getPersistentData().m_128405_("predator_stinger_stacks", 0);
        caster.getPersistentData().m_128379_("predator_stinger_active", true);
        if (level instanceof ServerLevel sl)
            SmellVfxHelper.stingerSummon(sl, caster);
        // Once execute runs, the cast cannot fail.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Two overlapping sounds with different volumes and pitches play at the caster's block
        // position.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11692_, SoundSource.PLAYERS, 1.2f, 0.4f);
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12558_, SoundSource.PLAYERS, 0.6f, 1.5f);
    }
}
