/*
 * Registers the Smell ability's client-side visual effects, each under a key from VfxEffects.
 * register() is the only entry point, and each registration calls one private factory. Most
 * factories build several ParticleStyle layers with chained builders and affectors, then schedule
 * them on an EffectTimeline at start times and offsets. Two factories build VfxProjectile bolts
 * instead, and the snare and stinger timelines also schedule RibbonPath ribbons. Helpers such as
 * lowGas, fizz, corrosion, soilKick, scentRing and weepDrip are shared, so one helper style
 * reappears across many abilities with different shapes, counts and sizes. The only shared state
 * is the static palette, which is read-only.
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
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Smell ability procedural VFX: the cast timelines, the shared cast charge,
 * the spit and stinger projectiles with their impacts, the trap trigger,
 * the ambient marks and the ability end effects.
 *
 * <p>Corrosion and pool stains are tinted engine splats, gas clouds are
 * swirling smoke, weeps are droplets that stick and stain on contact, and
 * the serpent snare rides {@link RibbonPath}s.
 */
@OnlyIn(Dist.CLIENT)
public final class SmellVfxEffects {

    /**
     * The private constructor prevents instances, so the class is used only through the static
     * register().
     */
    private SmellVfxEffects() {
    }

    // Toxic palette - acid greens, bile, rot, vile darkness. RGB.
    private static final Vec3 LATERAL = new Vec3(1, 0, 0);
    /**
     * These palette values are plain 24-bit RGB. The same numbers are also written inline with a
     * high byte in the gradients below: POISON appears as 0xFF3E5A1A and as 0x4A3E5A1A in the spit
     * trail, and ROT as 0xFF24300E. A palette change therefore needs matching edits to those
     * literals. The projectile trails also pass ROT and CORRODE bare, with a zero high byte.
     */
    private static final int POISON = 0x3E5A1A;     // acid green
    private static final int BILE = 0x6E7A14;       // sickly bile
    private static final int ROT = 0x24300E;        // deep rot
    private static final int VILE_DK = 0x10180A;    // vile dark green
    private static final int CORRODE = 0x14200A;    // corroded
    private static final int CORRUPT = 0x3A1E48;    // corrupt purple
    private static final int FUNGAL = 0xC9BE93;     // fungal pale
    private static final int SOIL = 0x3A2E1E;       // decay soil

    /**
     * Makes 31 registrations, one per line, and each builds a fresh effect by calling its factory
     * once. The two bolts, SMELL_TOXIC_SPIT_BOLT and SMELL_STINGER_BOLT, go to
     * VfxProjectile.register; every other key goes to VfxRegistry.register.
     */
    public static void register() {
        // The spit charge is not built in this class. It reuses CommonVfxEffects.castCharge with
        // two colours written with an FF high byte. The generic SMELL_CAST_CHARGE, further down,
        // uses this class's own smellCastCharge instead.
        VfxRegistry.register(VfxEffects.SMELL_TOXIC_SPIT_CHARGE, CommonVfxEffects.castCharge(0xFF6E8A1E, 0xFF14260A));
        VfxRegistry.register(VfxEffects.SMELL_TOXIC_SPIT, toxicSpitPool());
        VfxRegistry.register(VfxEffects.SMELL_TOXIC_SPIT_SPLASH, toxicSpitSplash());
        // toxicSpitBolt sets no impact key on its builder, unlike stingerBolt. The spit splash is
        // registered on its own key on the line above, and nothing in this class links the bolt to
        // it.
        VfxProjectile.register(VfxEffects.SMELL_TOXIC_SPIT_BOLT, toxicSpitBolt());
        VfxRegistry.register(VfxEffects.SMELL_SPORE_TRAP, sporeTrap());
        VfxRegistry.register(VfxEffects.SMELL_PHEROMONE_LURE, pheromoneLure());
        VfxRegistry.register(VfxEffects.SMELL_HERBAL_MEND, herbalMend());
        VfxRegistry.register(VfxEffects.SMELL_BIOLUME_SPORE, bioluminescentSpore());
        VfxRegistry.register(VfxEffects.SMELL_MIASMA_DRIFT, miasmaDrift());
        VfxRegistry.register(VfxEffects.SMELL_NOXIOUS_TRAP, noxiousCloudTrap());
        VfxRegistry.register(VfxEffects.SMELL_CORROSIVE_SPRAY, corrosiveSpray());
        VfxRegistry.register(VfxEffects.SMELL_PARASITIC_BLOOM, parasiticBloom());
        VfxRegistry.register(VfxEffects.SMELL_PHEROMONE_CONTROL, pheromoneControl());
        VfxRegistry.register(VfxEffects.SMELL_NATURES_REMEDY, naturesRemedy());
        VfxRegistry.register(VfxEffects.SMELL_TOXIC_FLORA, toxicFlora());
        VfxRegistry.register(VfxEffects.SMELL_ANNIHILATION, miasmicAnnihilation());
        VfxRegistry.register(VfxEffects.SMELL_APOTHEOSIS, toxicApotheosis());
        VfxRegistry.register(VfxEffects.SMELL_SERPENT_SNARE, serpentSnare());
        VfxRegistry.register(VfxEffects.SMELL_PREDATORS_STINGER, predatorsStinger());
        VfxRegistry.register(VfxEffects.SMELL_CAST_CHARGE, smellCastCharge());
        // stingerBolt names SMELL_STINGER_IMPACT as its impact effect, and that key is registered
        // on the next line. Renaming or removing either side means updating both.
        VfxProjectile.register(VfxEffects.SMELL_STINGER_BOLT, stingerBolt());
        VfxRegistry.register(VfxEffects.SMELL_STINGER_IMPACT, stingerImpact());
        VfxRegistry.register(VfxEffects.SMELL_TRAP_TRIGGER, trapTrigger());
        VfxRegistry.register(VfxEffects.SMELL_LURE_AMBIENT, lureAmbient());
        VfxRegistry.register(VfxEffects.SMELL_MEND_AMBIENT, mendAmbient());
        VfxRegistry.register(VfxEffects.SMELL_BIOLUME_AMBIENT, biolumeAmbient());
        VfxRegistry.register(VfxEffects.SMELL_DRIFT_AMBIENT, driftAmbient());
        VfxRegistry.register(VfxEffects.SMELL_FLORA_AMBIENT, floraAmbient());
        VfxRegistry.register(VfxEffects.SMELL_APOTHEOSIS_AMBIENT, apotheosisAmbient());
        VfxRegistry.register(VfxEffects.SMELL_APOTHEOSIS_END, apotheosisEnd());
        VfxRegistry.register(VfxEffects.SMELL_SNARE_GRIP, snareGrip());
    }

    // ---- Toxic Spit ----------------------------------------------------

