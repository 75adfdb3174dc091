/*
 * registers two client-side wound effects, a burst spray and a single drip, under their shared
 * effect ids. both build their particles from the same maroon splat base and the BLOOD gradient.
 * both hand a still, ground-aligned pool style to onImpact, so a landing drop can leave a pool.
 * spray stacks four gore layers on one tick, while drip is one slow falling drop.
 */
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

// blood pools are plain particles spawned on impact: they settle on the floor, fade and despawn like any other particle
@OnlyIn(Dist.CLIENT)
public final class WoundVfxEffects {

    /**
     * static holder only, nothing ever creates an instance.
     */
    private WoundVfxEffects() {
    }

    private static final int MAROON = 0x480A0F;

    /**
     * SPREAD and STANDOFF feed the SplatterCone of every gore layer, so changing either reshapes
     * all four spray layers at once.
     */
    private static final float SPREAD = 1.3f;
    private static final double STANDOFF = 0.14;

    /**
     * three stops at 0, 0.55 and 1. gore walks it with EASE_OUT_QUAD and the drip walks it
     * linearly.
     */
    private static final Gradient BLOOD = Gradient.of(0f, 0xFF8E1418, 0.55f, 0xFF5C0D10, 1f, 0xFF3A080B);

    public static void register() {
        VfxRegistry.register(VfxEffects.WOUND_SPRAY, spray());
        VfxRegistry.register(VfxEffects.WOUND_DRIP, drip());
    }

    /**
     * the pool starts at size 0.02 with zero spawn speed and zero gravity, then ScaleCurve grows
     * it toward peakScale. jitter is a quarter of life with integer division, so 220 gives jitter
     * 55 and 360 gives jitter 90.
     */
    private static ParticleStyle pool(float peakScale, int life) {
        return ParticleStyle.builder()
                .texture("splat").shape(new Shapes.Disc(0.1)).count(1)
                .lifetime(life, life / 4).size(0.02f).color(MAROON)
                .translucent().groundAligned().spin(0f, true).lift(0.015f)
                .spawnSpeed(0.0).gravity(0f).friction(1.0f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(peakScale, 0.12f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.02f, 0.30f, 0.9f, Easing.LINEAR))
                .build();
    }

    // flung out of a splatter cone, arcs down, bounces and may leave a pool on impact. same base, tuned per size
    private static ParticleStyle gore(ParticleMesh.Type mesh, int count, float size, double power, int life, float poolSize) {
        return ParticleStyle.builder()
                .texture("splat").shape(new Shapes.SplatterCone(STANDOFF, SPREAD)).count(count)
                .lifetime(life, life / 3).size(size).color(MAROON)
                .translucent().fullBright(false).mesh(mesh).tumble(0.55f)
                .spawnSpeed(power).gravity(0.92f).friction(0.985f).dynamic()
                .collides(true).bounce(0.28f, 2).collidesEntities(true)
                .onImpact(pool(poolSize, 220), 0.35f, 0f)
                .affect(new ColorAffectors.ColorGradient(BLOOD, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.18f, Easing.LINEAR))
                .build();
    }

    /**
     * all four layers fire at tick 0, for 10+28+56+22 = 116 particles in one burst. smaller drops
     * get higher counts, more speed and shorter lives: fine is 56 at 0.50 living 24 ticks with
     * jitter 24/3 = 8, while coarse is 10 at 0.24 living 32. larger drops are given larger pools,
     * 0.16 for coarse against 0.07 for fine.
     */
    private static EffectTimeline spray() {
        ParticleStyle fine = gore(ParticleMesh.Type.CHUNK, 56, 0.035f, 0.50, 24, 0.07f);
        ParticleStyle mid = gore(ParticleMesh.Type.CHUNK, 28, 0.065f, 0.36, 27, 0.11f);
        ParticleStyle coarse = gore(ParticleMesh.Type.CHUNK, 10, 0.110f, 0.24, 32, 0.16f);
        ParticleStyle grit = gore(ParticleMesh.Type.FLAKE, 22, 0.045f, 0.44, 22, 0.07f);
        return EffectTimeline.builder().at(0, coarse).at(0, mid).at(0, fine).at(0, grit).build();
    }

    /**
     * one point-spawned drop with near-zero speed. it passes 1f as the impact chance where gore
     * passes 0.35f, and its pool is bigger (0.14) and longer lived (360) than any gore pool.
     */
    private static EffectTimeline drip() {
        ParticleStyle fall = ParticleStyle.builder().texture("splat").shape(new Shapes.Point()).count(1)
                .lifetime(46, 14).size(0.09f).color(MAROON)
                .translucent().fullBright(false).mesh(ParticleMesh.Type.CHUNK).tumble(0.2f)
                .spawnSpeed(0.02).gravity(0.98f).friction(0.995f).dynamic()
                .collides(true).collidesEntities(true)
                .onImpact(pool(0.14f, 360), 1f, 0f)
                .affect(new ColorAffectors.ColorGradient(BLOOD, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.15f, Easing.LINEAR))
                .build();
        return EffectTimeline.builder().at(0, fall).build();
    }
}
