package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.client.visual.SenseSchool;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The shared cast-charge signature: wisps drawn inward plus a glowing orb at
 * the centre, both shading from the deep colour to the bright one.
 */
@OnlyIn(Dist.CLIENT)
public final class CommonVfxEffects {

    private CommonVfxEffects() {}

    /**
     * The cast-charge signature in a school's colours.
     */
    public static EffectTimeline castCharge(SenseSchool school) {
        // The drain colour becomes the deep end of the gradient.
        return castCharge(school.brightArgb(), school.drainArgb());
    }

    /**
     * Both styles shade from deep at 0 to bright at 1; the draw eases this with EASE_IN_QUAD and
     * the orb runs it linearly. The draw's negative spawn speed with 0.9 friction pulls the wisps
     * toward the centre.
     */
    public static EffectTimeline castCharge(int brightArgb, int deepArgb) {
        // The draw — stretched wisps pulled inward from a shell (negative spawn speed).
        ParticleStyle draw = ParticleStyle.builder().texture("wisp").shape(new Shapes.SphereShell(0.7)).count(18)
            .lifetime(12, 3).size(0.18F).color(brightArgb).translucent().fullBright(true).spawnSpeed(-0.14)
            .friction(0.9F).dynamic().stretch(6.0F)
            .affect(new ColorAffectors.ColorGradient(Gradient.of(0.0F, deepArgb, 1.0F, brightArgb),
                Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.1F, 0.3F, 0.85F, Easing.EASE_OUT_QUAD))
            .build();
        // The orb held at the centre, growing from nothing.
        ParticleStyle shell = ParticleStyle.builder()
            .texture("orb")
            .shape(new net.drarerix.sensoryabyss.client.vfx.shape.Shapes.Point())
            .count(4).lifetime(14, 2).size(0.0F)
            .color(brightArgb).translucent().fullBright(true)
            .spawnSpeed(0.0).friction(1.0F).dynamic()
            .affect(new net.drarerix.sensoryabyss.client.vfx.affector
                .ColorAffectors.ColorGradient(Gradient.of(0.0F, deepArgb, 1.0F, brightArgb), Easing.LINEAR))
            .affect(new net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors
                .ScaleCurve(0.32F, 0.85F, Easing.EASE_IN_CUBIC, Easing.EASE_OUT_QUAD))
            .affect(new net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors
                .AlphaCurve(0.15F, 0.20F, Easing.EASE_IN_QUAD))
            .build();

        // Draw and orb both start at tick 0. The orb has base size 0, so its visible size comes
        // only from its ScaleCurve. Zero speed with friction 1.0 keeps all four orbs on the point.
        return EffectTimeline.builder()
            .at(0, draw).at(0, shell)
            .build();
    }
}
