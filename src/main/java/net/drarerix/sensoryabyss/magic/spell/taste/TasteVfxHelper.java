/*
 * Wraps each Taste spell visual as a static call that forwards to either VfxTrigger (one-shot
 * effects and projectiles) or VfxSequenceTrigger (effects that begin, update and cancel). Each
 * method turns entities and points into an origin, a unit direction and optional extra arguments.
 * Effects with no aim use the shared FLAT direction. The armor, avatar and pool sequences are each
 * keyed by one VfxEffects constant plus the caster entity, so begin, update and cancel calls for
 * one caster must use the same constant.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxSequenceTrigger;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class TasteVfxHelper {
    /**
     * The private constructor stops instances from being made, so every member is reached
     * statically.
     */
    private TasteVfxHelper() {
    }

    /**
     * Unit vector along +X, passed as the direction for effects placed at a point with no aim.
     */
    private static final Vec3 FLAT = new Vec3(1, 0, 0);

    public static void needleStorm(ServerLevel sl, Vec3 casterFeet) {
        // Lifted 0.1 above the feet position so the effect starts just over the ground.
        VfxTrigger.play(sl, VfxEffects.TASTE_NEEDLE_STORM,
                casterFeet.m_82520_(0, 0.1, 0), FLAT);
    }

    public static void needleEmbed(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.TASTE_NEEDLE_EMBED,
                victim.m_20182_(), FLAT, victim, 64.0);
    }

    public static void needleRip(ServerLevel sl, Vec3 from, Entity caster, Vec3 casterTorso) {
        // d points from the rip origin to the caster's torso, and its length is sent as the last
        // argument; for example, from (0,0,0) to (3,4,0) gives len 5 and direction (0.6,0.8,0).
        Vec3 d = casterTorso.m_82546_(from);
        double len = d.m_82553_();
        // Under 0.05 the effect is skipped, so the division below never uses a near-zero length.
        if (len < 0.05)
            return;
        VfxTrigger.play(sl, VfxEffects.TASTE_NEEDLE_RIP,
                from, d.m_82490_(1.0 / len), caster, 64.0, (float) len);
    }

    public static void needleHeal(ServerLevel sl, Entity caster, Vec3 casterFeet) {
        VfxTrigger.play(sl, VfxEffects.TASTE_NEEDLE_HEAL,
                casterFeet.m_82520_(0, 0.1, 0), FLAT, caster, 64.0);
    }

    public static void needleBolt(ServerLevel sl, Vec3 from, Vec3 to) {
        // Projectile effects take both endpoints directly, with no direction or entity.
        VfxTrigger.projectile(sl, VfxEffects.TASTE_NEEDLE_BOLT, from, to);
    }

    public static void siphonPulse(ServerLevel sl, Entity caster) {
        VfxTrigger.play(sl, VfxEffects.TASTE_SIPHON_PULSE,
                caster.m_20182_().m_82520_(0, 0.1, 0), FLAT, caster, 64.0);
    }

    public static void armorApply(ServerLevel sl, Entity caster) {
        // Armor and avatar follow one lifecycle: begin once, update while ongoing (1.0f with
        // 48.0), then cancel with the same constant and caster.
        VfxSequenceTrigger.begin(sl, VfxEffects.TASTE_ARMOR_SEQ, caster, 64.0);
    }

    public static void armorAmbient(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.update(sl, VfxEffects.TASTE_ARMOR_SEQ, caster,
                1.0f, 48.0);
    }

    public static void armorShatter(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TASTE_ARMOR_SEQ, caster, 64.0);
    }

    public static void coagulate(ServerLevel sl, Entity caster) {
        VfxTrigger.play(sl, VfxEffects.TASTE_COAGULATE,
                caster.m_20182_(), FLAT, caster, 64.0);
    }

    public static void lanternPlace(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.TASTE_LANTERN, pos, FLAT);
    }

    public static void lanternAmbient(ServerLevel sl, Vec3 pos) {
        // No entity is passed here, unlike most other calls, which pass an entity along with 64.0
        // or 48.0.
        VfxTrigger.play(sl, VfxEffects.TASTE_LANTERN_AMBIENT,
                pos, FLAT, null, 48.0);
    }

    public static void stepDepart(ServerLevel sl, Vec3 pos) {
        VfxTrigger.play(sl, VfxEffects.TASTE_STEP_DEPART, pos, FLAT);
    }

    public static void stepArrive(ServerLevel sl, Entity caster) {
        VfxTrigger.play(sl, VfxEffects.TASTE_STEP_ARRIVE,
                caster.m_20182_(), FLAT, caster, 64.0);
    }

    public static void siphonBeam(ServerLevel sl, Entity caster, Entity victim) {
        // The beam starts at 0.6 of the caster's m_20206_ and ends at 0.5 of the victim's,
        // measured above each entity's position.
        Vec3 from = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        Vec3 to = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0);
        Vec3 d = to.m_82546_(from);
        double len = d.m_82553_();
        if (len < 0.05)
            return;
        // Length is sent divided by 3, so a 6-block beam passes 2.0. TasteEffectTickHandler calls
        // this on each pass while blood_siphon_active is set.
        VfxTrigger.play(sl, VfxEffects.TASTE_SIPHON_BEAM,
                from, d.m_82490_(1.0 / len), victim, 64.0, (float) (len / 3.0));
    }

    public static void exsanguinate(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.TASTE_EXSANGUINATE,
                victim.m_20182_(), FLAT, victim, 64.0);
    }

    public static void hemorrhageMark(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.TASTE_HEMORRHAGE,
                victim.m_20182_(), FLAT, victim, 64.0);
    }

    public static void hemorrhageRupture(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.TASTE_HEMORRHAGE_RUPTURE,
                victim.m_20182_(), FLAT, victim, 64.0);
    }

    public static void bendingSeize(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.TASTE_BLOOD_BENDING, center, FLAT);
    }

    public static void bendingGrip(ServerLevel sl, Entity victim) {
        VfxTrigger.play(sl, VfxEffects.TASTE_BENDING_GRIP,
                victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0), FLAT, victim, 48.0);
    }

    public static void transfusion(ServerLevel sl, Entity caster, Entity ally) {
        Vec3 from = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        Vec3 d = ally.m_20182_().m_82520_(0, ally.m_20206_() * 0.5, 0).m_82546_(from);
        // Unlike siphonBeam, the length is clamped to at least 0.05 and the effect always plays.
        // If the endpoints coincide, d is zero and the direction stays zero.
        // TransfusionSpell.execute calls this after healing the recipient.
        double len = Math.max(0.05, d.m_82553_());
        VfxTrigger.play(sl, VfxEffects.TASTE_TRANSFUSION,
                from, d.m_82490_(1.0 / len), ally, 64.0, (float) (len / 3.0));
    }

    public static void tetherLash(ServerLevel sl, Entity caster, Entity victim) {
        Vec3 from = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        Vec3 d = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0).m_82546_(from);
        // Uses the same clamp as transfusion; tetherAmbient below differs only in effect constant
        // and 48.0 instead of 64.0.
        double len = Math.max(0.05, d.m_82553_());
        VfxTrigger.play(sl, VfxEffects.TASTE_TETHER,
                from, d.m_82490_(1.0 / len), victim, 64.0, (float) (len / 3.0));
    }

    public static void tetherAmbient(ServerLevel sl, Entity caster, Entity victim) {
        Vec3 from = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        Vec3 d = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0).m_82546_(from);
        double len = Math.max(0.05, d.m_82553_());
        VfxTrigger.play(sl, VfxEffects.TASTE_TETHER_AMBIENT,
                from, d.m_82490_(1.0 / len), victim, 48.0, (float) (len / 3.0));
    }

    public static void avatarForm(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.begin(sl, VfxEffects.TASTE_AVATAR_SEQ, caster, 64.0);
    }

    public static void avatarAmbient(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.update(sl, VfxEffects.TASTE_AVATAR_SEQ, caster,
                1.0f, 48.0);
    }

    public static void avatarEnd(ServerLevel sl, Entity caster) {
        VfxSequenceTrigger.cancel(sl, VfxEffects.TASTE_AVATAR_SEQ, caster, 64.0);
    }

    public static void poolForm(ServerLevel sl, Entity caster, double radius) {
        // The radius is halved into a float, so BLOOD_POOL_RADIUS 7.0 passes 3.5.
        VfxSequenceTrigger.begin(sl, VfxEffects.TASTE_POOL_SEQ, caster,
                (float) (radius / 2.0), 64.0);
    }

    public static void poolAmbient(ServerLevel sl, Entity caster, double radius) {
        // TasteEffectTickHandler calls this every 10 ticks while blood_pool_end is in the future,
        // but an update is sent only when heartbeatDue reports true.
        if (VfxSequenceTrigger.heartbeatDue(sl)) {
            VfxSequenceTrigger.update(sl, VfxEffects.TASTE_POOL_SEQ, caster,
                    1.0f, (float) (radius / 2.0), 48.0);
        }
    }

    public static void poolEnd(ServerLevel sl, Entity caster) {
        // Called by the tick handler once blood_pool_end is reached, just before that key is
        // removed.
        VfxSequenceTrigger.cancel(sl, VfxEffects.TASTE_POOL_SEQ, caster, 64.0);
    }

    public static void ritualField(ServerLevel sl, Vec3 center) {
        // Lifted only 0.05, less than the 0.1 used for caster-feet effects.
        VfxTrigger.play(sl, VfxEffects.TASTE_RITUAL_FIELD,
                center.m_82520_(0, 0.05, 0), FLAT);
    }

    public static void ritualRelease(ServerLevel sl, Vec3 center) {
        VfxTrigger.play(sl, VfxEffects.TASTE_RITUAL_RELEASE,
                center.m_82520_(0, 0.05, 0), FLAT);
    }
}
