/*
 * Casts one of two area effects around the caster, chosen by the SightDuality stance. The Light
 * form is a damage burst that cashes in Dark Marks and then applies Light Marks. The Dark form is
 * a root that applies Dark Marks and lasts longer on foes whose Light Mark is still running.
 * execute reads the mode and the twilight flag once and runs the Light branch before the Dark
 * branch, so in twilight form the snare sees whatever marks the burst has just applied. Both
 * branches gather live hostiles inside a cube around the caster and keep those within a squared
 * distance of 16 of the caster's coordinates.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tier 1 duality spell.
 * <ul>
 *   <li>Light form - Luminous Burst: a radial burst of damage centered on the
 *       caster. Consumes Dark Marks.</li>
 *   <li>Dark form - Shadow Snare: roots every nearby enemy. Light-marked enemies
 *       are rooted for longer (a CC synergy).</li>
 * </ul>
 */
public class LuminousBurstSpell extends AbstractSpell {

    /**
     * Half-width of both search cubes; the filters use the literal 16.0, which is this value
     * squared, so changing the radius means changing that literal too.
     */
    private static final double RADIUS = 4.0;
    private static final float LIGHT_DAMAGE = 5.0f;
    /**
     * Durations are in ticks at 20 per second, so a marked enemy is held for 40 + 40 = 80 ticks.
     */
    private static final int ROOT_DURATION = 40; // 2s
    private static final int ROOT_EXTRA = 40;    // +2s vs marked

    public LuminousBurstSpell() {
        super("Luminous Burst", SpellSchool.SIGHT, SpellTier.TIER_1, 12.0f, 140,
                "Light: radial burst of damage. Dark: shadow tendrils root enemies. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRadius() { return (float) RADIUS; }
    @Override public float getDamage() { return LIGHT_DAMAGE; }
    /**
     * Reports only the base root, not the 80-tick extended root.
     */
    @Override public int getEffectDuration() { return ROOT_DURATION; }

    @Override public String[] getExtraTags() {
        return new String[]{"AoE", "Dual", "Light", "Dark", "CC"};
    }
    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        // The two checks are separate ifs rather than if/else, so twilight form gets both effects
        // in one cast.
        if (twilight || mode == SightDuality.Mode.LIGHT) {
            luminousBurst(caster, level);
        }

        if (twilight || mode == SightDuality.Mode.DARK) {
            shadowSnare(caster, level);
        }

        return true;
    }

    private void luminousBurst(ServerPlayer caster, Level level) {
        // The burst is centred one block above the caster's base position, but the distance filter
        // still measures from the caster's own coordinates.
        Vec3 center = caster.m_20182_().m_82520_(0, 1, 0);
        float mult = spellDamageMult(caster);

        AABB area = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS),
                center.m_82520_(RADIUS, RADIUS, RADIUS));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_()
                        && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= 16.0
                        && SpellTargetFilter.isHostile(caster, e));

        for (LivingEntity e : enemies) {
            // The Dark Mark bonus is worked out before this burst's Light Mark is applied, so the
            // burst never boosts itself. With a multiplier of 1.5 the base is 5 × 1.5 = 7.5 before
            // any bonus.
            float dmg = SightDuality.consumeDarkMarkBonus(e, level, LIGHT_DAMAGE * mult);
            e.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            SightDuality.applyLightMark(e, level);
        }

        // Visuals are only spawned when the level is the server-side level.
        if (level instanceof ServerLevel sl) {
            SightVisualHelper.luminousBurstExplosion(sl, center, RADIUS);
        }
    }

    private void shadowSnare(ServerPlayer caster, Level level) {
        Vec3 center = caster.m_20182_();
        long now = level.m_46467_();

        AABB area = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS),
                center.m_82520_(RADIUS, RADIUS, RADIUS));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_()
                        && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= 16.0
                        && SpellTargetFilter.isHostile(caster, e));

        for (LivingEntity e : enemies) {
            int duration = ROOT_DURATION;
            // Light-marked enemies are rooted longer
            long lmEnd = e.getPersistentData().m_128454_("light_mark_end");
            // Both the expiry tick and a positive stack count are required. For example, with an
            // end tick of 1000 at tick 990 and 2 stacks the root is 80 ticks; at tick 1001 it is
            // 40.
            if (now <= lmEnd && e.getPersistentData().m_128451_("light_mark_stacks") > 0) {
                duration += ROOT_EXTRA;
            }
            // The effect at amplifier 10 for the computed ticks does the rooting; the two false
            // flags make it non-ambient and hide its particles.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 10, false, false));
            // Records when the root ends; nothing in this class reads it back.
            e.getPersistentData().m_128356_("shadow_snare_end", now + duration);
            // Applied after the duration check, so the snare's own mark cannot extend it.
            SightDuality.applyDarkMark(e, level);
        }

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.shadowSnareTendrils(sl, center, RADIUS);
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Cast sound at the caster's block position, with volume 1.3 and pitch 1.5.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.3f, 1.5f);
    }
}
