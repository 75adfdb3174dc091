package net.drarerix.sensoryabyss.magic.spell.touch;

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
 * Two-cast charged spell. The first cast stores the start tick under "subzero_charge_start" and
 * sets the spell lock. A recast, or the auto-release in TouchEffectTickHandler, fires the burst,
 * and releaseBurst clears all three keys.
 */
public class SubzeroSpell extends AbstractSpell {

    public static final int MAX_CHARGE_TICKS = 80;  // 4 seconds to full charge
    // AoE radius range
    public static final double MIN_RADIUS = 6.0;
    public static final double MAX_RADIUS = 14.0;
    // Same as actual radius
    public static final double MIN_RADIUS_DISPLAY = 6.0;
    public static final double MAX_RADIUS_DISPLAY = 14.0;
    private static final float MIN_DAMAGE = 8.0f;
    public static final float MAX_DAMAGE = 22.0f;
    private static final int FROZEN_DURATION = 100; // Freeze for 5 seconds

    public SubzeroSpell() {
        super("Subzero", SpellSchool.TOUCH, SpellTier.TIER_3, 35.0F, 600,
                "Charge freezing energy, then recast to unleash it - the longer you hold, "
                        + "the wider and harder the burst, and the hit Freezes enemies solid. "
                        + "Releases on its own at full charge; taking a hit cancels it.");
    }

    // At full charge
    @Override
    public float getDamage() {
        return MAX_DAMAGE;
    }

    // At full charge
    @Override
    public float getRadius() {
        return (float) MAX_RADIUS;
    }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Charged", "AoE", "Scales with charge time"};
    }

    @Override
    protected boolean skipResourceConsumptionForRecast(ServerPlayer caster) {
        long chargeStart = caster.getPersistentData().m_128454_("subzero_charge_start");
        // A recast within the release window only releases the live charge, so it costs nothing.
        if (chargeStart == 0L) return false;
        long held = caster.m_9236_().m_46467_() - chargeStart;
        // The recast is free only when 1 to FROZEN_DURATION ticks have passed since the start. A
        // recast on the same tick as the start gets no free pass, even though execute still
        // releases it.
        return held > 0L && held <= FROZEN_DURATION;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        long chargeStart = caster.getPersistentData().m_128454_("subzero_charge_start");

        // A charge older than FROZEN_DURATION ticks is not released. It falls through, and a new
        // charge overwrites the start tick.
        if (chargeStart != 0L && (now - chargeStart) <= FROZEN_DURATION) {
            // Recast while charging: release the burst.
            long held = Math.min(now - chargeStart, MAX_CHARGE_TICKS);
            releaseBurst(caster, level, held);
            return true;
        }

        // Start charging: record the start tick and lock the spell in until the release.
        caster.getPersistentData().m_128356_("subzero_charge_start", now);
        caster.getPersistentData().m_128379_("spell_locked", true);
        caster.getPersistentData().m_128359_("spell_locked_by", getId().toString());

        // No cooldown while charging, so the recast that releases the charge can go through.
        // The cooldown is set when the burst resolves.
        clearCooldown(caster);

        if (level instanceof ServerLevel sl) {
            TouchVfxHelper.subzeroCharge(sl, caster);
        }
        return true;
    }

    /**
     * Detonates a held charge immediately. Does nothing if no charge is active.
     */
    public void forceRelease(ServerPlayer caster, ServerLevel level) {
        long chargeStart = caster.getPersistentData().m_128454_("subzero_charge_start");
        // A zero start means no charge. releaseBurst clears the key, so a second call does
        // nothing.
        if (chargeStart == 0L) return;

        long held = Math.min(level.m_46467_() - chargeStart, MAX_CHARGE_TICKS);
        releaseBurst(caster, level, held);
        // Play the cast sound for the release
        onCastSuccess(caster, caster.m_20182_());
    }

    /**
     * t runs from 0 to 1. Held 0 gives radius 6 and damage 8. Held 40 gives t 0.5, radius 10 and
     * damage 15. Held 80 gives radius 14 and damage 22, before the caster's multiplier.
     */
    private void releaseBurst(ServerPlayer caster, Level level, long chargeTicks) {
        // Charge percent 0.0 to 1.0
        double t = (double) chargeTicks / MAX_CHARGE_TICKS;
        double radius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * t;
        float damage = MIN_DAMAGE + (MAX_DAMAGE - MIN_DAMAGE) * (float) t;
        float mult = spellDamageMult(caster);

        Vec3 center = caster.m_20182_();
        double fRadius = radius;
        AABB area = new AABB(center.m_82492_(radius, radius, radius), center.m_82520_(radius, radius, radius));
        // The box query is only a coarse cube. The predicate trims it to a sphere of the burst
        // radius around the caster, and it keeps only targets SpellTargetFilter calls hostile.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                target -> target != caster && target.m_6084_()
                        && target.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= fRadius * fRadius
                        && SpellTargetFilter.isHostile(caster, target));

        for (LivingEntity e : enemies) {
            e.m_6469_(ModDamageSources.spellMagic(caster), damage * mult);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    FROZEN_DURATION, 10, false, false)); // Freeze (Slowness amplifier 10)
            // This timer runs for the same 100 ticks as the slowness. While it is pending, the
            // tick handler keeps reapplying slowness.
            e.getPersistentData().m_128356_("frost_frozen_end", level.m_46467_() + FROZEN_DURATION);
        }

        // The burst has resolved: start the cooldown and clear the charge state and lock.
        setCooldown(caster);
        // Clearing the start tick stops the tick handler from releasing this charge again. It also
        // makes the next cast start a fresh charge.
        caster.getPersistentData().m_128473_("subzero_charge_start");
        caster.getPersistentData().m_128473_("spell_locked");
        caster.getPersistentData().m_128473_("spell_locked_by");

        if (level instanceof ServerLevel sl) {
            TouchVfxHelper.subzeroRelease(sl, caster, center, (float) t);
            for (LivingEntity e : enemies) {
                TouchVfxHelper.freezeLock(sl, e);
            }
        }
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    // Override onCastSuccess: play a chilling sound
    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 2.0F, 0.3F);
    }
}
