/*
 * Builds the client-only particle, model, sound and shake definitions for the unfed procs, active
 * defenses, auras and actives, and binds each one to an id from VfxEffects. register() calls one
 * private factory per id and passes the finished EffectTimeline to VfxRegistry.register, so every
 * timeline object is built inside that call. Each factory chains ParticleStyle or ModelStyle
 * builders into an EffectTimeline builder. They draw on the shared colour constants, the
 * FLESH_FADE gradient and a few helpers: the burst emission shape, the fleshTell and residue
 * motifs and the auraRing template. The helpers return a new object on each call, so separate
 * timelines never share a style unless a factory reuses one of its own locals.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VariationAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VisceralAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Built-in VFX for the unfed abilities, procs, defenses and auras,
 * registered onto ids in {@link VfxEffects}.
 *
 * <p>Everything uses a shared organic palette: flesh, bone and clot tones,
 * with growth / contraction / throbbing motion.
 */
@OnlyIn(Dist.CLIENT)
public final class UnfedAbilityVfx {

    /**
     * The class holds only static factories, so the private constructor keeps it from being
     * instantiated.
     */
    private UnfedAbilityVfx() {}

    /**
     * World up axis; auraRing is its only user, as the axis for the Orbit affector.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    // -------- colours (shared organic palette) --------
    private static final int ARTERIAL = 0x7E1216;
    /**
     * The colour constants are plain six-digit integers passed to ParticleStyle.color, while the
     * Gradient stops in this class are written with an extra 0xFF top byte.
     */
    private static final int CRIMSON  = 0x5E0D12;
    private static final int MAROON   = 0x440A0F;
    private static final int CLOT     = 0x2A0608;
    /**
     * The same digits reappear, behind 0xFF, as the first stop of procFrost's own gradient, so
     * changing RIME alone leaves that stop on the old value.
     */
    private static final int RIME     = 0x9EC4D8;
    /**
     * SPARK is used only by procShock, the one effect here that also sets fullBright(true) and
     * light(...).
     */
    private static final int SPARK    = 0xC8C08A;
    /**
     * VOIDC is shared by procVoid, defPhase, actSoulFeast and soulFeastKill.
     */
    private static final int VOIDC    = 0x3A2A55;
    /**
     * EMBER is used only by auraPyro and SPORE only by auraPoison, each passed through auraRing.
     */
    private static final int EMBER    = 0xB4581C;
    private static final int SPORE    = 0x6E7A18;
    /**
     * BONE colours the defensive, thorn, sense and movement effects, which keeps them apart from
     * the blood-toned procs.
     */
    private static final int BONE     = 0xB4AC94;

    /**
     * The stops at 0, 0.55 and 1 carry the digits of ARTERIAL, MAROON and CLOT behind a 0xFF byte.
     * fleshTell and several flesh-coloured procs share this gradient, each with its own easing, so
     * editing it recolours all of them together.
     */
    private static final Gradient FLESH_FADE = Gradient.of(0f, 0xFF7E1216,
            0.55f, 0xFF440A0F, 1f, 0xFF2A0608);

    /**
     * Each line calls its factory exactly once and stores the result under the matching id. Adding
     * an effect needs both an id in VfxEffects and a factory plus a line here. The comment groups
     * are for reading only; the call order has no other role.
     */
    public static void register() {
        // Procs
        VfxRegistry.register(VfxEffects.UNFED_PROC_LEECH, procLeech());
        VfxRegistry.register(VfxEffects.UNFED_PROC_EXECUTE, procExecute());
        VfxRegistry.register(VfxEffects.UNFED_PROC_BACKSTAB, procBackstab());
        VfxRegistry.register(VfxEffects.UNFED_PROC_CLEAVE, procCleave());
        VfxRegistry.register(VfxEffects.UNFED_PROC_DOUBLE, procDouble());
        VfxRegistry.register(VfxEffects.UNFED_PROC_FROST, procFrost());
        VfxRegistry.register(VfxEffects.UNFED_PROC_SHOCK, procShock());
        VfxRegistry.register(VfxEffects.UNFED_PROC_VOID, procVoid());
        VfxRegistry.register(VfxEffects.UNFED_PROC_MARK, procMark());
        VfxRegistry.register(VfxEffects.UNFED_PROC_RAGE, procRage());
        // Active defenses
        VfxRegistry.register(VfxEffects.UNFED_DEF_DEFLECT, defDeflect());
        VfxRegistry.register(VfxEffects.UNFED_DEF_PHASE, defPhase());
        VfxRegistry.register(VfxEffects.UNFED_DEF_COUNTER, defCounter());
        VfxRegistry.register(VfxEffects.UNFED_DEF_SECOND_WIND, defSecondWind());
        VfxRegistry.register(VfxEffects.UNFED_DEF_THICK_HIDE, defThickHide());
        // Auras
        VfxRegistry.register(VfxEffects.UNFED_AURA_PYRO, auraPyro());
        VfxRegistry.register(VfxEffects.UNFED_AURA_POISON, auraPoison());
        VfxRegistry.register(VfxEffects.UNFED_AURA_THORN, auraThorn());
        VfxRegistry.register(VfxEffects.UNFED_AURA_APEX, auraApex());
        VfxRegistry.register(VfxEffects.UNFED_AURA_SENSE, auraSense());
        // Actives
        VfxRegistry.register(VfxEffects.UNFED_ACT_GENERIC, actGeneric());
        VfxRegistry.register(VfxEffects.UNFED_ACT_BULWARK, actBulwark());
        VfxRegistry.register(VfxEffects.UNFED_ACT_GROUND_POUND, actGroundPound());
        VfxRegistry.register(VfxEffects.UNFED_ACT_LEAP, actLeap());
        VfxRegistry.register(VfxEffects.UNFED_ACT_LAND, actLand());
        VfxRegistry.register(VfxEffects.UNFED_ACT_TITAN, actTitan());
        VfxRegistry.register(VfxEffects.UNFED_ACT_ROAR, actRoar());
        VfxRegistry.register(VfxEffects.UNFED_ACT_MIMIC, actMimic());
        // The stack-gain cue and the Soul Feast and Scavenger kill cues have their own ids,
        // separate from the cast effects they sit next to.
        VfxRegistry.register(VfxEffects.UNFED_MIMIC_STACK, mimicStack());
        VfxRegistry.register(VfxEffects.UNFED_ACT_SOULFEAST, actSoulFeast());
        VfxRegistry.register(VfxEffects.UNFED_SOULFEAST_KILL, soulFeastKill());
        VfxRegistry.register(VfxEffects.UNFED_SCAVENGER_KILL, scavengerKill());
        VfxRegistry.register(VfxEffects.UNFED_ACT_GLIDE, actGlide());
        VfxRegistry.register(VfxEffects.UNFED_ACT_AQUA, actAqua());
    }

