/*
 * Fires an instant hit-scan blood bolt. execute samples points along the caster's look ray and
 * damages and bleeds the first hostile entity it meets. Failing that, it stops at a
 * projectile-blocking block or at the 25-block limit, then draws the bolt to wherever it stopped.
 * Bleed is written as the same bleed_end and bleed_dps persistent-data keys that BloodRitualSpell
 * writes, and onCastSuccess adds only the cast sound.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * BLOOD NEEDLE - Fast-firing bolt with pure damage + small bleed
 * Mana cost: 8.0 | Cooldown: 20 ticks (1 second)
 * No HP cost.
 */
public class BloodNeedleSpell extends AbstractSpell {

    /**
     * Scaled by spellDamageMult at hit time; with a multiplier of 1.5 a hit deals 6.0.
     */
    private static final float BASE_DAMAGE = 4.0f;
    /**
     * Ticks added to the current game time to form the target's bleed_end, and also reported as
     * the effect duration.
     */
    private static final int BLEED_DURATION = 80; // 4 seconds

    public BloodNeedleSpell() {
        super("Blood Needle", SpellSchool.TASTE, SpellTier.TIER_1,
                8.0f, 20,
                "Fire a blood bolt that sticks a minor Bleed on hit. Pure damage, no HP cost - your safe, spammable opener.");
    }

    /**
     * The ray loop in execute uses its own literal 25, so changing this value alone does not
     * change how far the bolt reaches.
     */
    @Override public float getRange() { return 25.0f; }
    @Override public float getDamage() { return BASE_DAMAGE; }
    @Override public int getEffectDuration() { return BLEED_DURATION; }

    @Override
    public String[] getExtraTags() { return new String[]{"Projectile", "Single Target", "Bleed"}; }

    @Override public boolean usesNewVfx() { return true; } // silence legacy VFX

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 startPos = caster.m_146892_();
        // Default end point when nothing is hit, the full 25 blocks out.
        Vec3 endPos = startPos.m_82549_(lookVec.m_82490_(25.0));

        // Raycast to find target (blocks or entity)
        for (float dist = 0f; dist < 25.0f; dist += 0.4f) {
            // Samples every 0.4 blocks from the eye, about 63 points from 0 up to just under 25.
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            // A 0.6-block cube centred on the sample point; entities are tested before blocks at
            // each point, so a target overlapping a blocking sample is still hit.
            AABB hb = new AABB(cur.m_82492_(0.3, 0.3, 0.3), cur.m_82520_(0.3, 0.3, 0.3));
            List<LivingEntity> hits = level.m_6443_(LivingEntity.class, hb,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));

            if (!hits.isEmpty()) {
                // When several entities overlap one sample, the first one the query returns is
                // taken.
                LivingEntity target = hits.get(0);
                float dmg = BASE_DAMAGE * spellDamageMult(caster);

                // Spell magic damage from the caster
                target.m_6469_(ModDamageSources.spellMagic(caster), dmg);

                // Apply bleeding
                target.getPersistentData().m_128356_("bleed_end", level.m_46467_() + BLEED_DURATION);
                // Both keys are overwritten, so a longer or stronger bleed already on the target
                // is replaced by 80 ticks at 0.5.
                target.getPersistentData().m_128350_("bleed_dps", 0.5f);

                // The bolt ends at the target's mid-height rather than at the sample point.
                endPos = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_());
                break;
            }

            // Stop at blocks
            if (SpellRaycast.blocksProjectile(level, cur)) {
                endPos = cur;
                break;
            }
        }

        // Blood bolt VFX from just in front of the caster to the end point
        if (level instanceof ServerLevel sl) {
            // The visual starts 0.6 blocks ahead of the eye and runs to whichever end point the
            // loop settled on.
            TasteVfxHelper.needleBolt(sl,
                    startPos.m_82549_(lookVec.m_82490_(0.6)), endPos);
        }
        // Returns true whether the bolt hit an entity, a block or nothing.
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Quick, sharp wet cast cue
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 0.8f, 0.6f);
    }
}
