/*
 * Gathers static wrappers that map each smell spell's visual cue to a fixed effect from
 * VfxEffects. One-shot cues and projectiles go through VfxTrigger. Lasting cues go through
 * VfxSequenceTrigger in three steps: a begin call when the spell starts, an ambient call that
 * refreshes only when a heartbeat is due, and a cancel call at the end. The begin and cancel calls
 * for one sequence share the same effect and either the same position or the same entity, so
 * callers should pass matching arguments at both ends.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxSequenceTrigger;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Convenience wrappers for all smell spell VFX triggers.
 */
public final class SmellVfxHelper {

    private SmellVfxHelper() {}

    /**
     * The shared direction for cues that point nowhere in particular. Only corrosiveSpray passes a
     * caller-supplied direction, and projectiles take endpoints instead.
     */
    private static final Vec3 FLAT = new Vec3(1, 0, 0);

    /* ── Toxic Spit ─────────────────────────────────────────────────────────── */

    /** Projectile VFX for the spit bolt. */
    public static void spitBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        VfxTrigger.projectile(sl, VfxEffects.SMELL_TOXIC_SPIT_BOLT, from, to);
    }

    /** Static pool VFX at a position. */
    public static void spitPool(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_TOXIC_SPIT, pos, FLAT);
    }

    /** Splash VFX at the victim's mid-height. */
    public static void spitSplash(ServerLevel sl, Entity victim) {
        // Lifts the splash by half of m_20206_(): a victim whose value is 1.8 gets the splash 0.9
        // above m_20182_(). The victim and 64.0 go to the longer overload, unlike the
        // four-argument calls.
        VfxTrigger.play(sl, VfxEffects.SMELL_TOXIC_SPIT_SPLASH,
            victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0), FLAT, victim, 64.0);
    }

    /* ── Spore Trap ─────────────────────────────────────────────────────────── */

    public static void sporeTrapPlace(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_SPORE_TRAP, pos, FLAT);
    }

    public static void trapTrigger(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_TRAP_TRIGGER, pos, FLAT);
    }

    /** Idle VFX for a placed spore trap. */
    public static void trapIdle(ServerLevel sl, Vec3 pos) {
        // Passes null where the victim-based calls pass an entity, so the idle cue is tied only to
        // the position.
        VfxTrigger.play(sl, VfxEffects.SPORE_TRAP_IDLE, pos, FLAT, null, 48.0);
    }

    /* ── Pheromone Lure ─────────────────────────────────────────────────────── */

    /** Starts the lure sequence at the placed position. */
    public static void lurePlace(ServerLevel sl, Vec3 pos) {
        // Uses the position-based sequence calls with scale 1.0f. lureAmbient and lureEnd target
        // the same effect at a position, so the same pos should reach all three.
        VfxSequenceTrigger.beginAt(sl, VfxEffects.SMELL_LURE_SEQ, pos, 1.0f, 64.0);
    }

    /** Refreshes the lure sequence when a heartbeat is due. */
    public static void lureAmbient(ServerLevel sl, Vec3 pos) {
        // The heartbeatDue check lets callers invoke this every tick; ticks with no heartbeat due
        // send no update.
        if (VfxSequenceTrigger.heartbeatDue(sl))
            VfxSequenceTrigger.updateAt(sl, VfxEffects.SMELL_LURE_SEQ, pos, 1.0f, 48.0);
    }

    /** Stops the lure sequence. */
    public static void lureEnd(ServerLevel sl, Vec3 pos) {
        VfxSequenceTrigger.cancelAt(sl, VfxEffects.SMELL_LURE_SEQ, pos, 64.0);
    }

    /* ── Rejuvenating Mend ──────────────────────────────────────────────────── */

    public static void mend(ServerLevel sl, Entity caster) {
        // Keyed to the caster entity rather than a position, unlike the lure and flora sequences.
        // mendAmbient and mendEnd use the same effect and entity.
        VfxSequenceTrigger.begin(sl, VfxEffects.SMELL_MEND_SEQ, caster, 64.0);
    }

    /** Refreshes the mend sequence when a heartbeat is due. */
    public static void mendAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl))
            VfxSequenceTrigger.update(sl, VfxEffects.SMELL_MEND_SEQ, caster, 1.0f, 48.0);
    }

    public static void mendEnd(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.SMELL_MEND_SEQ, caster, 64.0);
    }

    /* ── Bioluminescent Lure ────────────────────────────────────────────────── */

    public static void biolume(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_BIOLUME_SPORE, pos, FLAT);
    }

    public static void biolumeAmbient(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_BIOLUME_AMBIENT, pos, FLAT, null, 48.0);
    }

    /* ── Olfactory Drift ────────────────────────────────────────────────────── */

    public static void drift(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.SMELL_DRIFT_SEQ, caster, 64.0);
    }

    /** Refreshes the drift sequence when a heartbeat is due. */
    public static void driftAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl))
            VfxSequenceTrigger.update(sl, VfxEffects.SMELL_DRIFT_SEQ, caster, 1.0f, 48.0);
    }

    public static void driftEnd(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.SMELL_DRIFT_SEQ, caster, 64.0);
    }

    /** Refreshes the drift zone sequence at a fixed position, scaled by radius, when a heartbeat is due. */
    public static void driftAmbientAt(ServerLevel sl, Vec3 pos, double radius) {
        // The scale is radius / 1.4, so a radius of 2.8 gives 2.0f and a radius of 1.4 gives the
        // 1.0f that the other position updates use.
        if (VfxSequenceTrigger.heartbeatDue(sl))
            VfxSequenceTrigger.updateAt(sl, VfxEffects.SMELL_DRIFT_ZONE_SEQ, pos, (float) (radius / 1.4), 64.0);
    }

    /** Stops the drift zone sequence. */
    public static void driftZoneEnd(ServerLevel sl, Vec3 pos) {
        VfxSequenceTrigger.cancelAt(sl, VfxEffects.SMELL_DRIFT_ZONE_SEQ, pos, 64.0);
    }

    /* ── Noxious Trap ───────────────────────────────────────────────────────── */

    public static void noxiousTrapPlace(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_NOXIOUS_TRAP, pos, FLAT);
    }

    /* ── Corrosive Spray ────────────────────────────────────────────────────── */

    public static void corrosiveSpray(ServerLevel sl, Vec3 origin, Vec3 dir) {
        // The one placement cue whose direction comes from the caller instead of FLAT, so the
        // spray follows dir.
        VfxTrigger.play(sl, VfxEffects.SMELL_CORROSIVE_SPRAY, origin, dir);
    }

    /* ── Parasitic Bloom ────────────────────────────────────────────────────── */

    public static void parasiticBloom(ServerLevel sl, Entity victim) {
        // Uses the same mid-height lift and victim overload as spitSplash.
        VfxTrigger.play(sl, VfxEffects.SMELL_PARASITIC_BLOOM,
            victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0), FLAT, victim, 64.0);
    }

    /* ── Pheromone Control ──────────────────────────────────────────────────── */

    public static void pheromoneControl(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.SMELL_PHEROMONE_CONTROL,
            victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0), FLAT, victim, 64.0);
    }

    /* ── Nature's Remedy ────────────────────────────────────────────────────── */

    public static void remedy(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_NATURES_REMEDY, pos, FLAT);
    }

    /* ── Toxic Flora ────────────────────────────────────────────────────────── */

    public static void floraPlace(ServerLevel sl, Vec3 pos) {
        // Starts the sequence at the exact point given; floraAmbient and floraEnd must receive
        // that same point to refresh or stop it.
        VfxSequenceTrigger.beginAt(sl, VfxEffects.SMELL_FLORA_SEQ, pos, 1.0f, 64.0);
    }

    /** Refreshes the flora sequence at a placed flower when a heartbeat is due. */
    public static void floraAmbient(ServerLevel sl, Vec3 pos) {
        if (VfxSequenceTrigger.heartbeatDue(sl))
            VfxSequenceTrigger.updateAt(sl, VfxEffects.SMELL_FLORA_SEQ, pos, 1.0f, 48.0);
    }

    /** Stops the flora sequence. */
    public static void floraEnd(ServerLevel sl, Vec3 pos) {
        VfxSequenceTrigger.cancelAt(sl, VfxEffects.SMELL_FLORA_SEQ, pos, 64.0);
    }

    /* ── Annihilation ───────────────────────────────────────────────────────── */

    public static void annihilation(ServerLevel sl, Vec3 center, double radius) {
        // The final scale is radius / 6.0, so a radius of 12 gives 2.0f and a radius of 6 gives
        // 1.0f.
        VfxTrigger.play(sl, VfxEffects.SMELL_ANNIHILATION, center, FLAT, null, 64.0, (float) (radius / 6.0));
    }

    /* ── Toxic Apotheosis ───────────────────────────────────────────────────── */

    public static void apotheosis(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.SMELL_APOTHEOSIS_SEQ, caster, 64.0);
    }

    /** Refreshes the apotheosis sequence when a heartbeat is due. */
    public static void apotheosisAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl))
            VfxSequenceTrigger.update(sl, VfxEffects.SMELL_APOTHEOSIS_SEQ, caster, 1.0f, 48.0);
    }

    public static void apotheosisEnd(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.SMELL_APOTHEOSIS_SEQ, caster, 64.0);
    }

    /* ── Serpent Snare ──────────────────────────────────────────────────────── */

    public static void snarePlace(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.SMELL_SERPENT_SNARE, pos, FLAT);
    }

    public static void snareGrip(ServerLevel sl, Entity victim) {
        // Plays at m_20182_() with no height lift, unlike spitSplash and parasiticBloom, and
        // passes 48.0 instead of 64.0.
        VfxTrigger.play(sl, VfxEffects.SMELL_SNARE_GRIP, victim.m_20182_(), FLAT, victim, 48.0);
    }

    /* ── Predator's Sting ───────────────────────────────────────────────────── */

    public static void stingerSummon(ServerLevel sl, Entity caster) {
        VfxTrigger.play(sl, VfxEffects.SMELL_PREDATORS_STINGER, caster.m_20182_(), FLAT, caster, 64.0);
    }

    public static void stingerBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        // Draws from one point to another with no entity or extra arguments, like spitBolt.
        VfxTrigger.projectile(sl, VfxEffects.SMELL_STINGER_BOLT, from, to);
    }
}
