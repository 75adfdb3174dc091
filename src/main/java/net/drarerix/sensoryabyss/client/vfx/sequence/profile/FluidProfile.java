/*
 * Builds the blood-themed particle layers for each beat of an elemental sequence. Every method
 * assembles one or more ParticleStyle objects through the builder and passes each to the BeatSink
 * with a tick and a world-space offset. Colours come only from the Palette given at construction,
 * and INSTANCE uses BLOOD. Multi-layer beats schedule later layers at tick + 1 or tick + 3 so they
 * start staggered. Droplet and splash layers are given a stick("splat", …) setting.
 */
package net.drarerix.sensoryabyss.client.vfx.sequence.profile;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VariationAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.sequence.SequenceContext;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Blood: droplet particles on projectile motion, contact-stick splats,
 * rims, stretched streaks and a gravity pour.
 */
@OnlyIn(Dist.CLIENT)
public final class FluidProfile implements ElementalProfile {

    /**
     * The flat colours are written without an alpha byte, while the gradient stops carry 0xFF in
     * front. Both gradients end on the same deep value: glint starts from the edge colour and
     * bodyGrad starts from the body colour.
     */
    public static final Palette BLOOD = new Palette(
            0xE8404A, // edge — hot carmine
            0x9E1220, // body — blood
            0x3A050B, // deep — old blood
            0x6E2028, // dust
            Gradient.of(0f, 0xFFE8404A, 0.5f, 0xFF9E1220, 1f, 0xFF3A050B),     // glint: sheen → old blood
            Gradient.of(0f, 0xFF9E1220, 0.6f, 0xFF6E0E18, 1f, 0xFF3A050B));    // body: blood → deep

    /**
     * Shared default built on BLOOD. The public constructor allows the same layers to be reused
     * with another Palette.
     */
    public static final FluidProfile INSTANCE = new FluidProfile(BLOOD);

    /**
     * Read by every beat method. It is not null-checked, so a null palette only fails when a beat
     * first calls palette() or one of its accessors.
     */
    private final Palette palette;

    public FluidProfile(Palette palette) {
        this.palette = palette;
    }

    @Override
    public String id() {
        // Fixed string independent of the palette, so instances built with different palettes
        // report the same id.
        return "fluid";
    }

    @Override
    public Palette palette() {
        return palette;
    }

