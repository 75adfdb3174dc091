/*
 * Fires a poison glob from the caster's start point along the look vector, stopping at the first
 * hostile living entity or at a projectile-blocking position within 22 blocks. If it hits an
 * entity, that target takes full damage and 100 ticks of poison. Other hostiles within 2 blocks of
 * the impact take a small splash of damage and half that poison, whether the glob ended on an
 * entity, a block or at full range. Damage from both sources is scaled by spellDamageMult. Visuals
 * are drawn only on a ServerLevel, and the cast sound plays in onCastSuccess.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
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

public class ToxicSpitSpell extends AbstractSpell {

    /**
     * Base damage before spellDamageMult; only the entity the glob actually touches takes this
     * amount.
     */
    private static final float PRIMARY_DAMAGE = 3.0f;
    /**
     * Per-entity splash damage before scaling, paid once to each hostile near the impact other
     * than the primary target.
     */
    private static final float SPLASH_DAMAGE  = 0.5f;
    /**
     * Half-width of the splash box, and also the radius of the sphere the box is trimmed to below.
     */
    private static final double SPLASH_RADIUS = 2.0;
    private static final float MAX_RANGE      = 22.0f;
    /**
     * Poison length in ticks for the primary target; splash targets get POISON_DURATION / 2, which
     * is 50 ticks.
     */
    private static final int   POISON_DURATION = 100;

    public ToxicSpitSpell() {
        super(
                "Toxic Spit",
                SpellSchool.SMELL,
                SpellTier.TIER_1,
                8.0f,
                20,
                "Spit a glob of poison that splashes everything near the impact and leaves Poison. "
                        + "Even the basic Smell attack hits an area."
        );
    }

    @Override public float getRange()          { return MAX_RANGE; }
    @Override public float getDamage()         { return PRIMARY_DAMAGE; }
    @Override public float getRadius()         { return (float) SPLASH_RADIUS; }
    @Override public int getEffectDuration()   { return POISON_DURATION; }
    @Override public String[] getExtraTags()   { return new String[]{"Projectile", "Poison"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();

        // Both stay null if the march runs the full range without finding a target or a blocking
        // position.
        LivingEntity hit = null;
        Vec3 impactPoint = null;
        // Samples every 0.4 blocks from distance 0 up to just under 22, so the glob is effectively
        // a moving 0.6-block probe.
        for (float dist = 0; dist < MAX_RANGE; dist += 0.4f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            // A 0.6-block cube centred on the sample point, 0.3 each way, is used to test for
            // entities touching the path.
            AABB hb  = new AABB(cur.m_82492_(0.3,0.3,0.3), cur.m_82520_(0.3,0.3,0.3));
            List<LivingEntity> hits = level.m_6443_(
                    LivingEntity.class, hb,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            // Entities are tested before blocks at each sample, so a target standing against a
            // wall is still hit.
            if (!hits.isEmpty()) { hit = hits.get(0); impactPoint = cur; break; }
            if (SpellRaycast.blocksProjectile(level, cur)) { impactPoint = cur; break; }
        }
        // Nothing was struck, so the splash still happens at the full 22-block point along the
        // look vector.
        if (impactPoint == null)
            impactPoint = startPos.m_82549_(lookVec.m_82490_(MAX_RANGE));

        // Primary hit: full damage + poison on hit entity
        if (hit != null) {
            float dmg = PRIMARY_DAMAGE * spellDamageMult(caster);
            hit.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            hit.m_7292_(new MobEffectInstance(MobEffects.f_19614_, POISON_DURATION, 0));
        }

        // Splash: low damage + poison in a 2.0 radius (excludes primary hit)
        AABB splash = new AABB(
                impactPoint.m_82492_(SPLASH_RADIUS, SPLASH_RADIUS, SPLASH_RADIUS),
                impactPoint.m_82520_(SPLASH_RADIUS, SPLASH_RADIUS, SPLASH_RADIUS));
        // The box is a 4-block cube around the impact; the final clause of the filter below holds
        // for every entity, so only the caster, liveness and hostility checks narrow it.
        List<LivingEntity> splashTargets = level.m_6443_(
                LivingEntity.class, splash,
                e -> e != caster && e != null && e.m_6084_()
                        && e.m_20182_().m_82554_(targetPos.equals(Vec3.f_82478_) ? e.m_20182_() : e.m_20182_()) >= 0
                        && SpellTargetFilter.isHostile(caster, e));
        // Effectively final copies of impactPoint and hit, needed because the lambda below
        // captures them and the originals were reassigned.
        Vec3 fImpact = impactPoint;
        LivingEntity primary = hit;
        // Trims the cube to a sphere by comparing squared distance with 4.0, which is 2.0 squared.
        // It also drops the primary target so that it takes no splash on top of its full hit.
        splashTargets.removeIf(e -> e == primary
                || e.m_20275_(fImpact.f_82479_, fImpact.f_82480_, fImpact.f_82481_) > 4.0); // radius 2.0
        for (LivingEntity e : splashTargets) {
            // The multiplier is re-read for each target. With 3 splash targets and a multiplier of
            // 1.0, each takes 0.5 and the three together take 1.5.
            float dmg = SPLASH_DAMAGE * spellDamageMult(caster);
            e.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, POISON_DURATION / 2, 0));
        }

        // Spell VFX: spit bolt, pool at the impact, splash on the primary target
        if (level instanceof ServerLevel sl) {
            // The bolt starts 0.6 blocks ahead of startPos, not at startPos itself, and runs to
            // the impact point.
            SmellVfxHelper.spitBolt(sl, startPos.m_82549_(lookVec.m_82490_(0.6)), impactPoint);
            SmellVfxHelper.spitPool(sl, impactPoint);
            if (hit != null) SmellVfxHelper.spitSplash(sl, hit);
        }

        return true;
    }

    @Override public boolean usesNewVfx() { return true; }


    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_12098_, SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