    // ---------- shape helpers ----------
    /** A random outward burst biased upward by {@code upBias}; spawn offsets scale with {@code r0}. */
    private static EmissionShape burst(double r0, double upBias) {
        // EmissionShape is implemented as a lambda that writes count particles to out. Every
        // random value is drawn from ctx.random(), so the spread depends only on the source the
        // context supplies.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // th is the draw times 2π, giving an angle around the vertical axis. For example,
                // a draw of 0.25 gives π/2, which the cos/sin below turn into a direction along
                // +z.
                double th = ctx.random().m_188500_() * Math.PI * 2;
                // y is the draw times 2, minus 1, so draws of 0, 0.5 and 1 give -1, 0 and 1.
                // Choosing height and angle independently like this is the usual way to spread
                // directions over a sphere rather than bunching them at the poles.
                double y = ctx.random().m_188500_() * 2 - 1;
                // s is the horizontal radius of the unit sphere at height y; for y = 0.6, s = 0.8.
                // The max(0, …) clamp keeps sqrt from getting a negative argument, which would
                // give NaN, if y ever falls outside [-1, 1].
                double s = Math.sqrt(Math.max(0, 1 - y * y));
                // (dx, y, dz) has length 1. upBias is added only to dy and the vector is not
                // normalised again, so with upBias 0.2 a direction with y = -0.1 gets dy = 0.1 and
                // leans slightly upward.
                double dx = Math.cos(th) * s, dz = Math.sin(th) * s, dy = y + upBias;
                // mag is the launch speed: 0.3 plus the draw times 1.1. A draw of 0 gives 0.3, 0.5
                // gives 0.85 and 1 gives 1.4, so the burst has a minimum push.
                double mag = 0.3 + ctx.random().m_188500_() * 1.1;
                // rr is the spawn distance: 0.4 to 1.0 times r0 as the draw goes from 0 to 1. With
                // fleshTell's r0 of 0.22, that is 0.088 to 0.22.
                double rr = r0 * (0.4 + ctx.random().m_188500_() * 0.6);
                // The first triple is the spawn offset scaled by rr and the second triple is the
                // direction scaled by mag. The vertical offset uses max(0, dy) at half scale, so
                // no particle is placed below the emission point, while dy*mag still lets a
                // downward-leaning particle move down. For example, rr 0.2 and dy 0.4 give a
                // vertical offset of 0.04. The seventh argument is one more independent draw.
                out.accept(dx * rr, Math.max(0, dy) * rr * 0.5, dz * rr, dx * mag, dy * mag, dz * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    // ---------- reusable motifs ----------
    /** The global "flesh telegraph": blood churning up around impact. */
    private static ParticleStyle fleshTell(int count, float size, double speed) {
        // Callers choose only count, size and launch speed. Everything else is fixed: an
        // upward-biased burst of radius 0.22, gravity 0.45, friction 0.95, and colour eased out
        // through FLESH_FADE. Every timeline that uses it schedules it later than its first style,
        // so it reads as a follow-up beat. A fresh style is built per call, so one caller's
        // arguments never affect another's.
        return ParticleStyle.builder().texture("orb").shape(burst(0.22, 0.2))
                .count(count).lifetime(14, 5).size(size).color(ARTERIAL).translucent()
                .fullBright(false).stretch(2.0f).spawnSpeed(speed).gravity(0.45f).friction(0.95f)
                .dynamic().affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.25f, 0.85f, Easing.EASE_OUT_QUAD)).build();
    }

