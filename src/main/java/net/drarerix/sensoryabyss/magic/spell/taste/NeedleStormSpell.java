/*
 * Implements a two-phase area spell keyed on needle_storm_phase1_end in the caster's persistent
 * data. The first cast costs HP, damages every hostile within 10 blocks, embeds needles in some of
 * them with a chance that falls with distance, opens a 1200-tick window and clears the cooldown. A
 * recast inside that window goes to phase 2 through execute and skips base resource consumption
 * through skipResourceConsumptionForRecast. Phase 2 hits only enemies embedded by this caster and
 * heals per kill, then removes the window and starts the cooldown.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.Random;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class NeedleStormSpell extends AbstractSpell {

    /**
     * Paid only in phase 1; phase 2 has no HP check or cost.
     */
    private static final float HP_COST       = 3f;
    /**
     * Sets the horizontal half-width of the search box and the spherical distance limit in phase
     * 1; the box height is fixed at plus or minus 3.
     */
    private static final double RADIUS       = 10.0;
    private static final float PHASE1_DAMAGE = 5f;
    private static final float PHASE2_DAMAGE = 7f;
    /**
     * Earned per enemy killed by the phase 2 hit and summed into one heal.
     */
    private static final float HEAL_ON_KILL  = 3f;
    private static final int   BLEED_DURATION = 120; // 6s

    public NeedleStormSpell() {
        super("Needle Storm", SpellSchool.TASTE, SpellTier.TIER_3,
            30f, 600,
            "Phase 1: blast bleeding needles outward in every direction. Recast within 60s to rip them all back through enemies for a second hit, healing you for each kill. Costs HP.");
    }

    @Override public float getRadius()         { return (float) RADIUS; }
    @Override public float getDamage()         { return PHASE2_DAMAGE; }
    @Override public int   getEffectDuration() { return BLEED_DURATION; }
    @Override public String[] getExtraTags()   { return new String[]{"AoE", "Bleed", "Two-Phase", "Blood Cost"}; }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean skipResourceConsumptionForRecast(ServerPlayer caster) {
        // Reads the same key as execute, so a cast inside the phase 1 window is both freed from
        // base resources and sent to phase 2.
        long phase1End = caster.getPersistentData().m_128454_("needle_storm_phase1_end");
        long now = caster.m_9236_().m_46467_();
        // During phase 2, the recast skips base resource consumption
        return phase1End > now;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long phase1End = caster.getPersistentData().m_128454_("needle_storm_phase1_end");
        boolean isPhase2 = phase1End > level.m_46467_();

        if (isPhase2) {
            return executePhase2(caster, level);
        } else {
            return executePhase1(caster, level);
        }
    }

    private boolean executePhase1(ServerPlayer caster, Level level) {
        // Validate enough HP before consuming
        if (caster.m_21223_() <= HP_COST) return false;
        // HP is taken before any enemies are found, so a phase 1 cast with nobody in range still
        // costs HP and still opens the phase 2 window.
        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);

        Vec3 center = caster.m_20182_();

        // Find all hostiles within range in a 360-degree sphere
        var area = new net.minecraft.world.phys.AABB(
            center.m_82492_(RADIUS, 3.0, RADIUS), center.m_82520_(RADIUS, 3.0, RADIUS));
        var enemies = level.m_6443_(
            LivingEntity.class, area,
            e -> e != caster && e.m_6084_()
                && e.m_20280_(caster) <= RADIUS * RADIUS
                && SpellTargetFilter.isHostile(caster, e)
        );

        var rng = new Random();
        for (LivingEntity enemy : enemies) {
            double dist      = Math.sqrt(enemy.m_20280_(caster));
            // Falls off linearly with distance: 0 blocks gives 1.0, 5 gives 0.55 and 10 gives 0.1.
            double embedChance = 1.0 - (dist / RADIUS) * 0.9; // 100% close, 10% far
            boolean embedded = rng.nextDouble() < embedChance;

            // Every enemy in range takes this damage whether or not a needle embeds.
            float dmg = PHASE1_DAMAGE * spellDamageMult(caster);
            enemy.m_6469_(net.drarerix.sensoryabyss.damage.ModDamageSources.spellMagic(caster), dmg);

            if (embedded) {
                // An embed lasts 1200 ticks, the same as the recast window, and stores the
                // caster's UUID so that phase 2 pulls only this caster's needles. Embedded enemies
                // also get a 120-tick bleed at 0.8 per second.
                enemy.getPersistentData().m_128356_("needle_embedded_end",
                    level.m_46467_() + 1200L); // 60s
                enemy.getPersistentData().m_128359_("needle_embedded_caster",
                    caster.m_20148_().toString());
                enemy.getPersistentData().m_128356_("bleed_end",
                    level.m_46467_() + BLEED_DURATION);
                enemy.getPersistentData().m_128350_("bleed_dps", 0.8f);
            }
        }

        // Record phase 1 end
        caster.getPersistentData().m_128356_("needle_storm_phase1_end",
            level.m_46467_() + 1200L);

        // Clear cooldown so phase 2 can be recast
        clearCooldown(caster);

        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.needleStorm(sl, center);
            for (LivingEntity e : enemies) {
                // Picks embedded enemies by an unexpired needle_embedded_end, so an enemy still
                // holding a needle from an earlier storm also gets the embed visual.
                if (e.getPersistentData().m_128454_("needle_embedded_end") > level.m_46467_()) {
                    TasteVfxHelper.needleEmbed(sl, e);
                }
            }
        }
        return true;
    }

    private boolean executePhase2(ServerPlayer caster, Level level) {
        Vec3 center = caster.m_20182_();
        // Uses the same box but no spherical check, so box corners up to about 14.5 blocks away
        // count. Enemies that have left the box keep their needles until the embed expires.
        var area    = new net.minecraft.world.phys.AABB(
            center.m_82492_(RADIUS, 3.0, RADIUS), center.m_82520_(RADIUS, 3.0, RADIUS));
        // Selection checks the embed expiry and needle_embedded_caster. No HP is taken in
        // this phase.
        var embedded = level.m_6443_(
            LivingEntity.class, area,
            e -> e != caster && e.m_6084_()
                && e.getPersistentData().m_128454_("needle_embedded_end") > level.m_46467_()
                && caster.m_20148_().toString().equals(e.getPersistentData().m_128461_("needle_embedded_caster"))
                && SpellTargetFilter.isHostile(caster, e)
        );

        float totalHeal = 0f;
        for (LivingEntity enemy : embedded) {
            float dmg = PHASE2_DAMAGE * spellDamageMult(caster);
            float hpBefore = enemy.m_21223_();
            enemy.m_6469_(net.drarerix.sensoryabyss.damage.ModDamageSources.spellMagic(caster), dmg);
            // A kill counts when health is at or below zero or the entity is no longer alive after
            // the hit, e.g. three kills heal 9.
            if (enemy.m_21223_() <= 0 || !enemy.m_6084_()) {
                totalHeal += HEAL_ON_KILL;
            }
            // Clear embedded state
            enemy.getPersistentData().m_128473_("needle_embedded_end");
            enemy.getPersistentData().m_128473_("needle_embedded_caster");
        }

        // Applied once after the loop, even when no enemy died and the total is 0.
        caster.m_5634_(totalHeal);

        // Clear phase 1 state and start the cooldown
        caster.getPersistentData().m_128473_("needle_storm_phase1_end");
        setCooldown(caster);

        if (level instanceof ServerLevel sl) {
            Vec3 casterTorso = caster.m_20182_().m_82520_(0, 1.0, 0);
            for (LivingEntity enemy : embedded) {
                // Each rip visual starts at the enemy's mid-height and travels to a point one
                // block above the caster's feet.
                Vec3 from = new Vec3(enemy.m_20185_(), enemy.m_20186_() + enemy.m_20206_() / 2.0f, enemy.m_20189_());
                TasteVfxHelper.needleRip(sl, from, caster, casterTorso);
            }
            TasteVfxHelper.needleHeal(sl, caster, caster.m_20182_());
        }
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.2f, 0.5f);
    }
}
