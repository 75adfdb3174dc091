/*
 * Hits hostile living entities inside a forward cone from the caster. execute first collects
 * candidates from a cube around origin, excluding the caster and any entity failing m_6084_ or
 * SpellTargetFilter.isHostile. It keeps only those whose mid-height point lies between 0 and
 * CONE_LENGTH along dir and within a radius that widens with distance. Each kept target takes
 * scaled damage and two timed effects; the VFX and a true result follow whether or not anything
 * was hit.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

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
 * Tight forward cone of corrosive droplets. Delivers damage plus a weakness
 * debuff to every hostile target directly in front of the caster.
 */
public class CorrosiveSpraySpell extends AbstractSpell {

    private static final float  BASE_DAMAGE = 6f;
    private static final double CONE_LENGTH = 6.0;
    private static final double CONE_SPREAD = 0.7;   // cone radius growth per block along the axis
    private static final int    WEAKNESS_DURATION = 200;

    public CorrosiveSpraySpell() {
        super("Corrosive Spray", SpellSchool.SMELL, SpellTier.TIER_2, 16f, 120,
                "A short acid cone - your reliable \"get off me\" button: solid damage plus " +
                "Weakness to everything in front of you.");
    }

    /**
     * The literal 6f matches CONE_LENGTH but is not derived from it, so changing one does not
     * change the other.
     */
    @Override public float  getRange()          { return 6f; }
    @Override public float  getDamage()         { return BASE_DAMAGE; }
    @Override public int    getEffectDuration() { return WEAKNESS_DURATION; }
    @Override public String[] getExtraTags()    { return new String[]{ "Cone", "AoE", "Debuff", "Poison" }; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 origin = caster.m_146892_();
        Vec3 dir    = caster.m_20154_().m_82541_();
        // A cube reaching CONE_LENGTH along every axis around origin is only a coarse pre-filter;
        // the cone test in the loop discards anything behind or off to the side.
        AABB area = new AABB(origin.m_82492_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH),
                origin.m_82520_(CONE_LENGTH, CONE_LENGTH, CONE_LENGTH));
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
        for (LivingEntity target : targets) {
            Vec3 toTarget = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0F, 0).m_82546_(origin);
            double along = toTarget.m_82526_(dir);
            if (along < 0 || along > CONE_LENGTH) continue;

            // Perpendicular distance from the centerline.
            Vec3 perpFoot = dir.m_82490_(along);
            double perpDist = toTarget.m_82546_(perpFoot).m_82553_();
            // The allowed radius is 1 + 0.7 × along: 1 block at the caster and 5.2 at 6 blocks. A
            // target 4 blocks ahead is hit up to 3.8 blocks off the centerline.
            if (perpDist > 1.0 + along * CONE_SPREAD) continue;

            // The multiplier is read for each target; with a multiplier of 1.5, each target takes
            // 9.
            float dmg = BASE_DAMAGE * spellDamageMult(caster);
            target.m_6469_(ModDamageSources.spellMagic(caster), dmg);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_DURATION, 1));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        }
        if (level instanceof net.minecraft.server.level.ServerLevel sl) SmellVfxHelper.corrosiveSpray(sl, origin, dir);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12436_, SoundSource.PLAYERS, 1.0f, 1.3f);
    }
}
