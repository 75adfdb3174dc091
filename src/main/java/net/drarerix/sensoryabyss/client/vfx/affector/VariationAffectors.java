package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-particle VARIATION affectors: each one reads {@link MutableParticleState#seed()} so the
 * particles in a field stop behaving identically. All are cheap and client-side only.
 */
@OnlyIn(Dist.CLIENT)
public final class VariationAffectors {

    private static final float TAU = (float) (Math.PI * 2.0);

    private VariationAffectors() {
    }

    /**
     * A per-particle size scatter: scale each particle's CURRENT size by a stable factor in
     * {@code [1-spread, 1+spread]} drawn from its seed.
     */
    public static final class SizeJitter implements ParticleAffector {
        private final float spread;

        public SizeJitter(final float spread) {
            this.spread = spread;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // Scales whatever size is current, so this must run after any affector that sets size
            // outright, or the scatter is overwritten. Seed 0.75 with spread 0.2 gives a factor of
            // 1.1.
            p.setSize(p.size() * (1.0F + (p.seed() * 2.0F - 1.0F) * this.spread));
        }
    }

    /**
     * Scale riding an eased curve UP through discrete quantized levels until {@code growT}, ending
     * held at {@code base}. The per-particle seed shifts each particle's level boundaries
     * ({value + (seed-0.5)*0.8/steps}) so the plateaus land at slightly different fractions of the
     * rise. The size never drops below 15% of {@code base}.
     *
     * @param base  the target (held) size the growth lands on
     * @param steps how many discrete plateaus the rise passes through
     * @param growT the lifetime fraction over which the rise happens
     * @param ease  the 0→1 progress curve quantized into those plateaus
     */
    public static final class SteppedScale implements ParticleAffector {
        private final float base;
        private final int steps;
        private final float growT;
        private final Easing ease;

        public SteppedScale(final float base, final int steps, final float growT, final Easing ease) {
            this.base = base;
            // At least 2 steps so steps - 1 below is never zero.
            this.steps = Math.max(2, steps);
            // Floored so t / growT never divides by zero.
            this.growT = Math.max(0.001F, growT);
            this.ease = ease;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // u holds at 1 once t passes growT, so the size stays on the top level afterwards.
            final float u = Math.min(1.0F, t / this.growT);
            final float v = this.ease.applyClamped(u);
            // Per-particle seed offset shifts the quantization grid, so the spikes' discrete
            // plateaus arrive at DIFFERENT moments: same growth arc, de-unison'd rhythm.
            final float offset = (p.seed() - 0.5F) * 0.8F / this.steps;
            // Capped at steps - 1 so a positive offset cannot pass the top plateau. The int cast
            // truncates toward zero, so a small negative v + offset still lands on level 0.
            final float q = Math.min(this.steps - 1, (int) ((v + offset) * this.steps));
            // level / (steps - 1) maps the plateaus onto 0..1; with steps 5, level 2 gives half of
            // base. The 0.15 floor keeps level 0 visible.
            p.setSize(this.base * Math.max(0.15F, q / (float) (this.steps - 1)));
        }
    }

    /**
     * A sustained wandering push added to velocity each tick — organic mulch/cloud motion that
     * wanders rather than moving straight. The phase is per-particle from the seed.
     */
    public static final class NoisePerturb implements ParticleAffector {
        private final float strength;
        private final float freq;

        public NoisePerturb(final float strength, final float freq) {
            this.strength = strength;
            this.freq = freq;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            final float ph = p.seed() * TAU;
            final float a = p.age() * this.freq;
            // Sum of incommensurate sines in a per-particle direction: aperiodic enough to feel
            // like turbulence, cheap enough to run per particle per tick.
            p.addVel(this.strength * Mth.m_14031_(a + ph * 3F),
                    this.strength * 0.6F * Mth.m_14031_(a * 1.31F + ph * 5F),
                    this.strength * Mth.m_14089_(a * 0.83F + ph * 7F));
        }
    }

    /**
     * Until {@code rampT}, push each particle horizontally OUTWARD from its origin with a speed
     * that decays to zero by the ramp's end, shaped by the decay easing.
     */
    public static final class RadialBlast implements ParticleAffector {
        private final double speed;
        private final float rampT;
        private final Easing decay;

        public RadialBlast(final double speed, final float rampT, final Easing decay) {
            this.speed = speed;
            // Floored so t / rampT never divides by zero.
            this.rampT = Math.max(0.001F, rampT);
            this.decay = decay;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            if (t >= this.rampT) {
                return; // the burst has played out
            }
            double dx = p.x() - p.originX();
            double dz = p.z() - p.originZ();
            // Only x and z count, so the push is horizontal and ignores height above the origin.
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 1.0e-3) { // dead-center: use the seed so outward still reads, not zero
                final float ph = p.seed() * TAU;
                dx = Mth.m_14089_(ph);
                dz = Mth.m_14031_(ph);
                len = 1.0;
            }
            // One minus the decay output. For example, an output of 0.25 leaves 0.75 of speed.
            final double push = this.speed * (1.0F - this.decay.applyClamped(t / this.rampT));
            // Dividing by len normalises the direction, so push alone sets the magnitude.
            p.addVel(dx / len * push, 0.0, dz / len * push);
        }
    }
}
