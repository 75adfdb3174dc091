package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.client.render.PostScratch;
import net.drarerix.sensoryabyss.client.shader.GlassCompositeShader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Composites the captured glass G-buffer over the scene colour with a full-screen pass through
 * {@link GlassCompositeShader}.
 */
@OnlyIn(Dist.CLIENT)
public final class GlassCompositeRenderer {
    private GlassCompositeRenderer() {}

    /**
     * Draw the glass composite.
     *
     * @param main          the target whose colour is snapshotted as the background when not in float mode
     * @param sceneDepthTex the scene depth texture
     * @param invProj       inverse of this frame's projection
     * @param invView       inverse of this frame's view
     * @param floatMode     read the background from the HDR scene instead of a snapshot of {@code main}
     */
    static void render(Minecraft mc, RenderTarget main, int sceneDepthTex,
                       Matrix4f invProj, Matrix4f invView,
                       float time, float skyLum, int pointCount, int pointLightTex,
                       boolean hdrEncode, boolean floatMode, float depthLinSlack) {
        ShaderInstance shader = GlassCompositeShader.get();
        if (shader == null) {
            return;
        }

        // Background colour: the HDR scene's read copy in float mode, else a snapshot of main.
        int bgColorTex;
        if (floatMode) {
            // The copy is made before readColorTex is sampled, so it holds this frame's scene.
            HdrScene.blitToRead();
            HdrScene.target().m_83947_(true);
            bgColorTex = HdrScene.readColorTex();
        } else {
            bgColorTex = PostScratch.snapshotColor(main).m_83975_();
        }

        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        shader.m_173356_("Time").m_5985_(time);
        shader.m_173356_("SkyLum").m_5985_(skyLum);
        // An int is passed as a float uniform, which is exact up to 2^24.
        shader.m_173356_("PointCount").m_5985_((float) pointCount);
        // Booleans go to the shader as 1.0 or 0.0.
        shader.m_173356_("HdrEncode").m_5985_(hdrEncode ? 1.0F : 0.0F);
        shader.m_173356_("HdrFloat").m_5985_(floatMode ? 1.0F : 0.0F);
        shader.m_173356_("DepthLinSlack").m_5985_(depthLinSlack);

        // Units 0 to 5 hold background, scene depth, glass tint, glass light, glass depth and
        // point lights.
        RenderSystem.setShaderTexture(0, bgColorTex);
        RenderSystem.setShaderTexture(1, sceneDepthTex);
        RenderSystem.setShaderTexture(2, GlassGBuffer.tintTexture());
        RenderSystem.setShaderTexture(3, GlassGBuffer.lightTexture());
        RenderSystem.setShaderTexture(4, GlassGBuffer.depthTexture());
        RenderSystem.setShaderTexture(5, pointLightTex);
        RenderSystem.setShader(GlassCompositeShader::get);

        // Full-screen quad with depth test, depth writes, culling and blending off.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // The corners span -1 to 1 on both axes, the full screen in normalized device coordinates.
        // No matrix is supplied for them.
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Restore the depth/cull/blend state.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        // Leaves blending off with the default blend function, the same state
        // GBufferRenderer.build exits with.
        RenderSystem.disableBlend();
    }
}
