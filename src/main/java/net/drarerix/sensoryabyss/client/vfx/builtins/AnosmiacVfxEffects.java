/*
 * Builds the client-side particle effects for one sense and registers each one under its id in
 * VfxEffects. register() calls one private factory per id and passes the result to VfxRegistry, or
 * to VfxProjectile for the two factories that return a VfxProjectile. Each factory builds
 * ParticleStyle objects and either schedules them in an EffectTimeline, where each at call pairs a
 * start value and a style with three trailing numbers, or attaches them to a projectile with a
 * trail. Shared helpers supply reusable styles (aerosol, breathCloud, foam, splash, bileDrips) and
 * EmissionShape lambdas (myceliumWeb, coneForward, spiralGround) that write points through the out
 * callback. The only shared state is the static final palette and the UP vector.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ChemicalAffectors;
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
 * Client-side particle effects for the Anosmiac sense: miasma, spores, patches, the scar and the vial,
 * registered against their {@link VfxEffects} ids.
 */
@OnlyIn(Dist.CLIENT)
public final class AnosmiacVfxEffects {

    /**
     * The private constructor stops instantiation; everything is reached through the static
     * register() and the private factories it calls.
     */
    private AnosmiacVfxEffects() {}

    // Palette.
    private static final int POISON = 0x3E5A1A;
    /**
     * BILE is the fixed colour of foam and bileDrips and the usual splash colour. Its six hex
     * digits also appear, with an extra top byte, as literal gradient and Flash stops in many
     * styles, so changing this constant does not recolour those stops.
     */
    private static final int BILE = 0x6E7A14;
    /**
     * ROT's digits reappear as the end stop of the bileDrips gradient and, with a 00 top byte, as
     * the first stop of both projectile trails. Those literals do not follow edits made here.
     */
    private static final int ROT = 0x24300E;
    private static final int VILE = 0x10180A;
    private static final int CORRUPT = 0x3A1E48;
    /**
     * VIOLET is used for the additive styles with bloom: embers, flies, glints and shafts.
     */
    private static final int VIOLET = 0x8A4CC0;
    /**
     * FUNGAL's digits, with an added top byte, are the first colour passed to every
     * ColorAffectors.Flash in this file.
     */
    private static final int FUNGAL = 0xC9BE93;
    private static final int SOIL = 0x3A2E1E;

    /**
     * A shared +Y axis for the Orbit and DirectionalImpulse affectors. plantBreach, plantRootGrab
     * and sporeCataclysm build an equal new Vec3(0, 1, 0) inline instead.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Each call of register runs every factory once, so each registered effect gets its own
     * freshly built styles and shapes. The factories take no arguments and read only the constants
     * above, so every build gives the same settings; randomness enters only later, through
     * ctx.random() inside the shapes.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.MIASMA_INHALE, miasmaInhale());
        VfxRegistry.register(VfxEffects.MIASMA_EXHALE, miasmaExhale());
        VfxRegistry.register(VfxEffects.MIASMA_ZONE_SETTLE, zoneSettle());
        VfxRegistry.register(VfxEffects.MIASMA_ZONE_AMBIENT, zoneAmbient());
        VfxRegistry.register(VfxEffects.MIASMA_COLLAPSE, miasmaCollapse());
        VfxRegistry.register(VfxEffects.MIASMA_CYCLE, miasmaCycle());
        VfxRegistry.register(VfxEffects.MIASMA_INFEST, miasmaInfest());
        VfxRegistry.register(VfxEffects.SPORE_CHANNEL, sporeChannel());
        VfxRegistry.register(VfxEffects.SPORE_PLANT_BREACH, plantBreach());
        VfxRegistry.register(VfxEffects.SPORE_BLOOM, sporeBloom());
        VfxRegistry.register(VfxEffects.SPORE_BLOOM_TETHER, bloomTether());
        VfxRegistry.register(VfxEffects.SPORE_CATACLYSM, sporeCataclysm());
        VfxRegistry.register(VfxEffects.SPORE_CATACLYSM_AMBIENT, sporeCataclysmAmbient());
        // seedBolt returns a VfxProjectile rather than an EffectTimeline, so it is registered
        // through VfxProjectile.register instead of VfxRegistry.
        VfxProjectile.register(VfxEffects.SPORE_SEED_BOLT, seedBolt());
        VfxRegistry.register(VfxEffects.SPORE_PLANT_SPIT_IMPACT, plantSpitImpact());
        VfxRegistry.register(VfxEffects.SPORE_PLANT_ROOT_GRAB, plantRootGrab());
        VfxRegistry.register(VfxEffects.SPORE_PLANT_NOVA, plantNova());
        VfxRegistry.register(VfxEffects.SPORE_PLANT_CONE, plantCone());
        // The spit projectile names SPORE_PLANT_SPIT_IMPACT as its impact effect; that id is
        // registered as an ordinary timeline on the line above.
        VfxProjectile.register(VfxEffects.SPORE_PLANT_SPIT, plantSpit());
        VfxRegistry.register(VfxEffects.SPORE_TRAP_IDLE, trapIdle());
        VfxRegistry.register(VfxEffects.SPORE_TRAP_MARK, trapMark());
        VfxRegistry.register(VfxEffects.SPORE_TRAP_LURE, trapLure());
        VfxRegistry.register(VfxEffects.SPORE_RITE_CHANNEL, riteChannel());
        VfxRegistry.register(VfxEffects.SPORE_PATCH_CLAIM, patchClaim());
        VfxRegistry.register(VfxEffects.SPORE_PATCH_AMBIENT, patchAmbient());
        VfxRegistry.register(VfxEffects.SPORE_PATCH_MARK, patchMark());
        VfxRegistry.register(VfxEffects.SPORE_PATCH_RECLAIM, patchReclaim());
        VfxRegistry.register(VfxEffects.SPORE_LAND_WAKES, landWakes());
        VfxRegistry.register(VfxEffects.SPORE_LAND_WAKES_PULSE, landWakesPulse());
        VfxRegistry.register(VfxEffects.ANOS_SCAR_VENT, scarVent());
        VfxRegistry.register(VfxEffects.ANOS_SCAR_CYCLE, scarCycle());
        VfxRegistry.register(VfxEffects.ANOS_SCAR_CLEANSE, scarCleanse());
        VfxRegistry.register(VfxEffects.VIAL_BOTTLE, vialBottle());
        VfxRegistry.register(VfxEffects.VIAL_DRINK, vialDrink());
        VfxRegistry.register(VfxEffects.VIAL_THROW, vialThrow());
        VfxRegistry.register(VfxEffects.VIAL_SPLASH, vialSplash());
        VfxRegistry.register(VfxEffects.ANOS_ADAPT_GAIN, adaptGain());
        VfxRegistry.register(VfxEffects.ANOS_ADAPT_IMMUNE, adaptImmune());
        VfxRegistry.register(VfxEffects.ANOS_TOLERANCE_REJECT, toleranceReject());
        VfxRegistry.register(VfxEffects.ANOS_EMPOWER_SURGE, empowerSurge());
        VfxRegistry.register(VfxEffects.ANOS_TOXIC_GOD, toxicGod());
        VfxRegistry.register(VfxEffects.VIAL_BREW, vialBrew());
        VfxRegistry.register(VfxEffects.VIAL_BELT_CYCLE, vialBeltCycle());
        VfxRegistry.register(VfxEffects.VIAL_OVERFLOW, vialOverflow());
    }

    // =====================================================================================
    // Shapes and shared styles
    // =====================================================================================

    /**
     * Branching mycelium web on the ground plane: {@code branches} lines race outward from a shared hub,
     * each taking a roughly even slice of {@code count} and kinking randomly at every step, so no two
     * branches trace alike. {@code radius} is the reach of each branch.
     */
    private static EmissionShape myceliumWeb(double radius, int branches) {
        // radius and branches are captured by the lambda, so one shape instance always draws webs
        // of the same reach. Each emission draws new headings and kinks from ctx.random(), so
        // repeated emissions give different webs.
        return (count, ctx, out) -> {
            // Points per branch come from integer division with a floor of one. With count 28 and
            // 4 branches, each branch gets 7 and all 28 points are placed. With count 16 and 3
            // branches, each gets 5, so only 15 are placed and the remainder is not emitted.
            // branches must be positive, because zero would divide by zero here.
            int perBranch = Math.max(1, count / branches);
            int emitted = 0;
            // Both loops also stop when emitted reaches count. When count is below branches,
            // perBranch is forced to 1 and only the first count branches get a point. Count 0
            // emits nothing.
            for (int br = 0; br < branches && emitted < count; br++) {
                // Each branch starts on its even share of the circle, 2π·br/branches, shifted by
                // the random draw times 0.9 so the branches are not spaced exactly evenly. With 4
                // branches the base headings are 0, π/2, π and 3π/2.
                double ang = (2 * Math.PI * br) / branches + ctx.random().m_188500_() * 0.9;
                double dirX = Math.cos(ang);
                double dirZ = Math.sin(ang);
                // x and z are reset for every branch, so all branches grow from the same hub at
                // the origin. The first point of a branch lands one step out, never on the hub
                // itself.
                double x = 0;
                double z = 0;
                // step spreads radius over the branch's points, so the path walked by each branch
                // totals radius. Because the heading bends, the end point lies within radius of
                // the hub rather than exactly on it. For example, radius 1.6 over 7 points gives a
                // step of about 0.229.
                double step = radius / perBranch;
                for (int k = 0; k < perBranch && emitted < count; k++, emitted++) {
                    // kink is the draw minus 0.5, times 0.7: a signed turn in radians applied to
                    // the current heading at every step. The turns add up along the branch, which
                    // is what makes each branch wander differently.
                    double kink = (ctx.random().m_188500_() - 0.5) * 0.7;
                    double cs = Math.cos(kink);
                    double sn = Math.sin(kink);
                    // A 2D rotation of (dirX, dirZ) by kink. Rotation keeps the heading at unit
                    // length, so each step moves exactly step units and the path-length rule above
                    // holds.
                    double ndx = dirX * cs - dirZ * sn;
                    double ndz = dirX * sn + dirZ * cs;
                    dirX = ndx;
                    dirZ = ndz;
                    x += dirX * step;
                    z += dirZ * step;
                    // Points sit on the ground plane with y at 0. The three direction slots are
                    // left at zero, unlike coneForward, which fills them. The last value is a
                    // fresh m_188501_ draw passed through unchanged.
                    out.accept(x, 0, z, 0, 0, 0, ctx.random().m_188501_());
                }
            }
        };
    }

