/*
 * Plays the Sight school's visual effects on the server. Each public method picks one effect id
 * from VfxEffects and passes a position, a direction and sometimes a float scale or a followed
 * entity to VfxTrigger.play. The four beam methods go through beam, which turns two points into a
 * unit direction and a length. lightBarrier goes through flatDir, and the two cone methods
 * normalize their own direction, falling back to FLAT when it is near zero. The only state is the
 * constant FLAT, so calls can come in any order.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Curated VFX for the Sight school, triggered server-side via {@link VfxTrigger}.
 *
 * <p>Beams are played from their start point along the normalized direction, scaled by their length.
 * Point-origin effects use a fixed +X direction.
 */
public final class SightVisualHelper {

    /**
     * The private constructor means the class is never instantiated; every member is static.
     */
    private SightVisualHelper() {}

    /** Placeholder direction (+X) for point-origin effects. */
    private static final Vec3 FLAT = new Vec3(1, 0, 0);

    /**
     * The direction sent is the start-to-end offset divided by its length, so it has unit length,
     * and that length goes along as the float scale. For example, start (0,0,0) and end (3,0,4)
     * give a length of 5, a direction of (0.6,0,0.8) and a scale of 5.
     */
    private static void beam(ServerLevel sl, ResourceLocation id, Vec3 start, Vec3 end) {
        Vec3 d = end.m_82546_(start);
        double len = d.m_82553_();
        // Beams of length 0.05 or less are skipped outright. This also keeps the 1.0 / len
        // division away from zero, which would give an infinite or NaN direction.
        if (len > 0.05) VfxTrigger.play(sl, id, start, d.m_82490_(1.0 / len), (float) len);
    }

    /**
     * Drops the vertical part of dir and normalizes the rest, so a tilted facing still gives a
     * level direction. If the squared horizontal length is under 1.0E-6, as with a vector pointing
     * straight up, it returns FLAT instead of normalizing a near-zero vector.
     */
    private static Vec3 flatDir(Vec3 dir) {
        Vec3 h = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        return h.m_82556_() < 1.0E-6 ? FLAT : h.m_82541_();
    }

    public static void spiritLightOrbLight(ServerLevel sl, Entity follow, Vec3 pos) {
        // Orb effects also pass the entity to follow and the value 64.0. The two tick methods
        // below send the same ids with the same arguments, so they differ from these only in their
        // parameter name.
        VfxTrigger.play(sl, VfxEffects.SIGHT_SPIRIT_ORB_LIGHT, pos, FLAT, follow, 64.0);
    }

