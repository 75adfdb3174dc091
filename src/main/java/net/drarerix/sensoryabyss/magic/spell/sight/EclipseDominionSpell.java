package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Eclipse Dominion: a channeled zone placed ahead of the caster that flips between Light and
 *  Dark; anything inside gains BOTH a Light Mark and a Dark Mark, setting up Eclipse Strike. */
public class EclipseDominionSpell extends AbstractSpell {

    private static final int   DURATION = 300; // 15s
    private static final double RADIUS  = 9.0;
    /** How far ahead the zone is planted. */
    private static final float PLACE_DISTANCE = 6.0f;

    public EclipseDominionSpell() {
        super("Eclipse Dominion", SpellSchool.SIGHT, SpellTier.TIER_3, 45f, 1400,
            "Channel a zone that flips between Light and Dark, layering BOTH Marks on everything"
            + " inside - ideal setup for a detonator like Eclipse Strike.");
    }

    @Override public float getRadius() { return (float) RADIUS; }

    @Override public int getEffectDuration() { return DURATION; }

    @Override public String[] getExtraTags() {
        return new String[] { "AoE", "Channeled", "Zone", "Dual", "Light", "Dark" };
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 look = caster.m_20154_();
        Vec3 start = caster.m_146892_();

        // Raycast for the zone's center - entities are ignored, only blocks stop it.
        Vec3 impact = start.m_82549_(look.m_82490_(PLACE_DISTANCE));
        // The ray samples every 0.5 blocks from 0.5 to 5.5. The first blocking sample becomes the
        // center. If nothing blocks, the center is a full 6 blocks ahead.
        for (float d = 0.5f; d < PLACE_DISTANCE; d += 0.5f) {
            Vec3 cur = start.m_82549_(look.m_82490_(d));
            if (SpellRaycast.blocksProjectile(level, cur)) { impact = cur; break; }
        }

        // Drop down to the ground so the zone doesn't float mid-air.
        BlockPos bp = BlockPos.m_274446_(impact);
        // The position steps down one block while the block below passes m_60795_. It stops at
        // m_141937_, so an open void cannot loop forever.
        while (bp.m_123342_() > level.m_141937_() && level.m_8055_(bp.m_7495_()).m_60795_()) {
            bp = bp.m_7495_();
        }
        Vec3 center = Vec3.m_82539_(bp);

        // Start, end and center are stored as absolute values on the caster. Recasting replaces
        // the previous zone.
        long now = level.m_46467_();
        caster.getPersistentData().m_128347_("eclipse_dominion_x", center.f_82479_);
        caster.getPersistentData().m_128347_("eclipse_dominion_y", center.f_82480_);
        caster.getPersistentData().m_128347_("eclipse_dominion_z", center.f_82481_);
        // The radius is stored with the zone rather than assumed, so the stored data fully
        // describes it.
        caster.getPersistentData().m_128347_("eclipse_dominion_radius", RADIUS);
        caster.getPersistentData().m_128356_("eclipse_dominion_start", now);
        caster.getPersistentData().m_128356_("eclipse_dominion_end", now + DURATION);

        // Concentration: slowness while channeled
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 2, false, false));

        // Immediate first Light pulse.
        if (level instanceof ServerLevel sl) {
            SightVisualHelper.eclipseDominionLightPulse(sl, center, RADIUS);
        }
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_11739_, SoundSource.PLAYERS, 1.8f, 0.7f);
    }
}
