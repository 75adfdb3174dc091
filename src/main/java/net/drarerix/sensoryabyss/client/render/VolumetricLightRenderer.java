package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.GBuffer;
import net.drarerix.sensoryabyss.client.render.deferred.GBufferRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.HdrScene;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.VolumetricCompositeShader;
import net.drarerix.sensoryabyss.client.shader.VolumetricLightShader;
import net.drarerix.sensoryabyss.client.shader.VolumetricResolveShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Volumetric light shafts, rendered as a screen pass from the shadow cascades: each pixel of a
 * half-resolution RGBA16F target marches from the camera into the world through the cascades.
 * RGBA16F because the shaft is additive light and must not be clamped at 1.0.
 *
 * <p>With temporal mode on, the freshly marched shaft is blended with the previous frame's result,
 * reprojected through last frame's world-to-clip matrix, into ping-pong history targets. A
 * fullscreen composite then adds the shaft to the scene.
 *
 * <p>Skipped when Blinded Vision is active, the config is off, a shader pack is active, the shadow
 * map is not valid, a shader is missing, or the resulting intensity is negligible.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VolumetricLightRenderer {

    private VolumetricLightRenderer() {}

    /**
     * Zero means no GL object exists yet.
     */
    private static int marchFbo = 0;
    private static int marchTex = 0;
    /**
     * -1 marks that no target is allocated.
     */
    private static int marchW = -1, marchH = -1;

    private static final int[] histFbo = new int[2];
    private static final int[] histTex = new int[2];
    private static int histW = -1, histH = -1;
    /**
     * histIdx points at the history target holding the latest accumulated result.
     */
    private static int histIdx = 0;
    /**
     * histValid is true only while histTex[histIdx] holds an accumulation from a recent
     * consecutive run.
     */
    private static boolean histValid = false;
    private static boolean histFailed = false;

    // Wall clock time of the last run; a gap of more than 0.2 s invalidates the history
    private static long lastRunNanos = 0L;

    // Golden ratio rotating jitter phase for the march; zero when temporal mode is off
    private static float jitterPhase = 0f;

    // Previous run's world-to-clip matrix and camera position, used for reprojection
    private static final Matrix4f prevViewProj = new Matrix4f();
    private static double prevCamX, prevCamY, prevCamZ;

    /**
     * Runs after the weather stage: marches the shafts, optionally resolves them temporally, and
     * composites them into the scene.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Each check is a cheap skip taken before any GPU work.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (BlindedVisionShader.isBlindedView()) return;
        if (!Config.volumetricLightOn()) return;
        if (ShaderDetector.isShaderActive()) return;
        if (!ShadowMapRenderer.isValid()) return;

        ShaderInstance shader = VolumetricLightShader.get();
        if (shader == null) return;
        ShaderInstance composite = VolumetricCompositeShader.get();
        if (composite == null) return;
        // null when temporal mode is off
        ShaderInstance resolve = Config.CLIENT.volumetricTemporal.get() ? VolumetricResolveShader.get() : null;

        Minecraft mc = Minecraft.m_91087_();
        // The sun angle and camera below need both the player and the level.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        RenderTarget main = mc.m_91385_();
        // A zero-sized main target would give nothing to march into.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        float strength = ShadowMapRenderer.getStrength();

        // Dim to 4% once the sun has set
        float sunAlt = Mth.m_14089_(mc.f_91073_.m_46490_(event.getPartialTick()));
        // moonness is 0 for sunAlt >= 0.06 and 1 for sunAlt <= -0.06, ramping linearly between. At
        // sunAlt 0 it is 0.5, giving a factor of 1 - 0.48 = 0.52.
        float moonness = 1f - Mth.m_14036_((sunAlt + 0.06f) / 0.12f, 0f, 1f);
        strength *= 1f - 0.96f * moonness;
        // Smoothstep fade out as the sun climbs high
        float middayFade = 1f - Mth.m_14036_((sunAlt - 0.35f) / 0.37f, 0f, 1f);
        strength *= middayFade * middayFade * (3f - 2f * middayFade);

        // Scale by sky exposure so the shafts fade out under cover and underground
        float skyExp = ClientWeatherState.getSkyExposure();
        float intensity = Config.CLIENT.volumetricLightIntensity.get() / 100f * strength * skyExp;
        // This returns before any GL state, profiler section or trace is touched. With intensity
        // 100 the product is 1.0 * strength * skyExp, so a 0.3% result is skipped.
        if (intensity <= 0.003f) return;

        Vector3f lightWorld = new Vector3f(ShadowMapRenderer.getLightDirWorld());
        Vector3f lightView = new Vector3f(lightWorld);
        event.getPoseStack().m_85850_().m_252922_().transformDirection(lightView);
        // The view-space direction is normalized again after the pose matrix is applied.
        lightView.normalize();

        // Redder light when the sun is low
        float high = Mth.m_14036_(lightWorld.y / 0.5f, 0f, 1f);
        float g = Mth.m_14179_(high, 0.62f, 0.97f);
        float b = Mth.m_14179_(high, 0.38f, 0.92f);

        int steps = Config.effectiveVolumetricSteps();
        float maxDist = Config.effectiveShadowRadius();
        float pt = event.getPartialTick();
        // Taking the tick count mod 10000 keeps the float small enough that adding the partial
        // tick keeps its fractional precision.
        float time = (mc.f_91073_.m_46467_() % 10000L) + pt;

        Matrix4f proj = RenderSystem.getProjectionMatrix();
        Matrix4f invProj = new Matrix4f(proj).invert();
        Matrix4f view = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        Matrix4f invView = new Matrix4f(view).invert();

        long saTrace = FrameTrace.markAlloc(5);
        FrameTrace.gpuBegin(5);

        // Own section in the profiler
        mc.m_91307_().m_6180_("sa_volumetric");

        // Scene depth and color: the float target when it is live, else a snapshot of the main target
        boolean hdr = HdrScene.isLive();
        RenderTarget hdrScene = null;
        if (hdr) {
            HdrScene.blitToRead();
        } else {
            // hdrScene is non-null exactly when hdr is false; the texture lookups below depend on
            // that.
            hdrScene = PostScratch.snapshot(main);
        }

        // Half resolution march; the composite upsamples it
        int hw = Math.max(1, main.f_83915_ / 2);
        int hh = Math.max(1, main.f_83916_ / 2);
        // This failure path mirrors the method's end: it rebinds the main target and closes the
        // trace and profiler section opened above so they stay balanced.
        if (!ensureMarchTarget(hw, hh)) {
            main.m_83947_(true);
            FrameTrace.gpuEnd(5);
            FrameTrace.pass(5, saTrace);
            mc.m_91307_().m_7238_();
            return;
        }
        // If the history targets cannot be allocated, this run falls back to the plain march path.
        boolean temporal = resolve != null && ensureHistTargets(hw, hh);

        // A gap of more than 0.2 s leaves the reprojection baseline stale
        long nowNanos = System.nanoTime();
        // 200_000_000 ns is 0.2 s. Pauses, menus and runs skipped by the early returns above all
        // count as a gap.
        if (nowNanos - lastRunNanos > 200_000_000L) histValid = false;
        lastRunNanos = nowNanos;
        // Adding 0.618034 mod 1 gives 0.618, 0.236, 0.854, 0.472, ... so consecutive phases never
        // repeat closely.
        if (temporal) jitterPhase = (jitterPhase + 0.618034f) % 1f;
        else {
            jitterPhase = 0f;
            // Clearing the history here means re-enabling temporal starts from a fresh march
            // instead of an old accumulation.
            histValid = false;
        }

        // Pass 1: half resolution march
        GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER, marchFbo);
        RenderSystem.viewport(0, 0, hw, hh);

        int cc = ShadowMapRenderer.getCascadeCount();
        Matrix4f vp0 = ShadowMapRenderer.getCascadeVP(0);
        int tex0 = ShadowMapRenderer.getCascadeDepthTex(0);
        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        shader.m_173356_("CascadeCount").m_142617_(cc);
        shader.m_173356_("LightViewProj0").m_5679_(vp0);
        // Slots beyond CascadeCount repeat cascade 0, so every uniform gets a defined matrix.
        shader.m_173356_("LightViewProj1").m_5679_(cc > 1 ? ShadowMapRenderer.getCascadeVP(1) : vp0);
        shader.m_173356_("LightViewProj2").m_5679_(cc > 2 ? ShadowMapRenderer.getCascadeVP(2) : vp0);
        shader.m_173356_("LightViewProj3").m_5679_(cc > 3 ? ShadowMapRenderer.getCascadeVP(3) : vp0);
        shader.m_173356_("SunDirView").m_5889_(lightView.x, lightView.y, lightView.z);
        shader.m_173356_("SunColor").m_5889_(1f, g, b);
        shader.m_173356_("Intensity").m_5985_(intensity);
        shader.m_173356_("Steps").m_142617_(steps);
        shader.m_173356_("MaxDistance").m_5985_(maxDist);
        // 0.5: broad forward scattering lobe
        shader.m_173356_("Anisotropy").m_5985_(0.5f);
        shader.m_173356_("Time").m_5985_(time);
        shader.m_173356_("JitterPhase").m_5985_(jitterPhase);
        // Use the G-buffer for sky detection when it is valid
        boolean gbufferOk = GBufferRenderer.isValid();
        // The shader receives 1 or 0 as a float flag.
        shader.m_173356_("UseGBufferSky").m_5985_(gbufferOk ? 1f : 0f);

        // Sun occlusion heightmap around the camera
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        SunOcclusionMap.update(mc.f_91073_, camPos.f_82479_, camPos.f_82481_);
        boolean hmOk = SunOcclusionMap.ready();
        shader.m_173356_("CamPos")
                .m_5889_((float) camPos.f_82479_, (float) camPos.f_82480_, (float) camPos.f_82481_);
        shader.m_173356_("SunDirWorld").m_5889_(lightWorld.x, lightWorld.y, lightWorld.z);
        shader.m_173356_("HmOrigin").m_7971_(SunOcclusionMap.getOriginX(), SunOcclusionMap.getOriginZ());
        shader.m_173356_("HmSize").m_5985_(hmOk ? 256f : 0f);
        shader.m_173356_("HdrFloat").m_5985_(hdr ? 1f : 0f);

        int sceneColorTex = hdr ? HdrScene.readColorTex() : hdrScene.m_83975_();
        int sceneDepthTex = hdr ? HdrScene.depthTex() : hdrScene.m_83980_();
        RenderSystem.setShaderTexture(0, sceneDepthTex);
        RenderSystem.setShaderTexture(1, sceneColorTex);
        RenderSystem.setShaderTexture(2, tex0);
        // Unused cascade samplers get cascade 0's depth texture, matching the matrix fallback
        // above.
        RenderSystem.setShaderTexture(3, cc > 1 ? ShadowMapRenderer.getCascadeDepthTex(1) : tex0);
        RenderSystem.setShaderTexture(4, cc > 2 ? ShadowMapRenderer.getCascadeDepthTex(2) : tex0);
        RenderSystem.setShaderTexture(5, cc > 3 ? ShadowMapRenderer.getCascadeDepthTex(3) : tex0);
        // G-buffer albedo and depth, falling back to the scene textures when not valid
        RenderSystem.setShaderTexture(
                6, gbufferOk ? GBuffer.albedoTexture() : sceneColorTex);
        RenderSystem.setShaderTexture(7, gbufferOk ? GBuffer.depthTexture() : sceneDepthTex);
        // Heightmap, with a stand-in texture when it is not ready
        RenderSystem.setShaderTexture(8, hmOk ? SunOcclusionMap.textureId() : sceneDepthTex);

        RenderSystem.setShader(VolumetricLightShader::get);
        RenderSystem.disableDepthTest();
        RenderSystem.depthFunc(GL11.GL_ALWAYS);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        drawFullscreenQuad();

        // Without temporal, the composite reads the raw half-resolution march directly.
        int shaftTex = marchTex;

        // Pass 2 (temporal only): reprojected accumulation into the other history target
        if (temporal) {
            // The resolve reads histTex[histIdx] and writes the other target, so no texture is
            // sampled and rendered to in the same pass. histIdx then flips, so next run reads what
            // this run wrote.
            int write = 1 - histIdx;
            GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER, histFbo[write]);
            RenderSystem.viewport(0, 0, hw, hh);

            resolve.m_173356_("InvProjMat").m_5679_(invProj);
            resolve.m_173356_("InvViewMat").m_5679_(invView);
            resolve.m_173356_("PrevViewProj").m_5679_(prevViewProj);
            resolve.m_173356_("CamDelta")
                    .m_5889_(
                            (float) (camPos.f_82479_ - prevCamX),
                            (float) (camPos.f_82480_ - prevCamY),
                            (float) (camPos.f_82481_ - prevCamZ));
            resolve.m_173356_("MaxDistance").m_5985_(maxDist);
            // With no valid history the blend cap is 0, so stale or uninitialised history texels
            // get no weight. Otherwise the cap is 0.88.
            resolve.m_173356_("BlendMax").m_5985_(histValid ? 0.88f : 0f);
            RenderSystem.setShaderTexture(0, marchTex);
            RenderSystem.setShaderTexture(1, histTex[histIdx]);

            RenderSystem.setShader(VolumetricResolveShader::get);
            drawFullscreenQuad();

            // The composite reads the accumulated result instead of the raw march.
            shaftTex = histTex[write];
            histIdx = write;
            histValid = true;
        }

        // Reprojection baseline for the next run
        prevViewProj.set(proj).mul(view);
        prevCamX = camPos.f_82479_;
        prevCamY = camPos.f_82480_;
        prevCamZ = camPos.f_82481_;

        // Pass 3: fullscreen composite into the scene target
        if (hdr) HdrScene.target().m_83947_(true);
        else main.m_83947_(true);

        composite.m_173356_("InvProjMat").m_5679_(invProj);
        composite.m_173356_("MaxDistance").m_5985_(maxDist);
        composite.m_173356_("HalfSize").m_7971_(hw, hh);
        // Encode for the deferred HDR handoff on non-float frames only
        composite.m_173356_("HdrEncode").m_5985_(!hdr && DeferredLightRenderer.hdrHandoffLive() ? 1f : 0f);

        RenderSystem.setShaderTexture(0, sceneDepthTex);
        RenderSystem.setShaderTexture(1, sceneColorTex);
        RenderSystem.setShaderTexture(2, shaftTex);

        RenderSystem.setShader(VolumetricCompositeShader::get);
        drawFullscreenQuad();

        // Restore the default render state
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        // After compositing into the float target, the main target is rebound so later stages draw
        // where they expect.
        if (hdr) main.m_83947_(true);

        FrameTrace.gpuEnd(5);
        FrameTrace.pass(5, saTrace);
        mc.m_91307_().m_7238_();
    }

    /**
     * This covers the whole viewport with corners at -1 and 1 in clip space. It uses position-only
     * vertices, and the shader must already be set by the caller. Depth testing is off before each
     * call, so z 0 is never tested.
     */
    private static void drawFullscreenQuad() {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static boolean marchFailed = false;

    /**
     * This reuses the existing target when the size is unchanged and recreates it on resize. Once
     * creation has failed it returns false for the rest of the session without retrying.
     */
    private static boolean ensureMarchTarget(int w, int h) {
        if (marchFailed) return false;
        if (marchFbo != 0 && marchW == w && marchH == h) return true;
        destroyMarchTarget();

        // RGBA16F so shaft values above 1.0 are not clamped
        marchTex = TextureUtil.generateTextureId();
        GlStateManager._bindTexture(marchTex);
        // Nearest filtering on the march; the composite does its own upsampling from HalfSize.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texImage2D(
                GL11.GL_TEXTURE_2D, 0, org.lwjgl.opengl.GL30.GL_RGBA16F, w, h, 0, GL11.GL_RGBA, GL11.GL_FLOAT, null);

        marchFbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER, marchFbo);
        GlStateManager._glFramebufferTexture2D(
                org.lwjgl.opengl.GL30.GL_FRAMEBUFFER,
                org.lwjgl.opengl.GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D,
                marchTex,
                0);

        // An incomplete FBO disables the pass for the rest of the session
        int status = GlStateManager.glCheckFramebufferStatus(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER);
        if (status != org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_COMPLETE) {
            SensoryAbyss.LOGGER.error(
                    "[VolumetricLight] march FBO incomplete (0x{}); volumetric light pass disabled for this session",
                    Integer.toHexString(status));
            destroyMarchTarget();
            marchFailed = true;
            return false;
        }

        marchW = w;
        marchH = h;
        return true;
    }

    private static void destroyMarchTarget() {
        if (marchFbo != 0) {
            GlStateManager._glDeleteFramebuffers(marchFbo);
            marchFbo = 0;
        }
        if (marchTex != 0) {
            GlStateManager._deleteTexture(marchTex);
            marchTex = 0;
        }
        // -1 never matches a real size, so the next ensure call always recreates the target.
        marchW = -1;
        marchH = -1;
    }

    /**
     * Both history targets are created and destroyed together, so checking histFbo[0] is enough. A
     * failure on either one tears down both.
     */
    private static boolean ensureHistTargets(int w, int h) {
        if (histFailed) return false;
        if (histFbo[0] != 0 && histW == w && histH == h) return true;
        destroyHistTargets();

        // Same RGBA16F format as the march, with linear filtering
        for (int i = 0; i < 2; i++) {
            histTex[i] = TextureUtil.generateTextureId();
            GlStateManager._bindTexture(histTex[i]);
            // Linear filtering so reprojected lookups can land between texels.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    org.lwjgl.opengl.GL30.GL_RGBA16F,
                    w,
                    h,
                    0,
                    GL11.GL_RGBA,
                    GL11.GL_FLOAT,
                    null);

            histFbo[i] = GlStateManager.glGenFramebuffers();
            GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER, histFbo[i]);
            GlStateManager._glFramebufferTexture2D(
                    org.lwjgl.opengl.GL30.GL_FRAMEBUFFER,
                    org.lwjgl.opengl.GL30.GL_COLOR_ATTACHMENT0,
                    GL11.GL_TEXTURE_2D,
                    histTex[i],
                    0);

            int status = GlStateManager.glCheckFramebufferStatus(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER);
            if (status != org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_COMPLETE) {
                // Disable temporal accumulation for the session; the non-temporal path still works
                SensoryAbyss.LOGGER.error(
                        "[VolumetricLight] history FBO incomplete (0x{}); temporal accumulation disabled for this session",
                        Integer.toHexString(status));
                destroyHistTargets();
                histFailed = true;
                return false;
            }
        }

        histW = w;
        histH = h;
        histValid = false; // fresh content carries no history
        return true;
    }

    private static void destroyHistTargets() {
        for (int i = 0; i < 2; i++) {
            if (histFbo[i] != 0) {
                GlStateManager._glDeleteFramebuffers(histFbo[i]);
                histFbo[i] = 0;
            }
            if (histTex[i] != 0) {
                GlStateManager._deleteTexture(histTex[i]);
                histTex[i] = 0;
            }
        }
        // Destroying the targets also drops the history, since its contents are gone.
        histW = -1;
        histH = -1;
        histValid = false;
    }
}
