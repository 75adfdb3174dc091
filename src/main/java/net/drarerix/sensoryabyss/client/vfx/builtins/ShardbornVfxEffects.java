/*
 * Builds the client-side Shardborn visual effects and registers them under VfxEffects keys: nine
 * EffectTimeline entries plus the pin bolt projectile. register() calls one factory per effect,
 * and each factory composes sounds, shakes, particle styles and world-block models at given ticks.
 * The private style builders (edge, grit, splinters, powder, fractures, shockRing, groundSwell,
 * chunks) take an EmissionShape lambda that places and aims each spawned item relative to the
 * effect origin. The only shared state is constant: the READ size multiplier, three base colours
 * and three gradients. The bolt's impact names SHARD_PIN, which register() fills with pin().
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.projectile.VfxProjectile;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Shardborn kit's VFX.
 *
 * <p>A small shared vocabulary is reused across every effect: bright
 * <b>edge</b> streaks along the weapon's arc, <b>grit</b> and <b>splinters</b>
 * thrown off where it strikes, world-block <b>chunks</b>, ground rings, and
 * <b>powder</b> settling afterwards. The one effect-specific carrier is the
 * pinning bolt projectile.
 */
@OnlyIn(Dist.CLIENT)
public final class ShardbornVfxEffects {

    /**
     * Private and empty, so the class is used only through its static members.
     */
    private ShardbornVfxEffects() {
    }

    /** Read-weight multiplier applied to the sizes of the shared builders. */
    private static final float READ = 1.45f;

    /**
     * ROCKDUST, GRIT and EDGE are the base colours passed to color() by the style builders; the
     * gradients below reuse the same values as stops.
     */
    private static final int ROCKDUST = 0xA8A29B;
    private static final int GRIT     = 0x7B7269;
    private static final int EDGE     = 0xD8D2C8;

    /**
     * The stops at 0.35 and 0.75 carry the ROCKDUST and GRIT values. Grit, splinters, powder, the
     * overstrike plates and the bolt head all fade through this gradient.
     */
    private static final Gradient DUST_SETTLE = Gradient.of(
            0.00f, 0xFFC6C2BC,
            0.35f, 0xFFA8A29B,
            0.75f, 0xFF7B7269,
            1.00f, 0xFF2E2B28);

    /**
     * Starts at the EDGE value, so streaks from edge() and fractures() begin on their base colour
     * and darken toward the final stop.
     */
    private static final Gradient EDGE_FADE = Gradient.of(
            0.00f, 0xFFD8D2C8,
            0.45f, 0xFF8F8880,
            1.00f, 0xFF2E2B28);

    /**
     * Applied as the tint of every world-block model here: the chunks() pieces and the bolt's head
     * model.
     */
    private static final Gradient CHUNK_DARKEN = Gradient.of(
            0.00f, 0xFFFFFFFF,
            0.60f, 0xFFB9B4AE,
            1.00f, 0xFF6E6862);

