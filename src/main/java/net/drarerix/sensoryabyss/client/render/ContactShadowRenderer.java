package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.deferred.GBufferRenderer;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.ContactShadowShader;
import net.drarerix.sensoryabyss.client.shader.DeferredLightShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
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

/**
 * Screen-space contact shadows. At {@code AFTER_TRANSLUCENT_BLOCKS} a
 * full-screen pass ray-marches a snapshot of the scene depth toward the sun
 * and darkens occluded pixels. Runs only on the vanilla pipeline, in
 * celestial dimensions and during daylight, and yields to the deferred
 * lighting path when that is available.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public final class ContactShadowRenderer {

    /** Depth bias for the ray-march occlusion test. */
    private static final float BIAS = 0.05f;
    /** Occluder thickness assumed by the ray-march occlusion test. */
    private static final float THICKNESS = 1.0f;

    private ContactShadowRenderer() {}

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The pass runs only once per frame, after translucent geometry has been drawn into the
        // main target.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (BlindedVisionShader.isBlindedView()) return;
        // Skip while the camera is inside a fluid.
        if (RenderGates.cameraUnderFluid()) return;
        if (!Config.contactShadowsOn()) return;
        // Shader packs replace the vanilla main-target depth this pass reads.
        if (ShaderDetector.isShaderActive()) return;
        // The deferred light pass handles contact shadows itself when the
        // gbuffer, the shadow map and its shader are all available.
        if (GBufferRenderer.isValid() && ShadowMapRenderer.isValid()
                && DeferredLightShader.get() != null) return;

        // The setting is a percentage, so 40 gives 0.4.
        float intensity = Config.CLIENT.contactShadowIntensity.get() / 100f;
        if (intensity <= 0.001f) return;

        ShaderInstance shader = ContactShadowShader.get();
        if (shader == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!RenderGates.celestialDimension(mc.f_91073_)) return;

        RenderTarget main = mc.m_91385_();
        // A zero-size target would send a zero ViewSize to the shader, so the pass is skipped.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        float pt = event.getPartialTick();
        float sunAngle = mc.f_91073_.m_46490_(pt);
        float sunY = Mth.m_14089_(sunAngle);
        // Fade contact shadows out as the sun approaches the horizon.
        float dayFactor = Mth.m_14036_((sunY - 0.05f) / 0.25f, 0f, 1f);
        if (dayFactor <= 0.001f) return;
        float effIntensity = intensity * dayFactor;

        Vector3f sunView = new Vector3f(-Mth.m_14031_(sunAngle), sunY, 0f);
        // transformDirection applies only the rotation and scale of the pose matrix, with no
        // translation, and normalize restores unit length.
        event.getPoseStack().m_85850_().m_252922_().transformDirection(sunView);
        sunView.normalize();

        float maxDistance = Config.CLIENT.contactShadowDistance.get().floatValue();
        int steps = Config.CLIENT.contactShadowSteps.get();

        Matrix4f proj = RenderSystem.getProjectionMatrix();
        // The copy is needed because JOML invert() changes the matrix in place, and proj is
        // uploaded unchanged as ProjMat.
        Matrix4f invProj = new Matrix4f(proj).invert();

        // Sample a snapshot of the main target rather than the live one.
        RenderTarget sceneCopy = PostScratch.snapshot(main);

        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("ProjMat").m_5679_(proj);
        shader.m_173356_("ViewSize").m_7971_((float) main.f_83915_, (float) main.f_83916_);
        shader.m_173356_("SunDir").m_5889_(sunView.x, sunView.y, sunView.z);
        shader.m_173356_("Intensity").m_5985_(effIntensity);
        shader.m_173356_("MaxDistance").m_5985_(maxDistance);
        shader.m_173356_("Bias").m_5985_(BIAS);
        shader.m_173356_("Thickness").m_5985_(THICKNESS);
        shader.m_173356_("Steps").m_142617_(steps);

        // Snapshot color and depth.
        RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
        RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());
        RenderSystem.setShader(ContactShadowShader::get);
        // Depth test and depth writes are off so the full-screen quad covers every pixel and
        // leaves the scene depth untouched. With blending off, the shader output replaces the
        // colour.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // Corners at -1 and 1 cover the whole viewport. The format carries only positions.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_(1, -1, 0).m_5752_();
        buf.m_5483_(1, 1, 0).m_5752_();
        buf.m_5483_(-1, 1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Restores depth, cull and the default blend function for the passes that follow. Blending
        // is left off.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

}
