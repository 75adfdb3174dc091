/*
 * Casts a single-bounce sonic bolt. A stepped ray from the eye finds the first hostile within 22
 * blocks, which takes full damage and Confusion. The nearest other hostile within 5 blocks of it
 * then takes 60 percent of that damage and Confusion too. Both hits go through
 * applyResonanceStackIfMarked, which adds a stack only while the caster's mark flag is set.
 * Visuals are drawn for the ray, even on a miss, and for the bounce.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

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

public class SonicNeedleSpell extends AbstractSpell {

    private static final float BASE_DAMAGE = 4.0F;
    /**
     * The bounce target takes 4 * 0.6 = 2.4 before the caster multiplier.
     */
    private static final float BOUNCE_MULT = 0.6F;
    private static final double BOUNCE_RADIUS = 5.0;
    /**
     * The ray is sampled every 0.5 blocks from 0.5 to 21.5.
     */
    private static final float MAX_DISTANCE = 22.0F;

    private static final int CONFUSION_DURATION = 60;

    public SonicNeedleSpell() {
        super("Sonic Needle", SpellSchool.SOUND, SpellTier.TIER_1, 8.0F, 30,
                "Fire a focused sonic bolt that bounces to one nearby enemy for reduced damage, leaving both Confused. With Resonance Mark active, each hit adds a Resonance stack.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        Vec3 end = start;
        LivingEntity primary = null;

        for (float dist = 0.5F; dist < MAX_DISTANCE; dist += 0.5F) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            // end follows each sample, so a blocked or missed shot draws its visual to the last
            // point checked.
            end = cur;
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            AABB hitbox = new AABB(cur.m_82492_(0.5, 0.5, 0.5), cur.m_82520_(0.5, 0.5, 0.5));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, hitbox,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!found.isEmpty()) {
                // Takes the first entry of the query, which is not necessarily the closest entity
                // in the box.
                primary = found.get(0);
                end = primary.m_20182_().m_82520_(0, primary.m_20206_() * 0.5, 0);
                break;
            }
        }
        if (level instanceof ServerLevel serverLevel) {
            SoundVfxHelper.needleBolt(serverLevel, start.m_82549_(caster.m_20154_().m_82490_(0.6)), end);
        }
        // A miss still reports success after the visual.
        if (primary == null) return true;

        float mult = spellDamageMult(caster);
        primary.m_6469_(ModDamageSources.sonic(level, caster), BASE_DAMAGE * mult);
        applyConfusion(primary);
        applyResonanceStackIfMarked(caster, primary, level);

        // Bounce to the closest other hostile near the primary target
        AABB bounceArea = primary.m_20191_().m_82400_(BOUNCE_RADIUS);
        // A fixed copy for the lambda below.
        LivingEntity primaryFinal = primary;
        // Excludes the primary target by identity and checks true squared distance, because the
        // corners of the grown box reach farther than 5 blocks.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, bounceArea,
                e -> e != caster && e != primaryFinal && e.m_6084_() && e.m_20280_(primaryFinal) <= BOUNCE_RADIUS * BOUNCE_RADIUS
                        && SpellTargetFilter.isHostile(caster, e));
        // With no candidate, the cast ends after the primary hit.
        if (!candidates.isEmpty()) {
            LivingEntity bounce = candidates.get(0);
            // Linear scan for the smallest squared distance to the primary; on a tie, the entity
            // listed first is kept.
            double best = bounce.m_20280_(primary);
            for (LivingEntity cand : candidates) {
                double d = cand.m_20280_(primary);
                if (d < best) { best = d; bounce = cand; }
            }
            bounce.m_6469_(ModDamageSources.sonic(level, caster), BASE_DAMAGE * BOUNCE_MULT * mult);
            applyConfusion(bounce);
            applyResonanceStackIfMarked(caster, bounce, level);
            if (level instanceof ServerLevel serverLevel) {
                SoundVfxHelper.needleBolt(serverLevel, primary.m_20182_().m_82520_(0, 1.0, 0),
                        bounce.m_20182_().m_82520_(0, bounce.m_20206_() * 0.5, 0));
            }
        }
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    /**
     * Amplifier 0, not ambient and without particles; shared by the primary and bounce hits.
     */
    private void applyConfusion(LivingEntity target) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, CONFUSION_DURATION, 0, false, false));
    }

    /**
     * Does nothing unless the caster's mark flag is set. Otherwise it raises the target's stacks
     * by one up to 5 and resets the expiry to 200 ticks from now: 2 becomes 3, while 5 stays 5
     * with a fresh timer.
     */
    private void applyResonanceStackIfMarked(ServerPlayer caster, LivingEntity target, Level level) {
        if (!caster.getPersistentData().m_128471_("resonance_mark_active")) return;
        int stacks = target.getPersistentData().m_128451_("resonance_stacks");
        long now = level.m_46467_();
        target.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 1, 5));
        target.getPersistentData().m_128356_("resonance_stacks_end", now + 200L);
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.2f, 1.8f);
    }
}
