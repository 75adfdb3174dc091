/*
 * Three affectors that each overwrite a particle's size with `base` times a factor built from the
 * lifetime fraction `t` or the age. ScaleCurve splits `t` at `peakT` into an eased rise and an
 * eased fall. HoldThenCollapse places a flat hold between a grow window at the start and a
 * collapse window at the end. Pulse follows a sine of age, phase-shifted by seed. Because each
 * sets size outright, a size-multiplying affector such as SizeJitter keeps its effect only if it
 * runs after these.
 */
package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Scale/size affectors: rise-decay curves, hold-then-collapse, and continuous pulses. */
@OnlyIn(Dist.CLIENT)
public final class ScaleAffectors {

    private ScaleAffectors() {
    }

    /**
     * Scale rises to {@code base} then decays to 0 over lifetime, shaped by easing.
     */
    public static final class ScaleCurve implements ParticleAffector {
        private final float base;
        private final float peakT;
        private final Easing rise;
        private final Easing fall;

        /** Rise over the first quarter with the given easing, ease-in-quad fall to zero for the remainder. */
        public ScaleCurve(final float base, final Easing rise) {
            // Delegates with the peak at a quarter of life and an ease-in-quad fall.
            this(base, 0.25F, rise, Easing.EASE_IN_QUAD);
        }

        public ScaleCurve(final float base, final float peakT, final Easing rise, final Easing fall) {
            this.base = base;
            this.peakT = peakT;
            this.rise = rise;
            this.fall = fall;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            final float s;
            if (t <= this.peakT) {
                // A non-positive `peakT` skips the division and takes full rise progress; for
                // example, `peakT` 0.25 at `t` 0.1 gives rise progress 0.4.
                s = this.rise.applyClamped(this.peakT <= 0F ? 1F : t / this.peakT);
            } else {
                // Remaps the rest of life onto 0→1. For example, `peakT` 0.25 at `t` 0.625 gives
                // `u` 0.5. The max guard keeps `peakT` 1 from dividing by zero.
                final float u = (t - this.peakT) / Math.max(0.0001F, 1F - this.peakT);
                s = 1F - this.fall.applyClamped(u);
            }
            p.setSize(this.base * s);
        }
    }

    /**
     * Grow to full size, hold it, then collapse to zero near the end.
     */
    public static final class HoldThenCollapse implements ParticleAffector {
        private final float base;
        private final float growT;
        private final float collapseT;
        private final Easing grow;
        private final Easing collapse;

        public HoldThenCollapse(final float base, final float growT, final float collapseT, final Easing grow,
                                final Easing collapse) {
            this.base = base;
            this.growT = growT;
            this.collapseT = collapseT;
            this.grow = grow;
            this.collapse = collapse;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            final float s;
            // The grow window is tested first, so it wins wherever it overlaps the collapse
            // window.
            if (t < this.growT) {
                s = this.grow.applyClamped(this.growT <= 0F ? 1F : t / this.growT);
            } else if (t > 1F - this.collapseT) {
                s = 1F - this.collapse.applyClamped((t - (1F - this.collapseT)) / Math.max(0.0001F, this.collapseT));
            } else {
                s = 1F;
            }
            // Negative factors are clamped to zero so size never goes below zero.
            p.setSize(this.base * (s < 0F ? 0F : s));
        }
    }

    /**
     * Continuous scale oscillation, per-particle phase from seed.
     */
    public static final class Pulse implements ParticleAffector {
        private final float base;
        private final float amp;
        private final float freq;

        public Pulse(final float base, final float amp, final float freq) {
            this.base = base;
            this.amp = amp;
            this.freq = freq;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // Size swings between `base - amp` and `base + amp`; the seed spreads phases over a
            // full turn.
            final float s = this.base + this.amp * Mth.m_14031_(
                    p.age() * this.freq + p.seed() * ((float) Math.PI * 2F));
            // Clamping to zero matters when `amp` exceeds `base`.
            p.setSize(s < 0F ? 0F : s);
        }
    }
}
