/*
 * Colour and alpha affectors that each tick read the particle's normalized age t, its age or its
 * seed, and hand the result to m_107253_ (three channels) or m_107271_ (one value). They keep only
 * final constructor parameters, so the same inputs always give the same output. Flicker reads
 * p.alpha() and passes back a scaled copy, so it builds on whatever alpha the particle holds when
 * it runs.
 */
package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.curve.VfxMath;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Color / alpha idioms: gradient mapping, alpha curves, flicker/flash, deterministic color split. */
@OnlyIn(Dist.CLIENT)
public final class ColorAffectors {
    private ColorAffectors() {}

    /** Maps age onto a {@link Gradient} (palette), optionally carrying alpha. */
    public static final class ColorGradient implements ParticleAffector {
        private final Gradient gradient;
        private final Easing ease;
        private final boolean applyAlpha;
        /**
         * The two-argument form leaves alpha untouched; only the gradient's r, g and b are
         * written.
         */
        public ColorGradient(Gradient gradient, Easing ease) { this(gradient, ease, false); }
        public ColorGradient(Gradient gradient, Easing ease, boolean applyAlpha) {
            this.gradient = gradient; this.ease = ease; this.applyAlpha = applyAlpha; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Age is eased first and the eased value picks the gradient sample.
            int c = gradient.sample(ease.applyClamped(t));
            p.m_107253_(VfxMath.r(c), VfxMath.g(c), VfxMath.b(c));
            if (applyAlpha) p.m_107271_(VfxMath.a(c));
        }
    }

    /** Alpha with a trailing fade band (and optional leading fade-in), eased. */
    public static final class AlphaCurve implements ParticleAffector {
        private final float fadeIn, fadeOut, peak;
        private final Easing ease;
        public AlphaCurve(float fadeIn, float fadeOut, Easing ease) { this(fadeIn, fadeOut, 1f, ease); }
        public AlphaCurve(float fadeIn, float fadeOut, float peak, Easing ease) {
            this.fadeIn = fadeIn; this.fadeOut = fadeOut; this.peak = peak; this.ease = ease; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            float a;
            // Fade-in is checked first, so where the two bands overlap the fade-in wins. A band of
            // 0 disables that side.
            if (fadeIn > 0f && t < fadeIn) a = ease.applyClamped(t / fadeIn);
            else if (fadeOut > 0f && t > 1f - fadeOut) a = ease.applyClamped((1f - t) / fadeOut);
            else a = 1f;
            p.m_107271_(a * peak);
        }
    }

    /** Switches base colour on a seed threshold (two-tone sprays, ember/fire mix). */
    public static final class SeedSplit implements ParticleAffector {
        private final int low, high; private final float threshold;
        public SeedSplit(int lowColor, int highColor, float threshold) {
            this.low = lowColor; this.high = highColor; this.threshold = threshold; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Seeds below threshold take low, and seeds equal to or above it take high. A
            // particle's side therefore stays fixed for its whole life.
            int c = p.seed() < threshold ? low : high;
            p.m_107253_(VfxMath.r(c), VfxMath.g(c), VfxMath.b(c));
        }
    }

    /** Periodic colour flash between two colours (potion glint, fire sparkle). */
    public static final class Flash implements ParticleAffector {
        private final int colorA, colorB; private final float freq;
        public Flash(int colorA, int colorB, float freq) {
            this.colorA = colorA; this.colorB = colorB; this.freq = freq; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The seed shifts the phase so particles do not flash in step. k maps the result from
            // -1..1 into 0..1 before blending the two colours.
            float k = 0.5f + 0.5f * Mth.m_14031_(p.age() * freq + p.seed() * 6.2831855f);
            int c = VfxMath.lerpColor(colorA, colorB, k);
            p.m_107253_(VfxMath.r(c), VfxMath.g(c), VfxMath.b(c));
        }
    }

    /** Per-seed on/off flicker (candle / dying flame). */
    public static final class Flicker implements ParticleAffector {
        private final float freq, low;
        public Flicker(float freq, float low) { this.freq = freq; this.low = low; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The integer part of phase alternates odd and even, giving on/off halves. For
            // example, freq 0.5, seed 0 and age 3 give phase 1.5, so the odd half scales alpha by
            // low; age 4 gives 2.0, so alpha is left as is.
            float phase = p.age() * freq + p.seed() * 17f;
            if (((int) phase & 1) != 0) p.m_107271_(p.alpha() * low);
        }
    }
}
