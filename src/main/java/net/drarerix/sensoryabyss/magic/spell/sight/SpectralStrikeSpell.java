/*
 * Implements a Sight bolt spell whose form is chosen by SightDuality. Both forms step a sample
 * point from the caster's eye along the look vector, stop where SpellRaycast reports blocking
 * terrain, and collect hostile living entities from a small box around each sample. Light hits the
 * first target found within 22 blocks. Dark gathers up to three distinct targets within 12 blocks,
 * and damage rises with each one. Every hit first asks SightDuality for the opposite mark's bonus,
 * then deals damage and applies its own mark.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.ArrayList;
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

public class SpectralStrikeSpell extends AbstractSpell {
    private static final float LIGHT_DAMAGE = 6.0f;
    private static final float DARK_DAMAGE  = 4.0f;
    private static final float LIGHT_RANGE  = 22.0f;
    private static final float DARK_RANGE   = 12.0f;
    /**
     * Dark stops scanning as soon as this many distinct targets are collected.
     */
    private static final int DARK_MAX_PIERCE = 3;
    /**
     * Per-position damage step: the i-th target, counting from 0, takes DARK_DAMAGE × (1 + 0.15
     * i). That gives 4.0, 4.6 and 5.2 before the spell multiplier and any mark bonus.
     */
    private static final float PIERCE_BONUS = 0.15f;

    public SpectralStrikeSpell() {
        super("Spectral Strike", AbstractSpell.SpellSchool.SIGHT, AbstractSpell.SpellTier.TIER_1, 8.0f, 30,
              "Fire a bolt - a long searing ray in Light, a short piercing shadow in Dark. Each hit leaves a Mark of its element; striking a foe that already holds the OPPOSITE Mark deals heavy bonus damage. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange()  { return LIGHT_RANGE; }  // Light mode sets the cast range; Dark caps shorter via its own loop
    @Override public float getDamage() { return LIGHT_DAMAGE; }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Projectile", "Dual", "Light", "Dark"};
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);
        // Light runs before Dark. In twilight form, a target struck by both already carries the
        // Light Mark when the Dark hit checks for one.
        if (twilight || mode == SightDuality.Mode.LIGHT) castLight(caster, level);
        if (twilight || mode == SightDuality.Mode.DARK)  castDark(caster, level);
        return true;
    }

    // Searing Bolt — instant ray, single target, leaves the Mark of Light.
    private void castLight(ServerPlayer caster, Level level) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        // This end is only a starting value. The loop always runs and overwrites it, so afterwards
        // it is the last sample, the blocking point or the target's raised position.
        Vec3 end = start.m_82549_(lookVec.m_82490_(LIGHT_RANGE));
        LivingEntity target = null;

        // Samples every 0.5 blocks from 0.5 to 21.5, which is 43 checks. The 1-block box still
        // reaches out to 22.
        for (float dist = 0.5f; dist < LIGHT_RANGE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            end = cur;
            // Stop the beam at solid terrain — don't hit mobs hiding behind walls/terrain.
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // The box is 1 block wide around each sample. Since samples are 0.5 apart, consecutive
            // boxes overlap and leave no gaps along the ray.
            AABB box = new AABB(cur.m_82492_(0.5, 0.5, 0.5), cur.m_82520_(0.5, 0.5, 0.5));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            // Takes the first entity the query returns, not necessarily the closest. The beam then
            // ends at that entity's position, raised by half of m_20206_.
            if (!found.isEmpty()) { target = found.get(0); end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0); break; }
        }
        // The beam is drawn even on a miss, out to the last sample or the blocking point.
        if (level instanceof ServerLevel sl) SightVisualHelper.searingBoltBeam(sl, start, end);
        if (target != null) {
            // With mult 1.5, the base becomes 6.0 × 1.5 = 9.0 before any Dark Mark bonus.
            float mult = spellDamageMult(caster);
            // A Dark Mark on the target bursts for bonus damage as this Light hit lands.
            float dmg = SightDuality.consumeDarkMarkBonus(target, level, LIGHT_DAMAGE * mult);
            target.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            // The Light Mark is applied after the Dark Mark check, so the mark placed here matters
            // only to a later Dark hit.
            SightDuality.applyLightMark(target, level);
            if (level instanceof ServerLevel sl) SightVisualHelper.impactFlashLight(sl, end);
        }
    }

    // Shadow Pierce — short, passes through up to DARK_MAX_PIERCE enemies, leaves the Mark of Dark.
    private void castDark(ServerPlayer caster, Level level) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        Vec3 end = start.m_82549_(lookVec.m_82490_(DARK_RANGE));
        List<LivingEntity> hit = new ArrayList<>();

        // Steps 0.4 blocks, finer than Light, from 0.5 to about 11.7. The next step, 12.1, fails
        // the bound.
        for (float dist = 0.5f; dist < DARK_RANGE; dist += 0.4f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            end = cur;
            // Pierces mobs but not walls — stop the ray at solid terrain.
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // The box is 1.2 blocks wide, so samples 0.4 apart overlap heavily. The !hit.contains
            // test in the filter keeps any entity from being collected twice.
            AABB box = new AABB(cur.m_82492_(0.6, 0.6, 0.6), cur.m_82520_(0.6, 0.6, 0.6));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                e -> e != caster && e.m_6084_() && !hit.contains(e) && SpellTargetFilter.isHostile(caster, e));
            // The inner break caps the list even when one box holds several entities. The outer
            // break then ends the ray, leaving end at the sample where the third target turned up.
            for (LivingEntity e : found) { hit.add(e); if (hit.size() >= DARK_MAX_PIERCE) break; }
            if (hit.size() >= DARK_MAX_PIERCE) break;
        }
        // Unlike Light, the Dark bolt is drawn to the last sample rather than to a target, since
        // it passes through them.
        if (level instanceof ServerLevel sl) SightVisualHelper.shadowPierceBolt(sl, start, end);
        float mult = spellDamageMult(caster);
        for (int i = 0; i < hit.size(); i++) {
            LivingEntity e = hit.get(i);
            // hit holds targets in the order they were found along the ray, so later finds get the
            // larger factor: 1.0, 1.15, then 1.3.
            float bonus = 1.0f + i * PIERCE_BONUS;
            // A Light Mark on the target bursts for bonus damage as this Dark hit lands.
            float base = DARK_DAMAGE * bonus * mult;
            // consumeLightMarkBonus receives base already scaled by the pierce step and mult.
            float dmg = SightDuality.consumeLightMarkBonus(e, level, base);
            e.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            SightDuality.applyDarkMark(e, level);
            // Impact flashes play at each target's position raised by one block, not at the ray's
            // end.
            if (level instanceof ServerLevel sl) SightVisualHelper.impactFlashDark(sl, e.m_20182_().m_82520_(0, 1, 0));
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Plays the cast sound at the caster's block position in the PLAYERS category, with volume
        // 1.0 and pitch 1.8.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.8f);
    }
}
