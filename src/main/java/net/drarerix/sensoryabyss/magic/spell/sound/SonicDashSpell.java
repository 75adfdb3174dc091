/*
 * Casts a level dash. A stepped scan along the flattened look direction finds how far the caster
 * can go, up to 11 blocks, before a block at body height stops it. The covered path is then swept
 * with overlapping boxes that damage each hostile once. After that the caster is placed at the end
 * point, given a 10-tick protection window and shown the dash visuals.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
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

public class SonicDashSpell extends AbstractSpell {

    private static final float DASH_DISTANCE = 11.0F;
    private static final float DAMAGE = 4.0F;
    private static final int INVUL_TICKS = 10;
    private static final double DASH_HITBOX_RADIUS = 1.2;

    public SonicDashSpell() {
        super("Sonic Dash", SpellSchool.SOUND, SpellTier.TIER_1, 12.0F, 80,
                "Dash about 11 blocks at sonic speed, damaging anything in your path and briefly invulnerable mid-dash.");
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 look = caster.m_20154_();
        // Vertical look is dropped so the dash stays horizontal whatever the pitch.
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 start = caster.m_20182_();
        Vec3 end = start;

        // Advance horizontally until a block at body height stops the dash
        for (float d = 0.5F; d < DASH_DISTANCE; d += 0.5F) {
            Vec3 step = start.m_82549_(dir.m_82490_(d));
            // Only the block one above each sampled foot position is tested.
            BlockPos bp = BlockPos.m_274446_(step.m_82520_(0, 1.0, 0));
            if (SpellRaycast.blocksProjectile(level, bp)) break;
            // end trails the scan as the last clear sample: a block at 4 blocks leaves end at 3.5.
            end = step;
        }

        float mult = spellDamageMult(caster);
        Set<LivingEntity> hit = new HashSet<>();
        // Samples every 0.8 blocks out to the dash length. With a 1.2 radius the boxes overlap,
        // and the hit set keeps damage from repeating where they do. Even a zero-length dash runs
        // the d = 0 pass once.
        for (double d = 0; d <= start.m_82554_(end); d += 0.8) {
            Vec3 mid = start.m_82549_(dir.m_82490_(d));
            // The box spans from 1 below to 2 above the sample vertically, covering the body.
            AABB box = new AABB(mid.m_82492_(DASH_HITBOX_RADIUS, 1.0, DASH_HITBOX_RADIUS), mid.m_82520_(DASH_HITBOX_RADIUS, 2.0, DASH_HITBOX_RADIUS));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                    target -> target != caster && target.m_6084_() && !hit.contains(target) && SpellTargetFilter.isHostile(caster, target));
            for (LivingEntity e : found) {
                e.m_6469_(ModDamageSources.sonic(level, caster), DAMAGE * mult);
                hit.add(e);
            }
        }

        caster.m_6021_(end.f_82479_, end.f_82480_, end.f_82481_);
        caster.f_19802_ = INVUL_TICKS;
        // Amplifier 4, for the same 10 ticks as the value written just above.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, INVUL_TICKS, 4, false, false));

        if (level instanceof ServerLevel serverLevel) {
            Vec3 travel = end.m_82546_(start);
            // Clamped to 0.05 so a blocked, zero-length dash does not divide by zero when travel
            // is normalised.
            double travelLen = Math.max(0.05, travel.m_82553_());
            SoundVfxHelper.dash(serverLevel, start, travel.m_82490_(1.0 / travelLen), travelLen);
            SoundVfxHelper.dashArrive(serverLevel, caster);
        }
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.5f, 2.0f);
    }
}
