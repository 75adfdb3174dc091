/*
 * Places a Light zone, a Dark pit, or both on the ground in front of the caster. execute reads the
 * stance and Twilight Form from SightDuality, finds the centre with findGroundTarget, then records
 * each zone as coordinates, radius and end time in the caster's own persistent data. The keys are
 * fixed per kind, so a caster holds at most one radiant zone and one shadow pit, and a new cast
 * replaces the old one. When Twilight Form places both, they share the same centre.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RadiantZoneSpell extends AbstractSpell {

    private static final int DURATION = 300;
    /**
     * Stored as each zone's radius and passed to the ground visuals; getRadius reports it as a
     * float.
     */
    private static final double RADIUS = 5.0;
    /**
     * This is the farthest placement distance along the look direction, and also the default
     * target when nothing blocks the scan.
     */
    private static final float PLACE_DISTANCE = 5.0f;

    public RadiantZoneSpell() {
        super("Radiant Zone", SpellSchool.SIGHT, SpellTier.TIER_2, 20, 400,
                "Place a zone of Light or Dark. Allies inside are buffed, enemies debuffed. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRadius() { return (float) RADIUS; }
    @Override public int getEffectDuration() { return DURATION; }
    @Override
    public String[] getExtraTags() { return new String[]{"AoE", "Placed", "Zone", "Dual", "Light", "Dark"}; }
    @Override public boolean usesNewVfx() { return true; }

    /**
     * Outside Twilight Form exactly one placement runs, because getMode returns only LIGHT or
     * DARK; the result is always true.
     */
    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        Vec3 center = findGroundTarget(caster, level);

        if (twilight || mode == SightDuality.Mode.LIGHT) {
            placeRadiantZone(caster, level, center);
        }
        if (twilight || mode == SightDuality.Mode.DARK) {
            placeShadowPit(caster, level, center);
        }

        return true;
    }

    /**
     * Starts from the point 5 away along the look direction, then samples from 0.5 to 4.5 in 0.5
     * steps, 9 points in all. The first sample that blocksProjectile reports becomes the target,
     * so a zone aimed at a wall lands at it rather than beyond; if 2.5 is the first reported
     * sample, the target sits 2.5 away.
     */
    private Vec3 findGroundTarget(ServerPlayer caster, Level level) {
        Vec3 look = caster.m_20154_();
        Vec3 start = caster.m_146892_();
        Vec3 target = start.m_82549_(look.m_82490_(PLACE_DISTANCE));
        for (float d = 0.5f; d < PLACE_DISTANCE; d += 0.5f) {
            Vec3 cur = start.m_82549_(look.m_82490_(d));
            if (SpellRaycast.blocksProjectile(level, cur)) { target = cur; break; }
        }
        // Drop down until the block below is no longer air
        BlockPos bp = BlockPos.m_274446_(target);
        // The loop also stops at level.m_141937_(), so over an open drop the centre cannot sink
        // past that height; a target whose block below already fails m_60795_ does not move.
        while (bp.m_123342_() > level.m_141937_() && level.m_8055_(bp.m_7495_()).m_60795_()) {
            bp = bp.m_7495_();
        }
        // The centre is rebuilt from bp, so the raw sample point is snapped to that block
        // position.
        return Vec3.m_82539_(bp);
    }

    private void placeRadiantZone(ServerPlayer caster, Level level, Vec3 center) {
        long now = level.m_46467_();
        caster.getPersistentData().m_128347_("radiant_zone_x", center.f_82479_);
        caster.getPersistentData().m_128347_("radiant_zone_y", center.f_82480_);
        caster.getPersistentData().m_128347_("radiant_zone_z", center.f_82481_);
        caster.getPersistentData().m_128347_("radiant_zone_radius", RADIUS);
        caster.getPersistentData().m_128356_("radiant_zone_end", now + DURATION);
        if (level instanceof ServerLevel sl) SightVisualHelper.radiantZoneGround(sl, center, RADIUS);
    }

    private void placeShadowPit(ServerPlayer caster, Level level, Vec3 center) {
        long now = level.m_46467_();
        caster.getPersistentData().m_128347_("shadow_pit_x", center.f_82479_);
        caster.getPersistentData().m_128347_("shadow_pit_y", center.f_82480_);
        caster.getPersistentData().m_128347_("shadow_pit_z", center.f_82481_);
        caster.getPersistentData().m_128347_("shadow_pit_radius", RADIUS);
        // Uses its own shadow_pit keys, so a Twilight cast holds both zones without one
        // overwriting the other.
        caster.getPersistentData().m_128356_("shadow_pit_end", now + DURATION);
        if (level instanceof ServerLevel sl) SightVisualHelper.shadowPitGround(sl, center, RADIUS);
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // The sound plays at the caster's block position with volume 1.4 and pitch 1.3, wherever
        // the zone landed.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11737_, SoundSource.PLAYERS, 1.4f, 1.3f);
    }
}
