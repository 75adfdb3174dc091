package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxSequenceTrigger;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Thin wrappers that map each Touch element cue onto the matching particle preset via the
 * {@link VfxTrigger} and {@link VfxSequenceTrigger} engines. Keeps call sites readable.
 */
public final class TouchVfxHelper {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private TouchVfxHelper() {}

    /** Direction to use when a cue has no meaningful facing (radial bursts, placed marks). */
    private static final Vec3 FLAT = new Vec3(1, 0, 0);

    // ===== Shard projectiles =====

    public static void shardBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        VfxTrigger.projectile(sl, VfxEffects.TOUCH_SHARD_BOLT, from, to);
    }

    public static void arrowBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        VfxTrigger.projectile(sl, VfxEffects.TOUCH_ARROW_BOLT, from, to);
    }

    public static void spray(ServerLevel sl, Vec3 origin, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_SPRAY, origin, dir);
    }

    // ===== Lamps =====

    public static void lampPlace(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_LAMP_PLACE, pos, FLAT);
    }

    public static void lampAmbient(ServerLevel sl, Vec3 pos) {
        // Passes 48.0 where the place cue uses the shorter overload, the same value the other
        // ambient cues use.
        VfxTrigger.play(sl, VfxEffects.TOUCH_LAMP_AMBIENT, pos, FLAT, null, 48.0);
    }

    // ===== Shell =====

    /** Begins the shell's attachment sequence on the target. */
    public static void shellApply(ServerLevel sl, Entity target) {
        VfxSequenceTrigger.begin(sl, VfxEffects.TOUCH_SHELL_SEQ, target, 64.0);
    }

    public static void shellAmbient(ServerLevel sl, Entity target) {
        // Callers may invoke this every tick. The update is only sent when heartbeatDue returns
        // true for this level, and calls in between do nothing.
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.TOUCH_SHELL_SEQ, target, 1.0f, 48.0);
        }
    }

    public static void shellEnd(ServerLevel sl, Entity target) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TOUCH_SHELL_SEQ, target, 64.0);
    }

    // ===== Plating / shatter =====

    public static void shatterSmall(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_SHATTER_SMALL, pos, FLAT);
    }

    // ===== Slide =====

    public static void slideDash(ServerLevel sl, Vec3 origin, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_SLIDE_DASH, origin, dir);
    }

    public static void slideTrail(ServerLevel sl, Vec3 pos, Vec3 dir) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_SLIDE_TRAIL, pos, dir, null, 48.0);
    }

    // ===== Waves =====

    public static void burst(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_BURST, center, FLAT);
    }

    /**
     * Scale is length / 6.0, so a length of 6 plays the preset at 1.0 and a length of 12 at 2.0. A
     * length of 0 gives scale 0.
     */
    public static void pathRaise(ServerLevel sl, Vec3 origin, Vec3 dir, double length) {
        // Oriented along `dir` and scaled by the cast's length.
        VfxTrigger.play(sl, VfxEffects.TOUCH_PATH_RAISE, origin, dir, null, 64.0, (float) (length / 6.0));
    }

    public static void wallRaise(ServerLevel sl, Vec3 center, Vec3 alongWall) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_WALL_RAISE, center, alongWall);
    }

    public static void wallCrumble(ServerLevel sl, Vec3 center, Vec3 alongWall) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_WALL_CRUMBLE, center, alongWall);
    }

    // ===== Self forms — fired as a sequence attached to the caster =====

    public static void armorForm(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.TOUCH_ARMOR_SEQ, caster, 64.0);
    }

    public static void armorAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.TOUCH_ARMOR_SEQ, caster, 1.0f, 48.0);
        }
    }

    public static void armorEnd(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TOUCH_ARMOR_SEQ, caster, 64.0);
    }

    // ===== Sanctum Ward — anchored at the plant position =====

    public static void wardPlant(ServerLevel sl, Vec3 center) {
        // Anchored to a position rather than an entity, so wardAmbient and wardEnd are called with
        // a position too.
        VfxSequenceTrigger.beginAt(sl, VfxEffects.TOUCH_WARD_SEQ, center, 1.0f, 64.0);
    }

    public static void wardAmbient(ServerLevel sl, Vec3 center) {
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.updateAt(sl, VfxEffects.TOUCH_WARD_SEQ, center, 1.0f, 48.0);
        }
    }

    public static void wardEnd(ServerLevel sl, Vec3 center) {
        VfxSequenceTrigger.cancelAt(sl, VfxEffects.TOUCH_WARD_SEQ, center, 64.0);
    }

    // ===== Sandstorm — anchored at the cast position =====

    public static void stormBegin(ServerLevel sl, Vec3 center) {
        VfxSequenceTrigger.beginAt(sl, VfxEffects.TOUCH_STORM_SEQ, center, 1.0f, 64.0);
    }

    public static void stormAmbient(ServerLevel sl, Vec3 center) {
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            // This ambient update passes 64.0, matching the storm's begin and end calls, while the
            // other ambient cues pass 48.0.
            VfxSequenceTrigger.updateAt(sl, VfxEffects.TOUCH_STORM_SEQ, center, 1.0f, 64.0);
        }
    }

    public static void stormEnd(ServerLevel sl, Vec3 center) {
        VfxSequenceTrigger.cancelAt(sl, VfxEffects.TOUCH_STORM_SEQ, center, 64.0);
    }

    // ===== Frost =====

    /** The frost field across the arena floor, scaled to the cast radius. */
    public static void permafrost(ServerLevel sl, Vec3 center, double radius) {
        // Scale is radius / 2.4, so a radius of 2.4 gives 1.0 and a radius of 4.8 gives 2.0. The
        // ambient cue below uses the same divisor so both layers line up over the same field.
        VfxTrigger.play(sl, VfxEffects.TOUCH_PERMAFROST, center, FLAT, null, 64.0, (float) (radius / 2.4));
    }

    /** Ambient frost over the field, scaled to the cast radius. */
    public static void permafrostAmbient(ServerLevel sl, Vec3 center, double radius) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_PERMAFROST_AMBIENT, center, FLAT, null, 48.0, (float) (radius / 2.4));
    }

    public static void freezeLock(ServerLevel sl, Entity victim) {
        // The victim supplies the play position and is also passed as the entity argument, unlike
        // the position-only cues that pass null there.
        VfxTrigger.play(sl, VfxEffects.TOUCH_FREEZE_LOCK, victim.m_20182_(), FLAT, victim, 64.0);
    }

    public static void freezeShatter(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.TOUCH_FREEZE_SHATTER, victim.m_20182_(), FLAT, victim, 64.0);
    }

    // ===== Movement forms — fired as a sequence attached to the caster =====

    public static void cocoonForm(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.TOUCH_COCOON_SEQ, caster, 64.0);
    }

    public static void cocoonAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.TOUCH_COCOON_SEQ, caster, 1.0f, 48.0);
        }
    }

    public static void cocoonBurst(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TOUCH_COCOON_SEQ, caster, 64.0);
    }

    public static void mimicryForm(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.TOUCH_MIMICRY_SEQ, caster, 64.0);
    }

    public static void mimicryAmbient(ServerLevel sl, Entity caster) {
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.TOUCH_MIMICRY_SEQ, caster, 1.0f, 48.0);
        }
    }

    public static void mimicryEnd(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TOUCH_MIMICRY_SEQ, caster, 64.0);
    }

    // ===== Subzero charge (sustained) =====

    /** Begins (or re-arms) the Subzero charge sequence on the caster. */
    public static void subzeroCharge(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.TOUCH_SUBZERO_SEQ, caster, 64.0);
    }

    /** Updates the charge sequence with the current charge fraction. */
    public static void subzeroChargeUpdate(ServerLevel sl, Entity caster, float chargePct) {
        // Unlike the other sustained cues, this update is not gated by heartbeatDue, so every call
        // sends an update. Callers decide how often to call it.
        VfxSequenceTrigger.update(sl, VfxEffects.TOUCH_SUBZERO_SEQ, caster, chargePct, 64.0);
    }

    /** Releases the charge sequence at {@code center} with the given charge fraction. */
    public static void subzeroRelease(ServerLevel sl, Entity caster, Vec3 center, float chargePct) {
        // The release takes both the caster the sequence was begun on and a separate center for
        // where the release plays.
        VfxSequenceTrigger.release(sl, VfxEffects.TOUCH_SUBZERO_SEQ, caster, center, chargePct, 64.0);
    }

    /** Cancels the charge sequence without a release. */
    public static void subzeroCancel(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TOUCH_SUBZERO_SEQ, caster, 64.0);
    }
}
