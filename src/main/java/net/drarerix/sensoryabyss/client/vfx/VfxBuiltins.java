/*
 * Builds the built-in particle effects and puts them in the client VFX registry. ensureRegistered
 * stores four timelines built in this class under ids from VfxEffects, then calls the register
 * method of each sensory builtins class in a fixed order. Each private builder assembles several
 * ParticleStyle layers from chained shape, count, lifetime, size, color and blending settings,
 * plus affectors that change color, alpha, scale or movement over a particle's life. It then
 * places the layers on an EffectTimeline with at(stage, style), sometimes adding a ribbon. Nothing
 * is built until the first ensureRegistered call, so lookups in VfxRegistry before then return
 * null for these ids.
 */
package net.drarerix.sensoryabyss.client.vfx;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.builtins.AnosmiacVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.BlindedVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.ComposerVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.DeafenedVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.MaintainedSequences;
import net.drarerix.sensoryabyss.client.vfx.builtins.PetVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.SightVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.SmellVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.SoundVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.SubzeroSequence;
import net.drarerix.sensoryabyss.client.vfx.builtins.TasteVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.TouchVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.builtins.UnfedVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Builders for the built-in VFX sequences. Everything is registered once,
 * on the first call to {@link #ensureRegistered()}.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxBuiltins {
    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private VfxBuiltins() {}

    /**
     * This is the unit x axis, shared as the wander direction by every SineWander affector here:
     * the fire slash sparks, embers and smoke, and the arcane orbit's rising motes.
     */
    private static final Vec3 LATERAL = new Vec3(1, 0, 0);
    /**
     * This flag is only read and written inside the synchronized ensureRegistered, so the class
     * lock guards it.
     */
    private static boolean registered = false;

    /**
     * Callers may invoke this as often as they like; only the first call does any work.
     */
    public static synchronized void ensureRegistered() {
        // The check and the set happen under one lock, so two concurrent first calls cannot both
        // register. A nested call made during registration also returns here, because Java locks
        // are reentrant and the flag is already true.
        if (registered) return;
        // The flag is set before any builder runs. If a builder throws partway through, later
        // calls return without retrying, and only the ids registered before the failure stay in
        // the registry.
        registered = true;

        // VfxRegistry.register overwrites on a repeated id, so a later call in this sequence that
        // used the same id would replace the timeline stored here.
        VfxRegistry.register(VfxEffects.FIRE_SLASH, fireSlash());
        VfxRegistry.register(VfxEffects.ARCANE_ORBIT, arcaneOrbit());
        VfxRegistry.register(VfxEffects.VORTEX_PULL, vortexPull());
        VfxRegistry.register(VfxEffects.YIN_YANG, yinYang());
        // The remaining effect sets register themselves through their own static register methods,
        // called in this fixed order after the four built here.
        SmellVfxEffects.register();
        SightVfxEffects.register();
        BlindedVfxEffects.register();
        PetVfxEffects.register();
        AnosmiacVfxEffects.register();
        UnfedVfxEffects.register();
        DeafenedVfxEffects.register();
        ComposerVfxEffects.register();
        TasteVfxEffects.register();
        TouchVfxEffects.register();
        SoundVfxEffects.register();
        SubzeroSequence.register();
        MaintainedSequences.register();
    }

    /* =====================================================================
       FIRE SLASH — a flaming arc slash with sparks, an impact flash, then
       lingering embers and smoke. Stages:
         0 slash layers, 3 impact flash, 4 embers, 5 smoke.
       ===================================================================== */
    private static EffectTimeline fireSlash() {
        // SWEEP feeds the emitOver of the four slash layers and the ribbon duration, so changing
        // it keeps them in step. The impact, ember and smoke stages (3, 4, 5) are literals and do
        // not move with it. All slash layers and the ribbon use an Arc first argument of 165, with
        // radii 1.9 (edge), 2.0 (core and ribbon), 2.1 (sparks) and 2.15 (bloom), so they stack as
        // close bands along one curve.
        final int SWEEP = 4;

        // --- Slash edge: white-hot, fading through pale yellow to orange.
        ParticleStyle edge = ParticleStyle.builder()
                .shape(new Shapes.Arc(165, 1.9))
                .count(72)
                .emitOver(SWEEP)
                .lifetime(7, 2)
                .size(0.34f)
                .color(0xFFFFFF).additive(true).fullBright(true)
                .spawnSpeed(0.02).friction(0.84f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFFFFFFF,       // white
                        0.5f, 0xFFFFE866,       // pale yellow
                        1.0f, 0xFFFF9A2E),      // orange
                        Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.34f, 0.12f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.45f, Easing.EASE_OUT_QUAD))
                .build();

        // --- Core: textured flame flipbook along the arc, fading from white
        //     through yellow and orange to red.
        ParticleStyle core = ParticleStyle.builder()
                .shape(new Shapes.Arc(165, 2.0))
                .texture("fire_fluid").flipbookGrid(6, 6)
                .count(96)
                .emitOver(SWEEP)
                .lifetime(9, 3)
                .size(0.52f)
                .color(0xFFE070).additive(true).fullBright(true).bloom(true)
                .light(5f, 1.2f)
                .spawnSpeed(0.03)
                .friction(0.86f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFFFFBE0,       // white
                        0.4f, 0xFFFFCC44,       // yellow
                        0.8f, 0xFFFF7A18,       // orange
                        1.0f, 0xFFB83200),      // red
                        Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.52f, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.5f, Easing.EASE_OUT_QUAD))
                .build();

        // --- Bloom halo riding the arc, fading from light orange to dark brown.
        ParticleStyle bloom = ParticleStyle.builder()
                .shape(new Shapes.Arc(165, 2.15))
                .count(56)
                .emitOver(SWEEP)
                .lifetime(13, 4)
                .size(1.05f)
                .color(0xFFA838).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.035).friction(0.90f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFFFB347,
                        1.0f, 0xFF6A1500),
                        Easing.LINEAR))
                .affect(new ScaleAffectors.ScaleCurve(1.05f, 0.25f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.5f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();

        // --- Sparks: thrown off the arc, then pulled down by gravity.
        ParticleStyle sparks = ParticleStyle.builder()
                .shape(new Shapes.Arc(165, 2.1))
                .count(90)
                .emitOver(SWEEP)
                .lifetime(14, 8)
                .size(0.12f)
                .color(0xFFF0B0).additive(true).fullBright(true)
                .spawnSpeed(0.4).gravity(0.34f).friction(0.93f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFFFF4C0,
                        1.0f, 0xFFFF5000),
                        Easing.LINEAR))
                .affect(new MovementAffectors.SineWander(LATERAL, 0.012f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.12f, 0.1f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .build();

        // --- Impact flash: a burst from a small sphere near the end of the sweep.
        ParticleStyle impact = ParticleStyle.builder()
                .shape(new Shapes.SphereShell(0.5))
                .count(46)
                .lifetime(9, 3)
                .size(0.4f)
                .color(0xFFE6A0).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.28).friction(0.82f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFFFFFFF,
                        0.5f, 0xFFFFC040,
                        1.0f, 0xFFFF5800),
                        Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.4f, 0.1f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, Easing.EASE_OUT_QUAD))
                .build();

        // --- Lingering embers and faint smoke after the impact.
        ParticleStyle embers = ParticleStyle.builder()
                .shape(new Shapes.Arc(150, 1.7))
                .count(40)
                .lifetime(28, 12)
                .size(0.1f)
                .color(0xFFFF8A2A).additive(true).fullBright(true)
                .spawnSpeed(0.16).gravity(0.55f).friction(0.95f)
                .dynamic()
                .affect(new MovementAffectors.SineWander(LATERAL, 0.014f, 0.4f))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFFFB04A,
                        1.0f, 0xFF4A1000),
                        Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.5f, Easing.EASE_IN_CUBIC))
                .affect(new ScaleAffectors.Pulse(0.1f, 0.035f, 0.5f))
                .build();

        // Smoke is the only fire slash layer drawn translucent with fullBright off, so it darkens
        // rather than adds light. Its negative gravity (-0.06, against the sparks' 0.34 that pulls
        // them down) makes it rise. Its ScaleCurve starts at 0.75 rather than its 0.55 size.
        ParticleStyle smoke = ParticleStyle.builder()
                .shape(new Shapes.Arc(140, 1.6))
                .count(24)
                .lifetime(32, 10)
                .size(0.55f)
                .color(0x26221E).translucent().fullBright(false)
                .spawnSpeed(0.03).gravity(-0.06f).friction(0.92f)
                .dynamic()
                .affect(new MovementAffectors.SineWander(LATERAL, 0.012f, 0.25f))
                .affect(new ScaleAffectors.ScaleCurve(0.75f, 0.6f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.5f, 0.32f, Easing.EASE_IN_OUT_SINE))
                .build();

        // Timeline: the slash layers start together; impact, embers and
        // smoke follow one after another.
        return EffectTimeline.builder()
                .at(0, edge).at(0, core).at(0, bloom).at(0, sparks)
                .at(3, impact)                 // near the end of the sweep
                .at(4, embers)
                .at(5, smoke)
                // Ribbon trail following the slash arc.
                .ribbon(0, RibbonStyle.builder()
                        .path(RibbonPath.arc(165, 2.0))
                        .duration(SWEEP)                 // live while the slash sweeps
                        .trailLifetime(8)                // outlives the slash a touch
                        .width(0.9f)
                        .color(Gradient.of(
                                0.0f, 0xFFFFEFC0,        // pale yellow
                                0.4f, 0xFFFFF0C0,        // light yellow
                                1.0f, 0xFFFF7A18))       // orange
                        .build())
                .build();
    }

    /* =====================================================================
       ARCANE ORBIT — two rings orbiting in opposite directions around a
       pulsing core glow, with motes drifting upward.
       ===================================================================== */
    private static EffectTimeline arcaneOrbit() {
        // Outer ring, orbiting the vertical axis.
        ParticleStyle outer = ParticleStyle.builder()
                .shape(new Shapes.Point())
                .count(80)
                .lifetime(64, 14)
                .size(0.2f)
                .color(0x4FE0FF).additive(true).fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 1.3f, 0.1f, Easing.EASE_OUT_CUBIC))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFF4FE0FF,
                        0.5f, 0xFF9A6CFF,
                        1.0f, 0xFFE6B4FF),
                        Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.Pulse(0.2f, 0.06f, 0.3f))
                .build();

        // Inner ring: tighter and faster, orbiting the opposite way.
        ParticleStyle inner = ParticleStyle.builder()
                .shape(new Shapes.Point())
                .count(56)
                .lifetime(54, 10)
                .size(0.15f)
                .color(0xB48CFF).additive(true).fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.75f, -0.17f, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFF7FD0FF,
                        1.0f, 0xFFD0A0FF),
                        Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, Easing.EASE_IN_OUT_SINE))
                .build();

        // Bright core glow that stays in place and pulses.
        ParticleStyle coreGlow = ParticleStyle.builder()
                .shape(new Shapes.Point())
                .count(14)
                .lifetime(50, 8)
                .size(0.65f)
                .color(0x9AD8FF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.0).friction(1.0f).gravity(0.0f)
                .dynamic()
                .affect(new ScaleAffectors.Pulse(0.55f, 0.2f, 0.18f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();

        // These motes spawn across a disc of radius 1.2 with zero spawn speed, so all their motion
        // comes from the negative gravity of -0.05 (drifting up), the 0.96 friction and the
        // sideways sine wander. Their ScaleCurve grows them from 0.1 to 0.2 instead of shrinking
        // them like the fire layers.
        ParticleStyle rising = ParticleStyle.builder()
                .shape(new Shapes.Disc(1.2))
                .count(44)
                .lifetime(44, 14)
                .size(0.1f)
                .color(0xCDEBFF).additive(true).fullBright(true)
                .spawnSpeed(0.0).gravity(-0.05f).friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.SineWander(LATERAL, 0.012f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.1f, 0.2f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .build();

        // All four layers share stage 0, so the glow, both rings and the motes start together as
        // one piece.
        return EffectTimeline.builder()
                .at(0, coreGlow)
                .at(0, outer).at(0, inner).at(0, rising)
                .build();
    }

    /* =====================================================================
       VORTEX PULL — a wide purple-to-white swirl pulled in toward the
       center, with a spinning ring of sparks and a collapsing core shell.
       ===================================================================== */
    private static EffectTimeline vortexPull() {
        // The pull layer spawns 150 particles over a wide disc of radius 4.2 with zero spawn
        // speed. Its inward and swirling motion therefore comes only from GravityToTarget and
        // Vortex, and friction 0.97 damps it. Its gradient puts a pale-purple stop at 0.7 before
        // white at 1.0, with EASE_IN_QUAD easing. Its ScaleCurve grows each particle from 0.18 to
        // 0.5.
        ParticleStyle pull = ParticleStyle.builder()
                .shape(new Shapes.Disc(4.2))
                .count(150)
                .lifetime(42, 10)
                .size(0.17f)
                .color(0xB060FF).additive(true).fullBright(true)
                .spawnSpeed(0.0).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.05, 0.5, Easing.EASE_IN_QUAD))
                .affect(new MovementAffectors.Vortex(0.02, 0.16, 0.03))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFF8A30FF,
                        0.7f, 0xFFC080FF,
                        1.0f, 0xFFFFFFFF),
                        Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.18f, 0.5f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .build();

        // Spawning on a ring of radius 3.4 instead of a filled disc gives the spinning spark band.
        // It uses the same two movement affectors as pull, with different arguments and a Vortex
        // third argument of 0.0. It has no ColorGradient, so its hue comes only from color().
        ParticleStyle sparks = ParticleStyle.builder()
                .shape(new Shapes.Ring(3.4))
                .count(64)
                .lifetime(36, 8)
                .size(0.1f)
                .color(0xE6C0FF).additive(true).fullBright(true)
                .spawnSpeed(0.0).friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.07, 0.6, Easing.LINEAR))
                .affect(new MovementAffectors.Vortex(0.01, 0.24, 0.0))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.1f, 0.15f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .build();

        // This layer starts on a sphere shell of radius 1.5 and has only GravityToTarget for
        // motion. Its easing is EASE_IN_CUBIC, against pull's EASE_IN_QUAD and the sparks' LINEAR,
        // and its gradient shifts from purple to white.
        ParticleStyle coreCollapse = ParticleStyle.builder()
                .shape(new Shapes.SphereShell(1.5))
                .count(44)
                .lifetime(30, 6)
                .size(0.16f)
                .color(0xD0A0FF).additive(true).fullBright(true)
                .spawnSpeed(0.0).friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.09, 0.7, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFB070FF,
                        1.0f, 0xFFFFFFFF),
                        Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.2f, Easing.EASE_IN_QUAD))
                .build();

        // The three layers start together at stage 0; there is no staged follow-up as in the fire
        // slash.
        return EffectTimeline.builder()
                .at(0, pull).at(0, sparks).at(0, coreCollapse)
                .build();
    }

    /**
     * YIN YANG — the symbol itself: a two-color seeded fill of the yin-yang
     * shape (light #F4F4FF / dark #0E0E14) and a bright additive rim ring
     * around the outer circle, both rotating slowly.
     */
    private static EffectTimeline yinYang() {
        // Symbol fill — both seed colors, slow rotation and a subtle pulse.
        ParticleStyle symbol = ParticleStyle.builder()
                .shape(new Shapes.YinYang(1.6))
                .count(170)
                .lifetime(100, 0)
                .size(0.15f)
                // Alpha blending rather than additive, so the dark half is
                // drawn dark instead of washing out.
                .translucent()
                .fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.Rotate(0.03f))
                .affect(new ColorAffectors.SeedSplit(0xFF0E0E14, 0xFFF4F4FF, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.15f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.Pulse(0.15f, 0.025f, 0.2f))
                .build();

        // Bright additive rim around the symbol's edge.
        ParticleStyle rim = ParticleStyle.builder()
                .shape(new Shapes.Ring(1.62))
                .count(72)
                .lifetime(100, 0)
                .size(0.12f)
                .color(0xBFA8FF).additive(true).fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.Rotate(0.03f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .affect(new ScaleAffectors.Pulse(0.12f, 0.03f, 0.25f))
                .build();

        // Both layers start together, and each uses Rotate(0.03f), so the rim and the fill turn in
        // step. The rim's Ring radius of 1.62 sits just outside the YinYang radius of 1.6, placing
        // the ring on the symbol's edge.
        return EffectTimeline.builder()
                .at(0, symbol).at(0, rim)
                .build();
    }
}
