/*
 * Builds and registers the client-only effect timelines for a set of VfxEffects ids, made of
 * particles, block-model debris, ribbons, sounds and shockwaves. register() calls one private
 * factory per id and passes the resulting EffectTimeline to VfxRegistry. Each factory builds
 * ParticleStyle or ModelStyle layers and schedules them by tick through EffectTimeline.builder().
 * The factories share the static colour constants, the Gradient instances and the GLYPHS texture
 * names. They also share the helper builders (band, glyphs, staff, settling, landingDust, shed,
 * clef), which package recurring looks. Every factory runs when register() runs, so each style is
 * built once per register() call.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ResonantAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side effect timelines for the DEAFENED resonance verbs, rider
 * reactions and rhythm cues.
 */
@OnlyIn(Dist.CLIENT)
public final class DeafenedResonanceVfx {

    /**
     * Tint constants are 24-bit RGB values with no top byte and go straight into .color(...). The
     * Gradient stops below are full 32-bit values, and several middle or end stops repeat these
     * RGB values behind an 0xFF top byte.
     */
    private static final int PALE     = 0xD8E4F2;   // pale glow
    private static final int RING     = 0x4FBFD8;   // resonant cyan (tones)
    private static final int STRAIN   = 0x9B7FD4;   // violet (bindings)
    private static final int BREAKV   = 0xC58BF2;   // bright violet (breaks)
    private static final int DEEPI    = 0x2A2440;   // deep indigo
    private static final int VOIDB    = 0x0B0A12;   // near-black

    /**
     * Private constructor, because the class only holds static factories and register().
     */
    private DeafenedResonanceVfx() {}

    /** Unwraps a vanilla sound holder. */
    private static SoundEvent note(Holder.Reference<SoundEvent> h) { return h.value(); }

    // --- Hues ---------------------------------------------------------------
    private static final Gradient RING_UP = Gradient.of(
            0.00f, 0xFFEAF8FF, 0.30f, 0xFF4FBFD8, 1.0f, 0xFF1E2A3E);
    /**
     * Each gradient has three stops: position 0, a middle position that differs per gradient
     * (0.30, 0.32, 0.26, 0.38, 0.35), and 1.0. The middle stops of RING_UP, STRAIN_UP and
     * BREAK_OUT equal RING, STRAIN and BREAKV with an 0xFF top byte. STRAIN_UP ends on DEEPI's
     * RGB, and GOING_DARK runs through DEEPI's RGB to VOIDB's.
     */
    private static final Gradient STRAIN_UP = Gradient.of(
            0.00f, 0xFFF0F6FF, 0.32f, 0xFF9B7FD4, 1.0f, 0xFF2A2440);
    private static final Gradient BREAK_OUT = Gradient.of(
            0.00f, 0xFFFFF4FF, 0.26f, 0xFFC58BF2, 1.0f, 0xFF241A3A);
    private static final Gradient MEND_IN = Gradient.of(
            0.00f, 0xFFEFFBFF, 0.38f, 0xFF6FD8C4, 1.0f, 0xFF1E3A34);
    private static final Gradient GOING_DARK = Gradient.of(
            0.00f, 0xFF8FA0C8, 0.35f, 0xFF2A2440, 1.0f, 0xFF0B0A12);

    /**
     * Texture names picked by index 0 to 2 in the factories. Reordering this array changes which
     * glyph every GLYPHS[n] use draws; for example GLYPHS[2] is the glyph pulled inward in tear()
     * and knit().
     */
    private static final String[] GLYPHS = { "note_eighth", "note_beamed", "note_quarter" };

    /**
     * Each line pairs one VfxEffects id with a timeline built by its factory during this call. The
     * comment groups mirror the section headers of the factories below.
     */
    public static void register() {
        // Lifecycle.
        VfxRegistry.register(VfxEffects.RES_LOAD, load());
        VfxRegistry.register(VfxEffects.RES_SHATTER, shatter());
        VfxRegistry.register(VfxEffects.RES_TEAR, tear());
        VfxRegistry.register(VfxEffects.RES_BURST, burst());
        VfxRegistry.register(VfxEffects.RES_KNIT, knit());
        // Shaping.
        VfxRegistry.register(VfxEffects.RES_DISRUPT, disrupt());
        VfxRegistry.register(VfxEffects.RES_SILENCE, silence());
        VfxRegistry.register(VfxEffects.RES_SPREAD, spread());
        VfxRegistry.register(VfxEffects.RES_REVEAL, reveal());
        VfxRegistry.register(VfxEffects.RES_NUDGE, nudge());
        // Rider reactions.
        VfxRegistry.register(VfxEffects.RES_RIDER_DRIVE, riderDrive());
        VfxRegistry.register(VfxEffects.RES_RIDER_GRIND, riderGrind());
        VfxRegistry.register(VfxEffects.RES_RIDER_CARRY, riderCarry());
        VfxRegistry.register(VfxEffects.RES_RIDER_AMPLIFY, riderAmplify());
        VfxRegistry.register(VfxEffects.RES_RIDER_FEAR, riderFear());
        VfxRegistry.register(VfxEffects.RES_RIDER_KIN, riderKin());
        VfxRegistry.register(VfxEffects.RES_RIDER_SHATTER, riderShatter());
        VfxRegistry.register(VfxEffects.RES_RIDER_CRUSH, riderCrush());
        // Rhythm.
        VfxRegistry.register(VfxEffects.TONE_HELD, toneHeld());
        VfxRegistry.register(VfxEffects.TONE_NEAR, toneNear());
        VfxRegistry.register(VfxEffects.TONE_MATCH, toneMatch());
        // SCORE_BANKED is paired with barBanked(), the one pairing whose factory name does not
        // follow its id.
        VfxRegistry.register(VfxEffects.SCORE_BANKED, barBanked());
        VfxRegistry.register(VfxEffects.SCORE_BREAK, scoreBreak());
    }

