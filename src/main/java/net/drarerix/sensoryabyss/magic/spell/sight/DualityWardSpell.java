package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Duality Ward, a defensive shield. In the Light, a luminous barrier is raised in front
 *  of the caster to block attacks. In the Dark, the caster sinks into a veil of shadow
 *  which grants Invisibility for a few seconds. */
public class DualityWardSpell extends AbstractSpell {

    /**
     * Durations are in ticks at 20 per second.
     */
    private static final int BARRIER_DURATION = 200; // 10 seconds
    private static final int VEIL_DURATION    = 50;  // 2.5 seconds

    public DualityWardSpell() {
        super("Duality Ward", SpellSchool.SIGHT, SpellTier.TIER_1, 14f, 240,
            "Light raises a barrier that blocks attacks; Dark wraps you in a shadow veil to avoid"
            + " them entirely. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    /**
     * This reports the barrier's 200 ticks even when the Dark form runs, whose veil lasts only 50.
     */
    @Override public int   getEffectDuration() { return BARRIER_DURATION; }

    @Override public String[] getExtraTags() {
        return new String[] { "Shield", "Self", "Dual", "Light", "Dark" };
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);
        // In the Light: the blocking barrier. Twilight form runs both at once.
        if (twilight || mode == SightDuality.Mode.LIGHT) lightBarrier(caster, level);
        // In the Dark: vanish into shadow. Twilight form runs both at once.
        if (twilight || mode == SightDuality.Mode.DARK)  shadowVeil(caster, level);
        return true;
    }

    /** Light sub-form: a shield plane placed in front of you */
    private void lightBarrier(ServerPlayer caster, Level level) {
        Vec3 look = caster.m_20154_();
        // The look vector is flattened so the barrier plane stays upright. Its center sits 1.5
        // blocks ahead of the caster's position.
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 center = caster.m_20182_().m_82549_(dir.m_82490_(1.5));

        // The center, the horizontal normal and an absolute end tick are stored on the caster. A
        // recast overwrites them, so each caster has at most one barrier.
        caster.getPersistentData().m_128347_("light_barrier_x", center.f_82479_);
        caster.getPersistentData().m_128347_("light_barrier_y", center.f_82480_);
        caster.getPersistentData().m_128347_("light_barrier_z", center.f_82481_);
        caster.getPersistentData().m_128347_("light_barrier_dx", dir.f_82479_);
        caster.getPersistentData().m_128347_("light_barrier_dz", dir.f_82481_);
        caster.getPersistentData().m_128356_("light_barrier_end", level.m_46467_() + BARRIER_DURATION);

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.lightBarrier(sl, center, dir);
        }
    }

    /** Dark sub-form: vanish into a veil of shadow - Invisibility for the duration */
    private void shadowVeil(ServerPlayer caster, Level level) {
        // Invisibility runs for 50 ticks with particles hidden. The end tick is stored next to it.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19609_, VEIL_DURATION, 0, false, false));
        caster.getPersistentData().m_128356_("shadow_veil_end", level.m_46467_() + VEIL_DURATION);

        if (level instanceof ServerLevel sl) {
            SightVisualHelper.shadowVeilFade(sl, caster.m_20182_());
        }
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2f, 1.6f);
    }
}
