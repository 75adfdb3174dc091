/*
 * Damages, confuses and pushes every hostile living entity around the caster in one pulse.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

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
 * Echo Burst (base) - a short AoE pulse around the caster that damages,
 * knocks back slightly and confuses.
 *
 * Resonance Mark: each enemy hit adds a Resonance stack.
 */
public class EchoBurstSpell extends AbstractSpell {

    /**
     * Half-width of the search cube; RADIUS * RADIUS = 16 is the squared-distance limit in the
     * filter.
     */
    private static final double RADIUS            = 4.0;
    private static final float  DAMAGE         = 5.0f;
    private static final int    CONFUSION_DURATION = 60; // 3s

    public EchoBurstSpell() {
        super(
                "Echo Burst",
                SpellSchool.SOUND,
                SpellTier.TIER_1,
                10.0f,
                60,
                "Release a short burst of sound around you - moderate damage, slight knockback, and "
                        + "Confusion to everything caught. Adds a Resonance stack per hit while Resonance Mark is on."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The pulse centre is raised one block; it sets the search box and the knockback
        // direction.
        Vec3 center = caster.m_20182_().m_82520_(0, 1, 0);
        float mult = spellDamageMult(caster);
        AABB area  = new AABB(center.m_82492_(RADIUS, RADIUS, RADIUS),
                center.m_82520_(RADIUS, RADIUS, RADIUS));
        // The cube is trimmed to a sphere, but the distance is measured from a point taken from
        // the caster, not from the raised center. An entity inside the cube yet more than 4 blocks
        // from that point is skipped.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_() && e.m_20275_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_()) <= RADIUS * RADIUS && SpellTargetFilter.isHostile(caster, e));
        for (LivingEntity e : enemies) {
            // Each target takes DAMAGE times the single multiplier read before the loop; at a
            // multiplier of 1.2 that is 6.0 per enemy.
            e.m_6469_(ModDamageSources.sonic(level, caster), DAMAGE * mult);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, CONFUSION_DURATION, 0, false, false));
            // Slight knockback away from the caster
            Vec3 push = e.m_20182_().m_82546_(center).m_82541_().m_82490_(0.6).m_82520_(0, 0.2, 0);
            e.m_20256_(e.m_20184_().m_82549_(push));
            e.f_19864_ = true;

            if (caster.getPersistentData().m_128471_("resonance_mark_active")) {
                int stacks = e.getPersistentData().m_128451_("resonance_stacks");
                // One stack per hit, capped at 5. An entity with 4 stacks reaches 5, and one at 5
                // stays there, but its expiry is still refreshed below.
                e.getPersistentData().m_128405_("resonance_stacks", Math.min(stacks + 1, 5));
                e.getPersistentData().m_128356_("resonance_stacks_end",
                        level.m_46467_() + 200);
            }
        }

        if (level instanceof ServerLevel sl)
            SoundVfxHelper.echoBurst(sl, caster);

        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_,
                SoundSource.PLAYERS, 0.6f, 1.9f);
    }
}
