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
 * Frost Burst - detonate a frost-afflicted (Frozen, Frostbitten or Chilled) hostile entity
 * along the caster's line of sight.
 * The target takes heavy damage and loses its Frozen and Frostbitten status; hostile entities
 * around it take splash damage and are Frozen. The eruption is drawn as a shockwave at the
 * detonation site via TouchVfxHelper.burst.
 */
public class FrostBurstSpell extends AbstractSpell {

    private static final float  MAX_RANGE      = 22f;
    private static final float  TARGET_DAMAGE  = 10f;
    private static final float  AOE_DAMAGE     = 5f;
    private static final double AOE_RADIUS     = 4.0;

    public FrostBurstSpell() {
        super("Frost Burst", SpellSchool.TOUCH, SpellTier.TIER_2, 16f, 100,
                "Detonate the frost on a Frostbitten or Frozen enemy for a heavy ice explosion - big damage to the target, Chill to everything around it. Set it up with Permafrost or Frozen Arrow.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 origin = caster.m_146892_();
        Vec3 look   = caster.m_20154_();
        LivingEntity target = null;
        // Marches along the look ray in 0.4-block steps, about 55 samples up to 22 blocks. Each
        // sample checks a 1.6-block box, which is wider than the step, so consecutive boxes
        // overlap and leave no gaps. The first sample with any match wins, and within that box the
        // first entry of the query result is taken.
        for (float d = 0; d < MAX_RANGE; d += 0.4f) {
            Vec3 p = origin.m_82549_(look.m_82490_(d));
            // Stop at the first solid block so targets behind walls can't be detonated.
            if (SpellRaycast.blocksProjectile(level, p)) break;
            AABB hb = new AABB(p.m_82492_(0.8,0.8,0.8), p.m_82520_(0.8,0.8,0.8));
            var hits = level.m_6443_(LivingEntity.class, hb,
                    e -> e != caster && e.m_6084_()
                            && isFrostAfflicted(e, level)
                            && SpellTargetFilter.isHostile(caster, e));
            if (!hits.isEmpty()) { target = hits.get(0); break; }
        }
        // If no afflicted hostile is found before a wall or the range limit, this returns false
        // without dealing damage or applying effects.
        if (target == null) return false;

        float mult = spellDamageMult(caster);

        target.m_6469_(ModDamageSources.spellMagic(caster), TARGET_DAMAGE * mult);
        // Consume the Frozen and Frostbitten status on the detonated target
        target.getPersistentData().m_128473_("frost_frozen_end");
        // Chilled is not cleared, so a target that is still Chilled stays eligible for another
        // burst.
        target.getPersistentData().m_128473_("frost_frostbitten_end");

        // AoE burst around the detonated entity
        Vec3 explosionCenter = target.m_20182_();
        AABB area = new AABB(
                explosionCenter.m_82492_(AOE_RADIUS, AOE_RADIUS, AOE_RADIUS),
                explosionCenter.m_82520_(AOE_RADIUS, AOE_RADIUS, AOE_RADIUS));

        // Capture target as a final local for lambda use
        LivingEntity capturedTarget = target;
        // The cube is 8 blocks wide and is trimmed to a sphere by comparing squared distance
        // against 16. The caster and the target are excluded, so the target takes only the direct
        // hit.
        List<LivingEntity> nearby = level.m_6443_(
                LivingEntity.class, area,
                e -> e != caster && e != capturedTarget && e.m_6084_()
                        && e.m_20275_(explosionCenter.f_82479_, explosionCenter.f_82480_, explosionCenter.f_82481_) <= AOE_RADIUS * AOE_RADIUS
                        && net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(caster, e));
        for (LivingEntity e : nearby) {
            e.m_6469_(ModDamageSources.spellMagic(caster), AOE_DAMAGE * mult);
            // Slowness amplifier 10 for 200 ticks (10 s) with hidden particles. The frozen end
            // marker below uses the same 200 ticks, so splashed entities become valid burst
            // targets themselves.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 10, false, false));
            e.getPersistentData().m_128356_("frost_frozen_end", level.m_46467_() + 200L);
        }

        // Frost shockwave burst VFX at detonation site.
        if (level instanceof ServerLevel sl)
            TouchVfxHelper.burst(sl, explosionCenter);
        return true;
    }

    /**
     * Returns true if the entity carries any active frost status (Frozen, Frostbitten, or Chilled).
     */
    private static boolean isFrostAfflicted(LivingEntity e, net.minecraft.world.level.Level level) {
        long now = level.m_46467_();
        long frozenEnd     = e.getPersistentData().m_128454_("frost_frozen_end");
        long frostbittenEnd = e.getPersistentData().m_128454_("frost_frostbitten_end");
        long chilledEnd    = e.getPersistentData().m_128454_("frost_chilled_end");
        // Each status counts only while the current tick is strictly below its stored end tick.
        return now < frozenEnd || now < frostbittenEnd || now < chilledEnd;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.3f, 1.0f);
    }
}
