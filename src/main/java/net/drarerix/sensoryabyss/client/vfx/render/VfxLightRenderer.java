/*
 * Draws dynamic VFX lights by first blitting the main framebuffer into a private scene copy, then
 * drawing one fullscreen quad per light with the light shader while sampling that copy. Each frame
 * the lights are collected into a shared static list, capped to the strongest ones, sorted so
 * subtractive lights come last, drawn, and the list is cleared again. GL state (depth, cull,
 * blend, blend equation) is changed for the passes and put back at the end.
 */
package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.vfx.light.VfxLightManager;
import net.drarerix.sensoryabyss.client.vfx.shader.VfxLightShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders VFX dynamic lights as fullscreen passes over a copy of the scene, one pass per light.
 * Runs after weather when the native lighting overhaul is on, otherwise after translucent blocks.
 * Skipped when a shader pack is active.
 */
@OnlyIn(value=Dist.CLIENT) @Mod.EventBusSubscriber(modid="sensoryabyss", value=Dist.CLIENT) public final class VfxLightRenderer {
    /**
     * Lives across frames: created on first use at the main target's size and resized by
     * ensureSceneCopy whenever that size changes.
     */
    private static RenderTarget sceneCopy;
    /**
     * Reused scratch list. Each entry is read as x, y, z in slots 0 to 2, a signed colour in 3 to
     * 5 and a radius in 6. It is cleared before collecting and after drawing.
     */
    private static final List<float[]> LIGHTS = new ArrayList<>();

    private VfxLightRenderer() {}

    /**
     * Only one stage per frame gets through: AFTER_WEATHER when the lighting overhaul is on and no
     * shader pack is active, otherwise AFTER_TRANSLUCENT_BLOCKS.
     */
    @SubscribeEvent public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // hook after weather when the native relight is active; otherwise after translucent blocks
        boolean postRelight = Config.nativeLightingOverhaulOn() && !ShaderDetector.isShaderActive();
        RenderLevelStageEvent.Stage wanted = postRelight ? RenderLevelStageEvent.Stage.AFTER_WEATHER : RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
        if (event.getStage() != wanted) return;
        // skip when the deferred renderer already relit this frame
        if (DeferredLightRenderer.relitThisFrame()) return;
        if (Config.CLIENT.performanceMode.get() || !Config.CLIENT.enableVfxDynamicLight.get()) return;
        if (ShaderDetector.isShaderActive()) return;
        if (VfxLightManager.isEmpty()) return;
        ShaderInstance shader = VfxLightShader.get();
        if (shader == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        RenderTarget main = mc.m_91385_();
        if (main == null || main.f_83915_ <= 0 || main.f_83916_ <= 0) return;
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        LIGHTS.clear();
        VfxLightManager.collect(cam, mc.f_91073_.m_46467_(), LIGHTS);
        if (LIGHTS.isEmpty()) return;
        // cap: keep the configured number of strongest lights (colour magnitude times radius)
        int max = Config.CLIENT.vfxDynamicLightMax.get().intValue();
        if (LIGHTS.size() > max) {
            // Sorts by strength, largest first, because la is computed from b and lb from a.
            // Strength uses absolute colour, so subtractive lights compete too: colour (1, 0.5, 0)
            // with radius 4 scores 6, and (-2, 0, 0) with radius 2 scores 4.
            LIGHTS.sort((a, b) -> { float la = (Math.abs(b[3]) + Math.abs(b[4]) + Math.abs(b[5])) * b[6]; float lb = (Math.abs(a[3]) + Math.abs(a[4]) + Math.abs(a[5])) * a[6]; return Float.compare(la, lb); });
            LIGHTS.subList(max, LIGHTS.size()).clear();
        }
        // brightest first; negative (subtractive) lights sort last
        LIGHTS.sort((a, b) -> Float.compare(b[3] + b[4] + b[5], a[3] + a[4] + a[5]));
        ensureSceneCopy(main.f_83915_, main.f_83916_);
        GlStateManager._glBindFramebuffer(36008, main.f_83920_);
        GlStateManager._glBindFramebuffer(36009, sceneCopy.f_83920_);
        // The copy is taken before any light is drawn, so every pass reads the unlit scene rather
        // than the result of earlier passes.
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, sceneCopy.f_83915_, sceneCopy.f_83916_, 16640, 9728);
        main.m_83947_(true);
        // Both matrices are copied first because JOML's invert() changes the matrix it is called
        // on.
        Matrix4f invProj = new Matrix4f(RenderSystem.getProjectionMatrix()).invert();
        Matrix4f invView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).invert();
        // Turning off depth test, depth writes and culling lets each quad cover the whole screen
        // without changing the depth buffer.
        RenderSystem.disableDepthTest(); RenderSystem.depthMask(false); RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
        RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());
        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        boolean anySubtractive = false, warmedUp = false;
        for (float[] l : LIGHTS) {
            boolean subtractive = l[3] + l[4] + l[5] < 0f;
            // After the signed sort, a subtractive first light means every light is subtractive.
            // One draw with zero colour and a tiny radius then runs under the current blend
            // equation before reverse-subtract is switched on.
            if (subtractive && !warmedUp) { // neutral pass before a leading subtractive light
                shader.m_173356_("LightPos").m_5889_(0f,0f,0f); shader.m_173356_("LightColor").m_5889_(0f,0f,0f); shader.m_173356_("Radius").m_5985_(0.01f);
                RenderSystem.setShader(VfxLightShader::get); drawFullscreen();
            }
            warmedUp = true;
            shader.m_173356_("LightPos").m_5889_(l[0], l[1], l[2]);
            // The shader always receives a positive colour; the sign only picks the blend equation
            // below.
            shader.m_173356_("LightColor").m_5889_(Math.abs(l[3]), Math.abs(l[4]), Math.abs(l[5]));
            shader.m_173356_("Radius").m_5985_(l[6]);
            RenderSystem.setShader(VfxLightShader::get);
            // subtractive lights use reverse-subtract blending; switch back to add afterwards
            if (subtractive) { anySubtractive = true; RenderSystem.blendEquation(32779); }
            else if (anySubtractive) RenderSystem.blendEquation(32774);
            drawFullscreen();
        }
        if (anySubtractive) RenderSystem.blendEquation(32774);
        LIGHTS.clear();
        RenderSystem.depthMask(true); RenderSystem.enableDepthTest(); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend();
        main.m_83947_(true);
    }

    @SubscribeEvent public static void onLevelUnload(LevelEvent.Unload event) { if (event.getLevel().m_5776_()) VfxLightManager.clear(); }

    /**
     * Builds a single quad whose corners span -1 to 1 in x and y, then hands it to BufferUploader.
     * Callers set the shader and uniforms just before each call.
     */
    private static void drawFullscreen() {
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_( 1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_( 1.0,  1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0,  1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }

    /**
     * Compares the target's own width and height, so a resize happens only when the main target's
     * size changes.
     */
    private static void ensureSceneCopy(int w, int h) {
        if (sceneCopy == null) { sceneCopy = new TextureTarget(w, h, true, Minecraft.f_91002_); sceneCopy.m_83931_(0f, 0f, 0f, 0f); }
        else if (sceneCopy.f_83915_ != w || sceneCopy.f_83916_ != h) sceneCopy.m_83941_(w, h, Minecraft.f_91002_);
    }
}
