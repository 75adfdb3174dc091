/*
 * Builds the client-side particle effects for song notes and abilities, and registers each one
 * with VfxRegistry under its VfxEffects key. Emission-shape helpers decide where each particle
 * appears and how it starts moving, passing seven values per particle to out.accept and taking
 * every random choice from ctx.random() at emission time. Treatment helpers wrap a shape in a
 * ParticleStyle that sets a texture, count, lifetime, physics and a stack of affectors. Each
 * effect method then stacks one or more styles at tick offsets, sometimes with a shock, into an
 * EffectTimeline. The only shared state is the static gradients that strokes and riding read, and
 * nothing is registered until register() is called.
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
 * Builtin song effect timelines, registered with {@link VfxRegistry}.
 */
@OnlyIn(Dist.CLIENT)
public final class ComposerVfxEffects {

    /**
     * Private and empty, so the class is used only through its static members.
     */
    private ComposerVfxEffects() {
    }

    /** Palette. */
    private static final int ZINC = 0x9AA096, STATIC_ = 0xC4CDB6, COPPER = 0xA8551C, GUNMETAL = 0x474B46, BRASS = 0x8A6B2E, BRASS_HI = 0xC8B98A, RUST = 0x69391F, IRON = 0x33312E, PALE = 0xC9C2D6, VIOLET = 0x6E5A8C, BRUISEP = 0x4A3550, ASH = 0x8A857F, ROT = 0x6B4A26, ROT_DARK = 0x3A2E18;

    /* --------------------------- Color ramps --------------------------- */

    private static final Gradient WIRE_BURN = Gradient.of(0.0f, 0xFFC4CDB6, 0.3f, 0xFFA8551C, 1.0f, 0xFF5E2E10),
            BELL_FADE = Gradient.of(0.0f, 0xFFC8B98A, 0.35f, 0xFF8A6B2E, 1.0f, 0xFF33312E),
            PALE_FADE = Gradient.of(0.0f, 0xFFC9C2D6, 0.4f, 0xFF6E5A8C, 1.0f, 0xFF2A2233),
            ROT_FADE = Gradient.of(0.0f, 0xFF8A6B2E, 0.4f, 0xFF6B4A26, 1.0f, 0xFF3A2E18);

    /**
     * Each builder runs once during this call, and its finished EffectTimeline goes straight to
     * VfxRegistry.register under the matching VfxEffects key, so every timeline is constructed
     * here.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.SONG_VOICE_DRUM, voiceDrum());
        VfxRegistry.register(VfxEffects.SONG_VOICE_GUITAR, voiceGuitar());
        VfxRegistry.register(VfxEffects.SONG_VOICE_WHISTLE, voiceWhistle());
        VfxRegistry.register(VfxEffects.SONG_BOLT, bolt());
        VfxRegistry.register(VfxEffects.SONG_BOLT_IMPACT, boltImpact());
        VfxRegistry.register(VfxEffects.SONG_NOVA, nova());
        VfxRegistry.register(VfxEffects.SONG_GROUND, groundSigil());
        VfxRegistry.register(VfxEffects.SONG_WAVE, waveSweep());
        VfxRegistry.register(VfxEffects.SONG_TOUCH, touchPluck());
        VfxRegistry.register(VfxEffects.SONG_HARM, harm());
        VfxRegistry.register(VfxEffects.SONG_SIPHON, siphon());
        VfxRegistry.register(VfxEffects.SONG_REVEAL, reveal());
        VfxRegistry.register(VfxEffects.SONG_SHROUD, shroud());
        VfxRegistry.register(VfxEffects.SONG_DRIVE, drive());
        VfxRegistry.register(VfxEffects.SONG_PULL, pull());
        VfxRegistry.register(VfxEffects.SONG_MEND, mend());
        VfxRegistry.register(VfxEffects.SONG_BLIGHT, blight());
        VfxRegistry.register(VfxEffects.SONG_BREAK, breakNote());
        VfxRegistry.register(VfxEffects.SONG_FUSE, fuse());
        VfxRegistry.register(VfxEffects.SONG_LEAP, leap());
        VfxRegistry.register(VfxEffects.SONG_SLAM, slam());

        VfxRegistry.register(VfxEffects.SONG_HASTE, haste());
        VfxRegistry.register(VfxEffects.SONG_SLOW, slowNote());
        VfxRegistry.register(VfxEffects.SONG_SOLACE, solace());
        VfxRegistry.register(VfxEffects.SONG_WARD, ward());
        VfxRegistry.register(VfxEffects.SONG_CRACK, crack());
        VfxRegistry.register(VfxEffects.SONG_HUSH, hush());
        VfxRegistry.register(VfxEffects.SONG_SCREECH, screech());
        VfxRegistry.register(VfxEffects.SONG_DIN_BREAK, dinBreak());
        VfxRegistry.register(VfxEffects.SONG_DIN_AMBIENT, dinAmbient());
        VfxRegistry.register(VfxEffects.SONG_STILL_AMBIENT, stillAmbient());
        VfxRegistry.register(VfxEffects.SONG_REFRAIN_AMBIENT, refrainAmbient());
        VfxRegistry.register(VfxEffects.SONG_RESONATE, resonate());
        VfxRegistry.register(VfxEffects.SONG_RESONATE_PING, resonatePing());

        VfxRegistry.register(VfxEffects.SONG_DAMPEN, dampen());
        VfxRegistry.register(VfxEffects.SONG_CHORALE, chorale());
        VfxRegistry.register(VfxEffects.SONG_LULLABY, lullaby());
        VfxRegistry.register(VfxEffects.SONG_TRITONE, tritone());
        VfxRegistry.register(VfxEffects.SONG_DISCORD, discord());
        VfxRegistry.register(VfxEffects.SONG_WAIL, wail());

        VfxRegistry.register(VfxEffects.SONG_FEEDBACK, feedback());
        VfxRegistry.register(VfxEffects.SONG_ECHO_GHOST, echoGhost());
        VfxRegistry.register(VfxEffects.SONG_SYNCO_CHARGE, syncoCharge());

        VfxRegistry.register(VfxEffects.SONG_SWELL, swell());
        VfxRegistry.register(VfxEffects.SONG_GLISSANDO, glissando());
        VfxRegistry.register(VfxEffects.SONG_CASCADE, cascade());
        VfxRegistry.register(VfxEffects.SONG_COUNTERPOINT, counterpoint());
        VfxRegistry.register(VfxEffects.SONG_CRESCENDO, crescendo());
        VfxRegistry.register(VfxEffects.SONG_BEAT_HIT, beatHit());
        VfxRegistry.register(VfxEffects.SONG_BEAT_MISS, beatMiss());
    }

    /* =========================================================================================
     * Shape helpers.
     * ========================================================================================= */

    /** Streaks along +Z for {@code scale} blocks (at least two). */
    private static EmissionShape flightLine() {
        // Each draw in these shapes is one call to ctx.random().m_188500_(), and the seventh value
        // given to out.accept always comes from m_188501_. The lambda reads ctx.scale() on each
        // emission, so the line length follows the scale of that spawn.
        return (count, ctx, out) -> {
            // The length has a floor of 2 blocks: a scale of 0.5 still gives a 2-block line, while
            // a scale of 5 gives 5.
            double len = Math.max(2.0F, ctx.scale());
            for (int i = 0; i < count; i++) {
                // Each particle lands at a random distance along +Z rather than in index order, so
                // the line fills without a visible sequence.
                double t = ctx.random().m_188500_() * len;
                // Sideways and vertical offsets are (draw − 0.5) × 0.18. Velocity is along +Z
                // only, at 0.9 plus 0.5 × draw.
                out.accept((ctx.random().m_188500_() - 0.5) * 0.18, (ctx.random().m_188500_() - 0.5) * 0.18, t,
                        0.0, 0.0, 0.9 + ctx.random().m_188500_() * 0.5, ctx.random().m_188501_());
            }
        };
    }

