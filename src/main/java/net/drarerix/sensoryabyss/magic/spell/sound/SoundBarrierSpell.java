package net.drarerix.sensoryabyss.magic.spell.sound;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * SoundBarrier — instantly erects a 6.5-block zone (dome) centered on the caster that lasts 15 seconds.
 * <p>
 * Hostile entities inside the barrier take 1.5 damage and get Confused for 1.5 s (handled by
 * {@link SoundEffectTickHandler} via periodic scanning).
 */
public class SoundBarrierSpell extends AbstractSpell {

    /**
     * 300 ticks. The tick handler pulses every 10 ticks, so a barrier gets about 30 damage pulses.
     */
    private static final int DURATION = 300; // 15 seconds at 20 TPS
    private static final double RADIUS = 6.5;

    public SoundBarrierSpell() {
        super(
                "Sound Barrier",
                SpellSchool.SOUND,
                SpellTier.TIER_3,
                32.0f,
                900,
                "Raise a dome of compressed sound for 15s that deflects projectiles and punishes anyone walking through it with damage and Confusion."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // The end is stored as an absolute tick. Cast at now = 1000 and the barrier expires once
        // now reaches 1300.
        long now = level.m_46467_();
        // The center is taken once, so the dome stays where it was cast and does not follow the
        // caster. A recast overwrites every key, so a player holds at most one barrier.
        Vec3 center = caster.m_20182_();
        caster.getPersistentData().m_128347_("sound_barrier_x", center.f_82479_);
        caster.getPersistentData().m_128347_("sound_barrier_y", center.f_82480_);
        caster.getPersistentData().m_128347_("sound_barrier_z", center.f_82481_);
        // The handler reads the radius from the tag, not from this constant.
        caster.getPersistentData().m_128347_("sound_barrier_radius", RADIUS);
        // The handler treats an end of 0 as no barrier, so writing this key is what activates it.
        caster.getPersistentData().m_128356_("sound_barrier_end", now + DURATION);
        // Raise the dome visuals once; the tick handler keeps it alive until expiry
        if (level instanceof ServerLevel sl) {
            SoundVfxHelper.barrierRaise(sl, center);
        }
        return true;
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 2.0f, 1.6f);
    }
}