    // =====================================================================
    // SHAPE KIT
    // =====================================================================

    /**
     * A wave band: points spiral 1.6 turns around the origin, cycling through
     * `strands` height levels with a jittered radius.
     */
    private static EmissionShape band(double radius, double height, int strands) {
        // The returned lambda writes `count` points into `out` on each call. It captures only
        // radius, height and strands and draws its randomness from ctx, so one band instance can
        // serve a whole style.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // Math.max(1, strands) guards both this modulo and the division below when strands
                // is 0 or less; in that case every point lands on strand 0. With strands 3, i =
                // 0..4 gives strands 0, 1, 2, 0, 1.
                int strand = i % Math.max(1, strands);
                // The angle grows evenly with i. For cinch in load(), count 9 gives a step of
                // 2π·1.6/9 ≈ 1.117 radians. Since i/count stops at (count-1)/count, the last point
                // falls one step short of the full 1.6 turns.
                double angle = ((double) i / Math.max(1, count)) * Math.PI * 2 * 1.6;
                // Levels step by height/strands starting at -0.4·height. With height 1.1 and 3
                // strands the levels are -0.44, about -0.073 and about 0.293, so the top level
                // always stays below 0.6·height.
                double y = height * ((double) strand / Math.max(1, strands)) - height * 0.4;
                // The radius is scaled by 0.85 plus 0.3 times the value of
                // ctx.random().m_188500_(), drawn again for each point.
                double r = radius * (0.85 + ctx.random().m_188500_() * 0.3);
                // x and z put the point on the horizontal circle. The velocity passed next, (-sin,
                // cos)·0.03, is perpendicular to this radial direction (cos, sin), which makes the
                // drift tangent; the extra 0.004 goes to y.
                double x = Math.cos(angle) * r, z = Math.sin(angle) * r;
                // Tangent drift along the band.
                out.accept(x, y, z, -Math.sin(angle) * 0.03, 0.004, Math.cos(angle) * 0.03,
                        ctx.random().m_188501_());
            }
        };
    }

    // =====================================================================
    // PARTICLE HELPERS
    // =====================================================================

    /** A note glyph that floats upward and tumbles slowly. */
    private static ParticleStyle glyphs(EmissionShape shape, String glyph, int count,
                                        double speed, Gradient grad, int tint, float size, int life) {
        // Shared glyph look for load, burst, disrupt, nudge, riderKin, toneMatch and barBanked.
        // The second lifetime argument is life/3 by integer division, so 58 gives 19 and 26 gives
        // 8. Gravity is negative here, opposite in sign to settling(). The affectors are fixed, so
        // callers vary only shape, texture, count, speed, gradient, tint, size and life.
        return ParticleStyle.builder()
                .texture(glyph)
                .shape(shape).count(count).lifetime(life, life / 3)
                .size(size).color(tint)
                .additive(true).fullBright(true).bloom(true)
                .spawnSpeed(speed).gravity(-0.011f).friction(0.991f)
                .dynamic().tumble(0.02f)
                .affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.18f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Staff lines stretched along their own motion. */
    private static ParticleStyle staff(EmissionShape shape, int count, double speed,
                                       Gradient grad, int tint, float size, int life,
                                       float stretch) {
        // Shared stretched-line look for burst, knit, riderDrive, riderCarry and toneNear.
        // Gravity, friction, alignMotion and both affectors are fixed here, and load()'s cinch
        // repeats them by hand. The lifetime spread is life/3, so 40 gives 13 and 22 gives 7.
        return ParticleStyle.builder()
                .texture("staff_lines")
                .shape(shape).count(count).lifetime(life, life / 3)
                .size(size).color(tint)
                .additive(true).fullBright(true).bloom(true)
                .spawnSpeed(speed).gravity(-0.003f).friction(0.99f)
                .dynamic().stretch(stretch).alignMotion()
                .affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, 0.62f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Translucent smoke that sinks and shears as it fades. */
    private static ParticleStyle settling(int color, float size, double spread, int life) {
        // Always 7 particles on a Disc of the given radius; callers vary only colour, size, radius
        // and life. Gravity 0.02 is positive, opposite to the glyph helpers. Shatter, tear, burst,
        // silence, riderFear, riderShatter, riderCrush and scoreBreak each use it as a later
        // layer, starting it at tick 5 to 18.
        return ParticleStyle.builder()
                .texture("smoke")
                .shape(new Shapes.Disc(spread))
                .count(7).lifetime(life, life / 3)
                .size(size).color(color).translucent().fullBright(false).soft()
                .spawnSpeed(0.03).gravity(0.02f).friction(0.94f)
                .dynamic()
                .affect(new ResonantAffectors.Shear(0.03f, 0.22f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.34f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Dust puffs where debris lands. */
    private static ParticleStyle landingDust() {
        // Takes no arguments because it is the single style that shatter()'s debris passes to
        // onImpact. It is fixed at three dust particles with lifetime(16, 6) and a 0.18 Disc.
        return ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Disc(0.18)).count(3).lifetime(16, 6)
                .size(0.11f).color(0x6E7482).translucent().fullBright(false)
                .spawnSpeed(0.05).gravity(0.05f).friction(0.92f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.6f, Easing.EASE_IN_QUAD))
                .build();
    }

    /** A couple of soft sparks. */
    private static ParticleStyle shed(int color, float size, int life) {
        // Two sparks from a Point, with a life/3 spread, so 12 gives 4 and 20 gives 6. Many
        // timelines add it as a late layer. Load, disrupt, silence, spread and toneHeld also pass
        // it as an onDeath or trail payload.
        return ParticleStyle.builder()
                .texture("spark_soft")
                .shape(new Shapes.Point()).count(2).lifetime(life, life / 3)
                .size(size).color(color).additive(true).fullBright(true)
                .spawnSpeed(0.035).gravity(-0.004f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.7f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** An emphasis glyph: pops big, shrinks and fades. */
    private static ParticleStyle clef(float size, int color, int life) {
        // A single kinematic glyph whose ScaleCurve runs from size to 45% of size. clef(0.5f, ...)
        // goes from 0.5 to 0.225, and clef(0.62f, ...) from 0.62 to about 0.279. The lifetime
        // spread is life/4 rather than life/3, so 14 gives 3 and 16 gives 4.
        return ParticleStyle.builder()
                .texture("clef")
                .shape(new Shapes.Point()).count(1).lifetime(life, life / 4)
                .size(size).color(color).additive(true).fullBright(true).bloom(true)
                .kinematic()
                .affect(new ScaleAffectors.ScaleCurve(size, size * 0.45f,
                        Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.42f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
    }

    // =====================================================================
    // LIFECYCLES
    // =====================================================================

    /** Binding a tone: a spiralling staff, then note glyphs settle around it. */
    private static EffectTimeline load() {
        // Built by hand rather than through staff() because it adds light and an onDeath spark
        // burst, which staff() cannot take. Its texture, gravity, friction, alignMotion and both
        // affectors match staff(), so a change to the staff look has to be made in both places.
        // band(0.85, 1.1, 3) with count 9 puts three points on each of three height levels.
        ParticleStyle cinch = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(band(0.85, 1.1, 3))
                .count(9)
                .lifetime(46, 15)
                .size(0.24f)
                .color(RING)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .light(2.4f, 0.55f)
                .spawnSpeed(0.05)
                .gravity(-0.003f)
                .friction(0.99f)
                .dynamic()
                .stretch(3.0f)
                .alignMotion()
                .onDeath(shed(RING, 0.06f, 14), 0.5f, 0.2f)
                .affect(new ColorAffectors.ColorGradient(RING_UP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, 0.62f, Easing.EASE_OUT_QUAD))
                .build();

        // A few ticks later: note glyphs on a tighter band, trailing sparks.
        ParticleStyle caught = ParticleStyle
                .builder()
                .texture(GLYPHS[0])
                .shape(band(0.7, 0.9, 2))
                .count(3)
                .lifetime(52, 17)
                .size(0.26f)
                .color(PALE)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.045)
                .gravity(-0.011f)
                .friction(0.991f)
                .dynamic()
                .tumble(0.02f)
                .trail(shed(PALE, 0.05f, 12), 8)
                .affect(new ColorAffectors.ColorGradient(RING_UP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.18f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();

        // Then wider bands of glyphs in the strain hues.
        ParticleStyle caught2 = glyphs(band(0.95, 1.2, 2), GLYPHS[2],
                2, 0.04, STRAIN_UP, PALE, 0.24f, 58);
        // settle sits on the widest band of the four layers (radius 1.05, against 0.85, 0.7 and
        // 0.95). With 2 glyphs on 2 strands, each glyph gets its own level: -0.52 and +0.13 for
        // height 1.3. caught2 and settle use glyphs(), while caught repeats glyphs()' settings by
        // hand to add its trail.
        ParticleStyle settle = glyphs(band(1.05, 1.3, 2), GLYPHS[1],
                2, 0.03, STRAIN_UP, STRAIN, 0.21f, 60);

        // The harp note and cinch start at tick 0, then caught at 3, caught2 at 7 and settle at
        // 12. From caught onward, each later layer's band radius is larger than the one before.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_HARP), 0.5f, 0.9f, 0.05f)
                .at(0, cinch)
                .at(3, caught)
                .at(7, caught2)
                .at(12, settle)
                .build();
    }

    /**
     * Breaking a binding: block debris flung outward that tumbles and bounces,
     * shards and glyphs, a shockwave and settling smoke.
     */
    private static EffectTimeline shatter() {
        // Block-model debris, the only ModelStyle in this class, scheduled through .model(...)
        // rather than .at(...). Its tint gradient has its own three stops. Gravity 0.95 is far
        // higher than any particle layer's, working with tumble and bounce(0.28f, 3), and onImpact
        // is given landingDust().
        ModelStyle debris = ModelStyle
                .blockFromWorld().inheritMaterial()
                .shape(new Shapes.Dome(0.45))
                .count(10)
                .lifetime(64, 20)
                .scale(0.22f)
                .collapseTo(0.0f, Easing.EASE_IN_CUBIC)
                .tint(Gradient.of(0.0f, 0xFFFFFFFF, 0.7f, 0xFFB9BCC6, 1.0f, 0xFF63677A))
                .spawnSpeed(0.30)
                .gravity(0.95f)
                .friction(0.99f)
                .tumble(0.32f)
                .bounce(0.28f, 3)
                .onImpact(landingDust())
                .build();

        // Glyphs flung from a Dome at speed 0.30. They start at tick 2, after the tick-0 clef,
        // shards and debris, and life 44 gives a spread of 14.
        ParticleStyle thrown = glyphs(new Shapes.Dome(0.5), GLYPHS[1],
                5, 0.30, BREAK_OUT, BREAKV, 0.28f, 44);
        // Uses the SHARD mesh instead of a texture, is translucent, and has gravity 0.55 with
        // tumble 0.30. Its ColorGradient runs BREAK_OUT with EASE_IN_QUAD, where the glyph helpers
        // use EASE_OUT_QUAD.
        ParticleStyle shards = ParticleStyle
                .builder()
                .mesh(ParticleMesh.Type.SHARD)
                .shape(new Shapes.Dome(0.4))
                .count(7)
                .lifetime(38, 12)
                .size(0.13f)
                .color(PALE)
                .translucent()
                .fullBright(true)
                .spawnSpeed(0.34)
                .gravity(0.55f)
                .friction(0.95f)
                .dynamic()
                .tumble(0.30f)
                .affect(new ColorAffectors.ColorGradient(BREAK_OUT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.75f, Easing.EASE_OUT_QUAD))
                .build();

        // Everything starts at tick 0 except the drum note at tick 1, thrown at tick 2 and the
        // smoke at tick 8. STONE_BREAK is a plain SoundEvent and skips note(). settling(0x5A5F6E,
        // 0.16f, 0.7, 30) spreads 7 smoke particles on a 0.7 Disc with a spread of 10.
        return EffectTimeline.builder()
                .shock(0, 0.55f, 9.0f)
                .sound(0, SoundEvents.STONE_BREAK, 1.0f, 0.62f, 0.07f)
                .sound(1, note(SoundEvents.NOTE_BLOCK_BASEDRUM), 0.8f, 0.55f, 0.05f)
                .at(0, clef(0.5f, BREAKV, 12))
                .at(0, shards)
                .model(0, debris)
                .at(2, thrown)
                .at(8, settling(0x5A5F6E, 0.16f, 0.7, 30))
                .build();
    }

    /** TEAR: glyphs are pulled in toward the target, then needle splinters fly out. */
    private static EffectTimeline tear() {
        // NEEDLE mesh stretched 2.4, thrown from a 0.35 SphereShell at speed 0.38. It starts at
        // tick 4 together with the clef, so the outward burst follows driven's inward pull.
        ParticleStyle splinters = ParticleStyle
                .builder()
                .mesh(ParticleMesh.Type.NEEDLE)
                .shape(new Shapes.SphereShell(0.35))
                .count(9)
                .lifetime(34, 12)
                .size(0.11f)
                .color(BREAKV)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.38)
                .gravity(0.22f)
                .friction(0.94f)
                .dynamic()
                .tumble(0.26f)
                .stretch(2.4f)
                .affect(new ColorAffectors.ColorGradient(BREAK_OUT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // spawnSpeed and gravity are both 0, which leaves GravityToTarget as the only motion
        // setting besides friction 0.90. The 1.15 shell is much wider than splinters' 0.35, which
        // gives the in-then-out shape.
        ParticleStyle driven = ParticleStyle
                .builder()
                .texture(GLYPHS[2])
                .shape(new Shapes.SphereShell(1.15))
                .count(5)
                .lifetime(26, 8)
                .size(0.27f)
                .color(PALE)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.0)
                .gravity(0.0f)
                .friction(0.90f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.085, 0.42, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BREAK_OUT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.85f, Easing.EASE_IN_QUAD))
                .build();
        // driven starts at 0, splinters and clef at 4, smoke at 10 and a last shed at 14. driven's
        // base life of 26 means it is still alive when splinters start.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_DIDGERIDOO), 0.9f, 0.5f, 0.06f)
                .at(0, driven)
                .at(4, splinters)
                .at(4, clef(0.42f, BREAKV, 10))
                .at(10, settling(0x3A3550, 0.13f, 0.5, 26))
                .at(14, shed(BREAKV, 0.06f, 20))
                .build();
    }

    /** BURST: a shockwave and bright flash, staff lines and glyphs flung outward. */
    private static EffectTimeline burst() {
        // 16 lines at speed 0.42 with stretch 3.6, the densest staff() call in this class. Life 40
        // gives a spread of 13.
        ParticleStyle unwind = staff(new Shapes.SphereShell(0.5), 16, 0.42,
                BREAK_OUT, BREAKV, 0.26f, 40, 3.6f);
        // flung and flung2 widen the shell (0.6, then 0.8) and lower the speed (0.38, then 0.30).
        // Both take a PALE tint.
        ParticleStyle flung = glyphs(new Shapes.SphereShell(0.6), GLYPHS[0],
                6, 0.38, BREAK_OUT, PALE, 0.30f, 50);
        // flung2 switches to STRAIN_UP and GLYPHS[1], with a longer life of 56 (spread 18).
        ParticleStyle flung2 = glyphs(new Shapes.SphereShell(0.8), GLYPHS[1],
                5, 0.30, STRAIN_UP, PALE, 0.27f, 56);
        // Shock, boom, clef, unwind and a one-particle bokeh flash all start at tick 0. The flash
        // is written inline because no helper covers it, and its lifetime(10) takes a single
        // argument. toneMatch repeats the same flash pattern with smaller values.
        return EffectTimeline.builder()
                .shock(0, 0.7f, 12.0f)
                .sound(0, SoundEvents.WARDEN_SONIC_BOOM, 0.7f, 1.5f, 0.05f)
                .sound(2, note(SoundEvents.NOTE_BLOCK_BELL), 0.7f, 1.3f, 0.04f)
                .at(0, clef(0.62f, BREAKV, 14))
                .at(0, unwind)
                .at(0, ParticleStyle
                        .builder().texture("bokeh").shape(new Shapes.Point())
                        .count(1).lifetime(10).size(0.7f).color(BREAKV)
                        .additive(true).fullBright(true).bloom(true)
                        .light(4.0f, 0.9f).kinematic()
                        .affect(new ScaleAffectors.ScaleCurve(0.7f, 0.1f,
                                Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.6f, Easing.EASE_OUT_QUAD))
                        .build())
                .at(3, flung)
                .at(7, flung2)
                .at(12, settling(0x40385E, 0.15f, 0.9, 28))
                .build();
    }

    /** KNIT: staff bands, glyphs drawn inward, then a lingering seam. */
    private static EffectTimeline knit() {
        // GravityToTarget here uses EASE_IN_OUT_SINE and smaller values (0.035, 0.2) than tear's
        // driven (0.085, 0.42), plus a small spawnSpeed of 0.02. Its tint 0x8FE8D4 has no named
        // constant.
        ParticleStyle closing = ParticleStyle
                .builder()
                .texture(GLYPHS[2])
                .shape(new Shapes.SphereShell(1.0))
                .count(5)
                .lifetime(44, 14)
                .size(0.24f)
                .color(0x8FE8D4)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.02)
                .gravity(0.0f)
                .friction(0.95f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.035, 0.2, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.ColorGradient(MEND_IN, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // band(0.6, 0.9, 2) passed through staff(): 7 lines alternate between heights -0.36 and
        // +0.09. The tint 0x6FD8C4 is MEND_IN's middle stop without its top byte.
        ParticleStyle suture = staff(band(0.6, 0.9, 2), 7, 0.03,
                MEND_IN, 0x6FD8C4, 0.20f, 50, 2.4f);
        // A faint, long-lived seam that follows the target.
        ParticleStyle seam = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.SphereShell(0.45))
                .count(5)
                .lifetime(70, 20)
                .size(0.13f)
                .color(0x6FD8C4)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .light(1.6f, 0.35f)
                .spawnSpeed(0.012)
                .gravity(0.0f)
                .friction(0.995f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // suture starts at 0, closing at 5, the seam at 11 and a last shed at 14. The seam's base
        // life of 70 is the longest in the class, so it outlasts every other layer here.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_CHIME), 0.55f, 1.35f, 0.04f)
                .at(0, suture)
                .at(5, closing)
                .at(11, seam)
                .at(14, shed(0x8FE8D4, 0.07f, 22))
                .build();
    }

    // =====================================================================
    // SHAPING
    // =====================================================================

    /**
     * DISRUPT: glitching staff lines that follow the target, then glitching
     * glyphs that shed sparks when they die.
     */
    private static EffectTimeline disrupt() {
        // Twelve stretched lines with no bloom, using LINEAR colour easing. Its Glitch(0.20f, 3,
        // 0.7f) has larger first and third values than wrong's Glitch(0.14f, 3, 0.5f), and only
        // this layer of disrupt() gets MoveWithTarget.
        ParticleStyle jitter = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.SphereShell(0.55))
                .count(12)
                .lifetime(30, 10)
                .size(0.19f)
                .color(STRAIN)
                .additive(true)
                .fullBright(true)
                .spawnSpeed(0.10)
                .gravity(0.0f)
                .friction(0.93f)
                .dynamic()
                .stretch(2.2f)
                .affect(new ResonantAffectors.Glitch(0.20f, 3, 0.7f))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(STRAIN_UP, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.28f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // Built by hand because it needs onDeath. That call passes shed(STRAIN, 0.06f, 12) with
        // 1.0f and 0.3f, compared with 0.5f and 0.2f in load()'s cinch.
        ParticleStyle wrong = ParticleStyle
                .builder()
                .texture(GLYPHS[1])
                .shape(new Shapes.SphereShell(0.7))
                .count(3)
                .lifetime(34, 11)
                .size(0.22f)
                .color(STRAIN)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.09)
                .gravity(-0.008f)
                .friction(0.99f)
                .dynamic()
                .tumble(0.05f)
                .onDeath(shed(STRAIN, 0.06f, 12), 1.0f, 0.3f)
                .affect(new ResonantAffectors.Glitch(0.14f, 3, 0.5f))
                .affect(new ColorAffectors.ColorGradient(STRAIN_UP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // A last small pair via glyphs() on the widest shell (0.9). It has no Glitch affector,
        // because glyphs() offers no place to add one.
        ParticleStyle wrong2 = glyphs(new Shapes.SphereShell(0.9), GLYPHS[0],
                2, 0.07, STRAIN_UP, STRAIN, 0.18f, 28);
        // Layers start at 0, 4 and 9 on shells that widen from 0.55 through 0.7 to 0.9.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_BIT), 0.6f, 0.62f, 0.14f)
                .at(0, jitter)
                .at(4, wrong)
                .at(9, wrong2)
                .build();
    }

    /** SILENCE: glyphs collapse inward and shrink, dark smoke gathers, dim glyphs gutter out. */
    private static EffectTimeline silence() {
        // Combines an inward pull with a ScaleCurve from 0.26 to 0.02, so each glyph ends near 8%
        // of its start size. It is translucent and not fullBright, unlike the additive glyph
        // layers elsewhere. Its tint 0x8FA0C8 equals GOING_DARK's first stop.
        ParticleStyle collapsing = ParticleStyle
                .builder()
                .texture(GLYPHS[0])
                .shape(new Shapes.SphereShell(1.1))
                .count(7)
                .lifetime(38, 12)
                .size(0.26f)
                .color(0x8FA0C8)
                .translucent()
                .fullBright(false)
                .spawnSpeed(0.0)
                .gravity(0.0f)
                .friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.07, 0.3, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.26f, 0.02f, Easing.EASE_IN_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(GOING_DARK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, 0.7f, Easing.EASE_IN_QUAD))
                .build();
        // VOIDB smoke kept with the target by MoveWithTarget. Gravity is slightly negative
        // (-0.002), unlike settling()'s 0.02.
        ParticleStyle hush = ParticleStyle
                .builder()
                .texture("smoke")
                .shape(new Shapes.SphereShell(0.45))
                .count(9)
                .lifetime(46, 14)
                .size(0.30f)
                .color(VOIDB)
                .translucent()
                .fullBright(false)
                .soft()
                .spawnSpeed(0.03)
                .gravity(-0.002f)
                .friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.4f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // onDeath sheds DEEPI sparks with 1.0f and 0.1f. Gravity 0.004 is positive, the opposite
        // sign from glyphs().
        ParticleStyle guttering = ParticleStyle
                .builder()
                .texture(GLYPHS[2])
                .shape(new Shapes.SphereShell(0.6))
                .count(3)
                .lifetime(30, 10)
                .size(0.20f)
                .color(0x4A4E62)
                .translucent()
                .fullBright(false)
                .spawnSpeed(0.02)
                .gravity(0.004f)
                .friction(0.95f)
                .dynamic()
                .onDeath(shed(DEEPI, 0.05f, 16), 1.0f, 0.1f)
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(GOING_DARK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.3f, 0.75f, Easing.EASE_IN_QUAD))
                .build();
        // Layers start at 0, 6, 10 and 18. The closing smoke starts later than in any other
        // timeline here and has the longest base life (34) of all settling calls.
        // CONDUIT_DEACTIVATE is a plain SoundEvent.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.CONDUIT_DEACTIVATE, 0.5f, 0.55f, 0.05f)
                .at(0, collapsing)
                .at(6, hush)
                .at(10, guttering)
                .at(18, settling(0x14121C, 0.18f, 0.5, 34))
                .build();
    }

    /** SPREAD: staff lines and glyphs reaching outward along a ribbon line. */
    private static EffectTimeline spread() {
        // A 2.6 Disc with stretch 4.5, the largest stretch in the class, plus alignMotion. It is
        // built by hand because its alpha curve (0.0, 0.25, 0.7) differs from staff()'s (0.05,
        // 0.2, 0.62).
        ParticleStyle reaching = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.Disc(2.6))
                .count(14)
                .lifetime(30, 10)
                .size(0.20f)
                .color(RING)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.22)
                .gravity(0.0f)
                .friction(0.97f)
                .dynamic()
                .stretch(4.5f)
                .alignMotion()
                .affect(new ColorAffectors.ColorGradient(RING_UP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.7f, Easing.EASE_OUT_QUAD))
                .build();
        // Follows glyphs()' look except for gravity -0.009 instead of -0.011 and a trail of RING
        // sparks with value 5 (toneHeld uses 6, load's caught 8).
        ParticleStyle carried = ParticleStyle
                .builder()
                .texture(GLYPHS[0])
                .shape(new Shapes.Disc(2.2))
                .count(4)
                .lifetime(42, 14)
                .size(0.23f)
                .color(PALE)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.16)
                .gravity(-0.009f)
                .friction(0.991f)
                .dynamic()
                .tumble(0.02f)
                .trail(shed(RING, 0.05f, 12), 5)
                .affect(new ColorAffectors.ColorGradient(RING_UP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.18f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The ribbon line length of 2.8 slightly exceeds reaching's 2.6 disc. 0xFF000000 | RING
        // evaluates to 0xFF4FBFD8, the same as the 0.45 stop, so the first two stops are
        // identical.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE), 0.55f, 1.1f, 0.06f)
                .ribbon(0, RibbonStyle
                        .builder()
                        .path(RibbonPath.line(2.8))
                        .duration(5)
                        .trailLifetime(9)
                        .width(0.32f)
                        .color(Gradient.of(0.0f, 0xFF000000 | RING, 0.45f, 0xFF4FBFD8, 1.0f, 0xFF1E2A3E))
                        .build())
                .at(0, reaching)
                .at(5, carried)
                .at(11, shed(RING, 0.07f, 20))
                .build();
    }

    /** REVEAL: a clef, then staff lines and soft light that follow the target. */
    private static EffectTimeline reveal() {
        // Long-lived lines (base 60, spread 18) kept with the target by MoveWithTarget. Unlike
        // staff(), they have no stretch or alignMotion, and spawnSpeed is only 0.015.
        ParticleStyle outline = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.SphereShell(0.8))
                .count(10)
                .lifetime(60, 18)
                .size(0.16f)
                .color(PALE)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.015)
                .gravity(0.0f)
                .friction(0.99f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.65f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Bokeh with light(2.6f, 0.5f). Gravity is not set on this builder, as also in riderGrind
        // and riderAmplify.
        ParticleStyle lit = ParticleStyle
                .builder()
                .texture("bokeh")
                .shape(new Shapes.SphereShell(0.5))
                .count(3)
                .lifetime(64, 18)
                .size(0.30f)
                .color(PALE)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .light(2.6f, 0.5f)
                .spawnSpeed(0.01)
                .friction(0.995f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // clef at 0, outline at 3, lit at 6, with a single pling note at tick 0.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_PLING), 0.5f, 1.45f, 0.03f)
                .at(0, clef(0.55f, PALE, 16))
                .at(3, outline)
                .at(6, lit)
                .build();
    }

    /** NUDGE: a single flick — two glyphs and a spark. */
    private static EffectTimeline nudge() {
        // One hat note, a glyphs() pair from a Point with life 26 (spread 8), and a PALE shed at
        // tick 4.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_HAT), 0.4f, 1.2f, 0.08f)
                .at(0, glyphs(new Shapes.Point(), GLYPHS[0], 2, 0.16, RING_UP,
                        PALE, 0.20f, 26))
                .at(4, shed(PALE, 0.05f, 12))
                .build();
    }

    // =====================================================================
    // RIDER REACTIONS
    // =====================================================================

    /** DRIVE: staff lines rising along a thin pillar. */
    private static EffectTimeline riderDrive() {
        // staff() on Pillar(0.12, 1.6), the only Pillar in the class, with stretch 3.4 and life 26
        // (spread 8), then a STRAIN shed at tick 4.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_BASS), 0.5f, 0.7f, 0.04f)
                .at(0, staff(new Shapes.Pillar(0.12, 1.6), 6, 0.12,
                        STRAIN_UP, STRAIN, 0.18f, 26, 3.4f))
                .at(4, shed(STRAIN, 0.06f, 14))
                .build();
    }

    /** GRIND: shearing staff lines around the target. */
    private static EffectTimeline riderGrind() {
        // Shear(0.14f, 0.6f) has much larger values than settling()'s Shear(0.03f, 0.22f). There
        // is no alignMotion and no gravity call, and colour easing is LINEAR as in disrupt's
        // jitter.
        ParticleStyle grind = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.SphereShell(0.5))
                .count(8)
                .lifetime(24, 8)
                .size(0.17f)
                .color(STRAIN)
                .additive(true)
                .fullBright(true)
                .spawnSpeed(0.07)
                .friction(0.94f)
                .dynamic()
                .stretch(2.6f)
                .affect(new ResonantAffectors.Shear(0.14f, 0.6f))
                .affect(new ColorAffectors.ColorGradient(STRAIN_UP, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // grind at tick 0 with the snare, a STRAIN shed at tick 5.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_SNARE), 0.45f, 0.68f, 0.10f)
                .at(0, grind)
                .at(5, shed(STRAIN, 0.05f, 12))
                .build();
    }

    /** CARRY: staff lines spreading over a disc, with a short ribbon line. */
    private static EffectTimeline riderCarry() {
        // staff() on a 1.4 Disc and a 1.6 ribbon line, both at tick 0. The ribbon's middle stop
        // 0xC04FBFD8 keeps RING's lower 24 bits but has a top byte of 0xC0, where every other
        // gradient stop in the class uses 0xFF.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_GUITAR), 0.45f, 1.05f, 0.05f)
                .at(0, staff(new Shapes.Disc(1.4), 7, 0.14, RING_UP, RING,
                        0.17f, 30, 4.0f))
                .ribbon(0, RibbonStyle
                        .builder()
                        .path(RibbonPath.line(1.6))
                        .duration(4)
                        .trailLifetime(7)
                        .width(0.22f)
                        .color(Gradient.of(0.0f, 0xFF000000 | RING, 0.5f, 0xC04FBFD8, 1.0f, 0xFF1E2A3E))
                        .build())
                .build();
    }

    /** AMPLIFY: a swelling glow (scale up, then fade). */
    private static EffectTimeline riderAmplify() {
        // ScaleCurve from 0.4 up to 0.9, a 2.25-fold growth and the only curve here that grows
        // rather than shrinks. size(0.40f) matches the curve's start value.
        ParticleStyle swell = ParticleStyle
                .builder()
                .texture("bokeh")
                .shape(new Shapes.SphereShell(0.4))
                .count(6)
                .lifetime(28, 9)
                .size(0.40f)
                .color(RING)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .light(2.2f, 0.6f)
                .spawnSpeed(0.05)
                .friction(0.96f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.4f, 0.9f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.6f, Easing.EASE_OUT_QUAD))
                .build();
        // A single layer with one bell note.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_BELL), 0.6f, 1.18f, 0.03f)
                .at(0, swell)
                .build();
    }

    /** FEAR: glitching glyphs recoil outward and darken, then settling smoke. */
    private static EffectTimeline riderFear() {
        // Tint 0x8E6BB8 has no named constant. spawnSpeed 0.26 throws the glyphs out from a 0.6
        // shell, while Glitch(0.16f, 3, 0.55f) and GOING_DARK colouring act over a base life of
        // 32.
        ParticleStyle recoil = ParticleStyle
                .builder()
                .texture(GLYPHS[1])
                .shape(new Shapes.SphereShell(0.6))
                .count(5)
                .lifetime(32, 10)
                .size(0.25f)
                .color(0x8E6BB8)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.26)
                .gravity(-0.005f)
                .friction(0.97f)
                .dynamic()
                .tumble(0.09f)
                .affect(new ResonantAffectors.Glitch(0.16f, 3, 0.55f))
                .affect(new ColorAffectors.ColorGradient(GOING_DARK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.75f, Easing.EASE_OUT_QUAD))
                .build();
        // NOTE_BLOCK_IMITATE_WITHER_SKELETON is a Holder.Reference like the other note-block
        // sounds, so it goes through note(). The smoke follows at tick 6.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_IMITATE_WITHER_SKELETON),
                        0.6f, 0.55f, 0.06f)
                .at(0, recoil)
                .at(6, settling(0x1E1830, 0.14f, 0.6, 24))
                .build();
    }

    /** KIN: a ring of glyphs around the target. */
    private static EffectTimeline riderKin() {
        // glyphs() on a 2.0 Ring, the widest ring here (the others are 0.55, 0.62 and 0.7), then a
        // PALE shed at tick 6.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_XYLOPHONE), 0.5f, 1.5f, 0.04f)
                .at(0, glyphs(new Shapes.Ring(2.0), GLYPHS[2], 6, 0.10,
                        RING_UP, PALE, 0.20f, 36))
                .at(6, shed(PALE, 0.06f, 16))
                .build();
    }

    /** SHATTER: shards burst from the target. */
    private static EffectTimeline riderShatter() {
        // A smaller variant of shatter()'s shards, compared value by value with shards. It has 6
        // particles instead of 7, size 0.10 instead of 0.13 and speed 0.30 instead of 0.34. Its
        // Dome is 0.35 instead of 0.4 and its base life 26 instead of 38. Gravity is 0.5 against
        // 0.55, and the alpha curve (0.0, 0.3, 0.8) replaces (0.0, 0.35, 0.75).
        ParticleStyle crack = ParticleStyle
                .builder()
                .mesh(ParticleMesh.Type.SHARD)
                .shape(new Shapes.Dome(0.35))
                .count(6)
                .lifetime(26, 9)
                .size(0.10f)
                .color(PALE)
                .translucent()
                .fullBright(true)
                .spawnSpeed(0.30)
                .gravity(0.5f)
                .friction(0.95f)
                .dynamic()
                .tumble(0.28f)
                .affect(new ColorAffectors.ColorGradient(BREAK_OUT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // GLASS_BREAK is a plain SoundEvent and skips note(). The smoke colour 0x4A4E62 matches
        // guttering's tint in silence().
        return EffectTimeline.builder()
                .sound(0, SoundEvents.GLASS_BREAK, 0.5f, 1.4f, 0.06f)
                .at(0, crack)
                .at(5, settling(0x4A4E62, 0.10f, 0.4, 20))
                .build();
    }

    /** CRUSH: dark staff lines pressing down. */
    private static EffectTimeline riderCrush() {
        // DEEPI tint with positive gravity 0.09 and stretch 2.0 but no alignMotion. The inline
        // gradient starts at STRAIN's RGB behind 0xFF and ends at 0xFF16121F, the RGB the
        // follow-up smoke uses.
        ParticleStyle press = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.Disc(0.7))
                .count(8)
                .lifetime(26, 8)
                .size(0.22f)
                .color(DEEPI)
                .translucent()
                .fullBright(true)
                .spawnSpeed(0.05)
                .gravity(0.09f)
                .friction(0.93f)
                .dynamic()
                .stretch(2.0f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0.0f, 0xFF9B7FD4, 1.0f, 0xFF16121F),
                        Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.75f, Easing.EASE_OUT_QUAD))
                .build();
        // press at 0, 0x16121F smoke at tick 5 with base life 22.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_BASEDRUM), 0.65f, 0.5f, 0.05f)
                .at(0, press)
                .at(5, settling(0x16121F, 0.15f, 0.5, 22))
                .build();
    }

    // =====================================================================
    // RHYTHM
    // =====================================================================

    /** A held tone: one glyph rising with a spark trail. */
    private static EffectTimeline toneHeld() {
        // A single glyph built by hand because glyphs() has no trail. Its other settings repeat
        // glyphs() with life 34 (spread 11) and size 0.18, and the trail uses RING shed sparks of
        // size 0.04.
        ParticleStyle pour = ParticleStyle
                .builder()
                .texture(GLYPHS[0])
                .shape(new Shapes.Point())
                .count(1)
                .lifetime(34, 11)
                .size(0.18f)
                .color(PALE)
                .additive(true)
                .fullBright(true)
                .bloom(true)
                .spawnSpeed(0.05)
                .gravity(-0.011f)
                .friction(0.991f)
                .dynamic()
                .tumble(0.02f)
                .trail(shed(RING, 0.04f, 10), 6)
                .affect(new ColorAffectors.ColorGradient(RING_UP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.18f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // No sound call, so this timeline is particles only, like toneNear().
        return EffectTimeline.builder().at(0, pour).build();
    }

    /** A near miss: two close rings of staff lines. */
    private static EffectTimeline toneNear() {
        // close and closer are staff() rings of 0.55 and 0.62, tinted STRAIN then RING and both
        // coloured through STRAIN_UP. Lives of 22 and 24 give spreads of 7 and 8.
        ParticleStyle close = staff(new Shapes.Ring(0.55), 5, 0.05,
                STRAIN_UP, STRAIN, 0.15f, 22, 2.6f);
        ParticleStyle closer = staff(new Shapes.Ring(0.62), 5, 0.035,
                STRAIN_UP, RING, 0.15f, 24, 2.6f);
        // Rings at ticks 0 and 2, a STRAIN shed at 6, and no sound.
        return EffectTimeline.builder()
                .at(0, close)
                .at(2, closer)
                .at(6, shed(STRAIN, 0.04f, 10))
                .build();
    }

    /** A confirmed match: a bell, a clef, a flash and a shell of glyphs. */
    private static EffectTimeline toneMatch() {
        // Bell, RING clef and an inline bokeh flash at tick 0. The flash is like burst()'s but
        // smaller: size 0.45 shrinking to 0.08, light(2.8f, 0.7f), lifetime 12. Four glyphs follow
        // at tick 2 with life 40 (spread 13).
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_BELL), 0.6f, 1.6f, 0.02f)
                .at(0, clef(0.5f, RING, 14))
                .at(0, ParticleStyle
                        .builder().texture("bokeh").shape(new Shapes.Point())
                        .count(1).lifetime(12).size(0.45f).color(RING)
                        .additive(true).fullBright(true).bloom(true)
                        .light(2.8f, 0.7f).kinematic()
                        .affect(new ScaleAffectors.ScaleCurve(0.45f, 0.08f,
                                Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.6f, Easing.EASE_OUT_QUAD))
                        .build())
                .at(2, glyphs(new Shapes.SphereShell(0.5), GLYPHS[2],
                        4, 0.12, RING_UP, PALE, 0.24f, 40))
                .build();
    }

    /** The score is banked: a small ring of glyphs. */
    private static EffectTimeline barBanked() {
        // A chime, three glyphs on a 0.7 Ring with life 38 (spread 12), and a PALE shed at tick 5.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_CHIME), 0.5f, 1.25f, 0.03f)
                .at(0, glyphs(new Shapes.Ring(0.7), GLYPHS[1], 3, 0.07,
                        RING_UP, PALE, 0.22f, 38))
                .at(5, shed(PALE, 0.05f, 16))
                .build();
    }

    /** The score breaks: glitching staff lines, then dark smoke. */
    private static EffectTimeline scoreBreak() {
        // Glitch(0.24f, 2, 0.8f) uses 2 where every other Glitch here uses 3, and has the largest
        // first value. The lines are translucent with positive gravity 0.10 and take GOING_DARK
        // colouring.
        ParticleStyle torn = ParticleStyle
                .builder()
                .texture("staff_lines")
                .shape(new Shapes.SphereShell(0.45))
                .count(10)
                .lifetime(26, 9)
                .size(0.20f)
                .color(STRAIN)
                .translucent()
                .fullBright(true)
                .spawnSpeed(0.20)
                .gravity(0.10f)
                .friction(0.93f)
                .dynamic()
                .stretch(2.8f)
                .affect(new ResonantAffectors.Glitch(0.24f, 2, 0.8f))
                .affect(new ColorAffectors.ColorGradient(GOING_DARK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // The closing smoke colour 0x2A2440 equals DEEPI's value written as a literal.
        // NOTE_BLOCK_BIT is also disrupt()'s sound.
        return EffectTimeline.builder()
                .sound(0, note(SoundEvents.NOTE_BLOCK_BIT), 0.55f, 0.5f, 0.12f)
                .at(0, torn)
                .at(6, settling(0x2A2440, 0.13f, 0.45, 22))
                .build();
    }
}
