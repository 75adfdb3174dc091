package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ChemicalAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ResonantAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Code-authored effects for the ritual phrases (the {@code RITUAL_WORLD_*} and
 * {@code RITUAL_STANDING_*} tokens), one per sense. */
@OnlyIn(Dist.CLIENT)
public final class RitualWorldEffects {

    /**
     * Static holder for the effect builders; never instantiated.
     */
    private RitualWorldEffects() {
    }

    /**
     * Binds all ten ritual tokens. Senses without visuals still get an empty timeline, so every
     * token has an entry.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.RITUAL_WORLD_SIGHT, sight());
        VfxRegistry.register(VfxEffects.RITUAL_WORLD_SOUND, sound());
        VfxRegistry.register(VfxEffects.RITUAL_WORLD_SMELL, smell());
        VfxRegistry.register(VfxEffects.RITUAL_WORLD_TOUCH, touch());
        VfxRegistry.register(VfxEffects.RITUAL_WORLD_TASTE, taste());
        // STANDING: only sight has an effect — a shadow orb and a thin rim stacked in the sky
        // above the anchor; the other senses register empty timelines.
        VfxRegistry.register(VfxEffects.RITUAL_STANDING_SIGHT, standingSight());
        VfxRegistry.register(VfxEffects.RITUAL_STANDING_SOUND, EffectTimeline.builder().build());
        VfxRegistry.register(VfxEffects.RITUAL_STANDING_SMELL, EffectTimeline.builder().build());
        VfxRegistry.register(VfxEffects.RITUAL_STANDING_TOUCH, EffectTimeline.builder().build());
        VfxRegistry.register(VfxEffects.RITUAL_STANDING_TASTE, EffectTimeline.builder().build());
    }

    /**
     * Up axis shared by the orbit affectors in sound().
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);
    /**
     * Hexagon radius for the sight shafts. Each PILLARS unit vector is scaled by it, e.g. {0.5,
     * 0.866} → (3.5, 6.062).
     */
    private static final double PILLAR_DIST = 7.0;

    // ── Standing sight ───────────────────────────────────────────────────
    private static EffectTimeline standingSight() {
        // The shadow moon and its rim, both at MOON_Y above the anchor.
        return EffectTimeline.builder()
                .at(0, shadowMoon(), 0, MOON_Y, 0)
                .at(0, moonRim(), 0, MOON_Y, 0)
                .build();
    }

