/*
 * Deals burst spell damage to the first hostile living entity along the caster's line of sight,
 * heals the caster for 70% of that damage, and marks the target with a 100-tick bleed. The HP
 * check runs before the raycast, but HP is deducted only once a target is found, so a miss is
 * free. The bleed is only written here, as end-tick and damage-per-second keys in the target's
 * persistent data.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExsanguinateSpell extends AbstractSpell {

    private static final float HP_COST    = 4f;
    private static final float DAMAGE     = 14f;
    /**
     * Applied to the scaled damage, e.g. with a multiplier of 1.0 the 14 damage heals 9.8.
     */
    private static final float HEAL_PERCENT = 0.70f;
    private static final int BLEED_DURATION = 100;

    public ExsanguinateSpell() {
        super("Exsanguinate", SpellSchool.TASTE, SpellTier.TIER_2,
            20f, 200,
            "Rip blood from a target for heavy burst damage and Bleed, healing you for a large share of it. Costs HP up front - your \"I need health NOW\" gamble.");
    }

    @Override public float getRange()          { return 20f; }
    @Override public float getDamage()         { return DAMAGE; }
    @Override public int   getEffectDuration() { return BLEED_DURATION; }
    @Override public String[] getExtraTags()   { return new String[]{"Single Target", "Heal", "Bleed", "Blood Cost"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Validate caster HP before consuming
        if (caster.m_21223_() <= HP_COST) return false;

        // Raycast to find target
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();
        LivingEntity target = null;
        // Takes 40 samples at 0.5-block steps up to 19.5 blocks, each checked with a 1.4-block
        // cube. Stopping at a blocking block keeps targets behind cover out of reach.
        for (float dist = 0; dist < 20f; dist += 0.5f) {
            var cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            var hb = new net.minecraft.world.phys.AABB(
                cur.m_82492_(0.7, 0.7, 0.7), cur.m_82520_(0.7, 0.7, 0.7));
            var hits = level.m_6443_(
                LivingEntity.class, hb,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e)
            );
            if (!hits.isEmpty()) { target = hits.get(0); break; }
        }
        // A miss returns before the HP cost, so the caster loses nothing.
        if (target == null) return false;

        // HP cost
        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);

        // Burst damage
        float dmg = DAMAGE * spellDamageMult(caster);
        target.m_6469_(net.drarerix.sensoryabyss.damage.ModDamageSources.spellMagic(caster), dmg);

        // Heal caster
        caster.m_5634_(dmg * HEAL_PERCENT);

        // Apply Bleed
        target.getPersistentData().m_128356_("bleed_end",
            level.m_46467_() + BLEED_DURATION);
        target.getPersistentData().m_128350_("bleed_dps", 1.0f);

        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.exsanguinate(sl, target);
            TasteVfxHelper.needleHeal(sl, caster, caster.m_20182_());
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11921_, SoundSource.PLAYERS, 0.8f, 0.5f);
    }
}
