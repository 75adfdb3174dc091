/*
 * Traces the look direction for the first hostile living entity within 18 blocks and hits it with
 * sonic damage, confusion and weakness. Stepping stops at the first projectile-blocking position,
 * so walls shield targets. The hit target gets a cacophony_end tick in its own persistent data. If
 * the caster has resonance_mark_active, the target also gains two Resonance stacks, capped at 5,
 * with a fresh 200-tick expiry. A miss still returns true, so the cast counts as successful.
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

public class CacophonySpell extends AbstractSpell {

    private static final float  DAMAGE            = 10.0f;
    /**
     * 160 ticks; cacophony_end is written with the same value, so it matches the effect's expiry.
     */
    private static final int    CONFUSION_DURATION = 80 * 2;
    private static final int    WEAKNESS_DURATION  = 120;    // 6s
    private static final float  MAX_DISTANCE      = 18.0f;

    public CacophonySpell() {
        super(
                "Cacophony",
                SpellSchool.SOUND,
                SpellTier.TIER_2,
                16.0f,
                260,
                "Bombard one target with overlapping noise: heavy Confusion that scrambles its "
                        + "movement and AI, solid damage, plus Weakness for 6s."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start   = caster.m_146892_();
        LivingEntity target = null;
        // Samples from 0.5 to just under 18 blocks in 0.5 steps. Unlike Toxic Spit, blocks are
        // checked before entities, so a target behind a blocking position is never reached.
        for (float dist = 0.5f; dist < MAX_DISTANCE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // A 1.4-block cube, 0.7 each way, makes this probe more forgiving than the 0.6 cube
            // Toxic Spit uses.
            AABB box = new AABB(cur.m_82492_(0.7, 0.7, 0.7), cur.m_82520_(0.7, 0.7, 0.7));
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, box,
                    e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e));
            if (!found.isEmpty()) { target = found.get(0); break; }
        }
        // A miss does nothing further but still reports success.
        if (target == null) return true;

        float mult = spellDamageMult(caster);
        target.m_6469_(ModDamageSources.sonic(level, caster), DAMAGE * mult);
        // Amplifier 1 on both effects means level II. The false/false arguments hide the
        // particles.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, CONFUSION_DURATION, 1, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_DURATION, 1, false, false));
        target.getPersistentData().m_128356_("cacophony_end",
                level.m_46467_() + CONFUSION_DURATION);

        if (caster.getPersistentData().m_128471_("resonance_mark_active")) {
            int stacks = target.getPersistentData().m_128451_("resonance_stacks");
            // Adds two stacks capped at 5: 0 becomes 2, 4 becomes 5, and 5 stays at 5. An absent
            // key reads as 0.
            target.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 2, 5));
            // Every application resets the expiry to 200 ticks from now, so repeated casts keep
            // the stacks alive.
            target.getPersistentData().m_128356_("resonance_stacks_end", level.m_46467_() + 200);
        }

        if (level instanceof ServerLevel sl)
            SoundVfxHelper.cacophony(sl, target.m_20182_().m_82520_(0, 1, 0));

        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 1.2f);
    }
}
