/*
 * Draws one fullscreen quad with the water composite shader into the currently bound target,
 * sampling a copy of the scene colour instead of the target itself. render takes that copy first:
 * from HdrScene's read texture in float mode, or from a PostScratch snapshot of main otherwise. It
 * then uploads the matrix, time, sun, sky, fog and config uniforms, binds seven textures, and
 * draws with depth testing, culling and blending turned off. When the shader is unavailable it
 * returns and leaves the target unchanged. It relies on WaterGBuffer, GBuffer and, when glassPass
 * is set, GlassGBuffer having been filled earlier in the frame.
 */
package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.PostScratch;
import net.drarerix.sensoryabyss.client.shader.WaterCompositeShader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Runs the water composite pass: reads the water G-buffer + scene color/depth, re-lits water fragments. */
@OnlyIn(Dist.CLIENT)
public final class WaterCompositeRenderer {
    private WaterCompositeRenderer() {}

    /**
     * floatMode requires that HdrScene.ensure succeeded this frame; otherwise HdrScene.target() is
     * null and the rebind below throws.
     */
    static void render(Minecraft mc, RenderTarget main, int sceneDepthTex, Matrix4f proj, Matrix4f invProj,
                       Matrix4f invView, float time, Vec3 cam, Vector3f sunDirWorld, Vector3f sunColor, float sunStrength,
                       Vec3 skyColor, float skyLum, boolean camUnderWater, Vector3f waterFogColor, boolean hdrEncode,
                       boolean floatMode, boolean glassPass, float depthLinSlack) {
        ShaderInstance shader = WaterCompositeShader.get();
        if (shader == null) return;
        // Snapshot the current scene colour first; the composite then overwrites the bound target.
        int relitColorTex;
        if (floatMode) {
            // Copy the float colour into the colour-only read copy and sample that, so the pass never reads
            // the texture it writes.
            HdrScene.blitToRead();
            // blitToRead leaves the read copy bound as the draw framebuffer. Without this rebind
            // the quad would be drawn into the copy instead of the float target.
            HdrScene.target().m_83947_(true); // rebind the float target for writing
            relitColorTex = HdrScene.readColorTex();
        } else {
            // The 8-bit path samples PostScratch's snapshot of main, so it also avoids reading the
            // texture being written.
            relitColorTex = PostScratch.snapshotColor(main).m_83975_();
        }
        // Uniforms.
        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        shader.m_173356_("ProjMat").m_5679_(proj);
        shader.m_173356_("Time").m_5985_(time);
        // The camera position is stored in doubles and narrowed to floats for the shader.
        shader.m_173356_("CameraPos").m_5889_((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_);
        shader.m_173356_("WaveGain").m_5985_(WaterWave.GAIN);
        // Sky/lighting uniforms.
        shader.m_173356_("SunDirWorld").m_5889_(sunDirWorld.x, sunDirWorld.y, sunDirWorld.z);
        shader.m_173356_("SunColor").m_5889_(sunColor.x, sunColor.y, sunColor.z);
        shader.m_173356_("SunStrength").m_5985_(sunStrength);
        shader.m_173356_("SkyColor").m_5889_((float) skyColor.f_82479_, (float) skyColor.f_82480_, (float) skyColor.f_82481_);
        shader.m_173356_("SkyLum").m_5985_(skyLum);
        // Boolean flags are passed to the shader as 1f or 0f.
        shader.m_173356_("CamUnderWater").m_5985_(camUnderWater ? 1f : 0f);
        shader.m_173356_("SsrSteps").m_5985_(Config.CLIENT.waterReflectionSteps.get());
        shader.m_173356_("CausticsOn").m_5985_(Config.waterCausticsOn() ? 1f : 0f);
        shader.m_173356_("WaterFogColor").m_5889_(waterFogColor.x, waterFogColor.y, waterFogColor.z);
        shader.m_173356_("HdrEncode").m_5985_(hdrEncode ? 1f : 0f);
        shader.m_173356_("HdrFloat").m_5985_(floatMode ? 1f : 0f);
        shader.m_173356_("GlassPassOn").m_5985_(glassPass ? 1f : 0f);
        shader.m_173356_("DepthLinSlack").m_5985_(depthLinSlack);

        // Sample textures: scene colour/depth, water G-buffer, G-buffer depth, and glass (or water) depth.
        RenderSystem.setShaderTexture(0, relitColorTex);
        RenderSystem.setShaderTexture(1, sceneDepthTex);
        RenderSystem.setShaderTexture(2, WaterGBuffer.tintTexture());
        RenderSystem.setShaderTexture(3, WaterGBuffer.normalTexture());
        RenderSystem.setShaderTexture(4, WaterGBuffer.depthTexture());
        RenderSystem.setShaderTexture(5, GBuffer.depthTexture());
        // Without a glass pass, unit 6 still gets water depth so the shader always has a texture
        // bound there.
        RenderSystem.setShaderTexture(6, glassPass ? GlassGBuffer.depthTexture() : WaterGBuffer.depthTexture());

        RenderSystem.setShader(WaterCompositeShader::get);
        // Fullscreen quad, overwrite (blend off, depth test/write off, cull off).
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // Clip-space corners from -1 to 1 span the whole viewport, and the position-only format is
        // enough for this quad.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_(1, -1, 0).m_5752_();
        buf.m_5483_(1, 1, 0).m_5752_();
        buf.m_5483_(-1, 1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Restore the state changed above.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
