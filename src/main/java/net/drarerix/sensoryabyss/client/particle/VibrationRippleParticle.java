/*
 * Client-side ground ripple pinned just above its spawn height. Its radius grows along an ease-out
 * curve toward a maximum taken from xSpeed, while f_107663_ tracks 30% of that radius. f_107230_
 * holds at 0.9 until a late linear fade. m_5989_ updates the previous position, checks age, then
 * recomputes radius, size, fade and height each tick. m_6355_ keeps a floor of 6 on the
 * block-light part, and Provider builds one per spawn with its shared SpriteSet.
 */
package net.drarerix.sensoryabyss.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VibrationRippleParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float maxRadius;
    private float currentRadius;
    /**
     * Spawn y, kept so every tick can pin f_107213_ back to it.
     */
    private final float groundY;

    protected VibrationRippleParticle(ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed,
                                       SpriteSet sprites) {
        // Zero velocity goes to super and the velocity fields are zeroed again below, so the
        // ripple never moves sideways. Only xSpeed is read; ySpeed and zSpeed are unused.
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.groundY = (float) y;
        this.f_107225_ = 12 + f_107223_.m_188503_(4);
        this.f_107227_ = 0.5f + f_107223_.m_188501_() * 0.15f;
        this.f_107228_ = 0.45f + f_107223_.m_188501_() * 0.1f;
        this.f_107229_ = 0.35f + f_107223_.m_188501_() * 0.1f;
        this.f_107663_ = 0.05f;
        this.currentRadius = 0.1f;
        // Example: xSpeed 3 gives a maximum of 8, and xSpeed 0 still gives 2.
        this.maxRadius = (float)(xSpeed * 2 + 2); // speed encodes max radius
        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;
        this.f_107226_ = 0f;
        this.f_107230_ = 0.9f;
        m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Compared before incrementing, so removal comes on the call after f_107224_ reaches
        // f_107225_.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        m_108339_(sprites);

        // Expand the ripple
        float progress = (float) this.f_107224_ / this.f_107225_;
        // Quick ease-out
        float easedProgress = 1.0f - (1.0f - progress) * (1.0f - progress);
        // The eased value is 1-(1-p)^2, so at p 0.5 it is already 0.75 and most of the growth
        // happens early.
        this.currentRadius = Mth.m_14179_(easedProgress, 0.1f, this.maxRadius);
        this.f_107663_ = this.currentRadius * 0.3f;

        // Fade out quickly
        if (progress > 0.6f) {
            // Until progress passes 0.6, alpha stays at the constructor's 0.9. From there it falls
            // linearly, e.g. to 0.45 at progress 0.8 and to 0 at the end.
            this.f_107230_ = 0.9f * (1.0f - (progress - 0.6f) / 0.4f);
        }

        // Stay on ground
        this.f_107213_ = this.groundY + 0.01; // Tiny offset above ground
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        int baseLight = super.m_6355_(partialTick);
        int blockLight = (baseLight >> 4) & 0xF;
        int skyLight = (baseLight >> 20) & 0xF;
        // Same bit layout as the scent trail's light, but with a lower floor of 6. For example,
        // 0xF00030 returns 0xF00060.
        blockLight = Math.max(blockLight, 6);
        return (blockLight << 4) | (skyLight << 20);
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                        double x, double y, double z,
                                        double xSpeed, double ySpeed, double zSpeed) {
            return new VibrationRippleParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
