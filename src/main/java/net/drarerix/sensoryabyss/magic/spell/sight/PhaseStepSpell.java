/*
 * Moves the caster by one of two teleports chosen by the SightDuality stance. The Light form is a
 * forward flash that pushes nearby hostiles away and Light-marks them. The Dark form steps to the
 * far side of the nearest hostile and Dark-marks it, or makes a short forward dash when none is in
 * range. Both forward moves walk the flattened look direction in half-block samples, test the
 * block one above each sample with SpellRaycast.blocksProjectile, and stop at the last clear
 * sample. In twilight form the flash runs first, so the shadow step searches from wherever the
 * flash left the caster.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tier 1 duality spell.
 * <ul>
 *   <li>Light form - Flash Step: teleport forward up to 9 blocks and knock back
 *       enemies around the landing point.</li>
 *   <li>Dark form - Shadow Step: teleport behind the nearest enemy.</li>
 * </ul>
 */
public class PhaseStepSpell extends AbstractSpell {

    /**
     * The loop runs while d < 9, so the furthest landing sample is 8.5 blocks out.
     */
    private static final float FLASH_DISTANCE = 9.0f;
    /**
     * The push uses a plain cube of this half-width with no distance trim, unlike the shadow
     * step's search.
     */
    private static final double KNOCKBACK_RADIUS = 3.0;
    /**
     * Serves as both the cube half-width and, squared to 81, the distance cap for the shadow step
     * search.
     */
    private static final float SHADOW_SEARCH = 9.0f;

    public PhaseStepSpell() {
        super("Phase Step", SpellSchool.SIGHT, SpellTier.TIER_1, 10.0f, 100,
                "Flash teleport in Light; shadow step behind an enemy in Dark. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange() { return FLASH_DISTANCE; }
    @Override public float getRadius() { return (float) KNOCKBACK_RADIUS; }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Teleport", "Mobility", "Dual", "Light", "Dark"};
    }
    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        if (twilight || mode == SightDuality.Mode.LIGHT) {
            flashStep(caster, level);
        }

        if (twilight || mode == SightDuality.Mode.DARK) {
            shadowStep(caster, level);
        }

        return true;
    }

    private void flashStep(ServerPlayer caster, Level level) {
        Vec3 look = caster.m_20154_();
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 start = caster.m_20182_();
        Vec3 end = start;

        // If the first sample at 0.5 is already blocked, end stays at start and the flash only
        // pushes enemies around the caster. If a wall fills the block one above the 3.0 sample,
        // the caster lands at 2.5.
        for (float d = 0.5f; d < FLASH_DISTANCE; d += 0.5f) {
            Vec3 cur = start.m_82549_(dir.m_82490_(d));
            BlockPos bp = BlockPos.m_274446_(cur.m_82520_(0, 1, 0));
            if (SpellRaycast.blocksProjectile(level, bp)) break;
            end = cur;
        }

        // Bursts play at the departure point before the teleport and at the landing point after
        // it.
        if (level instanceof ServerLevel sl) {
            SightVisualHelper.flashStepBurst(sl, start);
        }

        caster.m_6021_(end.f_82479_, end.f_82480_, end.f_82481_);
        if (level instanceof ServerLevel sl) {
            SightVisualHelper.flashStepBurst(sl, end);
        }

        // Knockback at end point
        AABB area = new AABB(end.m_82492_(KNOCKBACK_RADIUS, KNOCKBACK_RADIUS, KNOCKBACK_RADIUS),
                end.m_82520_(KNOCKBACK_RADIUS, KNOCKBACK_RADIUS, KNOCKBACK_RADIUS));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
        for (LivingEntity e : enemies) {
            // The push points away from the landing point at 0.7 strength, plus 0.3 upward. An
            // enemy due east gets (0.7, 0.3, 0) added to its current motion rather than replacing
            // it.
            Vec3 push = e.m_20182_().m_82546_(end).m_82541_().m_82490_(0.7).m_82520_(0, 0.3, 0);
            e.m_20256_(e.m_20184_().m_82549_(push));
            e.f_19864_ = true;
            SightDuality.applyLightMark(e, level);
        }
    }

    private void shadowStep(ServerPlayer caster, Level level) {
        Vec3 start = caster.m_20182_();

        // Find nearest hostile within SHADOW_SEARCH
        AABB area = new AABB(start.m_82492_(SHADOW_SEARCH, SHADOW_SEARCH, SHADOW_SEARCH),
                start.m_82520_(SHADOW_SEARCH, SHADOW_SEARCH, SHADOW_SEARCH));
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_()
                        && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= SHADOW_SEARCH * SHADOW_SEARCH
                        && SpellTargetFilter.isHostile(caster, e));

        // With no target, the dash goes up to 4 blocks flat, stopping before the first blocked sample, with no mark.
        if (enemies.isEmpty()) {
            // No target - short forward blink like a shadow dash
            Vec3 look = caster.m_20154_();
            Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            Vec3 end = start;
            // The bound is d <= 4 here, so the dash can reach a full 4.0 blocks, whereas the flash
            // stops below its limit.
            for (float d = 0.5f; d <= 4.0f; d += 0.5f) {
                Vec3 cur = start.m_82549_(dir.m_82490_(d));
                if (SpellRaycast.blocksProjectile(level, BlockPos.m_274446_(cur.m_82520_(0, 1, 0)))) break;
                end = cur;
            }
            if (level instanceof ServerLevel sl) {
                SightVisualHelper.shadowStepEmergence(sl, start);
            }
            caster.m_6021_(end.f_82479_, end.f_82480_, end.f_82481_);
            if (level instanceof ServerLevel sl) {
                SightVisualHelper.shadowStepEmergence(sl, end);
            }
            // Returning here skips the mark, since there is no target.
            return;
        }

        // Picks the smallest squared distance; on a tie the earlier entry in the list is kept.
        LivingEntity target = enemies.get(0);
        double best = target.m_20280_(caster);
        for (LivingEntity e : enemies) {
            double d = e.m_20280_(caster);
            if (d < best) { best = d; target = e; }
        }

        // Teleport behind the target
        Vec3 targetLook = target.m_20154_();
        // The step-behind point is offset by the target's negated horizontal look components,
        // which are not renormalised. A target looking steeply up or down therefore gets a point
        // closer than one block.
        Vec3 behind = target.m_20182_().m_82520_(-targetLook.f_82479_, 0, -targetLook.f_82481_);
        // If the block at that point or the one above it is blocked, the caster lands on the
        // target's own position instead.
        if (SpellRaycast.blocksProjectile(level, BlockPos.m_274446_(behind))
                || SpellRaycast.blocksProjectile(level, BlockPos.m_274446_(behind.m_82520_(0, 1, 0)))) {
            behind = target.m_20182_();
        }

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.shadowStepEmergence(sl, start);
        }
        // The height comes from the target, which matches the height of the point behind it.
        caster.m_6021_(behind.f_82479_, target.m_20186_(), behind.f_82481_);
        if (level instanceof ServerLevel sl) {
            SightVisualHelper.shadowStepEmergence(sl, behind);
        }
        SightDuality.applyDarkMark(target, level);
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Cast sound with volume 0.9 and pitch 1.6.
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11852_,
                SoundSource.PLAYERS, 0.9f, 1.6f);
    }
}
