/*
 * Throws a colored shard that keeps its spawn velocity, spins at a fixed rate and fades over the
 * last 40% of its life. The tick calls the superclass tick first, then updates rotation and fade.
 * The nested Provider builds it from ColorGlowOptions, with the render type and full-bright choice
 * fixed at construction.
 */
package net.drarerix.sensoryabyss.client.particle;

import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GlowShardParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final ParticleRenderType renderType;
    private final boolean fullBright;

    protected GlowShardParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                                SpriteSet sprites, float r, float g, float b, float size,
                                ParticleRenderType renderType, boolean fullBright) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.renderType = renderType;
        this.fullBright = fullBright;

        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        this.f_107230_ = 1.0F;
        // A non-positive scale falls back to 0.14.
        this.f_107663_ = size <= 0.0F ? 0.14F : size;

        this.f_107225_ = 18 + this.f_107223_.m_188503_(16);
        this.f_107226_ = 0.06F;
        this.f_107219_ = true;
        this.f_172258_ = 0.98F;

        // Assigned after the constructor, so the spawn dx, dy, dz are used exactly as given.
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;

        // 6.2832 is about 2π, so the starting angle is spread over a full turn; f_107204_ starts
        // equal to it.
        this.f_107231_ = this.f_107223_.m_188501_() * 6.2832F;
        this.f_107204_ = this.f_107231_;

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Spins 0.30 radians per tick, a full turn in about 21 ticks; the old angle is stored
        // before adding.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += 0.30F;

        // The fade is multiplicative at 10% per tick, so it approaches zero without reaching it.
        // After 10 fading ticks it is 0.9^10 ≈ 0.35.
        if (this.f_107224_ > this.f_107225_ * 0.6F) { // Delay fading until last 40% of life
            this.f_107230_ = Math.max(0.0F, this.f_107230_ * 0.90F);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return this.renderType;
    }

    @Override
    public int m_6355_(float partialTick) {
        return this.fullBright ? 0xF000F0 : super.m_6355_(partialTick);
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<ColorGlowOptions> {

        private final SpriteSet sprites;
        private final ParticleRenderType renderType;
        private final boolean fullBright;

        public Provider(SpriteSet sprites, ParticleRenderType renderType, boolean fullBright) {
            this.sprites = sprites;
            this.renderType = renderType;
            this.fullBright = fullBright;
        }

        @Override
        public Particle m_6966_(ColorGlowOptions opts, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            // Unlike the shockwave, dx, dy, dz are passed through as the shard's velocity.
            return new GlowShardParticle(level, x, y, z, dx, dy, dz, this.sprites,
                    opts.red(), opts.green(), opts.blue(), opts.scale(), this.renderType, this.fullBright);
        }
    }
}
