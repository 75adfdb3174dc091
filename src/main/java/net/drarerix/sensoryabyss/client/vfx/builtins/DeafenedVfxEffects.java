/*
 * Builds the client-side particle timelines for the deafen, rider and harmonic effect ids and
 * hands each one to VfxRegistry under its VfxEffects id. register is the only public method, and
 * each of its calls builds one EffectTimeline from a private factory method. The factories combine
 * EmissionShape lambdas with shared ParticleStyle builders. The shapes write a start position, a
 * velocity and a value from m_188501_ into the out callback for each particle. The styles fix
 * texture, lifetime, colour and affectors. Each timeline then picks when, and at what offset, each
 * style fires, and may add a shock.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ResonantAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Binds the deafen / rider / harmonic {@link net.drarerix.sensoryabyss.vfx.VfxEffects} ids to their
 * {@link EffectTimeline}s.
 *
 * <p>Every effect here is built from particle styles with the resonant affectors. Every timeline is
 * client-only.
 */
@OnlyIn(Dist.CLIENT)
public final class DeafenedVfxEffects {

    /**
     * Private constructor: the class holds only static members and is used through register, so no
     * instance is made.
     */
    private DeafenedVfxEffects() {
    }

    // Palette — dark vibrating metal with bright static.
    private static final int ZINC = 0x9AA096;
    /**
     * STATIC, COPPER and COPPER_D reappear as the stops of WIRE_BURN, and BRASS_HI, BRASS and IRON
     * as those of BELL_FADE. Each is written out again with an 0xFF alpha byte in front. The
     * gradients and the Flash colours in the builders use those literals, not these fields, so
     * editing a palette value here does not change them.
     */
    private static final int STATIC = 0xC4CDB6;
    private static final int COPPER = 0xA8551C;
    private static final int COPPER_D = 0x5E2E10;
    private static final int GUNMETAL = 0x474B46;
    private static final int BRASS = 0x8A6B2E;
    private static final int BRASS_HI = 0xC8B98A;
    private static final int RUST = 0x69391F;
    private static final int BRUISEP = 0x4A3550;
    private static final int ASH = 0x8A857F;
    private static final int IRON = 0x33312E;

    // Static white → copper → dark copper.
    private static final Gradient WIRE_BURN = Gradient.of(
            0.0f, 0xFFC4CDB6, 0.30f, 0xFFA8551C, 1.0f, 0xFF5E2E10);
    // Bright brass → brass → iron.
    private static final Gradient BELL_FADE = Gradient.of(0.0f, 0xFFC8B98A, 0.35f, 0xFF8A6B2E, 1.0f, 0xFF33312E);

