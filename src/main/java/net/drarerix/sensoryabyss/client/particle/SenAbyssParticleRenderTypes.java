package net.drarerix.sensoryabyss.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.client.vfx.render.SoftParticleDepthCapture;
import net.drarerix.sensoryabyss.client.vfx.shader.SoftParticleShader;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The mod's own particle render types, on the particle atlas:
 * <ul>
 *   <li>{@link #ADDITIVE_GLOW}: additive blend, no depth write - self-lit glows.</li>
 *   <li>{@link #SOFT_ADDITIVE} / {@link #SOFT_TRANSLUCENT}: the soft-particle shader with the captured
 *       scene depth bound, so quads fade where they meet geometry. Callers pick these only while
 *       {@link SoftParticleShader#loaded()} and {@link SoftParticleDepthCapture#ready()} hold.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class SenAbyssParticleRenderTypes {

    private SenAbyssParticleRenderTypes() {}

    public static final ParticleRenderType ADDITIVE_GLOW = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textures) {
            RenderSystem.depthMask(false);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.enableBlend();
            // src * alpha + dst: overlapping glows brighten instead of covering each other.
            RenderSystem.blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                    com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() { return "SENSORYABYSS_ADDITIVE_GLOW"; }
    };

    public static final ParticleRenderType SOFT_ADDITIVE = soft(true);
    public static final ParticleRenderType SOFT_TRANSLUCENT = soft(false);

    private static ParticleRenderType soft(boolean additive) {
        return new ParticleRenderType() {
            @Override
            public void m_6505_(BufferBuilder builder, TextureManager textures) {
                RenderSystem.depthMask(false);
                RenderSystem.setShader(SoftParticleShader::get);
                RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
                ShaderInstance shader = SoftParticleShader.get();
                // The depth copy, not the live depth buffer, so the pass never samples what it tests against.
                if (shader != null) shader.m_173350_("DepthSampler", SoftParticleDepthCapture.depthTexId());
                RenderSystem.enableBlend();
                if (additive) {
                    RenderSystem.blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                            com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
                } else {
                    RenderSystem.defaultBlendFunc();
                }
                builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
            }

            @Override
            public void m_6294_(Tesselator tesselator) {
                tesselator.m_85914_();
                RenderSystem.defaultBlendFunc();
                RenderSystem.depthMask(true);
            }

            @Override
            public String toString() { return additive ? "SENSORYABYSS_SOFT_ADDITIVE" : "SENSORYABYSS_SOFT_TRANSLUCENT"; }
        };
    }
}