    /** A splat of dark residue left to decay where the blow landed. */
    private static ParticleStyle residue(float size, int decalLife) {
        // Three droplets fall harder than fleshTell (gravity 0.8) and, through stick, leave a
        // "splat" mark finishing at CLOT. The caller's decalLife goes straight into that stick
        // call. procBackstab is the only user and passes 220.
        return ParticleStyle.builder().texture("droplet").shape(burst(0.18, 0.1))
                .count(3).lifetime(20, 7).size(size).color(CRIMSON).translucent().fullBright(false)
                .spawnSpeed(0.2).gravity(0.8f).friction(0.98f).dynamic()
                .stick("splat", 0.9f, decalLife, CLOT)
                .affect(new ColorAffectors.AlphaCurve(0, 0.28f, 0.85f, Easing.EASE_OUT_QUAD)).build();
    }

    /**
     * Particles start on a ring of radius 1 and the Orbit affector carries them around UP. Low
     * gravity (0.02) keeps them near their spawn height. auraPyro and auraPoison are the only
     * callers. auraThorn builds its ring by hand because it needs a mesh and kinematic motion,
     * which this template does not set.
     */
    private static ParticleStyle auraRing(String texture, int color, int count, float size,
                                          double speed, float stretch) {
        return ParticleStyle.builder().texture(texture).shape(new Shapes.Ring(1.0))
                .count(count).emitOver(4).lifetime(26, 8).size(size).color(color).translucent()
                .fullBright(false).stretch(stretch).spawnSpeed(speed).gravity(0.02f).friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.Orbit(UP, 0.9f, 0.03f, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.3f, 0.62f, Easing.EASE_IN_OUT_SINE)).build();
    }

    private static EffectTimeline procLeech() {
        // The threads start on a shell of radius 0.6 with spawn speed 0 and friction 1, so the
        // GravityToTarget affector supplies their motion. The colour eases in through FLESH_FADE,
        // the reverse of fleshTell's ease-out.
        var threads = ParticleStyle.builder().texture("comet").shape(new Shapes.SphereShell(0.6))
                .count(8).lifetime(14, 4).size(0.08f).color(ARTERIAL).translucent().fullBright(false)
                .stretch(3.6f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.9, 2.4, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.2f, 0.9f, Easing.EASE_OUT_QUAD)).build();
        // The drink sound and the threads start together; the small flesh tell is placed at 2,
        // after the threads have begun to converge.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.HONEY_DRINK, 0.45f, 0.55f, 0.07f)
                .at(0, threads).at(2, fleshTell(3, 0.06f, 0.18)).build();
    }

    private static EffectTimeline procExecute() {
        // Chunk-mesh pieces burst out, tumble, fall under gravity 0.9 and stick as splats with 300
        // passed to stick. That is longer than the 220 residue uses for backstab.
        var givesWay = ParticleStyle.builder().texture("shard").mesh(ParticleMesh.Type.CHUNK)
                .shape(burst(0.4, 0.25)).count(9).lifetime(24, 8).size(0.12f).color(CRIMSON)
                .translucent().fullBright(false).tumble(0.3f).spawnSpeed(0.45).gravity(0.9f)
                .friction(0.98f).dynamic().stick("splat", 1.1f, 300, CLOT)
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.22f, 0.9f, Easing.EASE_OUT_QUAD)).build();
        // shock(...) at 0 adds a shake on the same beat as the carve sound and the burst. Only the
        // heavier effects in this class call shock.
        return EffectTimeline.builder()
                .shock(0, 0.35f, 5f)
                .sound(0, SoundEvents.PUMPKIN_CARVE, 0.7f, 0.5f, 0.05f)
                .at(0, givesWay)
                .at(1, fleshTell(4, 0.07f, 0.3)).build();
    }

    private static EffectTimeline procBackstab() {
        // Comets spawn along a short Line and use alignMotion with stretch 4.5, the highest
        // stretch in this class, so each particle draws out along its own travel.
        var puncture = ParticleStyle.builder().texture("comet").shape(new Shapes.Line(0.5))
                .count(6).lifetime(12, 4).size(0.07f).color(ARTERIAL).translucent().fullBright(false)
                .stretch(4.5f).alignMotion().spawnSpeed(0.55).gravity(0.3f).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.2f, 0.92f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_CRIT, 0.55f, 1.32f, 0.05f)
                .at(0, puncture)
                .at(1, residue(0.05f, 220)).build();
    }

    private static EffectTimeline procCleave() {
        // A 150-wide Arc of radius 1.5 is emitted with emitOver(3) and lifted by the 0, 1, 0
        // passed to at(...), so the sweep appears at torso height rather than at the feet.
        var arc = ParticleStyle.builder().texture("streak").shape(new Shapes.Arc(150, 1.5))
                .count(14).emitOver(3).lifetime(12, 4).size(0.13f).color(CRIMSON).translucent()
                .fullBright(false).stretch(3f).alignMotion().spawnSpeed(0.1).friction(0.93f).dynamic()
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.25f, 0.88f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_SWEEP, 0.6f, 0.82f, 0.06f)
                .at(0, arc, 0, 1, 0)
                .at(2, fleshTell(3, 0.06f, 0.24)).build();
    }

    private static EffectTimeline procDouble() {
        // A single chunk-free shard burst is reused for both strikes, so its tuning applies to
        // each of them.
        var hit = ParticleStyle.builder().texture("shard").mesh(ParticleMesh.Type.SHARD)
                .shape(burst(0.25, 0.2)).count(5).lifetime(11, 3).size(0.08f).color(ARTERIAL)
                .translucent().fullBright(false).tumble(0.2f).spawnSpeed(0.42).gravity(0.6f)
                .friction(0.95f).dynamic()
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.22f, 0.9f, Easing.EASE_OUT_QUAD)).build();
        // Two identical strike sounds differ only in 1.05 against 0.88, and the same hit style is
        // placed at 0 with x -0.15 and at 4 with x 0.15 and y 0.1, so the second blow lands on the
        // other side.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_STRONG, 0.5f, 1.05f, 0.04f)
                .sound(4, SoundEvents.PLAYER_ATTACK_STRONG, 0.5f, 0.88f, 0.04f)
                .at(0, hit, -0.15, 0, 0).at(4, hit, 0.15, 0.1, 0).build();
    }

    private static EffectTimeline procFrost() {
        // Frost: crystals growing out of the body (scale climbs in, slow tumble).
        var rime = ParticleStyle.builder().texture("shard").mesh(ParticleMesh.Type.SHARD)
                .shape(new Shapes.Disc(0.45)).count(9).emitOver(5).lifetime(26, 8).size(0.075f)
                .color(RIME).translucent().fullBright(false).tumble(0.05f).spawnSpeed(0.05).friction(0.99f).kinematic()
                .affect(new ScaleAffectors.ScaleCurve(0.2f, 1f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF9EC4D8, 1f, 0xFF3A4A56),
                        Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.28f, 0.88f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.POWDER_SNOW_STEP, 0.55f, 0.6f, 0.06f)
                .at(0, rime).at(3, fleshTell(2, 0.05f, 0.15)).build();
    }

    private static EffectTimeline procShock() {
        // The FractalBolt shape places 16 sparks along a jagged path, all emitted over 2. Flicker
        // varies them, and their short lifetime of 8 makes the jolt brief.
        var jolt = ParticleStyle.builder().texture("spark").shape(new Shapes.FractalBolt(1.4, 3.0))
                .count(16).emitOver(2).lifetime(8, 3).size(0.06f).color(SPARK).translucent()
                .fullBright(true).light(1.2f, 0.3f).stretch(2.4f).spawnSpeed(0.06).friction(0.9f).dynamic()
                .affect(new ColorAffectors.Flicker(0.35f, 3f))
                .affect(new ColorAffectors.AlphaCurve(0, 0.18f, 0.95f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.AMETHYST_BLOCK_HIT, 0.55f, 1.45f, 0.08f)
                .at(0, jolt).at(2, fleshTell(2, 0.05f, 0.2)).build();
    }

    private static EffectTimeline procVoid() {
        // Void: space caving in, leaning IN — the area implying absence (sucked
        // toward a shrinking hole).
        var leaning = ParticleStyle.builder().texture("wisp").shape(new Shapes.SphereShell(0.85))
                .count(12).lifetime(14, 4).size(0.09f).color(VOIDC).translucent().fullBright(false)
                .stretch(4f).spawnSpeed(-0.5).friction(0.9f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0, 0.22f, 0.9f, Easing.EASE_IN_QUAD)).build();
        // hole is a single ring particle with neither dynamic() nor kinematic(), scaled from 1
        // down to 0 over its lifetime of 12. It starts at the same moment as leaning.
        var hole = ParticleStyle.builder().texture("ring_thin").shape(new Shapes.Point())
                .count(1).lifetime(12).size(0.24f).color(VOIDC).translucent().fullBright(false)
                .affect(new ScaleAffectors.ScaleCurve(1f, 0f, Easing.EASE_IN_QUAD, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.75f, Easing.EASE_IN_QUAD)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ENDERMAN_TELEPORT, 0.4f, 0.55f, 0.06f)
                .at(0, hole).at(0, leaning).at(3, fleshTell(2, 0.05f, 0.12)).build();
    }

    private static EffectTimeline procMark() {
        // The sigil lives for 70, the longest lifetime in this class, and MoveWithTarget keeps it
        // on the marked target. ScaleCurve from 1.4 to 1 with EASE_OUT_BACK makes it land
        // oversized and then settle.
        var brand = ParticleStyle.builder().texture("sigil").shape(new Shapes.Point())
                .count(1).lifetime(70, 10).size(0.30f).color(ARTERIAL).translucent().fullBright(false)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(1.4f, 1f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.FIRE_EXTINGUISH, 0.45f, 0.85f, 0.05f)
                .at(0, brand, 0, 0.9, 0).at(2, fleshTell(2, 0.05f, 0.12)).build();
    }

    private static EffectTimeline procRage() {
        // Rage: a thick flesh cloud that swells and throbs around the caster, not a fireball.
        var swell = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 14f)
                .shape(new Shapes.Point()).count(2).lifetime(20, 6).size(0.38f).color(MAROON)
                .translucent().fullBright(false).soft().spawnSpeed(0.02).friction(0.94f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.38f, 0.4f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.62f, Easing.EASE_IN_OUT_SINE)).build();
        // The swell sits at 0, 1, 0 around the body, and the larger flesh tell (count 4, speed
        // 0.28) comes at 2.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.RAVAGER_ROAR, 0.4f, 1.15f, 0.08f)
                .at(0, swell, 0, 1, 0).at(2, fleshTell(4, 0.07f, 0.28)).build();
    }

    private static EffectTimeline defDeflect() {
        // One slab-mesh plate is held by HoldThenCollapse, easing out with EASE_OUT_BACK and then
        // in with EASE_IN_QUAD. Kinematic motion and zero spawn speed keep it in place while it
        // does so.
        var plate = ParticleStyle.builder().texture("shard").mesh(ParticleMesh.Type.SLAB)
                .shape(new Shapes.Point()).count(1).lifetime(12).size(0.34f).color(BONE).translucent().fullBright(false)
                .upright(0f).spawnSpeed(0).friction(1f).kinematic()
                .affect(new ScaleAffectors.HoldThenCollapse(1f, 0.25f, 0.7f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.2f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        // The skid is a 70-wide arc of motion-aligned streaks. It follows the plate at 1 at the
        // same raised offset, so the glance appears off the plate.
        var skid = ParticleStyle.builder().texture("streak").shape(new Shapes.Arc(70, 0.8))
                .count(6).lifetime(9, 3).size(0.07f).color(BONE).translucent().fullBright(false)
                .stretch(3.4f).alignMotion().spawnSpeed(0.5).friction(0.90f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0, 0.22f, 0.85f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.SHIELD_BLOCK, 0.55f, 1.25f, 0.06f)
                .at(0, plate, 0, 1, 0).at(1, skid, 0, 1, 0).build();
    }

    private static EffectTimeline defPhase() {
        // Nine soft smoke particles fill a Pillar 0.35 wide and 1.8 tall, raised 0.9. This is the
        // only defense with no follow-up style.
        var thin = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 12f)
                .shape(new Shapes.Pillar(0.35, 1.8)).count(9).lifetime(16, 5).size(0.3f).color(VOIDC)
                .translucent().fullBright(false).soft().spawnSpeed(0.04).friction(0.93f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.4f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ENDERMAN_TELEPORT, 0.35f, 1.4f, 0.07f)
                .at(0, thin, 0, 0.9, 0).build();
    }

    private static EffectTimeline defCounter() {
        // Needle meshes start on a ring of radius 0.55, and the RadialBlast affector drives them
        // outward. alignMotion points each needle along its path.
        var coiled = ParticleStyle.builder().texture("shard").mesh(ParticleMesh.Type.NEEDLE)
                .shape(new Shapes.Ring(0.55)).count(7).lifetime(14, 4).size(0.10f).color(BONE).translucent()
                .fullBright(false).alignMotion().spawnSpeed(0.3).friction(0.92f).dynamic()
                .affect(new VariationAffectors.RadialBlast(0.3, 0.3f, Easing.EASE_OUT_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0, 0.22f, 0.9f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.5f, 1.3f, 0.05f)
                .at(0, coiled, 0, 1, 0).at(2, fleshTell(2, 0.05f, 0.2)).build();
    }

    private static EffectTimeline defSecondWind() {
        // Comets on a shell of radius 0.9 are pulled in by GravityToTarget, while MoveWithTarget
        // keeps the whole inward knit attached to a moving target. They are released over
        // emitOver(4) rather than all at once.
        var knit = ParticleStyle.builder().texture("comet").shape(new Shapes.SphereShell(0.9))
                .count(12).emitOver(4).lifetime(20, 6).size(0.07f).color(ARTERIAL).translucent().fullBright(false)
                .stretch(3f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.55, 1.8, Easing.EASE_IN_QUAD))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.28f, 0.88f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_BREATH, 0.55f, 0.62f, 0.06f)
                .at(0, knit, 0, 1, 0).build();
    }

    private static EffectTimeline defThickHide() {
        // Five splats are spread up a Pillar 0.4 wide and 1.4 tall, kinematic and attached to the
        // target. ScaleCurve from 0.5 to 1 makes each layer grow in place.
        var layers = ParticleStyle.builder().texture("splat").shape(new Shapes.Pillar(0.4, 1.4))
                .count(5).emitOver(3).lifetime(22, 7).size(0.16f).color(MAROON).translucent().fullBright(false)
                .spawnSpeed(0).friction(1f).kinematic().affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(0.5f, 1f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.3f, 0.75f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.SLIME_BLOCK_PLACE, 0.5f, 0.55f, 0.06f)
                .at(0, layers, 0, 0.9, 0).build();
    }

    private static EffectTimeline auraPyro() {
        // None of the five aura timelines calls sound or shock; each adds visuals only.
        return EffectTimeline.builder().at(0, auraRing("ember", EMBER, 8, 0.055f, 0.05, 1.4f)).build();
    }

    private static EffectTimeline auraPoison() {
        return EffectTimeline.builder().at(0, auraRing("smoke_2", SPORE, 6, 0.16f, 0.03, 1.0f)).build();
    }

    private static EffectTimeline auraThorn() {
        // This builds its own ring because auraRing has no mesh or upright setting. Spikes stand
        // on radius 1.0 with upright(0.08) and pop in through EASE_OUT_BACK.
        var spines = ParticleStyle.builder().texture("shard").mesh(ParticleMesh.Type.SPIKE)
                .shape(new Shapes.Ring(1.0)).count(6).lifetime(24, 7).size(0.13f).color(BONE).translucent()
                .fullBright(false).upright(0.08f).spawnSpeed(0).friction(1f).kinematic()
                .affect(new ScaleAffectors.ScaleCurve(0.3f, 1f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.28f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, spines).build();
    }

    private static EffectTimeline auraApex() {
        // A dense low "pressure" — an organic compression ring on the ground.
        var pressure = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point()).count(1)
                .lifetime(22).size(0.28f).color(CLOT).translucent().fullBright(false).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(0.6f, 1.9f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.34f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder().at(0, pressure).build();
    }

    private static EffectTimeline auraSense() {
        // Something dim at the edge of perception.
        var reads = ParticleStyle.builder().texture("dash").shape(new Shapes.Ring(1.35))
                .count(5).lifetime(18, 6).size(0.07f).color(BONE).translucent().fullBright(false).stretch(2.2f)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, reads, 0, 1.1, 0).build();
    }

    private static EffectTimeline actGeneric() {
        // Negative gravity (-0.22) makes the orbs rise from a Pillar that starts 0.2 up. friction
        // 0.95 limits how far they climb before fading.
        var wakes = ParticleStyle.builder().texture("orb").shape(new Shapes.Pillar(0.4, 1.7))
                .count(10).emitOver(4).lifetime(20, 6).size(0.07f).color(ARTERIAL).translucent().fullBright(false)
                .stretch(2.4f).spawnSpeed(0.1).gravity(-0.22f).friction(0.95f).dynamic()
                .affect(new ColorAffectors.ColorGradient(FLESH_FADE, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.28f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_BURP, 0.45f, 0.55f, 0.07f)
                .at(0, wakes, 0, 0.2, 0).build();
    }

    private static EffectTimeline actBulwark() {
        // The whole style is inline. A dust ring of radius 0.65 is pushed out by RadialBlast, and
        // gravity 0.35 pulls the dust back down.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.NETHERITE_BLOCK_PLACE, 0.65f, 0.45f, 0.05f)
                .at(0, ParticleStyle.builder().texture("dust").shape(new Shapes.Ring(0.65))
                        .count(12).lifetime(20, 7).size(0.08f).color(BONE).translucent().fullBright(false)
                        .spawnSpeed(0.14).gravity(0.35f).friction(0.9f).dynamic()
                        .affect(new VariationAffectors.RadialBlast(0.22, 0.35f, Easing.EASE_OUT_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.65f, Easing.EASE_IN_QUAD)).build()).build();
    }

    private static EffectTimeline actGroundPound() {
        // Slams the ground: blocks taken from the world below are flung in a dome,
        // fall back under gravity and bounce to rest, with a shockwave ring under them.
        var floor = ModelStyle.blockFromWorld().shape(new Shapes.Dome(0.5)).count(7)
                .lifetime(44, 14).scale(0.18f).collapseTo(0f, Easing.EASE_IN_CUBIC)
                .tint(Gradient.of(0f, 0xFFFFFFFF, 0.7f, 0xFFB4B4B4, 1f, 0xFF5A5A5A))
                .spawnSpeed(0.34).gravity(1f).friction(0.99f).tumble(0.36f)
                .bounce(0.26f, 2).build();
        // The order of calls is shock, sound, block models and the ground ring, all at 0, then the
        // flesh tell at 3. The shockwave here grows wider (0.5 to 2.2) and for a shorter time than
        // auraApex's, so the slam reads faster.
        return EffectTimeline.builder()
                .shock(0, 0.75f, 11f)
                .sound(0, SoundEvents.RAVAGER_STEP, 0.85f, 0.5f, 0.05f)
                .model(0, floor)
                .at(0, ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point()).count(1)
                        .lifetime(10).size(0.30f).color(CLOT).translucent().fullBright(false).groundAligned()
                        .affect(new ScaleAffectors.ScaleCurve(0.5f, 2.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0, 0.35f, 0.5f, Easing.EASE_OUT_QUAD)).build())
                .at(3, fleshTell(3, 0.06f, 0.22)).build();
    }

    private static EffectTimeline actLeap() {
        // The dust is emitted from a Disc of 0.4, and the downward DirectionalImpulse of 0.12
        // works together with gravity 0.5.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.RAVAGER_STEP, 0.55f, 1.1f, 0.07f)
                // Downward impulse + gravity + friction so the kicked-up dust falls back
                // instead of climbing away.
                .at(0, ParticleStyle.builder().texture("dust").shape(new Shapes.Disc(0.4))
                        .count(10).lifetime(16, 5).size(0.09f).color(BONE).translucent().fullBright(false)
                        .spawnSpeed(0.26).gravity(0.5f).friction(0.92f).dynamic()
                        .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, -1, 0), 0.12, Easing.EASE_OUT_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.6f, Easing.EASE_IN_QUAD)).build()).build();
    }

    private static EffectTimeline actLand() {
        // shock(0, 0.4, 6) is lighter than the ground pound's (0.75, 11). The dust ring of radius
        // 0.5 is blown out by RadialBlast at 0.4.
        return EffectTimeline.builder()
                .shock(0, 0.4f, 6f)
                .sound(0, SoundEvents.PLAYER_BIG_FALL, 0.55f, 0.8f, 0.06f)
                .at(0, ParticleStyle.builder().texture("dust").shape(new Shapes.Ring(0.5))
                        .count(14).lifetime(18, 6).size(0.09f).color(BONE).translucent().fullBright(false)
                        .spawnSpeed(0.3).gravity(0.3f).friction(0.91f).dynamic()
                        .affect(new VariationAffectors.RadialBlast(0.4, 0.3f, Easing.EASE_OUT_CUBIC))
                        .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.62f, Easing.EASE_IN_QUAD)).build()).build();
    }

    private static EffectTimeline actTitan() {
        // The smoke lives for 34 with a slower flipbook rate of 18. MoveWithTarget and a gentler
        // Throb than procRage's make the swelling follow the caster for longer.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.BEACON_ACTIVATE, 0.5f, 0.42f, 0.04f)
                .at(0, ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 18f)
                        .shape(new Shapes.Pillar(0.4, 1.8)).count(4).lifetime(34, 10).size(0.34f).color(MAROON)
                        .translucent().fullBright(false).soft().spawnSpeed(0.02).friction(0.96f).dynamic()
                        .affect(new MovementAffectors.MoveWithTarget())
                        .affect(new VisceralAffectors.Throb(0.34f, 0.25f, 0.18f))
                        .affect(new ColorAffectors.AlphaCurve(0.12f, 0.32f, 0.65f, Easing.EASE_IN_OUT_SINE)).build(),
                        0, 0.9, 0).build();
    }

    private static EffectTimeline actRoar() {
        // Dense smoke is released over a 110-wide arc at a height of 1.4, with a strong shock of
        // 0.6 and 10.
        return EffectTimeline.builder()
                .shock(0, 0.6f, 10f)
                .sound(0, SoundEvents.RAVAGER_ROAR, 0.9f, 0.62f, 0.05f)
                .at(0, ParticleStyle.builder().texture("smoke_dense").shape(new Shapes.Arc(110, 1.2))
                        .count(16).emitOver(3).lifetime(22, 8).size(0.22f).color(CLOT).translucent().fullBright(false)
                        .soft().spawnSpeed(0.42).friction(0.92f).dynamic()
                        .affect(new ColorAffectors.AlphaCurve(0, 0.32f, 0.55f, Easing.EASE_IN_QUAD)).build(), 0, 1.4, 0).build();
    }

    private static EffectTimeline actMimic() {
        // The cast itself; the stack-gain cue is separate (mimicStack below).
        return EffectTimeline.builder()
                .sound(0, SoundEvents.SLIME_BLOCK_PLACE, 0.5f, 0.85f, 0.06f)
                .at(0, ParticleStyle.builder().texture("splat").shape(new Shapes.SphereShell(1.1))
                        .count(10).lifetime(20, 6).size(0.11f).color(MAROON).translucent().fullBright(false)
                        .spawnSpeed(-0.3).friction(0.93f).dynamic()
                        .affect(new MovementAffectors.MoveWithTarget())
                        .affect(new ColorAffectors.AlphaCurve(0, 0.28f, 0.8f, Easing.EASE_IN_QUAD)).build(), 0, 1, 0).build();
    }

    /** The Mimic stack-gain cue. */
    private static EffectTimeline mimicStack() {
        // The stack cue is a smaller copy of actMimic: 4 particles instead of 10, a 0.7 shell
        // instead of 1.1, and a first sound value of 0.32 instead of 0.5, so repeated gains stay
        // quiet.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.SLIME_BLOCK_PLACE, 0.32f, 1.15f, 0.08f)
                // Small, pulled INTO the body.
                .at(0, ParticleStyle.builder().texture("splat").shape(new Shapes.SphereShell(0.7))
                        .count(4).lifetime(14, 4).size(0.08f).color(MAROON).translucent().fullBright(false)
                        .spawnSpeed(-0.24).friction(0.93f).dynamic()
                        .affect(new MovementAffectors.MoveWithTarget())
                        .affect(new ColorAffectors.AlphaCurve(0, 0.26f, 0.75f, Easing.EASE_IN_QUAD)).build(), 0, 1, 0).build();
    }

    private static EffectTimeline actSoulFeast() {
        // Souls are pulled INTO the body from around it.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.SOUL_ESCAPE.value(), 0.55f, 0.48f, 0.05f)
                .at(0, ParticleStyle.builder().texture("wisp").shape(new Shapes.SphereShell(1.0))
                        .count(12).emitOver(4).lifetime(24, 8).size(0.10f).color(VOIDC).translucent().fullBright(false)
                        .stretch(3f).spawnSpeed(-0.26).friction(0.94f).dynamic()
                        .affect(new MovementAffectors.MoveWithTarget())
                        .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.72f, Easing.EASE_IN_OUT_SINE)).build(), 0, 1, 0).build();
    }

    /** Souls converge on the target, followed by a feeding cue. */
    private static EffectTimeline soulFeastKill() {
        // The soul sound and converging comets start at 0, the eat sound at 3, and the flesh tell
        // at 4, one step after the feeding cue. GravityToTarget here uses larger values (1.1, 2.6)
        // than procLeech, suiting the wider shell of radius 1.6.
        return EffectTimeline.builder()
                .shock(0, 0.4f, 7f)
                .sound(0, SoundEvents.SOUL_ESCAPE.value(), 0.8f, 0.7f, 0.05f)
                .sound(3, SoundEvents.GENERIC_EAT, 0.7f, 0.44f, 0.06f)
                .at(0, ParticleStyle.builder().texture("comet").shape(new Shapes.SphereShell(1.6))
                        .count(16).lifetime(16, 5).size(0.09f).color(VOIDC).translucent().fullBright(false)
                        .stretch(4f).spawnSpeed(0).friction(1f).dynamic()
                        .affect(new MovementAffectors.GravityToTarget(1.1, 2.6, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0, 0.22f, 0.9f, Easing.EASE_OUT_QUAD)).build())
                .at(4, fleshTell(4, 0.07f, 0.26)).build();
    }

    private static EffectTimeline scavengerKill() {
        // Dashes start from a Disc of 0.45 lifted 0.4 and drift slowly upward under gravity -0.08
        // over a lifetime of 30.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.SNIFFER_SNIFFING, 0.45f, 1.2f, 0.07f)
                .at(0, ParticleStyle.builder().texture("dash").shape(new Shapes.Disc(0.45))
                        .count(6).emitOver(3).lifetime(30, 9).size(0.07f).color(BONE).translucent().fullBright(false)
                        .stretch(2f).spawnSpeed(0.04).gravity(-0.08f).friction(0.96f).dynamic()
                        .affect(new ColorAffectors.AlphaCurve(0.08f, 0.3f, 0.68f, Easing.EASE_IN_OUT_SINE)).build(), 0, 0.4, 0).build();
    }

    private static EffectTimeline actGlide() {
        // Streaks run over a 160-wide arc, the widest Arc in this class, and alignMotion keeps
        // them pointing along their sweep.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PHANTOM_FLAP, 0.5f, 0.75f, 0.07f)
                .at(0, ParticleStyle.builder().texture("streak").shape(new Shapes.Arc(160, 1.1))
                        .count(12).emitOver(3).lifetime(18, 6).size(0.10f).color(MAROON).translucent().fullBright(false)
                        .stretch(3.6f).alignMotion().spawnSpeed(0.14).friction(0.94f).dynamic()
                        .affect(new ColorAffectors.AlphaCurve(0, 0.28f, 0.62f, Easing.EASE_IN_QUAD)).build(), 0, 1, 0).build();
    }

    private static EffectTimeline actAqua() {
        // The splash colour is the only ParticleStyle.color argument in this class written as a
        // literal instead of a named constant. A RadialBlast throws the ring of radius 0.55
        // outward, and gravity 0.25 brings the splash back down.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.DOLPHIN_SWIM, 0.55f, 0.9f, 0.07f)
                .at(0, ParticleStyle.builder().texture("splash").shape(new Shapes.Ring(0.55))
                        .count(14).lifetime(16, 5).size(0.10f).color(0x6E8EA8).translucent().fullBright(false)
                        .stretch(2.6f).spawnSpeed(0.36).gravity(0.25f).friction(0.93f).dynamic()
                        .affect(new VariationAffectors.RadialBlast(0.34, 0.3f, Easing.EASE_OUT_CUBIC))
                        .affect(new ColorAffectors.AlphaCurve(0, 0.28f, 0.7f, Easing.EASE_IN_QUAD)).build()).build();
    }
}
