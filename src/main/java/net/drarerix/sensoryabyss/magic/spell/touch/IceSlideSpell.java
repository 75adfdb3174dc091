package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * "Ice Slide" (Touch Tier 1, movement): a single burst of speed in the look direction (pitch clamped).
 * Stamps {@code ice_slide_trail_end} for the frozen trail that Chills enemies, and
 * {@code ice_slide_active_until} for the short dash itself.
 */
public class IceSlideSpell extends AbstractSpell {
    private static final double DASH_DISTANCE = 10.0;
    private static final int TRAIL_DURATION = 100; // ~5s

    public IceSlideSpell() {
        super("Ice Slide", SpellSchool.TOUCH, SpellTier.TIER_1, 10.0f, 160,
                "Dash forward on a sheet of ice, leaving a frozen trail for about 5s that Chills any enemy who crosses it.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 look = caster.m_20154_();
        // Clamping the vertical part to ±0.3 and rescaling the flat part to unit length keeps the
        // dash mostly horizontal.
        double clampedY = Math.max(-0.3, Math.min(0.3, look.f_82480_));
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_().m_82490_(Math.sqrt(1 - clampedY * clampedY)).m_82520_(0, clampedY, 0);
        Vec3 v = dir.m_82490_(1.8);
        // The velocity is dir scaled by 1.8, with the vertical part floored at 0.15, so even a
        // downward look lifts the caster slightly.
        caster.m_20334_(v.f_82479_, Math.max(0.15, v.f_82480_), v.f_82481_);
        caster.f_19864_ = true;
        caster.f_19789_ = 0f;

        long now = level.m_46467_();
        // Both stamps are absolute ticks. A cast at 500 gives a dash window until 520 (1s) and a
        // trail until 600.
        caster.getPersistentData().m_128356_("ice_slide_trail_end", now + TRAIL_DURATION);
        caster.getPersistentData().m_128356_("ice_slide_active_until", now + 20);
        if (level instanceof ServerLevel sl) TouchVfxHelper.slideDash(sl, caster.m_20182_(), dir);
        // Always succeeds.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_144202_,
                SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
