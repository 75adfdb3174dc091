package net.drarerix.sensoryabyss.magic.spell.sound;

import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxSequenceTrigger;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * VFX entry points for the Sound school spells.
 */
public final class SoundVfxHelper {

    private SoundVfxHelper() {}

    /**
     * Fixed direction for effects that have no meaningful facing.
     */
    private static final Vec3 FLAT = new Vec3(1, 0, 0);

    /** Needle projectile from one point to another. */
    public static void needleBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        VfxTrigger.projectile(sl, VfxEffects.SOUND_NEEDLE_BOLT, from, to);
    }

    /** Ricochet projectile; each bounce is a separate launch. */
    public static void ricochetBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        VfxTrigger.projectile(sl, VfxEffects.SOUND_RICOCHET_BOLT, from, to);
    }

    /** Echo burst on the caster. */
    public static void echoBurst(ServerLevel sl, Entity caster) {
        // Raised 1.0 above the caster's position.
        VfxTrigger.play(sl, VfxEffects.SOUND_ECHO_BURST, caster.m_20182_().m_82520_(0, 1.0, 0), FLAT, caster, 64.0);
    }

    /** Resonance Mark — aura at the victim's mid-height. */
    public static void resonanceMark(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.SOUND_RESONANCE_AURA,
                victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0), FLAT, victim, 64.0);
    }

    /** Heartbeat-gated update of the mark sequence on its bearer. */
    public static void markAmbient(ServerLevel sl, Entity victim) {
        // The tick handler calls this every pulse. The sequence only updates when heartbeatDue
        // allows it.
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.SOUND_MARK_SEQ, victim, 1.0f, 48.0);
        }
    }

    /** Ends the mark sequence on its bearer. */
    public static void markEnd(ServerLevel sl, Entity bearer) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.SOUND_MARK_SEQ, bearer, 64.0);
    }

    /** Echo Light — one glint when the light block is placed. */
    public static void echoLight(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SOUND_ECHO_LIGHT, pos, FLAT);
    }

    /**
     * Periodic sign-of-life for each lit block. The caller has already tested the block is still a light.
     */
    public static void echoLightAmbient(ServerLevel sl, Vec3 pos) {
        // No entity is passed, so the effect is placed at the block position.
        VfxTrigger.play(sl, VfxEffects.SOUND_ECHO_LIGHT_AMBIENT, pos, FLAT, null, 48.0);
    }

    /** SonicDash along the path; the scale grows with the dash distance. */
    public static void dash(ServerLevel sl, Vec3 origin, Vec3 dir, double distance) {
        // Scale is distance / 4, so an 8-block dash gives 2.0.
        VfxTrigger.play(sl, VfxEffects.SOUND_DASH, origin.m_82520_(0, 1.0, 0), dir, null, 64.0,
                (float) (distance / 4.0));
    }

    /** Arrival burst on the caster. */
    public static void dashArrive(ServerLevel sl, Entity caster) {
        VfxTrigger.play(sl, VfxEffects.SOUND_DASH_ARRIVE, caster.m_20182_(), FLAT, caster, 64.0);
    }

    /**
     * Position-only variant, used when an echo light expires and no entity is involved.
     */
    public static void dashArriveAt(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SOUND_DASH_ARRIVE, pos, FLAT);
    }

    /** Harmonic Shield — starts the shield sequence on the caster. */
    public static void shieldRaise(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.SOUND_SHIELD_SEQ, caster, 64.0);
    }

    /** Heartbeat-gated update of the shield sequence while it persists. */
    public static void shieldAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.SOUND_SHIELD_SEQ, caster, 1.0f, 48.0);
        }
    }

    public static void shieldBreak(ServerLevel sl, Entity caster) {
        // The tick handler also calls this when the shield times out.
        VfxSequenceTrigger.cancel(sl, VfxEffects.SOUND_SHIELD_SEQ, caster, 64.0);
    }

    /** Cacophony burst at the given center. */
    public static void cacophony(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.SOUND_CACOPHONY, center, FLAT);
    }

    /** Boom explosion. */
    public static void boom(ServerLevel sl, Vec3 origin, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.SOUND_BOOM, origin, dir);
    }

    /** FrequencyShift ambient on the caster. */
    public static void freqShift(ServerLevel sl, Entity caster) {
        VfxTrigger.play(sl, VfxEffects.SOUND_FREQ_SHIFT, caster.m_20182_(), FLAT, caster, 48.0);
    }

    /** BansheeWail per-tick gust toward the look vector. */
    public static void wail(ServerLevel sl, Vec3 origin, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.SOUND_WAIL, origin, dir);
    }

    /** HarmonicLink — travel along the beam from caster to partner; duration ≈ dist/3. */
    public static void linkForge(ServerLevel sl, Entity caster, Entity partner) {
        // The beam runs from 0.6 of the caster's height to the partner's mid-height.
        Vec3 from = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        Vec3 d = partner.m_20182_().m_82520_(0, partner.m_20206_() * 0.5, 0).m_82546_(from);
        // The 0.05 floor keeps the normalizing divide below from dividing by zero when both points
        // coincide. A 9-block gap gives a last argument of 3.0.
        double len = Math.max(0.05, d.m_82553_());
        VfxTrigger.play(sl, VfxEffects.SOUND_HARMONIC_LINK, from, d.m_82490_(1.0 / len), partner, 64.0,
                (float) (len / 3.0));
    }

    /**
     * Periodic re-emit for the open link — same travel, emitted from the caster so it follows
     * a moving caster.
     */
    public static void linkAmbient(ServerLevel sl, Entity caster, Entity partner) {
        // Same geometry as linkForge, recomputed on each call so it follows both entities.
        Vec3 from = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        Vec3 d = partner.m_20182_().m_82520_(0, partner.m_20206_() * 0.5, 0).m_82546_(from);
        double len = Math.max(0.05, d.m_82553_());
        VfxTrigger.play(sl, VfxEffects.SOUND_LINK_AMBIENT, from, d.m_82490_(1.0 / len), partner, 48.0,
                (float) (len / 3.0));
    }

    /** BansheeWail emitted from the caster's head height along the given direction. */
    public static void bansheeWail(ServerLevel sl, Entity caster, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.SOUND_BANSHEE_WAIL, caster.m_20182_().m_82520_(0, 1.2, 0), dir, caster, 64.0);
    }

    /** SoundBarrier — dome shell once on raise. */
    public static void barrierRaise(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.SOUND_BARRIER_DOME, center, FLAT);
    }

    /** Heartbeat-gated update of the barrier sequence while the dome stays up. */
    public static void barrierAmbient(ServerLevel sl, Vec3 center) {
        // Same heartbeat gate as the mark and shield sequences.
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.updateAt(sl, VfxEffects.SOUND_BARRIER_SEQ, center, 1.0f, 48.0);
        }
    }

    /**
     * The tick handler passes the same raised center it used for the ambient updates.
     */
    public static void barrierEnd(ServerLevel sl, Vec3 center) {
        VfxSequenceTrigger.cancelAt(sl, VfxEffects.SOUND_BARRIER_SEQ, center, 64.0);
    }

    /** Shatterpoint — charge mark on the victim. */
    public static void shatterpointCharge(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.SOUND_SHATTERPOINT,
                victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0), FLAT, victim, 64.0);
    }

    /** Deferred re-emit: same effect rebuilt from a stored center. */
    public static void shatterpointChargeAt(ServerLevel sl, Vec3 pos) {
        // No entity is passed, so the effect stays at the stored center and follows no one.
        VfxTrigger.play(sl, VfxEffects.SOUND_SHATTERPOINT, pos, FLAT);
    }

    /** Detonation — reuses the Boom effect. */
    public static void shatterpointDetonate(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.SOUND_BOOM, center, FLAT);
    }

    /** Velocity burst on the caster along the given direction. */
    public static void velocity(ServerLevel sl, Entity caster, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.SOUND_VELOCITY, caster.m_20182_(), dir, caster, 64.0);
    }

    /** Velocity ambient on the caster, facing its look direction when it has one. */
    public static void velocityAmbient(ServerLevel sl, Entity caster) {
        // Entities that are not living have no look direction here and fall back to FLAT.
        VfxTrigger.play(sl, VfxEffects.SOUND_VELOCITY_AMBIENT, caster.m_20182_(),
                caster instanceof LivingEntity le ? le.m_20154_() : FLAT, caster, 48.0);
    }
}
