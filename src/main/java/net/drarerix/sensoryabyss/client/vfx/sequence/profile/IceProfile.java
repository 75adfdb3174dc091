/*
 * Builds the client-side ice look for each stage of an elemental effect sequence. Each override
 * assembles one or more ParticleStyle beats through the builder and hands each one to the BeatSink
 * at the given tick or a small offset after it. Colours come from the Palette held by the
 * instance, except in mistPour, which uses fixed colour literals. Counts, lifetimes and speeds are
 * derived from the caller's arguments, with Math.max floors so that small inputs still emit
 * particles. The only state is the final palette field.
 */
package net.drarerix.sensoryabyss.client.vfx.sequence.profile;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VariationAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.sequence.SequenceContext;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ice elemental profile: frost-coloured particle beats for each stage of a sequence.
 */
@OnlyIn(Dist.CLIENT)
public final class IceProfile implements ElementalProfile {

    /** Default frost palette. */
    public static final Palette FROST = new Palette(
            0xDCE9F0,
            0x9FC2D8,
            0x16283A,
            0x8FA3B0,
            Gradient.of(0f, 0xFFDCE9F0, 0.35f, 0xFF9FC2D8, 0.75f, 0xFF5E8CB0, 1f, 0xFF2A4A66),
            Gradient.of(0f, 0xFF9FC2D8, 0.5f, 0xFF5E8CB0, 1f, 0xFF16283A));

    /**
     * This shared instance needs FROST to be initialised first. Static fields initialise in
     * declaration order, so if this line were moved above FROST, the constructor would receive
     * null.
     */
    public static final IceProfile INSTANCE = new IceProfile(FROST);

    /**
     * Every beat except mistPour reads its colours and gradients from this field, so swapping
     * palettes recolours all of them but not the mist.
     */
    private final Palette palette;

    /**
     * The palette is stored as given, without a null check; a null palette would only fail later,
     * when a beat method calls one of its accessors.
     */
    public IceProfile(Palette palette) {
        this.palette = palette;
    }

    /**
     * The id is the same whatever palette is supplied, so a recoloured IceProfile still reports
     * itself as ice.
     */
    @Override
    public String id() {
        return "ice";
    }

    @Override
    public Palette palette() {
        return palette;
    }

    /**
     * Emits two beats: an orb at tick and a shell of twinkles two ticks later. Both use the
     * trailing 0, 1.1, 0 triple and a MoveWithTarget affector.
     */
    @Override
    public void core(SequenceContext ctx, float size, int life, int tick, BeatSink sink) {
        // The orb's builder size is 0; its visible size comes from the ScaleCurve, which is handed
        // the caller's size.
        sink.at(tick, ParticleStyle.builder()
                .texture("orb").shape(new Shapes.Point())
                .count(2).lifetime(life, 3).size(0f)
                .color(palette.deep()).translucent().fullBright(true)
                .spawnSpeed(0.0).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(size, 0.9f, Easing.EASE_IN_CUBIC, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.15f, 0.9f, Easing.EASE_IN_QUAD))
                .build(), 0, 1.1, 0);
        // The twinkle lifetime is floored at 8, so life 10 gives 8 and life 30 gives 24. The shell
        // radius is size×0.75 and each twinkle is size×0.16, so size 2 gives a 1.5 shell with 0.32
        // twinkles.
        sink.at(tick + 2, ParticleStyle.builder()
                .texture("twinkle").shape(new Shapes.SphereShell(size * 0.75))
                .count(4).lifetime(Math.max(8, life - 6), 4).size(size * 0.16f)
                .color(palette.edge()).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.0).friction(1f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.Flicker(0.55f, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 1.1, 0);
    }