    /**
     * Slow-drifting aerosol mist of small dots that wander and gently pulse. Returned unbuilt so callers
     * can extend it.
     */
    private static ParticleStyle.Builder aerosol(EmissionShape shape, int count, int lifetime, int color) {
        // The builder is returned unbuilt so callers can chain more settings; every caller in this
        // file still finishes with build(). The second lifetime argument is lifetime/3 in integer
        // division, so 52 gives 17, 34 gives 11 and 22 gives 7. The Pulse base of 0.045 repeats
        // the size set here.
        return ParticleStyle.builder()
            .texture("dot").shape(shape).count(count).lifetime(lifetime, lifetime / 3)
            .size(0.045f).color(color).translucent().fullBright(true)
            .spawnSpeed(0.02).gravity(0.02f).friction(0.96f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.8, 0.15, 0.7), 0.010f, 0.45f))
            .affect(new MovementAffectors.Turbulence(0.003, 1.0, 0.22))
            .affect(new ScaleAffectors.Pulse(0.045f, 0.012f, 0.35f))
            .affect(new ColorAffectors.AlphaCurve(0.12f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE));
    }

    /**
     * Soft puff cloud that swells outward and fades, with light turbulence; for breaths and exhales.
     * Returned unbuilt so callers can extend it.
     */
    private static ParticleStyle.Builder breathCloud(EmissionShape shape, int count, int lifetime, float size, int color) {
        // The ScaleCurve target is size * 1.6, worked out from the parameter when the builder is
        // made; for example, 0.36 gives about 0.576. A later size() call on the returned builder
        // would not move that target. Callers chain spawnSpeed, gravity or an extra Wheeze on top
        // of the helper's 0.04 speed and 0.015 gravity before build().
        return ParticleStyle.builder()
            .texture("puff").shape(shape).count(count).lifetime(lifetime, lifetime / 3)
            .size(size).color(color).translucent().fullBright(true).soft()
            .spawnSpeed(0.04).gravity(0.015f).friction(0.94f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(size * 1.6f, 0.45f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
            .affect(new MovementAffectors.Turbulence(0.0025, 0.8, 0.20))
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.35f, 0.60f, Easing.EASE_IN_OUT_SINE));
    }

    /** Bile-coloured bubbles that boil in place and pop. */
    private static ParticleStyle foam(EmissionShape shape, int count, int lifetime) {
        // Unlike aerosol and breathCloud, this returns a finished style, so callers can set only
        // shape, count and lifetime; colour, size and the Boil values stay fixed. Lifetime 32
        // gives a second argument of 10, and lifetime 12 gives 4.
        return ParticleStyle.builder()
            .texture("bubble").shape(shape).count(count).lifetime(lifetime, lifetime / 3)
            .size(0.06f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0.0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.35f, 0.78f, 0.045f, 0.06f, 2.4f))
            .affect(new ColorAffectors.AlphaCurve(0.12f, 0.20f, 0.85f, Easing.EASE_IN_OUT_SINE))
            .build();
    }

    /** Short-lived splash that pops out with an overshoot and falls. */
    private static ParticleStyle splash(EmissionShape shape, int count, float size, int color) {
        // Lifetime is fixed at 14 and 5 whatever the count. size feeds both the base size and the
        // ScaleCurve, so a splash sized 0.26 uses 0.26 in both places. Callers pick shape, count,
        // size and colour (BILE, ROT or POISON in this file).
        return ParticleStyle.builder()
            .texture("splash").shape(shape).count(count).lifetime(14, 5)
            .size(size).color(color).translucent().fullBright(true)
            .spawnSpeed(0.10).gravity(0.35f).friction(0.95f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(size, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.85f, Easing.EASE_OUT_QUAD))
            .build();
    }

    /**
     * Stretched bile droplets that fall, darken toward rot and stick as splats where they land.
     * {@code speed} sets the outward spawn speed.
     */
    private static ParticleStyle bileDrips(EmissionShape shape, int count, double speed) {
        // The gradient stops are BILE's and ROT's digits with an added top byte, written as
        // literals, so the drips fade from bile to rot whatever the constants hold. The stick call
        // passes the "splat" texture and three numbers that other sticky styles here vary between
        // 1.2 and 1.7 and between 200 and 320. Callers choose the shape, count and the outward
        // speed.
        return ParticleStyle.builder()
            .texture("droplet").shape(shape).count(count).lifetime(24, 10)
            .size(0.07f).color(BILE).translucent().fullBright(true).stretch(2.2f)
            .spawnSpeed(speed).gravity(0.8f).friction(0.98f).dynamic()
            .stick("splat", 1.7f, 320, 0x1C2410)
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF24300E), Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
    }

    // =====================================================================================
    // Miasma — breath, zone, infestation
    // =====================================================================================

    /** Miasma drawn in toward the body, with a few bile drips at the mouth. */
    private static EffectTimeline miasmaInhale() {
        // Particles start on a 2.2 shell with zero spawn speed and friction 1.0. Their movement
        // therefore comes from the affectors rather than from a launch. GravityToTarget pulls with
        // 0.4 and 1.8 here, against 0.45 and 2.0 for the dust layer below.
        ParticleStyle cloudDraw = ParticleStyle.builder()
            .texture("puff").shape(new Shapes.SphereShell(2.2)).count(7).lifetime(20, 6)
            .size(0.34f).color(POISON).translucent().fullBright(true).soft()
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.4, 1.8, Easing.EASE_IN_QUAD))
            .affect(new ChemicalAffectors.Wheeze(0.55f, 0.55f, 0.25f))
            .affect(new ScaleAffectors.ScaleCurve(0.34f, 0.7f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.65f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Uses the same Wheeze arguments as cloudDraw (0.55, 0.55, 0.25), so the two draw layers
        // carry identical wheeze settings unless one is edited alone. Its shell is a little wider
        // at 2.4.
        ParticleStyle draw = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.SphereShell(2.4)).count(14).lifetime(18, 5)
            .size(0.06f).color(BILE).translucent().fullBright(true).stretch(1.8f)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.45, 2.0, Easing.EASE_IN_QUAD))
            .affect(new ChemicalAffectors.Wheeze(0.55f, 0.55f, 0.25f))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.7f, Easing.EASE_OUT_QUAD))
            .build();
        // Three slow drips with spawn speed 0.05 from a 0.2 shell. bileDrips returns a built
        // style, so nothing more can be chained here.
        ParticleStyle tollBile = bileDrips(new Shapes.SphereShell(0.2), 3, 0.05);
        // Both draw layers start at 0 at height 1.45. The drips start at 6, a little lower at 1.2,
        // with a 0.2 third offset.
        return EffectTimeline.builder()
            .at(0, cloudDraw, 0, 1.45, 0)
            .at(0, draw, 0, 1.45, 0)
            .at(6, tollBile, 0, 1.2, 0.2)
            .build();
    }

    /** Wheezing forward exhale: breath cloud, spittle, mist and a spray that sticks where it lands. */
    private static EffectTimeline miasmaExhale() {
        // Every layer of this exhale is emitted by coneForward, so they all share its +Z axis,
        // each with its own half-angle: 15, 18, 22 and 22 degrees. breathCone chains
        // spawnSpeed(0.5) and an extra Wheeze onto the helper's settings.
        ParticleStyle breathCone = breathCloud(coneForward(15), 14, 26, 0.36f, POISON)
            .spawnSpeed(0.5).affect(new ChemicalAffectors.Wheeze(0.45f, 0.7f, 0.5f)).build();
        // Spittle shares the Wheeze arguments 0.45, 0.7 and 0.5 with breathCone and mistCone. Its
        // gravity is 0.3, while spray below uses 0.55.
        ParticleStyle spittle = ParticleStyle.builder()
            .texture("droplet").shape(coneForward(18)).count(6).lifetime(18, 6)
            .size(0.06f).color(BILE).translucent().fullBright(true).stretch(2.2f)
            .spawnSpeed(0.6).gravity(0.3f).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Wheeze(0.45f, 0.7f, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // The mist differs from the helper aerosol: it launches at 0.45 along the cone and adds
        // turbulence but no SineWander or Pulse, so it is built inline.
        ParticleStyle mistCone = ParticleStyle.builder()
            .texture("dot").shape(coneForward(22)).count(12).lifetime(26, 8)
            .size(0.045f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0.45).gravity(0.05f).friction(0.93f).dynamic()
            .affect(new ChemicalAffectors.Wheeze(0.45f, 0.7f, 0.5f))
            .affect(new MovementAffectors.Turbulence(0.003, 1.0, 0.25))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.65f, Easing.EASE_OUT_QUAD))
            .build();
        // The only exhale layer that calls stick, and the only one with no Wheeze affector.
        ParticleStyle spray = ParticleStyle.builder()
            .texture("droplet").shape(coneForward(22)).count(8).lifetime(22, 8)
            .size(0.06f).color(BILE).translucent().fullBright(true).stretch(2.4f)
            .spawnSpeed(0.6).gravity(0.55f).friction(0.99f).dynamic()
            .stick("splat", 1.5f, 280, 0x1C2410)
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // All four layers use the two-argument at with start value 0, so they begin together at
        // the effect origin.
        return EffectTimeline.builder()
            .at(0, breathCone).at(0, spittle).at(0, mistCone).at(0, spray)
            .build();
    }

    /** Directions sampled uniformly within a cone of {@code halfAngleDeg} around +Z, all from the origin. */
    private static EmissionShape coneForward(double halfAngleDeg) {
        // cosMin is computed once when the shape is built and captured by the lambda. For 15
        // degrees it is about 0.966, so cosT ranges from about 0.966 up to 1.
        double cosMin = Math.cos(Math.toRadians(halfAngleDeg));
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // Drawing cos θ linearly between cosMin and 1, rather than θ itself, spreads the
                // directions evenly over the area of the spherical cap. Drawing θ directly would
                // crowd them toward the axis.
                double cosT = cosMin + ctx.random().m_188500_() * (1.0 - cosMin);
                // Math.max(0, …) stops the value under the square root from going slightly
                // negative through rounding when cosT is 1.
                double sinT = Math.sqrt(Math.max(0, 1.0 - cosT * cosT));
                double phi = ctx.random().m_188500_() * Math.PI * 2.0;
                // Every particle starts at the origin. Only the unit direction (sinT·cos φ,
                // sinT·sin φ, cosT) varies, with +Z as the cone axis; callers rely on this for
                // forward sprays.
                out.accept(0, 0, 0, sinT * Math.cos(phi), sinT * Math.sin(phi), cosT, ctx.random().m_188501_());
            }
        };
    }

    /**
     * The miasma zone landing: a splash, a coalescing cloud, a rot stain spreading on the ground and
     * falling bile drips.
     */
    private static EffectTimeline zoneSettle() {
        // The stages start as follows: landing and coalesce at 0, the stain at 1 and the drips at
        // 2.
        ParticleStyle landing = splash(new Shapes.Disc(0.8), 3, 0.26f, BILE);
        ParticleStyle coalesce = breathCloud(new Shapes.SphereShell(1.2), 10, 32, 0.42f, POISON)
            .gravity(0.05f).build();
        // A single ground-aligned splat that does not call fullBright(true). Its ScaleCurve target
        // of 2.0 is five times its 0.4 base size, and its lifetime of 70 (second argument 15) is
        // the longest in this effect.
        ParticleStyle stainPool = ParticleStyle.builder()
            .texture("splat").shape(new Shapes.Point()).count(1).lifetime(70, 15)
            .size(0.4f).color(ROT).translucent().fullBright(false)
            .groundAligned().spin(0, true).spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(2.0f, 0.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.30f, 0.60f, Easing.EASE_IN_OUT_SINE))
            .build();
        return EffectTimeline.builder()
            .at(0, landing, 0, 0.15, 0)
            .at(0, coalesce, 0, 0.8, 0)
            .at(1, stainPool, 0, 0.08, 0)
            .at(2, bileDrips(new Shapes.SphereShell(0.5), 6, 0.25), 0, 0.8, 0)
            .build();
    }

    /** Looping zone ambience: a low cloud bank, haze and boiling bile bubbles. */
    private static EffectTimeline zoneAmbient() {
        // All four layers sit low, between 0.1 and 0.35, on discs of 1.0 to 2.0, which gives a
        // flat spread rather than a column.
        ParticleStyle cloudBank = breathCloud(new Shapes.Disc(1.9), 6, 54, 0.50f, POISON).gravity(0.02f).build();
        ParticleStyle haze = aerosol(new Shapes.Disc(2.0), 10, 52, BILE).build();
        // The same bubble texture and Boil affector as foam but with different Boil values: 0.75,
        // 0.050 and 2.6 instead of 0.78, 0.045 and 2.4.
        ParticleStyle boil = ParticleStyle.builder()
            .texture("bubble").shape(new Shapes.Disc(1.7)).count(9).lifetime(30, 10)
            .size(0.06f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.35f, 0.75f, 0.050f, 0.06f, 2.6f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.20f, 0.85f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Sparse, larger bubbles.
        ParticleStyle glugs = ParticleStyle.builder()
            .texture("bubble").shape(new Shapes.Disc(1.0)).count(3).lifetime(38, 10)
            .size(0.10f).color(POISON).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.55f, 0.85f, 0.035f, 0.10f, 2.2f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.18f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // glugs start at 3, after the other three layers at 0.
        return EffectTimeline.builder()
            .at(0, cloudBank, 0, 0.35, 0)
            .at(0, haze, 0, 0.3, 0)
            .at(0, boil, 0, 0.1, 0)
            .at(3, glugs, 0, 0.1, 0)
            .build();
    }

    /**
     * The cloud heaves upward, drops as a falling column, splashes on the ground and rolls outward,
     * leaving foam and sticking drips.
     */
    private static EffectTimeline miasmaCollapse() {
        // heave and heaveSpittle use negative gravity (-0.35 and -0.30). This is the opposite sign
        // to the later drop (0.4) and dropMist (0.55), and it is what separates the upward first
        // stage from the falling column.
        ParticleStyle heave = breathCloud(new Shapes.SphereShell(0.5), 12, 18, 0.45f, POISON)
            .spawnSpeed(0.1).gravity(-0.35f).build();
        ParticleStyle heaveSpittle = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.SphereShell(0.4)).count(8).lifetime(16, 4)
            .size(0.07f).color(BILE).translucent().fullBright(true).stretch(2.2f)
            .spawnSpeed(0.12).gravity(-0.30f).friction(0.95f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // The falling column: heavy puffs and mist.
        ParticleStyle drop = breathCloud(new Shapes.Disc(1.5), 14, 28, 0.55f, POISON).gravity(0.4f).build();
        // The mist falls with the column: gravity 0.55 and stretch 1.6 on a 1.6 disc, just wider
        // than drop's 1.5.
        ParticleStyle dropMist = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(1.6)).count(16).lifetime(24, 8)
            .size(0.045f).color(BILE).translucent().fullBright(true).stretch(1.6f)
            .spawnSpeed(0.02).gravity(0.55f).friction(0.99f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Four bile splashes of size 0.28 on a 1.6 ring.
        ParticleStyle landSplash = splash(new Shapes.Ring(1.6), 4, 0.28f, BILE); // the column hits the ground
        // Spawn speed 0.45 on a ring, with gravity cut to 0.05, gives the low outward roll.
        ParticleStyle rollFront = breathCloud(new Shapes.Ring(1.0), 10, 36, 0.50f, POISON)
            .spawnSpeed(0.45).gravity(0.05f).build(); // the thin layer rolling outward
        // shock gets 6, the same start value as drop and dropMist. Stages run heave at 0, drop at
        // 6, rollFront and the drips at 8, foam at 9 and landSplash at 10; the at calls are not
        // written in start order.
        return EffectTimeline.builder()
            .shock(6, 1.0f, 16)
            .at(0, heave, 0, 1.2, 0)
            .at(0, heaveSpittle, 0, 1.2, 0)
            .at(6, drop, 0, 2.4, 0)
            .at(6, dropMist, 0, 2.2, 0)
            .at(10, landSplash, 0, 0.15, 0)
            .at(8, rollFront, 0, 0.3, 0)
            .at(9, foam(new Shapes.Ring(2.0), 7, 32), 0, 0.1, 0)
            .at(8, bileDrips(new Shapes.Ring(2.2), 8, 0.3), 0, 1.0, 0)
            .build();
    }

    /** A small puff and a single bubble per cycle. */
    private static EffectTimeline miasmaCycle() {
        // The smallest breath in the file: three puffs of size 0.22 from a single point. Lifetime
        // 14 gives a second argument of 4.
        ParticleStyle mistPuff = breathCloud(new Shapes.Point(), 3, 14, 0.22f, POISON).spawnSpeed(0.06).build();
        // One bubble per cycle with Boil values 0.4, 0.7, 0.04, 0.06 and 2.0; lifetime 12 with a
        // second argument of 3.
        ParticleStyle blip = ParticleStyle.builder()
            .texture("bubble").shape(new Shapes.Point()).count(1).lifetime(12, 3)
            .size(0.06f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.4f, 0.7f, 0.04f, 0.06f, 2.0f))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Both layers start at 0 with no offset.
        return EffectTimeline.builder().at(0, mistPuff).at(0, blip).build();
    }

    /** Dark and pale crawlers over the target and a pulsing blotch, all following the target. */
    private static EffectTimeline miasmaInfest() {
        // Zero spawn speed and friction 1.0 leave the motion to Crawl. All three layers in this
        // effect carry MoveWithTarget.
        ParticleStyle crawlers = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.38)).count(7).lifetime(36, 10)
            .size(0.045f).color(VILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ChemicalAffectors.Crawl(0.045f))
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
            .build();
        // A few pale crawlers among the dark ones.
        ParticleStyle paleCrawler = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.36)).count(2).lifetime(32, 8)
            .size(0.040f).color(FUNGAL).translucent().fullBright(true)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ChemicalAffectors.Crawl(0.050f))
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Uses kinematic() rather than dynamic(), as gutKnot in toleranceReject does with the same
        // MoveWithTarget and Pulse pairing. The Pulse base of 0.26 repeats the size.
        ParticleStyle blotch = ParticleStyle.builder()
            .texture("splat").shape(new Shapes.Point()).count(1).lifetime(30, 6)
            .size(0.26f).color(POISON).translucent().fullBright(true)
            .spawnSpeed(0).friction(1.0f).kinematic()
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ScaleAffectors.Pulse(0.26f, 0.07f, 0.35f))
            .affect(new ColorAffectors.AlphaCurve(0.2f, 0.30f, 0.55f, Easing.EASE_IN_OUT_SINE))
            .build();
        // All three layers start at 0 with no offset.
        return EffectTimeline.builder()
            .at(0, crawlers).at(0, paleCrawler).at(0, blotch)
            .build();
    }

    // =====================================================================================
    // Spores — plants, traps, rites
    // =====================================================================================

    /** Seed bolt projectile: a pulsing glob shedding falling spores, with a rot-to-bile trail. */
    private static VfxProjectile seedBolt() {
        // Lifetime 6 with a second argument of 1 and friction 0.7. Pulse starts from the same 0.22
        // as the size.
        ParticleStyle glob = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.Point()).count(3).lifetime(6, 1)
            .size(0.22f).color(POISON).translucent().fullBright(true)
            .spawnSpeed(0.02).friction(0.7f).dynamic()
            .affect(new ScaleAffectors.Pulse(0.22f, 0.04f, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.40f, 0.95f, Easing.EASE_OUT_QUAD))
            .build();
        // FUNGAL dust with gravity 0.3 and lifetime 16 (second argument 6).
        ParticleStyle spores = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Point()).count(2).lifetime(16, 6)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true)
            .spawnSpeed(0.03).gravity(0.3f).friction(0.96f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, 0.70f, Easing.EASE_IN_QUAD))
            .build();
        // trail is given 0.22, a three-stop gradient and 7. The stops reuse the digits of ROT,
        // POISON and BILE in that order, with the top byte rising 00, 4A, 80. There is no impact
        // call, unlike plantSpit.
        return VfxProjectile.builder()
            .emit(glob).emit(spores)
            .speed(1.3).arc(0.10f)
            .trail(0.22f, Gradient.of(0f, 0x0024300E, 0.5f, 0x4A3E5A1A, 1f, 0x806E7A14), 7)
            .build();
    }

    /** Threads drawn along the ground toward the channeler, with shifting soil. */
    private static EffectTimeline sporeChannel() {
        // Ground-aligned threads with zero spawn speed and friction 1.0, pulled by GravityToTarget
        // at 0.3 and 1.2.
        ParticleStyle threads = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(1.5)).count(8).lifetime(16, 5)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).stretch(2.2f)
            .groundAligned().spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.3, 1.2, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.65f, Easing.EASE_IN_OUT_SINE))
            .build();
        // SOIL dust that does not call fullBright(true), with negative gravity (-0.08) and
        // lifetime 14 (second argument 6).
        ParticleStyle soilShift = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Disc(0.8)).count(4).lifetime(14, 6)
            .size(0.06f).color(SOIL).translucent().fullBright(false)
            .spawnSpeed(0.02).gravity(-0.08f).friction(0.94f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.40f, 0.60f, Easing.EASE_IN_QUAD))
            .build();
        // Both layers start at 0, just above the ground at 0.06 and 0.1.
        return EffectTimeline.builder()
            .at(0, threads, 0, 0.06, 0)
            .at(0, soilShift, 0, 0.1, 0)
            .build();
    }

    /** A mycelium web races out, then the soil bursts, puffballs pop and a rot scar is left behind. */
    private static EffectTimeline plantBreach() {
        // When the web shape is asked for all 28 points with 4 branches, it places 7 per branch at
        // a step of about 0.229. emitOver(6) spreads the emission. Flash's two colours are
        // FUNGAL's and BILE's digits with an added top byte.
        ParticleStyle race = ParticleStyle.builder()
            .texture("dot").shape(myceliumWeb(1.6, 4)).count(28).emitOver(6).lifetime(36, 10)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).groundAligned()
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ColorAffectors.Flash(0xFFC9BE93, 0xFF6E7A14, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The upward DirectionalImpulse uses a new Vec3(0, 1, 0) equal to UP, set against gravity
        // 0.7.
        ParticleStyle soilBurst = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Disc(0.4)).count(12).lifetime(20, 8)
            .size(0.09f).color(SOIL).translucent().fullBright(false)
            .spawnSpeed(0.12).gravity(0.7f).friction(0.97f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.10, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // ScaleCurve to 0.5 from a 0.18 base, with EASE_OUT_BACK, and slight negative gravity
        // (-0.04).
        ParticleStyle puffballPop = ParticleStyle.builder()
            .texture("puff").shape(new Shapes.Point()).count(3).lifetime(14, 4)
            .size(0.18f).color(BILE).translucent().fullBright(true).soft()
            .spawnSpeed(0.08).gravity(-0.04f).friction(0.9f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(0.5f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.40f, 0.70f, Easing.EASE_OUT_QUAD))
            .build();
        // An aerosol of 22 particles, lifetime 34 with a second argument of 11, on a 0.35 shell.
        ParticleStyle sporePuff = aerosol(new Shapes.SphereShell(0.35), 22, 34, POISON)
            .build();
        // Lifetime 80 with a second argument of 20, ground-aligned with spin(0, true), like
        // stainPool in zoneSettle.
        ParticleStyle groundScar = ParticleStyle.builder()
            .texture("splat").shape(new Shapes.Point()).count(1).lifetime(80, 20)
            .size(0.35f).color(ROT).translucent().fullBright(false)
            .groundAligned().spin(0, true).spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(1.1f, 0.15f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.30f, 0.55f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The web starts at 0. soilBurst, puffballPop and sporePuff all start at 5, and the scar
        // at 6, just after them.
        return EffectTimeline.builder()
            .at(0, race, 0, 0.06, 0)
            .at(5, soilBurst, 0, 0.1, 0)
            .at(5, puffballPop, 0, 0.4, 0)
            .at(5, sporePuff, 0, 0.4, 0)
            .at(6, groundScar, 0, 0.08, 0)
            .build();
    }

    /** A ring of spores thrown outward plus a gas pulse. */
    private static EffectTimeline sporeBloom() {
        // 18 dust motes launched at 0.35 from a 0.6 ring. The gradient runs from FUNGAL's digits
        // to the 3A1E48 digits.
        ParticleStyle commandRing = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Ring(0.6)).count(18).lifetime(20, 6)
            .size(0.06f).color(FUNGAL).translucent().fullBright(true).stretch(1.6f)
            .spawnSpeed(0.35).gravity(0.04f).friction(0.93f).dynamic()
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFC9BE93, 1f, 0xFF3A1E48), Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        ParticleStyle gasPulse = aerosol(new Shapes.SphereShell(0.5), 10, 22, POISON)
            .build();
        // Both layers start at 0, near 1.0 to 1.1 in height.
        return EffectTimeline.builder()
            .at(0, commandRing, 0, 1.1, 0)
            .at(0, gasPulse, 0, 1.0, 0)
            .build();
    }

    /** Spores streamed toward the target, arriving as splashes. */
    private static EffectTimeline bloomTether() {
        // Pulled by GravityToTarget (0.55, 2.4) while a Wheeze (0.5, 0.6, 0.3) acts on them. The
        // gradient runs from FUNGAL's digits to BILE's.
        ParticleStyle stream = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.SphereShell(0.25)).count(10).lifetime(22, 6)
            .size(0.06f).color(FUNGAL).translucent().fullBright(true).stretch(2.0f)
            .spawnSpeed(0.04).friction(1.0f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.55, 2.4, Easing.EASE_IN_QUAD))
            .affect(new ChemicalAffectors.Wheeze(0.5f, 0.6f, 0.3f))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFC9BE93, 1f, 0xFF6E7A14), Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Arrive has the largest GravityToTarget arguments in the file (0.9 and 3.2) and the only
        // LINEAR easing among them. Its AlphaCurve starts at 0.45.
        ParticleStyle arrive = ParticleStyle.builder()
            .texture("splash").shape(new Shapes.Point()).count(4).lifetime(20, 6)
            .size(0.22f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0.03).friction(0.94f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.9, 3.2, Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.45f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // arrive starts at 1, one after stream.
        return EffectTimeline.builder()
            .at(0, stream, 0, 1.0, 0)
            .at(1, arrive, 0, 1.0, 0)
            .build();
    }

    /**
     * Large-scale spore eruption: a wide mycelium web, boiling vein nodes, spiral ruptures and soil
     * bursts, spore fog and rot scars.
     */
    private static EffectTimeline sporeCataclysm() {
        // A radius-11 web over 7 branches. Asked for all 70 points at once, it gives 10 per branch
        // at a step of 1.1. Every layer here uses emitOver(14) except sporeFog and scars.
        ParticleStyle webRace = ParticleStyle.builder()
            .texture("dot").shape(myceliumWeb(11.0, 7)).count(70).emitOver(14).lifetime(60, 18)
            .size(0.06f).color(FUNGAL).translucent().fullBright(true).groundAligned()
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ColorAffectors.Flash(0xFFC9BE93, 0xFF6E7A14, 0.45f))
            .affect(new ColorAffectors.AlphaCurve(0.04f, 0.25f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // ruptures and soilBursts each get their own spiralGround(1.5, 10) instance. Both follow
        // the same golden-angle radii for matching indices, but each emission draws fresh angle
        // jitter.
        ParticleStyle ruptures = ParticleStyle.builder()
            .texture("puff").shape(spiralGround(1.5, 10)).count(16).emitOver(14).lifetime(24, 8)
            .size(0.45f).color(POISON).translucent().fullBright(true).soft()
            .spawnSpeed(0.06).gravity(-0.1f).friction(0.9f).dynamic()
            .affect(new MovementAffectors.Turbulence(0.005, 1.0, 0.3))
            .affect(new ScaleAffectors.ScaleCurve(0.6f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.75f, Easing.EASE_OUT_QUAD))
            .build();
        // The upward impulse here is 0.12, against 0.10 in plantBreach's soilBurst, with the same
        // gravity of 0.7.
        ParticleStyle soilBursts = ParticleStyle.builder()
            .texture("dust").shape(spiralGround(1.5, 10)).count(20).emitOver(14).lifetime(22, 8)
            .size(0.09f).color(SOIL).translucent().fullBright(false)
            .spawnSpeed(0.05).gravity(0.7f).friction(0.97f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.12, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // 44 aerosol particles with lifetime 60 (second argument 20) on Disc(8.0).
        ParticleStyle sporeFog = aerosol(new Shapes.Disc(8.0), 44, 60, POISON)
            .build();
        // A second web, separate from webRace, with radius 10 and 7 branches, so its headings are
        // drawn independently. Asked for 14 points at once, it places 2 per branch at a step of 5.
        ParticleStyle veinNodes = ParticleStyle.builder()
            .texture("bubble").shape(myceliumWeb(10.0, 7)).count(14).emitOver(14).lifetime(34, 10)
            .size(0.08f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.4f, 0.8f, 0.030f, 0.08f, 2.4f))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.20f, 0.85f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Lifetime 130 with a second argument of 30, the longest in the file. Nine ground-aligned
        // ROT splats that do not call fullBright(true).
        ParticleStyle scars = ParticleStyle.builder()
            .texture("splat").shape(new Shapes.Disc(9.0)).count(9).lifetime(130, 30)
            .size(0.70f).color(ROT).translucent().fullBright(false)
            .groundAligned().spin(0, true).spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(0.7f, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.55f, Easing.EASE_IN_OUT_SINE))
            .build();
        // shock gets 2. Stages start with webRace at 0, veinNodes at 1, ruptures and soilBursts at
        // 2, scars at 4 and the fog at 6.
        return EffectTimeline.builder()
            .shock(2, 1.2f, 18)
            .at(0, webRace, 0, 0.06, 0)
            .at(1, veinNodes, 0, 0.1, 0)
            .at(2, ruptures, 0, 0.1, 0)
            .at(2, soilBursts, 0, 0.1, 0)
            .at(6, sporeFog, 0, 0.3, 0)
            .at(4, scars, 0, 0.08, 0)
            .build();
    }

    /** Plant spit projectile; plays {@link VfxEffects#SPORE_PLANT_SPIT_IMPACT} on impact. */
    private static VfxProjectile plantSpit() {
        // Built like seedBolt's glob but smaller: size and Pulse base 0.18, with a third Pulse
        // argument of 0.6 instead of 0.5.
        ParticleStyle glob = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.Point()).count(3).lifetime(6, 1)
            .size(0.18f).color(POISON).translucent().fullBright(true)
            .spawnSpeed(0.02).friction(0.7f).dynamic()
            .affect(new ScaleAffectors.Pulse(0.18f, 0.03f, 0.6f))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.40f, 0.95f, Easing.EASE_OUT_QUAD))
            .build();
        // BILE dots with gravity 0.25 and lifetime 14 (second argument 5).
        ParticleStyle speckTrail = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Point()).count(2).lifetime(14, 5)
            .size(0.04f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0.03).gravity(0.25f).friction(0.96f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, 0.70f, Easing.EASE_IN_QUAD))
            .build();
        // Speed 1.7 and arc 0.04, against seedBolt's 1.3 and 0.10. The trail stops again reuse the
        // ROT, POISON and BILE digits, with top bytes 00, 55 and 88. impact names the id whose
        // timeline is plantSpitImpact.
        return VfxProjectile.builder()
            .emit(glob).emit(speckTrail)
            .speed(1.7).arc(0.04f)
            .trail(0.16f, Gradient.of(0f, 0x0024300E, 0.6f, 0x553E5A1A, 1f, 0x886E7A14), 6)
            .impact(VfxEffects.SPORE_PLANT_SPIT_IMPACT)
            .build();
    }

    /**
     * The effect played for the plant spit's impact id: a splash and specks at 0, and three drips
     * at 1.
     */
    private static EffectTimeline plantSpitImpact() {
        ParticleStyle hit = splash(new Shapes.Point(), 3, 0.24f, BILE);
        ParticleStyle specks = aerosol(new Shapes.SphereShell(0.3), 10, 22, POISON)
            .build();
        ParticleStyle stainDrips = bileDrips(new Shapes.SphereShell(0.25), 3, 0.12);
        return EffectTimeline.builder()
            .at(0, hit)
            .at(0, specks)
            .at(1, stainDrips)
            .build();
    }

    /** A short web race to the target's feet, a soil burst and root clamps that freeze around the target. */
    private static EffectTimeline plantRootGrab() {
        // A radius-1.1 web over 3 branches; emitOver(3) is the shortest spread among the webs
        // here. If the shape receives all 16 points at once, 16/3 gives 5 per branch and only 15
        // points are placed.
        ParticleStyle race = ParticleStyle.builder()
            .texture("dot").shape(myceliumWeb(1.1, 3)).count(16).emitOver(3).lifetime(26, 8)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).groundAligned()
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ColorAffectors.Flash(0xFFC9BE93, 0xFF6E7A14, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Eight soil particles with the same impulse (0.10) and gravity (0.7) as plantBreach's
        // soilBurst, but a shorter lifetime of 16.
        ParticleStyle soilBurst = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Disc(0.4)).count(8).lifetime(16, 6)
            .size(0.08f).color(SOIL).translucent().fullBright(false)
            .spawnSpeed(0.10).gravity(0.7f).friction(0.97f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.10, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.85f, Easing.EASE_OUT_QUAD))
            .build();
        // A 0.35 ring of highly stretched dots (stretch 3.0) with SeedFreeze (0.06, 0.16) and
        // MoveWithTarget. The SeedFreeze values are much lower than adaptImmune's (0.35, 0.55).
        ParticleStyle clamp = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Ring(0.35)).count(8).lifetime(24, 6)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).stretch(3.0f)
            .spawnSpeed(0.16).friction(0.99f).dynamic()
            .affect(new MovementAffectors.SeedFreeze(0.06f, 0.16f))
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // soilBurst and clamp both start at 2, after the web race at 0.
        return EffectTimeline.builder()
            .at(0, race, 0, 0.06, 0)
            .at(2, soilBurst, 0, 0.1, 0)
            .at(2, clamp, 0, 0.1, 0)
            .build();
    }

    /** An outward burst of specks with a few popping puffs. */
    private static EffectTimeline plantNova() {
        // 18 dots launched at 0.4 from a 0.3 shell. The gradient runs from BILE's digits to
        // POISON's.
        ParticleStyle speckNova = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.3)).count(18).lifetime(20, 7)
            .size(0.05f).color(POISON).translucent().fullBright(true).stretch(1.8f)
            .spawnSpeed(0.4).gravity(0.08f).friction(0.94f).dynamic()
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF3E5A1A), Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.85f, Easing.EASE_OUT_QUAD))
            .build();
        // Three puffs with ScaleCurve to 0.42 and EASE_OUT_BACK, similar to plantBreach's
        // puffballPop but smaller.
        ParticleStyle pops = ParticleStyle.builder()
            .texture("puff").shape(new Shapes.SphereShell(0.25)).count(3).lifetime(13, 4)
            .size(0.16f).color(BILE).translucent().fullBright(true).soft()
            .spawnSpeed(0.07).gravity(-0.03f).friction(0.9f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(0.42f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.40f, 0.65f, Easing.EASE_OUT_QUAD))
            .build();
        // Both layers start at 0 at height 0.5.
        return EffectTimeline.builder()
            .at(0, speckNova, 0, 0.5, 0)
            .at(0, pops, 0, 0.5, 0)
            .build();
    }

    /** A forward cone of specks with a small cloud. */
    private static EffectTimeline plantCone() {
        // A 20-degree cone of 16 dots with turbulence. coneCloud uses a narrower 14-degree cone,
        // both around +Z.
        ParticleStyle cone = ParticleStyle.builder()
            .texture("dot").shape(coneForward(20)).count(16).lifetime(18, 6)
            .size(0.05f).color(POISON).translucent().fullBright(true).stretch(1.6f)
            .spawnSpeed(0.5).gravity(0.05f).friction(0.94f).dynamic()
            .affect(new MovementAffectors.Turbulence(0.003, 1.0, 0.25))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // A breathCloud with spawnSpeed raised to 0.45; lifetime 18 gives a second argument of 6.
        ParticleStyle coneCloud = breathCloud(coneForward(14), 5, 18, 0.26f, BILE)
            .spawnSpeed(0.45).build();
        // Both layers start at 0 at height 0.5.
        return EffectTimeline.builder()
            .at(0, cone, 0, 0.5, 0)
            .at(0, coneCloud, 0, 0.5, 0)
            .build();
    }

    /**
     * Ground points on a golden-angle spiral between {@code rMin} and {@code rMax}, spread evenly by
     * area, with a little random jitter in the angle.
     */
    private static EmissionShape spiralGround(double rMin, double rMax) {
        // Apart from the angle jitter, positions depend only on i and count, so a given count
        // always lays out the same radii.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // f is the centre of the i-th of count equal slices of [0, 1]. With count 0 the
                // loop never runs, so there is no division by zero.
                double f = (i + 0.5) / count;
                // Taking sqrt(f) pushes points outward so the larger outer rings receive more of
                // them. With rMin 1.5, rMax 10 and count 16: i = 0 gives f = 0.03125 and r ≈ 3.00,
                // and i = 15 gives f = 0.96875 and r ≈ 9.87, so no point sits exactly on either
                // limit.
                double r = rMin + (rMax - rMin) * Math.sqrt(f);
                // 2.39996 radians is the golden angle, about 137.5 degrees. Stepping by it keeps
                // successive points from lining up in spokes, and the draw times 0.35 adds jitter
                // on top.
                double angle = i * 2.39996 + ctx.random().m_188500_() * 0.35;
                out.accept(Math.cos(angle) * r, 0, Math.sin(angle) * r, 0, 0, 0, ctx.random().m_188501_());
            }
        };
    }

    /** Lingering ambience after the cataclysm: seething mist and drifting spores. */
    private static EffectTimeline sporeCataclysmAmbient() {
        // Uses Disc(8.0), like sporeFog in sporeCataclysm, but with far fewer particles: 12 plus
        // the 6 below, against 44.
        ParticleStyle seethe = aerosol(new Shapes.Disc(8.0), 12, 30, POISON)
            .build();
        // FUNGAL dust with slight negative gravity (-0.02) and a SineWander of (1.0, 0.2, 0.7).
        ParticleStyle drift = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Disc(8.0)).count(6).lifetime(28, 10)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true)
            .spawnSpeed(0.015).gravity(-0.02f).friction(0.96f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(1.0, 0.2, 0.7), 0.012f, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.2f, 0.35f, 0.60f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Both layers start at 0, the drift higher at 0.6.
        return EffectTimeline.builder()
            .at(0, seethe, 0, 0.3, 0)
            .at(0, drift, 0, 0.6, 0)
            .build();
    }

    /** Idle trap: faint mist and one violet ember orbiting. */
    private static EffectTimeline trapIdle() {
        // Four aerosol specks on a 0.3 shell; lifetime 30 gives a second argument of 10.
        ParticleStyle specks = aerosol(new Shapes.SphereShell(0.3), 4, 30, POISON)
            .build();
        // Kinematic, with no spawnSpeed or friction call; its only movement affector is Orbit
        // around UP (0.45, 0.2). Pulse starts from its 0.05 size.
        ParticleStyle ember = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Point()).count(1).lifetime(36, 8)
            .size(0.05f).color(VIOLET).additive(true).bloom(true).fullBright(true)
            .kinematic()
            .affect(new MovementAffectors.Orbit(UP, 0.45f, 0.2f, Easing.EASE_OUT_CUBIC))
            .affect(new ScaleAffectors.Pulse(0.05f, 0.02f, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Both layers start at 0, at 0.35 and 0.4.
        return EffectTimeline.builder()
            .at(0, specks, 0, 0.35, 0)
            .at(0, ember, 0, 0.4, 0)
            .build();
    }

    /** Violet and green flies hovering over a marked spot. */
    private static EffectTimeline trapMark() {
        // Both fly layers are additive with bloom, and each Pulse's first argument repeats that
        // layer's size (0.035 and 0.030). emitOver(24) and emitOver(30) stagger their emission.
        ParticleStyle violetFlies = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.85)).count(5).emitOver(24).lifetime(55, 12)
            .size(0.035f).color(VIOLET).additive(true).bloom(true).fullBright(true)
            .spawnSpeed(0).friction(0.98f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.25, 0.35, 0.25), 0.005f, 0.6f))
            .affect(new ScaleAffectors.Pulse(0.035f, 0.028f, 0.85f))
            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Three BILE flies on a smaller disc (0.6) with a gentler SineWander (0.2, 0.25, 0.2).
        ParticleStyle greenFlies = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.6)).count(3).emitOver(30).lifetime(50, 10)
            .size(0.030f).color(BILE).additive(true).bloom(true).fullBright(true)
            .spawnSpeed(0).friction(0.98f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.2, 0.25, 0.2), 0.004f, 0.5f))
            .affect(new ScaleAffectors.Pulse(0.030f, 0.024f, 0.65f))
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Both fly layers start at 0, low at 0.12 and 0.08.
        return EffectTimeline.builder()
            .at(0, violetFlies, 0, 0.12, 0)
            .at(0, greenFlies, 0, 0.08, 0)
            .build();
    }

    /** Bile dust drawn inward along the ground with a violet throb at the center. */
    private static EffectTimeline trapLure() {
        // Ground-aligned dust pulled inward by GravityToTarget (0.14, 1.6). The gradient runs from
        // BILE's digits to the 3A1E48 digits.
        ParticleStyle drawIn = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Disc(1.0)).count(10).lifetime(24, 8)
            .size(0.06f).color(BILE).translucent().fullBright(true).stretch(1.8f)
            .groundAligned().spawnSpeed(0).friction(0.96f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.14, 1.6, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF3A1E48), Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // A single violet puff with ScaleCurve to 1.4 and EASE_OUT_BACK; lifetime 12 gives a
        // second argument of 3.
        ParticleStyle throb = ParticleStyle.builder()
            .texture("puff").shape(new Shapes.Point()).count(1).lifetime(12, 3)
            .size(0.30f).color(VIOLET).additive(true).bloom(true).fullBright(true).soft()
            .spawnSpeed(0).friction(0.9f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(1.4f, 0.3f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.50f, Easing.EASE_OUT_QUAD))
            .build();
        // Both layers start at 0.
        return EffectTimeline.builder()
            .at(0, drawIn, 0, 0.15, 0)
            .at(0, throb, 0, 0.5, 0)
            .build();
    }

    /** A ring drawn inward on the ground, threads converging, and violet glints rising. */
    private static EffectTimeline riteChannel() {
        // A 20-dot ground ring pulled in by GravityToTarget (0.1, 1.0). The gradient runs from
        // POISON's digits to the 3A1E48 digits.
        ParticleStyle ring = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Ring(1.0)).count(20).lifetime(14, 4)
            .size(0.05f).color(POISON).translucent().fullBright(true).groundAligned()
            .spawnSpeed(0).friction(0.95f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.1, 1.0, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF3E5A1A, 1f, 0xFF3A1E48), Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Six stretched FUNGAL threads with GravityToTarget (0.28, 1.2), close to sporeChannel's
        // 0.3 and 1.2.
        ParticleStyle threads = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.9)).count(6).lifetime(16, 5)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).stretch(2.2f)
            .groundAligned().spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.28, 1.2, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.12f, 0.30f, 0.65f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Three violet glints with an upward DirectionalImpulse of 0.06 along UP.
        ParticleStyle glints = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.4)).count(3).lifetime(22, 6)
            .size(0.045f).color(VIOLET).additive(true).bloom(true).fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.06, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.35f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The ring and threads start at 0; the glints start at 2.
        return EffectTimeline.builder()
            .at(0, ring, 0, 0.1, 0)
            .at(0, threads, 0, 0.06, 0)
            .at(2, glints, 0, 0.3, 0)
            .build();
    }

    // =====================================================================================
    // Patches
    // =====================================================================================

    /** Claiming a patch: a web scaled to the patch, a swirling rim, a spore breach and violet shafts. */
    private static EffectTimeline patchClaim() {
        // 40 ground-aligned dust motes on a unit ring, spread by emitOver(8) and spun by Vortex
        // (0, 0.55, 0.015). The three-stop gradient runs through BILE's, POISON's and the 3A1E48
        // digits.
        ParticleStyle rim = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Ring(1.0)).count(40).emitOver(8).lifetime(26, 8)
            .size(0.07f).color(POISON).translucent().fullBright(true).stretch(1.6f)
            .groundAligned().spawnSpeed(0).friction(0.96f).dynamic()
            .affect(new MovementAffectors.Vortex(0, 0.55, 0.015))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 0.6f, 0xFF3E5A1A, 1f, 0xFF3A1E48), Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // myceliumWebScaled(6) takes its radius from ctx.scale() at emit time, so the web's reach
        // follows the scale the effect is played at. 30 points over 6 branches gives 5 per branch
        // when they are emitted together.
        ParticleStyle web = ParticleStyle.builder()
            .texture("dot").shape(myceliumWebScaled(6)).count(30).emitOver(7).lifetime(34, 10)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).groundAligned()
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ColorAffectors.Flash(0xFFC9BE93, 0xFF6E7A14, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Violet shafts rising off the claimed patch.
        ParticleStyle shafts = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.8)).count(10).lifetime(24, 8)
            .size(0.100f).color(VIOLET).additive(true).bloom(true).fullBright(true).stretch(2.4f)
            .spawnSpeed(0).friction(0.96f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.14, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.70f, Easing.EASE_OUT_QUAD))
            .build();
        // 26 aerosol particles on a 0.5 shell; lifetime 40 gives a second argument of 13.
        ParticleStyle breach = aerosol(new Shapes.SphereShell(0.5), 26, 40, POISON)
            .build();
        // shock gets 2, the start of breach. The web and rim start at 0, breach at 2 and shafts at
        // 3.
        return EffectTimeline.builder()
            .at(0, web, 0, 0.06, 0)
            .at(0, rim, 0, 0.15, 0)
            .at(2, breach, 0, 0.4, 0)
            .at(3, shafts, 0, 0.1, 0)
            .shock(2, 0.7f, 10)
            .build();
    }

    /** {@link #myceliumWeb} whose radius is the emission context's scale. */
    private static EmissionShape myceliumWebScaled(int branches) {
        // A new myceliumWeb is built on every emit so its captured radius matches ctx.scale() for
        // that emission, while branches stays fixed. With scale 2.0, count 30 and 6 branches, each
        // branch takes 5 steps of 0.4.
        return (count, ctx, out) -> myceliumWeb(ctx.scale(), branches).emit(count, ctx, out);
    }

    /** Looping patch ambience: wandering bile motes and a rising violet ember. */
    private static EffectTimeline patchAmbient() {
        // Two BILE motes per play, wandering with SineWander (0.5, 0.3, 0.5); lifetime 44 gives a
        // second argument of 14.
        ParticleStyle motes = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.35)).count(2).lifetime(44, 14)
            .size(0.055f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.5, 0.3, 0.5), 0.008f, 0.4f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // One violet ember lifted by a small impulse of 0.03 along UP.
        ParticleStyle ember = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Point()).count(1).lifetime(40, 10)
            .size(0.05f).color(VIOLET).additive(true).bloom(true).fullBright(true)
            .spawnSpeed(0).friction(0.98f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.03, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.2f, 0.30f, 0.55f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The ember starts at 4, after the motes at 0.
        return EffectTimeline.builder()
            .at(0, motes, 0, 0.25, 0)
            .at(4, ember, 0, 0.2, 0)
            .build();
    }

    /** Violet and bile flies bobbing over a marked patch. */
    private static EffectTimeline patchMark() {
        // Like trapMark's flies, but on SphereShells, larger (0.070 against 0.035), longer-lived
        // (70 against 55) and with an AlphaCurve peak of 0.95.
        ParticleStyle violetFlies = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.35)).count(2).emitOver(16).lifetime(70, 14)
            .size(0.070f).color(VIOLET).additive(true).bloom(true).fullBright(true)
            .spawnSpeed(0).friction(0.98f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.25, 0.35, 0.25), 0.005f, 0.6f))
            .affect(new ScaleAffectors.Pulse(0.07f, 0.05f, 0.85f))
            .affect(new ColorAffectors.AlphaCurve(0.06f, 0.20f, 0.95f, Easing.EASE_IN_OUT_SINE))
            .build();
        // One BILE fly spread by emitOver(24), with Pulse base 0.055 matching its size.
        ParticleStyle bileFly = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.3)).count(1).emitOver(24).lifetime(65, 12)
            .size(0.055f).color(BILE).additive(true).bloom(true).fullBright(true)
            .spawnSpeed(0).friction(0.98f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.2, 0.25, 0.2), 0.004f, 0.5f))
            .affect(new ScaleAffectors.Pulse(0.055f, 0.04f, 0.65f))
            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.20f, 0.90f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Both layers start at 0.
        return EffectTimeline.builder()
            .at(0, violetFlies, 0, 0.12, 0)
            .at(0, bileFly, 0, 0.10, 0)
            .build();
    }

    /** Rot dust drained inward along the ground, then swallowed with a dark splash. */
    private static EffectTimeline patchReclaim() {
        // 30 ground-aligned ROT dust particles pulled inward by GravityToTarget (0.2, 1.4). The
        // gradient runs from POISON's digits to the 3A1E48 digits.
        ParticleStyle drain = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Disc(1.0)).count(30).lifetime(28, 8)
            .size(0.06f).color(ROT).translucent().fullBright(true).stretch(1.5f)
            .groundAligned().spawnSpeed(0).friction(0.96f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.2, 1.4, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF3E5A1A, 1f, 0xFF3A1E48), Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Four VILE splashes that do not call fullBright(true), with gravity 0.4.
        ParticleStyle swallow = ParticleStyle.builder()
            .texture("splash").shape(new Shapes.Point()).count(4).lifetime(18, 5)
            .size(0.2f).color(VILE).translucent().fullBright(false)
            .spawnSpeed(0.03).gravity(0.4f).friction(0.94f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.3f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // The swallow starts at 8, after the drain at 0.
        return EffectTimeline.builder()
            .at(0, drain, 0, 0.12, 0)
            .at(8, swallow, 0, 0.2, 0)
            .build();
    }

    // =====================================================================================
    // Land wakes
    // =====================================================================================

    /** Where the land wakes: a scaled web, heaving puffs, a rim burst and violet shafts. */
    private static EffectTimeline landWakes() {
        // myceliumWebScaled(7) sizes the web from ctx.scale(). If all 50 points are emitted
        // together, 50/7 gives 7 per branch, so 49 are placed.
        ParticleStyle web = ParticleStyle.builder()
            .texture("dot").shape(myceliumWebScaled(7)).count(50).emitOver(10).lifetime(50, 14)
            .size(0.06f).color(FUNGAL).translucent().fullBright(true).groundAligned()
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ColorAffectors.Flash(0xFFC9BE93, 0xFF6E7A14, 0.4f))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Puffs lifted by an impulse of 0.10 along UP with ScaleCurve to 1.6, spread by
        // emitOver(6).
        ParticleStyle heave = ParticleStyle.builder()
            .texture("puff").shape(new Shapes.Disc(0.8)).count(14).emitOver(6).lifetime(30, 10)
            .size(0.3f).color(POISON).translucent().fullBright(true).soft()
            .spawnSpeed(0.02).friction(0.94f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.10, Easing.EASE_OUT_QUAD))
            .affect(new ScaleAffectors.ScaleCurve(1.6f, 0.4f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.65f, Easing.EASE_OUT_QUAD))
            .build();
        // 16 violet shafts with an upward impulse of 0.18 and stretch 2.6, larger than
        // patchClaim's 0.14 and 2.4.
        ParticleStyle shafts = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.9)).count(16).emitOver(8).lifetime(26, 8)
            .size(0.110f).color(VIOLET).additive(true).bloom(true).fullBright(true).stretch(2.6f)
            .spawnSpeed(0).friction(0.96f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.18, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.70f, Easing.EASE_OUT_QUAD))
            .build();
        // 30 BILE dust motes launched at 0.22 from a unit ring. The gradient runs from BILE's
        // digits to the 3A1E48 digits.
        ParticleStyle rimBurst = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Ring(1.0)).count(30).lifetime(22, 6)
            .size(0.070f).color(BILE).translucent().fullBright(true).stretch(1.6f)
            .spawnSpeed(0.22).gravity(0.05f).friction(0.93f).dynamic()
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF3A1E48), Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // shock gets 1, the start of heave. Stages run the web at 0, heave at 1, rimBurst at 2 and
        // shafts at 3.
        return EffectTimeline.builder()
            .at(0, web, 0, 0.06, 0)
            .at(1, heave, 0, 0.2, 0)
            .at(2, rimBurst, 0, 0.2, 0)
            .at(3, shafts, 0, 0.1, 0)
            .shock(1, 1.1f, 16)
            .build();
    }

    /** Periodic pulse of a woken area: a low seethe and violet shafts. */
    private static EffectTimeline landWakesPulse() {
        // Eight aerosol particles on a 0.8 disc; lifetime 28 gives a second argument of 9.
        ParticleStyle seethe = aerosol(new Shapes.Disc(0.8), 8, 28, POISON)
            .build();
        // Five violet shafts with an impulse of 0.12 along UP.
        ParticleStyle shafts = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Disc(0.85)).count(5).lifetime(20, 6)
            .size(0.090f).color(VIOLET).additive(true).bloom(true).fullBright(true).stretch(2.2f)
            .spawnSpeed(0).friction(0.96f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.12, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.30f, 0.70f, Easing.EASE_OUT_QUAD))
            .build();
        // Both layers start at 0.
        return EffectTimeline.builder()
            .at(0, seethe, 0, 0.25, 0)
            .at(0, shafts, 0, 0.1, 0)
            .build();
    }

    // =====================================================================================
    // The scar
    // =====================================================================================

    /** Venting the scar: a rot splash, a wheezing hiss cone, rot mist and bile drips. */
    private static EffectTimeline scarVent() {
        // Eight small ROT splashes of size 0.16 from a single point.
        ParticleStyle tear = splash(new Shapes.Point(), 8, 0.16f, ROT);
        // 30 wisps in a 14-degree cone spread by emitOver(6), under a Wheeze of (0.5, 0.6, 0.45).
        // The three-stop gradient runs through BILE's, POISON's and the 3A1E48 digits.
        ParticleStyle hiss = ParticleStyle.builder()
            .texture("wisp").shape(coneForward(14)).count(30).emitOver(6).lifetime(14, 5)
            .size(0.150f).color(POISON).translucent().fullBright(true).stretch(2.6f)
            .spawnSpeed(0.5).friction(0.95f).dynamic()
            .affect(new ChemicalAffectors.Wheeze(0.5f, 0.6f, 0.45f))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 0.5f, 0xFF3E5A1A, 1f, 0xFF3A1E48), Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // Every layer shares the 0.3 x offset. The third offset grows 0, 0.2 and 0.4 from tear
        // through hiss to the mist; the mist is an inline aerosol on coneForward(12) in ROT, and
        // the drips at 6 go back to 0.
        return EffectTimeline.builder()
            .at(0, tear, 0.3, 1.1, 0)
            .at(1, hiss, 0.3, 1.1, 0.2)
            .at(2, aerosol(coneForward(12), 20, 26, ROT)
                .build(), 0.3, 1.0, 0.4)
            .at(6, bileDrips(new Shapes.Point(), 4, 0.04), 0.3, 1.0, 0)
            .build();
    }

    /** Rot nodes orbiting, then a bile droplet swells and drips. */
    private static EffectTimeline scarCycle() {
        // Three kinematic ROT nodes whose only movement affector is Orbit around UP (0.55, 0.3).
        ParticleStyle nodes = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Point()).count(3).lifetime(14, 3)
            .size(0.09f).color(ROT).translucent().fullBright(true)
            .kinematic()
            .affect(new MovementAffectors.Orbit(UP, 0.55f, 0.3f, Easing.EASE_OUT_CUBIC))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // A single droplet with zero spawn speed and friction 1.0; its ScaleCurve starts from the
        // 0.13 size with EASE_OUT_BACK.
        ParticleStyle active = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.Point()).count(1).lifetime(14, 3)
            .size(0.13f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(0.13f, 0.3f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.30f, 0.90f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The nodes start at 0. The droplet at 6 and the single drip at 8 share the 0.4 x offset.
        return EffectTimeline.builder()
            .at(0, nodes, 0, 1.1, 0)
            .at(6, active, 0.4, 1.15, 0)
            .at(8, bileDrips(new Shapes.Point(), 1, 0.02), 0.4, 1.1, 0)
            .build();
    }

    /** Rot wisps exhaled along the body, falling flakes, foam and a cleansing steam. */
    private static EffectTimeline scarCleanse() {
        // 14 ROT wisps from a Pillar(0.42, 1.7), spread by emitOver(5) and wheezing with 0.45, 0.6
        // and 0.5.
        ParticleStyle exhaleAll = ParticleStyle.builder()
            .texture("wisp").shape(new Shapes.Pillar(0.42, 1.7)).count(14).emitOver(5).lifetime(18, 6)
            .size(0.140f).color(ROT).translucent().fullBright(true).stretch(1.8f)
            .spawnSpeed(0.08).friction(0.95f).dynamic()
            .affect(new ChemicalAffectors.Wheeze(0.45f, 0.6f, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.70f, Easing.EASE_OUT_QUAD))
            .build();
        // VILE flakes falling under gravity 0.35 from a Pillar(0.4, 1.7).
        ParticleStyle flakes = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.Pillar(0.4, 1.7)).count(14).emitOver(8).lifetime(18, 6)
            .size(0.070f).color(VILE).translucent().fullBright(true)
            .spawnSpeed(0.02).gravity(0.35f).friction(0.98f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // Colour 0x5E7A3A is a literal rather than a palette constant. Evaporate (0.2, 0.5, 0.15)
        // is its only movement-side affector.
        ParticleStyle steamClean = ParticleStyle.builder()
            .texture("wisp").shape(new Shapes.Pillar(0.4, 1.6)).count(10).emitOver(8).lifetime(24, 8)
            .size(0.150f).color(0x5E7A3A).translucent().fullBright(true)
            .spawnSpeed(0.02).gravity(0.15f).friction(0.98f).dynamic()
            .affect(new ChemicalAffectors.Evaporate(0.2f, 0.5f, 0.15f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.40f, 0.55f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Stages run exhale at 0, flakes at 3, foam on a Pillar(0.45, 1.5) at 4, and steam at 7.
        return EffectTimeline.builder()
            .at(0, exhaleAll, 0, 0.3, 0)
            .at(3, flakes, 0, 0.3, 0)
            .at(4, foam(new Shapes.Pillar(0.45, 1.5), 10, 20), 0, 0.2, 0)
            .at(7, steamClean, 0, 0.25, 0)
            .build();
    }

    // =====================================================================================
    // The vial
    // =====================================================================================

    /** Wisps drawn along a line into the vial, then foam and a sealing glint. */
    private static EffectTimeline vialBottle() {
        // spawnSpeed(-0.12) is the only negative spawn speed in the file; GravityToTarget (0.4,
        // 1.6) pulls the wisps inward along the 3.5 line. The gradient's first stop repeats this
        // style's own colour digits and ends at ROT's.
        ParticleStyle drawn = ParticleStyle.builder()
            .texture("wisp").shape(new Shapes.Line(3.5)).count(22).emitOver(8).lifetime(16, 5)
            .size(0.120f).color(0x5E4A6E).translucent().fullBright(true).stretch(2.4f)
            .spawnSpeed(-0.12).friction(0.96f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.4, 1.6, Easing.EASE_IN_QUAD))
            .affect(new ChemicalAffectors.Wheeze(0.5f, 0.58f, 0.45f))
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF5E4A6E, 0.6f, 0xFF3A1E48, 1f, 0xFF24300E), Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The neck-seal glint.
        ParticleStyle seal = ParticleStyle.builder()
            .texture("glint").shape(new Shapes.Point()).count(1).lifetime(7, 1)
            .size(0.22f).color(0xC9D4B0).additive(true).fullBright(true).bloom(true)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(0.22f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0f, 0.45f, Easing.EASE_OUT_QUAD))
            .build();
        // The seal uses the three-argument AlphaCurve, as glassShards does. The foam at 8 and the
        // seal at 10 share the offsets 0.25, 1.05 and 0.3.
        return EffectTimeline.builder()
            .at(0, drawn, 0, 1.15, 0)
            .at(8, foam(new Shapes.Point(), 4, 12), 0.25, 1.05, 0.3)
            .at(10, seal, 0.25, 1.05, 0.3)
            .build();
    }

    /** Drinking: gulped droplets at the mouth, a crawl down the throat, then a breath cloud and mist. */
    private static EffectTimeline vialDrink() {
        // Eight droplets over emitOver(4) with lifetime 7 (second argument 2). The gradient runs
        // from BILE's digits to POISON's.
        ParticleStyle gulp = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.Point()).count(8).emitOver(4).lifetime(7, 2)
            .size(0.10f).color(BILE).translucent().fullBright(true).stretch(1.8f)
            .spawnSpeed(0.03).gravity(0.40f).friction(0.98f).dynamic()
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF3E5A1A), Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // A Pillar(0.16, 0.8) of ROT dots that calls MoveWithTarget before Crawl, the reverse of
        // the order used in miasmaInfest.
        ParticleStyle throatCrawl = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Pillar(0.16, 0.8)).count(6).lifetime(16, 4)
            .size(0.055f).color(ROT).translucent().fullBright(true)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ChemicalAffectors.Crawl(0.022f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.65f, Easing.EASE_IN_OUT_SINE))
            .build();
        // gulp starts at 0 with offsets 0.10, 1.5 and 0.25, throatCrawl at 3, then an inline
        // breathCloud at 8 and an aerosol at 9, both with a 0.4 third offset.
        return EffectTimeline.builder()
            .at(0, gulp, 0.10, 1.5, 0.25)
            .at(3, throatCrawl, 0, 0.8, 0)
            .at(8, breathCloud(new Shapes.Point(), 5, 22, 0.30f, POISON)
                .build(), 0, 1.4, 0.4)
            .at(9, aerosol(new Shapes.Disc(0.6), 14, 24, BILE)
                .build(), 0, 1.2, 0.4)
            .build();
    }

    /** Glints lobbed forward and upward. */
    private static EffectTimeline vialThrow() {
        // Three glints with DirectionalImpulse (0, 0.32, 1) at 0.42, the largest impulse value in
        // the file, mostly along +Z like coneForward's axis. Gravity is 0.3.
        ParticleStyle lob = ParticleStyle.builder()
            .texture("glint").shape(new Shapes.Point()).count(3).lifetime(9, 1)
            .size(0.14f).color(0xC9D4B0).additive(true).fullBright(true)
            .spawnSpeed(0.04).gravity(0.3f).friction(1.0f).dynamic()
            .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0.32, 1), 0.42, Easing.EASE_OUT_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // The single layer starts at 0 with no offset.
        return EffectTimeline.builder().at(0, lob).build();
    }

    /** The vial shattering: tumbling glass shards, a splash, bile drips, a rot cloud and mist. */
    private static EffectTimeline vialSplash() {
        // Bouncing, tumbling glass shards.
        ParticleStyle glassShards = ParticleStyle.builder()
            .texture("shard").shape(new Shapes.Point()).count(10).lifetime(16, 6)
            .size(0.090f).color(0xB0BCA0).translucent().fullBright(true)
            .mesh(ParticleMesh.Type.SHARD).tumble(0.5f)
            .spawnSpeed(0.3).gravity(0.55f).friction(0.98f).dynamic()
            .bounce(0.3f, 2)
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, Easing.EASE_OUT_QUAD))
            .build();
        // Every layer uses the two-argument at. Shards, splash and drips start at 0, the ROT cloud
        // at 1 and the POISON mist at 2. The splash uses size 0.18 and POISON, and the drips use
        // speed 0.20.
        return EffectTimeline.builder()
            .at(0, glassShards)
            .at(0, splash(new Shapes.Point(), 10, 0.18f, POISON))
            .at(0, bileDrips(new Shapes.Point(), 6, 0.20))
            .at(1, breathCloud(new Shapes.Disc(0.9), 8, 30, 0.40f, ROT)
                .build())
            .at(2, aerosol(new Shapes.Disc(1.1), 22, 30, POISON)
                .build())
            .build();
    }

    // =====================================================================================
    // Adaptation
    // =====================================================================================

    /** A small rot puff, then pale threads crawling over the body. */
    private static EffectTimeline adaptGain() {
        // Three ROT puffs from a breathCloud with spawnSpeed 0.08; lifetime 16 gives a second
        // argument of 5.
        ParticleStyle expel = breathCloud(new Shapes.Point(), 3, 16, 0.240f, ROT)
            .spawnSpeed(0.08).build();
        // Eight stretched FUNGAL dots spread by emitOver(6) that Crawl (0.035) and follow the
        // target.
        ParticleStyle stitch = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.4)).count(8).emitOver(6).lifetime(22, 6)
            .size(0.045f).color(FUNGAL).translucent().fullBright(true).stretch(2.4f)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ChemicalAffectors.Crawl(0.035f))
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // expel starts at 0 with offsets 0, 1.45 and 0.2; the stitch follows at 2.
        return EffectTimeline.builder()
            .at(0, expel, 0, 1.45, 0.2)
            .at(2, stitch, 0, 1.0, 0)
            .build();
    }

    /** A wheezing vent, then crawling threads that freeze in place and flash, with a little foam. */
    private static EffectTimeline adaptImmune() {
        // A breathCloud on a 0.35 shell with spawnSpeed 0.12 and an added Wheeze (0.5, 0.6, 0.35).
        ParticleStyle vent = breathCloud(new Shapes.SphereShell(0.35), 8, 22, 0.340f, POISON)
            .spawnSpeed(0.12).affect(new ChemicalAffectors.Wheeze(0.5f, 0.6f, 0.35f)).build();
        // Stacks Crawl, SeedFreeze (0.35, 0.55), MoveWithTarget, Flash and AlphaCurve, the longest
        // affector list in this file.
        ParticleStyle set = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.SphereShell(0.42)).count(14).lifetime(28, 8)
            .size(0.05f).color(FUNGAL).translucent().fullBright(true).stretch(2.2f)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ChemicalAffectors.Crawl(0.03f))
            .affect(new MovementAffectors.SeedFreeze(0.35f, 0.55f))
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ColorAffectors.Flash(0xFFC9BE93, 0xFF6E7A14, 0.4f))
            .affect(new ColorAffectors.AlphaCurve(0.1f, 0.30f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The vent starts at 0, set at 2 and foam at 6; the foam has lifetime 20, giving a second
        // argument of 6.
        return EffectTimeline.builder()
            .at(0, vent, 0, 1.2, 0)
            .at(2, set, 0, 1.0, 0)
            .at(6, foam(new Shapes.Disc(0.4), 4, 20), 0, 0.1, 0)
            .build();
    }

    /** Spittle spat back out in a forward cone, with a knot pulsing at the gut. */
    private static EffectTimeline toleranceReject() {
        // coneForward(24) is the widest cone in the file. The droplets stick, using stick values
        // 1.4 and 240.
        ParticleStyle spitBack = ParticleStyle.builder()
            .texture("droplet").shape(coneForward(24)).count(10).lifetime(16, 5)
            .size(0.07f).color(BILE).translucent().fullBright(true).stretch(2.4f)
            .spawnSpeed(0.5).gravity(0.45f).friction(0.98f).dynamic()
            .stick("splat", 1.4f, 240, 0x1C2410)
            .affect(new ChemicalAffectors.Wheeze(0.5f, 0.55f, 0.4f))
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // Two kinematic ROT puffs that follow the target with a Pulse of 0.26 and 0.09.
        ParticleStyle gutKnot = ParticleStyle.builder()
            .texture("puff").shape(new Shapes.Point()).count(2).lifetime(14, 4)
            .size(0.260f).color(ROT).translucent().fullBright(true).soft()
            .spawnSpeed(0).friction(1.0f).kinematic()
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ScaleAffectors.Pulse(0.26f, 0.09f, 0.5f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.50f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Both layers start at 0; the spit has offsets 0, 1.45 and 0.2.
        return EffectTimeline.builder()
            .at(0, spitBack, 0, 1.45, 0.2)
            .at(0, gutKnot, 0, 1.0, 0)
            .build();
    }

    /** Poison dust drawn in toward the body, then flickering veins along it. */
    private static EffectTimeline empowerSurge() {
        // 16 POISON dust particles on a 1.3 shell, pulled in by GravityToTarget (0.45, 2.0), the
        // same values as miasmaInhale's draw.
        ParticleStyle drink = ParticleStyle.builder()
            .texture("dust").shape(new Shapes.SphereShell(1.3)).count(16).lifetime(18, 5)
            .size(0.055f).color(POISON).translucent().fullBright(true).stretch(2.0f)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new MovementAffectors.GravityToTarget(0.45, 2.0, Easing.EASE_IN_QUAD))
            .affect(new ChemicalAffectors.Wheeze(0.5f, 0.6f, 0.3f))
            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.75f, Easing.EASE_IN_OUT_SINE))
            .build();
        // BILE dots on a Pillar(0.28, 1.5) with Crawl, MoveWithTarget and a Flicker (0.4, 0.4).
        ParticleStyle veinLight = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Pillar(0.28, 1.5)).count(10).lifetime(24, 7)
            .size(0.045f).color(BILE).translucent().fullBright(true).stretch(2.2f)
            .spawnSpeed(0).friction(1.0f).dynamic()
            .affect(new ChemicalAffectors.Crawl(0.028f))
            .affect(new MovementAffectors.MoveWithTarget())
            .affect(new ColorAffectors.Flicker(0.4f, 0.4f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.65f, Easing.EASE_IN_OUT_SINE))
            .build();
        // veinLight starts at 3, after the drink at 0.
        return EffectTimeline.builder()
            .at(0, drink, 0, 1.0, 0)
            .at(3, veinLight, 0, 0.3, 0)
            .build();
    }

    /** A crown of cloud, sweat that sticks where it drips, and violet embers drifting up. */
    private static EffectTimeline toxicGod() {
        // A breathCloud on a 0.55 ring with gravity lowered to -0.03; lifetime 40 gives a second
        // argument of 13.
        ParticleStyle crown = breathCloud(new Shapes.Ring(0.55), 8, 40, 0.360f, POISON)
            .gravity(-0.03f).build();
        // stick values 1.2 and 200 are the lowest of the sticky styles; the droplets are spread by
        // emitOver(10).
        ParticleStyle sweat = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.SphereShell(0.45)).count(8).emitOver(10).lifetime(20, 7)
            .size(0.05f).color(BILE).translucent().fullBright(true).stretch(1.8f)
            .spawnSpeed(0.02).gravity(0.50f).friction(0.98f).dynamic()
            .stick("splat", 1.2f, 200, 0x1C2410)
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // Five violet embers from a 0.5 ring with slight negative gravity (-0.05) and a SineWander
        // of (0.7, 0.2, 0.7).
        ParticleStyle violetEmbers = ParticleStyle.builder()
            .texture("ember").shape(new Shapes.Ring(0.5)).count(5).emitOver(8).lifetime(26, 8)
            .size(0.05f).color(VIOLET).additive(true).fullBright(true).bloom(true)
            .spawnSpeed(0.02).gravity(-0.05f).friction(0.95f).dynamic()
            .affect(new MovementAffectors.SineWander(new Vec3(0.7, 0.2, 0.7), 0.010f, 0.4f))
            .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.60f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The crown starts at 0, the sweat at 2 and the embers at 3.
        return EffectTimeline.builder()
            .at(0, crown, 0, 1.9, 0)
            .at(2, sweat, 0, 1.2, 0)
            .at(3, violetEmbers, 0, 1.9, 0)
            .build();
    }

    // =====================================================================================
    // Vial menu moments
    // =====================================================================================

    /** Boiling, a coil running up a helix, filling drops and a glint at the neck. */
    private static EffectTimeline vialBrew() {
        // Ten bubbles spread by emitOver(8) with Boil values 0.30, 0.70, 0.060, 0.06 and 2.6.
        ParticleStyle boilSpike = ParticleStyle.builder()
            .texture("bubble").shape(new Shapes.Disc(0.35)).count(10).emitOver(8).lifetime(22, 7)
            .size(0.060f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.30f, 0.70f, 0.060f, 0.06f, 2.6f))
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.20f, 0.85f, Easing.EASE_IN_OUT_SINE))
            .build();
        // 22 kinematic dots laid on Helix(0.3, 1.1, 2.5) and spread by emitOver(12).
        ParticleStyle coilRun = ParticleStyle.builder()
            .texture("dot").shape(new Shapes.Helix(0.3, 1.1, 2.5)).count(22).emitOver(12).lifetime(20, 5)
            .size(0.04f).color(POISON).translucent().fullBright(true).stretch(1.6f)
            .spawnSpeed(0).friction(1.0f).kinematic()
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.30f, 0.70f, Easing.EASE_IN_OUT_SINE))
            .build();
        // Six droplets with gravity 0.60 and friction 1.0, spread by emitOver(8).
        ParticleStyle fill = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.Point()).count(6).emitOver(8).lifetime(10, 3)
            .size(0.050f).color(BILE).translucent().fullBright(true).stretch(2.0f)
            .spawnSpeed(0.01).gravity(0.60f).friction(1.0f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // A single kinematic glint whose ScaleCurve starts from its 0.1 size.
        ParticleStyle neckGlint = ParticleStyle.builder()
            .texture("glint").shape(new Shapes.Point()).count(1).lifetime(10, 2)
            .size(0.100f).color(0xC9D4B0).additive(true).fullBright(true)
            .spawnSpeed(0).friction(1.0f).kinematic()
            .affect(new ScaleAffectors.ScaleCurve(0.1f, 0.3f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, 0.85f, Easing.EASE_OUT_QUAD))
            .build();
        // Starts run 0, 2, 10 and 14; 14 is the latest start value in the file.
        return EffectTimeline.builder()
            .at(0, boilSpike, 0, 0.3, 0)
            .at(2, coilRun, 0, 0.5, 0)
            .at(10, fill, 0, 0.90, 0.3)
            .at(14, neckGlint, 0, 0.55, 0.3)
            .build();
    }

    /** A 120° arc of glints at the belt and a small bubble knock. */
    private static EffectTimeline vialBeltCycle() {
        // Six glints on Arc(120, 0.35) spread by emitOver(3), with lifetime 8 (second argument 2).
        ParticleStyle arc = ParticleStyle.builder()
            .texture("glint").shape(new Shapes.Arc(120, 0.35)).count(6).emitOver(3).lifetime(8, 2)
            .size(0.070f).color(0xC9D4B0).additive(true).fullBright(true)
            .spawnSpeed(0.02).friction(0.95f).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0, 0.35f, 0.80f, Easing.EASE_OUT_QUAD))
            .build();
        // One bubble with Boil values 0.4, 0.7, 0.030, 0.05 and 1.8.
        ParticleStyle knock = ParticleStyle.builder()
            .texture("bubble").shape(new Shapes.Point()).count(1).lifetime(8, 2)
            .size(0.050f).color(BILE).translucent().fullBright(true)
            .spawnSpeed(0).friction(0.97f).dynamic()
            .affect(new ChemicalAffectors.Boil(0.4f, 0.7f, 0.030f, 0.05f, 1.8f))
            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.80f, Easing.EASE_IN_OUT_SINE))
            .build();
        // The arc starts at 0 and the knock at 2, with offsets 0.3 and 0.35 respectively.
        return EffectTimeline.builder()
            .at(0, arc, 0.3, 0.9, 0)
            .at(2, knock, 0.35, 0.95, 0)
            .build();
    }

    /** Foam fizzing over, run-off drips that stick, and a small puff escaping. */
    private static EffectTimeline vialOverflow() {
        // foam with eight bubbles and lifetime 24, which gives a second argument of 8.
        ParticleStyle fizzOver = foam(new Shapes.Point(), 8, 24);
        // Six sticky droplets spread by emitOver(6), with stick values 1.3 and 260 and gravity
        // 0.70.
        ParticleStyle legStain = ParticleStyle.builder()
            .texture("droplet").shape(new Shapes.Point()).count(6).emitOver(6).lifetime(16, 5)
            .size(0.055f).color(BILE).translucent().fullBright(true).stretch(2.2f)
            .spawnSpeed(0.02).gravity(0.70f).friction(0.99f).dynamic()
            .stick("splat", 1.3f, 260, 0x1C2410)
            .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.90f, Easing.EASE_OUT_QUAD))
            .build();
        // Three puffs from a breathCloud with spawnSpeed 0.07 and gravity -0.06.
        ParticleStyle lost = breathCloud(new Shapes.Point(), 3, 18, 0.220f, POISON)
            .spawnSpeed(0.07).gravity(-0.06f).build();
        // fizzOver starts at 0, legStain at 1 and lost at 3, all with an x offset of 0.3.
        return EffectTimeline.builder()
            .at(0, fizzOver, 0.3, 0.95, 0)
            .at(1, legStain, 0.3, 0.90, 0)
            .at(3, lost, 0.3, 1.05, 0)
            .build();
    }

}
