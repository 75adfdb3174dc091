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

/**
 * A coloured glow mote: tinted from its {@link ColorGlowOptions}, it drifts with its spawn motion,
 * slowly shrinks, and fades over the last half of its life. The render type and full-bright flag
 * come from the provider, so the same class draws the additive glow and the translucent dust.
 */
@OnlyIn(Dist.CLIENT)
public class GlowParticle extends TextureSheetParticle {

    private final ParticleRenderType renderType;
    private final boolean fullBright;
    private final float baseSize;

    protected GlowParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                           SpriteSet sprites, float r, float g, float b, float size,
                           ParticleRenderType renderType, boolean fullBright) {
        super(level, x, y, z);
        this.renderType = renderType;
        this.fullBright = fullBright;

        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        this.f_107230_ = 1.0F;
        // A non-positive scale falls back to 0.15.
        this.baseSize = size <= 0.0F ? 0.15F : size;
        this.f_107663_ = this.baseSize;

        this.f_107225_ = 20 + this.f_107223_.m_188503_(12);
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_172258_ = 0.96F;

        // The four-argument super call takes no motion, so the spawn motion is set here.
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;

        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float life = this.f_107224_ / (float) this.f_107225_;
        // Shrinks to 60% over its life.
        this.f_107663_ = this.baseSize * (1.0F - 0.4F * life);
        if (life > 0.5F) {
            this.f_107230_ = Math.max(0.0F, 1.0F - (life - 0.5F) * 2.0F);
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
            return new GlowParticle(level, x, y, z, dx, dy, dz, this.sprites,
                    opts.red(), opts.green(), opts.blue(), opts.scale(), this.renderType, this.fullBright);
        }
    }
}