    /** The glob: heavy green droplets with drips lagging behind. */
    private static VfxProjectile toxicSpitBolt() {
        // The glob is four short-lived droplets with friction 0.7. Its ColorGradient stops repeat
        // BILE, POISON and ROT with an FF high byte, and Pulse makes the glob throb while it
        // flies. With lifetime(6, 1), the projectile has to keep emitting glob particles for the
        // glob to stay visible along the flight.
        ParticleStyle glob = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Point())
                .count(4).lifetime(6, 1)
                .size(0.34f)
                .color(POISON).translucent().fullBright(true)
                .spawnSpeed(0.02).friction(0.7f).dynamic()
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E7A14, 0.5f, 0xFF3E5A1A, 1f, 0xFF24300E), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.Pulse(0.3f, 0.06f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.95f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();
        // The drips are smaller ROT droplets with positive gravity, friction 0.96 and stretch 4.
        // In this file, falling layers use positive gravity and rising ones use negative gravity,
        // which is how these lag below and behind the glob. Their lifetime of 13 is about twice
        // the glob's 6, so they outlast it.
        ParticleStyle drips = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Point())
                .count(2).lifetime(13, 5)
                .size(0.12f)
                .color(ROT).translucent().fullBright(true)
                .spawnSpeed(0.04).gravity(0.8f).friction(0.96f).dynamic().stretch(4f)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 1f, 0xFF10180A), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.4f, 0.9f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();
        // Compared with the stinger bolt (speed 1.9, arc 0.03, trail width 0.1 over 5), the spit
        // is slower, arcs more at 0.07, and leaves a wider trail: 0.28 over 8. The trail gradient
        // starts from ROT and ends on a BILE-derived stop.
        return VfxProjectile.builder()
                .emit(glob).emit(drips)
                .speed(1.05).arc(0.07f)
                .trail(0.28f, net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, ROT, 0.5f, 0x4A3E5A1A, 1f, 0x6E6E7A14), 8)
                .build();
    }

    /** The pool: a corrosion stain, a spreading toxic puddle wash, a bile
     * ripple ring and low fuming, layered so the edge is never one clean
     * outline. */
    private static EffectTimeline toxicSpitPool() {
        // The deepest layer of the pool is a single ground-aligned splat that lives 90. It
        // outlives the wash (72) and the ripple (15), so the dark stain is what remains last. Its
        // gradient runs between two fixed dark stops rather than through the palette constants.
        ParticleStyle corrosion = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Point())
                .count(1).lifetime(90)
                .size(0.5f)
                .color(CORRODE).translucent().fullBright(true).groundAligned().spin(0f, true)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF14200A, 1f, 0xFF080C04), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ScaleAffectors.ScaleCurve(2.0f, 0.8f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.04f, 0.35f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The wash is a second ground-aligned splat with a shorter life of 72 and a smaller first
        // ScaleCurve value of 1.5, against 2.0 for the corrosion. The coloured puddle therefore
        // sits inside the dark stain instead of covering its edge.
        ParticleStyle pool = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Point())
                .count(1).lifetime(72)
                .size(0.5f)
                .color(POISON).translucent().fullBright(true).groundAligned().spin(0f, true)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E8A1E, 0.5f, 0xFF3E5A1A, 1f, 0xFF1A280C), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(1.5f, 0.06f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.03f, 0.35f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The ripple lives only 15, so it reads as a single outward ring at the moment of impact.
        // Its first ScaleCurve value of 2.4 is the largest of the three flat layers.
        ParticleStyle ripple = ParticleStyle.builder()
                .texture("ripple")
                .shape(new Shapes.Point())
                .count(1).lifetime(15)
                .size(0.4f)
                .color(BILE).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(2.4f, 0.85f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.6f, 0.55f, Easing.EASE_IN_QUAD))
                .build();
        // The fumes are 22 smoke particles spread over a Disc of 0.6, with negative gravity and a
        // Turbulence affector. Their lifetime(58, 22) keeps wisps hanging over the stain long
        // after the ripple is gone. The last gradient stop is a purple-dark value that is not in
        // the palette.
        ParticleStyle fumes = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6).shape(new Shapes.Disc(0.6))
                .count(22).emitOver(10).lifetime(58, 22)
                .size(0.6f)
                .color(ROT).translucent().fullBright(true).soft().spin(0.004f, true)
                .spawnSpeed(0.02).gravity(-0.022f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.006, 0.7, 0.05))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 0.6f, 0xFF24300E, 1f, 0xFF1A1428), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.18f, 0.5f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.ScaleCurve(0.6f, 0.5f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .build();
        // The three flat layers start together but sit at heights 0, 0.02 and 0.04, so they are
        // not all drawn in one plane. The fumes start one step later, once the flats are placed.
        return EffectTimeline.builder()
                .at(0, corrosion, 0, 0, 0)
                .at(0, pool, 0, 0.02, 0)
                .at(0, ripple, 0, 0.04, 0)
                .at(1, fumes)
                .build();
    }

    /** Impact: a droplet burst shell, then a clinging fume layer. */
    private static EffectTimeline toxicSpitSplash() {
        // The burst emits 22 droplets from a SphereShell of radius 0.3. It has the highest
        // spawnSpeed in the splash (0.28) plus positive gravity and a Drag affector, so the shell
        // flies out and falls quickly within its 12 lifetime.
        ParticleStyle burst = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.SphereShell(0.3))
                .count(22).lifetime(12, 5)
                .size(0.16f)
                .color(POISON).translucent().fullBright(true)
                .spawnSpeed(0.28).gravity(0.7f).friction(0.82f).dynamic().stretch(5f)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E7A14, 0.5f, 0xFF3E5A1A, 1f, 0xFF10180A), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.95f, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.Drag(0.05))
                .build();
        // The cling reuses the fume recipe on a wider SphereShell of 0.45, with 18 particles and
        // the same two-stop fade toward the purple-dark stop. Its first ScaleCurve value (0.42)
        // equals its size.
        ParticleStyle cling = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6).shape(new Shapes.SphereShell(0.45))
                .count(18).lifetime(44, 18)
                .size(0.42f)
                .color(ROT).translucent().fullBright(true).soft().spin(0.004f, true)
                .spawnSpeed(0.02).gravity(-0.02f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.005, 0.8, 0.06))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 1f, 0xFF1A1428), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.5f, 0.45f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.ScaleCurve(0.42f, 0.5f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .build();
        // The burst starts at 0 and the cling at 1, with no offsets. Both are placed exactly where
        // the splash is played.
        return EffectTimeline.builder().at(0, burst).at(1, cling).build();
    }

    // ---- Spore Trap ----------------------------------------------------

    /**
     * Shared low gas bank: slow turbulent smoke that settles near the ground.
     */
    private static ParticleStyle lowGas(EmissionShape shape, int count, float size, int life, int color) {
        // emitOver and the lifetime spread are both derived from life using integer division. For
        // sporeTrap's call with life 46, emitOver is 46/8 = 5 and the spread is 46/3 = 15.
        // Math.max keeps emitOver at least 1 when life is under 8, where the division would give
        // 0. size goes to both size(...) and the first ScaleCurve argument, so the two always
        // match. The gradient stops are fixed here, so the color argument only sets the base
        // colour passed to color(...).
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f)
                .shape(shape)
                .count(count).emitOver(Math.max(1, life / 8))
                .lifetime(life, life / 3)
                .size(size)
                .color(color).translucent().fullBright(true).soft().spin(0.003f, true)
                .spawnSpeed(0.03).gravity(0.012f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.005, 0.7, 0.05))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 0.6f, 0xFF24300E, 1f, 0xFF1A1428), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.ScaleCurve(size, 0.45f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .build();
    }

    /** Shared micro-fizz: boiling bile bubbles over a surface. */
    private static ParticleStyle fizz(EmissionShape shape, int count, float size, int life) {
        // Like lowGas, fizz derives emitOver as max(1, life/6) and the spread as life/3. For
        // example, herbalMend's life 20 gives emitOver 3 and spread 6, and life 10 gives 1 and 3.
        // The size argument is also passed as the fourth Boil argument, so the boil effect is
        // sized to the bubble. The colour is always BILE, whatever the caller.
        return ParticleStyle.builder()
                .texture("bubble")
                .shape(shape)
                .count(count).emitOver(Math.max(1, life / 6))
                .lifetime(life, life / 3)
                .size(size)
                .color(BILE).translucent().fullBright(true)
                .spawnSpeed(0.02).friction(0.96f).dynamic()
                .affect(new ChemicalAffectors.Boil(0.35f, 0.75f, 0.035f, size, 2.1f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.85f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /**
     * Shared jet-cluster spray emitter: a few random aim directions with a
     * yaw within {@code halfAngleDeg}, each jet emitting a run of droplets
     * along the same direction.
     */
    private static EmissionShape sprayJets(double halfAngleDeg, int jetCount) {
        // The angle is converted to radians once, outside the lambda, so each emission only
        // multiplies. The returned shape ignores its own position input: every droplet is emitted
        // with zero in the first three accept arguments and its velocity in the next three.
        double half = Math.toRadians(halfAngleDeg);
        return (count, ctx, out) -> {
            // perJet is the requested count split across the jets, with a floor of 2. For
            // corrosiveSpray, 46 / 5 = 9 per jet, and five jets of 9 emit 45 droplets. For
            // toxicApotheosis's burstBack, 24 / 6 = 4 per jet, which emits exactly 24.
            int perJet = Math.max(2, count / jetCount);
            int emitted = 0;
            // The emitted counter ends both loops once count is reached. With count 3 and five
            // jets, perJet is max(2, 0) = 2, so the first jet emits two droplets, the second emits
            // one, and the rest emit none.
            for (int j = 0; j < jetCount && emitted < count; j++) {
                // yaw maps the m_188500_ value from 0..1 onto -half..+half. A value of 0.5 aims
                // straight ahead, and a value of 1 aims at the full half angle: 20 degrees for the
                // corrosive spray.
                double yaw = (ctx.random().m_188500_() * 2.0 - 1.0) * half;
                // Subtracting 0.35 before scaling makes pitch lean upward. A value of 0 gives
                // -0.1225 radians and a value of 1 gives 0.2275 radians, so most jets tilt
                // slightly up.
                double pitch = (ctx.random().m_188500_() - 0.35) * 0.35; // mostly forward
                double cy = Math.cos(pitch);
                // dx, dy and dz form a unit direction from yaw and pitch. With yaw 0 and pitch 0
                // the direction is (0, 0, 1), so jets spread around +z in whatever frame the
                // emitter uses.
                double dx = Math.sin(yaw) * cy, dy = Math.sin(pitch), dz = Math.cos(yaw) * cy;
                // mag is chosen once per jet, between 0.7 and 1.3 of the base speed. All droplets
                // in one jet share it, which keeps each jet a coherent run.
                double mag = 0.7 + ctx.random().m_188500_() * 0.6;
                for (int k = 0; k < perJet && emitted < count; k++, emitted++) {
                    // The multiplier g falls linearly along a jet. With perJet 9, k = 0 gives 1.0
                    // and k = 8 gives 1 - 0.65 * 8 / 9 ≈ 0.42, so the tail of the jet moves at
                    // well under half the speed of its head.
                    double g = 1.0 - 0.65 * k / perJet; // later droplets in a jet are slower
                    // Every droplet of a jet gets the same direction scaled by mag and g. The last
                    // argument is a separate m_188501_ value drawn per droplet.
                    out.accept(0, 0, 0, dx * mag * g, dy * mag * g, dz * mag * g, ctx.random().m_188501_());
                }
            }
        };
    }

    /** The persistent stain shared by sprays, stingers and traps. */
    private static ParticleStyle corrosion(float scale, int life) {
        // The particle size stays 0.3 for every caller; only the first ScaleCurve argument takes
        // scale. The lifetime spread is life/6, so callers get 70 → 11, 60 → 10 and 40 → 6. The
        // callers pass scale 1.8 for the spray, 1.0 for the apotheosis end, 0.8 for the trap
        // trigger and 0.5 for the stinger impact.
        return ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Point())
                .count(1).lifetime(life, life / 6)
                .size(0.3f)
                .color(CORRODE).translucent().fullBright(true).groundAligned().spin(0f, true)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF14200A, 1f, 0xFF080C04), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ScaleAffectors.ScaleCurve(scale, 0.3f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Soil chunks kicked off the ground. */
    private static ParticleStyle soilKick(EmissionShape shape, int count, float size) {
        // Chunks use the CHUNK mesh with tumble, positive gravity and bounce(0.25f, 1), so they
        // drop and bounce. Callers choose only the shape, count and size; lifetime(16, 6) and the
        // fixed gradient between two soil browns are shared by every kick. The AlphaCurve here is
        // the three-argument form.
        return ParticleStyle.builder()
                .texture("shard")
                .shape(shape)
                .count(count).lifetime(16, 6)
                .size(size)
                .color(SOIL).translucent().fullBright(true).mesh(ParticleMesh.Type.CHUNK).tumble(0.4f)
                .spawnSpeed(0.22).gravity(0.6f).friction(0.97f).dynamic().bounce(0.25f, 1)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3A2E1E, 1f, 0xFF241A10), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** The shared ground ripple: an expanding ring that marks where
     * something was set or moved. */
    private static ParticleStyle scentRing(float maxSize, int life, int color) {
        // The start size is fixed at 0.3, and maxSize goes only into the ScaleCurve. A ring's
        // reach is therefore set per call, for example 1.2 for the trap seal and 3.2 for the
        // noxious cloud's wide ring. The lifetime spread is fixed at 2, so rings time out almost
        // exactly at life.
        return ParticleStyle.builder()
                .texture("ripple")
                .shape(new Shapes.Point())
                .count(1).lifetime(life, 2)
                .size(0.3f)
                .color(color).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(maxSize, 0.7f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.5f, 0.45f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Trap placement: a soil nudge, the spore cap popping up, a ring, then
     * fizz and a gas bed. The detonation is {@link VfxEffects#SMELL_TRAP_TRIGGER}. */
    private static EffectTimeline sporeTrap() {
        // The cap is two FUNGAL orbs with no spawn speed and friction 1. They stay where they
        // appear and only grow, through the EASE_OUT_BACK ScaleCurve, and pulse.
        ParticleStyle cap = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(2).lifetime(26, 4)
                .size(0.22f)
                .color(FUNGAL).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.22f, 0.3f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.Pulse(0.22f, 0.02f, 0.12f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The cadence is kick at 0, cap at 2, seal ring at 12, then fizz, gas bed and a wider
        // POISON ring at 24 and 25. noxiousCloudTrap follows the same 0 / 12 / 24 / 25 cadence
        // with different layers. The gas bed uses life 46, which gives emitOver 5 and a spread of
        // 15 in lowGas.
        return EffectTimeline.builder()
                .at(0, soilKick(new Shapes.Disc(0.3), 8, 0.14f), 0, 0.1, 0)
                .at(2, cap, 0, 0.12, 0)
                // the set seal marking where the trap sits
                .at(12, scentRing(1.2f, 12, ROT), 0, 0.06, 0)
                // armed: fizzing surface + the holding gas bed
                .at(24, fizz(new Shapes.Disc(0.4), 10, 0.12f, 16), 0, 0.15, 0)
                .at(24, lowGas(new Shapes.Disc(1.6), 20, 0.62f, 46, ROT), 0, 0.25, 0)
                .at(25, scentRing(2.2f, 14, POISON), 0, 0.08, 0)
                .build();
    }

    // ---- Pheromone Lure ------------------------------------------------

    /** A dripping source whose droplets stick to surfaces they reach and
     * leave a stain there. */
    private static ParticleStyle weepDrip(EmissionShape shape, int count, int emitOver) {
        // Only the shape, count and emission span vary between callers; lifetime(18, 6), size 0.1
        // and the stain settings in stick are fixed. Other sticking layers in this file choose
        // their own stick values, such as 1.4f and 240 for the corrosive spray, so this helper's
        // 160 is not shared with them.
        return ParticleStyle.builder()
                .texture("droplet")
                .shape(shape)
                .count(count).emitOver(emitOver).lifetime(18, 6)
                .size(0.1f)
                .color(POISON).translucent().fullBright(true).stretch(2.4f)
                .spawnSpeed(0.02).gravity(0.7f).friction(0.99f).dynamic()
                .stick("splat", 1.0f, 160, CORRODE)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E7A14, 0.5f, 0xFF3E5A1A, 1f, 0xFF10180A), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** The lure: a pulsing gland that drips, scent wisps drawn in from a
     * wide ring, and expanding scent rings. */
    private static EffectTimeline pheromoneLure() {
        // The gland is two BILE droplets that stay still (spawnSpeed 0, friction 1) and pulse. It
        // sits at height 0.7 in the timeline, just above the weepDrip at 0.65, so the drips appear
        // to leave the gland.
        ParticleStyle gland = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Point())
                .count(2).lifetime(34, 5)
                .size(0.26f)
                .color(BILE).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.26f, 0.03f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The wisps spawn on a Ring of radius 3.2 with no launch speed. All their motion comes
        // from GravityToTarget, plus the Wheeze modulation, which is how they are drawn inward
        // from the wide ring.
        ParticleStyle drawn = ParticleStyle.builder()
                .texture("wisp")
                .shape(new Shapes.Ring(3.2))
                .count(26).emitOver(12).lifetime(24, 8)
                .size(0.16f)
                .color(ROT).translucent().fullBright(true).stretch(2.2f)
                .spawnSpeed(0f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.16, 0.8, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ChemicalAffectors.Wheeze(0.45f, 0.6f, 0.55f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Layers are staggered one step apart from 0 to 3. The two rings then land at 6 and 16,
        // with the larger BILE ring (2.6) first and the smaller ROT ring (2.0) after, so the mark
        // pulses twice.
        return EffectTimeline.builder()
                // a soil nudge as the lure settles
                .at(0, soilKick(new Shapes.Disc(0.2), 5, 0.12f), 0, 0.1, 0)
                .at(1, gland, 0, 0.7, 0)
                .at(2, weepDrip(new Shapes.Point(), 4, 18), 0, 0.65, 0)
                .at(3, drawn, 0, 0.5, 0)
                // two rings mark the spot
                .at(6, scentRing(2.6f, 16, BILE), 0, 0.07, 0)
                .at(16, scentRing(2.0f, 14, ROT), 0, 0.1, 0)
                .build();
    }

    // ---- Herbal Mend ---------------------------------------------------

    /** Heal: a soft smoke bath following the target, settling dust, fizz
     * and a ring at the feet. */
    private static EffectTimeline herbalMend() {
        // The bath is smoke inside a Pillar of radius 0.55 and height 1.8 around the target.
        // MoveWithTarget keeps it on a moving target, and the slight negative gravity lets it rise
        // gently along the body.
        ParticleStyle bath = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f).shape(new Shapes.Pillar(0.55, 1.8))
                .count(14).emitOver(6).lifetime(30, 8)
                .size(0.5f)
                .color(0x5E7A3A).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).gravity(-0.015f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new MovementAffectors.Turbulence(0.004, 0.9, 0.06))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.4f, 0.45f, Easing.EASE_IN_OUT_SINE))
                .build();
        // dark residue dust drifting down over the body
        ParticleStyle residue = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Pillar(0.4, 1.7))
                .count(16).emitOver(10).lifetime(20, 6)
                .size(0.08f)
                .color(VILE_DK).translucent().fullBright(true)
                .spawnSpeed(0.02).gravity(0.35f).friction(0.98f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // The heal's bubbles reuse fizz with a Pillar shape instead of a Disc. life 20 gives
        // emitOver 3 and a lifetime spread of 6.
        ParticleStyle knit = fizz(new Shapes.Pillar(0.45, 1.4), 8, 0.09f, 20);
        // The bath starts first, then residue at 3, bubbles at 4 and the feet ring at 8. The ring
        // sits at height 0.06, which the ground rings in this file mostly share.
        return EffectTimeline.builder()
                .at(0, bath, 0, 0.15, 0)
                .at(3, residue, 0, 0.3, 0)
                .at(4, knit, 0, 0.2, 0)
                .at(8, scentRing(1.4f, 14, 0x5E7A3A), 0, 0.06, 0)
                .build();
    }

    // ---- Bioluminescent Spore ------------------------------------------

    /** A glowing spore lobbed forward; where it lands a self-lit glow patch
     * pulses, motes drift up off it and drips stain the ground. */
    private static EffectTimeline bioluminescentSpore() {
        // The lobbed orbs get their forward and upward motion from DirectionalImpulse along (0,
        // 0.3, 1) with strength 0.42, while gravity 0.22 pulls them back down. They have no
        // pre-aimed spawn velocity.
        ParticleStyle lobbed = ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point())
                .count(7).lifetime(9, 2)
                .size(0.11f)
                .color(0x8AC24A).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.06).gravity(0.22f).friction(1f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(
                        new net.minecraft.world.phys.Vec3(0, 0.3, 1), 0.42, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // the patch: flat on the ground and emitting light
        ParticleStyle glowPatch = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Disc(0.25))
                .count(3).lifetime(50, 8)
                .size(0.4f)
                .color(0x8AC24A).translucent().fullBright(true).groundAligned()
                .light(4.5f, 0.8f)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.5f, 0.15f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.Pulse(0.5f, 0.04f, 0.14f))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // These motes are additive with bloom, unlike the translucent layers elsewhere in this
        // effect. They rise slowly under negative gravity and Turbulence, with Flicker varying
        // their brightness.
        ParticleStyle motes = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Disc(0.5))
                .count(10).lifetime(30, 12)
                .size(0.07f)
                .color(0xA8D468).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.02).gravity(-0.01f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.003, 1.0, 0.08))
                .affect(new ColorAffectors.Flicker(0.3f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The landing layers all sit 5 forward and slightly below the origin, and they start at 5
        // and 6, near the end of the lobbed orbs' lifetime of 9. Moving the landing spot means
        // changing these offsets, not the lobbed style.
        return EffectTimeline.builder()
                .at(0, lobbed)
                .at(5, glowPatch, 0, -0.7, 5)
                .at(5, motes, 0, -0.4, 5)
                // drips at the landing spot stain the nearby ground
                .at(6, weepDrip(new Shapes.Disc(0.3), 4, 24), 0, -0.4, 5)
                .build();
    }

    // ---- Miasma Drift --------------------------------------------------

    /** The body deflates, then a gas bank rolls forward. */
    private static EffectTimeline miasmaDrift() {
        // The deflate smoke falls (positive gravity 0.09), and its ScaleCurve shrinks it from 0.55
        // toward the second value. It lives only 14, so it is gone soon after the roll begins at
        // 2.
        ParticleStyle deflate = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14f).shape(new Shapes.Pillar(0.4, 1.8))
                .count(14).lifetime(14, 4)
                .size(0.55f)
                .color(ROT).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).gravity(0.09f).friction(0.94f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.4f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.2f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .build();
        // The gas bank spawns along a Line of length 6, and DirectionalImpulse along (0, 0, 1)
        // pushes it toward +z. Turbulence and Wheeze break up the front so it does not move as a
        // rigid sheet.
        ParticleStyle roll = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f).shape(new Shapes.Line(6))
                .count(26).emitOver(10).lifetime(26, 8)
                .size(0.6f)
                .color(POISON).translucent().fullBright(true).soft()
                .spawnSpeed(0.05).gravity(0.014f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(
                        new net.minecraft.world.phys.Vec3(0, 0, 1), 0.08, Easing.EASE_OUT_QUAD))
                .affect(new ChemicalAffectors.Wheeze(0.4f, 0.62f, 0.5f))
                .affect(new MovementAffectors.Turbulence(0.005, 0.8, 0.06))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 0.7f, 0xFF24300E, 1f, 0xFF1A1428), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.4f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The ring is offset 1 forward, so the mark lands ahead of the caster's feet, where the
        // bank starts rolling.
        return EffectTimeline.builder()
                .at(0, deflate, 0, 0.2, 0)
                .at(2, roll, 0, 0.35, 0)
                .at(4, scentRing(1.3f, 12, ROT), 0, 0.06, 1)
                .build();
    }

    // ---- Noxious Cloud Trap --------------------------------------------

    /** Placement: soil kick and seal ring, then the swirling gas cloud with
     * fizz beneath and two wider rings. */
    private static EffectTimeline noxiousCloudTrap() {
        // This gas spreads over a Disc of 2.4, more than four times the placement disc of 0.4. A
        // Vortex affector on top of Turbulence gives the swirling motion. The last gradient stop
        // is the same purple-dark value as the third ring at 30.
        ParticleStyle drunkGas = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f).shape(new Shapes.Disc(2.4))
                .count(30).emitOver(8).lifetime(52, 16)
                .size(0.7f)
                .color(POISON).translucent().fullBright(true).soft().spin(0.008f, true)
                .spawnSpeed(0.03).gravity(0.012f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.Vortex(0.004, 0.028, 0.001))
                .affect(new MovementAffectors.Turbulence(0.004, 0.7, 0.05))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 0.55f, 0xFF24300E, 1f, 0xFF2A1E38), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The cadence matches sporeTrap's: kick at 0, seal ring at 12, armed layers at 24, a wide
        // ring at 25. An extra purple-dark ring at 30 follows. The rings grow from 1.6 to 3.2,
        // then come back to 2.6 for the last one.
        return EffectTimeline.builder()
                .at(0, soilKick(new Shapes.Disc(0.4), 10, 0.15f), 0, 0.1, 0)
                .at(12, scentRing(1.6f, 12, ROT), 0, 0.06, 0)
                .at(24, fizz(new Shapes.Disc(0.8), 14, 0.13f, 18), 0, 0.15, 0)
                .at(24, drunkGas, 0, 0.3, 0)
                .at(25, scentRing(3.2f, 16, POISON), 0, 0.08, 0)
                .at(30, scentRing(2.6f, 14, 0x2A1E38), 0, 0.11, 0)
                .build();
    }

    // ---- Corrosive Spray -----------------------------------------------

    /** The spray leaves in five ragged jets of sticking droplets; a
     * corrosion stain, fizz and low gas follow where it lands. */
    private static EffectTimeline corrosiveSpray() {
        // The 46 droplets pass through sprayJets(20, 5), giving five jets of up to nine within ±20
        // degrees. Each sticks with stick("splat", 1.4f, 240, CORRODE), a larger and longer stain
        // than the weepDrip helper's 1.0f and 160.
        ParticleStyle jets = ParticleStyle.builder()
                .texture("droplet")
                .shape(sprayJets(20, 5))
                .count(46).emitOver(5).lifetime(14, 4)
                .size(0.16f)
                .color(POISON).translucent().fullBright(true).stretch(3.4f)
                .spawnSpeed(0.5).gravity(0.3f).friction(0.99f).dynamic()
                .stick("splat", 1.4f, 240, CORRODE)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E7A14, 0.4f, 0xFF3E5A1A, 1f, 0xFF10180A), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // The jets leave at height 1.1 and 0.3 forward. The stain, fizz and gas are all placed 3.2
        // forward and below the origin, and start at 3, 4 and 8, so they appear where the spray
        // lands rather than at the caster.
        return EffectTimeline.builder()
                .at(0, jets, 0, 1.1, 0.3)
                .at(3, corrosion(1.8f, 70), 0, -0.9, 3.2)
                .at(4, fizz(new Shapes.Disc(1.0), 12, 0.11f, 22), 0, -0.7, 3.2)
                .at(8, lowGas(new Shapes.Disc(1.2), 10, 0.5f, 30, ROT), 0, -0.6, 3.2)
                .build();
    }

    // ---- Parasitic Bloom -----------------------------------------------

    /** Nodules swell on the target and crawl under its skin (MoveWithTarget
     * while they live), then some leap off and the bloom reappears on a
     * second spot to the side. */
    private static EffectTimeline parasiticBloom() {
        // Each nodule stays on the target through MoveWithTarget and pulses in place. The same
        // style object is scheduled again at 21 for the second bloom.
        ParticleStyle nodule = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(2).lifetime(24, 4)
                .size(0.2f)
                .color(FUNGAL).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.Pulse(0.2f, 0.035f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // underSkin dust fills a Pillar of 0.36 by 1.5 with no launch speed. The Crawl affector
        // supplies its motion, and MoveWithTarget keeps it attached to a moving body.
        ParticleStyle underSkin = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Pillar(0.36, 1.5))
                .count(12).lifetime(26, 8)
                .size(0.07f)
                .color(0x6A5E3A).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ChemicalAffectors.Crawl(0.028f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // a few nodules break free and hop to the side
        ParticleStyle leap = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(6).lifetime(10, 2)
                .size(0.13f)
                .color(FUNGAL).translucent().fullBright(true).stretch(2.0f)
                .spawnSpeed(0.05).gravity(0.24f).friction(1f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(
                        new net.minecraft.world.phys.Vec3(0.7, 0.4, 0.15), 0.4, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The first bloom uses offsets at x = 0. At 21 and 22, the nodule and underSkin styles
        // repeat at x = 3.2 and z = 0.8, which is the second spot to the side. leap fires at 16
        // along (0.7, 0.4, 0.15), mostly in +x, so the nodules head toward that spot before the
        // second bloom appears.
        return EffectTimeline.builder()
                .at(0, nodule, 0, 1.2, 0)
                .at(1, underSkin, 0, 0.2, 0)
                .at(3, weepDrip(new Shapes.Point(), 3, 16), 0, 1.1, 0)
                .at(16, fizz(new Shapes.Point(), 5, 0.1f, 10), 0, 1.2, 0)
                .at(16, leap, 0, 1.2, 0)
                .at(21, nodule, 3.2, 1.0, 0.8)
                .at(22, underSkin, 3.2, 0, 0.8)
                .build();
    }

    // ---- Pheromone Control ---------------------------------------------

    /** A scent thread reaching out, a coil orbiting the target, crawling motes. */
    private static EffectTimeline pheromoneControl() {
        // The thread is wisps spawned along a Line of length 5 with spawnSpeed 0.16. Its gradient
        // moves from POISON toward CORRUPT and a darker purple, so the scent changes colour as it
        // reaches out.
        ParticleStyle thread = ParticleStyle.builder()
                .texture("wisp")
                .shape(new Shapes.Line(5))
                .count(24).emitOver(8).lifetime(16, 4)
                .size(0.13f)
                .color(ROT).translucent().fullBright(true).stretch(2.0f)
                .spawnSpeed(0.16).friction(0.97f).dynamic()
                .affect(new ChemicalAffectors.Wheeze(0.5f, 0.6f, 0.5f))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF3E5A1A, 0.6f, 0xFF3A1E48, 1f, 0xFF2A1638), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The coil is kinematic instead of dynamic, and an Orbit affector around the (0, 1, 0)
        // axis drives it, so the wisps circle rather than drift.
        ParticleStyle coil = ParticleStyle.builder()
                .texture("wisp")
                .shape(new Shapes.Point())
                .count(10).lifetime(22, 6)
                .size(0.14f)
                .color(CORRUPT).translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.42f, 0.24f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.65f, Easing.EASE_IN_OUT_SINE))
                .build();
        // These crawling motes use a colour written inline rather than from the palette, with a
        // light downward gravity and Crawl.
        ParticleStyle takes = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Point())
                .count(8).lifetime(18, 5)
                .size(0.09f)
                .color(0x8A4CC0).translucent().fullBright(true)
                .spawnSpeed(0.03).gravity(0.06f).friction(0.96f).dynamic()
                .affect(new ChemicalAffectors.Crawl(0.02f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Everything except the thread is placed 5 forward and about 1.3 to 1.6 up, which matches
        // the thread's length of 5. The coil, motes and small ring therefore gather at the far end
        // of the thread.
        return EffectTimeline.builder()
                .at(0, thread, 0, 1.5, 0)
                .at(6, coil, 0, 1.6, 5)
                .at(9, takes, 0, 1.6, 5)
                .at(9, scentRing(0.9f, 12, CORRUPT), 0, 1.3, 5)
                .build();
    }

    // ---- Nature's Remedy -----------------------------------------------

    /** Cleanse: droplets strip off the body, fizz, steam off, a ring. */
    private static EffectTimeline naturesRemedy() {
        // The droplets come from a Pillar of 0.42 by 1.9 covering the body. With gravity 0.5 they
        // fall off it, while MoveWithTarget keeps their spawn area on a moving target.
        ParticleStyle strip = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Pillar(0.42, 1.9))
                .count(22).emitOver(6).lifetime(14, 4)
                .size(0.1f)
                .color(BILE).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.02).gravity(0.5f).friction(0.99f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF24300E), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // steamOff wisps have positive gravity 0.2, but Evaporate changes them over their life.
        // This is the same affector toxicApotheosis uses on its steam, with different values.
        ParticleStyle steamOff = ParticleStyle.builder()
                .texture("wisp")
                .shape(new Shapes.Pillar(0.4, 1.6))
                .count(12).emitOver(8).lifetime(24, 8)
                .size(0.16f)
                .color(0x5E7A3A).translucent().fullBright(true)
                .spawnSpeed(0.02).gravity(0.2f).friction(0.98f).dynamic()
                .affect(new ChemicalAffectors.Evaporate(0.2f, 0.5f, 0.16f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The cleanse runs strip at 0, fizz at 2, steam at 4 and ring at 6. The fizz uses a Pillar
        // of 0.45 by 1.6 with life 18, which gives emitOver 3 and a spread of 6.
        return EffectTimeline.builder()
                .at(0, strip, 0, 0.3, 0)
                .at(2, fizz(new Shapes.Pillar(0.45, 1.6), 10, 0.1f, 18), 0, 0.2, 0)
                .at(4, steamOff, 0, 0.25, 0)
                .at(6, scentRing(1.2f, 12, BILE), 0, 0.06, 0)
                .build();
    }

    // ---- Toxic Flora ---------------------------------------------------

    /** A toxic plant breaks through the soil in three kicks, grows spiky
     * stalks, weeps and spits. */
    private static EffectTimeline toxicFlora() {
        // Three stalks use the SPIKE mesh held upright (upright 0.25f) with no motion.
        // HoldThenCollapse grows them with EASE_OUT_BACK, holds them, then shrinks them over their
        // lifetime of 40.
        ParticleStyle stalk = ParticleStyle.builder()
                .texture("shard")
                .shape(new Shapes.Point())
                .count(3).lifetime(40, 6)
                .size(0.5f)
                .color(FUNGAL).translucent().fullBright(true).mesh(ParticleMesh.Type.SPIKE)
                .upright(0.25f)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.HoldThenCollapse(0.5f, 0.15f, 0.15f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFFC9BE93, 0.6f, 0xFF8A8A5E, 1f, 0xFF5E5E3A), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, Easing.EASE_IN_OUT_SINE))
                .build();
        // the plant spits a few sticking droplets
        ParticleStyle testSpit = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Point())
                .count(5).lifetime(10, 2)
                .size(0.12f)
                .color(POISON).translucent().fullBright(true).stretch(2.6f)
                .spawnSpeed(0.05).gravity(0.3f).friction(1f).dynamic()
                .stick("splat", 1.0f, 140, CORRODE)
                .affect(new MovementAffectors.DirectionalImpulse(
                        new net.minecraft.world.phys.Vec3(0.3, 0.45, 0.85), 0.4, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The three soil kicks grow at each step: Disc 0.35 with 7 chunks at 0, 0.4 with 9 at 4,
        // and 0.45 with 12 at 8. The stalks start at 8 together with the largest kick. The weep,
        // spit and fizz at 10 and 22 all sit at height 0.9, near the top of the plant.
        return EffectTimeline.builder()
                .at(0, soilKick(new Shapes.Disc(0.35), 7, 0.13f), 0, 0.1, 0)
                .at(4, soilKick(new Shapes.Disc(0.4), 9, 0.15f), 0, 0.1, 0)
                .at(8, stalk, 0, 0.05, 0)
                .at(8, soilKick(new Shapes.Disc(0.45), 12, 0.16f), 0, 0.1, 0)
                .at(10, weepDrip(new Shapes.Disc(0.2), 5, 20), 0, 0.9, 0)
                .at(22, testSpit, 0, 0.9, 0)
                .at(22, fizz(new Shapes.Point(), 4, 0.09f, 12), 0, 0.9, 0)
                .build();
    }

    // ---- Miasmic Annihilation ------------------------------------------

    /** A dark vortex core, then three widening gas rings with scent rings. */
    private static EffectTimeline miasmicAnnihilation() {
        // The three banks widen on Rings of 1.2, 2.4 and 3.6, with counts 18, 24 and 30. Their
        // lives of 44, 48 and 52 give lowGas emitOver values of 5, 6 and 6, and spreads of 14, 16
        // and 17.
        ParticleStyle bank1 = lowGas(new Shapes.Ring(1.2), 18, 0.7f, 44, POISON);
        ParticleStyle bank2 = lowGas(new Shapes.Ring(2.4), 24, 0.8f, 48, ROT);
        ParticleStyle bank3 = lowGas(new Shapes.Ring(3.6), 30, 0.9f, 52, 0x2A1E38);
        // The core is dark smoke in a Pillar of 0.6 by 2. It is turned by a Vortex affector with
        // no gravity set, so it spins in place rather than rising or settling.
        ParticleStyle core = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14f).shape(new Shapes.Pillar(0.6, 2))
                .count(12).lifetime(40, 10)
                .size(0.65f)
                .color(VILE_DK).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).friction(0.94f).dynamic()
                .affect(new MovementAffectors.Vortex(0.003, 0.03, 0.004))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Each bank is paired with a scent ring at the same start time, at 2, 10 and 20. The rings
        // reach 2.0, 3.4 and 4.8, each larger than its bank's ring radius. The bank and ring
        // heights rise slightly with each wave (0.25/0.06, 0.3/0.09, 0.35/0.12), so the later
        // layers are not drawn in the same plane as the earlier ones.
        return EffectTimeline.builder()
                .at(0, core, 0, 0.2, 0)
                .at(2, scentRing(2.0f, 16, POISON), 0, 0.06, 0)
                .at(2, bank1, 0, 0.25, 0)
                .at(10, scentRing(3.4f, 18, ROT), 0, 0.09, 0)
                .at(10, bank2, 0, 0.3, 0)
                .at(20, scentRing(4.8f, 20, 0x2A1E38), 0, 0.12, 0)
                .at(20, bank3, 0, 0.35, 0)
                .at(24, fizz(new Shapes.Disc(2.6), 16, 0.12f, 24), 0, 0.15, 0)
                .build();
    }

    // ---- Toxic Apotheosis ----------------------------------------------

    /** Buff: the body fizzes and steams, embers rise, gas pools at the feet,
     * then the juices burst back out. */
    private static EffectTimeline toxicApotheosis() {
        // The steam layer stays on the target through MoveWithTarget. Its Evaporate settings
        // (0.15f, 0.45f, 0.18f) are close to naturesRemedy's steamOff.
        ParticleStyle steam = ParticleStyle.builder()
                .texture("wisp")
                .shape(new Shapes.Pillar(0.5, 1.9))
                .count(18).emitOver(10).lifetime(28, 8)
                .size(0.18f)
                .color(POISON).translucent().fullBright(true)
                .spawnSpeed(0.02).gravity(0.15f).friction(0.98f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ChemicalAffectors.Evaporate(0.15f, 0.45f, 0.18f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The embers are additive with bloom and Flicker, in an inline colour rather than a
        // palette one. Negative gravity makes them rise along the body.
        ParticleStyle emberAccents = ParticleStyle.builder()
                .texture("ember")
                .shape(new Shapes.Pillar(0.45, 1.8))
                .count(8).lifetime(24, 8)
                .size(0.08f)
                .color(0x8A4CC0).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.02).gravity(-0.02f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.Flicker(0.4f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The burst-back passes through sprayJets(60, 6): six jets within ±60 degrees, and 24
        // droplets split into exactly 4 per jet. The stains from stick are the same size and
        // duration as weepDrip's, 1.0f and 160.
        ParticleStyle burstBack = ParticleStyle.builder()
                .texture("droplet")
                .shape(sprayJets(60, 6))
                .count(24).lifetime(11, 3)
                .size(0.13f)
                .color(BILE).translucent().fullBright(true).stretch(2.8f)
                .spawnSpeed(0.45).gravity(0.4f).friction(0.99f).dynamic()
                .stick("splat", 1.0f, 160, CORRODE)
                .affect(new ColorAffectors.ColorGradient(
                        net.drarerix.sensoryabyss.client.vfx.curve.Gradient.of(0f, 0xFF6E7A14, 1f, 0xFF10180A), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // instant fizz and steam, embers, a gas bed and ring, then the burst
        return EffectTimeline.builder()
                .at(0, fizz(new Shapes.Pillar(0.5, 1.8), 14, 0.11f, 26), 0, 0.2, 0)
                .at(0, steam, 0, 0.2, 0)
                .at(2, emberAccents, 0, 0.3, 0)
                .at(3, lowGas(new Shapes.Disc(1.4), 12, 0.55f, 40, ROT), 0, 0.2, 0)
                .at(4, scentRing(1.8f, 14, POISON), 0, 0.06, 0)
                .at(18, burstBack, 0, 1.1, 0)
                .at(18, fizz(new Shapes.Point(), 5, 0.1f, 10), 0, 1.1, 0)
                .build();
    }

    // ---- Serpent Snare -------------------------------------------------

    /** A snake-like {@link RibbonPath} along the ground at angle
     *  {@code angRad}: a lateral sine sway that fades toward the tip, with
     *  the last stretch rearing up. */
    private static RibbonPath serpentPath(double angRad, double len) {
        // The cosine and sine of the angle are computed once per path, not per sample, because the
        // lambda may be called many times.
        double ca = Math.cos(angRad), sa = Math.sin(angRad);
        // u is the position along the path, and the other arguments are the frame the ribbon
        // supplies. Only the sway, rear and along terms depend on u.
        return (u, o, r, up, fwd) -> {
            double along = len * u;
            // lateral sine sway whose amplitude shrinks toward the tip
            double sway = Math.sin(u * Math.PI * 2.6) * 0.5 * (1 - u * 0.4);
            // rear is 0 until u passes 0.72, then rises linearly to 1 at u = 1. For example, u =
            // 0.86 gives rear 0.5.
            double rear = u > 0.72 ? (u - 0.72) / 0.28 : 0; // last stretch rears up
            // dx and dz rotate the (along, sway) pair by angRad. At angle 0 the body runs along dx
            // and sways in dz; at π/2 the two swap.
            double dx = ca * along - sa * sway;
            double dz = sa * along + ca * sway;
            // dx goes with r, dz with fwd, and the height term 0.12 + rear² × 1.3 goes with up.
            // Height holds at 0.12 for most of the body and climbs to 0.445 at u = 0.86 and to
            // 1.42 at the tip.
            return o.m_82549_(r.m_82490_(dx)).m_82549_(fwd.m_82490_(dz))
                    .m_82549_(up.m_82490_(0.12 + rear * rear * 1.3));
        };
    }

    /**
     * The snare runs as a seal ring, then a soil kick, then a shock and four serpent ribbons, then
     * a venom shed and a wide ring.
     */
    private static EffectTimeline serpentSnare() {
        // Venom falls from a Disc of 2.6 around the origin, close to the serpents' lengths of 3.0
        // to 3.4, and sticks with a stain that lasts 180.
        ParticleStyle venomShed = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Disc(2.6))
                .count(16).emitOver(6).lifetime(14, 5)
                .size(0.1f)
                .color(POISON).translucent().fullBright(true).stretch(2.2f)
                .spawnSpeed(0.08).gravity(0.5f).friction(0.99f).dynamic()
                .stick("splat", 1.0f, 180, CORRODE)
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The shock at 12 lands together with the first ribbon and the ring of soil chunks. The
        // ribbon angles of 0.30, 2.00, 3.60 and 5.10 radians are roughly 1.5 to 1.7 apart, which
        // spreads the four serpents around the full circle. The final POISON ring reaches 3.6,
        // close to the longest serpent.
        return EffectTimeline.builder()
                .at(0, scentRing(1.0f, 14, ROT), 0, 0.06, 0)
                .at(8, soilKick(new Shapes.Disc(0.4), 6, 0.13f), 0, 0.1, 0)
                .shock(12, 0.6f, 10f)
                // four serpents slither out in different directions
                .ribbon(12, RibbonStyle.builder()
                        .path(serpentPath(0.30, 3.4)).duration(7).trailLifetime(12)
                        .width(0.2f).additive(false)
                        .color(Gradient.of(0f, 0x3010180A, 0.5f, 0xC03E5A1A, 1f, 0xE66E7A14))
                        .build())
                .ribbon(13, RibbonStyle.builder()
                        .path(serpentPath(2.00, 3.1)).duration(7).trailLifetime(12)
                        .width(0.18f).additive(false)
                        .color(Gradient.of(0f, 0x3010180A, 0.5f, 0xC03E5A1A, 1f, 0xE66E7A14))
                        .build())
                .ribbon(14, RibbonStyle.builder()
                        .path(serpentPath(3.60, 3.3)).duration(7).trailLifetime(12)
                        .width(0.19f).additive(false)
                        .color(Gradient.of(0f, 0x3010180A, 0.5f, 0xC03E5A1A, 1f, 0xE66E7A14))
                        .build())
                .ribbon(14, RibbonStyle.builder()
                        .path(serpentPath(5.10, 3.0)).duration(7).trailLifetime(12)
                        .width(0.18f).additive(false)
                        .color(Gradient.of(0f, 0x3010180A, 0.5f, 0xC03E5A1A, 1f, 0xE66E7A14))
                        .build())
                .at(12, soilKick(new Shapes.Ring(0.8), 14, 0.16f), 0, 0.1, 0)
                .at(15, venomShed, 0, 0.5, 0)
                .at(19, scentRing(3.6f, 16, POISON), 0, 0.08, 0)
                .build();
    }

    // ---- Predator's Stinger --------------------------------------------

    /** Chitin shards gather 3 blocks out, a venom sac pulses and drips, a
     * ribbon arcs over the spot and buff motes gather in. */
    private static EffectTimeline predatorsStinger() {
        // Twenty SHARD-mesh chitin pieces spawn on a Disc of 1.8 with no speed. GravityToTarget
        // pulls them to the centre, which is how the shards gather.
        ParticleStyle chitin = ParticleStyle.builder()
                .texture("shard")
                .shape(new Shapes.Disc(1.8))
                .count(20).lifetime(14, 4)
                .size(0.18f)
                .color(0x2E3A14).translucent().fullBright(true).mesh(ParticleMesh.Type.SHARD).tumble(0.4f)
                .spawnSpeed(0f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.4, 1.8, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The venom sac is two still BILE orbs that pulse. They appear at 5, at the same height
        // 1.3 and distance 3.0 that the chitin gathers toward.
        ParticleStyle sac = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(2).lifetime(30, 5)
                .size(0.28f)
                .color(BILE).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.28f, 0.05f, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The buff motes are additive dust that GravityToTarget pulls in. They appear last, at 18,
        // at the spot the rest of the effect shares.
        ParticleStyle buffMotes = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Point())
                .count(8).emitOver(10).lifetime(16, 5)
                .size(0.07f)
                .color(0x8AC24A).additive(true).fullBright(true)
                .spawnSpeed(0.04).friction(0.97f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.3, 1.2, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The chitin, sac, drips, gas and motes all use a distance of 3.0, matching the described
        // 3 blocks out. The ribbon path's forward term, 3.0 + sin(uπ) × 1.6, starts and ends at
        // 3.0 and peaks at 4.6 when u = 0.5. The drip at 16 is placed at that peak distance of
        // 4.6, with height 1.6.
        return EffectTimeline.builder()
                .at(0, chitin, 0, 1.3, 3.0)
                .at(5, sac, 0, 1.3, 3.0)
                // venom oozes from the sac and pools below it
                .at(6, weepDrip(new Shapes.Point(), 4, 22), 0, 1.2, 3.0)
                .at(6, lowGas(new Shapes.Disc(0.7), 6, 0.4f, 26, ROT), 0, 0.6, 3.0)
                .ribbon(12, RibbonStyle.builder()
                        .path((u, o, r, up, fwd) -> o.m_82549_(fwd.m_82490_(3.0 + Math.sin(u * Math.PI) * 1.6))
                                .m_82549_(r.m_82490_(Math.sin(u * Math.PI * 1.5) * 0.8))
                                .m_82549_(up.m_82490_(1.3 + Math.sin(u * Math.PI * 0.9) * 0.9)))
                        .duration(4).trailLifetime(8)
                        .width(0.14f)
                        .additive(false)
                        .color(Gradient.of(0f, 0x302E3A14, 0.6f, 0xC06E7A14, 1f, 0xE63E5A1A))
                        .build())
                .at(16, weepDrip(new Shapes.Point(), 3, 8), 0, 1.6, 4.6)
                .at(18, buffMotes, 0, 1.2, 3.0)
                .build();
    }

    // ---- Cast charge ---------------------------------------------------

    /** Motes crawl in from below and gather into a pulsing orb beside the caster. */
    private static EffectTimeline smellCastCharge() {
        // Twelve tiny dots start on a Disc of 0.9 without speed. They are pulled in by
        // GravityToTarget and jittered by Turbulence, which makes them crawl toward the orb.
        ParticleStyle crawlUp = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Disc(0.9))
                .count(12).emitOver(8).lifetime(16, 4)
                .size(0.045f)
                .color(POISON).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.35, 1.4, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new MovementAffectors.Turbulence(0.003, 1.0, 0.25))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The orb is a single BILE particle whose Pulse has a rate of 0.7, the fastest Pulse in
        // this file, so the charge throbs quickly while it waits.
        ParticleStyle mix = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(1).lifetime(14, 3)
                .size(0.12f)
                .color(BILE).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.12f, 0.045f, 0.7f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // All three layers are offset about 0.3 sideways and 0.4 forward at height 1.0, which puts
        // the orb beside the caster. The motes start at 0.3, 0.4, while the orb and fizz sit
        // slightly further out at 0.35, 0.45.
        return EffectTimeline.builder()
                .at(0, crawlUp, 0.3, 1.0, 0.4)
                .at(4, mix, 0.35, 1.0, 0.45)
                .at(5, fizz(new Shapes.Point(), 4, 0.05f, 14), 0.35, 1.0, 0.45)
                .build();
    }

    // ---- Predator's Stinger (bolt projectile) ---------------------------

    /**
     * The fired stinger: a chitin needle aligned to its motion with a venom
     * thread behind it; on impact it plays {@link VfxEffects#SMELL_STINGER_IMPACT}.
     */
    private static VfxProjectile stingerBolt() {
        // The needle mesh with alignMotion keeps the barb pointing along its flight. It lives only
        // 5 and has no speed of its own, so it has to be re-emitted along the path.
        ParticleStyle barb = ParticleStyle.builder()
                .texture("shard")
                .mesh(ParticleMesh.Type.NEEDLE)
                .shape(new Shapes.Point())
                .count(1).lifetime(5, 1)
                .size(0.17f)
                .color(0x2E3A14).translucent().fullBright(true)
                .alignMotion()
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.95f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();
        // Two small BILE dots per emission, with light gravity, form the venom thread behind the
        // barb.
        ParticleStyle toxinThread = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Point())
                .count(2).lifetime(12, 4)
                .size(0.04f)
                .color(BILE).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.02).gravity(0.12f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.7f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();
        // The stinger is the faster, flatter of the two bolts (speed 1.9, arc 0.03). It is the
        // only one that sets an impact effect.
        return VfxProjectile.builder()
                .emit(barb).emit(toxinThread)
                .speed(1.9).arc(0.03f)
                .trail(0.1f, Gradient.of(0f, CORRODE, 0.5f, 0x553E5A1A, 1f, 0x886E7A14), 5)
                .impact(VfxEffects.SMELL_STINGER_IMPACT)
                .build();
    }

    /**
     * Stinger impact: a venom splash with fizz, a few sticking drips and a
     * small corrosion stain below the struck point.
     */
    private static EffectTimeline stingerImpact() {
        // The splash uses the EASE_OUT_BACK ScaleCurve so it pops before falling under gravity
        // 0.35.
        ParticleStyle venomSplash = ParticleStyle.builder()
                .texture("splash")
                .shape(new Shapes.Point())
                .count(4).lifetime(14, 4)
                .size(0.2f)
                .color(BILE).translucent().fullBright(true)
                .spawnSpeed(0.1).gravity(0.35f).friction(0.95f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.2f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The splash and fizz start at the struck point with no offset, and the drips follow at 1.
        // The stain, placed 0.9 below at 2, lands on the surface beneath. It is the smallest
        // corrosion in this file, at scale 0.5 and life 40.
        return EffectTimeline.builder()
                .at(0, venomSplash)
                .at(0, fizz(new Shapes.Point(), 6, 0.05f, 16))
                .at(1, weepDrip(new Shapes.Point(), 3, 10))
                .at(2, corrosion(0.5f, 40), 0, -0.9, 0)
                .build();
    }

    /** Trap detonation: a shock, a soil kick, a gas gout, fizz and a stain. */
    private static EffectTimeline trapTrigger() {
        // The gout rises under strong negative gravity (-0.2) with friction 0.92. Wheeze varies it
        // while ScaleCurve swells it from 0.55.
        ParticleStyle gout = ParticleStyle.builder()
                .texture("puff")
                .shape(new Shapes.Disc(0.35))
                .count(8).lifetime(20, 6)
                .size(0.3f)
                .color(POISON).translucent().fullBright(true).soft()
                .spawnSpeed(0.1).gravity(-0.2f).friction(0.92f).dynamic()
                .affect(new ChemicalAffectors.Wheeze(0.5f, 0.6f, 0.35f))
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.3f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.7f, Easing.EASE_OUT_QUAD))
                .build();
        // The shock fires at 0 together with the soil kick. Its values 0.5f and 7f are smaller
        // than the snare's 0.6f and 10f. The corrosion at 3, scale 0.8 and life 60, leaves the
        // stain after the trap goes off.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 7f)
                .at(0, soilKick(new Shapes.Disc(0.5), 12, 0.09f), 0, 0.05, 0)
                .at(1, gout, 0, 0.1, 0)
                .at(2, fizz(new Shapes.Disc(0.6), 8, 0.055f, 20), 0, 0.3, 0)
                .at(3, corrosion(0.8f, 60), 0, 0.04, 0)
                .build();
    }

    // ---- Ambient marks -------------------------------------------------

    /** Lure ambient: scent rings on the ground with wandering glow dust. */
    private static EffectTimeline lureAmbient() {
        // The shimmer dust wanders through SineWander, mostly in x and z (0.8, 0.1, 0.8). Slight
        // negative gravity keeps it hovering above the rings.
        ParticleStyle shimmer = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Pillar(0.25, 1.2))
                .count(6).lifetime(26, 8)
                .size(0.05f)
                .color(0x8AC24A).translucent().fullBright(true)
                .spawnSpeed(0.01).gravity(-0.03f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(0.8, 0.1, 0.8), 0.009f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.35f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The two rings are staggered, 0 and 6, and shrink from 1.8 to 1.2. This ambient mark
        // layers against the lure's own timeline rings of 2.6 and 2.0.
        return EffectTimeline.builder()
                .at(0, scentRing(1.8f, 18, 0x8AC24A), 0, 0.15, 0)
                .at(0, shimmer, 0, 0.3, 0)
                .at(6, scentRing(1.2f, 14, BILE), 0, 0.15, 0)
                .build();
    }

    /** Mend ambient: dust settling in on the target and small knitting bubbles. */
    private static EffectTimeline mendAmbient() {
        // The dust starts on a SphereShell of 0.8 and is drawn inward by GravityToTarget.
        // MoveWithTarget keeps the shell centred on a moving target.
        ParticleStyle settle = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.SphereShell(0.8))
                .count(8).lifetime(18, 5)
                .size(0.05f)
                .color(0x8AC24A).translucent().fullBright(true)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.25, 1.0, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // knit sets up its own bubble style rather than calling fizz, so it can add MoveWithTarget
        // and use a SphereShell. Its Boil values differ from fizz's, but the bubble size is again
        // passed as the fourth Boil argument (0.045f).
        ParticleStyle knit = ParticleStyle.builder()
                .texture("bubble")
                .shape(new Shapes.SphereShell(0.4))
                .count(3).lifetime(16, 5)
                .size(0.045f)
                .color(BILE).translucent().fullBright(true)
                .spawnSpeed(0f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ChemicalAffectors.Boil(0.4f, 0.75f, 0.02f, 0.045f, 1.8f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.2f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Both layers sit at height 1.0, around the middle of the body. The bubbles start 2 after
        // the dust.
        return EffectTimeline.builder()
                .at(0, settle, 0, 1.0, 0)
                .at(2, knit, 0, 1.0, 0)
                .build();
    }

    /** Biolume ambient: a pulsing light-emitting orb shedding spore dust. */
    private static EffectTimeline biolumeAmbient() {
        // The single glowing orb combines bloom with light(4.0f, 0.7f), slightly weaker than the
        // landing glowPatch's 4.5f and 0.8f.
        ParticleStyle glowBody = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(1).lifetime(30, 5)
                .size(0.24f)
                .color(0x9AC24A).translucent().fullBright(true).bloom(true)
                .light(4.0f, 0.7f)
                .spawnSpeed(0f).friction(1f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.24f, 0.05f, 0.18f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The shed spores wander in all three axes through SineWander with a small y component.
        // Positive gravity slowly brings them down.
        ParticleStyle shedSpore = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Point())
                .count(2).lifetime(24, 8)
                .size(0.045f)
                .color(0x8AC24A).translucent().fullBright(true)
                .spawnSpeed(0.03).gravity(0.06f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(0.8, 0.2, 0.8), 0.01f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.65f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Neither layer has an offset, so the orb and spores sit at the point where the ambient
        // effect is played.
        return EffectTimeline.builder()
                .at(0, glowBody)
                .at(4, shedSpore)
                .build();
    }

    /** Drift ambient: a slow low gas seep with a little fizz. */
    private static EffectTimeline driftAmbient() {
        // The seep is lowGas with life 40 (emitOver 5, spread 13) and fizz with life 24 (emitOver
        // 4, spread 8). Both use small counts, 6 and 4, so the ambient stays faint.
        return EffectTimeline.builder()
                .at(0, lowGas(new Shapes.Disc(1.4), 6, 0.45f, 40, POISON), 0, 0.3, 0)
                .at(2, fizz(new Shapes.Disc(1.0), 4, 0.05f, 24), 0, 0.15, 0)
                .build();
    }

    /** Flora ambient: swaying specks, fizz and a light soil kick. */
    private static EffectTimeline floraAmbient() {
        // The specks are stretched dots wandering in x and z only (y is 0 in the SineWander
        // vector), rising slightly under negative gravity.
        ParticleStyle sway = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Disc(1.2))
                .count(8).lifetime(28, 8)
                .size(0.05f)
                .color(0x4A6A1E).translucent().fullBright(true).stretch(2.6f)
                .spawnSpeed(0.005).gravity(-0.02f).friction(0.97f).dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(1.0, 0, 1.0), 0.008f, 0.35f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The soil kick here is the smallest use of soilKick in this file: 3 chunks of 0.06 over a
        // Disc of 1.0. It starts at 0 alongside the specks.
        return EffectTimeline.builder()
                .at(0, sway, 0, 0.2, 0)
                .at(3, fizz(new Shapes.Disc(0.8), 3, 0.05f, 18), 0, 0.3, 0)
                .at(0, soilKick(new Shapes.Disc(1.0), 3, 0.06f), 0, 0.05, 0)
                .build();
    }

    /** Apotheosis ambient: gas bleeding off the target, a throbbing core and drips. */
    private static EffectTimeline apotheosisAmbient() {
        // Gas puffs leave a SphereShell of 0.5 around the target, rising under negative gravity.
        // MoveWithTarget keeps them attached.
        ParticleStyle bleedOff = ParticleStyle.builder()
                .texture("puff")
                .shape(new Shapes.SphereShell(0.5))
                .count(5).lifetime(22, 7)
                .size(0.26f)
                .color(POISON).translucent().fullBright(true).soft()
                .spawnSpeed(0.03).gravity(-0.04f).friction(0.93f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(0.4f, 0.4f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // a small pulsing core riding the target
        ParticleStyle coreThrob = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(1).lifetime(20, 3)
                .size(0.22f)
                .color(BILE).translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.Pulse(0.22f, 0.06f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // bleedOff and the core start together at heights 1.0 and 1.1, and the drips follow at 3.
        // The drips use weepDrip on a SphereShell of 0.4, so stains land wherever they reach.
        return EffectTimeline.builder()
                .at(0, bleedOff, 0, 1.0, 0)
                .at(0, coreThrob, 0, 1.1, 0)
                .at(3, weepDrip(new Shapes.SphereShell(0.4), 2, 8), 0, 1.0, 0)
                .build();
    }

    /** Apotheosis end: the body vents its gas downward, leaving a low gas
     * bed, fizz and a stain. */
    private static EffectTimeline apotheosisEnd() {
        // The vent puffs have positive gravity (0.14) and start in a body-height Pillar, so the
        // gas sinks from the body. Wheeze varies the flow as it goes.
        ParticleStyle ventDown = ParticleStyle.builder()
                .texture("puff")
                .shape(new Shapes.Pillar(0.45, 1.6))
                .count(12).emitOver(6).lifetime(24, 8)
                .size(0.32f)
                .color(POISON).translucent().fullBright(true).soft()
                .spawnSpeed(0.05).gravity(0.14f).friction(0.93f).dynamic()
                .affect(new ChemicalAffectors.Wheeze(0.45f, 0.65f, 0.4f))
                .affect(new ScaleAffectors.ScaleCurve(0.5f, 0.4f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.6f, Easing.EASE_OUT_QUAD))
                .build();
        // The vent starts at 0, then the gas bed at 4, fizz at 5 and a stain at 6. The corrosion
        // here (scale 1.0, life 70) matches the spray's life but is smaller.
        return EffectTimeline.builder()
                .at(0, ventDown, 0, 0.9, 0)
                .at(4, lowGas(new Shapes.Disc(1.2), 6, 0.45f, 36, ROT), 0, 0.2, 0)
                .at(5, fizz(new Shapes.Disc(0.9), 6, 0.05f, 22), 0, 0.15, 0)
                .at(6, corrosion(1.0f, 70), 0, 0.04, 0)
                .build();
    }

    /**
     * Two layers wrap the same helix shape around the target. Both keep MoveWithTarget so the grip
     * follows a moving target.
     */
    private static EffectTimeline snareGrip() {
        // dark stretched dots coiling around the target in a helix, with
        // venom beads dripping off the coil
        ParticleStyle coil = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Helix(0.35, 0.8, 2.0))
                .count(18).lifetime(24, 5)
                .size(0.05f)
                .color(0x2E3A14).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0f).friction(1f).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.Pulse(0.05f, 0.012f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The bead helix uses a radius of 0.36 against the coil's 0.35, so the beads start just
        // outside the coil. Positive gravity then lets them fall away from it.
        ParticleStyle venomBeads = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Helix(0.36, 0.8, 2.0))
                .count(4).emitOver(8).lifetime(14, 4)
                .size(0.045f)
                .color(BILE).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.005).gravity(0.5f).friction(0.99f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The coil forms first. The beads start at 2 at the same height, 0.3, so they drip from
        // the coil.
        return EffectTimeline.builder()
                .at(0, coil, 0, 0.3, 0)
                .at(2, venomBeads, 0, 0.3, 0)
                .build();
    }
}
