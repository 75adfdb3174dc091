/*
 * Builds the client-side particle effects for the sight techniques and registers each one with
 * VfxRegistry under its VfxEffects key. register() calls one private factory per key. Each factory
 * assembles an EffectTimeline by scheduling ParticleStyle layers at a tick with an x, y, z offset,
 * and some factories also add shock events or ribbon trails. Styles come from the reusable helpers
 * in the middle of the class or are built inline, and custom EmissionShape and RibbonPath lambdas
 * supply geometry that Shapes does not. The only shared state is static final constants, such as
 * UP and the named gradients, which the factories read and never change.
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
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-side particle definitions for every sight technique's visuals. */
@OnlyIn(Dist.CLIENT)
public final class SightVfxEffects {
    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private SightVfxEffects() {}

    /**
     * Vertical axis handed to the Orbit and DirectionalImpulse affectors inside the spiral,
     * satellites and risingShaft helpers; several factories build their own new Vec3(0, 1, 0)
     * inline instead.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    // Light palette
    private static final int L_WHITE = 0xFFFFFF;
    private static final int L_GOLD = 0xFFD27A;
    private static final int L_PALE = 0xFFF1A8;
    private static final int L_AQUA = 0x9FE8FF;
    private static final int L_PINK = 0xFFA8E0;
    // Dark palette
    private static final int D_VOID = 0x140A1C;
    private static final int D_PURPLE = 0x6A2C8C;
    private static final int D_VIOLET = 0x9A4CC8;
    private static final int D_INDIGO = 0x4A2C8C;
    private static final int D_MIST = 0x4A3A5A;
    private static final int SCORCH = 0x3A2A10;

    public static void register() {
        VfxRegistry.register(VfxEffects.SIGHT_SEARING_BOLT, searingBolt());
        VfxRegistry.register(VfxEffects.SIGHT_BOLT_IMPACT_LIGHT, boltImpactLight());
        VfxRegistry.register(VfxEffects.SIGHT_SHADOW_PIERCE, shadowPierce());
        VfxRegistry.register(VfxEffects.SIGHT_BOLT_IMPACT_DARK, boltImpactDark());
        VfxRegistry.register(VfxEffects.SIGHT_PRISMATIC_BEAM, prismaticBeam());
        VfxRegistry.register(VfxEffects.SIGHT_ORB_LIGHT, orbLight());
        VfxRegistry.register(VfxEffects.SIGHT_ORB_DARK, orbDark());
        VfxRegistry.register(VfxEffects.SIGHT_SPIRIT_ORB_LIGHT, spiritOrbLight());
        VfxRegistry.register(VfxEffects.SIGHT_SPIRIT_ORB_DARK, spiritOrbDark());
        VfxRegistry.register(VfxEffects.SIGHT_AURA_LIGHT, auraLight());
        VfxRegistry.register(VfxEffects.SIGHT_AURA_DARK, auraDark());
        VfxRegistry.register(VfxEffects.SIGHT_AURA_TWILIGHT, auraTwilight());
        VfxRegistry.register(VfxEffects.SIGHT_GROUND_LIGHT, groundLight());
        VfxRegistry.register(VfxEffects.SIGHT_GROUND_DARK, groundDark());
        VfxRegistry.register(VfxEffects.SIGHT_CONE_LIGHT, coneLight());
        VfxRegistry.register(VfxEffects.SIGHT_CONE_DARK, coneDark());
        VfxRegistry.register(VfxEffects.SIGHT_NOVA_LIGHT, novaLight());
        VfxRegistry.register(VfxEffects.SIGHT_NOVA_DARK, novaDark());
        VfxRegistry.register(VfxEffects.SIGHT_ECLIPSE_IMPACT, eclipseImpact());
        VfxRegistry.register(VfxEffects.SIGHT_ECLIPSE_ZONE, eclipseZone());
        VfxRegistry.register(VfxEffects.SIGHT_BARRIER_LIGHT, barrierLight());
        VfxRegistry.register(VfxEffects.SIGHT_MARK_LIGHT, markLight());
        VfxRegistry.register(VfxEffects.SIGHT_MARK_DARK, markDark());
        VfxRegistry.register(VfxEffects.SIGHT_SPIRIT_STANCE, spiritStance());
        VfxRegistry.register(VfxEffects.SIGHT_STRIKE_LIGHT, strikeLight());
        VfxRegistry.register(VfxEffects.SIGHT_STRIKE_DARK, strikeDark());
        VfxRegistry.register(VfxEffects.SIGHT_STEP_LIGHT, stepLight());
        VfxRegistry.register(VfxEffects.SIGHT_STEP_DARK, stepDark());
        VfxRegistry.register(VfxEffects.SIGHT_WARD_LIGHT, wardLight());
        VfxRegistry.register(VfxEffects.SIGHT_WARD_DARK, wardDark());
        VfxRegistry.register(VfxEffects.SIGHT_BURST_LIGHT, burstLight());
        VfxRegistry.register(VfxEffects.SIGHT_BURST_DARK, burstDark());
        VfxRegistry.register(VfxEffects.SIGHT_DECOY_LIGHT, decoyLight());
        VfxRegistry.register(VfxEffects.SIGHT_DECOY_DARK, decoyDark());
        VfxRegistry.register(VfxEffects.SIGHT_BEAM_LIGHT, beamLight());
        VfxRegistry.register(VfxEffects.SIGHT_CHAIN_DARK, chainDark());
        VfxRegistry.register(VfxEffects.SIGHT_ZONE_LIGHT, zoneLight());
        VfxRegistry.register(VfxEffects.SIGHT_ZONE_DARK, zoneDark());
        VfxRegistry.register(VfxEffects.SIGHT_MIRROR_LIGHT, mirrorLight());
        VfxRegistry.register(VfxEffects.SIGHT_MIRROR_SWAP, mirrorSwap());
        VfxRegistry.register(VfxEffects.SIGHT_ECLIPSE_DETONATE, eclipseDetonate());
        VfxRegistry.register(VfxEffects.SIGHT_SHIELD_LIGHT, shieldLight());
        VfxRegistry.register(VfxEffects.SIGHT_SHIELD_DARK, shieldDark());
        VfxRegistry.register(VfxEffects.SIGHT_FLASH_LIGHT, flashLight());
        VfxRegistry.register(VfxEffects.SIGHT_FEAR_DARK, fearDark());
        VfxRegistry.register(VfxEffects.SIGHT_SUPERNOVA_LIGHT, supernovaLight());
        VfxRegistry.register(VfxEffects.SIGHT_SUPERNOVA_DARK, supernovaDark());
        VfxRegistry.register(VfxEffects.SIGHT_ARMY_LIGHT, armyLight());
        VfxRegistry.register(VfxEffects.SIGHT_ARMY_DARK, armyDark());
        VfxRegistry.register(VfxEffects.SIGHT_TWILIGHT_FORM, twilightForm());
        VfxRegistry.register(VfxEffects.SIGHT_DOMINION, dominion());
        VfxRegistry.register(VfxEffects.SIGHT_CAST_CHARGE_LIGHT, castChargeLight());
        VfxRegistry.register(VfxEffects.SIGHT_CAST_CHARGE_DARK, castChargeDark());
        VfxRegistry.register(VfxEffects.SIGHT_DECOY_SHATTER, decoyShatter());
        VfxRegistry.register(VfxEffects.SIGHT_WARD_TRIGGER, wardTrigger());
        VfxRegistry.register(VfxEffects.SIGHT_MIRROR_SHATTER, mirrorShatter());
        VfxRegistry.register(VfxEffects.SIGHT_TWILIGHT_AMBIENT, twilightAmbient());
        VfxRegistry.register(VfxEffects.SIGHT_DOMINION_AMBIENT, dominionAmbient());
    }

    // ================= shared bespoke shapes =================

    /** A double helix running down the beam axis — two strands twisting around it. */
    private static EmissionShape beamHelix(double radius, double turns) {
        // Pairs consecutive indices: i >> 1 is the pair number and the low bit picks a strand. For
        // count 64, pairs run 0 to 31 and f = pair / 31, so with even counts f spans 0 to 1 and
        // the helix winds along z from 0 to ctx.scale(). Math.max(1, …) keeps the divisor at least
        // 1 when count is 2 or 3, and a count of 0 or 1 puts everything at f = 0.
        return (count, ctx, out) -> {
            double len = ctx.scale();
            for (int i = 0; i < count; i++) {
                double f = count <= 1 ? 0 : (double) (i >> 1) / Math.max(1, (count >> 1) - 1);
                // The odd strand is offset by π so the two strands face each other across the
                // axis. With turns 8, the last pair (f = 1) sits at 16π and 17π, the same angles
                // modulo 2π as the first pair, so both strands end on the side where they started.
                double ang = f * turns * Math.PI * 2 + ((i & 1) == 0 ? 0 : Math.PI);
                // The offset is the helix point, scaled by radius in x and y and by the beam
                // length in z. The direction triple is zero, so the helix keeps its shape unless
                // affectors move it; prismaticBeam also makes it kinematic.
                out.accept(Math.cos(ang) * radius, Math.sin(ang) * radius, f * len,
                        0, 0, 0, ctx.random().m_188501_());
            }
        };
    }

    /** A cone volume opening along +Z (cone effects reference {@code 0,0,1} as forward). */
    private static EmissionShape coneVolume(double halfAngleDeg) {
        // The tangent is computed once, when the shape is built, not per particle. It turns the
        // half angle into the cone's radius per unit of depth; for example, 22° gives about 0.404.
        double tan = Math.tan(Math.toRadians(halfAngleDeg));
        return (count, ctx, out) -> {
            double s = ctx.scale();
            for (int i = 0; i < count; i++) {
                double t = Math.sqrt(ctx.random().m_188500_());   // √ → uniform filling
                double z = t * s;
                // Depth is t times ctx.scale(), and the radial distance is a random fraction of
                // t·tan·s, which is the cone's radius at that depth, so every spawn point lies
                // inside the cone. With s = 1 and a 22° half angle, a particle at depth 0.5 sits
                // within about 0.2 of the axis.
                double rr = t * tan * s * ctx.random().m_188500_();
                double phi = ctx.random().m_188500_() * Math.PI * 2;
                // Every particle gets the same direction (0, 0, 1), the cone's forward axis,
                // wherever it sits in the cone, so nothing is pushed radially outward at spawn.
                out.accept(Math.cos(phi) * rr, Math.sin(phi) * rr, z,
                        0, 0, 1, ctx.random().m_188501_());
            }
        };
    }

