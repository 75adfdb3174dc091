/*
 * Spawns full-bright colored motes that drift upward in a loose spiral, spin, then shrink and
 * fade; the nested Provider creates them from a plain particle type. The constructor picks one of
 * five color bands from the spawn ySpeed and replaces the spawn velocity with its own random
 * horizontal heading and upward drift. Each tick adds a rotating sideways push, moves, damps the
 * velocity, advances rotation and recomputes fade from the age fraction.
 */
package net.drarerix.sensoryabyss.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CorruptionParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float rotationSpeed;

    protected CorruptionParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;

        this.f_107225_ = 40 + this.f_107223_.m_188503_(30);

        // Choose color from the vertical speed to represent different senses
        int senseIndex = (int)Math.abs(ySpeed) % 5;
        // The band is the whole part of |ySpeed| modulo 5. For example, 0.9 gives 0, 1.5 gives 1
        // and -3.2 gives 3, while 4.0 and 9.0 both reach the red default. The velocity is
        // overwritten below, so ySpeed only affects color.
        this.setColorBySense(senseIndex);

        // Set size
        this.f_107663_ = 0.1F + this.f_107223_.m_188501_() * 0.08F;

        // Set movement - these particles spiral outward slightly
        float angle = this.f_107223_.m_188501_() * (float)Math.PI * 2.0F;
        float speed = 0.02F + this.f_107223_.m_188501_() * 0.02F;
        // The passed xSpeed and zSpeed are discarded. The new horizontal velocity is 0.02 plus a
        // random part, applied along a random angle.
        this.f_107215_ = Math.cos(angle) * speed;
        this.f_107216_ = 0.02F + this.f_107223_.m_188501_() * 0.01F; // Slight upward drift
        this.f_107217_ = Math.sin(angle) * speed;

        this.f_107226_ = -0.005F; // Slight negative gravity
        this.f_107230_ = 0.8F;

        // Set rotation
        this.rotationSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.15F;
        this.f_107231_ = this.f_107223_.m_188501_() * (float)Math.PI * 2.0F;

        this.m_108339_(sprites);
    }

    /**
     * Each branch draws fresh values, so motes in the same band differ slightly. The grey branch
     * draws once, so all three channels stay equal.
     */
    private void setColorBySense(int senseIndex) {
        switch (senseIndex) {
            case 0: // Near-white
                this.f_107227_ = 0.9F + this.f_107223_.m_188501_() * 0.1F;
                this.f_107228_ = 0.9F + this.f_107223_.m_188501_() * 0.1F;
                this.f_107229_ = 0.9F + this.f_107223_.m_188501_() * 0.1F;
                break;
            case 1: // Pale blue
                this.f_107227_ = 0.6F + this.f_107223_.m_188501_() * 0.1F;
                this.f_107228_ = 0.6F + this.f_107223_.m_188501_() * 0.1F;
                this.f_107229_ = 0.8F + this.f_107223_.m_188501_() * 0.2F;
                break;
            case 2: // Ghostly green
                this.f_107227_ = 0.2F + this.f_107223_.m_188501_() * 0.1F;
                this.f_107228_ = 0.6F + this.f_107223_.m_188501_() * 0.2F;
                this.f_107229_ = 0.2F + this.f_107223_.m_188501_() * 0.1F;
                break;
            case 3: // Grey
                float gray = 0.4F + this.f_107223_.m_188501_() * 0.2F;
                this.f_107227_ = gray;
                this.f_107228_ = gray;
                this.f_107229_ = gray;
                break;
            default: // Red
                this.f_107227_ = 0.7F + this.f_107223_.m_188501_() * 0.2F;
                this.f_107228_ = 0.1F + this.f_107223_.m_188501_() * 0.1F;
                this.f_107229_ = 0.1F + this.f_107223_.m_188501_() * 0.1F;
                break;
        }
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // As with the other particles here, the old age is compared, so the body runs with ages 1
        // through f_107225_ and lifeProgress reaches exactly 1 on the last tick.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Add slight spiral motion
        float spiralPhase = (float)this.f_107224_ * 0.2F;
        float spiralRadius = 0.01F;
        // The push turns 0.2 radians per tick, a full circle about every 31 ticks. It is added
        // before damping, so the 0.96 factor keeps the circling from building up without bound.
        this.f_107215_ += Math.cos(spiralPhase) * spiralRadius;
        this.f_107217_ += Math.sin(spiralPhase) * spiralRadius;

        // Apply movement
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

        // Slow down over time
        this.f_107215_ *= 0.96F;
        this.f_107216_ *= 0.96F;
        this.f_107217_ *= 0.96F;

        // Update rotation
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rotationSpeed;

        // Fade out
        float lifeProgress = (float)this.f_107224_ / (float)this.f_107225_;
        // Quadratic fade from 0.8: progress 0.5 gives 0.8 * 0.75 = 0.6, 0.9 gives 0.152, and 1.0
        // gives 0.
        this.f_107230_ = 0.8F * (1.0F - lifeProgress * lifeProgress);

        // Shrink as they fade
        if (lifeProgress > 0.7F) {
            // This compounds once per tick past 70% of life. With a 60-tick life that covers ages
            // 43 to 60, which is 18 ticks, leaving about 0.97^18 ≈ 0.58 of the size.
            this.f_107663_ *= 0.97F;
        }

        // Update sprite
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Full brightness
        return 0xF000F0;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                      double x, double y, double z,
                                      double xSpeed, double ySpeed, double zSpeed) {
            // The spawn velocity is forwarded, but the constructor only reads ySpeed, and only to
            // choose the color.
            return new CorruptionParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
