package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.light.LightVolume;
import net.drarerix.sensoryabyss.client.light.LightVolumeTexture;
import net.drarerix.sensoryabyss.client.render.PostScratch;
import net.drarerix.sensoryabyss.client.render.RenderGates;
import net.drarerix.sensoryabyss.client.render.ShadowMapRenderer;
import net.drarerix.sensoryabyss.client.shader.AoGiGatherShader;
import net.drarerix.sensoryabyss.client.shader.DeferredLightShader;
import net.drarerix.sensoryabyss.client.shader.FlashlightShaderBridge;
import net.drarerix.sensoryabyss.client.shader.GlassCompositeShader;
import net.drarerix.sensoryabyss.client.shader.SceneLightShader;
import net.drarerix.sensoryabyss.client.shader.WaterCompositeShader;
import net.drarerix.sensoryabyss.client.vfx.light.VfxLightManager;
import net.drarerix.sensoryabyss.client.visual.CelestialLight;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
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
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/**
 * The deferred relight: once the G-buffer is built and the translucent pass has drawn, the frame is
 * re-lit from the G-buffer in three fullscreen passes, then water and glass are composited over it.
 * <ol>
 *   <li>AO/GI gather ({@code sen_ao_gi}) into the indirect target, when SSAO or bounce GI is on;</li>
 *   <li>scene light ({@code sen_scene_light}): sun or moon with the shadow cascade, sky and the light
 *       volume, into the direct target;</li>
 *   <li>deferred ({@code sen_deferred}): albedo times direct + indirect, plus the VFX point lights and
 *       the flashlight, written to the float HDR scene when it is live, else HDR-encoded into main.</li>
 * </ol>
 * Because the point lights and the flashlight are lit here, their forward passes stand down on a
 * relit frame ({@link #relitThisFrame()}); the atmosphere pass resolves the HDR output
 * ({@link #hdrHandoffLive()}). A throw latches {@link #isFailed()} for the session.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class DeferredLightRenderer {
    private DeferredLightRenderer() {}

    /** Point lights the relight takes per frame; the strongest are kept. */
    private static final int MAX_POINT_LIGHTS = 64;
    /** Texels per point light in the light texture: position+radius, then colour. */
    private static final int TEXELS_PER_LIGHT = 2;
    /** Linear-depth slack the composites allow; wider on loose-depth frames. */
    private static final float DEPTH_SLACK = 0.05f;
    private static final float DEPTH_SLACK_LOOSE = 0.5f;

    private static boolean failed = false;
    private static boolean relit = false;
    private static boolean hdrHandoff = false;
    private static boolean indirectApplied = false;
    private static boolean volumeSampled = false;
    private static boolean waterDebug = false;
    private static float wetness = 0f;

    /** What the water path did last frame, for {@link #probeWater()}. */
    private static boolean lastWaterComposited = false;
    private static boolean lastGlassComposited = false;
    private static String lastWaterSkip = "relight has not run yet";

    private static TextureTarget indirect;
    private static TextureTarget direct;
    private static int pointTex = 0;
    private static final List<float[]> LIGHTS = new ArrayList<>();
    private static final FloatBuffer POINT_DATA = BufferUtils.createFloatBuffer(MAX_POINT_LIGHTS * TEXELS_PER_LIGHT * 4);

    /** True after a runtime error disabled the relight for the session. */
    public static boolean isFailed() { return failed; }

    /** The relight ran this frame: point lights and the flashlight are already in the image. */
    public static boolean relitThisFrame() { return relit && !failed; }

    /** The relight left HDR output this frame (float scene, or encoded in main) for the atmosphere pass to resolve. */
    public static boolean hdrHandoffLive() { return hdrHandoff && relit && !failed; }

    /** Whether last frame's relight applied the AO/GI gather. */
    public static boolean lastIndirectApplied() { return indirectApplied; }

    /** Whether last frame's relight sampled the light volume rather than the baked light. */
    public static boolean lastVolumeSampled() { return volumeSampled; }

    /** The surface wetness fed to the relight's sheen. */
    public static float currentWetness() { return wetness; }

    /** Toggles the water classifier view; returns the new state. */
    public static boolean toggleWaterDebug() {
        waterDebug = !waterDebug;
        return waterDebug;
    }

    /** Multi-line report of the deferred water path's inputs and last outcome. */
    public static String probeWater() {
        StringBuilder sb = new StringBuilder();
        sb.append("deferred water: config=").append(Config.deferredWaterOn())
                .append(" shader=").append(WaterCompositeShader.get() != null)
                .append(" relightFailed=").append(failed).append('\n');
        sb.append("water G-buffer valid=").append(GBufferRenderer.isWaterValid())
                .append(" glass valid=").append(GBufferRenderer.isGlassValid())
                .append(" pre-water depth ready=").append(PreWaterDepth.ready()).append('\n');
        sb.append("camera under water=").append(RenderGates.cameraUnderWater())
                .append(" fluid bail=").append(RenderGates.deferredFluidBail()).append('\n');
        sb.append("last frame: water composited=").append(lastWaterComposited)
                .append(" glass composited=").append(lastGlassComposited)
                .append(lastWaterComposited ? "" : " (" + lastWaterSkip + ")").append('\n');
        sb.append("classifier view=").append(waterDebug ? "ON" : "OFF");
        return sb.toString();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The frame's flags are cleared at its start, so nothing reads a previous frame's relight.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            relit = false;
            hdrHandoff = false;
            HdrScene.clearLive();
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        indirectApplied = false;
        volumeSampled = false;
        lastWaterComposited = false;
        lastGlassComposited = false;
        if (failed) { lastWaterSkip = "relight failed"; return; }
        // The G-buffer pass applies every gate the relight needs (config, shader pack, shaders, dimension).
        if (!GBufferRenderer.isValid()) { lastWaterSkip = "no G-buffer this frame"; return; }
        ShaderInstance deferred = DeferredLightShader.get();
        ShaderInstance scene = SceneLightShader.get();
        if (deferred == null || scene == null) { lastWaterSkip = "relight shaders not loaded"; return; }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        RenderTarget main = mc.m_91385_();
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        mc.m_91307_().m_6180_("sa_relight");
        try {
            relight(mc, main, event, deferred, scene);
            relit = true;
            hdrHandoff = true;
        } catch (Throwable t) {
            failed = true;
            relit = false;
            hdrHandoff = false;
            HdrScene.clearLive();
            SensoryAbyss.LOGGER.error("[DeferredLight] disabled after runtime error: {}", t.toString());
        } finally {
            mc.m_91307_().m_7238_();
            main.m_83947_(true);
        }
    }

    private static void relight(Minecraft mc, RenderTarget main, RenderLevelStageEvent event,
                                ShaderInstance deferred, ShaderInstance scene) {
        ClientLevel level = mc.f_91073_;
        float pt = event.getPartialTick();
        int w = main.f_83915_, h = main.f_83916_;
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        Matrix4f proj = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4f invProj = new Matrix4f(proj).invert();
        Matrix4f invView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).invert();
        float time = (level.m_46467_() % 100000L) + pt;

        // Wet ground: the stronger of the mod's precipitation and vanilla rain.
        wetness = Mth.m_14036_(Math.max(ClientWeatherState.getPrecipIntensity(), level.m_46722_(pt)), 0f, 1f);
        boolean celestial = RenderGates.celestialDimension(level);
        Vector3f sunDir = CelestialLight.dirWorld(level, pt);
        Vector3f sunColor = CelestialLight.color(level, pt);
        float sunStrength = celestial ? CelestialLight.strength(level, pt) : 0f;
        Vec3 sky = level.m_171660_(cam, pt);
        float skyLum = (float) (0.2126 * sky.f_82479_ + 0.7152 * sky.f_82480_ + 0.0722 * sky.f_82481_);
        Vector3f floor = RenderGates.dimAmbientFloor(level);
        float slack = GBufferRenderer.isLooseDepthFrame() ? DEPTH_SLACK_LOOSE : DEPTH_SLACK;

        // The untouched frame is kept as the background for pixels the G-buffer does not cover.
        int sceneColor = PostScratch.snapshotColor(main).m_83975_();
        int sceneDepth = main.m_83980_();

        // 1. AO / GI gather.
        ShaderInstance gather = AoGiGatherShader.get();
        boolean wantIndirect = Config.ssaoOn() || Config.CLIENT.enableBounceGi.get();
        if (wantIndirect && gather != null) {
            indirect = ensure(indirect, w, h);
            indirect.m_83947_(true);
            gather.m_173356_("InvProjMat").m_5679_(invProj);
            gather.m_173356_("ProjMat").m_5679_(proj);
            gather.m_173356_("GiOn").m_5985_(Config.CLIENT.enableBounceGi.get() ? 1f : 0f);
            gather.m_173356_("SampleCount").m_5985_((float) Config.effectiveSsaoSamples());
            RenderSystem.setShaderTexture(0, GBuffer.albedoTexture());
            RenderSystem.setShaderTexture(1, GBuffer.normalTexture());
            RenderSystem.setShaderTexture(2, GBuffer.depthTexture());
            RenderSystem.setShader(AoGiGatherShader::get);
            fullscreen();
            indirectApplied = true;
        }

        // 2. Direct scene light: sun/moon with the shadow cascade, sky, light volume.
        volumeSampled = LightVolume.enabled() && LightVolumeTexture.prepare();
        boolean shadows = celestial && ShadowMapRenderer.isValid() && ShadowMapRenderer.getCascadeCount() > 0;
        direct = ensure(direct, w, h);
        direct.m_83947_(true);
        scene.m_173356_("InvProjMat").m_5679_(invProj);
        scene.m_173356_("InvViewMat").m_5679_(invView);
        scene.m_173356_("CameraPos").m_5889_((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_);
        scene.m_173356_("SunDirWorld").m_5889_(sunDir.x, sunDir.y, sunDir.z);
        scene.m_173356_("SunColor").m_5889_(sunColor.x, sunColor.y, sunColor.z);
        scene.m_173356_("SunStrength").m_5985_(sunStrength);
        scene.m_173356_("SkyColor").m_5889_((float) sky.f_82479_, (float) sky.f_82480_, (float) sky.f_82481_);
        scene.m_173356_("AmbientFloor").m_5889_(floor.x, floor.y, floor.z);
        scene.m_173356_("ShadowOn").m_5985_(shadows ? 1f : 0f);
        if (shadows) scene.m_173356_("ShadowVP").m_5679_(ShadowMapRenderer.getCascadeVP(0));
        scene.m_173356_("VolumeOn").m_5985_(volumeSampled ? 1f : 0f);
        RenderSystem.setShaderTexture(0, GBuffer.normalTexture());
        RenderSystem.setShaderTexture(1, GBuffer.auxTexture());
        RenderSystem.setShaderTexture(2, GBuffer.depthTexture());
        RenderSystem.setShaderTexture(3, shadows ? ShadowMapRenderer.getCascadeDepthTex(0) : 0);
        RenderSystem.setShader(SceneLightShader::get);
        fullscreen();

        // 3. Resolve into the float scene when it can be had, else HDR-encoded into main.
        boolean floatMode = Config.hdrFloatOn() && HdrScene.ensure(w, h) != null;
        if (floatMode) {
            HdrScene.seedDepthFrom(main.f_83920_, w, h);
            HdrScene.target().m_83947_(true);
        } else {
            main.m_83947_(true);
        }
        int points = uploadPointLights(cam, level.m_46467_());
        boolean flash = FlashlightShaderBridge.isActive() && !FlashlightShaderBridge.isShaderpackActive();
        deferred.m_173356_("InvProjMat").m_5679_(invProj);
        deferred.m_173356_("InvViewMat").m_5679_(invView);
        deferred.m_173356_("Time").m_5985_(time);
        deferred.m_173356_("Wetness").m_5985_(wetness);
        deferred.m_173356_("SkyLum").m_5985_(skyLum);
        deferred.m_173356_("PointCount").m_5985_((float) points);
        deferred.m_173356_("IndirectOn").m_5985_(indirectApplied ? 1f : 0f);
        deferred.m_173356_("HdrEncode").m_5985_(floatMode ? 0f : 1f);
        deferred.m_173356_("HdrFloat").m_5985_(floatMode ? 1f : 0f);
        deferred.m_173356_("WaterDebug").m_5985_(waterDebug ? 1f : 0f);
        deferred.m_173356_("FlashOn").m_5985_(flash ? 1f : 0f);
        if (flash) {
            Vec3 eye = mc.f_91074_.m_20299_(pt);
            Vec3 look = mc.f_91074_.m_20252_(pt);
            float[] c = FlashlightShaderBridge.color();
            // Camera-relative, so the floats stay small far from the origin.
            deferred.m_173356_("FlashPos").m_5889_((float) (eye.f_82479_ - cam.f_82479_),
                    (float) (eye.f_82480_ - cam.f_82480_), (float) (eye.f_82481_ - cam.f_82481_));
            deferred.m_173356_("FlashDir").m_5889_((float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_);
            deferred.m_173356_("FlashColor").m_5889_(c[0], c[1], c[2]);
            deferred.m_173356_("FlashCosInner").m_5985_(FlashlightShaderBridge.cosInner());
            deferred.m_173356_("FlashCosOuter").m_5985_(FlashlightShaderBridge.cosOuter());
            deferred.m_173356_("FlashRange").m_5985_(FlashlightShaderBridge.range());
            deferred.m_173356_("FlashIntensity").m_5985_(FlashlightShaderBridge.intensity());
        }
        RenderSystem.setShaderTexture(0, sceneColor);
        RenderSystem.setShaderTexture(1, GBuffer.albedoTexture());
        RenderSystem.setShaderTexture(2, GBuffer.normalTexture());
        RenderSystem.setShaderTexture(3, GBuffer.depthTexture());
        RenderSystem.setShaderTexture(4, direct.m_83975_());
        RenderSystem.setShaderTexture(5, indirectApplied ? indirect.m_83975_() : 0);
        RenderSystem.setShaderTexture(6, pointTex);
        RenderSystem.setShader(DeferredLightShader::get);
        fullscreen();
        if (floatMode) HdrScene.markLive();

        // 4. Water, then glass, over the relit frame.
        int depthTex = floatMode ? HdrScene.depthTex() : sceneDepth;
        boolean glass = Config.deferredGlassOn() && GBufferRenderer.isGlassValid() && GlassCompositeShader.get() != null;
        if (!Config.deferredWaterOn()) {
            lastWaterSkip = "deferred water off in config";
        } else if (!GBufferRenderer.isWaterValid()) {
            lastWaterSkip = "no water captured this frame";
        } else if (WaterCompositeShader.get() == null) {
            lastWaterSkip = "water composite shader not loaded";
        } else {
            WaterCompositeRenderer.render(mc, main, depthTex, proj, invProj, invView, time, cam, sunDir, sunColor,
                    sunStrength, sky, skyLum, RenderGates.cameraUnderWater(), waterFogColor(), !floatMode,
                    floatMode, glass, slack);
            lastWaterComposited = true;
        }
        if (glass) {
            GlassCompositeRenderer.render(mc, main, depthTex, invProj, invView, time, skyLum, points, pointTex,
                    !floatMode, floatMode, slack);
            lastGlassComposited = true;
        }
    }

    /** The fog colour in force, used as the underwater tint. */
    private static Vector3f waterFogColor() {
        float[] fog = RenderSystem.getShaderFogColor();
        return new Vector3f(fog[0], fog[1], fog[2]);
    }

    /**
     * Packs the strongest VFX lights into the point-light texture: per light one texel of
     * camera-relative position and radius, one of colour. Returns the count packed.
     */
    private static int uploadPointLights(Vec3 cam, long gameTime) {
        LIGHTS.clear();
        if (!VfxLightManager.isEmpty()) VfxLightManager.collect(cam, gameTime, LIGHTS);
        if (LIGHTS.size() > MAX_POINT_LIGHTS) {
            // Strongest first by colour magnitude times radius.
            LIGHTS.sort((a, b) -> Float.compare(
                    (Math.abs(b[3]) + Math.abs(b[4]) + Math.abs(b[5])) * b[6],
                    (Math.abs(a[3]) + Math.abs(a[4]) + Math.abs(a[5])) * a[6]));
            LIGHTS.subList(MAX_POINT_LIGHTS, LIGHTS.size()).clear();
        }
        int n = LIGHTS.size();
        if (pointTex == 0) {
            pointTex = TextureUtil.generateTextureId();
            GlStateManager._bindTexture(pointTex);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        }
        POINT_DATA.clear();
        for (int i = 0; i < MAX_POINT_LIGHTS; i++) {
            float[] l = i < n ? LIGHTS.get(i) : null;
            if (l == null) {
                for (int k = 0; k < TEXELS_PER_LIGHT * 4; k++) POINT_DATA.put(0f);
                continue;
            }
            POINT_DATA.put(l[0]).put(l[1]).put(l[2]).put(l[6]);
            POINT_DATA.put(l[3]).put(l[4]).put(l[5]).put(1f);
        }
        POINT_DATA.flip();
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        GlStateManager._bindTexture(pointTex);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, MAX_POINT_LIGHTS * TEXELS_PER_LIGHT, 1, 0,
                GL11.GL_RGBA, GL11.GL_FLOAT, POINT_DATA);
        GlStateManager._bindTexture(0);
        LIGHTS.clear();
        return n;
    }

    private static TextureTarget ensure(TextureTarget t, int w, int h) {
        if (t == null) {
            t = new TextureTarget(w, h, false, Minecraft.f_91002_);
            t.m_83931_(0f, 0f, 0f, 0f);
        } else if (t.f_83915_ != w || t.f_83916_ != h) {
            t.m_83941_(w, h, Minecraft.f_91002_);
        }
        return t;
    }

    /** One quad over the whole viewport with the current shader; no depth, no blend, no cull. */
    private static void fullscreen() {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
    }
}