    /** Random outward spray from the origin, biased upward; {@code vertical} scales the pitch spread. */
    private static EmissionShape scatter(double vertical) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // The draw minus 0.3, times vertical, leans the pitch upward. With vertical 0.6, a
                // draw of 0.8 gives +0.30 rad and a draw of 0.1 gives −0.12 rad. A vertical of 0
                // flattens the spray into the horizontal plane.
                double pitch = (ctx.random().m_188500_() - 0.3) * vertical;
                double cy = Math.cos(pitch);
                double mag = 0.5 + ctx.random().m_188500_() * 1.0;
                // Every particle starts at the origin. The direction (cos a·cos p, sin p, sin
                // a·cos p) is a unit vector, so its length is exactly mag, which is 0.5 plus a
                // random amount; mag alone sets how hard each particle is thrown.
                out.accept(0, 0, 0, Math.cos(a) * cy * mag, Math.sin(pitch) * mag, Math.sin(a) * cy * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /** Evenly spaced particles shooting out along {@code dir} (normalized) at decaying speeds — radiating rays. */
    private static EmissionShape ray(Vec3 dir, double len) {
        // Normalizing once here lets callers pass a direction of any non-zero length. chainDark
        // relies on this by multiplying len by the vector's own length, so the streak ends at
        // start plus a fixed multiple of dir.
        Vec3 d = dir.m_82541_();
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // f steps evenly from 0 to 1 while the direction scale falls linearly from 1.0 to
                // 0.4, so the tip particle is the farthest out and the slowest. With count 10, i =
                // 9 sits at len along d with scale 0.4, and i = 0 sits at the origin with scale
                // 1.0. A single particle lands at the origin at full scale.
                double f = count <= 1 ? 0 : (double) i / (count - 1);
                double sp = 1.0 - 0.6 * f;
                out.accept(d.f_82479_ * len * f, d.f_82480_ * len * f, d.f_82481_ * len * f,
                        d.f_82479_ * sp, d.f_82480_ * sp, d.f_82481_ * sp, ctx.random().m_188501_());
            }
        };
    }

    /** A ground-aligned burn mark that flares gold and fades to dark residue. */
    private static ParticleStyle scorch(float scale, int life) {
        // A single ground-aligned splat. Its lifetime variance is a sixth of life by integer
        // division, so life 50 gives 8. It starts at size 0.30 and a ScaleCurve drives it toward
        // scale, while HOLY_BURN sets its colour and a separate three-point AlphaCurve fades it.
        // Callers size it to the spot, from 0.5 under a decoy to 3.4 under supernovaLight.
        return ParticleStyle.builder().texture("splat").shape(new Shapes.Point()).count(1)
                .lifetime(life, life / 6).size(0.30f).color(0xFFD27A).translucent().fullBright(true)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.ScaleCurve(scale, 0.12f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.03f, 0.30f, 0.80f, Easing.EASE_IN_OUT_SINE))
                .build();
    }
    /** Ground-aligned dark void stain. */
    private static ParticleStyle voidStain(float scale, int life) {
        // Dark counterpart of scorch with the same life / 6 variance rule but no colour gradient.
        // The stain keeps 0x140A1C, the same value as D_VOID, and only its size and alpha change.
        // Footprint trails call it several times in a row with different scales and lives.
        return ParticleStyle.builder().texture("splat").shape(new Shapes.Point()).count(1)
                .lifetime(life, life / 6).size(0.20f).color(0x140A1C).translucent().fullBright(true)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.ScaleCurve(scale, 0.75f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Volumetric shadow mass — rolling, turbulent, dark fluid smoke. */
    private static ParticleStyle shadowMass(EmissionShape shape, int count, float size, int life) {
        // emitOver is life / 9 with a floor of 1, so short masses appear almost at once and long
        // ones trickle out: life 10 gives 1 tick and life 30 gives 3. The particles start slowly,
        // friction 0.94 slows them further, Turbulence stirs them, and a three-stop ARGB gradient
        // keeps them in the dark range. The shape is passed in, and callers fill a point, ring,
        // disc or pillar with it.
        return ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 12)
                .shape(shape).count(count).emitOver(Math.max(1, life / 9))
                .lifetime(life, life / 3).size(size).color(0x140A1C).translucent().fullBright(true).soft()
                .spawnSpeed(0.03).friction(0.94f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.005, 0.9, 0.08))
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, 0xFF2A1840, 0.6f, 0xFF140A1C, 1.0f, 0xFF0A0612), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.60f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Bright stretched shafts bursting from a volume, burning from white down to dark residue. */
    private static ParticleStyle sunShafts(EmissionShape shape, int count, int emitOver, float size, double speed, int life) {
        // Lifetime variance is fixed at 4 whatever life is. Count and emitOver come from the
        // caller, so one call can fire a single-tick spray (emitOver 1 in strikeLight) and another
        // a slower column (emitOver 3 in stepLight). Stretch 2.2 and HOLY_BURN turn each particle
        // into a white-to-dark streak. Callers pair it with ray, scatter, Pillar and Disc shapes.
        return ParticleStyle.builder()
                .texture("glow").shape(shape).count(count).emitOver(emitOver)
                .lifetime(life, 4).size(size).color(0xFFFFFF).additive(true).fullBright(true)
                .bloom(true).stretch(2.2f).spawnSpeed(speed).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Falling, tumbling glass shards that bounce on the ground. */
    private static ParticleStyle glass(EmissionShape shape, int count, float size, double speed) {
        // Lifetime is fixed at 20 ± 7 whatever shape or count the caller passes, so every glass
        // burst clears on the same schedule. The SHARD mesh with tumble(0.5) gives the particles
        // solid faces, and unlike most fades in this class the AlphaCurve has only two points.
        return ParticleStyle.builder().texture("crystal").shape(shape).count(count)
                .lifetime(20, 7).size(size).color(0xD8E4F0).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SHARD).tumble(0.5f)
                .spawnSpeed(speed).gravity(0.45f).friction(0.98f).dynamic().bounce(0.35f, 2)
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, 0xFFFFFFFF, 0.5f, 0xFFD8E4F0, 1.0f, 0xFF6A7A8C), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Tiny flickering violet eye-glints. */
    private static ParticleStyle eyeGlints(EmissionShape shape, int count, int life) {
        // Glints spawn with zero speed and friction 1.0, so they stay where the shape put them;
        // only Flicker and the alpha fade animate them. Most callers pass a Point with count 2,
        // offset about 0.12 sideways at a height near 1.6. Ring, Wall and Pillar shapes spread the
        // glints out instead.
        return ParticleStyle.builder()
                .texture("glint").shape(shape).count(count).lifetime(life, 4).size(0.09f)
                .color(0x9A4CC8).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1.0f).dynamic()
                .affect(new ColorAffectors.Flicker(0.25f, 0.35f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** A ground-aligned gold ring that pops open and slowly turns. */
    private static ParticleStyle halo(float size, int life) {
        // The size appears twice: the builder starts the ring at 0.3 of size, and the ScaleCurve
        // targets size itself, so halo(2.8f, 40) has a base size of 0.84. It is kinematic with
        // zero speed, so it stays where the timeline places it and only turns through
        // Rotate(0.02).
        return ParticleStyle.builder()
                .texture("ring_glow").shape(new Shapes.Point()).count(1).lifetime(life, 3)
                .size(size * 0.3f).color(0xFFD27A).additive(true).fullBright(true).bloom(true)
                .groundAligned().spawnSpeed(0).friction(1.0f).kinematic()
                .affect(new MovementAffectors.Rotate(0.02f))
                .affect(new ScaleAffectors.ScaleCurve(size, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.30f, 0.80f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** A body-sized silhouette that holds, then collapses away.
     *  {@code additive} = glowing light figure; otherwise soft dark smoke. */
    private static ParticleStyle silhouette(int count, float size, int life, int color, boolean additive) {
        // One flag picks both the texture and the blending. When additive is true, the helper uses
        // glow with additive blending and bloom; otherwise it uses smoke_dense drawn translucent
        // and soft. The Pillar(0.30, 1.85) shape is fixed, so every silhouette has the same
        // footprint and height, and only count, particle size, life and colour vary. The last fade
        // value is 0.75 for light figures and 0.65 for dark ones.
        var b = ParticleStyle.builder()
                .texture(additive ? "glow" : "smoke_dense")
                .shape(new Shapes.Pillar(0.30, 1.85)).count(count).emitOver(4)
                .lifetime(life, life / 4).size(size).color(color).fullBright(true)
                .spawnSpeed(0.01).friction(0.97f).dynamic()
                .affect(new ScaleAffectors.HoldThenCollapse(size, 0.20f, 0.25f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, additive ? 0.75f : 0.65f, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent().soft();
        return b.build();
    }

    /** A whip path off the caster: snaps out fast along a direction and lazily settles/coils. */
    private static RibbonPath whipPath(double angRad, double reach, double rise) {
        // The sine and cosine of the angle are computed once per path. The returned lambda
        // combines o, r, f and up with the weights cos·along, sin·along and 0.05 + rise·u². With
        // along = reach·sin(0.82πu), if u runs from 0 to 1 the whip reaches full length near u ≈
        // 0.61 and draws back to about 0.54·reach at the end, while the lift grows as u² from 0.05
        // to 0.05 + rise.
        double ca = Math.cos(angRad), sa = Math.sin(angRad);
        return (u, o, r, up, f) -> {
            double along = reach * Math.sin(u * Math.PI * 0.82);
            return o.m_82549_(r.m_82490_(ca * along)).m_82549_(f.m_82490_(sa * along))
                    .m_82549_(up.m_82490_(0.05 + rise * u * u));
        };
    }

    // ================= shared styles =================

    /** Outward burst from a sphere shell that pops in and shrinks away. */
    private static ParticleStyle shell(String tex, double r, int count, int life, float size, int color, double speed,
                                       float grav, boolean additive, Gradient grad) {
        // Common base for outward bursts. The lifetime variance is life / 3 with a floor of 1, so
        // life 2 gives 1 rather than 0. The scale and alpha curves are fixed. A colour gradient is
        // added only for a non-null grad, and additive chooses additive-plus-bloom or
        // translucency. boltImpactLight uses it for a spark blast at speed 0.30 with gravity 0.06,
        // and boltImpactDark for a slower smoke puff.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.SphereShell(r)).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true)
                .spawnSpeed(speed).gravity(grav).friction(0.86f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(size, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD));
        // A null grad skips the gradient affector entirely, leaving the color argument as the only
        // colour setting.
        if (grad != null) b.affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_OUT_QUAD));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** Particles on a sphere shell pulled inward to the centre. */
    private static ParticleStyle implode(String tex, double r, int count, int life, float size, int color, double pull,
                                         boolean additive, Gradient grad) {
        // Particles start on a shell of radius r with zero speed, and GravityToTarget with
        // strength pull alone draws them inward. The optional gradient here eases with
        // EASE_IN_QUAD, where shell uses EASE_OUT_QUAD. novaDark passes null for its violet layer,
        // so that layer gets no gradient.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.SphereShell(r)).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true).stretch(1.5f)
                .spawnSpeed(0).friction(0.95f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(pull, 1.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, Easing.EASE_OUT_QUAD));
        if (grad != null) b.affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_IN_QUAD));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** Particles spiralling outward around the vertical axis. */
    private static ParticleStyle spiral(String tex, double radius, float angSpeed, int count, int life, float size,
                                        int color, boolean additive, Gradient grad) {
        // Every particle spawns at a single point, and Orbit around UP at radius and angSpeed
        // supplies all of the spread. The lifetime variance, optional gradient and blending rules
        // match shell. novaLight uses radius 4.5 and 70 particles for its spiralling front.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Point()).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true).kinematic()
                .affect(new MovementAffectors.Orbit(UP, (float) radius, angSpeed, Easing.EASE_OUT_CUBIC))
                .affect(new ScaleAffectors.ScaleCurve(size, 0.25f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.4f, Easing.EASE_OUT_QUAD));
        if (grad != null) b.affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_OUT_QUAD));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** A disc of motes caught in a vortex. */
    private static ParticleStyle swirl(String tex, int count, int life, float size, int color, boolean additive,
                                       double inward, double tangential, double rise, Gradient grad) {
        // Motes start on a Disc of fixed radius 1.0 with zero speed. The Vortex affector moves
        // them, using the caller's inward, tangential and rise rates; eclipseZone passes 0.006,
        // 0.12 and 0.020.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Disc(1.0)).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true).spawnSpeed(0)
                .friction(0.94f).dynamic().affect(new MovementAffectors.Vortex(inward, tangential, rise))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.78f, Easing.EASE_IN_OUT_SINE));
        if (grad != null) b.affect(new ColorAffectors.ColorGradient(grad, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** Stretched motes rising out of a disc. */
    private static ParticleStyle risingShaft(String tex, int count, int life, float size, int color, boolean additive) {
        // Lift comes from two sources, a DirectionalImpulse of 0.16 along UP and a small negative
        // gravity of −0.05. Only texture, count, life, size, colour and blending vary between
        // callers.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Disc(1.0)).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true).stretch(2.2f)
                .spawnSpeed(0).gravity(-0.05f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(UP, 0.16, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.8f, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** Motes sinking from a disc and drawn toward the centre. */
    private static ParticleStyle drain(String tex, int count, int life, float size, int color, boolean additive) {
        // The mirror of risingShaft. Positive gravity of 0.1 pulls the motes down while
        // GravityToTarget(0.03, 0.6) draws them toward the centre at a linear rate. groundDark
        // starts two drains at heights 1.4 and 1.8, well above its ring at 0.25.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Disc(1.0)).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true).stretch(1.5f)
                .spawnSpeed(0).gravity(0.1f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.03, 0.6, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.75f, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** Pulsing glowing satellites orbiting the vertical axis. */
    private static ParticleStyle satellites(String tex, double radius, float speed, int count, int life, float size,
                                            int color) {
        // Satellites are always additive with bloom. The sign of speed picks the orbit direction,
        // which auraLight uses to run four inner glints at −0.22 against six outer stars at 0.16.
        // Pulse receives size and size·0.2, so 0.13 gives 0.026.
        return ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Point()).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).additive(true).fullBright(true).bloom(true).kinematic()
                .affect(new MovementAffectors.Orbit(UP, (float) radius, speed, Easing.EASE_OUT_CUBIC))
                .affect(new ScaleAffectors.Pulse(size, size * 0.2f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
    }

    /** A turbulent cloud on a sphere shell. */
    private static ParticleStyle turbulentCloud(String tex, double r, int count, int life, float size, int color,
                                                boolean additive) {
        // Particles begin on a shell of radius r with no speed. Turbulence with friction 0.92
        // makes them roil in place rather than fly off. auraDark builds a translucent smoke shell
        // of radius 0.7 and an additive wisp shell of radius 0.5 from this one helper.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.SphereShell(r)).count(count).lifetime(life, Math.max(1, life / 3))
                .size(size).color(color).fullBright(true).spawnSpeed(0)
                .friction(0.92f).dynamic().affect(new MovementAffectors.Turbulence(0.006, 1.4, 0.3))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.4f, 0.7f, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** A rotating double helix of pulsing motes. */
    private static ParticleStyle helixAura(String tex, double radius, double height, double turns, int count, int life,
                                           float size, int color, boolean additive, float spin) {
        // Builds a kinematic DoubleHelix layer that Rotate turns by spin and Pulse varies by
        // size·0.2. Only texture, geometry, count, life, colour, blending and spin vary.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.DoubleHelix(radius, height, turns)).count(count)
                .lifetime(life, Math.max(1, life / 3)).size(size).color(color).fullBright(true)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new MovementAffectors.Rotate(spin)).affect(new ScaleAffectors.Pulse(size, size * 0.2f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.85f, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** A slowly spinning ground ring of pulsing motes. */
    private static ParticleStyle flatRing(String tex, int count, int life, float size, int color, boolean additive) {
        // Builds a ground-aligned unit Ring spun at 0.02 through the builder's own spin setting
        // rather than a Rotate affector. groundLight stacks two of these, with the sigil ring 0.02
        // above the edge ring.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Ring(1.0)).groundAligned().spin(0.02f)
                .count(count).lifetime(life, Math.max(1, life / 3)).size(size).color(color).fullBright(true)
                .spawnSpeed(0).friction(1f).kinematic().affect(new ScaleAffectors.Pulse(size, size * 0.2f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.45f, 0.85f, Easing.EASE_IN_OUT_SINE));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /** A single ground-aligned ring that expands to {@code maxSize} and fades. */
    private static ParticleStyle expandingRing(String tex, float maxSize, int life, int color, boolean additive) {
        // Builds a single ground-aligned particle that starts at size 0.3 and is driven by a
        // ScaleCurve toward maxSize, with lifetime variance fixed at 1. Callers choose maxSize per
        // effect, from 1.2 in orbLight to 6.5 in supernovaLight.
        var b = ParticleStyle.builder()
                .texture(tex).shape(new Shapes.Point()).groundAligned()
                .count(1).lifetime(life, 1).size(0.3f).color(color).fullBright(true).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(maxSize, 0.05f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, Easing.EASE_OUT_QUAD));
        if (additive) b.additive(true).bloom(true); else b.translucent();
        return b.build();
    }

    /**
     * The YinYang sigil of 90 dots at (0, 1.4, 0.6) turns through Rotate, and SeedSplit gives each
     * dot one of two colours at a 0.5 split. The flare at tick 14 and the dark puff at tick 16 sit
     * 0.25 to either side of the sigil's centre. The sigil's 22 ± 4 tick life usually keeps it
     * visible while both appear.
     */
    private static EffectTimeline spiritStance() {
        ParticleStyle sigil = ParticleStyle.builder().texture("dot")
                .shape(new Shapes.YinYang(0.7)).count(90).lifetime(22, 4).size(0.075f)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.Rotate(0.09f))
                .affect(new ColorAffectors.SeedSplit(0xFF140A1C, 0xFFFFF6E0, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.30f, 0.95f, Easing.EASE_IN_OUT_SINE)).build();
        // The only layer in the stance with light(…) settings, so only the flare, which lasts 8 ±
        // 1 ticks, lights its surroundings.
        ParticleStyle flare = ParticleStyle.builder().texture("flare")
                .shape(new Shapes.Point()).count(1).lifetime(8, 1).size(0.6f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).light(3.5f, 0.8f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.8f, 0.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .at(0, sigil, 0, 1.4, 0.6)
                .at(14, flare, 0.25, 1.4, 0.6)
                // a small dark puff beside the flare closes the stance
                .at(16, shadowMass(new Shapes.Point(), 2, 0.35f, 12), -0.25, 1.4, 0.6)
                .build();
    }

    /**
     * HOLY_BURN is declared after the helpers that read it (scorch, sunShafts, embersFall). That
     * order works because those helpers only run from register(), after class initialization has
     * assigned every static field. Each Gradient.of pair is a position followed by an ARGB colour,
     * and all four stops here are opaque.
     */
    private static final Gradient HOLY_BURN = Gradient.of(
            0f, 0xFFFFF6E0, 0.35f, 0xFFFFD27A, 0.7f, 0xFFB8862E, 1f, 0xFF3A2A10);  // bright tip → dark holy residue
    /**
     * Three opaque stops ending on 0x140A1C, the same value as D_VOID. Dark streaks, bursts,
     * thorns and drains use it so they finish in the void colour.
     */
    private static final Gradient VOID_SWALLOW = Gradient.of(
            0f, 0xFF9A4CC8, 0.4f, 0xFF3A2456, 1f, 0xFF140A1C);
    // Ribbon gradients carry their own alpha: a faint tail building to a solid head.
    private static final Gradient RIBBON_GOLD = Gradient.of(
            0f, 0x30B8862E, 0.5f, 0xE0FFF6E0, 1f, 0xFFFFD27A);   // hot end opaque
    /**
     * Every whip ribbon in strikeDark and burstDark uses this gradient. Its middle stop has alpha
     * 0xD0 and its last stop 0xE6, so unlike RIBBON_GOLD the head never becomes fully opaque.
     */
    private static final Gradient RIBBON_VOID = Gradient.of(
            0f, 0x303A2456, 0.5f, 0xD0140A1C, 1f, 0xE69A4CC8);

    // ================= Searing Bolt =================

    private static EffectTimeline searingBolt() {
        // The bolt's body is 58 glow particles along a unit Line. They barely move (speed 0.01,
        // friction 0.86) and pass through a three-stop gradient while they shrink and fade over
        // about 7 ticks.
        ParticleStyle core = ParticleStyle.builder()
                .texture("glow")
                .shape(new Shapes.Line(1)).count(58).lifetime(7, 2).size(0.19f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.01).friction(0.86f).dynamic()
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFFFFFFFF, 0.5f, 0xFFFFE38A, 1f, 0xFFFFB23A), Easing.LINEAR))
                .affect(new ScaleAffectors.ScaleCurve(0.19f, 0.15f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.50f, Easing.EASE_OUT_QUAD)).build();
        // Flickering aqua sparks shed along the bolt as a separate layer from the core.
        ParticleStyle sparks = ParticleStyle.builder()
                .texture("spark").shape(new Shapes.Line(1)).count(22).lifetime(10, 5).size(0.13f)
                .color(0x9FE8FF).additive(true).fullBright(true)
                .spawnSpeed(0.14).gravity(0.04f).friction(0.92f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.Flicker(0.7f, 0.2f)).build();
        // Both layers fire on tick 0 with no offset, so the core and the aqua sparks appear
        // together at the emitter's origin.
        return EffectTimeline.builder().at(0, core).at(0, sparks).build();
    }

    // ================= Prismatic Beam =================

    private static EffectTimeline prismaticBeam() {
        // Bright-white lance with a rainbow double helix wound around it.
        ParticleStyle core = ParticleStyle.builder()
                .texture("glow_hard").shape(new Shapes.Line(1)).count(70).lifetime(9, 3).size(0.20f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.015).friction(0.86f).dynamic()
                .affect(new ColorAffectors.Flash(0xFFFFA8E0, 0xFF9FE8FF, 0.45f))   // pink flash → aqua
                .affect(new ScaleAffectors.ScaleCurve(0.2f, 0.2f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.50f, Easing.EASE_OUT_QUAD)).build();
        // Uses beamHelix(0.34, 8): 64 particles, 32 per strand, winding eight turns along the
        // beam. The layer is kinematic, so the twist keeps its shape while Pulse and the colour
        // gradient animate it.
        ParticleStyle helix = ParticleStyle.builder()
                .texture("twinkle").shape(beamHelix(0.34, 8)).count(64).lifetime(13, 4).size(0.13f)
                .color(0xFFA8E0).additive(true).fullBright(true).bloom(true).kinematic()
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFFFFA8E0, 0.5f, 0xFF9FE8FF, 1f, 0xFFFFFFFF), Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.Pulse(0.13f, 0.03f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.50f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, core).at(0, helix).build();
    }

    // ================= Shadow Pierce =================

    private static EffectTimeline shadowPierce() {
        // Dark dashes along a unit line, drawn translucent so they darken what lies behind them
        // rather than brighten it. A two-stop ARGB gradient shifts them toward a lighter violet
        // over their life.
        ParticleStyle dart = ParticleStyle.builder()
                .texture("dash").shape(new Shapes.Line(1)).count(30).lifetime(8, 2).size(0.20f)
                .color(0x140A1C).translucent().fullBright(true).stretch(2.0f)
                .spawnSpeed(0.02).friction(0.85f).dynamic()
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFF2A1240, 1f, 0xFF4A2C8C), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.5f, Easing.EASE_OUT_QUAD)).build();
        // Additive violet twinkles start with zero speed, and ZigZag(0.06, 2) gives them their
        // sideways jitter, while the darts above keep to the line.
        ParticleStyle zig = ParticleStyle.builder()
                .texture("twinkle").shape(new Shapes.Line(1)).count(22).lifetime(13, 4).size(0.13f)
                .color(0x9A4CC8).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(0.90f).dynamic()
                .affect(new MovementAffectors.ZigZag(0.06, 2))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.50f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, dart).at(0, zig).build();
    }

    // ================= Bolt impacts =================

    private static EffectTimeline boltImpactLight() {
        // A single flare whose ScaleCurve drives it toward 1.4 and that fades within about 6
        // ticks. It is layered at the origin with the spark shell and the ring.
        ParticleStyle flash = ParticleStyle.builder()
                .texture("flare").shape(new Shapes.Point()).count(1).lifetime(6, 1).size(1.1f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.4f, 0.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
        // The spark shell starts at radius 0.30 with speed 0.30 and slight gravity 0.06, and its
        // three-stop gradient cools each spark as it flies.
        ParticleStyle blast = shell("spark", 0.30, 26, 12, 0.15f, 0xFFD27A, 0.30, 0.06f, true,
                Gradient.of(0f, 0xFFFFFFFF, 0.5f, 0xFFFFD060, 1f, 0xFFFF7A18));
        ParticleStyle ring = expandingRing("ring_glow", 1.8f, 9, 0xFFF1A8, true);
        // All three layers fire on tick 0; only the ring is lifted 0.25.
        return EffectTimeline.builder().at(0, flash).at(0, blast).at(0, ring, 0, 0.25, 0).build();
    }

    private static EffectTimeline boltImpactDark() {
        // Violet twinkles are pulled in from a shell of radius 1.4, and two ticks later a small
        // smoke shell bursts outward, so the dark impact draws in before it puffs out. The ring
        // fires on tick 0, as in the light version.
        ParticleStyle gather = implode("twinkle", 1.4, 24, 18, 0.15f, 0x9A4CC8, 0.10, true,
                Gradient.of(0f, 0xFFC8A0FF, 1f, 0xFF4A2C8C));
        ParticleStyle smoke = shell("smoke", 0.30, 12, 14, 0.22f, 0x140A1C, 0.08, 0.02f, false,
                Gradient.of(0f, 0xFF6A2C8C, 1f, 0xFF140A1C));
        ParticleStyle ring = expandingRing("ring_glow", 1.4f, 10, 0x9A4CC8, true);
        return EffectTimeline.builder().at(0, gather).at(2, smoke).at(0, ring, 0, 0.25, 0).build();
    }

    // ================= Eclipse Impact =================

    private static EffectTimeline eclipseImpact() {
        // Light explodes outward and dark collapses inward in the SAME instant.
        ParticleStyle flash = ParticleStyle.builder()
                .texture("corona").shape(new Shapes.Point()).count(1).lifetime(8, 1).size(1.3f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).spin(0.05f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.7f, 0.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
        ParticleStyle explode = shell("spark", 0.5, 26, 14, 0.15f, 0xFFD27A, 0.30, 0.05f, true,
                Gradient.of(0f, 0xFFFFFFFF, 1f, 0xFFFF7A18));
        ParticleStyle implode = implode("twinkle", 1.6, 24, 18, 0.16f, 0x9A4CC8, 0.12, true,
                Gradient.of(0f, 0xFF9A4CC8, 1f, 0xFF140A1C));
        // explode and implode share tick 0 and the origin. A gold shell bursts out from radius 0.5
        // at speed 0.30 while violet twinkles are pulled in from radius 1.6, so both motions run
        // at the same moment.
        return EffectTimeline.builder().at(0, flash).at(0, explode).at(0, implode).build();
    }

    // ================= Orbs =================

    private static EffectTimeline orbLight() {
        // Gold glow rises from a Pillar(0.35, 2.6): negative gravity of −0.04 lifts the particles
        // and stretch 1.6 elongates them.
        ParticleStyle pillar = ParticleStyle.builder()
                .texture("glow").shape(new Shapes.Pillar(0.35, 2.6)).count(26).lifetime(18, 5).size(0.14f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).stretch(1.6f)
                .spawnSpeed(0.12).gravity(-0.04f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFFFFFFF, 1f, 0xFFFFD27A), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle ring = expandingRing("ring_thin", 1.2f, 9, 0xFFF1A8, true);
        // The ring sits 0.1 above the pillar's base offset, at 0.2.
        return EffectTimeline.builder().at(0, pillar, 0, 0.1, 0).at(0, ring, 0, 0.2, 0).build();
    }

    private static EffectTimeline orbDark() {
        // Two inward layers. Violet bokeh implode from radius 1.2, and a second layer of dark
        // smoke is built inline with GravityToTarget(0.06, 0.8) from radius 0.8 instead of through
        // implode, so it has no stretch and keeps a three-point alpha fade.
        ParticleStyle gather = implode("bokeh", 1.2, 22, 18, 0.16f, 0x9A4CC8, 0.09, true,
                Gradient.of(0f, 0xFFC8A0FF, 1f, 0xFF4A2C8C));
        ParticleStyle smoke = ParticleStyle.builder()
                .texture("smoke").shape(new Shapes.SphereShell(0.8)).count(10).lifetime(20, 5).size(0.20f)
                .color(0x140A1C).translucent().fullBright(true)
                .spawnSpeed(0).friction(0.95f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.06, 0.8, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, gather).at(0, smoke).build();
    }

    // ================= Spirit Orbs =================

    private static EffectTimeline spiritOrbLight() { return spiritAura(0xFFD27A, 0xFFFFD27A); }
    /**
     * Both orbs pass the same RGB twice, once plain as color and once with an 0xFF top byte as the
     * gradient's first stop.
     */
    private static EffectTimeline spiritOrbDark() { return spiritAura(0x9A4CC8, 0xFF9A4CC8); }

    /**
     * A single soft glow that MoveWithTarget keeps on its target. It pulses with Pulse(0.20, 0.03,
     * 0.20) and carries light(2.8, 0.7). Its lifetime is 14 ± 2, so the glow lasts only if the
     * effect is replayed.
     */
    private static EffectTimeline spiritAura(int color, int glowArgb) {
        // One pulsing glow that follows its target and casts light around it.
        ParticleStyle glow = ParticleStyle.builder()
                .texture("soft_glow").shape(new Shapes.Point()).count(1).lifetime(14, 2).size(0.20f)
                .color(color).additive(true).fullBright(true).bloom(true).light(2.8f, 0.7f)
                .spawnSpeed(0).friction(1f).dynamic().affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, glowArgb, 1f, color), Easing.LINEAR))
                .affect(new ScaleAffectors.Pulse(0.20f, 0.03f, 0.20f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.4f, 0.28f, Easing.EASE_IN_OUT_SINE)).build();
        // The glow is lifted 0.4 above the target's origin.
        return EffectTimeline.builder().at(0, glow, 0, 0.4, 0).build();
    }

    // ================= Auras =================

    private static EffectTimeline auraLight() {
        ParticleStyle sats = satellites("star", 0.95, 0.16f, 6, 22, 0.13f, 0xFFD27A);
        ParticleStyle inner = satellites("glint", 0.55, -0.22f, 4, 20, 0.10f, 0xFFF1A8);
        // Both satellite rings share the offset (0, 1.0, 0), so they circle at the same height in
        // opposite directions.
        return EffectTimeline.builder().at(0, sats, 0, 1.0, 0).at(0, inner, 0, 1.0, 0).build();
    }

    private static EffectTimeline auraDark() {
        ParticleStyle shroud = turbulentCloud("smoke", 0.7, 16, 26, 0.20f, 0x140A1C, false);
        ParticleStyle wisps = turbulentCloud("wisp", 0.5, 8, 24, 0.16f, 0x9A4CC8, true);
        // Both clouds share one offset, so the additive violet wisps on the inner 0.5 shell roil
        // inside the translucent smoke on the 0.7 shell.
        return EffectTimeline.builder().at(0, shroud, 0, 1.0, 0).at(0, wisps, 0, 1.0, 0).build();
    }

    private static EffectTimeline auraTwilight() {
        // 22 rune particles on a DoubleHelix of radius 0.85, height 2.1 and 2.5 turns, turned by
        // Rotate(0.07). SeedSplit divides them between gold and violet at 0.5, which is why the
        // builder sets no color.
        ParticleStyle helix = ParticleStyle.builder()
                .texture("rune").shape(new Shapes.DoubleHelix(0.85, 2.1, 2.5)).count(22).lifetime(26, 4)
                .size(0.15f).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new MovementAffectors.Rotate(0.07f))
                .affect(new ColorAffectors.SeedSplit(0xFFFFD27A, 0xFF9A4CC8, 0.5f))
                .affect(new ScaleAffectors.Pulse(0.15f, 0.03f, 0.35f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, helix, 0, 0.1, 0).build();
    }

    // ================= Zones =================

    private static EffectTimeline groundLight() {
        ParticleStyle edge = flatRing("ring_glow", 38, 16, 0.32f, 0xFFD27A, true);
        ParticleStyle sigil = flatRing("sigil", 20, 18, 0.30f, 0xFFF1A8, true);     // rotates via the ring's spin
        ParticleStyle shafts = risingShaft("glow", 26, 18, 0.12f, 0xFFD27A, true);
        // The sigil ring sits 0.02 above the edge ring, and the rising shafts start at the edge
        // ring's height.
        return EffectTimeline.builder().at(0, edge, 0, 0.25, 0).at(0, sigil, 0, 0.27, 0).at(0, shafts, 0, 0.25, 0).build();
    }

    private static EffectTimeline groundDark() {
        // The edge ring is additive violet, while both drains are translucent, so the sinking
        // smoke and wisps darken instead of glowing. The wisps start higher (1.8) than the smoke
        // (1.4).
        ParticleStyle edge = flatRing("ring_glow", 34, 18, 0.30f, 0x9A4CC8, true);
        ParticleStyle sink = drain("smoke", 34, 22, 0.18f, 0x140A1C, false);
        ParticleStyle wisps = drain("wisp", 14, 22, 0.16f, 0x6A2C8C, false);
        return EffectTimeline.builder().at(0, edge, 0, 0.25, 0).at(0, sink, 0, 1.4, 0).at(0, wisps, 0, 1.8, 0).build();
    }

    private static EffectTimeline eclipseZone() {
        // One living ground treatment: a breathing gold↔violet edge ring plus swirling motes
        // coloured by the same gold-violet-gold gradient.
        Gradient cross = Gradient.of(0f, 0xFFFFD27A, 0.5f, 0xFF9A4CC8, 1f, 0xFFFFD27A);
        // cross is shared by the edge ring and the vortex, and both ease it with EASE_IN_OUT_SINE.
        // Because the gradient starts and ends on the same gold, each particle ends its life on
        // the colour it started with.
        ParticleStyle edge = ParticleStyle.builder()
                .texture("ring_glow").shape(new Shapes.Ring(1)).groundAligned().spin(0.02f)
                .count(40).lifetime(22, 4).size(0.34f).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new ColorAffectors.ColorGradient(cross, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.Pulse(0.34f, 0.05f, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.40f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle vortex = swirl("star", 44, 32, 0.13f, 0xFFD27A, true, 0.006, 0.12, 0.020, cross);
        return EffectTimeline.builder().at(0, edge, 0, 0.25, 0).at(0, vortex, 0, 0.25, 0).build();
    }

    // ================= Cones / Trails =================

    private static EffectTimeline coneLight() {
        // 50 sparks fill coneVolume(22) forward along +Z, and Turbulence breaks up their straight
        // paths. The flash sits at the cone's apex with no offset.
        ParticleStyle spray = ParticleStyle.builder()
                .texture("spark").shape(coneVolume(22)).count(50).lifetime(10, 3).size(0.13f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.06).friction(0.90f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 1.2, 0.3))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFFFFFFF, 1f, 0xFFFFD27A), Easing.LINEAR))
                .affect(new ScaleAffectors.ScaleCurve(0.13f, 0.25f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, Easing.EASE_OUT_QUAD)).build();
        ParticleStyle flash = ParticleStyle.builder()
                .texture("flare").shape(new Shapes.Point()).count(1).lifetime(5, 1).size(0.8f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.0f, 0.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder().at(0, spray).at(0, flash).build();
    }

    private static EffectTimeline coneDark() {
        // A translucent 20° smoke cone, with additive violet twinkles spawned inside a narrower
        // 16° cone of the same depth, so the bright layer starts inside the smoke's volume.
        ParticleStyle spray = ParticleStyle.builder()
                .texture("smoke").shape(coneVolume(20)).count(40).lifetime(13, 4).size(0.18f)
                .color(0x140A1C).translucent().fullBright(true)
                .spawnSpeed(0.05).friction(0.90f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 1.0, 0.28))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, 0.85f, Easing.EASE_OUT_QUAD)).build();
        ParticleStyle edge = ParticleStyle.builder()
                .texture("twinkle").shape(coneVolume(16)).count(18).lifetime(13, 4).size(0.14f)
                .color(0x9A4CC8).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.06).friction(0.90f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder().at(0, spray).at(0, edge).build();
    }

    // ================= Novas =================

    private static EffectTimeline novaLight() {
        // A flash, two expanding rings, a spiralling gold front and a prismatic dome of twinkles.
        ParticleStyle flash = ParticleStyle.builder()
                .texture("corona").shape(new Shapes.Point()).count(1).lifetime(9, 1).size(2.2f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).spin(0.04f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(2.6f, 0.18f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, Easing.EASE_OUT_QUAD)).build();
        ParticleStyle ring1 = expandingRing("shockwave", 6.0f, 14, 0xFFF1A8, true);
        ParticleStyle ring2 = expandingRing("ring_glow", 4.5f, 16, 0xFFD27A, true);
        ParticleStyle spiralFront = spiral("star", 4.5, 0.45f, 70, 22, 0.16f, 0xFFD27A, true,
                Gradient.of(0f, 0xFFFFFFFF, 0.6f, 0xFFFFD27A, 1f, 0xFFFF7A18));
        // Twinkles spawn on a unit Dome and drift up under gravity −0.01; Flash and Flicker both
        // act on their colour.
        ParticleStyle prism = ParticleStyle.builder()
                .texture("twinkle").shape(new Shapes.Dome(1)).count(46).lifetime(20, 8)
                .size(0.12f).color(0xFFA8E0).additive(true).fullBright(true)
                .spawnSpeed(0.12).gravity(-0.01f).friction(0.95f).dynamic()
                .affect(new ColorAffectors.Flash(0xFFFFA8E0, 0xFF9FE8FF, 0.4f))
                .affect(new ColorAffectors.Flicker(0.5f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.45f, Easing.EASE_IN_OUT_SINE)).build();
        // Every layer fires on tick 0 together with shock(0, 1f, 14f). The two rings differ in
        // texture, target size (6.0 and 4.5) and lifetime (14 and 16), and only the flash and
        // prism layers have no lift.
        return EffectTimeline.builder().shock(0, 1f, 14f).at(0, flash).at(0, ring1, 0, 0.25, 0).at(0, ring2, 0, 0.25, 0)
                .at(0, spiralFront, 0, 0.25, 0).at(0, prism).build();
    }

    private static EffectTimeline novaDark() {
        // collapse pulls 80 smoke particles in from radius 5.5 and violet pulls 36 twinkles in
        // from 5.0, both from tick 0. The core and the shock wait until tick 10, after much of the
        // inward travel.
        ParticleStyle collapse = implode("smoke", 5.5, 80, 26, 0.20f, 0x140A1C, 0.06, false,
                Gradient.of(0f, 0xFF6A2C8C, 1f, 0xFF140A1C));
        // Passing null skips implode's gradient, so these twinkles get only their flat colour
        // argument, unlike the smoke layer above.
        ParticleStyle violet = implode("twinkle", 5.0, 36, 24, 0.14f, 0x9A4CC8, 0.08, true, null);
        ParticleStyle core = ParticleStyle.builder()
                .texture("corona").shape(new Shapes.Point()).count(1).lifetime(14, 2).size(1.2f)
                .color(0x9A4CC8).additive(true).fullBright(true).bloom(true).spin(0.05f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.6f, 0.3f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder().shock(10, 0.9f, 12f).at(0, collapse).at(0, violet).at(10, core).build();
    }

    // ================= Marks =================

    private static EffectTimeline markLight() {
        // A single spinning rune held 2.2 above the origin. markDark uses the same layout with the
        // glyph texture, violet colour and a spin of the opposite sign.
        ParticleStyle rune = ParticleStyle.builder()
                .texture("rune").shape(new Shapes.Point()).count(1).lifetime(18, 4).size(0.5f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).spin(0.06f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.6f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, rune, 0, 2.2, 0).build();
    }

    private static EffectTimeline markDark() {
        ParticleStyle glyph = ParticleStyle.builder()
                .texture("glyph").shape(new Shapes.Point()).count(1).lifetime(18, 4).size(0.5f)
                .color(0x9A4CC8).additive(true).fullBright(true).bloom(true).spin(-0.06f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.6f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, glyph, 0, 2.2, 0).build();
    }

    /**
     * 40 hexring particles on Dome(1.3), kinematic with zero speed and friction 1, so Rotate(0.03)
     * and Pulse give them their only motion. The dome is lifted 0.3.
     */
    private static EffectTimeline barrierLight() {
        // Hexagonal dome: gentle breathing rotation (kinematic — must not drift with player motion).
        ParticleStyle dome = ParticleStyle.builder()
                .texture("hexring").shape(new Shapes.Dome(1.3)).count(40).lifetime(16, 4).size(0.18f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new MovementAffectors.Rotate(0.03f))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFFFFFFF, 1f, 0xFFFFD27A), Easing.LINEAR))
                .affect(new ScaleAffectors.Pulse(0.18f, 0.03f, 0.30f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.40f, 0.70f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder().at(0, dome, 0, 0.3, 0).build();
    }

    /**
     * The lance is a Line(9) of glow_hard with light(3, 0.70), and every impact layer in the
     * timeline sits at z = 9, the lance's far end.
     */
    private static EffectTimeline strikeLight() {
        // A long charged lance; shafts, a scorch and embers land at its far end.
        ParticleStyle lance = ParticleStyle.builder()
                .texture("glow_hard").shape(new Shapes.Line(9)).count(64).lifetime(8, 2).size(0.16f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).light(3f, 0.70f)
                .spawnSpeed(0.005).friction(0.90f).dynamic()
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, Easing.EASE_OUT_QUAD)).build();
        // The ticks stagger the impact: halo and lance at 0, shafts at 1, scorch at 2, embers at
        // 3. The scorch sits at y −0.9 while the lance runs at 1.3, and its 50-tick life outlasts
        // every other layer here.
        return EffectTimeline.builder().at(0, halo(0.9f, 10), 0, 1.3, 0.4).at(0, lance, 0, 1.3, 0)
                .at(1, sunShafts(scatter(0.6), 12, 1, 0.12f, 0.30, 9), 0, 1.3, 9)   // warm shafts spread from the impact point
                .at(2, scorch(1.3f, 50), 0, -0.9, 9)
                .at(3, embersFall(new Shapes.Disc(0.6), 8, 16), 0, 0.5, 9)
                .build();
    }

    /**
     * Falling embers: gravity 0.25 with light friction, HOLY_BURN eased with EASE_IN_QUAD, and a
     * flicker. The lifetime variance is life / 3 by integer division, so 16 gives 5. Callers
     * supply the shape, dropping embers from a Disc, a Pillar or a cone.
     */
    private static ParticleStyle embersFall(EmissionShape shape, int count, int life) {
        return ParticleStyle.builder()
                .texture("ember").shape(shape).count(count).lifetime(life, life / 3).size(0.08f)
                .color(0xFFD27A).additive(true).fullBright(true)
                .spawnSpeed(0.03).gravity(0.25f).friction(0.97f).dynamic()
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.Flicker(0.35f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.4f, 0.85f, Easing.EASE_OUT_QUAD)).build();
    }

    /**
     * The thorn is eight dashes from a single point, pushed along +Z by a DirectionalImpulse of
     * 0.50 and stretched 3.2 so they read as one spike. VOID_SWALLOW eased with EASE_IN_QUAD
     * darkens them.
     */
    private static EffectTimeline strikeDark() {
        // A thorn stab, a dark mass at the hands, two whips lashing out, glints and a stain at the point.
        ParticleStyle thorn = ParticleStyle.builder()
                .texture("dash").shape(new Shapes.Point()).count(8).lifetime(8, 2).size(0.20f)
                .color(0x140A1C).translucent().fullBright(true).stretch(3.2f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0, 1), 0.50, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(VOID_SWALLOW, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.90f, Easing.EASE_OUT_QUAD)).build();
        // The tick-0 dark mass sits 0.3 forward of the thorn's start at the same height, 1.3.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, shadowMass(new Shapes.Point(), 3, 0.35f, 10), 0, 1.3, 0.3)
                .at(0, thorn, 0, 1.3, 0);
        // The two whips start one tick apart at angles 0.6 and 3.5 rad, 2.9 rad apart, so they
        // lash out to nearly opposite sides. With whipPath(0.6, 0.9, 0.7), the first whip's lift
        // grows to 0.75 by the end of its path.
        b.ribbon(3, RibbonStyle.builder()
                .path(whipPath(0.6, 0.9, 0.7)).duration(4).trailLifetime(7)
                .width(0.09f).additive(false).color(RIBBON_VOID).build());
        b.ribbon(4, RibbonStyle.builder()
                .path(whipPath(3.5, 0.8, 0.6)).duration(4).trailLifetime(7)
                .width(0.08f).additive(false).color(RIBBON_VOID).build());
        // The glints and the stain land at z = 4, ahead of the caster, after both whips have
        // started.
        return b.at(3, eyeGlints(scatter(0.4), 3, 10), 0, 1.3, 4)
                .at(4, voidStain(1.2f, 50), 0, -0.9, 4)
                .build();
    }

    /**
     * Both shaft columns use Pillar(0.35, 2.4) and differ only in count (20 and 22) and life (10
     * and 11). The arrival set at z = 6 fires four to five ticks after the departure set.
     */
    private static EffectTimeline stepLight() {
        // Sun shafts and a scorch at the departure point, then again at the arrival six blocks ahead
        // with a halo over the mark.
        ParticleStyle at = sunShafts(new Shapes.Pillar(0.35, 2.4), 20, 3, 0.14f, 0.10, 10);
        ParticleStyle mark = scorch(1.0f, 36);
        ParticleStyle arch = sunShafts(new Shapes.Pillar(0.35, 2.4), 22, 3, 0.14f, 0.10, 11);
        return EffectTimeline.builder()
                .at(0, at, 0, 0.1, 0)
                .at(0, mark, 0, 0.06, 0)
                .at(1, embersFall(new Shapes.Disc(0.4), 6, 14), 0, 1.5, 0)
                .at(4, arch, 0, 0.1, 6)
                .at(5, halo(1.1f, 16), 0, 0.1, 6)
                .at(5, scorch(1.1f, 44), 0, 0.06, 6)
                .build();
    }

    private static EffectTimeline stepDark() {
        // Smoke swallows the caster, stains mark the path, and the body re-forms at arrival.
        ParticleStyle zone = voidStain(1.0f, 40);
        // 16 dense smoke particles spread over 4 ticks from a body-sized Pillar(0.32, 1.9), so the
        // smoke covers the caster's whole height.
        ParticleStyle eatUp = ParticleStyle.builder()
                .texture("smoke_dense").shape(new Shapes.Pillar(0.32, 1.9)).count(16).emitOver(4)
                .lifetime(12, 4).size(0.30f).color(0x140A1C).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).gravity(-0.14f).friction(0.94f).dynamic()   // the swallowing rises
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.75f, Easing.EASE_OUT_QUAD)).build();
        // The footprint stains advance 2 along z per tick (z 2, 4, 6 at ticks 3, 4, 5). The last
        // one is larger (1.1 against 0.8) and lives longer (46 ticks) because it marks the
        // arrival, where the body rises at tick 7.
        return EffectTimeline.builder()
                .at(0, eatUp, 0, 0.1, 0)
                .at(1, zone, 0, 0.06, 0)
                // footprint stains along the path
                .at(3, voidStain(0.8f, 30), 0, 0.06, 2)
                .at(4, voidStain(0.8f, 30), 0, 0.06, 4)
                .at(5, voidStain(1.1f, 46), 0, 0.06, 6)
                .at(6, eyeGlints(new Shapes.Point(), 2, 14), 0.12, 1.6, 6)
                .at(7, shadowMass(new Shapes.Pillar(0.32, 1.9), 12, 0.4f, 16), 0, 0.1, 6)   // body rising at arrival
                .build();
    }

    /**
     * The pane is a 2.4 × 2.4 Wall of hexrings placed 1.6 ahead, built up over 3 ticks and held by
     * HoldThenCollapse. The hexagram and the shafts sit at almost the same depth (1.62 and 1.6).
     */
    private static EffectTimeline wardLight() {
        // A hexagonal pane rises in front of the holder, a hexagram blooms on it, and shafts spray off.
        ParticleStyle pane = ParticleStyle.builder()
                .texture("hexring").shape(new Shapes.Wall(2.4, 2.4)).count(30).emitOver(3)
                .lifetime(26, 6).size(0.20f).color(0xFFD27A).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new ScaleAffectors.HoldThenCollapse(0.20f, 0.15f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFFFF6E0, 1f, 0xFFFFD27A), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.75f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle rose = ParticleStyle.builder()
                .texture("hexagram").shape(new Shapes.Point()).count(1).lifetime(24, 4).size(0.7f)
                .color(0xFFF1A8).additive(true).fullBright(true).bloom(true).spin(0.03f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.7f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, pane, 0, 0.2, 1.6)
                .at(2, rose, 0, 1.4, 1.62)
                .at(3, sunShafts(scatter(0.5), 8, 1, 0.10f, 0.2, 8), 0, 1.3, 1.6)
                .build();
    }

    /**
     * The wrap is dense smoke orbiting at radius 0.6 around the vertical and following the target
     * through MoveWithTarget, emitted over 5 ticks.
     */
    private static EffectTimeline wardDark() {
        // Dense smoke wraps the target at two heights, watcher points glint and a stain spreads below.
        ParticleStyle wrap = ParticleStyle.builder()
                .texture("smoke_dense").shape(new Shapes.Point()).count(20).emitOver(5)
                .lifetime(26, 6).size(0.34f).color(0x140A1C).translucent().fullBright(true).soft()
                .kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.6f, 0.22f, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        // The same wrap style is scheduled twice, at heights 0.7 and 1.4, to give the two heights
        // of smoke; the glints sit at 1.6, just above the upper wrap.
        return EffectTimeline.builder()
                .at(0, wrap, 0, 0.7, 0)
                .at(0, wrap, 0, 1.4, 0)
                .at(4, eyeGlints(new Shapes.Point(), 2, 18), 0.12, 1.6, 0.2)
                .at(3, voidStain(1.0f, 44), 0, 0.06, 0)
                .build();
    }

    private static EffectTimeline burstLight() {
        // Five blast directions packed as flat x, y, z triples. Each has y 0.04, so the rays run
        // just above level, and ray() normalizes them, so their slightly unequal lengths (1.0 to
        // about 1.05) make no difference.
        double[] dirs = {1, 0.04, 0, -0.8, 0.04, 0.6, -0.8, 0.04, -0.6, 0.3, 0.04, -1, 0.3, 0.04, 1};
        EffectTimeline.Builder b = EffectTimeline.builder().shock(2, 0.5f, 9f);
        // The central column of shafts fires at tick 0; the loop below reads one triple per pass
        // (i += 3), so 15 numbers give 5 rays, all fired at tick 2 with the shock.
        b.at(0, sunShafts(new Shapes.Pillar(0.3, 3.2), 18, 2, 0.15f, 0.05, 8), 0, 0.1, 0);
        // Shafts along each blast ray.
        for (int i = 0; i < dirs.length; i += 3)
            b.at(2, sunShafts(ray(new Vec3(dirs[i], dirs[i + 1], dirs[i + 2]), 3.2), 10, 1, 0.13f, 0.40, 8), 0, 0.5, 0);
        // The scorch lands at tick 3, one tick after the rays, with scale 2.6 and a 56-tick life,
        // the longest layer in this burst. The embers follow at tick 4.
        b.at(3, scorch(2.6f, 56), 0, 0.06, 0)
         .at(4, embersFall(new Shapes.Disc(2.0), 12, 18), 0, 0.8, 0);
        return b.build();
    }

    private static EffectTimeline burstDark() {
        // A stain and a ring of smoke, five whips lashing outward, then glints in the haze.
        EffectTimeline.Builder b = EffectTimeline.builder().shock(2, 0.45f, 8f)
                .at(0, voidStain(2.4f, 60), 0, 0.06, 0)
                .at(0, shadowMass(new Shapes.Ring(1.8), 12, 0.5f, 22), 0, 0.15, 0);
        // Whip i starts at tick 1 + i at angle 2πi/5 + 0.4, so the five whips fire one per tick
        // (ticks 1 to 5), 72° apart, at 0.40, 1.66, 2.91, 4.17 and 5.43 rad.
        int n = 5;
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n + 0.4;
            b.ribbon(1 + i, RibbonStyle.builder()
                    .path(whipPath(a, 1.9, 1.5)).duration(5).trailLifetime(11).width(0.13f)
                    .additive(false).color(RIBBON_VOID).build());
        }
        // The glints come last, on a 1.2 ring inside the 1.8 smoke ring.
        b.at(4, eyeGlints(new Shapes.Ring(1.2), 4, 12), 0, 0.4, 0);
        return b.build();
    }

    private static EffectTimeline decoyLight() {
        // The three fading images shrink step by step (count 14/12/12, size 0.30/0.28/0.26, life
        // 20/16/14) and start 3 ticks apart, so they end near ticks 20, 19 and 20. Each sits 1.8
        // further along z, at 0.8, 2.6 and 4.4.
        ParticleStyle first = silhouette(14, 0.3f, 20, 0xFFD27A, true);
        ParticleStyle second = silhouette(12, 0.28f, 16, 0xFFD27A, true);
        ParticleStyle third = silhouette(12, 0.26f, 14, 0xFFD27A, true);
        // Each scorch lands one tick after the image above it (ticks 4 and 7, under z 2.6 and
        // 4.4), and the embers at z 1.6 fall between the first two images.
        return EffectTimeline.builder()
                .at(0, first, 0, 0.1, 0.8)
                .at(3, second, 0, 0.1, 2.6)
                .at(6, third, 0, 0.1, 4.4)
                .at(4, scorch(0.5f, 30), 0, 0.06, 2.6)
                .at(7, scorch(0.5f, 30), 0, 0.06, 4.4)
                .at(2, embersFall(new Shapes.Pillar(0.3, 1.6), 8, 16), 0, 0.2, 1.6)
                .build();
    }

    private static EffectTimeline decoyDark() {
        // A single dark figure stands at z 0.8. erase is smoke that follows the caster through
        // MoveWithTarget and rolls over them from tick 2 at z 0.
        ParticleStyle shade = silhouette(16, 0.32f, 26, 0x140A1C, false);
        ParticleStyle erase = ParticleStyle.builder()
                .texture("smoke_dense").shape(new Shapes.Pillar(0.34, 1.9)).count(14).emitOver(4)
                .lifetime(12, 3).size(0.32f).color(0x140A1C).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).friction(0.94f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.50f, 0.70f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .at(0, shade, 0, 0.1, 0.8)
                .at(2, eyeGlints(new Shapes.Point(), 2, 20), 0.12, 1.6, 0.9)
                .at(1, voidStain(0.9f, 50), 0, 0.06, 0.8)
                // smoke rolls over the caster's own body
                .at(2, erase, 0, 0.1, 0)
                .build();
    }

    private static EffectTimeline beamLight() {
        // The core emits 56 particles over 2 ticks along Line(8) with light(2.5, 0.6). The sliding
        // layer uses spawnSpeed 0.5 with friction 1, so its six rings are not slowed the way the
        // friction 0.92 slows the core.
        ParticleStyle core = ParticleStyle.builder()
                .texture("glow_hard").shape(new Shapes.Line(8)).count(56).emitOver(2).lifetime(14, 3).size(0.18f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).light(2.5f, 0.6f)
                .spawnSpeed(0.01).friction(0.92f).dynamic()
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFFFFF6E0, 0.6f, 0xFFFFD27A, 1f, 0xFFB8862E), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.40f, Easing.EASE_OUT_QUAD)).build();
        // thin rings sliding along the beam
        ParticleStyle sliding = ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Line(8)).count(6).lifetime(14, 3).size(0.40f)
                .color(0xFFF1A8).additive(true).fullBright(true).spawnSpeed(0.5).friction(1f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Runes branded one after another at the beam's far end.
        ParticleStyle brand = ParticleStyle.builder()
                .texture("rune").shape(new Shapes.Point()).count(1).lifetime(12, 2).size(0.40f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.4f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.9f, Easing.EASE_OUT_QUAD)).build();
        // The same brand style fires three times, at ticks 4, 9 and 14, shifted ±0.3 sideways and
        // between heights 1.1 and 1.5 so the runes do not stack; all three sit at z = 8.
        return EffectTimeline.builder()
                .at(0, core, 0, 1.3, 0).at(0, sliding, 0, 1.3, 0)
                .at(4, brand, 0, 1.3, 8)
                .at(9, brand, 0.3, 1.5, 8)
                .at(14, brand, -0.3, 1.1, 8)
                .at(6, embersFall(new Shapes.Disc(0.5), 6, 14), 0, 0.8, 8)
                .build();
    }

    private static EffectTimeline chainDark() {
        // A shadow streak per hop, with a burst and a stain where each hop lands.
        ParticleStyle hop1 = shadowStreak(new Vec3(0, 0, 1), 4.5);
        Vec3 dir2 = new Vec3(0.75, 0.03, 0.4);
        Vec3 dir3 = new Vec3(-0.8, 0.05, 0.35);
        // Because ray() normalizes the direction, passing len = 3.6·|dir2| makes the streak end at
        // start + 3.6·dir2. From (0, 1.3, 4.5) that is (2.70, 1.41, 5.94), which matches the
        // second burst at (2.7, 1.3, 5.9). Likewise 3.4·dir3 = (−2.72, 0.17, 1.19) carries the
        // third hop to about (0, 1.47, 7.09).
        ParticleStyle hop2 = shadowStreak(dir2, 3.6 * dir2.m_82553_());
        ParticleStyle hop3 = shadowStreak(dir3, 3.4 * dir3.m_82553_());
        // Each hop runs three ticks before its burst and stain, and the next hop starts one tick
        // later: hops at 0, 4 and 8, bursts at 3, 7 and 11. Every stain sits at y −0.9, under its
        // burst at 1.3.
        return EffectTimeline.builder()
                .at(0, hop1, 0, 1.3, 0)
                .at(3, shadowBurstAt(), 0, 1.3, 4.5)
                .at(3, voidStain(0.9f, 40), 0, -0.9, 4.5)
                .at(4, hop2, 0, 1.3, 4.5)
                .at(7, shadowBurstAt(), 2.7, 1.3, 5.9)
                .at(7, voidStain(0.8f, 36), 2.7, -0.9, 5.9)
                .at(8, hop3, 2.7, 1.3, 5.9)
                .at(11, shadowBurstAt(), 0, 1.3, 7.1)
                .at(11, voidStain(0.8f, 36), 0, -0.9, 7.1)
                .at(11, eyeGlints(new Shapes.Point(), 2, 12), 0.10, 1.5, 7.1)
                .build();
    }

    /** A thin rope of shadow stretched across a single hop. */
    private static ParticleStyle shadowStreak(Vec3 dir, double len) {
        // Built on ray, so the 14 dashes are laid out along dir up to len and emitted over 2
        // ticks. ray's direction scale falls from 1.0 at the start to 0.4 at the tip, and
        // spawnSpeed is 0.30.
        return ParticleStyle.builder()
                .texture("dash").shape(ray(dir, len)).count(14).emitOver(2).lifetime(9, 3).size(0.16f)
                .color(0x140A1C).translucent().fullBright(true).stretch(2.8f)
                .spawnSpeed(0.30).friction(0.95f).dynamic()
                .affect(new ColorAffectors.ColorGradient(VOID_SWALLOW, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.85f, Easing.EASE_OUT_QUAD)).build();
    }

    /** A small burst of dark smoke at a struck body. */
    private static ParticleStyle shadowBurstAt() {
        // Ten smoke particles sprayed by scatter(0.5), so they start at one point and head outward
        // with a mild upward lean, darkening through VOID_SWALLOW. It takes no parameters because
        // each caller positions it through the timeline offset.
        return ParticleStyle.builder()
                .texture("smoke").shape(scatter(0.5)).count(10).lifetime(12, 4).size(0.20f)
                .color(0x140A1C).translucent().fullBright(true)
                .spawnSpeed(0.14).friction(0.92f).dynamic()
                .affect(new ColorAffectors.ColorGradient(VOID_SWALLOW, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.75f, Easing.EASE_OUT_QUAD)).build();
    }

    private static EffectTimeline zoneLight() {
        // 22 glow motes emitted over 8 ticks from a Disc of 2.6, rising under gravity −0.06. The
        // two halos are laid out below: a wide one (2.8) at ground level at tick 0, and a smaller
        // one (1.4) at height 2.6 at tick 6.
        ParticleStyle dawn = ParticleStyle.builder()
                .texture("glow").shape(new Shapes.Disc(2.6)).count(22).emitOver(8).lifetime(26, 8).size(0.12f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).stretch(2.4f)
                .spawnSpeed(0).gravity(-0.06f).friction(0.97f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFFFF6E0, 1f, 0xFFB8862E), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, halo(2.8f, 40), 0, 0.08, 0)
                .at(2, dawn, 0, 0.1, 0)
                .at(3, scorch(2.4f, 60), 0, 0.05, 0)
                .at(6, halo(1.4f, 30), 0, 2.6, 0)
                .at(8, embersFall(new Shapes.Disc(2.2), 10, 20), 0, 1.2, 0)
                .build();
    }

    private static EffectTimeline zoneDark() {
        // Wisps start 1.6 up on a 2.4 disc and sink under gravity 0.12 while GravityToTarget draws
        // them inward. The rim twinkles sit on a Ring(2.5), just outside that disc.
        ParticleStyle sink = ParticleStyle.builder()
                .texture("wisp").shape(new Shapes.Disc(2.4)).count(20).emitOver(8).lifetime(24, 8).size(0.14f)
                .color(0x4A3A5A).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0).gravity(0.12f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.04, 0.7, Easing.LINEAR))
                .affect(new ColorAffectors.ColorGradient(VOID_SWALLOW, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.6f, Easing.EASE_IN_OUT_SINE)).build();
        // Bright-violet slivers flicker along the zone edge.
        ParticleStyle rimTear = ParticleStyle.builder()
                .texture("twinkle").shape(new Shapes.Ring(2.5)).count(14).lifetime(22, 7).size(0.09f)
                .color(0x9A4CC8).additive(true).fullBright(true)
                .spawnSpeed(0.02).friction(0.97f).dynamic()
                .affect(new ColorAffectors.Flicker(0.4f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, voidStain(2.8f, 70), 0, 0.06, 0)
                .at(2, shadowMass(new Shapes.Disc(2.0), 12, 0.55f, 30), 0, 0.15, 0)
                .at(3, sink, 0, 1.6, 0)
                .at(4, rimTear, 0, 0.2, 0)
                .build();
    }

    private static EffectTimeline mirrorLight() {
        // Three images, at (1.8, 0.6), (−1.8, 0.6) and (0, 2.2) in x and z, each get glass, then a
        // silhouette one tick later, then a halo a tick after that, with the images starting 3
        // ticks apart. The silhouette lives of 24, 22 and 20 make all three end at about ticks 25
        // to 27.
        return EffectTimeline.builder()
                .at(0, glass(scatter(0.6), 10, 0.16f, 0.3), 1.8, 1, 0.6)
                .at(1, silhouette(12, 0.30f, 24, 0xFFF1A8, true), 1.8, 0.1, 0.6)
                .at(3, glass(scatter(0.6), 10, 0.16f, 0.3), -1.8, 1, 0.6)
                .at(4, silhouette(12, 0.30f, 22, 0xFFF1A8, true), -1.8, 0.1, 0.6)
                .at(6, glass(scatter(0.6), 10, 0.16f, 0.3), 0, 1, 2.2)
                .at(7, silhouette(12, 0.30f, 20, 0xFFF1A8, true), 0, 0.1, 2.2)
                .at(2, halo(0.8f, 20), 1.8, 0.1, 0.6)
                .at(5, halo(0.8f, 18), -1.8, 0.1, 0.6)
                .at(8, halo(0.8f, 16), 0, 0.1, 2.2)
                .build();
    }

    private static EffectTimeline mirrorSwap() {
        // Two streaks of length 6 run in opposite directions between z 0 and z 6. The first climbs
        // from y 1.2 to about 1.56; the second starts at 1.4 and descends to about 1.04, so they
        // run parallel, 0.16 apart in height. Glass, dark bodies and glints mark both ends.
        return EffectTimeline.builder()
                .at(0, glass(scatter(0.5), 8, 0.14f, 0.25), 0, 1, 0)
                .at(0, glass(scatter(0.5), 8, 0.14f, 0.25), 0, 1, 6)
                .at(1, shadowStreak(new Vec3(0, 0.06, 1), 6), 0, 1.2, 0)
                .at(1, shadowStreak(new Vec3(0, -0.06, -1), 6), 0, 1.4, 6)
                .at(4, shadowMass(new Shapes.Pillar(0.32, 1.9), 10, 0.4f, 14), 0, 0.1, 6)
                .at(4, shadowMass(new Shapes.Pillar(0.32, 1.9), 10, 0.4f, 14), 0, 0.1, 0)
                .at(5, eyeGlints(new Shapes.Point(), 2, 12), 0.12, 1.6, 6)
                .build();
    }

    /**
     * The corona at tick 0 and the translucent void disc at tick 2 share the point (0, 1.3, 5), so
     * the dark disc covers the additive corona before the detonation.
     */
    private static EffectTimeline eclipseDetonate() {
        // A gold corona is eclipsed by a dark disc, then both halves detonate.
        ParticleStyle corona = ParticleStyle.builder()
                .texture("corona").shape(new Shapes.Point()).count(1).lifetime(14, 2).size(1.2f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).spin(0.03f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.4f, 0.25f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        // The disc lives about 10 ticks from tick 2, ending near tick 12. The shock, the sparks
        // and both marks all fire at tick 10, while it is still visible.
        ParticleStyle moonDisc = ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point()).count(1).lifetime(10, 1).size(0.20f)
                .color(0x140A1C).translucent().fullBright(true).spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.15f, 0.85f, Easing.EASE_IN_QUAD, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.15f, 0.95f, Easing.EASE_IN_QUAD)).build();
        // The flash of the "totality": sparks split between violet and gold.
        ParticleStyle totality = ParticleStyle.builder()
                .texture("spark").shape(scatter(0.8)).count(30).lifetime(13, 4).size(0.13f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).stretch(1.8f)
                .spawnSpeed(0.50).gravity(0.08f).friction(0.93f).dynamic()
                .affect(new ColorAffectors.SeedSplit(0xFF9A4CC8, 0xFFFFD27A, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, Easing.EASE_OUT_QUAD)).build();
        // The scorch and the void stain sit 0.5 to either side of the point at y −0.9. SeedSplit
        // divides the 30 sparks evenly between violet and gold.
        return EffectTimeline.builder()
                .at(0, corona, 0, 1.3, 5)
                .at(2, moonDisc, 0, 1.3, 5)
                .shock(10, 0.9f, 12f)
                .at(10, totality, 0, 1.3, 5)
                .at(10, scorch(1.4f, 44), 0.5, -0.9, 5)   // one gold mark, one void stain
                .at(10, voidStain(1.4f, 50), -0.5, -0.9, 5)
                .build();
    }

    /**
     * A ground-aligned ring spawned 2.4 up falls under gravity 0.09 while MoveWithTarget keeps it
     * over the holder, and friction 0.96 slows the fall so it settles as a crown.
     */
    private static EffectTimeline shieldLight() {
        // A ring crowns the holder and settles, panes orbit, and shafts spray off.
        ParticleStyle crownRing = ParticleStyle.builder()
                .texture("ring_glow").shape(new Shapes.Point()).count(1).lifetime(20, 3).size(1.0f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).groundAligned()
                .spawnSpeed(0).gravity(0.09f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(1.0f, 0.2f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        // Six hexrings orbit at radius 0.8 and height 1.1 from tick 3, following the holder
        // through MoveWithTarget.
        ParticleStyle orbitPanes = ParticleStyle.builder()
                .texture("hexring").shape(new Shapes.Point()).count(6).lifetime(24, 5).size(0.16f)
                .color(0xFFF1A8).additive(true).fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.8f, 0.18f, Easing.EASE_OUT_CUBIC))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, crownRing, 0, 2.4, 0)
                .at(3, orbitPanes, 0, 1.1, 0)
                .at(4, sunShafts(scatter(0.4), 8, 1, 0.10f, 0.15, 8), 0, 1.2, 0)
                .build();
    }

    private static EffectTimeline shieldDark() {
        // A smoke mantle settles over the holder, a dark body rises behind, glints and a stain follow.
        ParticleStyle mantle = ParticleStyle.builder()
                .texture("smoke_dense").shape(new Shapes.Disc(0.5)).count(16).emitOver(5).lifetime(18, 5).size(0.30f)
                .color(0x140A1C).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).gravity(0.22f).friction(0.96f).dynamic()   // settle downward over the body
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.75f, Easing.EASE_OUT_QUAD)).build();
        // The mantle starts 2.3 up and settles. The rising body follows at tick 4, then the glints
        // and stain at tick 5.
        return EffectTimeline.builder()
                .at(0, mantle, 0, 2.3, 0)
                .at(4, shadowMass(new Shapes.Pillar(0.35, 1.8), 10, 0.4f, 20), 0, 0.1, 0)
                .at(5, eyeGlints(new Shapes.Point(), 2, 16), 0.12, 1.6, 0.1)
                .at(5, voidStain(1.1f, 50), 0, 0.06, 0)
                .build();
    }

    /**
     * The wedge is 60 glow particles emitted over 3 ticks to fill a 24° cone at spawnSpeed 0.5.
     * The flare has light(4, 1), the strongest light setting in this effect.
     */
    private static EffectTimeline flashLight() {
        // A blinding flare and a cone of light, then embers down the cone and a scorch ahead.
        ParticleStyle wedge = ParticleStyle.builder()
                .texture("glow").shape(coneVolume(24)).count(60).emitOver(3)
                .lifetime(9, 3).size(0.16f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.5).friction(0.90f).dynamic()
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD))
                .build();
        ParticleStyle flare = ParticleStyle.builder()
                .texture("flare").shape(new Shapes.Point()).count(1).lifetime(7, 1).size(1.0f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).light(4f, 1f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.3f, 0.15f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, Easing.EASE_OUT_QUAD)).build();
        // The embers reuse coneVolume at a narrower 18°, so they start inside the wedge, and the
        // scorch lands 3 ahead at y −0.9.
        return EffectTimeline.builder()
                .shock(0, 0.6f, 10f)
                .at(0, flare, 0, 1.3, 0.5)
                .at(0, wedge, 0, 1.3, 0)
                .at(3, embersFall(coneVolume(18), 14, 18), 0, 1.2, 0)
                .at(4, scorch(1.6f, 44), 0, -0.9, 3)
                .build();
    }

    /**
     * A 3.0 × 0.9 Wall of smoke emitted over 10 ticks and pushed along +Z by a linear
     * DirectionalImpulse of 0.05, so it advances while Turbulence keeps it rolling.
     */
    private static EffectTimeline fearDark() {
        // A low wall of smoke creeps forward with skittering motes, leaving stains as it goes.
        ParticleStyle creep = ParticleStyle.builder()
                .texture("smoke_dense").shape(new Shapes.Wall(3.0, 0.9)).count(26).emitOver(10)
                .lifetime(26, 8).size(0.40f)
                .color(0x140A1C).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).friction(0.97f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0, 1), 0.05, Easing.LINEAR))
                .affect(new MovementAffectors.Turbulence(0.004, 0.8, 0.06))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.65f, Easing.EASE_IN_OUT_SINE))
                .build();
        // A narrower 2.6 × 0.6 wall of violet dots, moved by ZigZag(0.05, 3) and a smaller +Z push
        // of 0.04.
        ParticleStyle skitter = ParticleStyle.builder()
                .texture("dot").shape(new Shapes.Wall(2.6, 0.6)).count(16).emitOver(8)
                .lifetime(20, 6).size(0.06f).color(0x9A4CC8).additive(true).fullBright(true)
                .spawnSpeed(0.04).friction(0.95f).dynamic()
                .affect(new MovementAffectors.ZigZag(0.05, 3))
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0, 1), 0.04, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The stains advance 1.6 along z every 4 ticks (ticks 4, 8, 12 at z 1.6, 3.2, 4.8) while
        // their lives shrink by 4 (44, 40, 36), so all three end near tick 48.
        return EffectTimeline.builder()
                .at(0, creep, 0, 0.1, 0.8)
                .at(1, skitter, 0, 0.2, 0.8)
                .at(4, voidStain(1.2f, 44), 0, 0.06, 1.6)
                .at(8, voidStain(1.2f, 40), 0, 0.06, 3.2)
                .at(12, voidStain(1.2f, 36), 0, 0.06, 4.8)
                .at(10, eyeGlints(new Shapes.Wall(2.0, 0.5), 3, 14), 0, 0.5, 3.5)
                .build();
    }

    /**
     * The gather layer applies a negative spawnSpeed (−0.16) to scatter's outward directions, the
     * only negative spawn speed in this class, so the spray runs inward as gathering motes;
     * stretch 3 draws them as streaks.
     */
    private static EffectTimeline supernovaLight() {
        // Motes gather and a star swells; at tick 14 it bursts into eight shafts and expanding rings.
        ParticleStyle gather = ParticleStyle.builder()
                .texture("glow").shape(scatter(0.7)).count(26).emitOver(8)
                .lifetime(12, 3).size(0.13f).color(0xFFD27A).additive(true).fullBright(true)
                .stretch(3f).spawnSpeed(-0.16).friction(0.93f).dynamic()
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFFB8862E, 1f, 0xFFFFF6E0), Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD)).build();
        // The star is a corona starting at size 0.20 with light(5, 1.2), spawned at tick 2 with a
        // 14 ± 1 life, so it lasts until about tick 16 and spans the burst at tick 14.
        ParticleStyle star = ParticleStyle.builder()
                .texture("corona").shape(new Shapes.Point()).count(1).lifetime(14, 1).size(0.20f)
                .color(0xFFFFFF).additive(true).fullBright(true).bloom(true).light(5f, 1.2f)
                .spin(0.04f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.5f, 0.9f, Easing.EASE_IN_CUBIC, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.1f, Easing.EASE_IN_QUAD)).build();
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, gather, 0, 1.2, 0)
                .at(2, star, 0, 1.2, 0)
                .shock(14, 1.3f, 18f);
        // Eight rays 45° apart (2π·i/8), each with a 0.06 upward tilt and a length of 4.6, all
        // fired on the shock tick, 14.
        int rays = 8;
        for (int i = 0; i < rays; i++) {
            double a = Math.PI * 2 * i / rays;
            b.at(14, sunShafts(ray(new Vec3(Math.cos(a), 0.06, Math.sin(a)), 4.6),
                    12, 1, 0.15f, 0.55, 9), 0, 1.0, 0);
        }
        // After the burst, one layer follows per tick: the shockwave ring at 14, the scorch at 15,
        // the glow ring at 16 and the embers at 17.
        return b.at(14, expandingRing("shockwave", 6.5f, 14, 0xFFF1A8, true), 0, 0.06, 0)
                .at(16, expandingRing("ring_glow", 4.8f, 13, 0xFFD27A, true), 0, 0.1, 0)
                .at(15, scorch(3.4f, 80), 0, 0.05, 0)
                .at(17, embersFall(new Shapes.Disc(3.4), 24, 26), 0, 1.6, 0)
                .build();
    }

    /**
     * inStream is 50 wisps from a Ring of 4.6 emitted over 8 ticks and pulled hard toward the
     * centre by GravityToTarget(0.5, 2.4).
     */
    private static EffectTimeline supernovaDark() {
        // Wisps stream inward to a growing void core, then everything collapses at tick 16.
        ParticleStyle inStream = ParticleStyle.builder()
                .texture("wisp").shape(new Shapes.Ring(4.6)).count(50).emitOver(8)
                .lifetime(16, 4).size(0.13f).color(0x4A3A5A).translucent().fullBright(true)
                .stretch(2.8f).spawnSpeed(0).friction(0.97f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.5, 2.4, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(VOID_SWALLOW, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.20f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        // Two translucent orbs that start at size 0.10 and are scaled toward 1.6. They spawn at
        // tick 2 with an 18 ± 2 life, so the core lasts through the release at tick 16.
        ParticleStyle voidCore = ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point()).count(2).lifetime(18, 2).size(0.10f)
                .color(0x140A1C).translucent().fullBright(true)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(1.6f, 0.85f, Easing.EASE_IN_CUBIC, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.1f, 0.95f, Easing.EASE_IN_QUAD)).build();
        // Violet shards imploding at the release.
        ParticleStyle collapse = ParticleStyle.builder()
                .texture("twinkle").shape(scatter(0.7)).count(16).lifetime(10, 3).size(0.10f)
                .color(0x9A4CC8).additive(true).fullBright(true).bloom(true).stretch(1.6f)
                .spawnSpeed(0).friction(0.95f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.7, 2.6, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.85f, Easing.EASE_IN_QUAD)).build();
        // The stain at tick 17, one tick after the release, is the largest void stain in the class
        // (scale 3.6, 90 ticks).
        return EffectTimeline.builder()
                .at(0, inStream, 0, 1.0, 0)
                .at(2, voidCore, 0, 1.2, 0)
                .at(4, shadowMass(new Shapes.Ring(2.6), 14, 0.6f, 24), 0, 0.2, 0)   // the pressure-front on the ground
                .shock(16, 1.0f, 15f)      // the release
                .at(16, collapse, 0, 1.2, 0)
                .at(17, voidStain(3.6f, 90), 0, 0.06, 0)
                .at(19, eyeGlints(new Shapes.Point(), 2, 18), 0.15, 1.5, 0)
                .build();
    }

    private static EffectTimeline armyLight() {
        EffectTimeline.Builder b = EffectTimeline.builder().shock(2, 0.5f, 10f);
        // Five {x, z} posts in a shallow arc, symmetric in x and deepest at the centre (z 3.4).
        double[][] posts = {
                {-2.6, 2.2}, {-1.3, 3.0}, {0, 3.4}, {1.3, 3.0}, {2.6, 2.2}
        };
        for (int i = 0; i < posts.length; i++) {
            // Post i starts at tick 2i, so posts begin at ticks 0 to 8. Shafts fire at t, the
            // silhouette and scorch at t + 1, and the halo at t + 2, 2.1 up, so the last halo
            // appears at tick 10; the shock at tick 2 lands as the second post begins.
            int t = i * 2;
            // per post: a rising pillar of shafts, a glowing silhouette, a halo above and a scorch below
            b.at(t, sunShafts(new Shapes.Pillar(0.3, 2.2), 12, 2, 0.13f, 0.08, 9), posts[i][0], 0.1, posts[i][1]);
            b.at(t + 1, silhouette(12, 0.30f, 26, 0xFFD27A, true), posts[i][0], 0.1, posts[i][1]);
            b.at(t + 2, halo(0.8f, 22), posts[i][0], 2.1, posts[i][1]);
            b.at(t + 1, scorch(0.8f, 50), posts[i][0], 0.06, posts[i][1]);
        }
        return b.build();
    }

    private static EffectTimeline armyDark() {
        EffectTimeline.Builder b = EffectTimeline.builder();
        // Five {x, z} posts; unlike armyLight's, they are not symmetric in x.
        double[][] posts = {
                {-2.8, 1.6}, {-1.5, 3.2}, {0.2, 3.8}, {1.8, 2.9}, {2.9, 1.2}
        };
        // Stains spread first, then dark silhouettes rise with glinting eyes, then one shared shock.
        for (int i = 0; i < posts.length; i++) b.at(i, voidStain(1.0f, 60), posts[i][0], 0.06, posts[i][1]);
        // The stains appear at ticks 0 to 4, one per post. The figures follow from tick 8 in
        // 2-tick steps (8 to 16), with glints two ticks after each at x + 0.12, and the one shock
        // at tick 16 coincides with the last figure.
        for (int i = 0; i < posts.length; i++) {
            int t = 8 + i * 2;
            b.at(t, silhouette(14, 0.32f, 26, 0x140A1C, false), posts[i][0], 0.1, posts[i][1]);
            b.at(t + 2, eyeGlints(new Shapes.Point(), 2, 18), posts[i][0] + 0.12, 1.6, posts[i][1]);
        }
        return b.shock(16, 0.5f, 10f).build();
    }

    // ================= Sustained: Twilight form + ambient =================

    private static EffectTimeline twilightForm() {
        // A turning yin-yang wheel around the figure with gold satellites, then a double ring burst
        // and one gold mark beside one void stain.
        ParticleStyle wheel = ParticleStyle.builder()
                .texture("dot").shape(new Shapes.YinYang(1.3)).count(130).lifetime(44, 6).size(0.08f)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.Rotate(0.045f))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.SeedSplit(0xFF140A1C, 0xFFFFF6E0, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        // Four stars orbit at radius 0.9 with speed 0.14, 1.7 up, and follow the holder through
        // MoveWithTarget.
        ParticleStyle goldSats = ParticleStyle.builder()
                .texture("star").shape(new Shapes.Point()).count(4).lifetime(40, 6).size(0.11f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.9f, 0.14f, Easing.EASE_OUT_CUBIC))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
        // The wheel (130 dots, YinYang radius 1.3, life 44 ± 6) follows the holder. The two
        // expanding rings share size 2.6 and fire at ticks 8 and 9, L_PALE's value first and
        // D_VIOLET's second, right after the shock at 8. The scorch and the stain sit 0.7 to
        // either side.
        return EffectTimeline.builder()
                .at(0, wheel, 0, 1, 0)
                .at(2, goldSats, 0, 1.7, 0)
                .at(2, shadowMass(new Shapes.Disc(0.8), 10, 0.45f, 36), 0, 0.15, 0)
                .shock(8, 0.6f, 10f)
                .at(8, expandingRing("ring_glow", 2.6f, 12, 0xFFF1A8, true), 0, 1, 0)
                .at(9, expandingRing("ring_glow", 2.6f, 12, 0x9A4CC8, true), 0, 1, 0)
                .at(10, scorch(1.2f, 50), 0.7, 0.06, 0)
                .at(10, voidStain(1.2f, 56), -0.7, 0.06, 0)
                .build();
    }

    /**
     * splitRim's 48 ± 8 life covers most of the schedule, so the rim stays up while both dawn
     * beats and the dark pulse play. The one dawnBeat style is scheduled twice.
     */
    private static EffectTimeline dominion() {
        // A split dark/gold rim holds the area; dawn beats at ticks 2 and 30, a dark pulse at 16.
        ParticleStyle splitRim = ParticleStyle.builder()
                .texture("dot").shape(new Shapes.Ring(3)).count(50).lifetime(48, 8).size(0.09f)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.Rotate(0.03f))
                .affect(new ColorAffectors.SeedSplit(0xFF140A1C, 0xFFFFD27A, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle dawnBeat = ParticleStyle.builder()
                .texture("glow").shape(new Shapes.Disc(2.4)).count(16).emitOver(4).lifetime(14, 4).size(0.12f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).stretch(2.2f)
                .spawnSpeed(0).gravity(-0.07f).friction(0.97f).dynamic()
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.8f, Easing.EASE_OUT_QUAD)).build();
        // The beat at tick 2 brings shafts and a scorch, with a halo at 4. The dark pulse at 16
        // brings a mass and a stain, with glints at 18. The beat at 30 repeats the first with a
        // longer scorch (40 against 30) and halo (16 against 14), and adds the only shock.
        return EffectTimeline.builder()
                .at(0, splitRim, 0, 0.2, 0)
                .at(2, dawnBeat, 0, 0.1, 0)
                .at(2, scorch(2.2f, 30), 0, 0.05, 0)
                .at(4, halo(2.0f, 14), 0, 0.1, 0)
                .at(16, shadowMass(new Shapes.Disc(2.2), 14, 0.55f, 20), 0, 0.15, 0)
                .at(16, voidStain(2.6f, 34), 0, 0.07, 0)
                .at(18, eyeGlints(new Shapes.Ring(1.6), 4, 12), 0, 0.4, 0)
                .at(30, dawnBeat, 0, 0.1, 0)
                .at(30, scorch(2.2f, 40), 0, 0.05, 0)
                .at(32, halo(2.0f, 16), 0, 0.1, 0)
                .shock(30, 0.5f, 10f)
                .build();
    }

    /**
     * Every layer sits at (0.35, 1.0, 0.4). Dust from a Pillar(0.25, 1.2) is emitted over 8 ticks
     * and pulled in by GravityToTarget, the halo appears at tick 3, and a single glint closes at
     * tick 6.
     */
    private static EffectTimeline castChargeLight() {
        // Gold dust drawn into the hand, a shrinking halo, then a glint.
        ParticleStyle beamFall = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Pillar(0.25, 1.2)).count(12).emitOver(8)
                .lifetime(14, 4).size(0.045f).color(0xFFF1A8).additive(true).fullBright(true).stretch(1.6f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.3, 1.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(HOLY_BURN, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle handHalo = ParticleStyle.builder()
                .texture("ring_glow").shape(new Shapes.Point()).count(1).lifetime(14, 2).size(0.55f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).spawnSpeed(0)
                .friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.0f, Easing.LINEAR, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.75f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, beamFall, 0.35, 1.0, 0.4)
                .at(3, handHalo, 0.35, 1.0, 0.4)
                .at(6, eyeGlints(new Shapes.Point(), 1, 8), 0.35, 1.0, 0.4)
                .build();
    }

    /**
     * Smoke is drawn in from y 0.4, below the point (0.35, 1.0, 0.4) where the bead and its rim
     * appear at tick 4. The stain is placed lower, at y −0.85, one tick earlier.
     */
    private static EffectTimeline castChargeDark() {
        // Smoke drawn up into the hand, a pulsing void bead with a violet rim, and a stain below.
        ParticleStyle drinkUp = ParticleStyle.builder()
                .texture("smoke").shape(new Shapes.Disc(0.5)).count(10).emitOver(8)
                .lifetime(14, 4).size(0.14f).color(0x6A2C8C).translucent().fullBright(true).spawnSpeed(0)
                .friction(1f).dynamic().affect(new MovementAffectors.GravityToTarget(0.32, 1.3, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(VOID_SWALLOW, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle voidBead = ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point()).count(1).lifetime(14, 2).size(0.14f)
                .color(0x140A1C).translucent().fullBright(true).spawnSpeed(0)
                .friction(1f).dynamic().affect(new ScaleAffectors.Pulse(0.14f, 0.03f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.15f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle rimGlow = ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(12, 2).size(0.22f)
                .color(0x9A4CC8).additive(true).fullBright(true).spawnSpeed(0)
                .friction(1f).dynamic().affect(new ScaleAffectors.Pulse(0.22f, 0.03f, 0.6f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.6f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, drinkUp, 0.35, 0.4, 0.4)
                .at(4, voidBead, 0.35, 1.0, 0.4)
                .at(4, rimGlow, 0.35, 1.0, 0.4)
                .at(3, voidStain(0.5f, 26), 0.35, -0.85, 0.4)
                .build();
    }

    /**
     * 18 glass shards from a body-sized pillar and a six-particle after-image both fire at tick 0;
     * the glints follow at tick 1 and a halo 1.0 up at tick 2.
     */
    private static EffectTimeline decoyShatter() {
        // The decoy breaks into glass with a brief glowing after-image.
        ParticleStyle afterImage = silhouette(6, 0.5f, 14, 0xFFF1A8, true);
        return EffectTimeline.builder()
                .at(0, glass(new Shapes.Pillar(0.35, 1.8), 18, 0.1f, 0.28), 0, 0.1, 0)
                .at(0, afterImage, 0, 0.1, 0)
                .at(1, eyeGlints(new Shapes.Pillar(0.4, 1.6), 3, 10), 0, 0.2, 0)
                .at(2, halo(0.9f, 10), 0, 1.0, 0)
                .build();
    }

    /**
     * The absorbing glow and the halo sit at height 1.0. A streak of length 2.4 along (0, 0.1, 1)
     * starts at tick 1, and the dark puff at tick 2 is placed 0.8 along z, inside the streak's
     * reach.
     */
    private static EffectTimeline wardTrigger() {
        // The ward absorbs a hit with a glow and halo, and a shadow streak lashes back.
        ParticleStyle absorb = ParticleStyle.builder()
                .texture("glow").shape(new Shapes.Point()).count(2).lifetime(8, 2).size(0.4f)
                .color(0xFFD27A).additive(true).fullBright(true).bloom(true).spawnSpeed(0).friction(1f)
                .dynamic().affect(new ScaleAffectors.ScaleCurve(0.4f, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.85f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .at(0, absorb, 0, 1.0, 0)
                .at(1, shadowStreak(new Vec3(0, 0.1, 1), 2.4), 0, 1.0, 0)
                .at(2, shadowMass(new Shapes.Point(), 3, 0.35f, 12), 0, 1.0, 0.8)
                .at(1, halo(1.1f, 8), 0, 1.0, 0)
                .build();
    }

    /**
     * Crystal motes on a Pillar(0.4, 1.7) are pulled in by GravityToTarget(0.4, 1.8) with zero
     * spawn speed. The glints at tick 2 and the stain at y −0.85 at tick 3 follow.
     */
    private static EffectTimeline mirrorShatter() {
        // Crystal motes pulled back into the centre, then glints and a stain.
        ParticleStyle reclaim = ParticleStyle.builder()
                .texture("crystal").shape(new Shapes.Pillar(0.4, 1.7)).count(14).lifetime(12, 4).size(0.09f)
                .color(0x9FE8FF).additive(true).fullBright(true).spawnSpeed(0)
                .friction(1f).dynamic().affect(new MovementAffectors.GravityToTarget(0.4, 1.8, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.8f, Easing.EASE_OUT_QUAD)).build();
        return EffectTimeline.builder()
                .at(0, reclaim, 0, 0.1, 0)
                .at(2, eyeGlints(new Shapes.Point(), 2, 10), 0, 1.0, 0)
                .at(3, voidStain(0.8f, 40), 0, -0.85, 0)
                .build();
    }

    /** Gold glints and violet smoke orbiting the holder in opposite directions, with a single glint. */
    private static EffectTimeline twilightAmbient() {
        // Three gold glints and three violet smoke puffs share radius 0.6 and height 1 but orbit
        // at +0.18 and −0.18, so they circle in opposite directions around the holder, both
        // following it through MoveWithTarget.
        ParticleStyle goldThread = ParticleStyle.builder()
                .texture("glint").shape(new Shapes.Point()).count(3).lifetime(22, 4).size(0.06f)
                .color(0xFFD27A).additive(true).fullBright(true)
                .kinematic().affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.6f, 0.18f, Easing.LINEAR))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        ParticleStyle voidThread = ParticleStyle.builder()
                .texture("smoke").shape(new Shapes.Point()).count(3).lifetime(22, 4).size(0.12f)
                .color(0x6A2C8C).translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.6f, -0.18f, Easing.LINEAR))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, goldThread, 0, 1, 0)
                .at(0, voidThread, 0, 1, 0)
                .at(0, eyeGlints(new Shapes.Point(), 1, 12), 0, 1.6, 0)
                .build();
    }

    /** A slowly turning split rim with gold shafts on one side and dark mass on the other. */
    private static EffectTimeline dominionAmbient() {
        // 24 dots on the same 3.0 ring as dominion's rim, turning at 0.02 instead of 0.03. The
        // shafts and the dark mass sit at x +1.4 and −1.4 from tick 2.
        ParticleStyle rimHold = ParticleStyle.builder()
                .texture("dot").shape(new Shapes.Ring(3.0)).count(24).lifetime(30, 6).size(0.07f)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.Rotate(0.02f))
                .affect(new ColorAffectors.SeedSplit(0xFF140A1C, 0xFFFFD27A, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
        return EffectTimeline.builder()
                .at(0, rimHold, 0, 0.2, 0)
                .at(2, sunShafts(new Shapes.Disc(0.6), 3, 4, 0.10f, 0.05, 16), 1.4, 0.1, 0)
                .at(2, shadowMass(new Shapes.Disc(0.7), 4, 0.4f, 18), -1.4, 0.15, 0)
                .build();
    }
}
