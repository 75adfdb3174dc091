/*
 * Fires an instant line-of-sight bolt that Freezes the first hostile entity it meets and splashes
 * damage and Chilled around the point where it stops. execute steps along the look vector until it
 * reaches a projectile-blocking block or a hostile inside a sample box, and falls back to the
 * maximum range if neither is found. It then applies the direct hit, the splash and the bolt
 * effect, in that order. The frost_frozen_end tick written on the direct target makes it eligible
 * for FrostBurstSpell's detonation.
 */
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
 * Frozen Arrow - a straight raycast bolt that shatters into a frost burst on impact.
 * Direct hit = Frozen for 4 seconds. AoE splash on impact applies Chilled.
 */
public class FrozenArrowSpell extends AbstractSpell {

    private static final float  MAX_RANGE      = 36f;
    private static final float  TARGET_DAMAGE  = 9f;
    private static final float  AOE_DAMAGE     = 4f;
    private static final double AOE_RADIUS     = 3.5;
    private static final int    STUN_DURATION  = 80;   // 4 seconds

    public FrozenArrowSpell() {
        super("Frozen Arrow", SpellSchool.TOUCH, SpellTier.TIER_2, 18f, 160,
                "Fire a massive frozen arrow. The direct hit is Frozen solid - a hard ~4s root - and the arrow shatters into an AoE burst on impact.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Raycast for impact point / direct target
        Vec3 origin  = caster.m_146892_();
        Vec3 look    = caster.m_20154_();
        Vec3 impactPos    = null;
        LivingEntity hitTarget = null;
        Vec3 prev = origin;

        // Samples every 0.5 blocks from 0.5 to 35.5, which is 71 points. The block test runs
        // before the entity test, so an entity sharing a sample with a wall is not hit.
        for (float d = 0.5f; d < MAX_RANGE; d += 0.5f) {
            Vec3 p = origin.m_82549_(look.m_82490_(d));
            prev = p;
            if (SpellRaycast.blocksProjectile(level, p)) { impactPos = p; break; }
            AABB hb = new AABB(p.m_82492_(0.9,0.9,0.9), p.m_82520_(0.9,0.9,0.9));
            List<LivingEntity> hits = level.m_6443_(LivingEntity.class, hb,
                    e -> e != caster && e.m_6084_()
                            && SpellTargetFilter.isHostile(caster, e));
            // Takes the first entity in the returned list, which is not necessarily the nearest
            // one in the box.
            if (!hits.isEmpty()) { hitTarget = hits.get(0); impactPos = p; break; }
        }

        // With no block or entity in reach, the splash still goes off in mid-air at the full
        // 36-block range.
        if (impactPos == null) impactPos = origin.m_82549_(look.m_82490_(MAX_RANGE));

        float mult = spellDamageMult(caster);

        // Direct hit: Frozen (heavy slowness root)
        if (hitTarget != null) {
            hitTarget.m_6469_(ModDamageSources.spellMagic(caster), TARGET_DAMAGE * mult);
            // Slowness amplifier 10 for 80 ticks acts as the root. The ambient and particle flags
            // are both off.
            hitTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, STUN_DURATION, 10, false, false));
            hitTarget.getPersistentData().m_128356_("frost_frozen_end", level.m_46467_() + STUN_DURATION);
        }

        // AoE splash at impact point
        final Vec3 capturedImpact = impactPos;
        final LivingEntity capturedTarget = hitTarget;
        AABB area = new AABB(
                impactPos.m_82492_(AOE_RADIUS, AOE_RADIUS, AOE_RADIUS),
                impactPos.m_82520_(AOE_RADIUS, AOE_RADIUS, AOE_RADIUS));

        // The direct target is excluded, so it takes only the direct damage. The distance test
        // compares the squared distance from the entity's position against 3.5 squared, which is
        // 12.25.
        List<LivingEntity> nearby = level.m_6443_(
                LivingEntity.class, area,
                e -> e != caster && e != capturedTarget && e.m_6084_()
                        && e.m_20275_(capturedImpact.f_82479_, capturedImpact.f_82480_, capturedImpact.f_82481_) <= AOE_RADIUS * AOE_RADIUS
                        && net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(caster, e));

        for (LivingEntity e : nearby) {
            e.m_6469_(ModDamageSources.spellMagic(caster), AOE_DAMAGE * mult);
            // AoE splash carries Chilled
            IceShardSpell.applyChilled(e, level);
        }

        // Ice bolt from the caster to the impact point.
        if (level instanceof ServerLevel sl)
            TouchVfxHelper.arrowBolt(sl, origin.m_82549_(look.m_82490_(0.6)), impactPos);
        // Returns true even on a miss, so the cast always counts as a success.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1.2f, 0.6f);
    }
}
