package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.GodRayShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Hooks {@link RenderLevelStageEvent.Stage#AFTER_TRANSLUCENT_BLOCKS} and runs
 * the radial-blur {@link GodRayShader} over a snapshot of the level frame.
 *
 * <p>Returns early (no draw call at all) when any of the following hold:
 * <ul>
 *   <li>Blinded view is active.</li>
 *   <li>Camera inside a fluid.</li>
 *   <li>Volumetric light is on — it supersedes this pass.</li>
 *   <li>God rays are disabled in the config.</li>
 *   <li>A shader pack is active.</li>
 *   <li>Current dimension is non-celestial — no sun to ray from.</li>
 *   <li>Sun is below the horizon — daylight intensity factors to ~0.</li>
 *   <li>Sun is not in front of the camera, or the combined intensity is ~0.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class GodRayRenderer {

    private GodRayRenderer() {}

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage, so the stage test comes first and the other gates run
        // once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (BlindedVisionShader.isBlindedView()) return;
        if (RenderGates.cameraUnderFluid()) return;
        // Volumetric light supersedes this pass.
        if (Config.volumetricLightOn()) return;
        if (!Config.godRaysOn()) return;
        if (ShaderDetector.isShaderActive()) return;

        ShaderInstance shader = GodRayShader.get();
        if (shader == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Celestial-dimension-only (no sun in the Nether/End).
        if (!RenderGates.celestialDimension(mc.f_91073_)) return;

        RenderTarget main = mc.m_91385_();
        // Both fields must be positive before the snapshot below copies this target.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        // ---- Sun direction + visibility decision ----
        float partial = event.getPartialTick();
        float sunAngle = mc.f_91073_.m_46490_(partial);
        float sinSun   = Mth.m_14089_(sunAngle);                // sun height: 1 overhead, 0 at horizon
        // Daylight fade by sun altitude: 1 above +0.1, 0 below -0.1, linear between.
        float sunVis = Mth.m_14036_((sinSun + 0.1f) / 0.2f, 0.0f, 1.0f);
        // With this fade, sinSun = 0 gives sunVis 0.5 and sinSun = -0.1 gives 0. Below 0.001 all
        // remaining work is skipped.
        if (sunVis <= 0.001f) return;

        // Sun-direction in view space. At sunAngle=0 the sun is overhead (straight up
        // in world space); rotating around Z by sunAngle drags it toward horizon.
        Vector3f sunWorld = new Vector3f(-Mth.m_14031_(sunAngle), sinSun, 0.0f);
        PoseStack.Pose pose = event.getPoseStack().m_85850_();
        // transformDirection uses only the 3x3 part of the matrix and ignores translation, so the
        // sun stays a direction relative to the camera.
        pose.m_252922_().transformDirection(sunWorld);
        // Normalised so that facing below is a cosine even if the pose matrix scales.
        sunWorld.normalize();
        // Camera looks down -Z in view space; front-facing component is -sunWorld.z.
        float facing = -sunWorld.z;
        // No rays once the sun is 90° or more off the view direction, full strength
        // within ~63°. Smoothstep gives a soft fade in between.
        float ft = Mth.m_14036_(facing / 0.45f, 0.0f, 1.0f);
        // For example, facing 0.45 (about 63°) gives ft 1 and full strength, and facing 0.225
        // gives ft 0.5 and a fade of 0.5. Any facing at or below 0 gives 0.
        float angularFade = ft * ft * (3.0f - 2.0f * ft);
        // Scale by how open to the sky this client is.
        float skyExp  = ClientWeatherState.getSkyExposure();
        float baseIntensity = Config.CLIENT.godRayIntensity.get() / 100.0f;
        // For example, a config intensity of 50 gives 0.5, and with sunVis 1, fade 0.5 and
        // exposure 1 the shader gets 0.25. Any zero factor ends the pass at the check below.
        float effIntensity = baseIntensity * sunVis * angularFade * skyExp;
        if (effIntensity <= 0.001f) return;

        // ---- Project sun to UV ----
        // Place a far point along sunWorld, run through the projection matrix, NDC -> [0,1].
        // The {@code 1000} factor is just a far-plane offset, not a real
        // distance — projection's homogeneous divide handles it.
        Matrix4f proj = RenderSystem.getProjectionMatrix();
        Vector4f clip = new Vector4f(sunWorld.x * 1000.0f, sunWorld.y * 1000.0f, sunWorld.z * 1000.0f, 1.0f);
        proj.transform(clip);
        if (clip.w <= 0.0001f) return;                          // sun behind us, facing test should already catch this
        // NDC -1..1 maps to UV 0..1, so the screen centre is 0.5. A sun just off-screen yields UV
        // outside 0..1, which is passed to the shader unchanged.
        float sunUvX = clip.x / clip.w * 0.5f + 0.5f;
        float sunUvY = clip.y / clip.w * 0.5f + 0.5f;

        // ---- Sun colour: pale near zenith, orange/red toward the horizon ----
        float horizon = Mth.m_14036_(sinSun / 0.5f, 0.0f, 1.0f);   // 1 high in the sky, 0 at horizon
        float g = Mth.m_14179_(horizon, 0.55f, 0.95f);              // less green at low sun
        float b = Mth.m_14179_(horizon, 0.30f, 0.85f);              // less blue at low sun (more red-shift)
        int samples = Config.effectiveGodRaySamples();

        // Snapshot the level frame so godrays.fsh samples its own copy, never the active target.
        RenderTarget sceneCopy = PostScratch.snapshot(main);

        shader.m_173356_("SunScreenPos").m_7971_(sunUvX, sunUvY);
        shader.m_173356_("SunColor").m_5889_(1.0f, g, b);
        shader.m_173356_("Intensity").m_5985_(effIntensity);
        shader.m_173356_("Samples").m_142617_(samples);

        // Both samplers read the snapshot, never the target being drawn into.
        RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
        RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());
        RenderSystem.setShader(GodRayShader::get);

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();   // shader output IS the new frame; no blending with the snapshot

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // Four corners at ±1 with z 0 in one QUADS batch. Culling is disabled above, so winding
        // does not matter.
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_( 1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_( 1.0,  1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0,  1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Fixed states are set here rather than the ones found on entry: depth write and depth
        // test on, cull on, default blend func, blend off. Later stages see these whatever the
        // state was before.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