    public static void spiritLightOrbDark(ServerLevel sl, Entity follow, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SPIRIT_ORB_DARK, pos, FLAT, follow, 64.0);
    }

    public static void spiritLightTickLight(ServerLevel sl, Entity follow, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SPIRIT_ORB_LIGHT, center, FLAT, follow, 64.0);
    }

    public static void spiritLightTickDark(ServerLevel sl, Entity follow, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SPIRIT_ORB_DARK, center, FLAT, follow, 64.0);
    }

    /**
     * Dissipation uses the plain SIGHT_ORB ids with no followed entity, unlike the SPIRIT_ORB
     * calls above.
     */
    public static void spiritLightDissipateLight(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ORB_LIGHT, pos, FLAT);
    }

    public static void spiritLightDissipateDark(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ORB_DARK, pos, FLAT);
    }

    public static void searingBoltBeam(ServerLevel sl, Vec3 start, Vec3 end) {
        beam(sl, VfxEffects.SIGHT_SEARING_BOLT, start, end);
    }

    public static void shadowPierceBolt(ServerLevel sl, Vec3 start, Vec3 end) {
        beam(sl, VfxEffects.SIGHT_SHADOW_PIERCE, start, end);
    }

    public static void impactFlashLight(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_BOLT_IMPACT_LIGHT, pos, FLAT);
    }

    public static void impactFlashDark(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_BOLT_IMPACT_DARK, pos, FLAT);
    }

    public static void flashStepBurst(ServerLevel sl, Vec3 pos) {
        // The position is offset by (0, 1, 0) before playing. The step, decoy, mirror-image, swap
        // and army methods do the same, while the impact, ward, shield and mark effects play at
        // the exact point given.
        VfxTrigger.play(sl, VfxEffects.SIGHT_STEP_LIGHT, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void shadowStepEmergence(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_STEP_DARK, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void lightBarrier(ServerLevel sl, Vec3 center, Vec3 facing) {
        // This is the only ward method that uses a caller-given direction: facing is flattened by
        // flatDir, so the effect lies along its horizontal part. The dark ward uses FLAT.
        VfxTrigger.play(sl, VfxEffects.SIGHT_WARD_LIGHT, center, flatDir(facing));
    }

    public static void shadowVeilFade(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_WARD_DARK, pos, FLAT);
    }

    public static void luminousBurstExplosion(ServerLevel sl, Vec3 center, double radius) {
        // The radius is narrowed to float and passed in the same argument slot that beams use for
        // their length. The zone, supernova and dominion methods follow this pattern.
        VfxTrigger.play(sl, VfxEffects.SIGHT_BURST_LIGHT, center, FLAT, (float) radius);
    }

    public static void shadowSnareTendrils(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_BURST_DARK, center, FLAT, (float) radius);
    }

    public static void lightCloneSpawn(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_DECOY_LIGHT, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void shadowCopySpawn(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_DECOY_DARK, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void prismaticBeamChannel(ServerLevel sl, Vec3 start, Vec3 end) {
        beam(sl, VfxEffects.SIGHT_PRISMATIC_BEAM, start, end);
    }

    public static void shadowChainArc(ServerLevel sl, Vec3 from, Vec3 to) {
        // Chain arcs reuse the SIGHT_SHADOW_PIERCE id, so an arc is drawn like a Shadow Pierce
        // bolt stretched between the two points.
        beam(sl, VfxEffects.SIGHT_SHADOW_PIERCE, from, to);
    }

    public static void radiantZoneGround(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ZONE_LIGHT, center, FLAT, (float) radius);
    }

    public static void shadowPitGround(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ZONE_DARK, center, FLAT, (float) radius);
    }

    public static void mirrorImageBurst(ServerLevel sl, Vec3 center) {
        // Mirror image reuses the plain SIGHT_ORB_LIGHT id, raised one block, rather than an id of
        // its own.
        VfxTrigger.play(sl, VfxEffects.SIGHT_ORB_LIGHT, center.m_82520_(0, 1, 0), FLAT);
    }

    public static void shadowSwapRipple(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_MIRROR_SWAP, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void eclipseStrikeImpact(ServerLevel sl, Vec3 pos, int markCount) {
        // The scale grows by 0.3 per mark on top of 1.0. For example, 0 marks give 1.0 and 3 marks
        // give 1.0 + 0.9 = 1.9.
        VfxTrigger.play(sl, VfxEffects.SIGHT_ECLIPSE_DETONATE, pos, FLAT, (float) (1.0 + markCount * 0.3));
    }

    public static void radiantShieldAura(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SHIELD_LIGHT, pos, FLAT);
    }

    public static void shadowCloakAura(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SHIELD_DARK, pos, FLAT);
    }

    public static void blindingFlashCone(ServerLevel sl, Vec3 origin, Vec3 dir, double length) {
        // Unlike flatDir, the vertical component is kept: dir is normalized as given and falls
        // back to FLAT only when its squared length is under 1.0E-6. The length then goes along as
        // the float scale.
        Vec3 d = dir.m_82556_() < 1.0E-6 ? FLAT : dir.m_82541_();
        VfxTrigger.play(sl, VfxEffects.SIGHT_FLASH_LIGHT, origin, d, (float) length);
    }

    public static void creepingDarkWave(ServerLevel sl, Vec3 origin, Vec3 dir, double length) {
        // Handles the direction the same way as blindingFlashCone, so the wave can tilt up or
        // down.
        Vec3 d = dir.m_82556_() < 1.0E-6 ? FLAT : dir.m_82541_();
        VfxTrigger.play(sl, VfxEffects.SIGHT_FEAR_DARK, origin, d, (float) length);
    }

    public static void supernovaExplosion(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SUPERNOVA_LIGHT, center, FLAT, (float) radius);
    }

    public static void voidCollapseImplosion(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_SUPERNOVA_DARK, center, FLAT, (float) radius);
    }

    public static void armyOfLightSwarm(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ARMY_LIGHT, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void legionOfShadowsStrike(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ARMY_DARK, pos.m_82520_(0, 1, 0), FLAT);
    }

    public static void twilightFormAura(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_TWILIGHT_FORM, pos, FLAT);
    }

    public static void eclipseDominionLightPulse(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_DOMINION, center, FLAT, (float) radius);
    }

    public static void eclipseDominionDarkPulse(ServerLevel sl, Vec3 center, double radius) {
        // The dark dominion pulse uses the SIGHT_GROUND_DARK id, while the light pulse uses
        // SIGHT_DOMINION.
        VfxTrigger.play(sl, VfxEffects.SIGHT_GROUND_DARK, center, FLAT, (float) radius);
    }

    public static void eclipseDominionZone(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_ECLIPSE_ZONE, center, FLAT, (float) radius);
    }

    public static void lightMarkSigil(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_MARK_LIGHT, pos, FLAT);
    }

    public static void darkMarkSwirl(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_MARK_DARK, pos, FLAT);
    }

    public static void shadowVeilAura(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.SIGHT_AURA_DARK, center, FLAT);
    }

    public static void castWindup(ServerLevel sl, Vec3 center) {
        // The windup plays the twilight aura at center with no height offset.
        VfxTrigger.play(sl, VfxEffects.SIGHT_AURA_TWILIGHT, center, FLAT);
    }
}
