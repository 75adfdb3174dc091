/*
 * Draws an expanding, fading colored shockwave as three concentric vertical bands built from flat
 * quads, created by the nested Provider from a ColorGlowOptions. Each tick advances the age
 * f_107224_ toward f_107225_ and turns the age fraction into an eased-out currentRadius and a
 * rise-then-fall f_107230_. Rendering then reads those two values to emit the rings around the
 * interpolated position, relative to the camera. Whoever constructs the Provider fixes the render
 * type and whether light is forced to 0xF000F0.
 */
package net.drarerix.sensoryabyss.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public class ColorShockwaveParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float maxRadius;
    private float currentRadius;
    private final ParticleRenderType renderType;
    private final boolean fullBright;

    protected ColorShockwaveParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites,
                                     float r, float g, float b, float maxRadius,
                                     ParticleRenderType renderType, boolean fullBright) {
        super(level, x, y, z, 0, 0, 0);
        this.sprites = sprites;
        this.renderType = renderType;
        this.fullBright = fullBright;

        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;

        this.f_107230_ = 0.90F;

        // A non-positive scale falls back to 3.0. The radius is interpolated from 0.30 to this
        // value, so a positive scale below 0.30 makes the ring shrink instead of grow.
        this.maxRadius = maxRadius <= 0.0F ? 3.0F : maxRadius;
        this.currentRadius = 0.30F;

        this.f_107225_ = 16 + this.f_107223_.m_188503_(6);
        this.f_107226_ = 0.0F;
        this.f_107663_ = 1.0F;

        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        // Copying the current position into the f_107209_ trio first gives m_5744_ its start point
        // for partialTicks interpolation. Nothing in this class calls m_6257_, so both trios stay
        // equal.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The comparison uses the age before the increment, so the body runs with f_107224_ from 1
        // up to f_107225_ inclusive. On the last running tick t is exactly 1.0 and f_107230_
        // becomes 0.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.m_108339_(this.sprites);

        float t = (float)this.f_107224_ / (float)this.f_107225_;
        // Quadratic ease-out: t = 0.5 gives 0.75, so three quarters of the growth is done by
        // mid-life and the ring slows as it nears maxRadius.
        float easeOut = 1.0F - (1.0F - t) * (1.0F - t);
        this.currentRadius = Mth.m_14179_(easeOut, 0.30F, this.maxRadius);
        // Rises linearly from 0 to 0.90 over the first 15% of life, then falls linearly to 0 at t
        // = 1. For example, t = 0.075 gives 0.45, and t = 0.575 gives (0.425 / 0.85) * 0.90 =
        // 0.45.
        this.f_107230_ = (t < 0.15F) ? (t / 0.15F) * 0.90F : 0.90F * (1.0F - ((t - 0.15F) / 0.85F));
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Vertices are emitted relative to the camera, so the camera coordinates are subtracted
        // from the interpolated position before any ring geometry is built.
        Vector3f camPos = camera.m_90583_().m_252839_();

        float px = (float)(Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.x());
        float py = (float)(Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.y());
        float pz = (float)(Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.z());

        // Light is read once and shared by every vertex of all three rings.
        int light = this.m_6355_(partialTicks);

        // Two fainter inner rings plus the main outer ring
        float[] ringOffsets = {-0.35F, -0.12F, 0.0F};
        // Only the outer ring follows the animated f_107230_; the two inner rings keep 0.22 and
        // 0.50 for the whole life.
        float[] ringAlphas  = { 0.22F,  0.50F, this.f_107230_ };
        float[] halfHeights = { 0.06F,  0.09F, 0.12F };

        for (int i = 0; i < 3; i++) {
            // The offsets shrink the inner rings: currentRadius 2.0 gives radii 1.30, 1.76 and
            // 2.0. All offsets are above -1, so a radius is skipped only when currentRadius itself
            // is zero or negative.
            float radius = this.currentRadius * (1.0F + ringOffsets[i]);
            if (radius <= 0) continue;

            renderRing(buffer, px, py, pz, radius, halfHeights[i], ringAlphas[i], light);
        }
    }

    /**
     * Approximates a band of height 2 * halfHeight around the vertical axis with 48 quads, each
     * spanning 7.5 degrees. The whole sprite is stretched across each quad, with u running from
     * uMin at angle1 to uMax at angle2.
     */
    private void renderRing(VertexConsumer buffer, float cx, float cy, float cz,
                            float radius, float halfHeight, float alpha, int light) {
        final int SEGMENTS = 48;

        float uMin = this.m_5970_();
        float uMax = this.m_5952_();
        float vMin = this.m_5951_();
        float vMax = this.m_5950_();

        for (int i = 0; i < SEGMENTS; i++) {
            float angle1 = (float)(i * Math.PI * 2.0 / SEGMENTS);
            float angle2 = (float)((i + 1) * Math.PI * 2.0 / SEGMENTS);

            float x1 = cx + (float)Math.cos(angle1) * radius;
            float z1 = cz + (float)Math.sin(angle1) * radius;
            float x2 = cx + (float)Math.cos(angle2) * radius;
            float z2 = cz + (float)Math.sin(angle2) * radius;

            // One vertical quad per segment
            buffer.m_5483_(x1, cy - halfHeight, z1).m_7421_(uMin, vMin)
                    .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
                    .m_85969_(light).m_5752_();

            buffer.m_5483_(x1, cy + halfHeight, z1).m_7421_(uMin, vMax)
                    .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
                    .m_85969_(light).m_5752_();

            buffer.m_5483_(x2, cy + halfHeight, z2).m_7421_(uMax, vMax)
                    .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
                    .m_85969_(light).m_5752_();

            buffer.m_5483_(x2, cy - halfHeight, z2).m_7421_(uMax, vMin)
                    .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
                    .m_85969_(light).m_5752_();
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
        public Particle m_6966_(ColorGlowOptions opts, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            // The option's red, green, blue and scale map directly onto color and maximum radius.
            // The velocity arguments are not passed on, since the shockwave stays where it spawns.
            return new ColorShockwaveParticle(level, x, y, z, sprites,
                    opts.red(), opts.green(), opts.blue(), opts.scale(),
                    this.renderType, this.fullBright);
        }
    }
}
