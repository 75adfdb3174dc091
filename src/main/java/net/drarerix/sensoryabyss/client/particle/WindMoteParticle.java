/*
 * Drives client-only wind particles built from a SpriteSet. Each call to m_5989_ eases the
 * particle's velocity toward AmbientWind.sample at its position, scaled by windScale and offset by
 * a per-particle sine and cosine wander. It then moves the particle and recomputes alpha and size
 * from the fraction of its tick budget used. The constructor randomizes life, alpha, size, wander
 * phase, wander amplitude and tint around the provider's arguments. MoteProvider and
 * StreakProvider differ only in the constants they pass.
 */
package net.drarerix.sensoryabyss.client.particle;

import net.drarerix.sensoryabyss.client.weather.wind.AmbientWind;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ambient motes and streaks that ease their velocity toward the shared AmbientWind field,
 * with a small per-particle wander, fading in and out over their lifetime.
 */
@OnlyIn(Dist.CLIENT)
public class WindMoteParticle extends TextureSheetParticle {
    /**
     * Multiplies both the sampled wind and the wander, so the wander stays proportional to how
     * strongly this particle follows the wind.
     */
    private final double windScale;
    /**
     * Fraction of the gap between current and target velocity closed per tick: 0.055 leaves 94.5%
     * of a gap after one tick, while 0.4 leaves 60%.
     */
    private final float followEase;
    private final float holdAlpha;
    private final float baseSize;
    private final float wanderPhase;
    private final float wanderAmp;

    protected WindMoteParticle(ClientLevel level, double x, double y, double z,
                               double vx, double vy, double vz, SpriteSet sprites,
                               int lifeBase, double windScale, float followEase,
                               float size, float alphaHold,
                               float r, float g, float b) {
        super(level, x, y, z);
        this.m_108335_(sprites);
        this.windScale = windScale;
        this.followEase = followEase;
        // Tick budget is lifeBase plus a random amount drawn with bound max(lifeBase / 2, 1), for
        // example bound 55 for 110 and 13 for 26; the max keeps the bound at least 1 when lifeBase
        // is 0 or 1.
        this.f_107225_ = lifeBase + this.f_107223_.m_188503_(Math.max(lifeBase / 2, 1));
        this.holdAlpha = alphaHold * (0.8f + this.f_107223_.m_188501_() * 0.4f);
        this.baseSize = size * (0.75f + this.f_107223_.m_188501_() * 0.5f);
        this.wanderPhase = this.f_107223_.m_188501_() * (float) (Math.PI * 2);
        this.wanderAmp = 0.14f + this.f_107223_.m_188501_() * 0.1f;
        this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
        this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
        this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
        // Starting size and alpha are placeholders that the first m_5989_ call replaces with the
        // fade values.
        this.f_107663_ = 0.001f;
        this.f_107230_ = 0.0f;
        this.f_107226_ = 0.0f;
        this.f_107219_ = false;

        // Spawn velocity is kept as the starting point, so particles blend from it into the wind
        // instead of snapping.
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
    }

    @Override
    public void m_5989_() {
        // Current coordinates are copied before m_6257_ moves the particle, so these fields keep
        // the pre-move values.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Post-increment compares the count before this tick, and returning early skips moving a
        // particle that m_107274_ has just been called on.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Drag toward the live wind + a gentle personal wander so motes stay alive, not on rails.
        Vec3 wind = AmbientWind.sample(this.f_107212_, this.f_107213_, this.f_107214_, 0.0f).m_82490_(this.windScale);
        // Adding wanderPhase * 20 offsets each particle's wave so neighbours don't sway in step;
        // the three axes use different frequencies, and the vertical axis uses half the amplitude.
        double t = (this.f_107224_ + this.wanderPhase * 20.0) * 0.11;
        double tx = wind.f_82479_ + Math.sin(t) * this.windScale * this.wanderAmp;
        double ty = wind.f_82480_ + Math.cos(t * 0.7) * this.windScale * this.wanderAmp * 0.5;
        double tz = wind.f_82481_ + Math.cos(t * 0.9) * this.windScale * this.wanderAmp;
        this.f_107215_ += (tx - this.f_107215_) * this.followEase;
        this.f_107216_ += (ty - this.f_107216_) * this.followEase;
        this.f_107217_ += (tz - this.f_107217_) * this.followEase;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

        // Fade in fast, hold, fade out over the last stretch; slow twinkle so motes read alive.
        float lt = (float) this.f_107224_ / this.f_107225_;
        // With a budget of 110, lt reaches 0.15 at about tick 17, so in rises from 0 to 1 over
        // those ticks; out falls from 1 once lt passes 0.7, and at lt 0.85 it is 0.5.
        float in = Mth.m_14036_(lt / 0.15f, 0.0f, 1.0f);
        float out = Mth.m_14036_((1.0f - lt) / 0.3f, 0.0f, 1.0f);
        float flutter = 0.9f + 0.1f * Mth.m_14031_(this.f_107224_ * 0.13f + this.wanderPhase);
        this.f_107230_ = this.holdAlpha * in * out * flutter;
        // Size starts at 0.6 × baseSize and grows with the fade-in, reaching full baseSize once in
        // is 1.
        this.f_107663_ = this.baseSize * (0.6f + 0.4f * in);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /** Slow, warm-tinted drifting motes. */
    @OnlyIn(Dist.CLIENT)
    public static class MoteProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public MoteProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double vx, double vy, double vz) {
            // Long-lived, slowly easing motes with the gentlest wind scale.
            return new WindMoteParticle(
                    level, x, y, z, vx, vy, vz, this.sprites,
                    110,        // base life (ticks)
                    0.055,      // wind-follow speed of the bulk drift
                    0.055f,     // drag ease
                    0.09f,      // base quad size
                    0.55f,      // hold alpha (kept gentle)
                    0.9f, 0.87f, 0.8f); // warm tint
        }
    }

    /** Short-lived, fast streaks that closely follow the wind. */
    @OnlyIn(Dist.CLIENT)
    public static class StreakProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public StreakProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double vx, double vy, double vz) {
            // Short life and a high ease of 0.4 make velocity track the wind within a few ticks.
            return new WindMoteParticle(
                    level, x, y, z, vx, vy, vz, this.sprites,
                    26,         // short ride, then fade out
                    0.24,       // chase the wind fast
                    0.4f,       // snappy follow so streaks read directional
                    0.05f,      // small flecks
                    0.4f,
                    0.86f, 0.87f, 0.9f); // cool tint
        }
    }
}