    @Override
    public void core(SequenceContext ctx, float size, int life, int tick, BeatSink sink) {
        // The orb starts at size 0 and takes its size from ScaleCurve toward size. Pulse layers a
        // small oscillation on top, centred at 92% of size with 8% amplitude. Two points are
        // emitted 1.1 above the origin and follow the target through MoveWithTarget.
        sink.at(tick, ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point()).count(2).lifetime(life, 3)
                .size(0f).color(palette.body()).translucent().fullBright(true)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(size, 0.85f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ScaleAffectors.Pulse(size * 0.92f, size * 0.08f, 0.45f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.20f, 0.9f, Easing.EASE_IN_QUAD))
                .build(), 0, 1.1, 0);
    }

    @Override
    public void inrush(SequenceContext ctx, int count, float size, int tick, BeatSink sink) {
        // burst(0.5) gives each droplet a velocity direction from the centre with no position
        // offset. This layer uses a negative spawn speed and spreads emission over 6 ticks.
        // MoveWithTarget keeps the stream tied to the moving target.
        sink.at(tick, ParticleStyle.builder()
                .texture("droplet").shape(ElementalProfile.burst(0.5)).count(count).emitOver(6)
                .lifetime(16, 5).size(size).color(palette.body()).translucent().fullBright(true)
                .spawnSpeed(-0.14).gravity(0.05f).friction(0.94f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VariationAffectors.NoisePerturb(0.005f, 0.5f))
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.30f, 0.85f, Easing.EASE_OUT_QUAD))
                .build(), 0, 1, 0);
    }

    /**
     * Emits three layers in the order puddle at tick, rim droplets at tick + 1, ripples at tick +
     * 3. Counts have floors. For ripples with radius 3, 3 × 0.9 = 2.7 truncates to 2 and is raised
     * to 4. For the rim with radius 3, 3 × 1.6 = 4.8 truncates to 4 and is raised to 8. With
     * radius 10 the counts are 9 and 16.
     */
    @Override
    public void ground(SequenceContext ctx, float radius, int life, int tick, BeatSink sink) {
        // Anchor: a puddle that sits there, shifting to deep over its life.
        sink.at(tick, ParticleStyle.builder()
                .texture("splat").shape(new Shapes.Point()).count(1).lifetime(life, life / 6)
                .size(0.4f).color(palette.body()).translucent().fullBright(false)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.ScaleCurve(radius * 2f, 0.3f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.25f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.05, 0);
        // Groundprint: ripples seeded across the footprint.
        sink.at(tick + 3, ParticleStyle.builder()
                .texture("ripple").shape(ElementalProfile.footprint(radius * 0.7))
                .count(Math.max(4, (int) (radius * 0.9f))).emitOver(6).lifetime(18, 6)
                .size(0.25f).color(palette.edge()).translucent().fullBright(false)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.ScaleCurve(1.4f, 0.55f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new VariationAffectors.SizeJitter(0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.45f, 0.40f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.07, 0);
        // Rim creep: droplets launching off the outline, arcing and sticking.
        sink.at(tick + 1, ParticleStyle.builder()
                .texture("droplet").shape(ElementalProfile.rim(radius * 0.5, 0.5))
                .count(Math.max(8, (int) (radius * 1.6f))).lifetime(24, 8)
                .size(0.12f).color(palette.body()).translucent().fullBright(false)
                .spawnSpeed(0.22).gravity(0.65f).friction(0.99f).dynamic()
                .stick("splat", 1.4f, 260)
                .affect(new VariationAffectors.SizeJitter(0.4f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.LINEAR))
                .build(), 0, 0.30, 0);
    }

    /**
     * The lifetime is capped at 26 whatever life is passed, so a long construct beat does not keep
     * splashes airborne longer. The rim shape places origins around ringRadius. Emission is spread
     * over 3 ticks, and stretch(2.2) draws the splashes as streaks.
     */
    @Override
    public void constructRing(SequenceContext ctx, float ringRadius, int count, float size,
                              int life, int tick, BeatSink sink) {
        // Splash launched from the ring, stretched into streaks and sticking where it lands.
        sink.at(tick, ParticleStyle.builder()
                .texture("splash").shape(ElementalProfile.rim(ringRadius, 0.4)).count(count).emitOver(3)
                .lifetime(Math.min(life, 26), 6).size(size).color(palette.body()).translucent()
                .fullBright(false).stretch(2.2f)
                .spawnSpeed(0.42).gravity(0.55f).friction(0.99f).dynamic()
                .stick("splat", 1.1f, 200)
                .affect(new VariationAffectors.SizeJitter(0.35f))
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build(), 0, 0.05, 0);
    }

    @Override
    public void debris(SequenceContext ctx, int count, float size, double speed, int tick, BeatSink sink) {
        // speed goes straight into spawnSpeed with no scaling. burst(0.7) allows a wider pitch
        // range than inrush's 0.5. Emission happens 1 above the origin, and high gravity of 0.7
        // brings droplets down to stick as splats.
        sink.at(tick, ParticleStyle.builder()
                .texture("droplet").shape(ElementalProfile.burst(0.7)).count(count)
                .lifetime(20, 8).size(size).color(palette.body()).translucent().fullBright(false)
                .spawnSpeed(speed).gravity(0.7f).friction(0.99f).dynamic()
                .stick("splat", 1.3f, 240)
                .affect(new VariationAffectors.SizeJitter(0.45f))
                .affect(new VariationAffectors.NoisePerturb(0.006f, 0.6f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_OUT_QUAD))
                .build(), 0, 1, 0);
    }

    /**
     * Worked values for drift: spread 4 with life 20 gives 4 / 20 × 0.9 = 0.18. With spread 1 and
     * life 4, the divisor is raised to 8, giving 0.1125. With spread 0.1 and life 40 the result is
     * 0.00225, so the floor returns 0.02. The divisor of at least 8 also keeps life 0 from
     * dividing by zero.
     */
    @Override
    public void mistPour(SequenceContext ctx, float spread, int count, float size, int life, int tick, BeatSink sink) {
        // Drift speed derived from spread over lifetime, with a lower bound.
        double drift = Math.max(0.02, spread / Math.max(8, life) * 0.9);
        // Emission is spread over max(2, life / 6) ticks. Life 6 gives 2, and life 30 gives 5.
        sink.at(tick, ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10f)
                // Nozzle: origins on a small ring, moving outward and slightly down.
                .shape((n, sctx, out) -> {
                    // The inline shape uses its own sctx argument, not the outer ctx, following
                    // the same callback signature as the shared shapes.
                    for (int i = 0; i < n; i++) {
                        // The same angle serves for both position and velocity, so each puff
                        // leaves the ring moving radially outward from its own origin.
                        double a = sctx.random().m_188500_() * Math.PI * 2;
                        // The ring radius is at least 0.3, plus up to 0.25 scaled by the random
                        // value.
                        double r = 0.3 + sctx.random().m_188500_() * 0.25;
                        // The small negative vertical component of -0.05 tilts the outward flow
                        // slightly downward. The seventh value is drawn from the random source, as
                        // in the shared shapes.
                        out.accept(Math.cos(a) * r, 0, Math.sin(a) * r,
                                Math.cos(a), -0.05, Math.sin(a), sctx.random().m_188501_());
                    }
                }).count(count).emitOver(Math.max(2, life / 6)).lifetime(life, life / 4)
                .size(size).color(palette.body()).translucent().fullBright(false).soft()
                .spawnSpeed(drift).gravity(0.04f).friction(0.96f).dynamic()
                .affect(new VariationAffectors.SizeJitter(0.35f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.20f, 0.35f, 0.35f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.22, 0);
    }

    @Override
    public void volume(SequenceContext ctx, float radius, int count, float size, int life, int tick, BeatSink sink) {
        // The disc spawns a slow, lightly rising cloud 0.3 above the origin, which Turbulence then
        // moves. Emission is spread over max(1, life / 8) ticks, so any life below 16 gives 1
        // tick.
        sink.at(tick, ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f)
                .shape(new Shapes.Disc(radius)).count(count).emitOver(Math.max(1, life / 8))
                .lifetime(life, life / 3).size(size).color(palette.dust()).translucent()
                .fullBright(false).soft().spawnSpeed(0.03).gravity(0.06f).friction(0.94f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 0.8, 0.06))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.40f, 0.35f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.3, 0);
    }

    /**
     * Both rings spawn at a single point and grow only through ScaleCurve, to twice radius for
     * this ring. With life below 6, life / 6 is 0 for both lifetime calls.
     */
    @Override
    public void ringShock(SequenceContext ctx, float radius, int life, int tick, BeatSink sink) {
        // A thin ring expanding on the ground, followed by a smaller dust ring.
        sink.at(tick, ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(life, life / 6)
                .size(0.5f).color(palette.body()).translucent().fullBright(false)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.ScaleCurve(radius * 2f, 0.85f, Easing.EASE_OUT_QUAD, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.6f, Easing.EASE_OUT_QUAD))
                .build(), 0, 0.06, 0);
        // The follow-up ring starts three ticks later and targets 1.5 × radius, so it stays inside
        // the first. It uses the flat dust colour, with no gradient.
        sink.at(tick + 3, ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(life, life / 6)
                .size(0.3f).color(palette.dust()).translucent().fullBright(false)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.ScaleCurve(radius * 1.5f, 0.8f, Easing.EASE_OUT_QUAD, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, 0.35f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.06, 0);
    }

    /**
     * Emits a droplet burst at tick and a smoke ring at tick + 1. Both speeds scale with
     * pushStrength, but only the droplet speed also scales with radius.
     */
    @Override
    public void blastWave(SequenceContext ctx, float radius, int count, float size, int life,
                          double pushStrength, int tick, BeatSink sink) {
        // The spawn speed is pushStrength × radius × 0.3. With pushStrength 1.0 and radius 5 this
        // gives 1.5, so wider waves throw droplets faster before they stick as splats.
        sink.at(tick, ParticleStyle.builder()
                .texture("droplet").shape(ElementalProfile.burst(0.9)).count(count)
                .lifetime(life, life / 4).size(size).color(palette.body()).translucent()
                .fullBright(false).spawnSpeed(pushStrength * radius * 0.3).gravity(0.35f)
                .friction(0.97f).dynamic().stick("splat", 1.1f, 200)
                .affect(new VariationAffectors.SizeJitter(0.5f))
                .affect(new VariationAffectors.NoisePerturb(0.006f, 0.6f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_OUT_QUAD))
                .build(), 0, 1, 0);
        // The puff count is max(4, count / 2): count 6 gives 4 and count 20 gives 10. The puffs
        // start on a rim at 0.6 × radius and are 1.6 times larger than the droplets. Their speed
        // is pushStrength × 0.15, independent of radius.
        sink.at(tick + 1, ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f)
                .shape(ElementalProfile.rim(radius * 0.6, 0.5)).count(Math.max(4, count / 2))
                .lifetime(life, life / 3).size(size * 1.6f).color(palette.dust()).translucent()
                .fullBright(false).soft().spawnSpeed(pushStrength * 0.15).gravity(0.08f).friction(0.93f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 0.8, 0.05))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.40f, 0.4f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.2, 0);
    }
}