    /**
     * Each factory runs on every call and builds fresh style and timeline objects. Effects go to
     * VfxRegistry and the bolt goes to VfxProjectile, both keyed by VfxEffects constants.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.SHARD_AUTO_TWIN, autoTwin());
        VfxRegistry.register(VfxEffects.SHARD_AUTO_FANG, autoFang());
        VfxRegistry.register(VfxEffects.SHARD_AUTO_MAUL, autoMaul());
        VfxRegistry.register(VfxEffects.SHARD_AUTO_THROW, autoThrow());

        VfxRegistry.register(VfxEffects.SHARD_CROSSCUT, crossCut());
        VfxRegistry.register(VfxEffects.SHARD_LUNGE, lunge());

        VfxRegistry.register(VfxEffects.SHARD_SLAM, slam());

        VfxRegistry.register(VfxEffects.SHARD_PIN, pin());
        VfxRegistry.register(VfxEffects.SHARD_OVERSTRIKE, overstrike());
        VfxRegistry.register(VfxEffects.SHARD_STORM, storm());

        // The bolt's impact() refers to VfxEffects.SHARD_PIN, the same key pin() is registered
        // under above.
        VfxProjectile.register(VfxEffects.SHARD_PIN_BOLT, pinBolt());
    }

    /**
     * Returns an arc of points spread evenly across arcDeg, centred vertically on the origin, then
     * rotated in the XY plane by tiltRad. Each point is aimed along the arc's tangent. Cosine and
     * sine of the tilt are computed once, outside the lambda.
     */
    private static EmissionShape slash(double arcDeg, double radius, double tiltRad) {
        double span = Math.toRadians(arcDeg);
        double ct = Math.cos(tiltRad);
        double st = Math.sin(tiltRad);
        // The radius is scaled by ctx.scale() on every emission, so the same shape grows with the
        // effect's scale. A count of 0 emits nothing.
        return (count, ctx, out) -> {
            double r = radius * ctx.scale();
            // midY is the average of the apex height r and the end height r·cos(span/2).
            // Subtracting it centres the arc. Example, 120° at radius 1.05 and scale 1: midY =
            // 1.05·1.5/2 = 0.7875, so the apex sits at y = +0.2625 and both ends at −0.2625.
            double midY = r * (1.0 + Math.cos(span * 0.5)) * 0.5;
            for (int i = 0; i < count; i++) {
                // A single particle goes to f = 0.5, the middle of the arc, which also avoids
                // dividing by count − 1 = 0. With count 6, f steps 0, 0.2, … 1.
                double f = count <= 1 ? 0.5 : (double) i / (count - 1);
                double a = -span * 0.5 + span * f;
                double px = Math.sin(a) * r;
                double py = Math.cos(a) * r - midY;
                // (cos a, −sin a) is the derivative of the point (sin a, cos a), so each particle
                // moves along the arc in the direction of increasing a.
                double tx = Math.cos(a);
                double ty = -Math.sin(a);
                // Standard 2D rotation of both the point and the tangent by the tilt angle. z
                // stays 0, so the arc lies in the XY plane. A tilt of 0 keeps the apex straight up
                // along +y.
                out.accept(px * ct - py * st, px * st + py * ct, 0,
                        tx * ct - ty * st, tx * st + ty * ct, 0, ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns a cone of directions around +Z, all starting at the origin. halfAngleDeg bounds the
     * yaw and pitch.
     */
    private static EmissionShape spit(double halfAngleDeg) {
        double half = Math.toRadians(halfAngleDeg);
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // (draw·2 − 1)·half centres each angle on zero. A draw of 0.5 gives 0, and the
                // extremes approach ±half. With half = 11°, yaw stays within about ±0.19 rad.
                double yaw = (ctx.random().m_188500_() * 2 - 1) * half;
                double pitch = (ctx.random().m_188500_() * 2 - 1) * half;
                double mag = 0.8 + ctx.random().m_188500_() * 0.6;
                double cy = Math.cos(pitch);
                // The spherical direction (sin yaw·cos pitch, sin pitch, cos yaw·cos pitch) is
                // scaled by mag = 0.8 + draw·0.6. Yaw = pitch = 0 gives (0, 0, mag), straight
                // along +Z.
                out.accept(0, 0, 0,
                        Math.sin(yaw) * cy * mag, Math.sin(pitch) * mag, Math.cos(yaw) * cy * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns points scattered along a line behind the origin on −Z, with small x/y jitter. Each
     * point is pushed further backward.
     */
    private static EmissionShape wake(double length) {
        return (count, ctx, out) -> {
            double len = length * ctx.scale();
            for (int i = 0; i < count; i++) {
                double f = ctx.random().m_188500_();
                // The z position is −len·f. With length 2.6 at scale 1, points fall between z = 0
                // and −2.6. The z velocity is −0.6 − draw·0.5, so it is always backward, while the
                // x and y velocities get only small centred jitter.
                out.accept(
                        (ctx.random().m_188500_() - 0.5) * 0.5,
                        (ctx.random().m_188500_() - 0.5) * 0.7,
                        -len * f,
                        (ctx.random().m_188500_() - 0.5) * 0.3,
                        (ctx.random().m_188500_() - 0.5) * 0.2,
                        -0.6 - ctx.random().m_188500_() * 0.5,
                        ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns a ring on the XZ plane just above the origin, at y = 0.05. Each point is thrown
     * outward and upward, and lift sets the upward component.
     */
    private static EmissionShape heave(double radius, double lift) {
        return (count, ctx, out) -> {
            double r = radius * ctx.scale();
            for (int i = 0; i < count; i++) {
                // The angles are spaced evenly at 2π·i/count, plus up to 0.4 rad of jitter. With
                // count 14 the spacing is about 0.449 rad, so the jitter stays smaller than the
                // gap. The division runs only inside the loop, so a count of 0 never divides.
                double a = 2 * Math.PI * i / count + ctx.random().m_188500_() * 0.4;
                double rr = r * (0.85 + ctx.random().m_188500_() * 0.3);
                double c = Math.cos(a);
                double s = Math.sin(a);
                // The horizontal speed is a fixed 0.55 along the ring normal. The vertical speed
                // is lift times 0.7 to 1.3. The radius varies between 0.85r and 1.15r.
                out.accept(c * rr, 0.05, s * rr,
                        c * 0.55, lift * (0.7 + ctx.random().m_188500_() * 0.6), s * 0.55,
                        ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns a ring in the XY plane (z = 0) with a radius jitter of 0.8r to 1.2r. Each point is
     * aimed radially outward, with a fixed 0.15 push along +Z.
     */
    private static EmissionShape collar(double radius) {
        return (count, ctx, out) -> {
            double r = radius * ctx.scale();
            for (int i = 0; i < count; i++) {
                double a = 2 * Math.PI * i / count + ctx.random().m_188500_() * 0.4;
                double c = Math.cos(a);
                double s = Math.sin(a);
                double rr = r * (0.8 + ctx.random().m_188500_() * 0.4);
                out.accept(c * rr, s * rr, 0, c, s, 0.15, ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns a ring on the XZ plane with y jitter. The velocity mixes the tangent (−s, c)·0.9
     * with the outward radial (c, s)·0.35, so particles swirl around the Y axis while drifting
     * outward. At a = 0 the direction is (0.35, 0.05, 0.9).
     */
    private static EmissionShape whirl(double radius) {
        return (count, ctx, out) -> {
            double r = radius * ctx.scale();
            for (int i = 0; i < count; i++) {
                double a = 2 * Math.PI * i / count + ctx.random().m_188500_() * 0.3;
                double c = Math.cos(a);
                double s = Math.sin(a);
                out.accept(c * r, (ctx.random().m_188500_() - 0.5) * 0.5, s * r,
                        -s * 0.9 + c * 0.35, 0.05, c * 0.9 + s * 0.35,
                        ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns random angles, with each point placed at 0.3 of the radius and thrown horizontally
     * outward at a magnitude of 0.8 to 1.6.
     */
    private static EmissionShape flatBurst(double radius) {
        return (count, ctx, out) -> {
            double r = radius * ctx.scale();
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                double c = Math.cos(a);
                double s = Math.sin(a);
                double mag = 0.8 + ctx.random().m_188500_() * 0.8;
                // The −0.4 offset biases spawn height upward: a draw of 0.5 gives y = +0.08. The
                // vertical velocity is centred on zero and stays small (×0.25), which keeps the
                // burst flat.
                out.accept(c * r * 0.3, (ctx.random().m_188500_() - 0.4) * 0.8, s * r * 0.3,
                        c * mag, (ctx.random().m_188500_() - 0.5) * 0.25, s * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /**
     * Returns points on a rough shell around the origin, each aimed straight back at the centre.
     */
    private static EmissionShape drivenIn(double radius) {
        return (count, ctx, out) -> {
            double r = radius * ctx.scale();
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // The vertical spread scales with r: ±0.6r. A radius of 0.9 therefore spans about
                // y = −0.54 to +0.54.
                double y = (ctx.random().m_188500_() - 0.5) * r * 1.2;
                double rr = r * (0.8 + ctx.random().m_188500_() * 0.4);
                double px = Math.cos(a) * rr;
                double pz = Math.sin(a) * rr;
                // The length is floored at 1e-3 before it is inverted, so a point at the origin (r
                // = 0) gives a finite vector instead of a division by zero.
                double inv = 1.0 / Math.max(1e-3, Math.sqrt(px * px + y * y + pz * pz));
                // The velocity is the negated unit vector. For a point at (0.9, 0, 0) it is (−1,
                // 0, 0).
                out.accept(px, y, pz, -px * inv, -y * inv, -pz * inv, ctx.random().m_188501_());
            }
        };
    }

    private static ParticleStyle edge(EmissionShape shape, int count, float size, double speed,
                                      int life, float stretch) {
        // The second lifetime argument is a quarter of life, rounded down by integer division and
        // kept at least 1: life 8 gives 2, life 5 gives 1. The size is multiplied by READ, so 0.13
        // becomes 0.1885.
        return ParticleStyle.builder()
                .texture("streak").shape(shape).count(count)
                .lifetime(life, Math.max(1, life / 4))
                .size(size * READ)
                .color(EDGE)
                .translucent().fullBright(true).stretch(stretch)
                .spawnSpeed(speed).friction(0.86f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(EDGE_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.6f, Easing.EASE_OUT_QUAD))
                .build();
    }

    private static ParticleStyle grit(EmissionShape shape, int count, float size, double speed) {
        // Fixed lifetime of (16, 6). Only the shape, count, size and speed vary per call. The size
        // is multiplied by READ.
        return ParticleStyle.builder()
                .texture("dust").shape(shape).count(count)
                .lifetime(16, 6)
                .size(size * READ)
                .color(GRIT)
                .translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.5f)
                .spawnSpeed(speed).gravity(0.85f).friction(0.93f)
                .dynamic()
                .bounce(0.25f, 2)
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    private static ParticleStyle splinters(EmissionShape shape, int count, float size,
                                           double speed, int life) {
        // The second lifetime argument is life / 3 by integer division with no floor, so life 8
        // gives 2 and lives under 3 give 0.
        return ParticleStyle.builder()
                .texture("shard").shape(shape).count(count)
                .lifetime(life, life / 3)
                .size(size * READ)
                .color(ROCKDUST)
                .translucent().fullBright(false)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(speed).gravity(0.5f).friction(0.95f)
                .dynamic()
                .bounce(0.2f, 2)
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    private static ParticleStyle powder(EmissionShape shape, int count, float size, int life) {
        // emitOver takes a tenth of life, kept at least 1: life 22 gives 2, life 40 gives 4, life
        // 46 gives 4. The spawn speed and gravity are fixed low values, so the powder drifts
        // mostly under the Turbulence affector.
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10)
                .shape(shape).count(count).emitOver(Math.max(1, life / 10))
                .lifetime(life, life / 3)
                .size(size * READ)
                .color(ROCKDUST)
                .translucent().fullBright(false).soft()
                .spawnSpeed(0.05).gravity(0.035f).friction(0.93f)
                .dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 0.8, 0.05))
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    private static ParticleStyle fractures(EmissionShape shape, int count, float size, double speed) {
        // Built like edge() but with a fixed lifetime of (18, 5) and a stretch of 3.0. It adds a
        // SeedFreeze affector ahead of the colour affectors.
        return ParticleStyle.builder()
                .texture("streak").shape(shape).count(count)
                .lifetime(18, 5)
                .size(size * READ)
                .color(EDGE)
                .translucent().fullBright(true).stretch(3.0f)
                .spawnSpeed(speed).friction(0.9f)
                .dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.16f, 0.4f))
                .affect(new ColorAffectors.ColorGradient(EDGE_FADE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.55f, Easing.EASE_OUT_QUAD))
                .build();
    }

    private static ParticleStyle shockRing(float maxSize, int life, float alpha) {
        // The starting size of 0.25 is not scaled by READ, but the ScaleCurve target is: maxSize
        // 4.6 reaches 6.67.
        return ParticleStyle.builder()
                .texture("shockwave").shape(new Shapes.Point()).count(1)
                .lifetime(life, 2)
                .size(0.25f)
                .color(ROCKDUST)
                .translucent().fullBright(true).groundAligned()
                .spawnSpeed(0.0).friction(1.0f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(maxSize * READ, 0.1f,
                        Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, alpha, Easing.EASE_OUT_QUAD))
                .build();
    }

    private static ParticleStyle groundSwell(float maxSize, int life) {
        // The starting size of 0.3 is not scaled. The target is maxSize·READ, so 8.0 becomes 11.6.
        // The second lifetime argument is life / 6 by integer division: life 22 gives 3.
        return ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point()).count(1)
                .lifetime(life, life / 6)
                .size(0.3f)
                .color(GRIT)
                .translucent().fullBright(true).groundAligned()
                .spawnSpeed(0.0).friction(1.0f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(maxSize * READ, 0.15f,
                        Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.3f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    private static ModelStyle chunks(EmissionShape shape, int count, float scale,
                                     double speed, int life) {
        // The scale is multiplied by READ. onImpact builds a new grit style for every chunks()
        // call: 3 particles of size 0.07·1.45 = 0.1015 at speed 0.10.
        return ModelStyle.blockFromWorld()
                .inheritMaterial()
                .shape(shape).count(count)
                .lifetime(life, life / 3)
                .scale(scale * READ)
                .collapseTo(0.02f, Easing.EASE_IN_CUBIC)
                .tint(CHUNK_DARKEN)
                .spawnSpeed(speed)
                .gravity(1.0f).friction(0.97f)
                .tumble(0.35f)
                .bounce(0.32f, 3)
                .onImpact(grit(new Shapes.Point(), 3, 0.07f, 0.10))
                .build();
    }

    /** Twin cut: a right-tilted slash, then a left-tilted one a tick later. */
    private static EffectTimeline autoTwin() {
        // The two slashes use mirrored tilts of ±0.72 rad. Their grit differs only in speed, 0.28
        // versus 0.34.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_SWEEP, 0.5f, 1.55f, 0.08f)
                .at(0, edge(slash(120.0, 1.05, 0.72), 6, 0.13f, 0.42, 8, 3.4f))
                .at(0, grit(new Shapes.Point(), 4, 0.08f, 0.28))
                .sound(1, SoundEvents.STONE_HIT, 0.7f, 1.35f, 0.10f)
                .at(1, edge(slash(120.0, 1.05, -0.72), 6, 0.13f, 0.42, 8, 3.4f))
                .at(1, grit(new Shapes.Point(), 4, 0.08f, 0.34))
                .build();
    }

    /** Quick narrow slash with a pinch of grit. */
    private static EffectTimeline autoFang() {
        // Shorter and smaller than the twin: a 70° arc at radius 0.62 with life 6, which gives a
        // lifetime spread of max(1, 6/4) = 1.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_SWEEP, 0.35f, 1.95f, 0.12f)
                .at(0, edge(slash(70.0, 0.62, 0.38), 5, 0.09f, 0.50, 6, 4.0f))
                .at(0, grit(new Shapes.Point(), 3, 0.06f, 0.30))
                .build();
    }

    /** Wide swing, then the impact: shake, grit, chunks, and settling powder. */
    private static EffectTimeline autoMaul() {
        // The tilt of 0.0 leaves the 150° arc upright. All impact elements start one tick after
        // the swing. Powder at tick 3 spawns over max(1, 22/10) = 2.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_SWEEP, 0.8f, 0.65f, 0.06f)
                .at(0, edge(slash(150.0, 1.55, 0.0), 9, 0.19f, 0.30, 11, 2.6f))
                .shock(1, 0.45f, 12.0f)
                .sound(1, SoundEvents.ANVIL_LAND, 0.7f, 0.62f, 0.07f)
                .at(1, grit(new Shapes.SphereShell(0.5), 12, 0.11f, 0.55))
                .model(1, chunks(new Shapes.SphereShell(0.4), 2, 0.20f, 0.40, 20))
                .at(3, powder(new Shapes.Disc(0.7), 4, 0.45f, 22))
                .build();
    }

    /** Launch burst at the thrower: splinters, a grit spray, and a small edge flick. */
    private static EffectTimeline autoThrow() {
        // Both sprays use spit, so everything leaves the origin along +Z: splinters in an 11° cone
        // and grit in a wider 38° cone. The edge arc is tilted 1.35 rad.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_BREAK, 0.75f, 1.6f, 0.09f)
                .at(0, splinters(spit(11.0), 6, 0.11f, 0.90, 8))
                .at(0, grit(spit(38.0), 5, 0.07f, 0.22))
                .at(0, edge(slash(55.0, 0.40, 1.35), 4, 0.08f, 0.35, 5, 3.0f))
                .build();
    }

    /**
     * The Cross cut: a crossed pair of slashes repeated at increasing forward
     * offsets, with chunks thrown in the wake and powder along the line.
     */
    private static EffectTimeline crossCut() {
        // Each crossed pair uses mirrored tilts of ±0.82 rad and is placed at z offsets 0, 2.0 and
        // 4.0 on ticks 0, 2 and 4, with 8, 7 and then 6 streaks. The chunks use z 1.6, and the
        // 4.0-long powder line comes last, at tick 5.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 1.25f, 0.05f)
                .shock(0, 0.4f, 10.0f)
                .at(0, edge(slash(140.0, 1.50, 0.82), 8, 0.15f, 0.50, 11, 4.0f))
                .at(0, edge(slash(140.0, 1.50, -0.82), 8, 0.15f, 0.50, 11, 4.0f))
                .at(0, grit(wake(1.4), 8, 0.09f, 0.40))
                .at(2, edge(slash(140.0, 1.50, 0.82), 7, 0.15f, 0.50, 11, 4.0f), 0, 0, 2.0)
                .at(2, edge(slash(140.0, 1.50, -0.82), 7, 0.15f, 0.50, 11, 4.0f), 0, 0, 2.0)
                .model(2, chunks(wake(1.6), 3, 0.17f, 0.35, 20), 0, 0, 1.6)
                .sound(3, SoundEvents.PLAYER_ATTACK_SWEEP, 0.9f, 1.05f, 0.05f)
                .at(4, edge(slash(140.0, 1.50, 0.82), 6, 0.15f, 0.50, 11, 4.0f), 0, 0, 4.0)
                .at(4, edge(slash(140.0, 1.50, -0.82), 6, 0.15f, 0.50, 11, 4.0f), 0, 0, 4.0)
                .at(5, powder(new Shapes.Line(4.0), 6, 0.50f, 26))
                .build();
    }

    /** The drive: streaks and grit trailing behind, then an impact at the end of the lane. */
    private static EffectTimeline lunge() {
        // The tick-0 elements use wake and Line shapes from the origin. Every impact element at
        // ticks 3 and 5 shares the offset (0, 0, 2.6), so the splinters, grit and powder land on
        // one point.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PHANTOM_FLAP, 0.7f, 1.7f, 0.06f)
                .at(0, edge(wake(2.6), 10, 0.11f, 0.70, 9, 5.0f))
                .at(0, grit(wake(2.0), 7, 0.08f, 0.35))
                .at(0, splinters(new Shapes.Line(2.4), 6, 0.12f, 0.55, 10))
                .shock(3, 0.30f, 8.0f)
                .sound(3, SoundEvents.STONE_HIT, 0.9f, 0.95f, 0.07f)
                .at(3, splinters(drivenIn(0.90), 9, 0.13f, 0.75, 10), 0, 0, 2.6)
                .at(3, grit(drivenIn(0.70), 8, 0.09f, 0.50), 0, 0, 2.6)
                .at(5, powder(new Shapes.Point(), 3, 0.40f, 20), 0, 0, 2.6)
                .build();
    }

    /** Ground slam: shockwave ring, widening heaves of grit and chunks, a ground swell, and a powder cloud. */
    private static EffectTimeline slam() {
        // Successive grit heaves widen (radius 1.6, 3.0, 4.6 on ticks 0 to 2) while their lift
        // falls (1.1, 0.95, 0.80). The two ground-aligned rings sit at slightly different heights,
        // y 0.06 and y 0.05, and the powder disc is raised to y 0.2.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ANVIL_LAND, 1.2f, 0.55f, 0.05f)
                .shock(0, 1.1f, 20.0f)
                .at(0, shockRing(4.6f, 12, 0.55f), 0, 0.06, 0)
                .at(0, grit(heave(1.6, 1.1), 14, 0.11f, 0.70))
                .model(0, chunks(heave(1.5, 1.0), 5, 0.22f, 0.60, 26))
                .at(1, grit(heave(3.0, 0.95), 16, 0.10f, 0.65))
                .model(1, chunks(heave(3.0, 0.85), 4, 0.20f, 0.50, 24))
                .sound(2, SoundEvents.STONE_FALL, 0.9f, 0.50f, 0.08f)
                .at(2, grit(heave(4.6, 0.80), 18, 0.10f, 0.60))
                .at(3, groundSwell(8.0f, 22), 0, 0.05, 0)
                .at(4, powder(new Shapes.Disc(2.2), 10, 0.75f, 40), 0, 0.2, 0)
                .build();
    }

    /**
     * Builds the projectile: two particle styles emitted along the flight, a trail, a world-block
     * head model, and the SHARD_PIN effect on impact.
     */
    private static VfxProjectile pinBolt() {
        // Built directly rather than through splinters(), so the 0.14 size is not multiplied by
        // READ. Its AlphaCurve takes three arguments instead of four.
        ParticleStyle head = ParticleStyle.builder()
                .texture("shard").shape(new Shapes.Point()).count(2)
                .lifetime(7, 3)
                .size(0.14f)
                .color(ROCKDUST)
                .translucent().fullBright(false)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(0.02).gravity(0.1f).friction(0.94f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, Easing.EASE_OUT_QUAD))
                .build();
        // Also built directly, so READ is not applied. It has an alpha curve but no colour
        // gradient, so it keeps the GRIT colour.
        ParticleStyle shed = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Point()).count(2)
                .lifetime(9, 4)
                .size(0.07f)
                .color(GRIT)
                .translucent().fullBright(false)
                .spawnSpeed(0.05).gravity(0.35f).friction(0.95f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.7f, Easing.EASE_OUT_QUAD))
                .build();
        // The trail gradient reuses the ROCKDUST, DUST_SETTLE-start and EDGE colour values with
        // differing leading bytes. The head model has a lifetime of 80 and is kinematic with
        // noCollision, so it follows the projectile instead of simulating physics.
        return VfxProjectile.builder()
                .emit(head).emit(shed)
                .speed(2.2)
                .trail(0.14f, Gradient.of(
                        0.00f, 0x00A8A29B,
                        0.50f, 0x70C6C2BC,
                        1.00f, 0x90D8D2C8), 5)
                .headModel(ModelStyle.blockFromWorld()
                        .inheritMaterial()
                        .shape(new Shapes.Point())
                        .count(1).lifetime(80)
                        .scale(0.26f)
                        .tint(CHUNK_DARKEN)
                        .spawnSpeed(0.0).gravity(0.0f).friction(1.0f)
                        .alignMotion().kinematic().noCollision()
                        .build())
                .impact(VfxEffects.SHARD_PIN)
                .build();
    }

    /**
     * Plays at the bolt's landing: splinters spit along +Z, fractures converge inward on a 1.10
     * shell, and grit and slow chunks (speed 0.12) spread on XY-plane collars. The chunks arrive a
     * tick after the rest, and powder follows at tick 3.
     */
    private static EffectTimeline pin() {
        return EffectTimeline.builder()
                .sound(0, SoundEvents.NETHERITE_BLOCK_PLACE, 1.1f, 0.55f, 0.04f)
                .shock(0, 0.35f, 10.0f)
                .at(0, splinters(spit(16.0), 8, 0.14f, 0.65, 12))
                .at(0, fractures(drivenIn(1.10), 12, 0.13f, 0.55))
                .at(0, grit(collar(0.55), 10, 0.09f, 0.40))
                .model(1, chunks(collar(0.40), 3, 0.18f, 0.12, 22))
                .sound(2, SoundEvents.STONE_PLACE, 0.8f, 0.60f, 0.05f)
                .at(3, powder(new Shapes.Point(), 4, 0.42f, 24))
                .build();
    }

    /** Tumbling slab plates and chunks bursting outward, then grit and a lifted powder puff. */
    private static EffectTimeline overstrike() {
        // A SHARD-textured SLAB mesh bursting from a 0.6 shell. It is built directly, so the 0.24
        // size is not multiplied by READ.
        ParticleStyle plates = ParticleStyle.builder()
                .texture("shard").shape(new Shapes.SphereShell(0.6)).count(10)
                .lifetime(16, 5)
                .size(0.24f)
                .color(GRIT)
                .translucent().fullBright(false)
                .mesh(ParticleMesh.Type.SLAB).tumble(0.45f)
                .spawnSpeed(0.6).gravity(0.9f).friction(0.95f)
                .dynamic()
                .bounce(0.25f, 2)
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // The plates and chunks share tick 0. The powder is raised to y 0.6, above the burst.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.NETHERITE_BLOCK_BREAK, 0.9f, 0.75f, 0.05f)
                .shock(0, 0.5f, 12.0f)
                .at(0, plates)
                .model(0, chunks(new Shapes.SphereShell(0.5), 3, 0.19f, 0.45, 22))
                .at(1, grit(new Shapes.SphereShell(0.7), 8, 0.08f, 0.35))
                .at(2, powder(new Shapes.Point(), 4, 0.45f, 22), 0, 0.6, 0)
                .build();
    }

    /** Three widening bursts of splinters and chunks, a whirl of edges, rings on the ground, and a dust crown. */
    private static EffectTimeline storm() {
        // The bursts at ticks 0, 2 and 4 grow in radius (splinters 1.0, 1.4, 1.8; chunks 0.9, 1.3,
        // 1.7) while their counts shrink. They are all placed at y 1.0, with the rings near the
        // ground at y 0.06 and 0.05. Two sounds start together at tick 0.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.GLASS_BREAK, 1.4f, 0.50f, 0.04f)
                .sound(0, SoundEvents.STONE_BREAK, 1.3f, 0.42f, 0.05f)
                .shock(0, 1.4f, 26.0f)
                .at(0, splinters(flatBurst(1.0), 18, 0.15f, 1.0, 16), 0, 1.0, 0)
                .at(0, edge(whirl(1.3), 10, 0.13f, 0.8, 10, 3.0f), 0, 1.0, 0)
                .model(0, chunks(flatBurst(0.9), 6, 0.24f, 0.85, 30), 0, 1.0, 0)
                .at(2, splinters(flatBurst(1.4), 16, 0.14f, 1.0, 16), 0, 1.0, 0)
                .at(2, shockRing(5.0f, 14, 0.5f), 0, 0.06, 0)
                .model(2, chunks(flatBurst(1.3), 5, 0.22f, 0.8, 28), 0, 1.0, 0)
                .sound(3, SoundEvents.STONE_FALL, 1.0f, 0.45f, 0.07f)
                .at(4, splinters(flatBurst(1.8), 14, 0.13f, 0.95, 16), 0, 1.0, 0)
                .model(4, chunks(flatBurst(1.7), 4, 0.20f, 0.75, 26), 0, 1.0, 0)
                .at(5, groundSwell(9.0f, 24), 0, 0.05, 0)
                .at(6, powder(new Shapes.SphereShell(1.6), 12, 0.80f, 46), 0, 0.9, 0)
                .build();
    }
}
