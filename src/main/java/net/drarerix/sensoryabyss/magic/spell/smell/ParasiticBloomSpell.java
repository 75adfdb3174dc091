/*
 * Finds the first hostile living entity along the caster's line of sight in a single instant check
 * and infects it with a parasite. The infection is two mob effects plus three persistent-data
 * entries that record whether the parasite is active, its damage per second and the tick it ends.
 * execute finds the host and plays the bolt and bloom particles. The static applyParasite performs
 * the infection itself and needs only an entity and a level. NaturesRemedySpell removes the same
 * three keys when it cleanses.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import java.util.List;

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

public class ParasiticBloomSpell extends AbstractSpell {

    private static final float MAX_RANGE         = 20;
    private static final int   WITHER_DURATION   = 20 * 10;
    private static final int   SLOW_DURATION     = 20 * 10;
    private static final float PARASITE_DPS      = 1.5f;
    public  static final double SPREAD_RADIUS    = 8.0;

    public ParasiticBloomSpell() {
        super("Parasitic Bloom", SpellSchool.SMELL, SpellTier.TIER_2,
                18f,
                200,
                "Attach a parasitic fungus that Withers and Slows its host. When the host dies, " +
                        "the parasite leaps to the nearest enemy within 8 blocks - chaining through a pack.");
    }

    @Override public float  getRange()            { return MAX_RANGE; }
    @Override public float  getRadius()           { return (float) SPREAD_RADIUS; }
    @Override public int    getEffectDuration()   { return WITHER_DURATION; }
    @Override public float  getDamagePerSecond()  { return PARASITE_DPS; }
    @Override public String[] getExtraTags() { return new String[]{"Single Target", "Debuff", "DoT", "Spread"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();

        LivingEntity hit = null;
        // Steps 0.4 blocks at a time over the 20-block range, about 50 samples, and stops at the
        // first sample SpellRaycast.blocksProjectile rejects.
        for (float dist = 0; dist < MAX_RANGE; dist += 0.4f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // Each sample checks a 1-block cube. The filter keeps entities other than the caster
            // that pass m_6084_ and that SpellTargetFilter.isHostile accepts, and the first listed
            // match becomes the host.
            AABB hb = new AABB(cur.m_82492_(0.5, 0.5, 0.5), cur.m_82520_(0.5, 0.5, 0.5));
            List<LivingEntity> hits = level.m_6443_(
                    LivingEntity.class, hb,
                    e -> e != caster && e.m_6084_()
                            && SpellTargetFilter.isHostile(caster, e));
            if (!hits.isEmpty()) { hit = hits.get(0); break; }
        }
        // With no host the cast fails and applyParasite is never called.
        if (hit == null) return false;
        applyParasite(hit, level);
        if (level instanceof ServerLevel sl) {
            // The bolt runs from the caster's start point to the host's position raised by half of
            // m_20206_().
            SmellVfxHelper.stingerBolt(sl, caster.m_146892_(), hit.m_20182_().m_82520_(0, hit.m_20206_() * 0.5, 0));
            SmellVfxHelper.parasiticBloom(sl, hit);
        }
        return true;
    }

    /**
     * Applies both effects for 200 ticks, with amplifiers 0 and 1, and sets parasitic_bloom_end to
     * the current game tick plus the same 200, so the stored end matches the effect length.
     * Calling it again on an infected host restarts that end tick and rewrites the damage rate.
     */
    public static void applyParasite(LivingEntity target, Level level) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, WITHER_DURATION, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DURATION, 1));
        target.getPersistentData().m_128356_("parasitic_bloom_end", level.m_46467_() + WITHER_DURATION);
        target.getPersistentData().m_128350_("parasitic_bloom_dps", PARASITE_DPS);
        target.getPersistentData().m_128379_("parasitic_bloom_active", true);
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_12553_, SoundSource.PLAYERS, 0.9f, 0.7f);
    }
}