    /**
     * Emits a single beat of count wisps, spread over 6 ticks, from a burst shape of 0.7.
     */
    @Override
    public void inrush(SequenceContext ctx, int count, float size, int tick, BeatSink sink) {
        // This beat has the file's only negative spawnSpeed. The colour gradient is built from
        // deep to edge, with 0xFF000000 ORed in to set the top byte, which the palette's six-digit
        // values leave at zero, matching the 0xFF-prefixed stops in FROST.
        sink.at(tick, ParticleStyle.builder()
                .texture("wisp")
                .shape(ElementalProfile.burst(0.7))
                .count(count).emitOver(6).lifetime(14, 4).size(size)
                .color(palette.body()).translucent().fullBright(true)
                .stretch(4.5f).spawnSpeed(-0.2).friction(0.93f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new MovementAffectors.SeedFreeze(0.55f, 0.9f))
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFF000000 | palette.deep(), 1f, 0xFF000000 | palette.edge()),
                        Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build(), 0, 1.1, 0);
    }

    /**
     * Emits five beats at tick, tick+1, tick, tick+3 and tick+4, so the calls are not in tick
     * order. Every count is derived from radius and floored, so a tiny radius still yields 6
     * panes, 8 cracks, 6 glints and 5 stars.
     */
    @Override
    public void ground(SequenceContext ctx, float radius, int life, int tick, BeatSink sink) {
        // Stepped ring expanding out to the full radius.
        sink.at(tick, ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point())
                .count(1).lifetime(life, life / 6).size(0.4f)
                .color(palette.edge()).translucent().fullBright(true)
                .groundAligned().spin(0, true)
                .affect(new VariationAffectors.SteppedScale(radius * 2f, 5, 0.22f, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.42f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.06, 0);

        // Crystal panes laid flat across the footprint.
        int panes = Math.max(6, (int) (radius * radius * 0.5f));
        // Panes are (int)(radius²×0.5) with a floor of 6. Radius 4 gives 8, while radius 3 gives
        // 4.5, truncated to 4 and raised to 6. The lifetime spread life/5 uses integer division,
        // so life under 5 gives 0.
        sink.at(tick + 1, ParticleStyle.builder()
                .texture("crystal")
                .shape(ElementalProfile.footprint(radius * 0.95))
                .count(panes).emitOver(4).lifetime(life, life / 5).size(0.55f)
                .color(palette.body()).translucent().fullBright(true)
                .groundAligned().spin(0, true)
                .affect(new VariationAffectors.SteppedScale(0.9f, 4, 0.3f, Easing.EASE_OUT_QUAD))
                .affect(new VariationAffectors.SizeJitter(0.45f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.04, 0);

        // Hairline cracks raying out along the floor, freezing as they go.
        int cracks = Math.max(8, (int) (radius * 2.2f));
        // Cracks are (int)(radius×2.2) with a floor of 8: radius 5 gives 11, and radius 3 gives 6,
        // which becomes 8. Their spawn speed scales with radius, 0.055 per block, so radius 5
        // gives 0.275.
        sink.at(tick, ParticleStyle.builder()
                .texture("streak").shape(ElementalProfile.floorRays())
                .count(cracks).lifetime(14, 4).size(0.14f)
                .color(palette.edge()).additive(true).fullBright(true)
                .stretch(3f).spawnSpeed(radius * 0.055).friction(0.95f).dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.25f, 0.6f))
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.8f, Easing.EASE_OUT_QUAD))
                .build(), 0, 0.1, 0);

        // A pale rim of glints around the mark.
        sink.at(tick + 3, ParticleStyle.builder()
                .texture("glint").shape(ElementalProfile.rim(radius * 0.92, 0.4))
                .count(Math.max(6, (int) (radius * 1.4f))).lifetime(16, 6).size(0.09f)
                .color(palette.edge()).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.02).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, Easing.EASE_OUT_QUAD))
                .build(), 0, 0.1, 0);

        // Hoar-frost stars across the footprint that hold, then collapse.
        sink.at(tick + 4, ParticleStyle.builder()
                .texture("star")
                .shape(ElementalProfile.footprint(radius * 0.85))
                .count(Math.max(5, (int) (radius * 1.1f))).emitOver(6).lifetime((int) (life * 1.3f), life / 4).size(0.16f)
                .color(palette.edge()).additive(true).fullBright(true)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.HoldThenCollapse(0.16f, 0.12f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new VariationAffectors.SizeJitter(0.5f))
                .affect(new ColorAffectors.Flicker(0.35f, 0.45f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.05, 0);
    }

    /**
     * Emits shards at tick, mist at tick+1 and twinkles at tick+2, all on rims of ringRadius with
     * jitter widths of 0.5, 0.4 and 0.3.
     */
    @Override
    public void constructRing(SequenceContext ctx, float ringRadius, int count, float size,
                              int life, int tick, BeatSink sink) {
        // Shard spikes closing the ring: each holds, then collapses.
        sink.at(tick, ParticleStyle.builder()
                .texture("shard").shape(ElementalProfile.rim(ringRadius, 0.5))
                .count(count).lifetime(life, life / 6).size(size)
                .color(palette.body()).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.SPIKE).upright(0.32f)
                .spawnSpeed(0.0).friction(0.9f).dynamic()
                .affect(new ScaleAffectors.HoldThenCollapse(size, 0.14f, 0.18f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new VariationAffectors.SizeJitter(0.35f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.15f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.02, 0);

        // Frost mist puffing up from the ring.
        sink.at(tick + 1, ParticleStyle.builder()
                .texture("puff").shape(ElementalProfile.rim(ringRadius, 0.4))
                .count(Math.max(6, count / 2)).lifetime(14, 5).size(0.3f)
                .color(palette.dust()).translucent().fullBright(true)
                .spawnSpeed(0.14).gravity(0.12f).friction(0.9f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.55f, Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.3f, 0.25f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .build(), 0, 0.1, 0);

        // Twinkles along the ring, above the shards.
        sink.at(tick + 2, ParticleStyle.builder()
                .texture("twinkle").shape(ElementalProfile.rim(ringRadius, 0.3))
                .count(Math.max(4, count / 3)).lifetime(10, 4).size(0.1f)
                .color(palette.edge()).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.0).friction(1f).dynamic()
                .affect(new ColorAffectors.Flicker(0.6f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, 0.85f, Easing.EASE_OUT_QUAD))
                .build(), 0, size * 1.6, 0);
    }

    /**
     * Emits one shard burst whose spawn speed is the caller's speed. Gravity 0.5 together with
     * bounce(0.35f, 2) lets the needles fall and rebound, while their count and lifetime stay
     * fixed at 22 with a spread of 8.
     */
    @Override
    public void debris(SequenceContext ctx, int count, float size, double speed, int tick, BeatSink sink) {
        // The AlphaCurve here takes three arguments rather than four, as do the rim glints in
        // ground and the shard spikes in constructRing.
        sink.at(tick, ParticleStyle.builder()
                .texture("shard").shape(ElementalProfile.burst(0.8))
                .count(count).lifetime(22, 8).size(size)
                .color(palette.body()).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).tumble(0.45f)
                .spawnSpeed(speed).gravity(0.5f).friction(0.98f)
                .dynamic().bounce(0.35f, 2)
                .affect(new VariationAffectors.SizeJitter(0.4f))
                .affect(new VariationAffectors.NoisePerturb(0.004f, 0.7f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.2f, Easing.EASE_OUT_QUAD))
                .build(), 0, 1.0, 0);
    }

    /**
     * Emits a single ground-aligned ring. Its SteppedScale target is the diameter radius×2 in 6
     * steps, against 5 steps in the ground ring. The lifetime spread is life/6, so life 12 gives
     * 2.
     */
    @Override
    public void ringShock(SequenceContext ctx, float radius, int life, int tick, BeatSink sink) {
        // This is additive with bloom, unlike the translucent ring in ground, and its alpha starts
        // at 0.0.
        sink.at(tick, ParticleStyle.builder()
                .texture("ring_thin").shape(new Shapes.Point())
                .count(1).lifetime(life, life / 6).size(0.5f)
                .color(palette.edge()).additive(true).fullBright(true)
                .bloom(true).groundAligned().spin(0, true)
                .affect(new VariationAffectors.SteppedScale(radius * 2f, 6, 0.16f, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(palette.glint(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.7f, Easing.EASE_OUT_QUAD))
                .build(), 0, 0.06, 0);
    }

    /**
     * Emits outward shards at tick and settling stars at tick+3.
     */
    @Override
    public void blastWave(SequenceContext ctx, float radius, int count, float size,
                          int life, double push, int tick, BeatSink sink) {
        // Shards struck outward by the blast, freezing as they slow.
        sink.at(tick, ParticleStyle.builder()
                .texture("shard").shape(ElementalProfile.burst(0.9))
                .count(count).lifetime(life, life / 5).size(size)
                .color(palette.body()).translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).tumble(0.2f)
                .spawnSpeed(push * radius * 0.25).friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.45f, 0.85f))
                .affect(new VariationAffectors.SizeJitter(0.4f))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.8f, Easing.EASE_OUT_QUAD))
                .build(), 0, 1.0, 0);

        // Frost stars settling over the blast footprint.
        sink.at(tick + 3, ParticleStyle.builder()
                .texture("star")
                .shape(ElementalProfile.footprint(radius * 0.7))
                .count(Math.max(4, count / 3)).emitOver(5).lifetime(life, life / 4).size(size * 0.5f)
                .color(palette.edge()).additive(true).fullBright(true)
                .groundAligned().spin(0, true)
                .affect(new ScaleAffectors.HoldThenCollapse(size * 0.5f, 0.12f, 0.22f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new VariationAffectors.SizeJitter(0.5f))
                .affect(new ColorAffectors.Flicker(0.35f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.05, 0);
    }

    /**
     * Mist spawns on a custom ring shape. Its colours are literals rather than palette values, so
     * a custom palette leaves this beat unchanged.
     */
    @Override
    public void mistPour(SequenceContext ctx, float spread, int count, float size,
                         int life, int tick, BeatSink sink) {
        // Drift spreads the spread distance over the lifetime, with life floored at 8 and the
        // result floored at 0.02. Spread 4 with life 20 gives 4/20×0.9 = 0.18; spread 1 with life
        // 60 gives 0.015, which is raised to 0.02; life 4 is treated as 8.
        double drift = Math.max(0.02, spread / Math.max(8, life) * 0.9);
        // Emission is spread over life/6 ticks with a floor of 2, so life 20 gives 3 and life 9
        // gives 2.
        sink.at(tick, ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10f)
                // Spawn on a ring of radius 0.3-0.55, heading outward and slightly downward.
                .shape((n, sctx, out) -> {
                    // The lambda is called with the number of particles to place, n, and calls
                    // out.accept exactly once per particle.
                    for (int i = 0; i < n; i++) {
                        // The same angle sets both the spawn position and the heading, so each
                        // particle's horizontal heading points straight away from the centre
                        // through its own spawn point.
                        double a = sctx.random().m_188500_() * Math.PI * 2.0;
                        // A random draw of 0.4 gives r = 0.3 + 0.1 = 0.4.
                        double r = 0.3 + sctx.random().m_188500_() * 0.25;
                        // The heading vector is not normalised: its length is √(1 + 0.0036), about
                        // 1.0018. The final argument is a separate draw from m_188501_.
                        out.accept(Math.cos(a) * r, 0.0, Math.sin(a) * r,
                                Math.cos(a), -0.06, Math.sin(a), sctx.random().m_188501_());
                    }
                })
                .count(count).emitOver(Math.max(2, life / 6)).lifetime(life, life / 4).size(size)
                .color(0xDCE9F0).translucent().fullBright(true).soft()
                .spawnSpeed(drift).gravity(0.02f).friction(0.965f).dynamic()
                .affect(new VariationAffectors.SizeJitter(0.35f))
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFFFFFFFF, 0.35f, 0xFFDCE9F0, 1f, 0xFF9FC2D8), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.35f, 0.4f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.22, 0);
    }

    /**
     * Emits one soft smoke volume over a Disc of the given radius. It uses the Turbulence
     * affector, and its emission is spread over life/8 ticks with a floor of 1, so life 24 gives 3
     * and life 6 gives 1.
     */
    @Override
    public void volume(SequenceContext ctx, float radius, int count, float size,
                       int life, int tick, BeatSink sink) {
        // The lifetime spread life/3 is the widest in the file, so life 24 gives 8, and it drops
        // to 0 only when life is below 3.
        sink.at(tick, ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 12f)
                .shape(new Shapes.Disc(radius))
                .count(count).emitOver(Math.max(1, life / 8)).lifetime(life, life / 3)
                .size(size).color(palette.dust()).translucent().fullBright(true).soft()
                .spawnSpeed(0.02).gravity(0.03f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.003, 0.9, 0.05))
                .affect(new ColorAffectors.ColorGradient(palette.bodyGrad(), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.42f, Easing.EASE_IN_OUT_SINE))
                .build(), 0, 0.2, 0);
    }
}
