/*
 * Deals a burst around the caster whose form depends on the caster's Sight stance. execute asks
 * SightDuality for the mode and the twilight flag, then runs the outward explosion, the inward
 * collapse, or both. Each form gathers hostile living entities in range, deals damage adjusted by
 * marks, leaves its own mark, adds a velocity kick and spawns its visual. onCastSuccess then plays
 * one sound for the whole cast.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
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
 * Supernova - Sight Tier 3 AoE
 *
 * Light: a massive explosion that flings enemies away (damage + knockback).
 * Dark: a pulling implosion that drags enemies into a crushing collapse.
 * Form follows your Light/Dark stance.
 */
public class SupernovaSpell extends AbstractSpell {

    /**
     * RADIUS is the half-width of the search box and, squared (169), the distance limit for each
     * target; getRadius reports it as a float.
     */
    private static final double RADIUS = 13.0;
    /**
     * Base damage before scaling; with a spellDamageMult of 1.5 the amount handed to the
     * mark-bonus call is 33.
     */
    private static final float  DAMAGE = 22.0f;

    public SupernovaSpell() {
        super(
            "Supernova",
            SpellSchool.SIGHT,
            SpellTier.TIER_3,
            40.0f,   // Mana cost
            1000,     // Cooldown (50 seconds)
            "Light: a massive explosion that throws enemies out. Dark: a " +
            "pulling implosion that drags them in. Form follows your " +
            "Light/Dark stance (Spirit Light, or day/night)."
        );
    }

    @Override
    public float getRadius() {
        return (float) RADIUS;
    }

    @Override
    public float getDamage() {
        return DAMAGE;
    }

    @Override
    public String[] getExtraTags() {
        return new String[]{"AoE", "Burst", "Dual", "Light", "Dark"};
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // ── Light stance: the big outward explosion ────────────────────
        // ── Dark stance: the inward void collapse ──────────────────────
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        // Twilight overrides the stance: when it is true, both forms run whatever mode was
        // returned.
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        // These are two independent ifs, not if/else, so in twilight the explosion runs first and
        // the collapse second. The Light mark the explosion leaves is already on each target when
        // voidCollapse calls consumeLightMarkBonus, and the velocity changes from both forms add
        // up.
        if (twilight || mode == SightDuality.Mode.LIGHT) supernova(caster, level);
        if (twilight || mode == SightDuality.Mode.DARK)  voidCollapse(caster, level);
        return true;
    }

    private void supernova(ServerPlayer caster, Level level) {
        // The center sits 1.0 above the caster's position and anchors the search box, the push
        // direction and the visual.
        Vec3 center = caster.m_20182_().m_82520_(0, 1.0, 0);
        float mult = spellDamageMult(caster);

        // The box is a cube 26 wide around center and serves only as a coarse first pass for the
        // entity query; the predicate trims it to a sphere.
        AABB area = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS),
                              center.m_82520_(RADIUS, RADIUS, RADIUS));
        // The predicate keeps living, hostile entities other than the caster whose squared
        // distance to the caster's own coordinates is at most 169, so the sphere is centred 1.0
        // below the box centre.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
            e -> e != caster
              && e.m_6084_()
              && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= RADIUS * RADIUS
              && SpellTargetFilter.isHostile(caster, e)
        );

        for (LivingEntity enemy : enemies) {
            // Base damage times the caster's multiplier goes through consumeDarkMarkBonus, and its
            // return is the amount dealt; the Light mark is applied only after the hit.
            float dmg = SightDuality.consumeDarkMarkBonus(enemy, level, DAMAGE * mult);
            enemy.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            SightDuality.applyLightMark(enemy, level);
            // Strong radial knockback
            Vec3 push = enemy.m_20182_().m_82546_(center).m_82541_().m_82490_(1.2)
                             .m_82520_(0, 0.3, 0);
            // The push is the unit vector from center to enemy, scaled to 1.2, plus 0.3 upward,
            // added to the current velocity; an enemy due east gets (1.2, 0.3, 0).
            enemy.m_20256_(enemy.m_20184_().m_82549_(push));
            enemy.f_19864_ = true;
        }

        // Only the visual needs a server level; the damage and knockback above run on any level.
        if (level instanceof ServerLevel serverLevel) {
            SightVisualHelper.supernovaExplosion(serverLevel, center, RADIUS);
        }
    }

    /**
     * Same query and loop shape as supernova with the marks swapped: it consumes a Light mark
     * bonus and leaves a Dark mark.
     */
    private void voidCollapse(ServerPlayer caster, Level level) {
        Vec3 center = caster.m_20182_().m_82520_(0, 1.0, 0);
        float mult = spellDamageMult(caster);

        AABB area = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS),
                              center.m_82520_(RADIUS, RADIUS, RADIUS));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
            e -> e != caster
              && e.m_6084_()
              && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= RADIUS * RADIUS
              && SpellTargetFilter.isHostile(caster, e)
        );

        for (LivingEntity enemy : enemies) {
            float dmg = SightDuality.consumeLightMarkBonus(enemy, level, DAMAGE * mult);
            enemy.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            SightDuality.applyDarkMark(enemy, level);
            // Strong pull toward the center
            Vec3 pull = center.m_82546_(enemy.m_20182_()).m_82541_().m_82490_(1.5);
            // The pull is the unit vector from enemy to center times 1.5, with no lift. In
            // twilight an enemy due east gets (1.2, 0.3, 0) + (-1.5, 0, 0) = (-0.3, 0.3, 0), a net
            // inward drift.
            enemy.m_20256_(enemy.m_20184_().m_82549_(pull));
            enemy.f_19864_ = true;
        }

        if (level instanceof ServerLevel serverLevel) {
            SightVisualHelper.voidCollapseImplosion(serverLevel, center, RADIUS);
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Plays once per cast, whichever forms ran.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 2.0f, 0.7f);
    }
}
