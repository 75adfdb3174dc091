/*
 * Damages and Chills hostile living entities inside a cone in front of the caster's eyes. execute
 * gathers candidates from a cube around the eye. It keeps those whose mid-height point is within
 * CONE_LENGTH and inside the cone angle. Each kept entity takes scaled damage and then gets
 * applyStrongChilled. The frost_chilled_end tick written there is what FrostBurstSpell checks
 * before it will detonate a target.
 */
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
 * Frost Spray - short cone of moderate damage that applies a stronger, longer Chill
 * to every hostile entity caught in it.
 */
public class FrostSpraySpell extends AbstractSpell {

    private static final float  BASE_DAMAGE = 5f;
    private static final double CONE_LENGTH = 5.0;
    private static final double CONE_COS_ANGLE = 0.55; // ~56.6 degree half-angle - wide enough to read as a spray

    /** Duration of the stronger Chilled applied by the cone. */
    public static final int STRONG_CHILLED_DURATION = 140;

    public FrostSpraySpell() {
        super("Frost Spray", SpellSchool.TOUCH, SpellTier.TIER_1, 10f, 40,
                "A short cone of freezing air. Hits land a stronger, longer Chill than Ice Shard - good for slowing a whole cluster at once.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 origin = caster.m_146892_();
        Vec3 dir    = caster.m_20154_().m_82541_();

        // The cube reaches CONE_LENGTH in every direction from the eye, so it contains the whole
        // cone; it is only a coarse filter, and the exact range and angle tests run per target
        // below.
        AABB area = new AABB(
                origin.m_82492_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH),
                origin.m_82520_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH));

        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_()
                        && SpellTargetFilter.isHostile(caster, e));

        for (LivingEntity t : targets) {
            // Distance is measured to a point halfway up the entity, not to its feet, so an entity
            // whose centre is more than 5 blocks away is skipped even if part of its box is
            // closer.
            Vec3 toTarget = t.m_20182_().m_82520_(0, t.m_20206_() / 2.0f, 0).m_82546_(origin);
            double distLen = toTarget.m_82553_();
            if (distLen > CONE_LENGTH) continue;
            Vec3 toTargetNorm = toTarget.m_82541_();
            // Both vectors are unit length, so this compares the cosine of the angle off the aim.
            // A target 60 degrees off gives 0.5, which is below 0.55, so it is skipped.
            if (toTargetNorm.m_82526_(dir) < CONE_COS_ANGLE) continue;

            float dmg = BASE_DAMAGE * spellDamageMult(caster);
            t.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            applyStrongChilled(t, level);
        }

        // Cone of cold breath toward the aim.
        if (level instanceof ServerLevel sl) TouchVfxHelper.spray(sl, origin, dir);
        // Returns true even when the cone caught nothing, so an empty spray still counts as a
        // successful cast.
        return true;
    }

    /** Frost Spray's own stronger application - separate from IceShardSpell.applyChilled. */
    public static void applyStrongChilled(LivingEntity target, Level level) {
        // Slowness amplifier 2 (level III) for 140 ticks, which is 7 seconds. The end tick is
        // overwritten, so a recast resets it to now plus 140.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, STRONG_CHILLED_DURATION, 2));
        target.getPersistentData().m_128356_("frost_chilled_end", level.m_46467_() + STRONG_CHILLED_DURATION);
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144205_, SoundSource.PLAYERS, 0.9f, 1.2f);
    }
}