    /** {@code rays} radial spokes; later particles on each spoke are slower, trailing behind the head. */
    private static EmissionShape spokes(int rays, double vertical) {
        // perRay is count / rays with a floor of 2; for nova's spokes(6, 0.5) with 20 particles
        // that is 20 / 6 = 3 per ray.
        return (count, ctx, out) -> {
            int perRay = Math.max(2, count / rays);
            int emitted = 0;
            // The outer and inner loops both stop at count, so the last ray can end early.
            for (int r = 0; r < rays && emitted < count; r++) {
                // Yaw spans a full turn, while pitch is (draw − 0.5) × vertical, so vertical sets
                // how far spokes may tilt out of the horizontal plane.
                double yaw = ctx.random().m_188500_() * Math.PI * 2.0;
                double pitch = (ctx.random().m_188500_() - 0.5) * vertical;
                // mag is drawn once per spoke and shared by all its particles, so they travel
                // along the same line.
                double mag = 0.55 + ctx.random().m_188500_() * 0.9;
                double cy = Math.cos(pitch);
                // (dx, dy, dz) is a unit vector: cos(pitch) scales the horizontal part, so dx² +
                // dz² + dy² = 1.
                double dx = Math.cos(yaw) * cy, dz = Math.sin(yaw) * cy, dy = Math.sin(pitch);
                for (int k = 0; k < perRay && emitted < count; k++, emitted++) {
                    // f falls linearly from 1 at the head toward 0.28. With perRay = 3, the three
                    // particles move at 1, 0.76 and 0.52 of mag.
                    double f = 1.0 - 0.72 * k / perRay;
                    // Every particle starts at the origin, and only the differing speeds spread
                    // them along the spoke.
                    out.accept(0, 0, 0, dx * mag * f, dy * mag * f, dz * mag * f, ctx.random().m_188501_());
                }
            }
        };
    }

    /** {@code lines} crossed blades through a point 0.8 above the origin; each half of a blade moves
     *  outward along its own line. */
    private static EmissionShape shearCross(int lines, double length) {
        // perLine is max(2, count / lines); harm's shearCross(2, 1.1) with 14 particles gives 7
        // per blade.
        return (count, ctx, out) -> {
            int perLine = Math.max(2, count / lines);
            int emitted = 0;
            for (int l = 0; l < lines && emitted < count; l++) {
                // Yaw covers only half a turn, because each blade already extends both ways
                // through its center.
                double yaw = ctx.random().m_188500_() * Math.PI;
                // tilt is (draw − 0.5) × 0.9, tipping a blade by at most 0.45 radians from
                // horizontal for draws between 0 and 1.
                double tilt = (ctx.random().m_188500_() - 0.5) * 0.9;
                double cy = Math.cos(tilt);
                double dx = Math.cos(yaw) * cy, dz = Math.sin(yaw) * cy, dy = Math.sin(tilt);
                for (int k = 0; k < perLine && emitted < count; k++, emitted++) {
                    // t is a signed position along the blade, scaled by length, so a single draw
                    // picks both the side and the distance.
                    double t = (ctx.random().m_188500_() * 2.0 - 1.0) * length;
                    // The +0.8 lifts the cross above the origin. The sign of t picks the half, and
                    // that half moves outward at 0.4 along the horizontal direction, while the
                    // vertical drift is dy × 0.15 on both sides. At t = 0 the negative side is
                    // chosen.
                    out.accept(dx * t, dy * t + 0.8, dz * t, dx * (t > 0 ? 0.4 : -0.4), dy * 0.15,
                            dz * (t > 0 ? 0.4 : -0.4), ctx.random().m_188501_());
                }
            }
        };
    }

    /** Columns rising from points scattered around a ring. */
    private static EmissionShape barField(double radiusScale, int bars, double barHeight, double rise) {
        // The ring radius grows with ctx.scale() but never drops below radiusScale; dinAmbient's
        // barField(0.8, …) at scale 3 gives a radius of 2.4.
        return (count, ctx, out) -> {
            double radius = radiusScale * Math.max(1.0F, ctx.scale());
            int perBar = Math.max(2, count / bars);
            int emitted = 0;
            for (int b = 0; b < bars && emitted < count; b++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // r = radius × (0.35 + 0.6 × draw), so a draw of 0 still places the bar 0.35 ×
                // radius from the center.
                double r = radius * (0.35 + ctx.random().m_188500_() * 0.6);
                double bx = Math.cos(a) * r, bz = Math.sin(a) * r;
                // Each bar gets its own height, barHeight × (0.5 + draw).
                double h = barHeight * (0.5 + ctx.random().m_188500_());
                // Particles stack at h × k / perBar, so with perBar = 3 they sit at 0, h/3 and
                // 2h/3, and the top one stays below h. Each rises at its own speed, rise × (0.6 +
                // 0.8 × draw).
                for (int k = 0; k < perBar && emitted < count; k++, emitted++) {
                    out.accept(bx, h * k / perBar, bz, 0.0, rise * (0.6 + ctx.random().m_188500_() * 0.8), 0.0,
                            ctx.random().m_188501_());
                }
            }
        };
    }

