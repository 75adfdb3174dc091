/*
 * Starts a channeled ice storm by choosing a field centre along the caster's look ray. It records
 * that centre, a fixed radius and the start and end ticks in the caster's persistent data, and
 * slows the caster for the same span. onCastSuccess then plays two layered sounds at the caster's
 * position.
 */
package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * "Ice Storm" (Touch Tier 3, field control): a channeled storm of icicles over a target area. Stores the
 * storm's centre, radius, start and end ticks on the caster and slows the caster for the duration.
 */
public class IceStormSpell extends AbstractSpell {
    /**
     * 400 ticks is 20s at 20 ticks per second; the same value sets both the end stamp and the
     * slowness length, so the two expire together.
     */
    private static final int DURATION = 400; // 20s cap
    private static final double ZONE_RADIUS = 6.0;
    private static final float MAX_TARGET_DISTANCE = 20.0f;

    public IceStormSpell() {
        super("Ice Storm", SpellSchool.TOUCH, SpellTier.TIER_3, 30.0f, 600,
                "Channel a storm of icicles over a target area for up to 20s, damage ramping the longer it rains. Unlike other channels, taking damage won't break it - but you move slowly while it lasts.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Field center: the first projectile-blocking point along the look ray; otherwise 10 blocks ahead.
        Vec3 look = caster.m_20154_();
        Vec3 cast = caster.m_146892_();
        Vec3 center = cast.m_82549_(look.m_82490_(10.0));
        // Samples from 2 up to just under 20 blocks in 0.5 steps (36 points), so blocks within 2
        // blocks of the eye are never picked; a hit at 7.5 puts the centre at eye plus look times
        // 7.5.
        for (float d = 2.0f; d < MAX_TARGET_DISTANCE; d += 0.5f) {
            Vec3 p = cast.m_82549_(look.m_82490_(d));
            if (SpellRaycast.blocksProjectile(level, p)) { center = p; break; }
        }

        long now = level.m_46467_();
        // Stored as doubles, so the centre keeps its sub-block position.
        caster.getPersistentData().m_128347_("ice_storm_x", center.f_82479_);
        caster.getPersistentData().m_128347_("ice_storm_y", center.f_82480_);
        caster.getPersistentData().m_128347_("ice_storm_z", center.f_82481_);
        caster.getPersistentData().m_128347_("ice_storm_radius", ZONE_RADIUS);
        // Cast at tick 1000 gives start 1000 and end 1400.
        caster.getPersistentData().m_128356_("ice_storm_end", now + DURATION);
        caster.getPersistentData().m_128356_("ice_storm_start", now);
        // Amplifier 1 is Slowness II; the false flags make it non-ambient and hide its particles.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 1, false, false));
        if (level instanceof ServerLevel sl) TouchVfxHelper.stormBegin(sl, center);
        // Always succeeds, even when the ray hit nothing and the centre fell back to 10 blocks
        // ahead.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_12541_,
                SoundSource.PLAYERS, 1.5f, 0.5f);
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11983_,
                SoundSource.PLAYERS, 1.2f, 0.4f);
    }
}
