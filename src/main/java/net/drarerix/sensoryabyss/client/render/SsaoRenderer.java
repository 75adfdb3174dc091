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
import net.drarerix.sensoryabyss.client.shader.DeferredLightShader;
import net.drarerix.sensoryabyss.client.shader.SsaoShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Screen-space ambient occlusion: a full-screen post pass over a snapshot of the scene's colour and depth that
 * darkens occluded pixels.
 *
 * Self-gating: bails when blinded, under fluid, under a visual shader, outside a level, when the deferred lighting
 * path is active, or when the feature/intensity is off.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class SsaoRenderer {
	// fixed depth bias, not configurable
	private static final float BIAS = 0.02f;
	
	private SsaoRenderer() {}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
		if (BlindedVisionShader.isBlindedView()) return;
		if (RenderGates.cameraUnderFluid()) return;
		if (!Config.ssaoOn()) return;
		if (ShaderDetector.isShaderActive()) return;
		// Skip when the deferred lighting pass runs on a valid GBuffer, so the two don't double-dim.
		// In a celestial dimension without a valid shadow map, SSAO still runs.
		if (GBufferRenderer.isValid() && (ShadowMapRenderer.isValid() || Minecraft.m_91087_().f_91073_ != null
				&& !RenderGates.celestialDimension(Minecraft.m_91087_().f_91073_)) && DeferredLightShader.get() != null) return;

		// Config percent, so a setting of 35 gives 0.35. The setting is an integer, so the cutoff
		// below only catches 0.
		float intensity = Config.CLIENT.ssaoIntensity.get() / 100f;
		if (intensity <= 0.001f) return; // off

		ShaderInstance sh = SsaoShader.get();
		if (sh == null) return;

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) return;
		RenderTarget main = mc.m_91385_();
		if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

		int samples = Config.effectiveSsaoSamples();
		float radius = Config.CLIENT.ssaoRadius.get().floatValue();
		Matrix4f projMat = RenderSystem.getProjectionMatrix();
		// JOML's invert() works in place, so the inverse is taken on a copy and ProjMat below
		// stays the unmodified matrix.
		Matrix4f invProj = new Matrix4f(projMat).invert();

		// snapshot colour + depth so the pass can read the scene while drawing into it
		RenderTarget sceneCopy = PostScratch.snapshot(main);

		sh.m_173356_("InvProjMat").m_5679_(invProj);
		sh.m_173356_("ProjMat").m_5679_(projMat);
		sh.m_173356_("ViewSize").m_7971_((float) main.f_83915_, (float) main.f_83916_);
		sh.m_173356_("Radius").m_5985_(radius);
		sh.m_173356_("Intensity").m_5985_(intensity);
		sh.m_173356_("Bias").m_5985_(BIAS);
		sh.m_173356_("SampleCount").m_142617_(samples);

		RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
		RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());

		RenderSystem.setShader(SsaoShader::get);
		RenderSystem.disableDepthTest();   // full-screen post pass
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();
		RenderSystem.disableBlend();       // shader writes the darkened colour directly

		Tesselator tess = Tesselator.m_85913_();
		BufferBuilder buf = tess.m_85915_();
		buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
		// A full-screen quad: corners at -1 and 1, with depth test and culling off.
		buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
		buf.m_5483_( 1.0, -1.0, 0.0).m_5752_();
		buf.m_5483_( 1.0,  1.0, 0.0).m_5752_();
		buf.m_5483_(-1.0,  1.0, 0.0).m_5752_();
		BufferUploader.m_231202_(buf.m_231175_());

		// Restores the depth test and mask, culling and the default blend function, and leaves
		// blending off.
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
		RenderSystem.enableCull();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
	}
}