    /**
     * Registers thirteen effects. Each factory runs once per call of register, and no entry
     * depends on another, since the factories share only the static palette and gradients.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.DEAF_CONE, deafCone());
        VfxRegistry.register(VfxEffects.DEAF_PULSE, deafPulse());
        VfxRegistry.register(VfxEffects.DEAF_SLAM, deafSlam());
        VfxRegistry.register(VfxEffects.DEAF_BURST, deafBurst());
        VfxRegistry.register(VfxEffects.RIDER_DASH_FX, riderDash());               // dash — start
        VfxRegistry.register(VfxEffects.RIDER_DASH_ARRIVE, riderDashArrive());     // dash — end
        VfxRegistry.register(VfxEffects.RIDER_PULSE_CHAIN, riderPulseChain());
        VfxRegistry.register(VfxEffects.RIDER_OVERCHARGE_FX, riderOvercharge());
        VfxRegistry.register(VfxEffects.HARM_WAVE_FX, harmonicWave());
        VfxRegistry.register(VfxEffects.HARM_BARRIER_FX, harmonicBarrier());
        VfxRegistry.register(VfxEffects.HARM_BARRIER_AMBIENT, harmonicBarrierAmbient());
        VfxRegistry.register(VfxEffects.HARM_SONG_AURA, harmonicSongAura());
        VfxRegistry.register(VfxEffects.HARM_FINALE_FX, harmonicFinale());
    }

    // ── Shared SHAPES ───────────────────────────────────────────────────────────

    /** A forward cone of random directions within {@code halfAngleDeg}, with random speeds. */
    private static EmissionShape raggedCone(double halfAngleDeg) {
        // Converted once when the shape is made, so the lambda reuses the radian value; 28 degrees
        // becomes about 0.489 rad.
        double half = Math.toRadians(halfAngleDeg);
        // The lambda receives count, a context whose random() supplies every draw, and out, which
        // takes position x, y, z, then velocity x, y, z, then a last value from m_188501_.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // A draw of 0 gives -half and a draw of 1 gives +half, so yaw sweeps evenly about
                // +Z. Pitch adds a wobble of at most 0.25 rad either way for draws between 0 and
                // 1.
                double yaw = (ctx.random().m_188500_() * 2 - 1) * half;
                double pitch = (ctx.random().m_188500_() - 0.5) * 0.5;
                // Speed factor 0.35 to 1.65 for draws between 0 and 1. The direction below has
                // unit length, because sin²yaw·cos²pitch + sin²pitch + cos²yaw·cos²pitch = 1, so
                // mag alone sets the speed.
                double mag = 0.35 + ctx.random().m_188500_() * 1.3;
                double cy = Math.cos(pitch);
                // Every particle starts at the local origin and only velocity spreads them; yaw 0
                // points straight along +Z.
                out.accept(0, 0, 0, Math.sin(yaw) * cy * mag, Math.sin(pitch) * mag, Math.cos(yaw) * cy * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /** Discrete radial spokes with gaps between them. */
    private static EmissionShape spokes(int rays, double vertical) {
        return (count, ctx, out) -> {
            // Integer division sets particles per spoke, floored at 2. Count 24 over 7 rays gives
            // 3 per ray, so at most 21 are emitted before the ray loop ends. Count 3 over 5 rays
            // gives 2, so the emitted cap stops during the second ray with 3 particles.
            int perRay = Math.max(2, count / rays);
            int emitted = 0;
            for (int r = 0; r < rays && emitted < count; r++) {
                // Each spoke draws its own yaw, pitch and speed, shared by all its particles, so
                // they stay on one line with gaps between spokes.
                double yaw = ctx.random().m_188500_() * Math.PI * 2;
                double pitch = (ctx.random().m_188500_() - 0.5) * vertical;
                double mag = 0.55 + ctx.random().m_188500_() * 0.9;
                double cy = Math.cos(pitch);
                double dx = Math.cos(yaw) * cy, dz = Math.sin(yaw) * cy, dy = Math.sin(pitch);
                for (int k = 0; k < perRay && emitted < count; k++, emitted++) {
                    // With perRay 3 the factors are 1.0, 0.76 and 0.52, so later particles on a
                    // spoke move slower and trail the lead one.
                    double f = 1.0 - 0.72 * k / perRay;   // taper toward the tip
                    out.accept(0, 0, 0, dx * mag * f, dy * mag * f, dz * mag * f, ctx.random().m_188501_());
                }
            }
        };
    }

    /** Three random shear lines through the origin, reaching {@code length} each way. */
    private static EmissionShape shearCross(double length) {
        return (count, ctx, out) -> {
            // Three lines share count: 24 gives 8 per line and 15 gives 5. Because of the floor of
            // 2, a count of 4 fills two lines of 2 and leaves the third empty.
            int perLine = Math.max(2, count / 3);
            int emitted = 0;
            for (int l = 0; l < 3 && emitted < count; l++) {
                // Yaw covers only half a turn for draws between 0 and 1, since each line extends
                // both ways and so already reaches every horizontal heading. Tilt stays within
                // ±0.4 rad.
                double yaw = ctx.random().m_188500_() * Math.PI;
                double tilt = (ctx.random().m_188500_() - 0.5) * 0.8;
                double cy = Math.cos(tilt);
                double dx = Math.cos(yaw) * cy, dz = Math.sin(yaw) * cy, dy = Math.sin(tilt);
                for (int k = 0; k < perLine && emitted < count; k++, emitted++) {
                    double t = (ctx.random().m_188500_() * 2 - 1) * length;  // along the line, both ways
                    // Horizontal velocity is half the direction, with its sign taken from t.
                    // Particles on either side of the origin therefore move outward, away from
                    // each other, while dy·0.2 keeps a small vertical drift from the tilt.
                    out.accept(dx * t, dy * t + 0.0, dz * t, dx * (t > 0 ? 0.5 : -0.5), dy * 0.2,
                            dz * (t > 0 ? 0.5 : -0.5), ctx.random().m_188501_());
                }
            }
        };
    }

    /** A wide front of grains spread along X, pushed forward along +Z. */
    private static EmissionShape sandFront(double width) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // x spans ±width, and each grain starts 0.05 to 0.35 high and within ±0.3 on Z. It
                // then moves mainly along +Z at 0.45 to 0.95, with ±0.05 sideways jitter and a
                // fixed 0.04 upward.
                double x = (ctx.random().m_188500_() * 2 - 1) * width;
                double mag = 0.45 + ctx.random().m_188500_() * 0.5;
                out.accept(x, 0.05 + ctx.random().m_188500_() * 0.3, (ctx.random().m_188500_() - 0.5) * 0.6,
                        (ctx.random().m_188500_() - 0.5) * 0.1, 0.04, mag, ctx.random().m_188501_());
            }
        };
    }

    /** Points on a flattened hemisphere shell of {@code radius}. */
    private static EmissionShape domeShell(double radius) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double theta = ctx.random().m_188500_() * Math.PI * 2;
                // s is the horizontal radius that keeps the point on a unit sphere, and Math.max
                // keeps the root defined if y*y exceeds 1. Scaling y by 0.55 flattens the dome, so
                // radius 5.6 peaks at about 3.08.
                double y = ctx.random().m_188500_();             // upper hemisphere only
                double s = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                // Zero velocity: shell points are placed, not thrown, so any motion comes from the
                // style that uses them.
                out.accept(Math.cos(theta) * s * radius, y * radius * 0.55, Math.sin(theta) * s * radius,
                        0, 0, 0, ctx.random().m_188501_());
            }
        };
    }

    /** Straight chords across a flattened hemisphere of {@code radius}. */
    private static EmissionShape domeChords(double radius, int chords) {
        return (count, ctx, out) -> {
            // Particles per chord, floored at 3: 40 over 5 chords gives 8 and 16 over 2 gives 8,
            // so both uses here emit the full count.
            int perChord = Math.max(3, count / chords);
            int emitted = 0;
            for (int c = 0; c < chords && emitted < count; c++) {
                double a1 = ctx.random().m_188500_() * Math.PI * 2;
                // The second endpoint lies 0.5π to 1.4π further round, which is 90 to about 252
                // degrees for draws between 0 and 1. No chord joins two nearby rim points.
                double a2 = a1 + Math.PI * (0.5 + ctx.random().m_188500_() * 0.9);
                // pick two sample points on different longitudes at random heights, interpolate between
                double y1 = ctx.random().m_188500_() * 0.5, y2 = ctx.random().m_188500_() * 0.5;
                // Both endpoints sit on the full rim circle in plan whatever their heights, so a
                // chord is a straight segment across the inside of the circle, not a curve on the
                // shell.
                double x1 = Math.cos(a1) * radius, z1 = Math.sin(a1) * radius;
                double x2 = Math.cos(a2) * radius, z2 = Math.sin(a2) * radius;
                for (int k = 0; k < perChord && emitted < count; k++, emitted++) {
                    // Adding 0.5 centres each sample in its slice; with 8 per chord t runs 0.0625,
                    // 0.1875 … 0.9375, so neither endpoint is hit exactly.
                    double t = (k + 0.5) / perChord;
                    // Height interpolates between y1 and y2, each below 0.5, is scaled by
                    // radius·0.55 like the shell, and is lifted 0.3. For radius 5.6 that gives 0.3
                    // up to about 1.84.
                    out.accept(x1 + (x2 - x1) * t, (y1 + (y2 - y1) * t) * radius * 0.55 + 0.3, z1 + (z2 - z1) * t,
                            0, 0, 0, ctx.random().m_188501_());
                }
            }
        };
    }

    /** An outward burst in all directions, shifted upward by {@code upBias}. */
    private static EmissionShape radial(double upBias) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double theta = ctx.random().m_188500_() * Math.PI * 2;
                // y is a draw in -0.5..0.5 shifted by upBias, so upBias 0.4 gives -0.1 to 0.9.
                // (cosθ·s, y, sinθ·s) is a unit vector while |y| ≤ 1; past that, Math.max makes s
                // zero and the heading purely vertical.
                double y = (ctx.random().m_188500_() * 2 - 1) * 0.5 + upBias;
                double s = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                // Speed factor 0.35 to 1.55; all particles start at the origin.
                double mag = 0.35 + ctx.random().m_188500_() * 1.2;
                out.accept(0, 0, 0, Math.cos(theta) * s * mag, y * mag, Math.sin(theta) * s * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    // ── Shared PARTICLE builders ────────────────────────────────────────────────

    /** The signature waveform dash: shearing, glitching streaks. {@code shape} sets the orientation. */
    private static ParticleStyle waveform(EmissionShape shape, int count, double speed, Gradient grad, float size) {
        // Callers choose only shape, count, speed, gradient and size. Texture, stretch 3.4, zero
        // gravity, friction and the Glitch, Shear and alpha affectors are fixed here for every
        // waveform.
        return ParticleStyle.builder()
                .texture("dash")
                .shape(shape)
                .count(count).lifetime(16, 6)
                .size(size).color(ZINC).translucent().fullBright(true).stretch(3.4f)
                .spawnSpeed(speed).gravity(0.0f).friction(0.985f)
                .dynamic()
                .affect(new ResonantAffectors.Glitch(0.10f, 3, 0.3f))
                .affect(new ResonantAffectors.Shear(0.05f, 0.45f))
                .affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Quick flickering static pops scattered by a shape. */
    private static ParticleStyle staticPops(EmissionShape shape, int count, double speed) {
        // Size and affectors are fixed, and the Flash runs between the STATIC and GUNMETAL values;
        // only shape, count and speed come from the caller.
        return ParticleStyle.builder()
                .texture("glint")
                .shape(shape)
                .count(count).lifetime(12, 6)
                .size(0.07f).color(STATIC).translucent().fullBright(true)
                .spawnSpeed(speed).friction(0.96f)
                .dynamic()
                .affect(new ResonantAffectors.Glitch(0.14f, 2, 0.5f))
                .affect(new ColorAffectors.Flash(0xFFC4CDB6, 0xFF474B46, 1.4f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Bright sand grains that fall under gravity. */
    private static ParticleStyle chladniSand(EmissionShape shape, int count, int lifetime, double speed, float size) {
        // lifetime / 3 is integer division, so 26 gives 8 and 42 gives 14. Gravity 0.18 and Shear
        // 0.11 are the highest values set by any builder in this class.
        return ParticleStyle.builder()
                .texture("spark_soft")
                .shape(shape)
                .count(count).lifetime(lifetime, lifetime / 3)
                .size(size).color(BRASS_HI).translucent().fullBright(true)
                .spawnSpeed(speed).gravity(0.18f).friction(0.97f)
                .dynamic()
                .affect(new ResonantAffectors.Shear(0.11f, 0.5f))
                .affect(new ColorAffectors.Flash(0xFFC8B98A, 0xFF69391F, 0.9f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Soft low-alpha resonance residue that lingers. */
    private static ParticleStyle resonanceDust(EmissionShape shape, int count, int lifetime, float size) {
        // Fixed spawn speed 0.05, not full-bright and marked soft. lifetime / 3 truncates as in
        // chladniSand, so 36 gives 12.
        return ParticleStyle.builder()
                .texture("smoke")
                .shape(shape)
                .count(count).lifetime(lifetime, lifetime / 3)
                .size(size).color(ASH).translucent().fullBright(false).soft()
                .spawnSpeed(0.05).gravity(0.04f).friction(0.94f)
                .dynamic()
                .affect(new ResonantAffectors.Shear(0.04f, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** One short flare sprite flashed at a point. */
    private static ParticleStyle overloadFlare(float size, int color) {
        // One particle at a single point; size and colour come from the caller. Like brokenRing it
        // is kinematic, while the other builders call dynamic.
        return ParticleStyle.builder()
                .texture("flare")
                .shape(new Shapes.Point()).count(1).lifetime(6, 2)
                .size(size).color(color).translucent().fullBright(true)
                .kinematic()
                .affect(new ResonantAffectors.Shear(0.04f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.55f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** A single jagged, glitching ring sprite that grows to {@code maxSize}, optionally laid flat on the ground. */
    private static ParticleStyle brokenRing(String tex, float maxSize, int lifetime, int color, boolean ground) {
        // Starts at size 0.1, with JaggedScale given maxSize and 5. The second lifetime value is a
        // fixed 3 rather than a third of the lifetime.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Point()).count(1)
                .lifetime(lifetime, 3).size(0.1f).color(color).translucent().fullBright(true);
        if (ground) {
            // These calls act on b for their effect on the builder and their results are not kept.
            // The chain below continues from b, so ground and standing rings share every later
            // setting.
            b.groundAligned().spin(0f, true);
        }
        return b.kinematic()
                .affect(new ResonantAffectors.JaggedScale(maxSize, 5))
                .affect(new ResonantAffectors.Shear(0.1f, 0.4f))
                .affect(new ResonantAffectors.Glitch(0.12f, 2, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
    }

    // ── Deafen cone ─────────────────────────────────────────────────────────────
    private static EffectTimeline deafCone() {
        // No entry has an offset. The waveform and static pops fire at 0 and the dust at 1. The
        // cone is given 28, 34 and 30 degrees, so the pops and dust spread a little wider than the
        // main wave.
        return EffectTimeline.builder()
                .shock(0, 0.6f, 11f)
                .at(0, waveform(raggedCone(28), 18, 0.55, WIRE_BURN, 0.11f))   // forward conical wave
                .at(0, staticPops(raggedCone(34), 10, 0.4))                      // scattered static cone
                .at(1, resonanceDust(raggedCone(30), 6, 24, 0.4f))
                .build();
    }

    // ── Deafen pulse ────────────────────────────────────────────────────────────
    private static EffectTimeline deafPulse() {
        // Two waveform layers. The first, at 0, has 7 spokes and 24 particles, emitting 21 at 3
        // per spoke. The second, at 1, has 5 spokes and 15 particles, all emitted, and is smaller
        // and slower. Each call draws fresh spoke directions, so the second burst does not retrace
        // the first.
        return EffectTimeline.builder()
                .shock(0, 0.6f, 11f)
                .at(0, waveform(spokes(7, 0.5), 24, 0.6, WIRE_BURN, 0.11f))    // radial spokes
                .at(1, waveform(spokes(5, 0.4), 15, 0.5, WIRE_BURN, 0.09f))
                .at(0, staticPops(radial(0.1), 12, 0.5))
                .at(1, resonanceDust(radial(0.2), 6, 26, 0.45f))
                .build();
    }

    // ── Deafen slam ─────────────────────────────────────────────────────────────
    private static EffectTimeline deafSlam() {
        // Sand thrown upward in columns scattered around the impact.
        EmissionShape sandColumns = (count, ctx, out) -> {
            // Six columns: count 26 gives 4 per column and 24 emitted. Each column centre lies 0.8
            // to 3.2 from the impact at a random angle. Its particles start at ground level within
            // ±0.15 of that centre and rise at 0.5 to 1.3 with little sideways drift.
            int perCol = Math.max(2, count / 6);
            int emitted = 0;
            for (int c = 0; c < 6 && emitted < count; c++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                double r = 0.8 + ctx.random().m_188500_() * 2.4;
                double cx = Math.cos(a) * r, cz = Math.sin(a) * r;
                for (int k = 0; k < perCol && emitted < count; k++, emitted++) {
                    out.accept(cx + (ctx.random().m_188500_() - 0.5) * 0.3, 0,
                            cz + (ctx.random().m_188500_() - 0.5) * 0.3,
                            (ctx.random().m_188500_() - 0.5) * 0.2, 0.5 + ctx.random().m_188500_() * 0.8,
                            (ctx.random().m_188500_() - 0.5) * 0.2, ctx.random().m_188501_());
                }
            }
        };
        // The ring is lifted 0.08 and laid flat by passing true. The sand columns start at origin
        // height, and the dust follows at 1, 0.2 up.
        return EffectTimeline.builder()
                .shock(0, 0.9f, 13f)
                .at(0, brokenRing("ring_double", 4.2f, 15, GUNMETAL, true), 0, 0.08, 0)
                .at(0, chladniSand(sandColumns, 26, 26, 0.45, 0.07f))
                .at(1, resonanceDust(radial(0.3), 8, 28, 0.5f), 0, 0.2, 0)
                .build();
    }

    // ── Deafen burst ────────────────────────────────────────────────────────────
    private static EffectTimeline deafBurst() {
        // The second shear cross, at 2, is shorter (1.8 against 2.6) and slower. Its 15 particles
        // split 5 per line, against 8 per line for the first cross's 24.
        return EffectTimeline.builder()
                .shock(0, 0.7f, 12f)
                .at(0, waveform(shearCross(2.6), 24, 0.45, WIRE_BURN, 0.11f))  // crossed shear lines
                .at(2, waveform(shearCross(1.8), 15, 0.4, WIRE_BURN, 0.09f))
                .at(0, staticPops(radial(0.2), 12, 0.55))
                .build();
    }

    // ── Rider dash ──────────────────────────────────────────────────────────────
    private static EffectTimeline riderDash() {
        // Static streaks scattered around the body.
        EmissionShape bodyGhost = (count, ctx, out) -> {
            // A box around the local origin: ±0.25 on X and Z and -0.9 to 0.9 on Y. Velocity is
            // random up to ±0.35 on each axis, so the streaks scatter every way.
            for (int i = 0; i < count; i++) {
                out.accept((ctx.random().m_188500_() - 0.5) * 0.5,
                        ctx.random().m_188500_() * 1.8 - 0.9,
                        (ctx.random().m_188500_() - 0.5) * 0.5,
                        (ctx.random().m_188500_() - 0.5) * 0.7, (ctx.random().m_188500_() - 0.5) * 0.7,
                        (ctx.random().m_188500_() - 0.5) * 0.7, ctx.random().m_188501_());
            }
        };
        // fills the traversed corridor — streaked along the dash axis (forward = +Z)
        EmissionShape pathTear = (count, ctx, out) -> {
            // All start at the origin and fly mainly along +Z at 0.3 to 2.0, with ±0.075 spread on
            // X and Y, so they string out along the forward axis.
            for (int i = 0; i < count; i++) {
                double mag = 0.3 + ctx.random().m_188500_() * 1.7;
                out.accept(0, 0, 0, (ctx.random().m_188500_() - 0.5) * 0.15,
                        (ctx.random().m_188500_() - 0.5) * 0.15, mag, ctx.random().m_188501_());
            }
        };
        // Both layers fire at 0 with no offset. The body streaks use their own style, with stretch
        // 3.0 and friction 0.93 instead of the waveform settings.
        return EffectTimeline.builder()
                // short static streaks around the body
                .at(0, ParticleStyle.builder()
                        .texture("dash")
                        .shape(bodyGhost)
                        .count(12).lifetime(14, 5).size(0.10f).color(STATIC).translucent().fullBright(true)
                        .stretch(3.0f).spawnSpeed(0.18).friction(0.93f)
                        .dynamic()
                        .affect(new ResonantAffectors.Glitch(0.1f, 2, 0.5f))
                        .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.8f, Easing.EASE_OUT_QUAD))
                        .build())
                // waveform streaks along the dash path
                .at(0, waveform(pathTear, 16, 0.9, WIRE_BURN, 0.10f))
                .build();
    }

    /**
     * Neither dash timeline calls shock. Of the two entries here only ridingStatic carries
     * MoveWithTarget, and both sit 1.0 above the origin.
     */
    private static EffectTimeline riderDashArrive() {
        // A static cloud on the rider that moves with them.
        ParticleStyle ridingStatic = ParticleStyle.builder()
                .texture("glint").shape(radial(0.3)).count(12).lifetime(14, 5)
                .size(0.08f).color(STATIC).translucent().fullBright(true)
                .spawnSpeed(0.12).friction(0.94f)
                .dynamic().affect(new MovementAffectors.MoveWithTarget())
                .affect(new ResonantAffectors.Glitch(0.1f, 2, 0.4f))
                .affect(new ColorAffectors.Flash(0xFFC4CDB6, 0xFF474B46, 1.4f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // A flare at the arrival point, then the static cloud on the rider.
        return EffectTimeline.builder()
                .at(0, overloadFlare(0.55f, STATIC), 0, 1.0, 0)
                .at(0, ridingStatic, 0, 1.0, 0)
                .build();
    }

    // ── Rider pulse chain ───────────────────────────────────────────────────────
    private static EffectTimeline riderPulseChain() {
        // Both entries are raised 1.0. Eight spokes with 26 particles give 3 per spoke, so 24 are
        // emitted.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 10f)
                .at(0, waveform(spokes(8, 0.35), 26, 0.65, WIRE_BURN, 0.10f), 0, 1.0, 0)
                .at(0, staticPops(radial(0.2), 12, 0.5), 0, 1.0, 0)
                .build();
    }

    // ── Rider overcharge ────────────────────────────────────────────────────────
    private static EffectTimeline riderOvercharge() {
        // tight upward pillar
        EmissionShape pillar = (count, ctx, out) -> {
            // Particles start in a ring 0.15 to 0.6 from the axis and up to 0.4 high. They rise at
            // 0.7 to 1.6 with only ±0.05 sideways, which keeps the column narrow.
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                double r = 0.15 + ctx.random().m_188500_() * 0.45;
                out.accept(Math.cos(a) * r, ctx.random().m_188500_() * 0.4, Math.sin(a) * r,
                        (ctx.random().m_188500_() - 0.5) * 0.1, 0.7 + ctx.random().m_188500_() * 0.9,
                        (ctx.random().m_188500_() - 0.5) * 0.1, ctx.random().m_188501_());
            }
        };
        // points on a cylinder wrapped around the body
        EmissionShape bodyWrap = (count, ctx, out) -> {
            // Velocity jitter is up to ±0.15 per axis, so the streaks stay close to the cylinder
            // they start on.
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                double h = ctx.random().m_188500_() * 2.0 - 0.2;     // body height
                double r = 0.45 + ctx.random().m_188500_() * 0.25;   // just outside the body
                out.accept(Math.cos(a) * r, h, Math.sin(a) * r,
                        (ctx.random().m_188500_() - 0.5) * 0.3, (ctx.random().m_188500_() - 0.5) * 0.3,
                        (ctx.random().m_188500_() - 0.5) * 0.3, ctx.random().m_188501_());
            }
        };
        // wave streaks that follow the rider
        ParticleStyle wrap = ParticleStyle.builder()
                .texture("dash")
                .shape(bodyWrap)
                .count(20).lifetime(40, 14).size(0.10f).color(COPPER).translucent().fullBright(true)
                .stretch(3.0f).spawnSpeed(0.06).friction(0.97f)
                .dynamic().affect(new MovementAffectors.MoveWithTarget())
                .affect(new ResonantAffectors.Glitch(0.09f, 3, 0.35f))
                .affect(new ResonantAffectors.Shear(0.07f, 0.5f))
                .affect(new ColorAffectors.ColorGradient(WIRE_BURN, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Its shock values are the largest of the rider effects. The flare sits 1.2 up and the
        // pops 1.0 up, while the pillar and wrap start at the origin. wrap's lifetime of 40, with
        // a second value of 14, is the longest of any rider style.
        return EffectTimeline.builder()
                .shock(0, 1.0f, 14f)
                .at(0, overloadFlare(0.9f, STATIC), 0, 1.2, 0)
                .at(0, waveform(pillar, 16, 0.7, WIRE_BURN, 0.11f))
                .at(0, wrap)
                .at(0, staticPops(radial(0.2), 14, 0.5), 0, 1.0, 0)
                .build();
    }

    // ── Theme song ─────────────────────────────────────────────────────────────

    private static EffectTimeline harmonicWave() {
        // Two sand fronts: the second fires at 2 and is wider (2.8) with smaller grains. The first
        // is offset 0.3 on Z and the second 0.1. The dust front is raised 0.15 with no Z offset.
        return EffectTimeline.builder()
                .shock(0, 0.6f, 11f)
                .at(0, chladniSand(sandFront(2.2), 30, 26, 0.5, 0.075f), 0, 0.1, 0.3)
                .at(2, chladniSand(sandFront(2.8), 22, 24, 0.45, 0.065f), 0, 0.1, 0.1)
                .at(1, resonanceDust(sandFront(2.0), 7, 26, 0.5f), 0, 0.15, 0)
                .build();
    }

    /**
     * Shell and chords share radius 5.6, so both cover the same footprint, and both have spawn
     * speed 0.0. The 64 shell grains come at 0, and 40 chord grains, 8 on each of 5 chords, at 1.
     */
    private static EffectTimeline harmonicBarrier() {
        // A dense sand shell forms the dome, with chords tracing across it.
        return EffectTimeline.builder()
                .shock(0, 0.6f, 12f)
                .at(0, chladniSand(domeShell(5.6), 64, 42, 0.0, 0.075f))
                .at(1, chladniSand(domeChords(5.6, 5), 40, 38, 0.0, 0.065f))
                .at(1, resonanceDust(radial(0.4), 8, 30, 0.5f), 0, 0.5, 0)
                .build();
    }

    /** The standing barrier's ambient: a thin supply of shell motes and chord bands. */
    private static EffectTimeline harmonicBarrierAmbient() {
        // A lighter form of harmonicBarrier at the same radius: fewer grains, 2 chords of 8, no
        // shock and no dust, both entries at 0.
        return EffectTimeline.builder()
                .at(0, chladniSand(domeShell(5.6), 22, 38, 0.0, 0.07f))
                .at(0, chladniSand(domeChords(5.6, 2), 16, 34, 0.0, 0.06f))
                .build();
    }

    /**
     * barField(1.1, 7) with count 26 gives 3 per bar, so 21 particles on 7 bars. The Flash runs
     * between the BRASS_HI and BRUISEP values.
     */
    private static EffectTimeline harmonicSongAura() {
        // Rising standing-wave bars around the performer.
        ParticleStyle bars = ParticleStyle.builder()
                .texture("dash").shape(barField(1.1, 7)).count(26).lifetime(26, 8)
                .size(0.07f).color(BRASS_HI).translucent().fullBright(true)
                .stretch(2.2f).spawnSpeed(0.05).friction(0.96f)
                .dynamic()
                .affect(new ResonantAffectors.Glitch(0.07f, 3, 0.35f))
                .affect(new ColorAffectors.Flash(0xFFC8B98A, 0xFF4A3550, 0.7f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // sand on the floor around the feet
        EmissionShape floorField = (count, ctx, out) -> {
            // The square root spreads points evenly over the disc area out to 1.5, instead of
            // crowding the centre as a linear radius would. Grains sit 0.05 to 0.2 up and drift
            // upward at 0.02.
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                double r = Math.sqrt(ctx.random().m_188500_()) * 1.5;
                out.accept(Math.cos(a) * r, 0.05 + ctx.random().m_188500_() * 0.15, Math.sin(a) * r,
                        0, 0.02, 0, ctx.random().m_188501_());
            }
        };
        // Bars are raised 0.1 and floor sand 0.05. As in harmonicBarrierAmbient, no shock is set.
        return EffectTimeline.builder()
                .at(0, bars, 0, 0.1, 0)
                .at(0, chladniSand(floorField, 16, 26, 0.02, 0.06f), 0, 0.05, 0)
                .build();
    }

    /** Vertical bars scattered around {@code radius}, their particles rising. */
    private static EmissionShape barField(double radius, int bars) {
        return (count, ctx, out) -> {
            // Particles per bar, floored at 2: 26 over 7 bars gives 3, so the bar loop ends at 21
            // emitted.
            int perBar = Math.max(2, count / bars);
            int emitted = 0;
            for (int bIdx = 0; bIdx < bars && emitted < count; bIdx++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;            // where around the body
                // The bar base lies 0.6 to 1.1 times radius from the centre, which is 0.66 to 1.21
                // for radius 1.1.
                double r = radius * (0.6 + ctx.random().m_188500_() * 0.5);
                double bx = Math.cos(a) * r, bz = Math.sin(a) * r;
                // Each bar keeps one random height for all its particles.
                double barH = 0.5 + ctx.random().m_188500_() * 1.4;   // bar height
                // k / perBar starts at 0 and stays below 1: with 3 per bar and barH 1.2, particles
                // sit at 0, 0.4 and 0.8, so none spawns at the bar top. Rising speed is 0.10 to
                // 0.22.
                for (int k = 0; k < perBar && emitted < count; k++, emitted++) {
                    // evenly spaced up the bar, with an upward velocity
                    out.accept(bx, barH * k / perBar, bz,
                            0, 0.10 + ctx.random().m_188500_() * 0.12, 0,
                            ctx.random().m_188501_());
                }
            }
        };
    }

    /**
     * The three rings fire at 0, 1 and 3, shrinking from 6.5 to 5.2 to 4.0, at heights 1.0, 0.1
     * and 1.4. This shock has the largest values in the class, and BELL_FADE is used only here.
     */
    private static EffectTimeline harmonicFinale() {
        // The sand burst and the waveform spokes (6 spokes, 18 particles, 3 each) fire with the
        // first ring, 1.0 up. The dust follows at 2, 0.6 up, and the flare fires at 0, 1.2 up.
        return EffectTimeline.builder()
                // broken rings at staggered heights; the ground ring lies flat at the feet
                .shock(0, 1.2f, 16f)
                .at(0, brokenRing("ring_double", 6.5f, 18, BRASS, false), 0, 1.0, 0)
                .at(1, brokenRing("ring_thin", 5.2f, 16, BRUISEP, true), 0, 0.1, 0)
                .at(3, brokenRing("ring_thin", 4.0f, 15, RUST, false), 0, 1.4, 0)
                .at(0, chladniSand(radial(0.4), 40, 30, 0.7, 0.08f), 0, 1.0, 0)
                .at(0, waveform(spokes(6, 0.6), 18, 0.55, BELL_FADE, 0.11f), 0, 1.0, 0)
                .at(2, resonanceDust(radial(0.3), 10, 36, 0.6f), 0, 0.6, 0)
                .at(0, overloadFlare(0.8f, BRASS_HI), 0, 1.2, 0)
                .build();
    }

}