    /** Vertical column moving with vertical speed {@code vy} (negative sinks). */
    private static EmissionShape column(double radius, double vy) {
        // The radius is fixed by the argument and ignores ctx.scale(), unlike barField and
        // floorField.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // r is linear in the draw rather than square-rooted as in floorField, so particles
                // gather toward the axis.
                double r = ctx.random().m_188500_() * radius;
                // Heights are 1.8 × draw above the origin and sideways drift is (draw − 0.5) ×
                // 0.06. Vertical speed is vy × (0.6 + 0.8 × draw), so the sign of vy alone decides
                // rising or sinking.
                out.accept(Math.cos(a) * r, ctx.random().m_188500_() * 1.8, Math.sin(a) * r,
                        (ctx.random().m_188500_() - 0.5) * 0.06, vy * (0.6 + ctx.random().m_188500_() * 0.8),
                        (ctx.random().m_188500_() - 0.5) * 0.06, ctx.random().m_188501_());
            }
        };
    }

    /** Sphere-surface swarm flying toward a point 0.9 above the origin. */
    private static EmissionShape converge(double radius, double speed) {
        // Spawn points lie on a sphere of the given radius centered at (0, 0.9, 0).
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double theta = ctx.random().m_188500_() * Math.PI * 2.0;
                // y is (2 × draw − 1) × 0.7, which keeps spawn points away from the poles directly
                // above and below the center.
                double y = (ctx.random().m_188500_() * 2.0 - 1.0) * 0.7;
                // s = √(1 − y²) is the matching horizontal radius, so (cos θ·s, y, sin θ·s) lies
                // on the unit sphere.
                double s = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                // Because s² + y² = 1, every spawn point is exactly radius from the center, and
                // the velocity below always has length speed. For example, pull's converge(2.2,
                // 0.8) starts particles 2.2 away, moving inward at 0.8.
                double px = Math.cos(theta) * s * radius;
                double py = 0.9 + y * radius;
                double pz = Math.sin(theta) * s * radius;
                // Velocity points from the spawn point back toward the center, scaled by speed.
                out.accept(px, py, pz, -px / radius * speed, -(py - 0.9) / radius * speed, -pz / radius * speed,
                        ctx.random().m_188501_());
            }
        };
    }

    /** Forward front — a wall of particles pushing along +Z. */
    private static EmissionShape front(double width, double speed) {
        // width is a half-width: x is (2 × draw − 1) × width.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // Height is 0.1 + 1.2 × draw and depth jitter is (draw − 0.5) × 0.4. Velocity has
                // a fixed 0.03 lift and a forward part of speed × (0.7 + 0.6 × draw).
                out.accept((ctx.random().m_188500_() * 2.0 - 1.0) * width, 0.1 + ctx.random().m_188500_() * 1.2,
                        (ctx.random().m_188500_() - 0.5) * 0.4, (ctx.random().m_188500_() - 0.5) * 0.1, 0.03,
                        speed * (0.7 + ctx.random().m_188500_() * 0.6), ctx.random().m_188501_());
            }
        };
    }

    /** Thin disc near the floor, drifting up by at most {@code riseMax}. */
    private static EmissionShape floorField(double riseMax) {
        // The disc radius is ctx.scale() with a floor of 1.
        return (count, ctx, out) -> {
            double radius = Math.max(1.0F, ctx.scale());
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // Taking the square root of the draw spreads particles evenly over the disc's
                // area; a linear draw would crowd them toward the center.
                double r = Math.sqrt(ctx.random().m_188500_()) * radius;
                // Particles start at 0.05 + 0.25 × draw with no sideways speed and an upward speed
                // of riseMax × draw.
                out.accept(Math.cos(a) * r, 0.05 + ctx.random().m_188500_() * 0.25, Math.sin(a) * r, 0.0,
                        riseMax * ctx.random().m_188500_(), 0.0, ctx.random().m_188501_());
            }
        };
    }

    /** Radial burst from the origin, tilted upward by {@code upBias}. */
    private static EmissionShape radial(double upBias) {
        // Each call returns a new lambda that holds only upBias and draws fresh directions on
        // every emission.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double theta = ctx.random().m_188500_() * Math.PI * 2.0;
                // y is the vertical part of a unit direction, (2 × draw − 1) × 0.5 + upBias. An
                // upBias of 0 centers the burst on the horizon, and 0.5 tilts it upward.
                double y = (ctx.random().m_188500_() * 2.0 - 1.0) * 0.5 + upBias;
                // When y passes 1, which happens for high draws with solace's radial(0.6), the max
                // with 0 sets s to 0. The particle then goes straight up at y × mag, a little
                // faster than mag.
                double s = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                // Speed is chosen per particle as 0.35 + 1.2 × draw.
                double mag = 0.35 + ctx.random().m_188500_() * 1.2;
                out.accept(0, 0, 0, Math.cos(theta) * s * mag, y * mag, Math.sin(theta) * s * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /** Stacked straight string lines at rising heights, each jittering vertically like a pluck. */
    private static EmissionShape stringLines(int strings, double length) {
        // perLine has a floor of 3, which keeps the divisor perLine − 1 below at 2 or more.
        return (count, ctx, out) -> {
            int perLine = Math.max(3, count / strings);
            int emitted = 0;
            for (int s = 0; s < strings && emitted < count; s++) {
                // Each string gets its own half-turn yaw, so strings at different heights cross at
                // random angles.
                double yaw = ctx.random().m_188500_() * Math.PI;
                // String s sits at 0.4 + 0.35 × s plus up to 0.15 of jitter, so stringLines(4, …)
                // layers strings from about 0.4 to 1.45.
                double h = 0.4 + s * 0.35 + ctx.random().m_188500_() * 0.15;
                double dx = Math.cos(yaw), dz = Math.sin(yaw);
                for (int k = 0; k < perLine && emitted < count; k++, emitted++) {
                    // t steps evenly from −length to +length; with perLine = 5 and length 1.1 the
                    // particles sit at −1.1, −0.55, 0, 0.55 and 1.1.
                    double t = ((double) k / (perLine - 1) * 2.0 - 1.0) * length;
                    // Only the vertical velocity varies, so each string stays straight when seen
                    // from above.
                    out.accept(dx * t, h, dz * t, 0.0, (ctx.random().m_188500_() - 0.5) * 0.18, 0.0,
                            ctx.random().m_188501_());
                }
            }
        };
    }

    /* =========================================================================================
     * Shared treatments.
     * ========================================================================================= */

    /** A burst of stretched dashes colored along {@code grad} over their lifetime. */
    private static ParticleStyle strokes(EmissionShape shape, int count, double speed, Gradient grad,
                                         int baseColor, float size, int life) {
        // Every stroke uses the dash texture stretched by 3.2, with no gravity and friction 0.985.
        // The second lifetime argument is life / 3 by integer division, so 14 becomes 4. baseColor
        // goes to color(), while grad feeds the ColorGradient affector, which is added after the
        // glitch and shear affectors and before the alpha curve.
        return ParticleStyle.builder()
                .texture("dash").shape(shape).count(count).lifetime(life, life / 3)
                .size(size).color(baseColor).translucent().fullBright(true).stretch(3.2f)
                .spawnSpeed(speed).gravity(0.0f).friction(0.985f).dynamic()
                .affect(new ResonantAffectors.Glitch(0.09f, 3, 0.3f))
                .affect(new ResonantAffectors.Shear(0.05f, 0.4f))
                .affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Short-lived glint pops. */
    private static ParticleStyle pops(EmissionShape shape, int count, double speed, int color) {
        // Pops take no lifetime or size parameter: every pop uses lifetime(12, 5), size 0.07 and
        // the glint texture, with friction 0.96, lower than the 0.985 of strokes.
        return ParticleStyle.builder()
                .texture("glint").shape(shape).count(count).lifetime(12, 5).size(0.07f).color(color)
                .translucent().fullBright(true).spawnSpeed(speed).friction(0.96f).dynamic()
                .affect(new ResonantAffectors.Glitch(0.13f, 2, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Sand: soft sparks under light gravity, flashing from {@code hi} toward {@code lo}. */
    private static ParticleStyle sand(EmissionShape shape, int count, int life, double speed, int hi, int lo,
                                      float size) {
        // Sand has the strongest gravity of the treatments here, 0.16. hi and lo arrive as 24-bit
        // RGB, so they are ORed with 0xFF000000 to give Flash a full alpha byte, while color(hi)
        // receives the plain value.
        return ParticleStyle.builder()
                .texture("spark_soft").shape(shape).count(count).lifetime(life, life / 3)
                .size(size).color(hi).translucent().fullBright(true)
                .spawnSpeed(speed).gravity(0.16f).friction(0.97f).dynamic()
                .affect(new ResonantAffectors.Shear(0.1f, 0.45f))
                .affect(new ColorAffectors.Flash(0xFF000000 | hi, 0xFF000000 | lo, 0.9f))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Smoke fade — residue puffs. */
    private static ParticleStyle dust(EmissionShape shape, int count, int life, int color, float size) {
        // Dust is the only treatment helper drawn without full brightness and with soft(). Its
        // spawn speed is fixed at 0.05 whatever the shape, and its alpha curve eases in and out
        // rather than out.
        return ParticleStyle.builder()
                .texture("smoke").shape(shape).count(count).lifetime(life, life / 3)
                .size(size).color(color).translucent().fullBright(false).soft()
                .spawnSpeed(0.05).gravity(0.04f).friction(0.94f).dynamic()
                .affect(new ResonantAffectors.Shear(0.04f, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Dashes that move with the target for {@code windowTicks}. {@code stretch} is applied only when
     *  positive; zero leaves the dashes unstretched. */
    private static ParticleStyle riding(EmissionShape shape, int count, int windowTicks, int color,
                                        Gradient grad, float size, float stretch) {
        // The builder is kept in a variable so that stretch can be added conditionally before
        // build(). The second lifetime argument is windowTicks / 4, so 110 becomes 27.
        // MoveWithTarget is the affector that separates this treatment from strokes.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("dash").shape(shape).count(count).lifetime(windowTicks, windowTicks / 4)
                .size(size).color(color).translucent().fullBright(true)
                .spawnSpeed(0.02).gravity(0.0f).friction(0.985f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ResonantAffectors.Glitch(0.06f, 4, 0.25f))
                .affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.15f, 0.75f, Easing.EASE_IN_OUT_SINE));
        // Zero or negative stretch skips the call, so lullaby's 0.0f leaves stretch unset on the
        // builder.
        if (stretch > 0.0f) {
            b.stretch(stretch);
        }
        return b.build();
    }

    /** A single 6-tick flare at the origin. */
    private static ParticleStyle flare(float size, int color) {
        // Uses kinematic() where every other treatment uses dynamic(), and sets no spawn speed,
        // gravity or friction. Size and color are its only inputs.
        return ParticleStyle.builder()
                .texture("flare").shape(new net.drarerix.sensoryabyss.client.vfx.shape.Shapes.Point())
                .count(1).lifetime(6, 2).size(size).color(color).translucent().fullBright(true)
                .kinematic()
                .affect(new ResonantAffectors.Shear(0.04f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /* =========================================================================================
     * Instrument voices.
     * ========================================================================================= */

    /** Drum: grains kicked up from a ring on the ground, with a shock ring and a smoke puff. */
    private static EffectTimeline voiceDrum() {
        // Grains start on a ring of radius 0.4 + 0.9 × draw, just above the floor at 0.02.
        EmissionShape kick = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                double r = 0.4 + ctx.random().m_188500_() * 0.9;
                // Sideways speed is (draw − 0.5) × 0.15 and upward speed is 0.35 + 0.45 × draw, so
                // grains pop up and then fall under sand's gravity.
                out.accept(Math.cos(a) * r, 0.02, Math.sin(a) * r,
                        (ctx.random().m_188500_() - 0.5) * 0.15, 0.35 + ctx.random().m_188500_() * 0.45,
                        (ctx.random().m_188500_() - 0.5) * 0.15, ctx.random().m_188501_());
            }
        };
        // The shock and 14 sand grains are placed at tick 0, while the dust puff waits until tick
        // 1.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 9.0f)
                .at(0, sand(kick, 14, 18, 0.30, 0xC4CDB6, 0x474B46, 0.07f))
                .at(1, dust(radial(0.2), 4, 20, 0x8A857F, 0.4f))
                .build();
    }

    /** Guitar: plucked strings plus glints. */
    private static EffectTimeline voiceGuitar() {
        // stringLines(4, 1.1) with 20 particles gives 5 per string, using all 20. The glints
        // follow one tick later.
        return EffectTimeline.builder()
                .at(0, strokes(stringLines(4, 1.1), 20, 0.03, BELL_FADE, 0xC8B98A, 0.08f, 14))
                .at(1, pops(radial(0.3), 6, 0.25, 0xC8B98A))
                .build();
    }

    /** Whistle: a tight upward streak. */
    private static EffectTimeline voiceWhistle() {
        // Twin rising rays, one tilted to each side.
        EmissionShape shriekRays = (count, ctx, out) -> {
            // half has a floor of 1, and both sides always emit half particles, so 12 requested
            // gives 6 per side.
            int half = Math.max(1, count / 2);
            for (int side = 0; side < 2; side++) {
                // Side 0 gets a negative yaw and side 1 a positive one, each 0.25 + 0.2 × draw
                // radians from straight ahead.
                double yaw = (side == 0 ? -1 : 1) * (0.25 + ctx.random().m_188500_() * 0.2);
                for (int k = 0; k < half; k++) {
                    // f grows along the ray, from 0.3 at k = 0 to 0.3 + 1.4 × 5/6 ≈ 1.47 at k = 5
                    // when half is 6, so later particles outrun earlier ones, the reverse of
                    // spokes.
                    double f = 0.3 + 1.4 * k / half;
                    // All particles start at height 1.5. sin(yaw) gives the sideways component and
                    // cos(yaw) the forward component along +Z.
                    out.accept(0, 1.5, 0, Math.sin(yaw) * 0.25 * f, 0.55 * f,
                            Math.cos(yaw) * 0.35 * f, ctx.random().m_188501_());
                }
            }
        };
        // Both layers start at tick 0, and radial(0.5) tilts the glint burst upward.
        return EffectTimeline.builder()
                .at(0, strokes(shriekRays, 12, 0.4, PALE_FADE, 0xC9C2D6, 0.08f, 14))
                .at(0, pops(radial(0.5), 5, 0.3, 0xC9C2D6))
                .build();
    }

    /* =========================================================================================
     * Offense music.
     * ========================================================================================= */

    /** Bolt: streaks down the flight line with glints along it. */
    private static EffectTimeline bolt() {
        // flightLine() is called twice, giving strokes and pops separate lambdas that both read
        // ctx.scale() and so span the same length.
        return EffectTimeline.builder()
                .at(0, strokes(flightLine(), 22, 0.15, WIRE_BURN, 0x9AA096, 0.1f, 12))
                .at(0, pops(flightLine(), 8, 0.1, 0xC4CDB6))
                .build();
    }

    /** Bolt impact: a shock ring plus two crossed blade strokes. */
    private static EffectTimeline boltImpact() {
        // shearCross(2, 0.9) with 10 particles puts 5 on each of the two crossed blades.
        return EffectTimeline.builder()
                .shock(0, 0.45f, 8.0f)
                .at(0, strokes(shearCross(2, 0.9), 10, 0.35, WIRE_BURN, 0x9AA096, 0.09f, 12))
                .at(0, pops(radial(0.2), 6, 0.4, 0xC4CDB6))
                .build();
    }

    /** Nova: spokes snapping out with a shock ring. */
    private static EffectTimeline nova() {
        // spokes(6, 0.5) keeps the six rays within 0.25 radians of horizontal for draws between 0
        // and 1, and the dust waits one tick.
        return EffectTimeline.builder()
                .shock(0, 0.55f, 10.0f)
                .at(0, strokes(spokes(6, 0.5), 20, 0.55, WIRE_BURN, 0x9AA096, 0.1f, 15))
                .at(1, dust(radial(0.2), 5, 24, 0x8A857F, 0.45f))
                .build();
    }

    /** Ground: strokes falling from above, then a sand bed settling on the floor. */
    private static EffectTimeline groundSigil() {
        // Strokes start 1.6 + 1.6 × draw above the origin within a 0.4-wide square, and move
        // straight down at 0.7 + 0.5 × draw.
        EmissionShape fall = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                out.accept((ctx.random().m_188500_() - 0.5) * 0.4,
                        1.6 + ctx.random().m_188500_() * 1.6,
                        (ctx.random().m_188500_() - 0.5) * 0.4, 0.0,
                        -(0.7 + ctx.random().m_188500_() * 0.5), 0.0, ctx.random().m_188501_());
            }
        };
        // The sand bed is placed at tick 2, after the strokes at tick 0. floorField(0.25) lets
        // grains lift by up to 0.25 × draw.
        return EffectTimeline.builder()
                .at(0, strokes(fall, 10, 0.3, WIRE_BURN, 0x9AA096, 0.09f, 10))
                .at(2, sand(floorField(0.25), 16, 18, 0.15, 0xC4CDB6, 0x474B46, 0.06f))
                .build();
    }

    /** Wave: a wedge of strokes fanned +/-30 degrees around +Z. */
    private static EffectTimeline waveSweep() {
        // half is 30 degrees in radians, about 0.524.
        EmissionShape wedge = (count, ctx, out) -> {
            double half = Math.toRadians(30.0);
            for (int i = 0; i < count; i++) {
                // yaw is (2 × draw − 1) × half, so sin(yaw) gives the sideways part and cos(yaw)
                // keeps every particle heading along +Z.
                double yaw = (ctx.random().m_188500_() * 2.0 - 1.0) * half;
                // Pitch jitter is (draw − 0.5) × 0.35 radians.
                double pitch = (ctx.random().m_188500_() - 0.5) * 0.35;
                double mag = 0.4 + ctx.random().m_188500_() * 1.2;
                double cy = Math.cos(pitch);
                // All particles start 0.9 above the origin, with mag = 0.4 + 1.2 × draw scaling
                // the direction.
                out.accept(0, 0.9, 0, Math.sin(yaw) * cy * mag, Math.sin(pitch) * mag,
                        Math.cos(yaw) * cy * mag, ctx.random().m_188501_());
            }
        };
        // The same wedge lambda supplies the strokes at tick 0 and the dust at tick 1.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 10.0f)
                .at(0, strokes(wedge, 20, 0.55, WIRE_BURN, 0x9AA096, 0.1f, 16))
                .at(1, dust(wedge, 5, 22, 0x8A857F, 0.4f))
                .build();
    }

    /** Touch: a short plucked string and a contact flare. */
    private static EffectTimeline touchPluck() {
        // stringLines(3, 0.45) with 12 particles gives 4 per string, at −0.45, −0.15, 0.15 and
        // 0.45.
        return EffectTimeline.builder()
                .at(0, strokes(stringLines(3, 0.45), 12, 0.02, BELL_FADE, 0xC8B98A, 0.06f, 12))
                .at(0, flare(0.35f, 0xC8B98A))
                .build();
    }

    /** Harm: a crossed blade hit with a shock ring. */
    private static EffectTimeline harm() {
        // Harm's blades are longer than boltImpact's (1.1 against 0.9) and start at the COPPER
        // palette value. Its 14 particles split as 7 per blade.
        return EffectTimeline.builder()
                .shock(0, 0.4f, 8.0f)
                .at(0, strokes(shearCross(2, 1.1), 14, 0.4, WIRE_BURN, 0xA8551C, 0.11f, 13))
                .at(0, pops(radial(0.3), 6, 0.45, 0xC4CDB6))
                .build();
    }

    /** Siphon: strokes drawn along +Z with a small smoke puff. */
    private static EffectTimeline siphon() {
        // Strokes start in a 0.6-wide box at 0.5 + draw up, and move along +Z at 0.7 + 0.5 × draw.
        // Sideways and vertical drift are each (draw − 0.5) × 0.08.
        EmissionShape drain = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                out.accept((ctx.random().m_188500_() - 0.5) * 0.6,
                        0.5 + ctx.random().m_188500_() * 1.0,
                        (ctx.random().m_188500_() - 0.5) * 0.6,
                        (ctx.random().m_188500_() - 0.5) * 0.08, (ctx.random().m_188500_() - 0.5) * 0.08,
                        0.7 + ctx.random().m_188500_() * 0.5, ctx.random().m_188501_());
            }
        };
        // The dust uses the BRUISEP palette value, 0x4A3550.
        return EffectTimeline.builder()
                .at(0, strokes(drain, 14, 0.25, PALE_FADE, 0xC9C2D6, 0.09f, 18))
                .at(0, dust(radial(0.1), 3, 18, 0x4A3550, 0.35f))
                .build();
    }


    /* =========================================================================================
     * Support music.
     * ========================================================================================= */

    /** Reveal: a slowly rising column riding the target. */
    private static EffectTimeline reveal() {
        // The riding column rises at vy 0.05 with a window of 96 and a stretch of 2.0. The pops
        // come from a wider, faster column(0.5, 0.2) and, lacking MoveWithTarget, do not ride the
        // target.
        return EffectTimeline.builder()
                .at(0, riding(column(0.4, 0.05), 10, 96, 0xC9C2D6, PALE_FADE, 0.07f, 2.0f))
                .at(0, pops(column(0.5, 0.2), 6, 0.1, 0xC9C2D6))
                .build();
    }

    /** Shroud: slow falling columns riding the target. */
    private static EffectTimeline shroud() {
        // column(0.5, −0.12) gives a negative vertical speed, so the riding dashes sink. The dust
        // column sinks more slowly at −0.05 and lives 40.
        return EffectTimeline.builder()
                .at(0, riding(column(0.5, -0.12), 12, 56, 0x4A3550, PALE_FADE, 0.09f, 1.6f))
                .at(0, dust(column(0.6, -0.05), 6, 40, 0x3A2E18, 0.45f))
                .build();
    }

    /** Drive: a forward front of strokes with a shock ring. */
    private static EffectTimeline drive() {
        // front(0.9, 0.9) spreads strokes 0.9 to each side and pushes them forward at 0.9 × (0.7 +
        // 0.6 × draw).
        return EffectTimeline.builder()
                .shock(0, 0.35f, 7.0f)
                .at(0, strokes(front(0.9, 0.9), 14, 0.5, WIRE_BURN, 0x9AA096, 0.1f, 12))
                .build();
    }

    /** Pull: strokes converge inward, then a flare lands. */
    private static EffectTimeline pull() {
        // converge(2.2, 0.8) starts strokes on a sphere of radius 2.2 moving inward at 0.8, and
        // the flare is placed at tick 2.
        return EffectTimeline.builder()
                .at(0, strokes(converge(2.2, 0.8), 14, 0.1, PALE_FADE, 0x6E5A8C, 0.1f, 14))
                .at(2, flare(0.3f, 0x6E5A8C))
                .build();
    }

    /** Mend: rising bars riding the target. */
    private static EffectTimeline mend() {
        // barField(0.35, 5, 1.2, 0.05) with 16 particles gives perBar = 3, stacking each bar at 0,
        // 1/3 and 2/3 of its height. The riding window is 90.
        return EffectTimeline.builder()
                .at(0, riding(barField(0.35, 5, 1.2, 0.05), 16, 90, 0xC8B98A, BELL_FADE, 0.07f, 2.0f))
                .at(0, sand(radial(0.4), 8, 20, 0.2, 0xC8B98A, 0x69391F, 0.06f))
                .build();
    }

    /** Blight: motes dripping down from the target. */
    private static EffectTimeline blight() {
        // Motes start on a ring of radius 0.25 + 0.35 × draw at height 1.0 + 0.8 × draw, and fall
        // at 0.25 + 0.3 × draw with no sideways speed.
        EmissionShape drip = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                double r = 0.25 + ctx.random().m_188500_() * 0.35;
                out.accept(Math.cos(a) * r, 1.0 + ctx.random().m_188500_() * 0.8, Math.sin(a) * r,
                        0.0, -(0.25 + ctx.random().m_188500_() * 0.3), 0.0, ctx.random().m_188501_());
            }
        };
        // ROT_FADE colors the strokes, and the dust uses the ROT_DARK value 0x3A2E18.
        return EffectTimeline.builder()
                .at(0, strokes(drip, 12, 0.15, ROT_FADE, 0x6B4A26, 0.09f, 20))
                .at(0, dust(radial(0.1), 4, 24, 0x3A2E18, 0.4f))
                .build();
    }

    /** Break: a shock ring and shards. */
    private static EffectTimeline breakNote() {
        // shearCross(3, 1.0) gives 16 / 3 = 5 particles per blade across three blades. The sand
        // bursts from radial(0.5), so it is thrown upward.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 9.0f)
                .at(0, strokes(shearCross(3, 1.0), 16, 0.4, WIRE_BURN, 0x474B46, 0.1f, 14))
                .at(0, sand(radial(0.5), 12, 20, 0.5, 0xC4CDB6, 0x474B46, 0.06f))
                .build();
    }

    /** Fuse: strokes converge into a flare. */
    private static EffectTimeline fuse() {
        // Same pattern as pull, but with a smaller sphere, converge(1.6, 0.9), and the flare at
        // tick 3 instead of 2.
        return EffectTimeline.builder()
                .at(0, strokes(converge(1.6, 0.9), 12, 0.1, BELL_FADE, 0xC8B98A, 0.08f, 14))
                .at(3, flare(0.3f, 0xC8B98A))
                .build();
    }

    /** Leap: a rising stroke column and ground dust. */
    private static EffectTimeline leap() {
        // The stroke column rises at vy 0.9, while sand lifts off a floor disc by up to 0.3 ×
        // draw.
        return EffectTimeline.builder()
                .at(0, strokes(column(0.35, 0.9), 12, 0.3, PALE_FADE, 0xC9C2D6, 0.09f, 12))
                .at(0, sand(floorField(0.3), 8, 14, 0.2, 0xC9C2D6, 0x4A3550, 0.05f))
                .build();
    }

    /** Slam: strokes driving down, then an impact ring and crater dust. */
    private static EffectTimeline slam() {
        // The strokes sink at vy −1.0 from tick 0. The shock's first argument and the sand's tick
        // are both 2.
        return EffectTimeline.builder()
                .shock(2, 0.5f, 9.0f)
                .at(0, strokes(column(0.35, -1.0), 12, 0.3, WIRE_BURN, 0xA8551C, 0.09f, 10))
                .at(2, sand(floorField(0.4), 14, 16, 0.3, 0xC4CDB6, 0x474B46, 0.06f))
                .build();
    }

    /* =========================================================================================
     * Self music.
     * ========================================================================================= */

    /** Haste: dashes streaming backward from the heels, riding the caster for 80 ticks. */
    private static EffectTimeline haste() {
        // Heel dashes start within 0.2 of the center at 0.05 + 0.25 × draw up. They move with a
        // fixed 0.04 lift and −(0.4 + 0.4 × draw) along Z, so they trail toward −Z.
        EmissionShape heels = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                out.accept((ctx.random().m_188500_() - 0.5) * 0.4, 0.05 + ctx.random().m_188500_() * 0.25,
                        (ctx.random().m_188500_() - 0.5) * 0.4, (ctx.random().m_188500_() - 0.5) * 0.25,
                        0.04, -(0.4 + ctx.random().m_188500_() * 0.4), ctx.random().m_188501_());
            }
        };
        // This effect has a single riding layer, with an 80 window and a stretch of 2.4.
        return EffectTimeline.builder()
                .at(0, riding(heels, 12, 80, 0xC9C2D6, PALE_FADE, 0.06f, 2.4f))
                .build();
    }

    /** Slow: drooping dark strokes riding the target. */
    private static EffectTimeline slowNote() {
        // Drag strokes have a fixed −0.03 vertical speed and move toward −Z at 0.1 + 0.1 × draw.
        EmissionShape drag = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                out.accept((ctx.random().m_188500_() - 0.5) * 0.5, 0.1 + ctx.random().m_188500_() * 0.6,
                        (ctx.random().m_188500_() - 0.5) * 0.5, 0.0, -0.03, -(0.1 + ctx.random().m_188500_() * 0.1),
                        ctx.random().m_188501_());
            }
        };
        // Both layers start from the IRON value 0x33312E, and BELL_FADE, which the strokes follow,
        // also ends on that color.
        return EffectTimeline.builder()
                .at(0, riding(drag, 12, 96, 0x33312E, BELL_FADE, 0.1f, 1.8f))
                .at(0, dust(radial(0.0), 4, 30, 0x33312E, 0.4f))
                .build();
    }

    /** Solace: a rising smoke column with soft strokes. */
    private static EffectTimeline solace() {
        // radial(0.6) pushes some stroke directions past y = 1, and those go straight up (see
        // radial).
        return EffectTimeline.builder()
                .at(0, dust(column(0.5, 0.08), 8, 30, 0x8A857F, 0.45f))
                .at(0, strokes(radial(0.6), 6, 0.15, PALE_FADE, 0xC9C2D6, 0.06f, 16))
                .build();
    }

    /** Ward: two crossed bars riding the target. */
    private static EffectTimeline ward() {
        // Two lines at roughly fixed yaws, each bent upward toward its ends.
        EmissionShape brace = (count, ctx, out) -> {
            // perLine has a floor of 3, keeping the divisor perLine − 1 non-zero. With 14
            // particles each line gets 7.
            int perLine = Math.max(3, count / 2);
            int emitted = 0;
            for (int l = 0; l < 2 && emitted < count; l++) {
                // The base yaws 0.4 and 2.1 radians are about 1.7 apart, so the two lines cross,
                // and ctx.jitter(0.3) is added to each.
                double yaw = (l == 0 ? 0.4 : 2.1) + ctx.jitter(0.3);
                double dx = Math.cos(yaw), dz = Math.sin(yaw);
                for (int k = 0; k < perLine && emitted < count; k++, emitted++) {
                    // t steps from −0.9 to 0.9. Height 1.3 + 0.5 × |t| lifts the ends to 1.75
                    // while the middle stays at 1.3.
                    double t = ((double) k / (perLine - 1) * 2.0 - 1.0) * 0.9;
                    out.accept(dx * t, 1.3 + Math.abs(t) * 0.5, dz * t, 0.0,
                            (ctx.random().m_188500_() - 0.5) * 0.05, 0.0, ctx.random().m_188501_());
                }
            }
        };
        // The brace rides for 110, and a small sand burst from radial(0.4) goes off at the same
        // tick.
        return EffectTimeline.builder()
                .at(0, riding(brace, 14, 110, 0xC8B98A, BELL_FADE, 0.08f, 2.2f))
                .at(0, sand(radial(0.4), 8, 18, 0.15, 0xC8B98A, 0x69391F, 0.05f))
                .build();
    }

    /** Crack: crossed fractures riding the target. */
    private static EffectTimeline crack() {
        // shearCross(3, 0.7) with 15 particles gives 5 per blade, held on the target for 90 with a
        // stretch of 2.0.
        return EffectTimeline.builder()
                .at(0, riding(shearCross(3, 0.7), 15, 90, 0xA8551C, WIRE_BURN, 0.08f, 2.0f))
                .at(0, pops(radial(0.3), 6, 0.35, 0xC4CDB6))
                .build();
    }

    /* =========================================================================================
     * Boss-chart verbs.
     * ========================================================================================= */

    /** HUSH: strokes collapsing inward, then a small puff. */
    private static EffectTimeline hush() {
        // converge(1.8, 1.1) has a spawn speed of only 0.05. The dust at tick 4 uses a Point
        // shape, so both puffs start at the origin.
        return EffectTimeline.builder()
                .at(0, strokes(converge(1.8, 1.1), 12, 0.05, PALE_FADE, 0x8A857F, 0.07f, 12))
                .at(4, dust(new net.drarerix.sensoryabyss.client.vfx.shape.Shapes.Point(), 2, 16, 0x8A857F, 0.3f))
                .build();
    }

    /** SCREECH: omnidirectional stroke rays with a hard shock ring. */
    private static EffectTimeline screech() {
        // Uses the largest shock arguments in this file (0.7f, 12.0f), nine spokes with 26 / 9 = 2
        // strokes each, 12 pops and a 0.7 flare, all at tick 0.
        return EffectTimeline.builder()
                .shock(0, 0.7f, 12.0f)
                .at(0, strokes(spokes(9, 0.7), 26, 0.65, PALE_FADE, 0xC9C2D6, 0.11f, 16))
                .at(0, pops(radial(0.3), 12, 0.55, 0xC9C2D6))
                .at(0, flare(0.7f, 0xC9C2D6))
                .build();
    }

    /** DIN_BREAK: spokes and a floor bed with a shock ring. */
    private static EffectTimeline dinBreak() {
        // spokes(6, 0.4) stays flatter than nova's spokes(6, 0.5).
        return EffectTimeline.builder()
                .shock(0, 0.6f, 11.0f)
                .at(0, strokes(spokes(6, 0.4), 18, 0.5, WIRE_BURN, 0xA8551C, 0.1f, 14))
                .at(0, sand(floorField(0.35), 14, 18, 0.3, 0xC4CDB6, 0x474B46, 0.06f))
                .build();
    }

    /** DIN (ambient): rising bars over a sand bed. */
    private static EffectTimeline dinAmbient() {
        // barField(0.8, …) and floorField(0.2) both read ctx.scale(), so bars and sand widen
        // together with the scale of the spawn.
        return EffectTimeline.builder()
                .at(0, strokes(barField(0.8, 6, 1.3, 0.12), 16, 0.1, WIRE_BURN, 0xA8551C, 0.08f, 18))
                .at(0, sand(floorField(0.2), 8, 16, 0.15, 0xC4CDB6, 0x474B46, 0.05f))
                .build();
    }

    /** STILL (ambient): motionless smoke motes hanging over the area — no rise, no color cycle. */
    private static EffectTimeline stillAmbient() {
        // The radius follows ctx.scale() with a floor of 1, as in floorField.
        EmissionShape hang = (count, ctx, out) -> {
            double radius = Math.max(1.0F, ctx.scale());
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // The square root spreads motes evenly over the disc's area.
                double r = Math.sqrt(ctx.random().m_188500_()) * radius;
                // Heights are 0.2 + 2.0 × draw, and all three velocity components are zero.
                out.accept(Math.cos(a) * r, 0.2 + ctx.random().m_188500_() * 2.0, Math.sin(a) * r,
                        0.0, 0.0, 0.0, ctx.random().m_188501_());
            }
        };
        // Built inline rather than through dust: spawn speed 0, gravity 0, friction 1.0 and
        // kinematic(), where dust uses 0.05, 0.04, 0.94 and dynamic(). The only affector is an
        // alpha curve.
        return EffectTimeline.builder().at(0,
                ParticleStyle.builder()
                        .texture("smoke").shape(hang).count(10).lifetime(24, 6)
                        .size(0.2f).color(0x8A857F).translucent().soft().fullBright(false)
                        .spawnSpeed(0.0).gravity(0.0f).friction(1.0f).kinematic()
                        .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.4f, Easing.EASE_IN_OUT_SINE))
                        .build()
        ).build();
    }

    /** REFRAIN (ambient): rising stroke bars and a flare. */
    private static EffectTimeline refrainAmbient() {
        return EffectTimeline.builder()
                .at(0, strokes(barField(0.5, 4, 1.1, 0.1), 12, 0.06, PALE_FADE, 0xC9C2D6, 0.07f, 20))
                .at(0, flare(0.4f, 0xC9C2D6))
                .build();
    }

    /** RESONATE: a short line of dashes high above the target, riding it. */
    private static EffectTimeline resonate() {
        // One yaw is drawn per emission, so all dashes lie on a single straight line.
        EmissionShape link = (count, ctx, out) -> {
            double yaw = ctx.random().m_188500_() * Math.PI;
            double dx = Math.cos(yaw), dz = Math.sin(yaw);
            for (int k = 0; k < count; k++) {
                // t steps from −0.5 to 0.5 in steps of 1 / (count − 1), about 0.09 for 12
                // particles. This shape needs a count above 1, since count − 1 is the divisor.
                double t = ((double) k / (count - 1) * 2.0 - 1.0) * 0.5;
                // Height is fixed at 2.3, and only the vertical velocity is jittered, by (draw −
                // 0.5) × 0.12.
                out.accept(dx * t, 2.3, dz * t, 0.0, (ctx.random().m_188500_() - 0.5) * 0.12, 0.0,
                        ctx.random().m_188501_());
            }
        };
        // The line rides for 110 with a stretch of 2.4.
        return EffectTimeline.builder()
                .at(0, riding(link, 12, 110, 0xC8B98A, BELL_FADE, 0.07f, 2.4f))
                .build();
    }

    /** RESONATE ping: one string flick and a flare. */
    private static EffectTimeline resonatePing() {
        // stringLines(2, 0.7) with 10 particles gives 5 per string, at heights near 0.4 and 0.75.
        return EffectTimeline.builder()
                .at(0, strokes(stringLines(2, 0.7), 10, 0.05, BELL_FADE, 0xC8B98A, 0.08f, 12))
                .at(0, flare(0.4f, 0xC8B98A))
                .build();
    }

    /* =========================================================================================
     * Colors of performance.
     * ========================================================================================= */

    /** DAMPEN: strokes pressing downward, riding the target, over a dark puff. */
    private static EffectTimeline dampen() {
        // Strokes start on a ring of radius 0.3 + 0.4 × draw at height 1.6 + 0.8 × draw, and sink
        // at 0.18 + 0.15 × draw.
        EmissionShape press = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                double r = 0.3 + ctx.random().m_188500_() * 0.4;
                out.accept(Math.cos(a) * r, 1.6 + ctx.random().m_188500_() * 0.8, Math.sin(a) * r,
                        0.0, -(0.18 + ctx.random().m_188500_() * 0.15), 0.0, ctx.random().m_188501_());
            }
        };
        // Uses the same color scheme as slowNote: the IRON value as base color, BELL_FADE as
        // gradient, and dark dust from radial(0.0).
        return EffectTimeline.builder()
                .at(0, riding(press, 14, 110, 0x33312E, BELL_FADE, 0.09f, 1.8f))
                .at(0, dust(radial(0.0), 4, 26, 0x33312E, 0.4f))
                .build();
    }

    /** CHORALE: rising bars riding the target. */
    private static EffectTimeline chorale() {
        // barField(0.4, 5, 1.6, 0.14) with 16 particles gives 3 per bar, taller and faster-rising
        // than mend's barField(0.35, 5, 1.2, 0.05).
        return EffectTimeline.builder()
                .at(0, riding(barField(0.4, 5, 1.6, 0.14), 16, 110, 0xC8B98A, BELL_FADE, 0.07f, 2.2f))
                .at(0, pops(radial(0.4), 6, 0.3, 0xC8B98A))
                .build();
    }

    /** LULLABY: slowly settling, unstretched dashes riding the target. */
    private static EffectTimeline lullaby() {
        // Dashes start 1.8 + 0.6 × draw up on a ring of radius 0.3 + 0.6 × draw, and sink at 0.05
        // + 0.05 × draw.
        EmissionShape settle = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                double r = 0.3 + ctx.random().m_188500_() * 0.6;
                out.accept(Math.cos(a) * r, 1.8 + ctx.random().m_188500_() * 0.6, Math.sin(a) * r,
                        0.0, -(0.05 + ctx.random().m_188500_() * 0.05), 0.0, ctx.random().m_188501_());
            }
        };
        // Passing 0.0f as stretch makes riding skip its stretch call.
        return EffectTimeline.builder()
                .at(0, riding(settle, 12, 100, 0xC9C2D6, PALE_FADE, 0.06f, 0.0f))
                .build();
    }

    /** TRITONE: two crossed lines flying apart sideways. */
    private static EffectTimeline tritone() {
        // half has a floor of 2, and both lines always emit half particles, so 16 requested gives
        // 8 and 8.
        EmissionShape interval = (count, ctx, out) -> {
            int half = Math.max(2, count / 2);
            // Both lines share baseYaw, and the second is offset by 1.05 radians, about 60
            // degrees.
            double baseYaw = ctx.random().m_188500_() * Math.PI;
            for (int l = 0; l < 2; l++) {
                double yaw = baseYaw + (l == 0 ? 0.0 : 1.05);
                double dx = Math.cos(yaw), dz = Math.sin(yaw);
                for (int k = 0; k < half; k++) {
                    // t is a signed position along the line, (2 × draw − 1) × 1.3.
                    double t = (ctx.random().m_188500_() * 2.0 - 1.0) * 1.3;
                    // Heights are 0.9 + (draw − 0.5) × 0.7. The sign of t sends each half outward
                    // at 0.6, with a fixed 0.08 lift.
                    out.accept(dx * t, 0.9 + (ctx.random().m_188500_() - 0.5) * 0.7, dz * t,
                            dx * (t > 0 ? 0.6 : -0.6), 0.08, dz * (t > 0 ? 0.6 : -0.6),
                            ctx.random().m_188501_());
                }
            }
        };
        // Strokes start from the BRUISEP value 0x4A3550 but follow PALE_FADE.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 9.0f)
                .at(0, strokes(interval, 16, 0.4, PALE_FADE, 0x4A3550, 0.11f, 14))
                .at(0, dust(radial(0.2), 5, 22, 0x4A3550, 0.45f))
                .build();
    }

    /** DISCORD: crossed blades and glints. */
    private static EffectTimeline discord() {
        // shearCross(3, 1.2) with 15 particles gives 5 per blade, colored by ROT_FADE.
        return EffectTimeline.builder()
                .at(0, strokes(shearCross(3, 1.2), 15, 0.35, ROT_FADE, 0x6B4A26, 0.1f, 15))
                .at(0, pops(radial(0.4), 7, 0.4, 0x6B4A26))
                .build();
    }

    /** WAIL: double columns — a rising shriek and a darker sinking one. */
    private static EffectTimeline wail() {
        // Two stroke layers from two columns at tick 0: 14 rising at 1.1, and 8 smaller ones
        // sinking at −0.6 from the darker BRUISEP value.
        return EffectTimeline.builder()
                .shock(0, 0.45f, 8.0f)
                .at(0, strokes(column(0.25, 1.1), 14, 0.35, PALE_FADE, 0xC9C2D6, 0.1f, 12))
                .at(0, strokes(column(0.25, -0.6), 8, 0.3, PALE_FADE, 0x4A3550, 0.08f, 12))
                .build();
    }

    /* =========================================================================================
     * Resource verbs.
     * ========================================================================================= */

    /** FEEDBACK: a coil of strokes circling the target, riding it. */
    private static EffectTimeline feedback() {
        // Particles start on a ring of radius 0.55 + 0.2 × draw at height 0.4 + 1.2 × draw.
        EmissionShape coil = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                double r = 0.55 + ctx.random().m_188500_() * 0.2;
                double h = 0.4 + ctx.random().m_188500_() * 1.2;
                // The velocity (−sin a, cos a) × 0.12 is perpendicular to the radius at angle a,
                // so each particle starts moving along the ring, all in the same rotational sense.
                out.accept(Math.cos(a) * r, h, Math.sin(a) * r,
                        -Math.sin(a) * 0.12, (ctx.random().m_188500_() - 0.5) * 0.04, Math.cos(a) * 0.12,
                        ctx.random().m_188501_());
            }
        };
        // The coil rides for 110 with a stretch of 2.0, starting at the COPPER value and following
        // WIRE_BURN.
        return EffectTimeline.builder()
                .at(0, riding(coil, 14, 110, 0xA8551C, WIRE_BURN, 0.08f, 2.0f))
                .build();
    }

    /** ECHO_GHOST: spectral spokes and smoke. */
    private static EffectTimeline echoGhost() {
        // spokes(4, 0.5) with 10 particles gives 10 / 4 = 2 per ray.
        return EffectTimeline.builder()
                .at(0, strokes(spokes(4, 0.5), 10, 0.35, PALE_FADE, 0xC9C2D6, 0.08f, 14))
                .at(0, dust(radial(0.3), 4, 20, 0x8A857F, 0.4f))
                .build();
    }

    /** SYNCO charge: strokes converging inward, riding the target. */
    private static EffectTimeline syncoCharge() {
        // converge(1.4, 0.35) rides the target with a 40 window, the shortest riding window used
        // here.
        return EffectTimeline.builder()
                .at(0, riding(converge(1.4, 0.35), 14, 40, 0xA8551C, WIRE_BURN, 0.08f, 2.0f))
                .at(0, pops(radial(0.2), 5, 0.2, 0xC4CDB6))
                .build();
    }

    /* =========================================================================================
     * Combinations.
     * ========================================================================================= */

    /** Clusters laid along a zigzag path of {@code hops} jumps from the origin. */
    private static EmissionShape chainHops(int hops, double reach) {
        // perHop is max(2, count / hops); cascade's 18 strokes over 5 hops give 3 per hop.
        return (count, ctx, out) -> {
            int perHop = Math.max(2, count / hops);
            int emitted = 0;
            double yaw = ctx.random().m_188500_() * Math.PI * 2.0;  // random starting direction
            // x and z accumulate across hops, so each cluster is placed relative to the previous
            // one rather than the origin.
            double x = 0, z = 0;
            for (int h = 0; h < hops && emitted < count; h++) {
                yaw += (ctx.random().m_188500_() - 0.5) * 2.4;  // zigzag direction change per jump
                double step = reach * (0.5 + ctx.random().m_188500_() * 0.7);  // varied jump lengths
                // With reach 1.1, a step is 1.1 × (0.5 + 0.7 × draw), from 0.55 upward.
                x += Math.cos(yaw) * step;
                z += Math.sin(yaw) * step;
                double y = 0.15 + ctx.random().m_188500_() * 0.35;  // random height per hop
                for (int k = 0; k < perHop && emitted < count; k++, emitted++) {
                    // Each particle is jittered by (draw − 0.5) × 0.25 around its hop, and drifts
                    // up at 0.05 with no sideways speed.
                    out.accept(x + (ctx.random().m_188500_() - 0.5) * 0.25, y,
                            z + (ctx.random().m_188500_() - 0.5) * 0.25,
                            0.0, 0.05, 0.0, ctx.random().m_188501_());
                }
            }
        };
    }

    /** Swell: a radial stroke burst with a shock ring, then a sand bed. */
    private static EffectTimeline swell() {
        // The shock is small (0.35f, 7.0f), the strokes burst from radial(0.35), and the sand bed
        // follows two ticks later.
        return EffectTimeline.builder()
                .shock(0, 0.35f, 7.0f)
                .at(0, strokes(radial(0.35), 20, 0.55, PALE_FADE, 0xC9C2D6, 0.09f, 16))
                .at(2, sand(floorField(0.3), 10, 20, 0.25, 0xC9C2D6, 0x8A857F, 0.06f))
                .build();
    }

    /** Glissando: fast streaks down the flight line, glints following a tick later. */
    private static EffectTimeline glissando() {
        // The 24 strokes use a spawn speed of 0.75, far above bolt's 0.15.
        return EffectTimeline.builder()
                .at(0, strokes(flightLine(), 24, 0.75, PALE_FADE, 0xC9C2D6, 0.07f, 15))
                .at(1, pops(flightLine(), 6, 0.15, 0xC4CDB6))
                .build();
    }

    /** Cascade: strokes and glints hopping along a zigzag chain. */
    private static EffectTimeline cascade() {
        // The two chainHops(5, 1.1) calls return two lambdas, and each draws its own random path
        // on every emission, so strokes and pops need not follow the same zigzag.
        return EffectTimeline.builder()
                .at(0, strokes(chainHops(5, 1.1), 18, 0.12, PALE_FADE, 0xC9C2D6, 0.08f, 16))
                .at(0, pops(chainHops(5, 1.1), 8, 0.1, 0xC4CDB6))
                .build();
    }

    /** Counterpoint: strokes converge inward, then a flare. */
    private static EffectTimeline counterpoint() {
        // converge(2.0, 0.5) with a low 0.05 spawn speed, and a 0.5 flare at tick 3.
        return EffectTimeline.builder()
                .at(0, strokes(converge(2.0, 0.5), 18, 0.05, PALE_FADE, 0xC9C2D6, 0.08f, 14))
                .at(3, flare(0.5f, 0xC9C2D6))
                .build();
    }

    /** Crescendo: three rising columns, each wider and faster, at ticks 0, 2 and 4. */
    private static EffectTimeline crescendo() {
        // From tick 0 to tick 4, radius (0.55, 0.8, 1.05) and rise speed (0.35, 0.5, 0.65) grow,
        // while counts (16, 12, 8) and lifetimes (20, 18, 16) shrink.
        return EffectTimeline.builder()
                .at(0, strokes(column(0.55, 0.35), 16, 0.3, PALE_FADE, 0xC9C2D6, 0.08f, 20))
                .at(2, strokes(column(0.8, 0.5), 12, 0.4, PALE_FADE, 0xC4CDB6, 0.09f, 18))
                .at(4, strokes(column(1.05, 0.65), 8, 0.5, PALE_FADE, 0xC4CDB6, 0.1f, 16))
                .build();
    }

    /* =========================================================================================
     * Beat feedback.
     * ========================================================================================= */

    private static EffectTimeline beatHit() {
        // A small shock (0.22f, 5.0f), a 0.35 flare and six sand grains with life 10, all at tick
        // 0.
        return EffectTimeline.builder()
                .shock(0, 0.22f, 5.0f)
                .at(0, flare(0.35f, 0xC4CDB6))
                .at(0, sand(radial(0.5), 6, 10, 0.35, 0xC4CDB6, 0x8A857F, 0.05f))
                .build();
    }

    /**
     * A single layer of 8 ROT_FADE strokes on two short blades, shearCross(2, 0.6), gives 4 per
     * blade, with no shock or flare.
     */
    private static EffectTimeline beatMiss() {
        return EffectTimeline.builder()
                .at(0, strokes(shearCross(2, 0.6), 8, 0.25, ROT_FADE, 0x6B4A26, 0.07f, 10))
                .build();
    }
}
