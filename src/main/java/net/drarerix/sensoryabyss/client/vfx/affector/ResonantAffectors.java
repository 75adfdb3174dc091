package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Resonance affectors: glitch jumps, shear jitter and jagged stepped scale. */
@OnlyIn(Dist.CLIENT)
public final class ResonantAffectors {

    private ResonantAffectors() {
    }

    /** Pseudo-random per-segment draw in [0,1), deterministic from input. */
    private static float hash(final float x) {
        final float h = Mth.m_14031_(x * 12.9898F) * 43758.5453F;
        // Keeping only the fractional part puts the draw in [0,1) even for a negative h; for
        // example, -2.25 gives 0.75.
        return h - (float) Math.floor(h);
    }

    /**
     * Periodic glitch teleports: at each segment boundary a particle hops by a hashed offset, and
     * hashed segments dim almost to nothing as a bad-transmission dropout flicker.
     */
    public static final class Glitch implements ParticleAffector {
        private final float jumpAmp;
        private final int segTicks;
        private final float dropout;

        public Glitch(final float jumpAmp, final int segTicks, final float dropout) {
            this.jumpAmp = jumpAmp;
            // Clamped to at least 1 so the division and the modulo below never divide by zero.
            this.segTicks = Math.max(1, segTicks);
            this.dropout = dropout;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // All draws this tick share one segment index, so the jump offsets and the dropout
            // test hold for a whole segment. The seed term staggers segment boundaries between
            // particles.
            final int seg = (int) ((p.age() + p.seed() * 37F) / this.segTicks);
            // True on one tick per segment only, so a particle hops once per boundary. With
            // segTicks 10 and a seed term of 3, it fires at ages 7, 17 and 27.
            if ((p.age() + (int) (p.seed() * 37F)) % this.segTicks == 0) {
                final float h1 = hash(seg + p.seed() * 91F);
                final float h2 = hash(seg * 1.7F + p.seed() * 53F);
                final float h3 = hash(seg * 2.3F + p.seed() * 17F);
                // (h - 0.5) * 2 maps each draw into [-1,1), so no axis moves by more than jumpAmp.
                p.m_107264_(
                        p.x() + (h1 - 0.5F) * 2F * this.jumpAmp,
                        p.y() + (h2 - 0.5F) * 2F * this.jumpAmp,
                        p.z() + (h3 - 0.5F) * 2F * this.jumpAmp);
            }
            // Tested on every tick of the segment, not just at its boundary.
            if (hash(seg * 3.1F + p.seed() * 67F) < this.dropout) {
                p.m_107271_(p.alpha() * 0.06F); // blip-out (transmission dropout)
            }
        }
    }

    /** Oscillating jitter applied directly to position: a triangle-wave drift that reverses and back (shear). */
    public static final class Shear implements ParticleAffector {
        private final float amp;
        private final float freq;

        public Shear(final float amp, final float freq) {
            this.amp = amp;
            this.freq = freq;
        }

        private static float tri(final float x) {
            final float f = x - (float) Math.floor(x);
            // Triangle wave with period 1 in [-1,1]: -1 at f 0, 1 at f 0.5, back to -1 at f 1.
            return f < 0.5F ? f * 4F - 1F : 3F - f * 4F;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // The seed fixes a heading per particle, and ay spans -0.3 at seed 0 to 0.3 at seed 1,
            // so each particle shears along its own axis.
            final float aSeed = p.seed() * ((float) Math.PI * 2F);
            final float ax = Mth.m_14089_(aSeed);
            final float az = Mth.m_14031_(aSeed);
            final float ay = p.seed() * 0.6F - 0.3F;
            final float phase = (p.age() + t) * this.freq + p.seed() * 7F;
            // phase - freq is the phase one age unit earlier, so only the change is added each
            // tick and the summed offset traces the wave instead of piling up.
            final float delta = (tri(phase) - tri(phase - this.freq)) * this.amp; // per-tick triangle-wave delta
            p.m_107264_(p.x() + ax * delta, p.y() + ay * delta, p.z() + az * delta);
        }
    }

    /** Jagged, non-uniform stepped scale: hashed plateaus with a snap between each, so it deforms irregularly. */
    public static final class JaggedScale implements ParticleAffector {
        private final float maxSize;
        private final int steps;

        public JaggedScale(final float maxSize, final int steps) {
            this.maxSize = maxSize;
            this.steps = Math.max(2, steps);
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // With steps 4 and t 0.6, ft is 2.4, so two segments are complete; inStep is min(1,
            // 0.4 * 4), so the third has already snapped.
            final float ft = t * this.steps;
            final int seg = (int) ft;
            float base = 0F; // cumulative weights of fully-completed prior segments
            // Every segment weight lies in [0.55, 1.45), so each plateau steps up. The i < steps
            // bound stops the sum once t reaches 1.
            for (int i = 0; i < seg && i < this.steps; i++) {
                base += 0.55F + hash(i + p.seed() * 29F) * 0.9F;
            }
            final float inStep = Math.min(1F, (ft - seg) * 4F); // snap quickly to the hashed level, then hold
            // Uses the same seed term as both loops, so this segment's weight matches its share of
            // total.
            final float cur = base + (0.55F + hash(seg + p.seed() * 29F) * 0.9F) * inStep;
            float total = 0F;
            // At t 1, seg equals steps and inStep is 0, so cur equals total and size reaches
            // maxSize.
            for (int i = 0; i < this.steps; i++) {
                total += 0.55F + hash(i + p.seed() * 29F) * 0.9F;
            }
            // With at least 2 steps, total is already at least 1.1, so the 0.01 floor only guards
            // the divisor.
            p.setSize(this.maxSize * (cur / Math.max(0.01F, total)));
        }
    }
}
