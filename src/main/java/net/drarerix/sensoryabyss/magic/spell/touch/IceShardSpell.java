package net.drarerix.sensoryabyss.magic.spell.touch;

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

/**
 * "Ice Shard" (Touch Tier 1): fires a shard down the crosshairs. It damages and Chills the first foe
 * it hits, then shatters at the impact point (entity, projectile-blocking terrain, or max range),
 * dealing splash damage and the same Chill to every other foe within a small radius.
 *
 * Chilled is a slowness effect plus a {@code frost_chilled_end} tick stamp; repeat hits refresh both.
 */
public class IceShardSpell extends AbstractSpell {
    private static final float PRIMARY_DAMAGE = 4.0f;
    private static final float SPLASH_DAMAGE = 1.0f;
    private static final double SPLASH_RADIUS = 2.5;
    private static final float MAX_RANGE = 24.0f;
    /** Chilled window (ticks); refreshed by repeat hits. */
    public static final int CHILLED_DURATION = 80; // 4s

    public IceShardSpell() {
        super("Ice Shard", SpellSchool.TOUCH, SpellTier.TIER_1, 8.0f, 18,
                "Fire an ice shard that shatters on impact, splashing nearby foes. Everything caught is Chilled - a brief movement slow.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 start = caster.m_146892_();
        Vec3 dir = caster.m_20154_();

        LivingEntity primary = null;
        Vec3 impact = null;
        // Steps of 0.35 are shorter than the 0.6-wide probe box, so consecutive samples overlap
        // and leave no gaps. That is about 69 samples over 24 blocks.
        for (float d = 0; d < MAX_RANGE; d += 0.35f) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            AABB b = new AABB(p.m_82492_(0.3, 0.3, 0.3), p.m_82520_(0.3, 0.3, 0.3));
            List<LivingEntity> hit = level.m_6443_(LivingEntity.class, b,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            // Entities are checked before terrain at each sample, so a target pressed against a
            // wall still takes the primary hit.
            if (!hit.isEmpty()) {
                // When several entities share the box, the first one listed is taken, which is not
                // necessarily the nearest.
                primary = hit.get(0);
                impact = p;
                break;
            }
            if (SpellRaycast.blocksProjectile(level, p)) {
                impact = p;
                break;
            }
        }
        if (impact == null) impact = start.m_82549_(dir.m_82490_(MAX_RANGE)); // streak off into the distance

        // Primary hit: damage + Chill.
        if (primary != null) {
            // Primary damage is 4 times the caster's spell multiplier; splash uses 1 times the
            // same multiplier.
            float dmg = PRIMARY_DAMAGE * spellDamageMult(caster);
            primary.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            applyChilled(primary, level);
        }

        // Shatter at the impact point: splash the rest of the group with the same Chill.
        final Vec3 impactPoint = impact;
        final LivingEntity primaryFinal = primary;
        // The cube is trimmed to a sphere by the squared-distance test below, which compares
        // against 6.25 (2.5²).
        AABB splash = new AABB(impactPoint.m_82492_(SPLASH_RADIUS, SPLASH_RADIUS, SPLASH_RADIUS),
                impactPoint.m_82520_(SPLASH_RADIUS, SPLASH_RADIUS, SPLASH_RADIUS));
        // The primary is excluded so it is not hit twice. Splash still happens on a miss, either
        // at the wall or at max range.
        List<LivingEntity> splashed = level.m_6443_(LivingEntity.class, splash,
                e -> e != caster && e != primaryFinal && e.m_6084_()
                        && e.m_20275_(impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_) <= SPLASH_RADIUS * SPLASH_RADIUS
                        && SpellTargetFilter.isHostile(caster, e));
        for (LivingEntity e : splashed) {
            float dmg = SPLASH_DAMAGE * spellDamageMult(caster);
            e.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            applyChilled(e, level);
        }

        if (level instanceof ServerLevel sl) {
            TouchVfxHelper.shardBolt(sl, start.m_82549_(dir.m_82490_(0.6)), impact);
        }
        // Always reports success, even when nothing is hit.
        return true;
    }

    /** Shared "Chilled" write: a slowness effect stamped with the absolute expiry tick. */
    public static void applyChilled(LivingEntity target, Level level) {
        // Amplifier 0 is the lowest slowness level. A repeat hit replaces both the effect and the
        // stamp, so Chill lasts 80 ticks from the latest hit.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, CHILLED_DURATION, 0));
        // For example, a hit at tick 1000 stores frost_chilled_end = 1080.
        target.getPersistentData().m_128356_("frost_chilled_end", level.m_46467_() + CHILLED_DURATION);
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11983_,
                SoundSource.PLAYERS, 0.7f, 1.8f);
    }
}
