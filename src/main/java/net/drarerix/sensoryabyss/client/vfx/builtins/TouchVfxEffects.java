/*
 * Builds the client-side particle effects for the icy Touch attribute and registers them by key.
 * Small emission-shape lambdas write a start offset, a direction and one extra random value per
 * particle into a consumer. Reusable style helpers wrap those shapes with fixed textures, palette
 * colours and affectors, and expose only count, size, speed or lifetime. Each effect factory
 * layers those styles into an EffectTimeline at chosen start ticks and x/y/z offsets, or into a
 * VfxProjectile. Shared state is limited to the palette ints and the two gradients, which are read
 * and never changed; register() must run before any of these keys can be found in VfxRegistry or
 * VfxProjectile.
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
import net.drarerix.sensoryabyss.client.vfx.projectile.VfxProjectile;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Touch attribute's full VFX kit — an icy palette of frost, glacier and deep-water blues.
 */
@OnlyIn(Dist.CLIENT)
public final class TouchVfxEffects {

    /**
     * The class holds only static factories, so the private constructor keeps it from being
     * instantiated.
     */
    private TouchVfxEffects() {}

    private static final Vec3 UP = new Vec3(0, 1, 0);

    // Palette — packed RGB.
    private static final int FROST = 0xDCE9F0;    // near-white cyan core
    private static final int GLACIER = 0x9FC2D8;  // main ice-blue debris
    private static final int ICE = 0x5E8CB0;      // body/band ice
    private static final int DEEP = 0x2A4A66;     // abyssal blue undercut
    private static final int ABYSS = 0x16283A;    // deepest blue
    private static final int GREY = 0x8FA3B0;     // frost-haze grey

    /**
     * Four-stop ramp from the FROST tone at 0 through GLACIER at 0.35 and ICE at 0.75 down to DEEP
     * at 1. The stops repeat those palette values with a top byte of 0xFF, which the packed
     * palette ints above do not carry. Cracks, glints, bolt heads, the sleet and the storm volley
     * fade along this ramp.
     */
    private static final Gradient ICE_GLINT = Gradient.of(0f, 0xFFDCE9F0, 0.35f, 0xFF9FC2D8, 0.75f, 0xFF5E8CB0, 1f, 0xFF2A4A66);
    /**
     * Three-stop ramp from GLACIER at 0 through ICE at 0.5 to ABYSS at 1, so it ends darker than
     * ICE_GLINT. Debris, spikes, slabs, armour plates and the ward orb use it as their
     * colour-over-life.
     */
    private static final Gradient ICE_BODY = Gradient.of(0f, 0xFF9FC2D8, 0.5f, 0xFF5E8CB0, 1f, 0xFF16283A);

    /**
     * Registers 36 timelines and then 2 projectiles, building a fresh object on each call. Every
     * factory below is private, so these keys are the only way in. Both bolts name their impact
     * effect by key (TOUCH_SHARD_IMPACT and TOUCH_ARROW_IMPACT), and both keys are registered
     * earlier in this method.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.TOUCH_CAST_CHARGE, castCharge());
        VfxRegistry.register(VfxEffects.TOUCH_SHARD_IMPACT, shardImpact());
        VfxRegistry.register(VfxEffects.TOUCH_SPRAY, frostSpray());
        VfxRegistry.register(VfxEffects.TOUCH_PERMAFROST, permafrost());
        VfxRegistry.register(VfxEffects.TOUCH_FREEZE_LOCK, freezeLock());
        VfxRegistry.register(VfxEffects.TOUCH_SHELL_APPLY, shellApply());
        VfxRegistry.register(VfxEffects.TOUCH_SHELL_AMBIENT, shellAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_SHATTER_SMALL, shatterSmall());
        VfxRegistry.register(VfxEffects.TOUCH_LAMP_PLACE, lampPlace());
        VfxRegistry.register(VfxEffects.TOUCH_LAMP_AMBIENT, lampAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_SLIDE_DASH, slideDash());
        VfxRegistry.register(VfxEffects.TOUCH_SLIDE_TRAIL, slideTrail());
        VfxRegistry.register(VfxEffects.TOUCH_ARROW_IMPACT, arrowImpact());
        VfxRegistry.register(VfxEffects.TOUCH_BURST, frostBurst());
        VfxRegistry.register(VfxEffects.TOUCH_PATH_RAISE, pathRaise());
        VfxRegistry.register(VfxEffects.TOUCH_WALL_RAISE, wallRaise());
        VfxRegistry.register(VfxEffects.TOUCH_ARMOR_FORM, armorForm());
        VfxRegistry.register(VfxEffects.TOUCH_ARMOR_AMBIENT, armorAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_ARMOR_END, armorEnd());
        VfxRegistry.register(VfxEffects.TOUCH_WARD_PLANT, wardPlant());
        VfxRegistry.register(VfxEffects.TOUCH_WARD_AMBIENT, wardAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_STORM_BEGIN, stormBegin());
        VfxRegistry.register(VfxEffects.TOUCH_STORM_AMBIENT, stormAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_COCOON_FORM, cocoonForm());
        VfxRegistry.register(VfxEffects.TOUCH_COCOON_AMBIENT, cocoonAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_COCOON_BURST, cocoonBurst());
        VfxRegistry.register(VfxEffects.TOUCH_MIMICRY_FORM, mimicryForm());
        VfxRegistry.register(VfxEffects.TOUCH_MIMICRY_AMBIENT, mimicryAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_MIMICRY_END, mimicryEnd());
        VfxRegistry.register(VfxEffects.TOUCH_SUBZERO_CHARGE, subzeroCharge());
        VfxRegistry.register(VfxEffects.TOUCH_SUBZERO_RELEASE, subzeroRelease());
        VfxRegistry.register(VfxEffects.TOUCH_WALL_CRUMBLE, wallCrumble());
        VfxRegistry.register(VfxEffects.TOUCH_PERMAFROST_AMBIENT, permafrostAmbient());
        VfxRegistry.register(VfxEffects.TOUCH_FREEZE_SHATTER, freezeShatter());
        VfxRegistry.register(VfxEffects.TOUCH_STORM_END, stormEnd());
        VfxRegistry.register(VfxEffects.TOUCH_SUBZERO_AMBIENT, subzeroAmbient());

        // Projectiles go to VfxProjectile.register rather than VfxRegistry because shardBolt and
        // arrowBolt return VfxProjectile, not EffectTimeline.
        VfxProjectile.register(VfxEffects.TOUCH_SHARD_BOLT, shardBolt());
        VfxProjectile.register(VfxEffects.TOUCH_ARROW_BOLT, arrowBolt());
    }

    // ---------------------------------------------------------------- reusable shapes

    /** Outward cloud from the origin; {@code vertical} scales the pitch spread. */
    private static EmissionShape burst(double vertical) {
        // Every particle starts at the emitter origin, so the cloud's spread comes entirely from
        // the direction. A count of 0 skips the loop and emits nothing.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // Pitch runs from -0.3·vertical to 0.7·vertical. For vertical 0.7, a draw of 0
                // gives -0.21 rad, a draw of 0.3 gives 0 and a draw of 1 gives 0.49 rad, so the
                // upward range is more than twice the downward one.
                double pitch = (ctx.random().m_188500_() - 0.3) * vertical; // upward bias
                // Scaling the horizontal parts by cos(pitch) keeps (cos a·cy, sin pitch, sin a·cy)
                // at unit length before mag is applied. A small vertical, such as cracks' 0.22,
                // keeps pitch between about -0.07 and 0.15 rad, which gives a nearly flat spray.
                double cy = Math.cos(pitch);
                // A draw of 0 gives 0.6 and a draw of 1 gives 1.5, so within one burst the fastest
                // particle can carry 2.5 times the slowest particle's direction length.
                double mag = 0.6 + ctx.random().m_188500_() * 0.9;
                // The offset is zero on every axis, the next three arguments are the scaled
                // direction, and the last one is a fresh m_188501_() draw per particle.
                out.accept(0, 0, 0,
                        Math.cos(a) * cy * mag, Math.sin(pitch) * mag, Math.sin(a) * cy * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /** Filled disc on the ground of {@code radius}, drifting slightly upward. */
    private static EmissionShape footprint(double radius) {
        // Points lie flat at the emitter's height, with no horizontal motion and the same 0.05
        // upward direction that rim uses.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // The square root gives an even density per area. A draw of 0.25 lands at half the
                // radius, and half of the points fall within about 0.707·radius. Without the root,
                // points would bunch near the centre.
                double r = Math.sqrt(ctx.random().m_188500_()) * radius; // fill the disc inward
                out.accept(Math.cos(a) * r, 0, Math.sin(a) * r, 0, 0.05, 0, ctx.random().m_188501_());
            }
        };
    }

