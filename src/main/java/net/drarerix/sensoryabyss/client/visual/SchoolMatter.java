package net.drarerix.sensoryabyss.client.visual;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The <em>matter</em> a {@link SenseSchool} is made of: particle recipes coloured from the school's
 * shades.
 *
 * <p>Recipes, not classes: each is a factory returning a {@link ParticleStyle.Builder} with the
 * texture, motion settings and colour affectors already set; the caller adds the per-spawn
 * details.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class SchoolMatter {

    /**
     * Holds only static recipe factories.
     */
    private SchoolMatter() {}

    /**
     * <b>Liquid</b> — a falling droplet, stretched along its motion, fading from the school's bright
     * shade through its body to its drain shade.
     */
    public static ParticleStyle.Builder liquid(SenseSchool school) {
        // The gradient stops run bright at 0, body at 0.5 and drain at 1, which spans the school's
        // full range from top to bottom.
        return ParticleStyle.builder()
                .texture("droplet").translucent().fullBright(true)
                .gravity(0.75f).friction(0.9f)
                .dynamic().stretch(4.0f)                                     // elongated along its motion
                .color(school.body())
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, school.brightArgb(),
                                0.5f, school.bodyArgb(),
                                1.0f, school.drainArgb()),
                        Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.40f, 0.95f, Easing.EASE_OUT_QUAD));
    }

    /**
     * <b>Gas</b> — soft, rising smoke from a 6×6 flipbook sheet, slowly spinning and stirred by gentle
     * turbulence, shading from body to deep to drain.
     */
    public static ParticleStyle.Builder gas(SenseSchool school) {
        // Unlike the other recipes, the gradient starts at body rather than bright, and its middle
        // stop sits at 0.6. The 6×6 grid is 36 frames on one sheet.
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6).translucent().fullBright(true).soft()
                .spin(0.004f, true)                                          // slow spin
                .spawnSpeed(0.02)
                .gravity(-0.022f).friction(0.96f)                            // slow rise
                .dynamic().color(school.deep())
                .affect(new MovementAffectors.Turbulence(0.006, 0.7, 0.05)) // gentle stir
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, school.bodyArgb(),
                                0.6f, school.deepArgb(),
                                1.0f, school.drainArgb()),
                        Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.18f, 0.5f, 0.5f, Easing.EASE_IN_OUT_SINE));
    }

    /**
     * <b>Shards</b> — heavy, tumbling fragments that collide with blocks, stretched along their
     * travel and fading from bright to deep.
     */
    public static ParticleStyle.Builder shards(SenseSchool school) {
        // This is the only recipe that collides with blocks. Its gradient ends at deep and never
        // reaches drain.
        return ParticleStyle.builder()
                .texture("shard").translucent().fullBright(true)
                .gravity(0.9f).friction(0.94f)
                .dynamic().collides(true)
                .stretch(2.0f)                                               // streak follows each shard's own travel
                .spin(0.15f, true)                                           // tumbles as it falls
                .color(school.bright())
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, school.brightArgb(),
                                0.4f, school.bodyArgb(),
                                1.0f, school.deepArgb()),
                        Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.95f, Easing.EASE_OUT_QUAD));
    }

    /**
     * <b>Pulse</b> — a kinematic ripple with no spawn speed, fading from bright to deep.
     */
    public static ParticleStyle.Builder pulse(SenseSchool school) {
        // This is the only recipe that sets spawn speed to zero. Its gradient has just two stops,
        // bright at 0 and deep at 1.
        return ParticleStyle.builder()
                .texture("ripple").translucent().fullBright(true)
                .kinematic()
                .spawnSpeed(0.0)
                .color(school.bright())
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, school.brightArgb(), 1.0f, school.deepArgb()),
                        Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, 0.80f, Easing.EASE_IN_QUAD));
    }

    /**
     * <b>Residue</b> — a splat lying flat on the ground, fading from deep to drain.
     */
    public static ParticleStyle.Builder residue(SenseSchool school) {
        // Runs from deep to drain, the two darkest shades, so the splat only ever darkens.
        return ParticleStyle.builder()
                .texture("splat").translucent().fullBright(true)
                .groundAligned().spin(0.0f, true)
                .color(school.deep())
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, school.deepArgb(), 1.0f, school.drainArgb()),
                        Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.04f, 0.35f, 0.9f, Easing.EASE_IN_OUT_SINE));
    }

    /**
     * A trail {@link Gradient}: transparent body colour at the start, then the body colour and
     * finally the bright colour at low alpha.
     */
    public static Gradient trail(SenseSchool school) {
        // The shades carry no alpha byte, so masking and ORing set the alpha directly. For TASTE,
        // body 0x8E1C14 gives warm 0x008E1C14 (alpha 0) and mid 0x4A8E1C14 (alpha 74 of 255, about
        // 29%). Bright 0xC02818 gives cold 0x6EC02818 (alpha 110, about 43%).
        int warm = school.body() & 0x00FFFFFF;
        int mid  = 0x4A000000 | school.body();
        int cold = 0x6E000000 | school.bright();
        return Gradient.of(0.0f, warm, 0.5f, mid, 1.0f, cold);
    }

    /**
     * <b>Glow</b> — additive, bloomed motes flaring in the accent colour and fading through bright
     * to deep.
     */
    public static ParticleStyle.Builder glow(SenseSchool school) {
        // This is the only recipe that uses the accent shade, as its first gradient stop. It is
        // also the only additive, bloomed one.
        return ParticleStyle.builder()
                .texture("soft_glow").additive(true).fullBright(true).bloom(true)
                .friction(0.95f)
                .dynamic().color(school.bright())
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, school.accentArgb(),
                                0.5f, school.brightArgb(),
                                1.0f, school.deepArgb()),
                        Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.6f, Easing.EASE_IN_OUT_SINE));
    }
}
