/*
 * On the level-render stage after translucent blocks, darkens the finished frame with a
 * full-screen pass that samples a copy of the main target's colour and depth together with up to
 * four cascade depth textures from ShadowMapRenderer. A chain of gates ends the pass early, before
 * any render state is touched. Once past them, the handler builds inverse matrices and a
 * view-space sun direction, fills the shader uniforms, binds six texture units, and draws one
 * quad. It then restores depth, cull and blend state. The only state kept between frames is the
 * logging counter.
 */
package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.deferred.GBufferRenderer;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.DeferredLightShader;
import net.drarerix.sensoryabyss.client.shader.ShadowSampleShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Applies the Shadow Map pass: dim the scene by the cascaded sun shadow using the scene copy from
 * PostScratch plus the cascade depth textures.
 *
 * Hooks AFTER_TRANSLUCENT_BLOCKS so translucent blocks (glass, water, dripstone) are included in
 * the main buffer the shader samples.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ShadowSampleRenderer {
	/**
	 * Only the static event handler is used, so no instance is ever needed.
	 */
	private ShadowSampleRenderer(){}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		// Hook at AFTER_TRANSLUCENT_BLOCKS so glass, water, and dripstone receive the shadow.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
		// Each gate returns before the snapshot or any RenderSystem call, so a skipped frame
		// changes no GL state.
		if (BlindedVisionShader.isBlindedView()) return;
		if (RenderGates.cameraUnderFluid()) return;
		if (!Config.shadowMapOn()) return;
		if (ShaderDetector.isShaderActive()) return;
		if (!ShadowMapRenderer.isValid()) return;

		// Gate: if Deferred Lighting uses the shadow term (GBuffer path active + lit shader valid),
		// skip the separate forward dim pass to avoid double-shadowing.
		if (GBufferRenderer.isValid() && DeferredLightShader.get() != null) return;
		
		ShaderInstance sh = ShadowSampleShader.get();
		// The shader can be absent, for example before it has loaded, and then the pass is
		// skipped.
		if (sh == null) return;
		
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) return;
		RenderTarget main = mc.m_91385_();
		// A target with zero width or height leaves nothing to draw into.
		if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

		// Config percent times sun strength, for example 60 and 0.5 give 0.6 × 0.5 = 0.3.
		float strength = Config.CLIENT.shadowMapStrength.get() / 100f * ShadowMapRenderer.getStrength();
		// Post-increment logs on the 1st, 201st, 401st... frame that reaches this check.
		if ((DIAG_FRAME++ % 200) == 0) {
			SensoryAbyss.LOGGER.info("[ShadowSample-DIAG] reached â€” strength={} (cfg {} x sun {}), cascades={}, mapValid={}",
				strength, Config.CLIENT.shadowMapStrength.get(),
				ShadowMapRenderer.getStrength(), ShadowMapRenderer.getCascadeCount(), ShadowMapRenderer.isValid());
		}
		// Near-zero dimming would not be visible, for example 2 and 0.4 give 0.008, so the frame
		// skips the snapshot and draw.
		if (strength <= 0.01f) return;
		// Config is in ten-thousandths, so 5 becomes 0.0005.
		float bias = Config.CLIENT.shadowMapBias.get() / 10000f;

		Matrix4f projMat = RenderSystem.getProjectionMatrix();
		// The projection is copied first because JOML's invert works in place.
		Matrix4f invProj = new Matrix4f(projMat).invert();
		Matrix4f viewMat = event.getPoseStack().m_85850_().m_252922_();
		Matrix4f invView = new Matrix4f(viewMat).invert();
		// light direction in view space, normalized
		Vector3f sunDirView = new Vector3f(ShadowMapRenderer.getLightDirWorld());
		// The light direction is a copy, so the value from ShadowMapRenderer is never changed.
		// transformDirection ignores translation, and normalize removes any scale carried by the
		// pose matrix.
		viewMat.transformDirection(sunDirView);
		sunDirView.normalize();

		// The draw writes into main, so the shader reads this copy instead of the target it is
		// writing to.
		RenderTarget sceneCopy = PostScratch.snapshot(main);

		// upload the cascade matrices and depth textures
		int cascadeCount = ShadowMapRenderer.getCascadeCount();
		Matrix4f c0 = ShadowMapRenderer.getCascadeVP(0);
		int tex0 = ShadowMapRenderer.getCascadeDepthTex(0);

		sh.m_173356_("InvProjMat").m_5679_(invProj);
		sh.m_173356_("InvViewMat").m_5679_(invView);
		sh.m_173356_("CascadeCount").m_142617_(cascadeCount);
		sh.m_173356_("LightViewProj0").m_5679_(c0);
		// Cascades that do not exist reuse cascade 0, so every matrix uniform holds a valid value.
		sh.m_173356_("LightViewProj1").m_5679_(cascadeCount > 1 ? ShadowMapRenderer.getCascadeVP(1) : c0);
		sh.m_173356_("LightViewProj2").m_5679_(cascadeCount > 2 ? ShadowMapRenderer.getCascadeVP(2) : c0);
		sh.m_173356_("LightViewProj3").m_5679_(cascadeCount > 3 ? ShadowMapRenderer.getCascadeVP(3) : c0);
		sh.m_173356_("SunDirView").m_5889_(sunDirView.x, sunDirView.y, sunDirView.z);
		sh.m_173356_("Strength").m_5985_(strength);
		sh.m_173356_("Bias").m_5985_(bias);
		// The texel size is one over the shadow resolution, for example 2048 gives about 0.000488.
		sh.m_173356_("Texel").m_5985_(1f / (float) Config.effectiveShadowRes());
		sh.m_173356_("SoftRadius").m_5985_(12f);
		sh.m_173356_("NormalOffset").m_5985_(0.15f);
		sh.m_173356_("ViewSize").m_7971_((float) main.f_83915_, (float) main.f_83916_);

		RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
		RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());
		// pad unused cascade slots with cascade 0 so every sampler has a texture bound
		RenderSystem.setShaderTexture(2, tex0);
		RenderSystem.setShaderTexture(3, cascadeCount > 1 ? ShadowMapRenderer.getCascadeDepthTex(1) : tex0);
		RenderSystem.setShaderTexture(4, cascadeCount > 2 ? ShadowMapRenderer.getCascadeDepthTex(2) : tex0);
		RenderSystem.setShaderTexture(5, cascadeCount > 3 ? ShadowMapRenderer.getCascadeDepthTex(3) : tex0);

		// The supplier is read at draw time, so it returns the same instance whose uniforms were
		// just set.
		RenderSystem.setShader(ShadowSampleShader::get);
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();
		RenderSystem.disableBlend(); // shader writes the dimmed colour directly

		Tesselator tess = Tesselator.m_85913_();
		BufferBuilder buf = tess.m_85915_();
		// Four position-only vertices at clip-space corners cover the whole screen.
		buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
		buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
		buf.m_5483_( 1.0, -1.0, 0.0).m_5752_();
		buf.m_5483_( 1.0,  1.0, 0.0).m_5752_();
		buf.m_5483_(-1.0,  1.0, 0.0).m_5752_();
		BufferUploader.m_231202_(buf.m_231175_());

		// Restores depth writes and tests, culling and the default blend func so later stages do
		// not inherit the pass state.
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
		RenderSystem.enableCull();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
	}

	/**
	 * Counts only the frames that get past the gates up to the strength calculation.
	 */
	private static int DIAG_FRAME = 0;
}