    /** Even ring at {@code radius} with a gentle jitter. */
    private static EmissionShape rim(double radius, double jitter) {
        // Unlike footprint, this places points around the circumference by index, so a given count
        // is spread evenly around the ring.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // The base angle steps by 2π/count, and a random share of up to 0.4 rad is added
                // to it. With count 10 the step is 0.628 rad, so neighbours keep their order. From
                // count 16 upward the step drops below 0.4 and neighbours can swap. A count of 0
                // never enters the loop, so the division is never evaluated.
                double a = (2 * Math.PI * i / count) + ctx.random().m_188500_() * 0.4;
                // The radius is nudged by ctx.jitter(jitter). Callers pair it with radii 2.2 to
                // 3.6 and jitter 0.3 to 0.6, so spike and grit rings stay ragged rather than drawn
                // with a compass.
                double r = radius + ctx.jitter(jitter);
                out.accept(Math.cos(a) * r, 0, Math.sin(a) * r, 0, 0.05, 0, ctx.random().m_188501_());
            }
        };
    }

    /** Shell around the owner at {@code spread} — an encasing wall. */
    private static EmissionShape encase(double spread, double height) {
        // Points fill a hollow-ish cylinder around the axis from the base up to height.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // The radius is scaled by a factor from 0.7 to 1.2. For spread 0.4 that is 0.28 to
                // 0.48, so the shell has thickness rather than being a single surface.
                double r = spread * (0.7 + ctx.random().m_188500_() * 0.5);
                // Height is drawn from 0 up to height. The direction reuses angle a at a length of
                // 0.06, so each point pushes gently straight out from the axis with a 0.01 lift.
                out.accept(Math.cos(a) * r, ctx.random().m_188500_() * height, Math.sin(a) * r,
                        Math.cos(a) * 0.06, 0.01, Math.sin(a) * 0.06, ctx.random().m_188501_());
            }
        };
    }

    /** Cylinder of falling points above an area — for hail. */
    private static EmissionShape rain(double radius, double height) {
        // Positions cover a disc like footprint's but are lifted into a band above it, and every
        // point points straight down.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // Same square-root area fill as footprint, so the hail is even across the disc
                // rather than thick in the middle.
                double r = Math.sqrt(ctx.random().m_188500_()) * radius;
                // The spawn height is height plus 0 to 1.5. For rain(2.8, 5.0) that puts points
                // between 5.0 and 6.5 above the emitter, which is why the storm glints need no y
                // offset. The direction is (0, -1, 0).
                out.accept(Math.cos(a) * r, height + ctx.random().m_188500_() * 1.5, Math.sin(a) * r,
                        0, -1, 0, ctx.random().m_188501_());
            }
        };
    }

    /**
     * Narrow, mostly-horizontal cone for the scattershot frost spray: {@code streams}
     * discrete fans within a small half-angle, with a faint upward bias.
     */
    private static EmissionShape sleetCone(double halfAngleDeg, int streams) {
        // Converts the half-angle once, outside the lambda; 16° becomes about 0.279 rad.
        double half = Math.toRadians(halfAngleDeg);
        return (count, ctx, out) -> {
            // Integer division with a floor of 2. Count 40 over 5 streams gives 8 per stream and
            // emits all 40. Count 14 over 4 streams gives 3 per stream and stops at 12, because
            // the outer loop ends after the last stream. Count 3 over 5 streams gives 2 in the
            // first fan and 1 in the second.
            int per = Math.max(2, count / streams);
            int emitted = 0;
            // Both loops test emitted < count, so the total never exceeds count even when per has
            // been raised to 2.
            for (int s = 0; s < streams && emitted < count; s++) {
                // One fan direction for this stream, scattered inside the cone.
                double yaw = (ctx.random().m_188500_() * 2 - 1) * half;
                // A draw of 0 gives -0.12 rad and a draw of 1 gives 0.18 rad, so fans tilt up more
                // often than down.
                double pitch = (ctx.random().m_188500_() - 0.4) * 0.3; // gentle upward bias
                double cy = Math.cos(pitch);
                // The cone's axis is +z: yaw 0 gives dx 0 and dz cos(pitch), and yaw only moves
                // the fan sideways along x. Callers therefore push the effect forward on z.
                double dx = Math.sin(yaw) * cy;
                double dy = Math.sin(pitch);
                double dz = Math.cos(yaw) * cy;
                // One speed factor, from 0.75 to 1.25, is drawn per fan and shared by all of that
                // fan's particles, so each streak moves as a unit.
                double mag = 0.75 + ctx.random().m_188500_() * 0.5;
                // Stream along the fan so each spray reads as a tapering streak, not a puff.
                for (int k = 0; k < per && emitted < count; k++, emitted++) {
                    // With per 8, g is 1.0 at k 0, 0.7 at k 4 and 0.475 at k 7. Because 0.6·k is a
                    // double, k/per is not truncated to an integer.
                    double g = 1.0 - 0.6 * k / per; // trail slows a touch
                    // Every particle in a fan shares the same direction from the origin and
                    // differs only in its scale g.
                    out.accept(0, 0, 0, dx * mag * g, dy * mag * g, dz * mag * g, ctx.random().m_188501_());
                }
            }
        };
    }

    // ---------------------------------------------------------------- shared sub-styles

    private static ParticleStyle debris(EmissionShape shape, int count, float size, double speed, ParticleMesh.Type mesh) {
        // Fixes the shard texture, the GLACIER base colour, gravity, bounce and the ICE_BODY fade.
        // Callers choose the shape, count, size, speed and mesh. The impacts pair it with burst;
        // the ending and shatter effects pair it with encase; stormAmbient uses footprint and
        // wallCrumble uses Wall.
        return ParticleStyle.builder().texture("shard").shape(shape)
                .count(count).lifetime(22, 8).size(size).color(GLACIER).translucent().fullBright(true)
                .mesh(mesh).tumble(0.45f).spawnSpeed(speed).gravity(0.5f).friction(0.98f).dynamic()
                .bounce(0.35f, 2)
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.2f, Easing.EASE_OUT_QUAD)).build();
    }

    /**
     * Always emits on burst(0.22), so the additive streaks fan out almost flat. Callers vary only
     * the count, size and speed, from small idle flickers of 4 up to 28 in subzeroRelease.
     */
    private static ParticleStyle cracks(int count, float size, double speed) {
        return ParticleStyle.builder().texture("streak").shape(burst(0.22))
                .count(count).lifetime(12, 4).size(size).color(FROST).additive(true).fullBright(true)
                .stretch(2.6f).spawnSpeed(speed).friction(0.96f).dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.2f, 0.5f))
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.85f, Easing.EASE_OUT_QUAD)).build();
    }

    /**
     * A single ground-aligned point that starts at size 0.2 and is scaled toward maxSize by
     * ScaleCurve; a speed of 0 with friction 1 holds it in place. Several effects stack a wider
     * ring at the start with a smaller one two ticks later, for example 2.8 then 2.0 in
     * arrowImpact and 5.2 then 3.8 in subzeroRelease.
     */
    private static ParticleStyle snapRing(float maxSize, int life) {
        return ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(life, 2).size(0.2f).color(FROST).additive(true).fullBright(true)
                .groundAligned().spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(maxSize, 0.1f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.5f, 0.7f, Easing.EASE_OUT_QUAD)).build();
    }

    /**
     * The second lifetime argument is life/6 in integer division: 50 gives 8, 44 gives 7 and 70
     * gives 11. Its inline ramp runs from the FROST tone through GLACIER to DEEP, stopping short
     * of ABYSS.
     */
    private static ParticleStyle rime(float scale, int life) {
        return ParticleStyle.builder().texture("splat").shape(new Shapes.Point())
                .count(1).lifetime(life, life / 6).size(0.3f).color(GLACIER).translucent().fullBright(true)
                .groundAligned().spin(0f, true)
                .affect(new ScaleAffectors.ScaleCurve(scale, 0.15f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFDCE9F0, 0.4f, 0xFF9FC2D8, 1f, 0xFF2A4A66), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
    }

    /**
     * The emission spread is max(1, life/8): 22 gives 2, 30 gives 3 and 36 gives 4. The max keeps
     * lives under 8 from yielding 0. The second lifetime argument is life/3, so 22 gives 7. The
     * inline ramp matches ICE_BODY's end stops but moves ICE from 0.5 to 0.6.
     */
    private static ParticleStyle mist(EmissionShape shape, int count, float size, int life) {
        return ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 12).shape(shape)
                .count(count).emitOver(Math.max(1, life / 8)).lifetime(life, life / 3).size(size).color(GREY)
                .translucent().fullBright(true).soft().spawnSpeed(0.02).gravity(0.03f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.003, 0.9, 0.05))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF9FC2D8, 0.6f, 0xFF5E8CB0, 1f, 0xFF16283A), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.42f, Easing.EASE_IN_OUT_SINE)).build();
    }

    /** Upright ice spikes that spring up, hold, then collapse. */
    private static ParticleStyle spikes(EmissionShape shape, int count, float size, int life, float cant) {
        // The same size is passed to the builder and to HoldThenCollapse, so the held scale
        // matches the spawn size. life/6 makes 40 give 6 and 46 give 7. Callers pass a cant from
        // 0.22 to 0.35 to upright.
        return ParticleStyle.builder().texture("shard").shape(shape)
                .count(count).lifetime(life, life / 6).size(size).color(ICE).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SPIKE).upright(cant)
                .spawnSpeed(0).friction(0.9f).dynamic()
                .affect(new ScaleAffectors.HoldThenCollapse(size, 0.14f, 0.18f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.15f, Easing.EASE_IN_OUT_SINE)).build();
    }

    /** Thick upright ice slabs; same hold-then-collapse model as {@link #spikes}. */
    private static ParticleStyle slabs(EmissionShape shape, int count, float size, int life) {
        // Unlike spikes, the upright cant is fixed at 0.12, the base colour is DEEP and the mesh
        // is SLAB. The hold fractions of 0.16 and 0.2 are slightly longer than spikes' 0.14 and
        // 0.18.
        return ParticleStyle.builder().texture("shard").shape(shape)
                .count(count).lifetime(life, life / 6).size(size).color(DEEP).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SLAB).upright(0.12f)
                .spawnSpeed(0).friction(0.9f).dynamic()
                .affect(new ScaleAffectors.HoldThenCollapse(size, 0.16f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.15f, Easing.EASE_IN_OUT_SINE)).build();
    }

    /** Frost-grey grit puffs — the press/settle/collapse punctuation. */
    private static ParticleStyle grind(EmissionShape shape, int count, float size) {
        // The lifetime (14, 5) and speed 0.14 are fixed, so callers can set only the shape, count
        // and size. The size is also ScaleCurve's target, which keeps the puff's peak tied to the
        // requested size.
        return ParticleStyle.builder().texture("puff").shape(shape)
                .count(count).lifetime(14, 5).size(size).color(GREY).translucent().fullBright(true)
                .spawnSpeed(0.14).gravity(0.12f).friction(0.9f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.55f, Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(size, 0.25f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD)).build();
    }

    /**
     * Additive with bloom and the ICE_GLINT ramp. Callers set the speed to suit the shape: 0.02 to
     * 0.04 where glints should cling to an encase shell or a disc, and 0.35 to 0.55 on bursts.
     */
    private static ParticleStyle glints(EmissionShape shape, int count, float size, double speed) {
        return ParticleStyle.builder().texture("glint").shape(shape)
                .count(count).lifetime(12, 4).size(size).color(FROST).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(speed).gravity(0.06f).friction(0.93f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
    }

    // ---------------------------------------------------------------- effects

    private static EffectTimeline castCharge() {
        // The frost gathers to the palm, draining inward — reverse cloud, condensing glint.
        ParticleStyle condense = ParticleStyle.builder().texture("wisp")
                .shape(burst(0.6)).count(20).lifetime(12, 3).size(0.15f).color(GLACIER).translucent().fullBright(true)
                .stretch(4.0f).spawnSpeed(-0.16).friction(0.92f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF2A4A66, 1f, 0xFFDCE9F0), Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.8f, Easing.EASE_OUT_QUAD)).build();
        // Starts at size 0 and is grown to 0.3 by ScaleCurve. Two copies spawn at one point with
        // no speed and friction 1, so they swell in place while the wisps arrive.
        ParticleStyle core = ParticleStyle.builder().texture("crystal")
                .shape(new Shapes.Point()).count(2).lifetime(13, 2).size(0f).color(FROST).translucent().fullBright(true)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.3f, 0.8f, Easing.EASE_IN_CUBIC, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.2f, Easing.EASE_IN_QUAD)).build();
        // The wisps and core start together on tick 0. The mist follows on tick 2, 0.2 below the
        // origin, so it gathers under the palm rather than around the core.
        return EffectTimeline.builder()
                .at(0, condense).at(0, core)
                .at(2, mist(new Shapes.Point(), 4, 0.35f, 16), 0, -0.2, 0)
                .build();
    }

    /**
     * Assembles a projectile that emits a head and a shed layer. Speed 1.35 and trail(0.2f, …, 6)
     * are lighter than arrowBolt's 1.6 and (0.3f, …, 8).
     */
    private static VfxProjectile shardBolt() {
        // Two tumbling SHARD meshes at size 0.42 with a five-tick base lifetime form the visible
        // head.
        ParticleStyle head = ParticleStyle.builder().texture("shard").shape(new Shapes.Point())
                .count(2).lifetime(5, 1).size(0.42f).color(GLACIER).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SHARD).tumble(0.5f).spawnSpeed(0.01).friction(0.9f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, Easing.EASE_OUT_QUAD)).build();
        // Tiny additive dust with gravity 0.2 sheds behind the head.
        ParticleStyle shed = ParticleStyle.builder().texture("dust").shape(new Shapes.Point())
                .count(2).lifetime(10, 4).size(0.08f).color(FROST).additive(true).fullBright(true)
                .spawnSpeed(0.04).gravity(0.2f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.7f, Easing.EASE_OUT_QUAD)).build();
        // The trail ramp starts from the packed DEEP constant and rises to the GLACIER and FROST
        // tones, with top bytes 0x60 and 0x90 on the later stops. The impact names
        // TOUCH_SHARD_IMPACT by key.
        return VfxProjectile.builder().emit(head).emit(shed).speed(1.35)
                .trail(0.2f, Gradient.of(0f, DEEP, 0.5f, 0x609FC2D8, 1f, 0x90DCE9F0), 6)
                .impact(VfxEffects.TOUCH_SHARD_IMPACT).build();
    }

    /**
     * Debris, cracks, glints and the snap ring all fire on tick 0. The rime follows on tick 1 and
     * the mist on tick 2, which layers the aftermath over the hit.
     */
    private static EffectTimeline shardImpact() {
        return EffectTimeline.builder()
                .at(0, debris(burst(0.7), 14, 0.2f, 0.40, ParticleMesh.Type.NEEDLE))
                .at(0, cracks(16, 0.14f, 0.5))
                .at(0, glints(burst(0.6), 10, 0.11f, 0.35))
                .at(0, snapRing(1.8f, 9), 0, 0.05, 0)
                .at(1, rime(1.2f, 50), 0, 0.08, 0)
                .at(2, mist(new Shapes.Disc(0.8), 6, 0.45f, 22), 0, 0.2, 0)
                .build();
    }

    /**
     * The origin offset of y 1.1, z 0.2 is shared by the sleet and its glints. The mist sits on a
     * Line(4.0) pushed 0.5 forward. The rime lands on tick 5, 3.0 ahead and 0.9 below the origin,
     * where the cone's +z axis carries the spray.
     */
    private static EffectTimeline frostSpray() {
        // A rapid scattershot of ice needles spraying in a shallow cone with a faint upward
        // bias. Spawned in front of the caster and shot forward.
        ParticleStyle sleet = ParticleStyle.builder().texture("shard")
                .shape(sleetCone(16.0, 5)).count(40).emitOver(5)
                .lifetime(12, 4).size(0.16f).color(GLACIER).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(0.55).gravity(0.1f).friction(0.97f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, Easing.EASE_OUT_QUAD)).build();
        // The glint fan uses sleetCone(14.0, 4) with count 14, which per sleetCone's arithmetic
        // emits 12 particles in four fans of 3.
        return EffectTimeline.builder()
                .at(0, sleet, 0, 1.1, 0.2)                                       // the spray itself
                .at(0, glints(sleetCone(14.0, 4), 14, 0.10f, 0.5), 0, 1.1, 0.2)  // bright flicks down the stream
                .at(2, mist(new Shapes.Line(4.0), 8, 0.50f, 22), 0, 0.7, 0.5)     // icy haze roiling the path
                .at(5, rime(1.4f, 44), 0, -0.9, 3.0)                              // what the spray frosts down-range
                .build();
    }

    /**
     * Spikes and grit share the 2.6 rim radius, so the splash sits at the spike bases, and rime
     * scale 2.6 matches that ring. Ten spikes step 0.628 rad apart, which is wider than rim's 0.4
     * rad random shift, so the ring keeps its order.
     */
    private static EffectTimeline permafrost() {
        // A big snap and cracks, then a ring of ice spikes erupts with a grit splash and
        // settling mist.
        return EffectTimeline.builder()
                .shock(0, 0.4f, 8)
                .at(0, snapRing(3.6f, 12), 0, 0.05, 0)
                .at(0, cracks(20, 0.15f, 0.55), 0, 0.1, 0)
                .at(1, rime(2.6f, 70), 0, 0.08, 0)
                .at(3, spikes(rim(2.6, 0.4), 10, 0.30f, 40, 0.30f), 0, 0.02, 0)   // spike ring
                .at(3, grind(rim(2.6, 0.3), 12, 0.3f), 0, 0.1, 0)                 // base splash
                .at(5, mist(new Shapes.Disc(2.4), 10, 0.55f, 30), 0, 0.25, 0)
                .build();
    }

    /**
     * The casing rides the frozen entity through MoveWithTarget, and HoldThenCollapse is given the
     * same 0.34 as the spawn size. Its encase(0.36, 1.7) places panels 0.252 to 0.432 from the
     * axis and up to 1.7 high.
     */
    private static EffectTimeline freezeLock() {
        // Icy cage of shard panels held on the frozen entity, collapsing as the lock thaws.
        ParticleStyle casing = ParticleStyle.builder().texture("shard")
                .shape(encase(0.36, 1.7)).count(12).lifetime(34, 8).size(0.34f).color(GLACIER)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SHARD).tumble(0f)
                .spawnSpeed(0.02).friction(0.85f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.HoldThenCollapse(0.34f, 0.12f, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, Easing.EASE_IN_OUT_SINE)).build();
        // The glints use encase(0.4, 1.7), 0.28 to 0.48 out, which overlaps the casing while
        // reaching slightly past it. The rime is dropped 0.9 below the origin and starts on tick 2
        // with the mist.
        return EffectTimeline.builder()
                .at(0, cracks(10, 0.12f, 0.3))
                .at(0, casing)
                .at(1, glints(encase(0.4, 1.7), 8, 0.10f, 0.03))
                .at(2, mist(new Shapes.Disc(0.6), 5, 0.4f, 24), 0, 0.2, 0)
                .at(2, rime(1.0f, 44), 0, -0.9, 0)
                .build();
    }

    /**
     * Every layer here is a one-off burst. The glints move at 0.03 and have no MoveWithTarget,
     * unlike shellAmbient's dust.
     */
    private static EffectTimeline shellApply() {
        // Instant icy sheathe: a glint flash, a few cracks and a puff of mist.
        return EffectTimeline.builder()
                .at(0, glints(encase(0.38, 1.8), 12, 0.10f, 0.03))
                .at(0, cracks(8, 0.10f, 0.2))
                .at(2, mist(new Shapes.Disc(0.5), 4, 0.35f, 20), 0, 0.2, 0)
                .build();
    }

    /**
     * Four small dust motes per play, pinned by MoveWithTarget, so repeated plays keep the shell
     * lightly shedding.
     */
    private static EffectTimeline shellAmbient() {
        // Rare, faint frost shed so a long-lived shell still reads alive (pinned to the entity).
        ParticleStyle shed = ParticleStyle.builder().texture("dust")
                .shape(encase(0.4, 1.7)).count(4).lifetime(16, 6).size(0.07f).color(GLACIER).translucent().fullBright(true)
                .spawnSpeed(0.02).gravity(0.18f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.6f, Easing.EASE_IN_OUT_SINE)).build();
        // A single layer on tick 0 with no offset.
        return EffectTimeline.builder().at(0, shed).build();
    }

    /**
     * Two tick-0 layers with no rime or mist. Seven debris needles compares with 14 in
     * shardImpact.
     */
    private static EffectTimeline shatterSmall() {
        // The cohesion break: a restrained burst of crystalline chips (no smoke).
        return EffectTimeline.builder()
                .at(0, debris(burst(0.6), 7, 0.15f, 0.30, ParticleMesh.Type.NEEDLE))
                .at(0, glints(burst(0.5), 6, 0.09f, 0.25))
                .build();
    }

    /**
     * The glowing heart waits until tick 6, after the spikes and grit of tick 0 and the snap ring
     * of tick 1. It sits 0.5 up with light(5.5f, 0.9f) and pulses around its 0.4 size. The rime
     * lands last, on tick 8.
     */
    private static EffectTimeline lampPlace() {
        // Ice spikes thrust up from the plinth, settle, then a steady soft glow brightens
        // at the lamp's heart.
        ParticleStyle heart = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point())
                .count(1).lifetime(40, 6).size(0.4f).color(GLACIER).additive(true).fullBright(true).bloom(true)
                .light(5.5f, 0.9f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.4f, 0.04f, 0.12f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.25f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        // Five spikes on footprint(0.3) are kept inside the grit's footprint(0.4), so the grit
        // skirts the cluster.
        return EffectTimeline.builder()
                .at(0, spikes(footprint(0.3), 5, 0.55f, 46, 0.22f), 0, 0.02, 0)   // spike thrust
                .at(0, grind(footprint(0.4), 8, 0.25f), 0, 0.08, 0)               // plinth settle
                .at(1, snapRing(1.2f, 8), 0, 0.05, 0)
                .at(6, heart, 0, 0.5, 0)                                           // brightens
                .at(8, rime(1.0f, 60), 0, 0.08, 0)
                .build();
    }

    /**
     * A smaller heart than lampPlace's, at size 0.35 with light 5.0 against 5.5, at the same 0.5
     * height, so the idle loop reads as a dimmer copy of the placed glow.
     */
    private static EffectTimeline lampAmbient() {
        // A barely-there cool breath so a placed lamp never reads dead: one slow soft heart pulse
        // + a rare thin twinkle.
        ParticleStyle breathe = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point())
                .count(1).lifetime(24, 4).size(0.35f).color(GLACIER).additive(true).fullBright(true).bloom(true)
                .light(5.0f, 0.8f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.35f, 0.05f, 0.14f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE)).build();
        // Three flickering twinkles on footprint(0.5), raised to 0.9 by the timeline offset.
        ParticleStyle settle = ParticleStyle.builder().texture("twinkle")
                .shape(footprint(0.5)).count(3).lifetime(18, 6).size(0.07f).color(FROST).additive(true).fullBright(true)
                .spawnSpeed(0.02).gravity(0.1f).friction(0.97f).dynamic()
                .affect(new ColorAffectors.Flicker(0.3f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.65f, Easing.EASE_IN_OUT_SINE)).build();
        // Both layers start on tick 0, offset vertically to 0.5 and 0.9.
        return EffectTimeline.builder()
                .at(0, breathe, 0, 0.5, 0)
                .at(0, settle, 0, 0.9, 0)
                .build();
    }

    /**
     * Twenty-six dust streaks along a Line(7.0) are released over 5 ticks rather than all at once,
     * which draws the kick-off out into a run.
     */
    private static EffectTimeline slideDash() {
        // The Ice Slide kick-off: a fast line of shaved ice flung out behind, a hollow snap,
        // and rime etched along the runner's path.
        ParticleStyle shaved = ParticleStyle.builder().texture("dust")
                .shape(new Shapes.Line(7.0)).count(26).emitOver(5).lifetime(12, 4).size(0.10f).color(FROST).additive(true).fullBright(true)
                .stretch(1.8f).spawnSpeed(0.18).gravity(0.2f).friction(0.95f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.8f, Easing.EASE_OUT_QUAD)).build();
        // Rime patches land one tick apart at z 1.2, 3.2, 5.2 and 7.0, mostly 2.0 apart. The last
        // one is slightly smaller, at scale 1.0, and sits at the end of the 7.0 line.
        return EffectTimeline.builder()
                .at(0, snapRing(1.1f, 7), 0, 0.05, 0)
                .at(0, shaved, 0, 0.15, 0)
                .at(1, rime(1.1f, 46), 0, 0.07, 1.2)                                // etched runner trail
                .at(2, rime(1.1f, 46), 0, 0.07, 3.2)
                .at(3, rime(1.1f, 46), 0, 0.07, 5.2)
                .at(4, rime(1.0f, 46), 0, 0.07, 7.0)
                .at(3, mist(new Shapes.Line(6.0), 7, 0.40f, 20), 0, 0.2, 0.5)
                .build();
    }

    /**
     * Three flickering twinkles on footprint(0.8) over a slightly smaller footprint(0.7) mist
     * patch; both start on tick 0.
     */
    private static EffectTimeline slideTrail() {
        // What a slide leaves behind: a little glistening frost + cool breath where it stood.
        ParticleStyle glisten = ParticleStyle.builder().texture("twinkle")
                .shape(footprint(0.8)).count(3).lifetime(14, 5).size(0.07f).color(GLACIER).additive(true).fullBright(true)
                .spawnSpeed(0.01).friction(0.97f).dynamic()
                .affect(new ColorAffectors.Flicker(0.35f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.6f, Easing.EASE_IN_OUT_SINE)).build();
        // The twinkles sit at 0.06 and the mist at 0.12, so the glisten stays under the breath.
        return EffectTimeline.builder()
                .at(0, glisten, 0, 0.06, 0)
                .at(0, mist(footprint(0.7), 2, 0.30f, 16), 0, 0.12, 0)
                .build();
    }

    // ---------------------------------------------------------------- ice arrow

    private static VfxProjectile arrowBolt() {
        // Heavier shard than the bolt: an ice NEEDLE flying nose-first, shedding a vapour trail.
        ParticleStyle head = ParticleStyle.builder().texture("shard").shape(new Shapes.Point())
                .count(2).lifetime(5, 1).size(0.7f).color(GLACIER).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(0.01).friction(0.9f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, Easing.EASE_OUT_QUAD)).build();
        // Three dust motes per emission carry SeedFreeze(0.3, 0.6), stronger values than cracks'
        // (0.2, 0.5), and gravity 0.14.
        ParticleStyle wake = ParticleStyle.builder().texture("dust").shape(new Shapes.Point())
                .count(3).lifetime(14, 5).size(0.10f).color(FROST).additive(true).fullBright(true)
                .spawnSpeed(0.05).gravity(0.14f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.3f, 0.6f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.7f, Easing.EASE_OUT_QUAD)).build();
        // Compared with shardBolt the speed is 1.6 against 1.35 and the trail is (0.3f, …, 8)
        // against (0.2f, …, 6). The trail starts from the packed ABYSS constant with top bytes
        // 0x70 and 0xB0 on the later stops, and the impact names TOUCH_ARROW_IMPACT.
        return VfxProjectile.builder().emit(head).emit(wake).speed(1.6)
                .trail(0.3f, Gradient.of(0f, ABYSS, 0.5f, 0x709FC2D8, 1f, 0xB0DCE9F0), 8)
                .impact(VfxEffects.TOUCH_ARROW_IMPACT).build();
    }

    /**
     * The spikes are emitted on encase(0.4, 1.4) with no offset, so they stand from 0 to 1.4 up
     * around the hit point rather than on a ground ring. The snap rings fire on ticks 0 and 2 at
     * 2.8 and 2.0.
     */
    private static EffectTimeline arrowImpact() {
        // Meatier cousin of shardImpact: a harder shake, upright ice spikes at the hit,
        // a double snap ring and a spreading rime patch.
        return EffectTimeline.builder()
                .shock(0, 0.8f, 12)
                .at(0, debris(burst(0.8), 20, 0.24f, 0.50, ParticleMesh.Type.NEEDLE))
                .at(0, cracks(22, 0.16f, 0.6))
                .at(0, snapRing(2.8f, 11), 0, 0.05, 0)
                .at(2, snapRing(2.0f, 9), 0, 0.09, 0)
                // upright spike punctuation at the strike
                .at(1, spikes(encase(0.4, 1.4), 8, 0.36f, 36, 0.35f))
                .at(2, rime(1.8f, 60), 0, 0.07, 0)
                .at(3, mist(new Shapes.Disc(1.6), 10, 0.55f, 28), 0, 0.2, 0)
                .build();
    }

    /**
     * The inward glints spawn on a SphereShell(1.3) with no speed and are pulled in by
     * GravityToTarget. Their base lifetime of 5 ends as the tick-4 detonation begins.
     */
    private static EffectTimeline frostBurst() {
        // Glint tendrils snap INWARD, then the detonation: a shake, shard debris, cracks,
        // glints, two expanding rings and a rime carpet.
        ParticleStyle crackIn = ParticleStyle.builder().texture("glint")
                .shape(new Shapes.SphereShell(1.3)).count(14).lifetime(5, 1).size(0.10f).color(FROST)
                .additive(true).fullBright(true).bloom(true).stretch(2.0f).spawnSpeed(0).friction(0.96f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.8, 3.0, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_IN_QUAD)).build();
        // Shock, debris, cracks, glints and the first ring share tick 4. The rime is listed after
        // the tick-6 entries but is scheduled on tick 5.
        return EffectTimeline.builder()
                .at(0, crackIn)
                .shock(4, 0.9f, 13)
                .at(4, debris(burst(0.85), 26, 0.22f, 0.55, ParticleMesh.Type.SHARD))
                .at(4, cracks(24, 0.16f, 0.65))
                .at(4, glints(burst(0.7), 16, 0.12f, 0.5))
                .at(4, snapRing(3.2f, 12), 0, 0.05, 0)
                .at(6, snapRing(2.2f, 10), 0, 0.09, 0)
                .at(6, mist(new Shapes.Disc(1.8), 12, 0.6f, 30), 0, 0.2, 0)
                .at(5, rime(2.0f, 56), 0, 0.07, 0)
                .build();
    }

    // ---------------------------------------------------------------- path ice

    private static EffectTimeline pathRaise() {
        // A run of ice slabs thrust up one step at a time as the path forms, each step
        // further along the seeded facing.
        return EffectTimeline.builder()
                .at(0, slabs(footprint(0.5), 3, 0.40f, 40), 0, 0.02, 1.0)
                .at(0, grind(footprint(0.6), 6, 0.25f), 0, 0.08, 1.0)
                .at(2, slabs(footprint(0.5), 3, 0.40f, 38), 0, 0.02, 3.0)
                .at(2, grind(footprint(0.6), 6, 0.25f), 0, 0.08, 3.0)
                .at(4, slabs(footprint(0.5), 3, 0.40f, 36), 0, 0.02, 5.0)
                .at(4, grind(footprint(0.6), 6, 0.25f), 0, 0.08, 5.0)
                .at(6, slabs(footprint(0.5), 3, 0.40f, 34), 0, 0.02, 7.0)
                .at(6, grind(footprint(0.6), 6, 0.25f), 0, 0.08, 7.0)
                .at(1, rime(1.2f, 60), 0, 0.06, 1.0)
                .at(3, rime(1.2f, 58), 0, 0.06, 3.0)
                .at(5, rime(1.2f, 56), 0, 0.06, 5.0)
                .at(7, rime(1.2f, 54), 0, 0.06, 7.0)
                .at(3, mist(new Shapes.Line(6.0), 8, 0.45f, 26), 0, 0.15, 0.5)
                .build();
    }

    // ---------------------------------------------------------------- wall ice

    private static EffectTimeline wallRaise() {
        // A panel slammed up at the seeded facing: cracks on the strike, a row of upright ice
        // slabs with grit at the base, then spikes cresting the top.
        EmissionShape row = (count, ctx, out) -> {
            // Points lie on a straight segment through the emitter with y and z at 0, so only the
            // timeline's offsets lift the wall or move it forward. The slabs, grit, spikes and
            // mist all reuse this lambda.
            for (int i = 0; i < count; i++) {
                double x = (ctx.random().m_188500_() * 2 - 1) * 1.9; // along the wall's local axis
                // The direction is a 0.06 upward lift with no sideways push, so the grit and mist
                // stay in the wall's plane.
                out.accept(x, 0, 0, 0, 0.06, 0, ctx.random().m_188501_());
            }
        };
        // Every layer is pushed to z 3.0. The row spans x ±1.9 (3.8 wide), and the mist reuses
        // the row shape to match that width. The shake at tick 1
        // lands with the slabs, and the crest spikes sit 1.4 up.
        return EffectTimeline.builder()
                .shock(1, 0.6f, 10)
                .at(0, cracks(14, 0.13f, 0.4), 0, 0.1, 3.0)
                .at(1, slabs(row, 8, 0.60f, 44), 0, 0.02, 3.0)                    // upright slab wall
                .at(1, grind(row, 12, 0.3f), 0, 0.1, 3.0)
                .at(3, spikes(row, 6, 0.30f, 40, 0.30f), 0, 1.4, 3.0)             // crest spikes on top
                .at(2, snapRing(2.4f, 10), 0, 0.05, 3.0)
                .at(3, rime(2.2f, 60), 0, 0.07, 3.0)
                .at(4, mist(row, 8, 0.5f, 26), 0, 0.2, 3.0)
                .build();
    }

    // ---------------------------------------------------------------- ice armor

    private static EffectTimeline armorForm() {
        // Chunky ice plates grow over the owner and ride along with them, hold, then collapse.
        ParticleStyle plates = ParticleStyle.builder().texture("shard")
                .shape(encase(0.4, 1.8)).count(14).lifetime(36, 8).size(0.36f).color(DEEP)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0f)
                .spawnSpeed(0.02).friction(0.85f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.HoldThenCollapse(0.36f, 0.14f, 0.16f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.18f, Easing.EASE_IN_OUT_SINE)).build();
        // Plates start on tick 0. The shake and grit wait until tick 2, once the plates have begun
        // to grow.
        return EffectTimeline.builder()
                .at(0, plates)
                .shock(2, 0.6f, 9)
                .at(2, grind(footprint(0.6), 8, 0.28f), 0, 0.05, 0)
                .build();
    }

    /**
     * Both layers follow the owner through MoveWithTarget and start on tick 0.
     */
    private static EffectTimeline armorAmbient() {
        // A heavy frost shed and a single facet twinkle, both riding the owner.
        ParticleStyle heavyShed = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 10)
                .shape(encase(0.45, 1.5)).count(3).lifetime(26, 8).size(0.30f).color(DEEP).translucent().fullBright(true).soft()
                .spawnSpeed(0).gravity(0.05f).friction(0.94f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.45f, 0.35f, Easing.EASE_IN_OUT_SINE)).build();
        // A single twinkle per play on encase(0.42, 1.7), kept still with speed 0 and friction 1.
        ParticleStyle facet = ParticleStyle.builder().texture("twinkle")
                .shape(encase(0.42, 1.7)).count(1).lifetime(14, 4).size(0.09f).color(GLACIER).additive(true).fullBright(true)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        // The heavy shed and the facet share tick 0 and have no offset.
        return EffectTimeline.builder()
                .at(0, heavyShed)
                .at(0, facet)
                .build();
    }

    /**
     * The CHUNK debris spawns on encase(0.45, 1.7), 0.315 to 0.54 out, which slightly overlaps
     * armorForm's plate shell of 0.28 to 0.48. It moves at 0.20, slow next to the 0.4 to 0.65 used
     * by the impacts.
     */
    private static EffectTimeline armorEnd() {
        // Chunks breaking apart → grinding dust → a cool exhale.
        return EffectTimeline.builder()
                .at(0, debris(encase(0.45, 1.7), 14, 0.22f, 0.20, ParticleMesh.Type.CHUNK))
                .at(0, grind(footprint(0.6), 8, 0.30f), 0, 0.05, 0)
                .at(1, mist(new Shapes.Disc(0.7), 5, 0.40f, 22), 0, 0.2, 0)
                .build();
    }

    // ---------------------------------------------------------------- ice ward totem

    private static EffectTimeline wardPlant() {
        // A slowly tumbling ice shard hovering ~1.6 blocks up, a rotating halo around it,
        // and a mist skirt below.
        ParticleStyle orb = ParticleStyle.builder().texture("shard")
                .shape(new Shapes.Point()).count(2).lifetime(44, 8).size(0.5f).color(GLACIER)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SHARD).tumble(0.03f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.15f, Easing.EASE_IN_OUT_SINE)).build();
        // The only layer in this class marked kinematic() instead of dynamic(). It is turned by
        // Rotate(0.04f) and breathes through Pulse around its 0.9 size.
        ParticleStyle halo = ParticleStyle.builder().texture("ring_thin")
                .shape(new Shapes.Point()).count(1).lifetime(40, 6).size(0.9f).color(FROST)
                .additive(true).fullBright(true).kinematic()
                .affect(new MovementAffectors.Rotate(0.04f))
                .affect(new ScaleAffectors.Pulse(0.9f, 0.06f, 0.16f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE)).build();
        // The orb and halo share the 1.6 height. The halo joins on tick 2 and the mist skirt on
        // tick 4.
        return EffectTimeline.builder()
                .at(0, orb, 0, 1.6, 0)
                .at(2, halo, 0, 1.6, 0)
                .at(4, mist(new Shapes.Disc(1.8), 9, 0.5f, 30), 0, 0.2, 0)
                .build();
    }

    /**
     * The glints sit at 1.6, the orb height from wardPlant, and the snap ring at 2.2 stays just
     * beyond the mist's 1.6 disc.
     */
    private static EffectTimeline wardAmbient() {
        // A slow ring pulse, ground mist, and glints at the hovering shard's height.
        return EffectTimeline.builder()
                .at(0, snapRing(2.2f, 12), 0, 0.06, 0)
                .at(0, mist(new Shapes.Disc(1.6), 5, 0.45f, 24), 0, 0.2, 0)
                .at(0, glints(new Shapes.Point(), 3, 0.08f, 0.10), 0, 1.6, 0)
                .build();
    }

    // ---------------------------------------------------------------- sleet storm

    private static EffectTimeline stormBegin() {
        // A dark cloud spanning Disc(3.2) is released over 6 ticks and raised to 5.5 by the
        // timeline. Its ramp runs from DEEP through ABYSS to a final stop that is not one of the
        // palette constants.
        ParticleStyle ceiling = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 12)
                .shape(new Shapes.Disc(3.2)).count(22).emitOver(6).lifetime(46, 12).size(1.0f).color(ABYSS)
                .translucent().fullBright(true).soft()
                .spawnSpeed(0.02).friction(0.96f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 0.6, 0.05))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF2A4A66, 0.5f, 0xFF16283A, 1f, 0xFF0C1622), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.35f, 0.6f, Easing.EASE_IN_OUT_SINE)).build();
        // The glints on tick 6 and the volley on tick 8 use rain(2.8, 5.0) with zero offset, so
        // they start 5.0 to 6.5 up, just around the 5.5 ceiling.
        return EffectTimeline.builder()
                .at(0, ceiling, 0, 5.5, 0)
                .at(6, glints(rain(2.8, 5.0), 6, 0.10f, 0.5), 0, 0, 0)
                .at(8, stormVolleyStyle(8), 0, 0, 0) // first volley
                .build();
    }

    /**
     * Factory shared by stormBegin with count 8 and stormAmbient with count 10, so the opening and
     * looping volleys match in every setting but density.
     */
    private static ParticleStyle stormVolleyStyle(int count) {
        // The NEEDLE mesh is aligned to motion, and rain's straight-down direction points the
        // needles down. Spawn speed 0.85 and gravity 0.35 make them fall fast.
        return ParticleStyle.builder().texture("shard")
                .shape(rain(2.8, 5.0)).count(count).emitOver(6).lifetime(12, 3).size(0.4f).color(GLACIER)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(0.85).gravity(0.35f).friction(1.0f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.2f, Easing.EASE_OUT_QUAD)).build();
    }

    /**
     * The volley starts on tick 0. Needle debris on footprint(2.2), inside the 2.8 rain radius,
     * lands on tick 6 with the rime, and the mist follows on tick 7.
     */
    private static EffectTimeline stormAmbient() {
        // No offset on the volley, since the rain shape supplies its own height.
        return EffectTimeline.builder()
                .at(0, stormVolleyStyle(10))
                .at(6, debris(footprint(2.2), 8, 0.13f, 0.25, ParticleMesh.Type.NEEDLE), 0, 0.1, 0)
                .at(6, rime(1.3f, 40), 0, 0.07, 0)
                .at(7, mist(new Shapes.Disc(2.2), 6, 0.5f, 24), 0, 0.15, 0)
                .build();
    }

    // ---------------------------------------------------------------- ice cocoon

    private static EffectTimeline cocoonForm() {
        // Ice slabs rise around the player in two tiers until they're encased, then glints
        // and a rime patch.
        return EffectTimeline.builder()
                .at(0, slabs(encase(0.55, 0.6), 5, 0.45f, 50), 0, 0.02, 0)   // lower tier
                .at(3, slabs(encase(0.5, 0.9), 5, 0.42f, 46), 0, 0.85, 0)
                .at(6, glints(encase(0.5, 1.6), 6, 0.10f, 0.03))
                .at(7, rime(1.4f, 70), 0, 0.07, 0)
                .build();
    }

    /**
     * Four glints move at 0.02, barely leaving encase(0.6, 1.6), over a footprint(0.9) mist.
     */
    private static EffectTimeline cocoonAmbient() {
        // Both layers start on tick 0, with the mist raised to 0.15.
        return EffectTimeline.builder()
                .at(0, glints(encase(0.6, 1.6), 4, 0.08f, 0.02))
                .at(0, mist(footprint(0.9), 3, 0.35f, 18), 0, 0.15, 0)
                .build();
    }

    /**
     * Every layer falls within ticks 0 to 2. The rime on tick 1 is listed last, and the rings step
     * from 3.4 to 2.4.
     */
    private static EffectTimeline cocoonBurst() {
        // Shake 0.9 for 13 matches frostBurst's detonation shake.
        return EffectTimeline.builder()
                .shock(0, 0.9f, 13)
                .at(0, debris(burst(0.75), 24, 0.24f, 0.50, ParticleMesh.Type.SHARD))
                .at(0, cracks(20, 0.15f, 0.6))
                .at(0, snapRing(3.4f, 12), 0, 0.05, 0)
                .at(2, snapRing(2.4f, 10), 0, 0.09, 0)
                .at(2, mist(new Shapes.Disc(2.0), 12, 0.6f, 30), 0, 0.2, 0)
                .at(1, rime(2.2f, 60), 0, 0.07, 0)
                .build();
    }

    // ---------------------------------------------------------------- frost mimicry

    private static EffectTimeline mimicryForm() {
        // A crystal glaze rising up the body and riding it, then glints, mist and a rime
        // patch underfoot.
        ParticleStyle glaze = ParticleStyle.builder().texture("crystal")
                .shape(new Shapes.Pillar(0.4, 1.9)).count(22).emitOver(6).lifetime(28, 6)
                .size(0.14f).color(GLACIER).translucent().fullBright(true)
                .spawnSpeed(0).friction(0.96f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget()) // body-hugging while worn
                .affect(new MovementAffectors.SeedFreeze(0.15f, 0.4f))
                .affect(new ColorAffectors.ColorGradient(ICE_GLINT, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        // The glaze rises 0.1 off the ground over a Pillar(0.4, 1.9), and the glints follow on
        // tick 4 along encase(0.4, 1.8). The rime drops 0.95 below the origin on tick 6.
        return EffectTimeline.builder()
                .at(0, glaze, 0, 0.1, 0)
                .at(4, glints(encase(0.4, 1.8), 10, 0.09f, 0.02))
                .at(6, mist(new Shapes.Disc(0.6), 4, 0.4f, 22), 0, 0.15, 0)
                .at(6, rime(1.1f, 50), 0, -0.95, 0)
                .build();
    }

    /**
     * Four bloomed twinkles that ride the player through MoveWithTarget and flicker.
     */
    private static EffectTimeline mimicryAmbient() {
        // Sparse faceted twinkles riding the player; no mist.
        ParticleStyle facets = ParticleStyle.builder().texture("twinkle")
                .shape(encase(0.38, 1.8)).count(4).lifetime(12, 4).size(0.08f).color(FROST)
                .additive(true).fullBright(true).bloom(true).spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.Flicker(0.4f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.75f, Easing.EASE_IN_OUT_SINE)).build();
        // One layer on tick 0 with no offset.
        return EffectTimeline.builder().at(0, facets).build();
    }

    /**
     * Ten NEEDLE chips on encase(0.42, 1.7) at speed 0.15 are followed by mist on tick 1.
     */
    private static EffectTimeline mimicryEnd() {
        // Shatter-chips flying free + a cool wisp.
        return EffectTimeline.builder()
                .at(0, debris(encase(0.42, 1.7), 10, 0.14f, 0.15, ParticleMesh.Type.NEEDLE))
                .at(1, mist(new Shapes.Disc(0.6), 4, 0.35f, 20), 0, 0.2, 0)
                .build();
    }

    // ---------------------------------------------------------------- ultimate: sub-zero

    private static EffectTimeline subzeroCharge() {
        // The frost draws in toward the caster's chest while a deep core forms there, then
        // cracks, rime and mist at the feet.
        ParticleStyle eatAir = ParticleStyle.builder().texture("wisp")
                .shape(burst(0.7)).count(30).emitOver(12).lifetime(14, 4).size(0.16f).color(GLACIER)
                .translucent().fullBright(true).stretch(4.5f)
                .spawnSpeed(-0.20).friction(0.93f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF16283A, 1f, 0xFFDCE9F0), Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD)).build();
        // Grows from size 0 to 0.55 over a base lifetime of 26, against castCharge's 0.3 over 13,
        // and darkens from DEEP toward ABYSS as it grows.
        ParticleStyle core = ParticleStyle.builder().texture("orb")
                .shape(new Shapes.Point()).count(2).lifetime(26, 3).size(0f).color(DEEP)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.9f, Easing.EASE_IN_CUBIC, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF2A4A66, 1f, 0xFF16283A), Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.15f, 0.9f, Easing.EASE_IN_QUAD)).build();
        // The wisps and core are raised to 1.1 together. The cracks on tick 4, rime on tick 8 and
        // mist on tick 10 then build at the feet.
        return EffectTimeline.builder()
                .at(0, eatAir, 0, 1.1, 0)
                .at(0, core, 0, 1.1, 0)
                .at(4, cracks(8, 0.11f, 0.2), 0, 0.10, 0)
                .at(8, rime(1.6f, 40), 0, 0.07, 0)
                .at(10, mist(new Shapes.Disc(1.0), 6, 0.45f, 22), 0, 0.15, 0)
                .build();
    }

    /**
     * The inner spike ring, 9 on radius 2.2 with a 0.698 rad step, starts on tick 2. The outer
     * ring, 11 on radius 3.6 with a 0.571 rad step, starts on tick 4, so the eruption travels
     * outward. Both steps exceed rim's 0.4 rad shift. The glints are listed last but fire on tick
     * 0.
     */
    private static EffectTimeline subzeroRelease() {
        // The release: a heavy shake, a double snap ring, debris and cracks flung out, two
        // rings of ice spikes erupting outward, then a wide rime patch and mist.
        return EffectTimeline.builder()
                .shock(0, 1.3f, 18)
                .at(0, snapRing(5.2f, 14), 0, 0.05, 0)
                .at(2, snapRing(3.8f, 12), 0, 0.09, 0)
                .at(0, debris(burst(0.8), 30, 0.24f, 0.65, ParticleMesh.Type.NEEDLE), 0, 1.0, 0)
                .at(0, cracks(28, 0.17f, 0.75), 0, 0.4, 0)
                .at(2, spikes(rim(2.2, 0.5), 9, 0.5f, 44, 0.30f), 0, 0.02, 0)     // inner spike ring
                .at(2, grind(rim(2.2, 0.4), 12, 0.3f), 0, 0.1, 0)
                .at(4, spikes(rim(3.6, 0.6), 11, 0.36f, 40, 0.35f), 0, 0.02, 0)   // outer spike ring
                .at(3, rime(3.2f, 70), 0, 0.07, 0)
                .at(4, mist(new Shapes.Disc(3.2), 16, 0.7f, 34), 0, 0.2, 0)
                .at(0, glints(burst(0.7), 18, 0.12f, 0.55), 0, 1.0, 0)
                .build();
    }

    /**
     * Six SLAB meshes stand on a Wall(3.4, 0.2) with a 0.35 cant and no spawn speed, so gravity
     * 0.35 alone brings them down. The mesh and upright calls come before shape in the builder
     * chain.
     */
    private static EffectTimeline wallCrumble() {
        // Upright ice slabs lean over and fall, then chunks, grit and mist break off along
        // the wall.
        ParticleStyle lean = ParticleStyle.builder().texture("shard")
                .mesh(ParticleMesh.Type.SLAB).upright(0.35f)
                .shape(new Shapes.Wall(3.4, 0.2)).count(6).lifetime(12, 3).size(0.8f).color(ICE)
                .translucent().fullBright(true)
                .spawnSpeed(0).gravity(0.35f).friction(0.98f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD)).build();
        // The shake lands on tick 2 with the chunk debris. The grit and mist use a 3.6 wall, wider
        // than the 3.4 slab wall.
        return EffectTimeline.builder()
                .shock(2, 0.6f, 9)
                .at(0, lean, 0, 0.05, 0)
                .at(2, debris(new Shapes.Wall(3.4, 0.6), 26, 0.20f, 0.30, ParticleMesh.Type.CHUNK), 0, 0.4, 0)
                .at(3, grind(new Shapes.Wall(3.6, 0.4), 16, 0.32f), 0, 0.2, 0)
                .at(4, mist(new Shapes.Wall(3.6, 0.5), 8, 0.5f, 26), 0, 0.3, 0)
                .at(3, rime(2.0f, 50), 0, 0.06, 0)
                .build();
    }

    // ---------------------------------------------------------------- idle loops

    private static EffectTimeline permafrostAmbient() {
        // Breathing rime, a few cracks, mist and glints over the frozen field.
        return EffectTimeline.builder()
                .at(0, rime(2.4f, 46), 0, 0.05, 0)
                .at(2, cracks(6, 0.10f, 0.22), 0, 0.06, 0)
                .at(0, mist(new Shapes.Disc(2.2), 6, 0.5f, 30), 0, 0.12, 0)
                .at(4, glints(new Shapes.Disc(2.0), 4, 0.08f, 0.03), 0, 0.1, 0)
                .build();
    }

    /**
     * NEEDLE shrapnel on encase(0.55, 1.9) and CHUNK pieces on encase(0.5, 1.8) fly together on
     * tick 0. The pop ring, cracks and glints are centred 1.0 up.
     */
    private static EffectTimeline freezeShatter() {
        // A freeze breaking apart: a pop ring, shell shards flung outward, cracks, mist and glints.
        return EffectTimeline.builder()
                .shock(0, 0.7f, 10)
                .at(0, snapRing(2.2f, 10), 0, 1.0, 0)                              // centre pop
                .at(0, debris(encase(0.55, 1.9), 18, 0.16f, 0.40, ParticleMesh.Type.NEEDLE), 0, 0.2, 0)  // outward shrapnel
                .at(0, debris(encase(0.5, 1.8), 10, 0.20f, 0.30, ParticleMesh.Type.CHUNK), 0, 0.2, 0)
                .at(1, cracks(10, 0.12f, 0.45), 0, 1.0, 0)
                .at(2, mist(new Shapes.Pillar(0.5, 1.6), 6, 0.45f, 22), 0, 0.2, 0)
                .at(2, glints(burst(0.5), 8, 0.10f, 0.35), 0, 1.0, 0)
                .build();
    }

    /**
     * The streaks come from rain(2.6, 3.5), 3.5 to 5.0 up plus the 0.2 offset, with gravity 0.85.
     * That sits lower and falls harder than the storm volleys.
     */
    private static EffectTimeline stormEnd() {
        // The sky goes quiet: a last straggling volley, then mist, rime and glints as the
        // storm deflates.
        ParticleStyle lastSleet = ParticleStyle.builder().texture("streak")
                .shape(rain(2.6, 3.5)).count(16).emitOver(6).lifetime(12, 4).size(0.09f).color(GLACIER)
                .translucent().fullBright(true).stretch(3.0f)
                .spawnSpeed(0.02).gravity(0.85f).friction(1.0f).dynamic()
                .affect(new ColorAffectors.ColorGradient(ICE_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD)).build();
        // The mist on tick 4 covers the widest disc, 2.6, with the longest life, 36; the rime and
        // glints follow on tick 6.
        return EffectTimeline.builder()
                .at(0, lastSleet, 0, 0.2, 0)
                .at(4, mist(new Shapes.Disc(2.6), 14, 0.65f, 36), 0, 0.15, 0)
                .at(6, rime(2.6f, 60), 0, 0.05, 0)
                .at(6, glints(new Shapes.Disc(2.2), 6, 0.09f, 0.04), 0, 0.1, 0)
                .build();
    }

    /**
     * A quieter copy of subzeroCharge: 8 inward wisps instead of 30 and no emitOver, raised to the
     * same 1.1.
     */
    private static EffectTimeline subzeroAmbient() {
        // Thin wisps keep streaming in around a faint pulsing core, with a few cracks and a
        // calm exhale of mist.
        ParticleStyle stillEating = ParticleStyle.builder().texture("wisp")
                .shape(burst(0.6)).count(8).lifetime(12, 4).size(0.13f).color(GLACIER)
                .translucent().fullBright(true).stretch(3.5f)
                .spawnSpeed(-0.15).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF16283A, 1f, 0xFFDCE9F0), Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.7f, Easing.EASE_OUT_QUAD)).build();
        // Unlike subzeroCharge's core, which grows from 0, this one starts at 0.35 and is driven
        // by Pulse, so the loop doesn't restart a swelling orb.
        ParticleStyle coldCore = ParticleStyle.builder().texture("orb")
                .shape(new Shapes.Point()).count(1).lifetime(18, 3).size(0.35f).color(DEEP)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.35f, 0.05f, 0.35f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.2f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
        // The wisps and core start on tick 0 at 1.1, followed by cracks on tick 3 and mist on tick
        // 5.
        return EffectTimeline.builder()
                .at(0, stillEating, 0, 1.1, 0)
                .at(0, coldCore, 0, 1.1, 0)
                .at(3, cracks(4, 0.10f, 0.18), 0, 0.08, 0)
                .at(5, mist(new Shapes.Disc(0.9), 3, 0.4f, 18), 0, 0.12, 0)
                .build();
    }
}
