package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Remnant cue set — dark-muscle particle effects played as timelines. Four effects (claim,
 * recall, grasp, wrench): <b>rings of soil clods</b> that land and bounce, <b>dynamic splatter
 * gobbets with ground bounce</b>, and <b>shed bursts</b> that end in a settling puff of flakes.
 */
@OnlyIn(Dist.CLIENT)
public final class RemnantVfxEffects {

    /**
     * Static holder for the effect builders; never instantiated.
     */
    private RemnantVfxEffects() {
    }
    // Maroon tint shared by every Remnant particle.

    private static final int MAROON = 0x480A0F;

    /**
     * Register Remnant's authored effect library under its stable effect tokens.
     */
    public static void register() {
        // Every call builds a new timeline at registration time, so edits to the builders below
        // only take effect after register() runs again.
        VfxRegistry.register(VfxEffects.REMNANT_CLAIM, claim());
        VfxRegistry.register(VfxEffects.REMNANT_RECALL, recall());
        VfxRegistry.register(VfxEffects.REMNANT_GRASP, grasp());
        VfxRegistry.register(VfxEffects.REMNANT_WRENCH, wrench());
    }

    /* ────────────────────────── shared look ────────────────────────── */

    // Shared fade-out ramp: darkens from red through maroon to near-black as the particles die.
    private static final Gradient FADING = Gradient.of(0.00f, 0xff6e1216,
            0.60f, 0xff3e0a0c,
            1.00f, 0xff1a0405);

    // Bone tint (not used by the current effects).
    private static final int BONE = 0xbcb6aa;

    /* ═══ WRENCH — torn burst ═══ */

    /**
     * Wrench: a splatter burst of small torn chunks plus a few heavy gobbets.
     */
    private static EffectTimeline wrench() {
        // Small torn chunks flung in a wide cone; they collide with the ground and bounce.
        ParticleStyle torn = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.SplatterCone(0.10, 0.55f))
                .count(22).lifetime(26, 8).size(0.075f)
                .color(MAROON).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.60f)
                .spawnSpeed(0.52).gravity(0.88f).friction(0.98f)
                .dynamic().collides(true).bounce(0.24f, 2)
                .affect(new ColorAffectors.ColorGradient(FADING, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.20f, Easing.LINEAR))
                .build();

        // Gobbets in the SAME burst — heavier gravity, larger, fewer, in a narrower cone.
        ParticleStyle gobbets = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.SplatterCone(0.12, 0.40f))
                .count(5).lifetime(30, 8).size(0.17f)
                .color(MAROON).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.40f)
                .spawnSpeed(0.34).gravity(0.92f).friction(0.985f)
                .dynamic().collides(true).bounce(0.22f, 2)
                .affect(new ColorAffectors.ColorGradient(FADING, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.22f, Easing.LINEAR))
                .build();

        // Both styles are scheduled at tick 0, so gobbets and torn chunks spawn in the same burst.
        return EffectTimeline.builder()
                .at(0, gobbets).at(0, torn)
                .build();
    }

    // Grasp: rings of soil clods appearing on successive beats, each wider than the last.
    /**
     * One ring of soil clods of the given radius that fall, land and bounce.
     */
    private static ParticleStyle soil(int count, double radius, float size, int life) {
        // The lifetime's second argument is life / 3 with integer division, so the lives used in
        // grasp give 28 → 9, 26 → 8 and 22 → 7.
        return ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Ring(radius))
                .count(count).lifetime(life, life / 3).size(size)
                .color(MAROON).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.55f)
                .spawnSpeed(0.22).gravity(0.90f).friction(0.975f)
                .dynamic().collides(true).bounce(0.22f, 2)
                .affect(new ColorAffectors.ColorGradient(FADING, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, Easing.LINEAR))
                .build();
    }

    /**
     * Grasp: three soil rings, from a tight inner ring to a wide outer one.
     */
    private static EffectTimeline grasp() {
        // Rings start at ticks 0, 9 and 20 and widen from radius 0.55 through 1.05 to 1.70. Count,
        // size and lifetime all shrink outward, so the outer ring is sparser and finer.
        return EffectTimeline.builder()
                .at(0, soil(18, 0.55, 0.085f, 28))
                .at(9, soil(15, 1.05, 0.070f, 26))
                .at(20, soil(11, 1.70, 0.060f, 22))
                .build();
    }

    /* ═══ Shared let-go pieces: shed bursts and settle flakes ═══ */

    /**
     * A splatter-cone burst of colliding chunks.
     */
    private static ParticleStyle shed(int count, float size, double speed, int life) {
        // Same integer-division rule as soil: lives 30, 28, 26, 24 and 22 give second arguments
        // 10, 9, 8, 8 and 7.
        return ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.SplatterCone(0.2, 1.45f))
                .count(count).lifetime(life, life / 3).size(size)
                .color(MAROON).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.45f)
                .spawnSpeed(speed).gravity(0.85f).friction(0.98f)
                .dynamic().collides(true).bounce(0.24f, 2)
                .affect(new ColorAffectors.ColorGradient(FADING, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.22f, Easing.LINEAR))
                .build();
    }

    /**
     * The quiet settle flakes that shrink and fade as they fall.
     */
    private static ParticleStyle settle(int count, float size, int life) {
        // Unlike the other Remnant styles, this one sets no bounce and no colour gradient. The
        // scale curve starts from the given size, so each flake shrinks from its spawn size. The
        // second lifetime argument uses life / 4, so 40 → 10 and 44 or 46 → 11.
        return ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Dome(0.55))
                .count(count).lifetime(life, life / 4).size(size)
                .color(MAROON).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.FLAKE).tumble(0.30f)
                .spawnSpeed(0.06).gravity(0.55f).friction(0.965f)
                .dynamic().collides(true)
                .affect(new ScaleAffectors.ScaleCurve(size, 0.20f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.85f, Easing.LINEAR))
                .build();
    }

    // CLAIM: two shed pulses and one settle.
    /**
     * Claim: a shed burst with its settle, then a smaller trailing shed.
     */
    private static EffectTimeline claim() {
        // The main shed and its settle start together; the smaller, slower shed follows 3 ticks
        // later.
        return EffectTimeline.builder()
                .at(0, shed(14, 0.075f, 0.26, 26))   // the body proper
                .at(0, settle(18, 0.055f, 40))
                .at(3, shed(8, 0.050f, 0.18, 22))   // the trailing pulse
                .build();
    }

    // RECALL: a shed and settle, then two more sheds and a second settle.
    /**
     * Recall: three shed bursts and two settles over nine ticks.
     */
    private static EffectTimeline recall() {
        // Sheds land on ticks 0, 4 and 9, and each settle shares a tick with a shed. The tick-4
        // shed is the largest and fastest (18 chunks at 0.34).
        return EffectTimeline.builder()
                .at(0, shed(10, 0.090f, 0.20, 30)).at(0, settle(14, 0.060f, 44))       // first shed, then settle
                .at(4, shed(18, 0.070f, 0.34, 28)).at(9, shed(12, 0.050f, 0.26, 24)).at(9, settle(16, 0.045f, 46)) // two more sheds, then settle
                .build();
    }

}
