package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Visceral affectors: blood that congeals and crude organs that palpitate. */
@OnlyIn(Dist.CLIENT)
public final class VisceralAffectors {

    private VisceralAffectors() {
    }

    /**
     * Blood globules that CONGEAL: after a per-particle clot point they thicken (size up),
     * damp (velocity bleeds away each tick, so they hang), and darken toward a dull clotted tone.
     * Per-particle clot timing off the seed so the burst does not all freeze together.
     */
    public static final class Congeal implements ParticleAffector {
        private final float clotT0;
        private final float clotT1;
        private final float baseSize;

        public Congeal(final float clotT0, final float clotT1, final float baseSize) {
            this.clotT0 = clotT0;
            this.clotT1 = clotT1;
            this.baseSize = baseSize;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            // Each particle clots somewhere between clotT0 and clotT1, set by its seed. Seed 0.5
            // with 0.4 and 0.8 gives 0.6.
            final float clotT = this.clotT0 + p.seed() * (this.clotT1 - this.clotT0);
            if (t < clotT) {
                return; // still mid-flight
            }
            // The 0.0001 floor keeps a clot point of 1 from dividing by zero. The thickening below
            // is complete halfway from the clot point to end of life.
            final float k = (t - clotT) / Math.max(0.0001F, 1F - clotT); // 0→1 after the clot point
            // Reapplied every tick after the clot point, so the factors compound: 0.55 per tick
            // leaves about 5% of velocity after five ticks.
            p.setVel(p.vx() * 0.55D, p.vy() * 0.55D, p.vz() * 0.55D); // damp: it stops and hangs
            p.setSize(this.baseSize * (1F + 0.45F * Math.min(1F, k * 2F))); // congeal thicken
            // The 0.985 factor compounds per tick too, leaving about 74% after 20 ticks.
            p.m_107253_(p.red() * 0.985F, p.green() * 0.985F, p.blue() * 0.985F); // darken toward a dull clot
        }
    }

    /**
     * A crude organ palpitating: a lub + delayed, softer dub over a resting baseline. Size swells
     * and alpha rises with the beat, per-instance phase off the seed so a cluster does not beat
     * in unison.
     */
    public static final class Throb implements ParticleAffector {
        private final float baseSize;
        private final float amp;
        private final float freq;

        public Throb(final float baseSize, final float amp, final float freq) {
            this.baseSize = baseSize;
            this.amp = amp;
            this.freq = freq;
        }

        @Override
        public void affect(final MutableParticleState p, final float t, final AffectorContext ctx) {
            final float x = p.age() * this.freq + p.seed() * ((float) Math.PI * 2F);
            // Sharp lub: a cubed sine with its negative half clipped. Softer delayed dub: same, later.
            final float lub = Mth.m_14031_(x);
            // Cubing sharpens the peak and clipping leaves rest between beats. The summed beat
            // never exceeds 1.55.
            final float lubPulse = lub > 0F ? lub * lub * lub : 0F;
            // Lagging the lub by 0.9 in phase, so the dub peaks 0.9 / freq later in age.
            final float dub = Mth.m_14031_(x - 0.9F);
            final float dubPulse = dub > 0F ? dub * dub * dub * 0.55F : 0F;
            final float beat = lubPulse + dubPulse;
            p.setSize(this.baseSize * (1F + this.amp * beat));
            // Alpha runs from 0.85 at rest to 1.315 at a beat of 1.55 and is set afresh
            // each tick. The min keeps alpha at most 1.
            p.m_107271_(Math.min(1F, 0.85F + 0.3F * beat)); // more opaque on the beat
        }
    }
}