    // ── Taste ────────────────────────────────────────────────────────────
    private static EffectTimeline taste() {
        // Taste: wet blood motes that fall and stick as splats.
        ParticleStyle wet = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Disc(1.0))
                .count(7).emitOver(4).lifetime(24, 8).size(0.16f)
                .color(0x6e0f14).translucent().fullBright(false)
                .spawnSpeed(0.0).gravity(0.55f).friction(0.99f)
                .dynamic().stick("splat", 0.75f, 900, 0x3a0a0c)
                .affect(new ColorAffectors.AlphaCurve(0f, 0.30f, 0.75f, Easing.EASE_IN_QUAD))
                .build();
        // Motes spawn 2.2 above the anchor with no initial speed, so gravity alone brings them
        // down to stick.
        return EffectTimeline.builder().at(0, wet, 0, 2.2, 0).build();
    }

    // ── Touch ────────────────────────────────────────────────────────────
    /** Touch has no visuals yet: an empty timeline. */
    private static EffectTimeline touch() {
        // Registered so the token resolves even though it plays nothing.
        return EffectTimeline.builder().build();
    }

    // ── Smell ────────────────────────────────────────────────────────────
    private static EffectTimeline smell() {
        // Smell: a low rolling smoke mass that creeps along the ground, a larger haze that
        // rises gently above it, and a few drifting spore motes.
        ParticleStyle roll = ParticleStyle.builder()
                .texture("smoke_fluid")
                .flipbookGrid(6, 6, 9.0f)
                .shape(new Shapes.Disc(1.0))
                .count(3).emitOver(4).lifetime(190, 46).size(1.05f)
                .color(0x24300E).translucent().fullBright(false).soft()
                .spawnSpeed(0.02).gravity(0.0f).friction(0.996f)
                .dynamic()
                .affect(new ChemicalAffectors.Creep(0.016, 0.6f))
                .affect(new MovementAffectors.Turbulence(0.001, 0.20, 0.007, 0.022))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.34f, 0.26f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The HAZE: larger, longer-lived smoke that floats up and spreads — coverage only.
        ParticleStyle haze = ParticleStyle.builder()
                .texture("smoke_fluid")
                .flipbookGrid(6, 6, 7.0f)
                .shape(new Shapes.Disc(0.85))
                .count(2).lifetime(210, 50).size(1.5f)
                .color(0x3E5A1A).translucent().fullBright(false).soft()
                .spawnSpeed(0.015).gravity(-0.0008f).friction(0.997f)
                .dynamic()
                .affect(new MovementAffectors.Turbulence(0.0012, 0.18, 0.006, 0.026))
                .affect(new ColorAffectors.AlphaCurve(0.14f, 0.36f, 0.30f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Slow-rising, wandering spore motes.
        ParticleStyle spores = ParticleStyle.builder()
                .texture("wisp")
                .shape(new Shapes.Disc(1.0))
                .count(3).lifetime(140, 34).size(0.16f)
                .color(0x6e7a14).translucent().fullBright(false).spawnSpeed(0.01)
                .gravity(-0.005f).friction(0.995f)
                .dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(1, 0.4, 1), 0.014f, 0.35f))
                .affect(new ColorAffectors.AlphaCurve(0.14f, 0.34f, 0.60f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Layers start staggered: the ground roll at tick 0 (0.3 up), then the haze at tick 4 (2.1
        // up), then the spores at tick 7 (1.4 up).
        return EffectTimeline.builder()
                .at(0, roll, 0, 0.3, 0)
                .at(4, haze, 0, 2.1, 0)
                .at(7, spores, 0, 1.4, 0)
                .build();
    }

    // ── Sound ────────────────────────────────────────────────────────────
    /** Sound: staff lines and quarter notes orbiting in a ring, drifting beamed notes, and small
     * glitching ring pops. */
    private static EffectTimeline sound() {
        int BARS = 3;
        // Staff lines orbiting the centre.
        ParticleStyle staves = ParticleStyle.builder()
                .texture("staff_lines")
                .shape(new Shapes.Ring(1.0)).count(3).lifetime(64, 14).size(0.62f)
                .color(0xb49ce0).translucent().fullBright(true)
                .light(0.9f, 0.16f)
                .spawnSpeed(0.0).friction(1.0f)
                .kinematic()
                .affect(new MovementAffectors.Orbit(UP, 1.0f, 0.006f, Easing.EASE_OUT_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.34f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Quarter notes orbiting with the staves, pulsing in size.
        ParticleStyle notes = ParticleStyle.builder()
                .texture("note_quarter")
                .shape(new Shapes.Ring(1.0)).count(3).lifetime(64, 14).size(0.30f)
                .color(0xe2d8f2).translucent().fullBright(true)
                .light(0.8f, 0.16f)
                .spawnSpeed(0.0).friction(1.0f)
                .kinematic()
                .affect(new MovementAffectors.Orbit(UP, 1.0f, 0.006f, Easing.EASE_OUT_CUBIC))
                .affect(new ScaleAffectors.Pulse(0.30f, 0.05f, 0.13f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.34f, 0.80f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Beamed notes — rarer, drifting upward with their own sine sway.
        ParticleStyle beamed = ParticleStyle.builder()
                .texture("note_beamed")
                .shape(new Shapes.Ring(1.15)).count(2).lifetime(60, 16).size(0.30f)
                .color(0xe2d8f2).translucent().fullBright(true)
                .spawnSpeed(0.012).gravity(-0.008f).friction(0.995f)
                .dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(1, 0.35, 1), 0.020f, 0.42f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.32f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Small bloomed ring pops emitted over four ticks, with a resonant glitch.
        ParticleStyle pops = ParticleStyle.builder()
                .texture("ring_thin")
                .shape(new Shapes.Ring(0.85)).count(1).emitOver(4).lifetime(20, 6).size(0.10f)
                .color(0xe2d8f2).translucent().fullBright(true).bloom(true)
                .light(1.4f, 0.30f)
                .spawnSpeed(0.0).friction(1.0f)
                .kinematic()
                .affect(new ScaleAffectors.ScaleCurve(0.95f, 0.30f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))  // pop
                    .affect(new ResonantAffectors.Glitch(0.04f, 4, 0.10f))
                .build();
        // Staves and notes share the orbit parameters and start at tick 0, with the notes 0.25
        // higher than the staves. Pops come in at tick 3 and beamed notes at tick 5; each entry
        // carries its own tick.
        return EffectTimeline.builder()
                .at(0, staves, 0, 2.3, 0)
                .at(0, notes, 0, 2.55, 0)
                .at(5, beamed, 0, 1.8, 0)
                .at(3, pops, 0, 2.0, 0)
                .build();
    }

    // ── Sight ────────────────────────────────────────────────────────────
    private static EffectTimeline sight() {
        // The 6.5 disc almost spans the 7.0 shaft hexagon, so glints rise across the whole circle.
        ParticleStyle glints = ParticleStyle.builder()
                .texture("glint")
                .shape(new Shapes.Disc(6.5)).count(3).lifetime(90, 24).size(0.16f)
                .color(0xe0b83c).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.008).gravity(-0.012f).friction(0.995f)
                .dynamic()
                // Rising glints that sway gently as they drift.
                .affect(new MovementAffectors.SineWander(new Vec3(1, 0.5, 1), 0.014f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.16f, 0.36f, 0.60f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Glints are scheduled at tick 12, ten ticks after the shafts appear, although they are
        // added first.
        EffectTimeline.Builder b = EffectTimeline.builder().at(12, glints, 0, 1.9, 0);
        // Six light shafts in a hexagon around the centre, based just below it.
        for (double[] o : PILLARS) {
            // Each pillar gets its own shaft() style, placed at height -0.95 and offset along its
            // PILLARS direction scaled by PILLAR_DIST.
            b.at(2, shaft(), o[0] * PILLAR_DIST, -0.95, o[1] * PILLAR_DIST);
        }
        return b.build();
    }

    /**
     * The six shaft directions (unit vectors at 60° steps around the centre).
     */
    private static final double[][] PILLARS = {
            {1, 0}, {0.5, 0.866}, {-0.5, 0.866}, {-1, 0}, {-0.5, -0.866}, {0.5, -0.866}
    };

    /* ════════════════ STANDING SIGHT — orb + rim ════════════════ */

    private static final double GROUND_Y = -0.95;
    private static final double MOON_Y = 10.0;                            // metres above the anchor (stacked in the sky)
    /**
     * The f suffixes make this float division (≈0.214); plain 3 / 14 would be integer division and
     * give 0. The same value is used for both ends of the alpha curves, so fade-in and fade-out
     * match.
     */
    private static final float CROSSFADE = 3.0f / 14.0f;
    /**
     * The orb's .alpha(0.34f) literal repeats this value; change both together.
     */
    private static final float MOON_ALPHA = 0.34f;
    /**
     * The rim's .alpha(0.20f) literal repeats this value; change both together.
     */
    private static final float RIM_ALPHA = 0.20f;

    // The shadow moon: a single dark orb that fades in and out.
    private static ParticleStyle shadowMoon() {
        // A single orb with a fixed 140-tick life. Its size of 3.0 sits just inside the rim's
        // 3.35.
        return ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point())
                .count(1).lifetime(140, 0).size(3.0f)
                .color(0x05040a).translucent().fullBright(true).soft()
                .alpha(0.34f)
                .spawnSpeed(0.0).friction(1.0f).kinematic()
                .affect(new ColorAffectors.AlphaCurve(CROSSFADE, CROSSFADE, MOON_ALPHA, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // The thin pale rim just outside the orb, fading with it.
    private static ParticleStyle moonRim() {
        // Size 3.35 against the orb's 3.0 puts the rim just outside it. Both share the 140-tick
        // life and crossfade.
        return ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point())
                .count(1).lifetime(140, 0).size(3.35f)
                .color(0xbfc6d8).translucent().fullBright(true).soft()
                .alpha(0.20f)
                .spawnSpeed(0.0).friction(1.0f).kinematic()
                .affect(new ColorAffectors.AlphaCurve(CROSSFADE, CROSSFADE, RIM_ALPHA, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // One bright additive light shaft for the world-sight hexagon.
    private static ParticleStyle shaft() {
        return ParticleStyle.builder()
                .texture("glow_hard")
                .shape(new Shapes.Pillar(0.22, 6.5)).count(34).lifetime(70, 12).size(0.60f)
                .color(0xfff4d0).additive(true).fullBright(true).bloom(true)
                .light(2.8f, 0.5f)
                .spawnSpeed(0.0).gravity(0.0f).friction(1.0f)
                .kinematic()
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.34f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
    }
}
