/*
 * Casts a support spell on the first other player along the caster's line of sight, or on the
 * caster when none is found. It then either strips a fixed set of negative states from that target
 * or, if the target had none of them, heals it. execute does the search, cleanse and heal and then
 * triggers the particle helper, while onCastSuccess only plays a sound. The cleanse also clears
 * the three parasitic_bloom_* persistent-data keys that ParasiticBloomSpell.applyParasite writes,
 * so the two spells share that key layout.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class NaturesRemedySpell extends AbstractSpell {
    private static final float HEAL_AMOUNT = 7f;
    private static final float MAX_RANGE = 16;

    public NaturesRemedySpell() {
        super("Nature's Remedy", SpellSchool.SMELL, SpellTier.TIER_2,
                14f,
                160,
                "Cleanse Poison, Wither, and Confusion from yourself or a targeted ally - or, if they're already clean, heal them instead.");
    }

    @Override public float getRange() { return MAX_RANGE; }
    @Override public String[] getExtraTags() {
        return new String[]{"Heal", "Cleanse", "Single Target", "Support"};
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec = caster.m_20154_();
        LivingEntity target = null;

        // Samples the ray every 0.4 blocks from startPos, about 40 points over the 16-block range.
        // It stops at the first point SpellRaycast.blocksProjectile rejects, so a player behind
        // that point is never picked.
        for (float dist = 0; dist < MAX_RANGE; dist += 0.4f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // Each sample checks a 1.2-block cube. Only players other than the caster that pass
            // m_6084_ count, and when several share the box the first in the list wins.
            AABB hb = new AABB(cur.m_82492_(0.6, 0.6, 0.6), cur.m_82520_(0.6, 0.6, 0.6));
            List<Player> hits = level.m_6443_(Player.class, hb,
                    e -> e != caster && e.m_6084_());
            if (!hits.isEmpty()) { target = hits.get(0); break; }
        }

        // No ally in sight: the spell falls back to the caster
        if (target == null) target = caster;

        // Each of the four effect checks and the bloom check sets cleansed on its own, so one cast
        // removes every listed state that is present.
        boolean cleansed = false;
        if (target.m_21023_(MobEffects.f_19614_)) { target.m_21195_(MobEffects.f_19614_); cleansed = true; }
        if (target.m_21023_(MobEffects.f_19615_)) { target.m_21195_(MobEffects.f_19615_); cleansed = true; }
        if (target.m_21023_(MobEffects.f_19604_)) { target.m_21195_(MobEffects.f_19604_); cleansed = true; }
        if (target.m_21023_(MobEffects.f_19613_)) { target.m_21195_(MobEffects.f_19613_); cleansed = true; }
        net.minecraft.nbt.CompoundTag _pd = target.getPersistentData();
        if (_pd.m_128441_("parasitic_bloom_active")) {
            _pd.m_128473_("parasitic_bloom_active");
            _pd.m_128473_("parasitic_bloom_end");
            _pd.m_128473_("parasitic_bloom_dps");
            cleansed = true;
        }

        // Healing by HEAL_AMOUNT (7) happens only when nothing was removed. A target with even one
        // listed state is cleansed but not healed.
        if (!cleansed) target.m_5634_(HEAL_AMOUNT);

        if (level instanceof ServerLevel sl)
            SmellVfxHelper.remedy(sl, target.m_20182_());
        // Always reports success, because the caster fallback guarantees a target.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11765_, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
