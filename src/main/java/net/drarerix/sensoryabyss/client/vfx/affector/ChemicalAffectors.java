package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Chemical-reaction (potion/alchemy/cauldron) idioms: bubbling boil, evaporation, gasp/wheeze, crawling. */
@OnlyIn(Dist.CLIENT)
public final class ChemicalAffectors {
    private ChemicalAffectors() {}

    /** Bubble swells while rising, then pops: shrinks, dims and sinks (liquid boil). */
    public static final class Boil implements ParticleAffector {
        private final float popT0, popT1, riseSpeed, baseSize, swell;
        public Boil(float popT0, float popT1, float riseSpeed, float baseSize, float swell) {
            this.popT0 = popT0; this.popT1 = popT1; this.riseSpeed = riseSpeed; this.baseSize = baseSize; this.swell = swell; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Pop time is spread per particle by seed between popT0 and popT1; e.g. popT0 0.4,
            // popT1 0.8 and seed 0.5 pop at t 0.6.
            float popT = popT0 + p.seed() * (popT1 - popT0);
            if (t < popT) {
                // The floor stops a zero pop time from dividing by zero; k runs from 0 to 1 across
                // the rising phase.
                float k = t / Math.max(0.0001f, popT);
                // Growth is quadratic in k: with swell 2, size is 1x base at k 0, 1.25x at k 0.5
                // and nearly 2x just before the pop.
                p.setSize(baseSize * (1f + (swell - 1f) * k * k));          // swell as it rises
                // Horizontal drift loses 10% per tick, while vertical speed is replaced outright
                // and ramps from 60% to 100% of riseSpeed.
                p.setVel(p.vx() * 0.9, riseSpeed * (0.6 + 0.4 * k), p.vz() * 0.9);
            } else {
                // pop: shrink + dim, then sink
                p.setSize(baseSize * 0.45f);
                p.m_107253_(p.red() * 0.55f, p.green() * 0.55f, p.blue() * 0.55f);
                // The min forces vy to at least 0.06 downward, and since it feeds on the previous
                // vy the 1.08 factor makes the sink speed up every tick.
                p.setVel(p.vx(), Math.min(p.vy(), -0.06) * 1.08, p.vz());
            }
        }
    }

    /** Vapor: steady swell + rise + fade (evaporation / mist). */
    public static final class Evaporate implements ParticleAffector {
        private final float liftT0, liftT1, baseSize;
        public Evaporate(float liftT0, float liftT1, float baseSize) { this.liftT0 = liftT0; this.liftT1 = liftT1; this.baseSize = baseSize; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            float liftT = liftT0 + p.seed() * (liftT1 - liftT0);
            if (t >= liftT) {
                // k rescales the rest of life after the per-seed lift time to 0..1; e.g. liftT 0.5
                // and t 0.75 give k 0.5 and a size of 1.9x base.
                float k = (t - liftT) / Math.max(0.0001f, 1f - liftT);
                p.setSize(baseSize * (1f + 1.8f * k));
                p.m_107271_(p.alpha() * (1f - 0.6f * k));
                p.setVel(p.vx() * 0.92, 0.022 + 0.02 * k, p.vz() * 0.92);
            }
        }
    }

    /** Breathing/wheezing: a periodic pulse that alternates gentle drift and a braked push. */
    public static final class Wheeze implements ParticleAffector {
        private final float freq, duty, brake;
        public Wheeze(float freq, float duty, float brake) { this.freq = freq; this.duty = duty; this.brake = brake; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Frequency varies per seed from 0.85x to 1.15x, and the phase offset covers a full
            // turn, so particles never wheeze in step.
            float phase = p.age() * freq * (0.85f + 0.3f * p.seed()) + p.seed() * 6.2831855f; // jittered per particle
            float w = 0.5f + 0.5f * Mth.m_14031_(phase);
            // Braking applies only while w exceeds duty, so a higher duty shortens the braked part
            // of each cycle; the brake compounds on every tick it applies.
            if (w > duty) p.setVel(p.vx() * brake, p.vy() * brake, p.vz() * brake); // exhale: ease off
        }
    }

    /**
     * Ground creep: a slow drift along a per-particle heading that turns gently over life, while
     * {@code hug} (0..1) of the vertical speed is shed each tick so the mass stays low.
     */
    public static final class Creep implements ParticleAffector {
        private final double speed;
        private final float hug;
        public Creep(double speed, float hug) { this.speed = speed; this.hug = hug; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            float ang = p.seed() * 6.2831855f + t * 1.5f;
            // Steers a tenth of the way toward the creep velocity each tick, so earlier pushes fade out.
            double vx = p.vx() + (Mth.m_14089_(ang) * speed - p.vx()) * 0.1;
            double vz = p.vz() + (Mth.m_14031_(ang) * speed - p.vz()) * 0.1;
            p.setVel(vx, p.vy() * (1f - hug), vz);
        }
    }

    /** Eerie creeping: slow random-walk heading jitter. */
    public static final class Crawl implements ParticleAffector {
        private final float speed;
        public Crawl(float speed) { this.speed = speed; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The heading segment lasts 5 to 11 ticks depending on seed; e.g. seed 0.5 gives 8
            // ticks. The seed*40 offset staggers when particles switch.
            int seg = (int) ((p.age() + p.seed() * 40f) / (5f + 6f * p.seed()));
            float h = Mth.m_14031_(seg * 12.9898f + p.seed() * 78.233f) * 43758.5453f;
            // Keeping only the fractional part puts h in [0, 1), so ang covers one full turn.
            h -= (float) Math.floor(h);
            float ang = h * 6.2831855f;
            float vert = (Mth.m_14031_(seg * 7.13f + p.seed() * 31.7f)) * 0.5f;
            // Velocity is replaced, not added, so velocity set earlier by other affectors in the
            // same tick is discarded.
            p.setVel(Mth.m_14089_(ang) * speed, vert * speed, Mth.m_14031_(ang) * speed);
        }
    }
}
