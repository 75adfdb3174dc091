package net.drarerix.sensoryabyss.client.vfx.sequence.profile;

import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.sequence.SequenceContext;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public interface ElementalProfile {

    /** Callback used by profile layers to emit a style at a specific tick
     *  (and optional world-space offset). */
    @OnlyIn(Dist.CLIENT)
    interface BeatSink {
        void at(int tick, ParticleStyle style, double offX, double offY, double offZ);

        /**
         * Emits with zero offset.
         */
        default void at(int tick, ParticleStyle style) {
            at(tick, style, 0, 0, 0);
        }
    }

    /** Shared emission shapes. */
    static EmissionShape rim(double radius, double jitter) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // Angles are evenly spaced, then nudged by a random factor scaled by 0.4 rad;
                // count 8 gives steps of 45°. With count 0 the loop never runs, so nothing divides
                // by zero.
                double a = Math.PI * 2 * i / count + ctx.random().m_188500_() * 0.4;
                double r = radius + ctx.jitter(jitter);
                // Points lie on the y = 0 plane with a small fixed upward velocity of 0.05.
                out.accept(Math.cos(a) * r, 0, Math.sin(a) * r, 0, 0.05, 0, ctx.random().m_188501_());
            }
        };
    }

    static EmissionShape footprint(double radius) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // Taking the square root of the random factor spreads points evenly over the disc
                // area instead of bunching them at the centre.
                double r = Math.sqrt(ctx.random().m_188500_()) * radius;
                out.accept(Math.cos(a) * r, 0, Math.sin(a) * r, 0, 0.05, 0, ctx.random().m_188501_());
            }
        };
    }

    static EmissionShape burst(double vertical) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // Subtracting 0.3 biases pitch upward: with vertical 0.5, a factor of 0 gives
                // −0.15 rad and a factor of 1 gives 0.35 rad.
                double pitch = (ctx.random().m_188500_() - 0.3) * vertical;
                // Scaling the horizontal part by cos(pitch) keeps the direction unit length before
                // the speed factor m is applied.
                double cy = Math.cos(pitch);
                // Per-particle speed factor runs from 0.6 (factor 0) to 1.5 (factor 1).
                double m = 0.6 + ctx.random().m_188500_() * 0.9;
                // Every particle starts at the origin, so the spread comes only from velocity.
                out.accept(0, 0, 0, Math.cos(a) * cy * m, Math.sin(pitch) * m,
                        Math.sin(a) * cy * m, ctx.random().m_188501_());
            }
        };
    }

    static EmissionShape floorRays() {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // Directions are evenly spaced and horizontal, with a slight 0.02 lift.
                double a = Math.PI * 2 * i / count + ctx.jitter(0.25);
                out.accept(0, 0, 0, Math.cos(a), 0.02, Math.sin(a), ctx.random().m_188501_());
            }
        };
    }

    /** The fixed colour set used by a profile for every beat. */
    record Palette(int edge, int body, int deep, int dust, Gradient glint, Gradient bodyGrad) {
    }

    String id();

    Palette palette();

    /** Orb · constant — light following the target. */
    void core(SequenceContext ctx, float size, int life, int tick, BeatSink sink);

    /** Orb · gather — the element streaming inward at core level. */
    void inrush(SequenceContext ctx, int count, float size, int tick, BeatSink sink);

    /** Around · trail — ground contact: a footprint under the caster. */
    void ground(SequenceContext ctx, float radius, int life, int tick, BeatSink sink);

    /** Around · construct — material emitted from a ring around the target. */
    void constructRing(SequenceContext ctx, float ringRadius, int count, float size, int life, int tick, BeatSink sink);

    /** Around · hit — thin shock ring on the ground. */
    void ringShock(SequenceContext ctx, float radius, int life, int tick, BeatSink sink);

    /** Around · expire — radial wave propagating outward. */
    void blastWave(SequenceContext ctx, float radius, int count, float size, int life,
                   double pushStrength, int tick, BeatSink sink);

    /** Apply/Impact · bloom — chunks spraying out. */
    void debris(SequenceContext ctx, int count, float size, double speed, int tick, BeatSink sink);

    /** Around · persistence — loitering cloud. */
    void volume(SequenceContext ctx, float radius, int count, float size, int life, int tick, BeatSink sink);

    /** Apply/Impact · pour — source flowing out. */
    void mistPour(SequenceContext ctx, float spread, int count, float size, int life, int tick, BeatSink sink);
}
