/*
 * Starts a channelled cone attack that lasts 120 ticks. execute deals no damage itself. It writes
 * the start and end ticks, the cone length and the cone angle in radians into the caster's
 * persistent data, and marks the caster spell-locked under this spell's id. It then roots and
 * protects the caster with effects lasting the same 120 ticks, so the lock, the slowdown and the
 * data window all cover the same span.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BansheeWailSpell extends AbstractSpell {

    /**
     * Ticks, 20 per second; the same value sets the end tick and both self-effect durations.
     */
    private static final int    DURATION      = 120; // 6s
    private static final double CONE_LENGTH   = 12.0;
    /**
     * Stored in radians, so 75 degrees becomes about 1.309.
     */
    private static final double CONE_ANGLE_DEG = 75.0;

    public BansheeWailSpell() {
        super(
                "Banshee Wail",
                SpellSchool.SOUND,
                SpellTier.TIER_3,
                35.0f,
                700,
                "Channel a ghostly wail in a wide cone for up to 6s. You're rooted but can't be "
                        + "interrupted, and damage climbs every tick the wail holds - built to melt clusters."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // One game-time reading is used for both start and end, so end minus start is exactly
        // DURATION.
        long now = level.m_46467_();
        caster.getPersistentData().m_128356_("banshee_wail_end", now + DURATION);
        caster.getPersistentData().m_128356_("banshee_wail_start", now);
        caster.getPersistentData().m_128347_("banshee_wail_cone_length", CONE_LENGTH);
        caster.getPersistentData().m_128347_("banshee_wail_cone_angle",
                Math.toRadians(CONE_ANGLE_DEG));
        // The lock flag and the locked_by id are written together, so whatever reads the lock can
        // tell which spell set it.
        caster.getPersistentData().m_128379_("spell_locked", true);
        caster.getPersistentData().m_128359_("spell_locked_by", getId().toString());

        // Heavy slowness roots the caster while channeling; resistance while the wail holds.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 10, false, false));
        // Amplifier 1 is level II; amplifier 10 on the line above is level XI. In both, the last
        // two false arguments mean the effect is not ambient and shows no particles.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 1, false, false));

        if (level instanceof ServerLevel sl)
            SoundVfxHelper.bansheeWail(sl, caster, caster.m_20154_());

        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 2.0f, 0.6f);
    }
}
