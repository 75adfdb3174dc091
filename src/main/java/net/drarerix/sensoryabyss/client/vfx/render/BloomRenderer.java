/*
 * Adds a glow around the effect particles, once per frame. It renders their bloom-source geometry
 * into a half-resolution offscreen target, blurs that through two more targets and adds the result
 * back onto the scene. The three static targets and their recorded size (tw/th) persist between
 * frames. ensureTargets creates them on first use and resizes them when the window size changes.
 * The steps must run in order: sources, then blur, then composite, with the main target bound
 * again at the end.
 */
package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.AbyssAtmosphereRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.HdrScene;
import net.drarerix.sensoryabyss.client.vfx.shader.BloomShaders;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Post-process bloom for the effect particles.
 *
 * <p>Flow each frame, once the level has been drawn:
 * <ol>
 *   <li>Render the bloom-source geometry into {@link #vfxSource} at half
 *       resolution, after clearing it.</li>
 *   <li>Separable blur ping-pong through {@link #blurA} and {@link #blurB}.</li>
 *   <li>Additively composite the blurred result onto the main target, or onto
 *       the HDR scene target (with an exposure-based boost) when that is live.</li>
 * </ol>
 *
 * <p>Skipped when an external shaderpack is active.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BloomRenderer {

    private BloomRenderer() {}

    /**
     * All three targets always have the same size, which is kept in tw/th. A value of -1 there
     * means the targets have not been created yet.
     */
    private static RenderTarget vfxSource;
    private static RenderTarget blurA;
    private static RenderTarget blurB;
    private static int tw = -1;
    private static int th = -1;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // With the relight pipeline active, bloom runs after weather on the finished
        // scene; otherwise right after particles.
        boolean postRelight = Config.nativeLightingOverhaulOn() && !ShaderDetector.isShaderActive();
        // The handler runs for every stage. Accepting only one stage keeps bloom to a single pass
        // per frame.
        RenderLevelStageEvent.Stage wanted = postRelight ? RenderLevelStageEvent.Stage.AFTER_WEATHER
                : RenderLevelStageEvent.Stage.AFTER_PARTICLES;
        if (event.getStage() != wanted) return;
        if (!Config.vfxBloomOn()) return;
        if (ShaderDetector.isShaderActive()) return;
        // Checked before any target is created or resized, so frames with no particles cost
        // nothing here.
        if (VfxParticleManager.isEmpty()) return;

        ShaderInstance sBlur = BloomShaders.blur();
        ShaderInstance sComp = BloomShaders.composite();
        if (sBlur == null || sComp == null) return; // shaders not available

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        // Guards against a zero-sized framebuffer before its size is halved.
        if (main == null || main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        // Integer halving. For example, 1920x1080 gives 960x540, and a width of 1 gives 0, which
        // is raised to 1.
        int w = Math.max(1, main.f_83915_ / 2);
        int h = Math.max(1, main.f_83916_ / 2);
        ensureTargets(w, h);

        float intensity = Config.CLIENT.vfxBloomIntensity.get().floatValue();
        int iterations = Config.CLIENT.vfxBloomIterations.get();
        // One texel of the half-resolution targets, such as 1/960. Each pass feeds it into the
        // Direction uniform, horizontally first and then vertically.
        float texelW = 1f / w;
        float texelH = 1f / h;

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        Quaternionf camRot = camera.m_253121_();
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();
        float pt = event.getPartialTick();

        // ---- 1. bloom sources -> vfxSource (transparent black clear) --------
        vfxSource.m_83954_(Minecraft.f_91002_);
        vfxSource.m_83947_(true);

        // Reset the model-view stack so the pose-based vertices aren't
        // transformed twice.
        PoseStack mv = RenderSystem.getModelViewStack();
        // Pushes a copy of the model-view matrix and sets it to identity. The pop below must pair
        // with this push, and the batch has to be finished while the identity is still active.
        mv.m_85836_();
        mv.m_166856_();
        RenderSystem.applyModelViewMatrix();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer vc = bufferSource.m_6299_(BloomSourceRenderType.BLOOM_SOURCE);
        VfxParticleManager.renderBloomSource(vc, pose, camPos, camRot, pt);
        bufferSource.m_109912_(BloomSourceRenderType.BLOOM_SOURCE);
        mv.m_85849_();
        RenderSystem.applyModelViewMatrix();

        // ---- 2. blur ping-pong (fullscreen quads over the half-res chain) ---
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        RenderTarget src = vfxSource;
        // Each iteration blurs horizontally into blurA, then vertically into blurB, and the next
        // iteration reads from blurB. With 2 iterations the chain runs vfxSource→A→B→A→B.
        for (int i = 0; i < iterations; i++) {
            blurA.m_83947_(true);
            // The same shader instance serves both passes, so Direction must be set again right
            // before each draw.
            sBlur.m_173356_("Direction").m_7971_(texelW, 0f);
            RenderSystem.setShaderTexture(0, src.m_83975_());
            RenderSystem.setShader(BloomShaders::blur);
            fullscreen();

            blurB.m_83947_(true);
            sBlur.m_173356_("Direction").m_7971_(0f, texelH);
            RenderSystem.setShaderTexture(0, blurA.m_83975_());
            RenderSystem.setShader(BloomShaders::blur);
            fullscreen();
            src = blurB;
        }

        // ---- 3. additive composite onto MAIN or the HDR target --------------
        boolean floatMode = HdrScene.isLive();
        RenderTarget dst = floatMode ? HdrScene.target() : main;
        dst.m_83947_(true);
        RenderSystem.enableBlend();
        // ONE/ONE blending makes the result equal to destination plus blurred source, so the blur
        // can only brighten the scene.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        float boost = 1.0f;
        if (floatMode) {
            float exposure = AbyssAtmosphereRenderer.currentExposure();
            // Boost grows as exposure drops, never below 2.5x.
            boost = Math.max(2.5f, 0.9f / Math.max(0.12f, exposure));
        }
        sComp.m_173356_("Intensity").m_5985_(intensity * boost);
        // blurB is the final target of the chain.
        RenderSystem.setShaderTexture(0, blurB.m_83975_());
        RenderSystem.setShader(BloomShaders::composite);
        fullscreen();

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        // Rebinds the main target even when the composite went to the HDR target, so later stages
        // draw into main.
        main.m_83947_(true);
    }

    /**
     * The first call creates all three targets. Later calls resize them only when the
     * half-resolution size changes, such as after a window resize.
     */
    private static void ensureTargets(int w, int h) {
        if (vfxSource == null) {
            vfxSource = newTarget(w, h);
            blurA = newTarget(w, h);
            blurB = newTarget(w, h);
            tw = w;
            th = h;
        } else if (tw != w || th != h) {
            vfxSource.m_83941_(w, h, Minecraft.f_91002_);
            blurA.m_83941_(w, h, Minecraft.f_91002_);
            blurB.m_83941_(w, h, Minecraft.f_91002_);
            tw = w;
            th = h;
        }
    }

    private static RenderTarget newTarget(int w, int h) {
        // Created without a depth buffer.
        TextureTarget t = new TextureTarget(w, h, false, Minecraft.f_91002_);
        // Clears to transparent black, so areas with no particle add nothing during the additive
        // composite.
        t.m_83931_(0f, 0f, 0f, 0f);
        return t;
    }

    /** One fullscreen quad in clip-space positions, drawn with the current shader. */
    private static void fullscreen() {
        // Starts, fills and draws one quad covering the whole viewport, using whatever shader and
        // texture were set beforehand. Callers must therefore set both before calling this.
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }
}
