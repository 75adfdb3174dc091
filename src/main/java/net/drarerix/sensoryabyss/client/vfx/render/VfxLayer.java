package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.AbyssAtmosphereRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.MainTargetGeneration;
import net.drarerix.sensoryabyss.client.vfx.shader.VfxCompositeShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Composites the gameplay VFX into the finished frame instead of
 * depth-testing them into it.
 *
 * <p>VFX draws are captured into a private 8-bit RGBA colour target that
 * borrows the main target's depth. The target is cleared once per frame;
 * after the level is rendered it is drawn over the main target as a
 * full-screen quad through {@code sa_vfx_composite}, scaled by an exposure
 * derived from the atmosphere's applied exposure.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VfxLayer {

    private VfxLayer() {
    }

    /** One-way trip: a GL failure here disables the layer for the session. */
    private static boolean disabled = false;

    /**
     * 0 means no framebuffer or colour texture exists yet; the -1 sizes, generation and depth id
     * never match real values, so the first ensureTarget() always builds.
     */
    private static int fbo = 0;
    private static int colorTex = 0;
    private static int texW = -1;
    private static int texH = -1;
    private static int builtGeneration = -1;
    private static int builtDepthTex = -1;

    /** The capture target is ready for this frame. */
    private static boolean armed = false;
    /** Target cleared for this frame's capture. */
    private static boolean cleared = false;
    /** Something was captured this frame and needs compositing. */
    private static boolean drew = false;
    /** Framebuffer to restore when a capture closes. */
    private static int savedFbo = 0;
    /** True while a capture is open. */
    private static boolean capturing = false;

    /** Stats for diagnostics. */
    private static int lastBuckets = 0;
    private static int captureFrames = 0;
    private static int compositeFrames = 0;
    private static float lastExposure = 1.0F;

    /**
     * Once disabled latches, this stays false for the rest of the session whatever the config
     * says.
     */
    public static boolean enabled() {
        return !disabled
                && Config.CLIENT.enableVfxLayer.get()
                && VfxCompositeShader.loaded()
                && !ShaderDetector.isShaderActive();
    }

    /** True while draws are routed into the layer target. */
    public static boolean capturing() {
        return capturing;
    }

    /** Live stats for diagnostics. */
    public static String stats() {
        return "enabled=" + enabled()
                + " armed=" + armed
                + " buckets=" + lastBuckets
                + " capturedFrames=" + captureFrames
                + " compositedFrames=" + compositeFrames
                + String.format(" exposure=%.3f", lastExposure);
    }

    /** Human-readable reason the layer is off (empty when it's on). */
    public static String offReason() {
        // Checks run in the same order as enabled(), so the first blocking condition is the one
        // reported.
        if (disabled) return "it hit a runtime error and latched off (search the log for '[VfxLayer]')";
        if (!Config.CLIENT.enableVfxLayer.get()) return "vfx_layer is false in the client config";
        if (!VfxCompositeShader.loaded()) return "the sa_vfx_composite shader did not load";
        if (ShaderDetector.isShaderActive()) return "an external shaderpack owns the framebuffer";
        return "";
    }

    /**
     * Reset the per-frame state after the tripwire blocks and arm the layer
     * if the capture target can be built for the main target.
     */
    @SubscribeEvent
    public static void onArm(RenderLevelStageEvent event) {
        // Per-frame state is reset before the enabled() check, so a layer that turns off
        // mid-session leaves no stale armed or drew flags behind.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;
        armed = false;
        cleared = false;
        drew = false;
        capturing = false;
        lastBuckets = 0;

        if (!enabled()) return;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        // A zero-sized main target, such as a minimised window, leaves the layer unarmed for this
        // frame.
        if (main == null || main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        try {
            // armed stays false when the target is incomplete; fail() has already latched the
            // layer off.
            armed = ensureTarget(main.f_83915_, main.f_83916_, main.m_83980_());
        } catch (Throwable t) {
            fail("could not build the layer framebuffer", t);
        }
    }

    /**
     * Open a capture: bind the layer target, clearing it on the first
     * capture of the frame.
     *
     * @return {@code true} if the capture was opened; {@code false} if the
     *         layer is not armed, a capture is already open, or binding failed.
     */
    public static boolean beginCapture() {
        if (!armed) return false;
        // Captures do not nest: a second open would overwrite savedFbo, and the outer capture
        // could no longer restore the caller's framebuffer.
        if (capturing) return false;
        try {
            savedFbo = GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING);
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            // The viewport is set to the texture size; restoreFramebuffer() puts it back to the
            // main target's size.
            GlStateManager._viewport(0, 0, texW, texH);
            if (!cleared) {
                // Cleared once per frame, not per capture, so every capture
                // of the frame stacks in the same target.
                RenderSystem.colorMask(true, true, true, true);
                RenderSystem.clearColor(0f, 0f, 0f, 0f);
                // Only colour is cleared, because the depth attachment is the main target's own
                // depth and clearing it would erase the scene's depth.
                RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT, Minecraft.f_91002_);
                cleared = true;
                captureFrames++;
            }
            capturing = true;
            // drew is set as soon as a capture opens, even if nothing is drawn, so the frame is
            // composited anyway.
            drew = true;
            // Counts captures opened this frame; it is reset to 0 in onArm.
            lastBuckets++;
            return true;
        } catch (Throwable t) {
            fail("bind/clear failed", t);
            // fail() has already latched the layer off; this only puts the caller's framebuffer
            // and viewport back.
            restoreFramebuffer();
            return false;
        }
    }

    public static void endCapture() {
        if (!capturing) return;
        capturing = false;
        restoreFramebuffer();
    }

    /** Close an open capture and restore default blending after the particle pass. */
    @SubscribeEvent
    public static void onParticlesDone(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (!capturing) return;
        endCapture();
        // Particle rendering may leave a custom blend and a disabled depth mask, so both are reset
        // to the usual defaults here.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.depthMask(true);
    }

    /**
     * LOWEST priority runs this after other AFTER_LEVEL listeners, so the VFX sit on top of what
     * they draw.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComposite(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (!drew || disabled) return;
        // Cleared before drawing, so a composite that throws is not retried with the same capture.
        drew = false;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        ShaderInstance shader = VfxCompositeShader.get();
        if (main == null || shader == null) return;

        mc.m_91307_().m_6180_("sa_vfx_layer");
        try {
            main.m_83947_(true);
            // Depth testing already happened during capture against the borrowed depth; the
            // full-screen quad must cover every pixel.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.enableBlend();

            lastExposure = layerExposure();
            shader.m_173356_("Exposure").m_5985_(lastExposure);
            RenderSystem.setShaderTexture(0, colorTex);
            RenderSystem.setShader(VfxCompositeShader::get);
            drawFsQuad();
            compositeFrames++;
        } catch (Throwable t) {
            fail("composite failed", t);
        } finally {
            // Always runs, including after a failure, so later passes never inherit blend, depth
            // or cull state from this pass.
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            mc.m_91307_().m_7238_();
        }
    }

    // ------------------------------------------------------------------ targets

    /**
     * (Re)build the capture target when the framebuffer size, the main
     * target generation, or the depth texture changes.
     * Colour is fresh each time; depth is BORROWED, never owned.
     */
    private static boolean ensureTarget(int w, int h, int depthTex) {
        // The target is rebuilt only when size, main-target generation or depth texture id
        // changes; otherwise the existing one is reused.
        int gen = MainTargetGeneration.current();
        if (fbo != 0 && texW == w && texH == h
                && builtGeneration == gen && builtDepthTex == depthTex) {
            return true;
        }

        // Only the colour texture is recreated; the framebuffer object is kept and re-attached
        // below.
        if (colorTex != 0) {
            TextureUtil.releaseTextureId(colorTex);
            colorTex = 0;
        }
        if (fbo == 0) fbo = GlStateManager.glGenFramebuffers();
        colorTex = TextureUtil.generateTextureId();
        GlStateManager._bindTexture(colorTex);
        // NEAREST filtering, because the texture matches the screen 1:1 and is sampled without
        // scaling.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // A null buffer allocates storage without uploading pixels; the first capture clears it.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GlStateManager._bindTexture(0);

        // The previous binding is saved and restored so building the target does not change which
        // framebuffer is bound.
        int prev = GlStateManager._getInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTex, 0);
        // The main target's depth texture is attached but never released here; its owner frees it.
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTex, 0);
        GL30.glDrawBuffers(GL30.GL_COLOR_ATTACHMENT0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, prev);

        // On an incomplete target, texW, texH and the generation stay stale, so no later call
        // treats it as built.
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            fail("framebuffer incomplete (status 0x" + Integer.toHexString(status) + ")", null);
            return false;
        }
        texW = w;
        texH = h;
        builtGeneration = gen;
        builtDepthTex = depthTex;
        SensoryAbyss.LOGGER.info("[VfxLayer] built {}x{} (fbo {}, colour {}, borrowed depth {}, gen {})",
                w, h, fbo, colorTex, depthTex, gen);
        return true;
    }

    private static void restoreFramebuffer() {
        try {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, savedFbo);
            Minecraft mc = Minecraft.m_91087_();
            RenderTarget main = mc.m_91385_();
            if (main != null) GlStateManager._viewport(0, 0, main.f_83915_, main.f_83916_);
        } catch (Throwable ignored) {
        }
    }

    private static void fail(String what, Throwable t) {
        // Only the first failure is logged and acted on; later calls return at once.
        if (disabled) return;
        disabled = true;
        armed = false;
        capturing = false;
        if (t != null) {
            SensoryAbyss.LOGGER.error("[VfxLayer] disabled — {} (VFX will draw into the frame, "
                    + "so clouds and the deferred relight can paint over them again)", what, t);
        } else {
            SensoryAbyss.LOGGER.error("[VfxLayer] disabled — {} (VFX will draw into the frame, "
                    + "so clouds and the deferred relight can paint over them again)", what);
        }
    }

    /**
     * {@code sqrt(currentExposure)} clamped to [0.35, 1.5]; exactly 1.0 when
     * the applied exposure is within 0.001 of 1.
     */
    private static float layerExposure() {
        float e = AbyssAtmosphereRenderer.currentExposure();
        // Exposures within 0.001 of 1 snap to exactly 1.0, which avoids a sqrt that drifts
        // slightly.
        if (e >= 0.999f && e <= 1.001f) return 1.0f;
        // sqrt halves the effect in log terms: 4.0 gives 2.0, which clamps to 1.5; 0.25 gives 0.5;
        // 0.01 gives 0.1, which clamps to 0.35.
        return Mth.m_14036_((float) Math.sqrt(e), 0.35f, 1.5f);
    }

    /** Full-screen quad in clip space. */
    private static void drawFsQuad() {
        // Position-only vertices at the clip-space corners; culling is disabled by the caller, so
        // winding does not matter.
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }
}
