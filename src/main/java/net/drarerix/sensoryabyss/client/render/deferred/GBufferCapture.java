package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.shader.CaptureShaders;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
public final class GBufferCapture {

    // per-frame capture state
    private static boolean frameActive = false;   // capture enabled and shaders available
    private static boolean substituting = false;  // currently inside a layer draw
    private static boolean layersCleared = false; // G-buffer attachments cleared this frame
    private static boolean captured = false;      // the opaque layers actually wrote the G-buffer

    private static boolean failed = false;
    public static boolean isFailed() { return failed; }

    // FBO bound at the capture: the main target's color texture with the G-buffer textures attached.
    // keyed on the main target's texture ids and MainTargetGeneration so a resize or rebuild reattaches it
    private static int fbo = 0;
    private static int attachedColor = -1;
    private static int attachedDepth = -1;
    private static int attachedGen   = -1;
    private static int attachedAlbedo = -1;  // detect a rebuild of the G-buffer textures
    private static int attachedNormal = -1;
    private static int attachedAux    = -1;
    private static int width = -1;
    private static int height = -1;
    private static boolean blitVerified = false;   // the depth blit is known-good on this driver

    // main color plus the three G-buffer attachments as MRT outputs
    private static final int[] DRAW_BUFFERS =
            {GL30.GL_COLOR_ATTACHMENT0, GL30.GL_COLOR_ATTACHMENT1,
             GL30.GL_COLOR_ATTACHMENT2, GL30.GL_COLOR_ATTACHMENT3};
    // reused clear value, avoids a per-layer allocation
    private static final float[] CLEAR_ZERO = {0F, 0F, 0F, 0F};

    private GBufferCapture() {
    }

    /** Reset the per-frame flags and decide whether this frame captures. */
    public static void frameBegin() {
        // failed is only ever set, never cleared here, so one runtime error stops capture for all
        // later frames. A missing capture shader skips only the current frame.
        frameActive = !failed && Config.gbufferCaptureOn()
                && CaptureShaders.solid() != null
                && CaptureShaders.cutoutMipped() != null
                && CaptureShaders.cutout() != null
                && !Minecraft.m_91085_();
        layersCleared = false;
        captured = false;
    }

    /** Abort the capture for this frame. */
    public static void frameCancel() {
        // layersCleared is kept, so a capture resumed in the same frame does not clear attachments
        // 1..3 again.
        frameActive = false;
        substituting = false;
        captured = false;
    }

    /** Whether the opaque layers wrote the G-buffer this frame. */
    public static boolean capturedThisFrame() { return captured; }

    /** Surface-shader swaps — null outside an active layer draw. */
    @Nullable public static ShaderInstance substituteSolid() { return substituting ? CaptureShaders.solid() : null; }
    @Nullable public static ShaderInstance substituteCutoutMipped() { return substituting ? CaptureShaders.cutoutMipped() : null; }
    @Nullable public static ShaderInstance substituteCutout() { return substituting ? CaptureShaders.cutout() : null; }

    /** Opaque layer start — bind the capture FBO, enable MRT, clear once per frame, enter substitution. */
    public static void beginLayer(RenderType layer) {
        if (!frameActive || failed) return;
        // Only these three layers are captured; any other layer leaves substitution off, so its
        // endLayer() is a no-op.
        if (layer != RenderType.m_110451_() && layer != RenderType.m_110457_() && layer != RenderType.m_110463_()) return;
        try {
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            GBuffer.ensureSized();
            ensureFbo(main);
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            GL30.glDrawBuffers(DRAW_BUFFERS);
            // clear the G-buffer attachments 1..3 once per frame; attachment 0 is the main color
            if (!layersCleared) {
                layersCleared = true;
                // Draw-buffer indices 1..3 map through DRAW_BUFFERS to attachments 1..3, the
                // G-buffer textures. Index 0, the main color, is left as drawn. Clearing only once
                // lets later layers in the frame add to what earlier ones wrote.
                GL30.glClearBufferfv(GL11.GL_COLOR, 1, CLEAR_ZERO);
                GL30.glClearBufferfv(GL11.GL_COLOR, 2, CLEAR_ZERO);
                GL30.glClearBufferfv(GL11.GL_COLOR, 3, CLEAR_ZERO);
            }
            substituting = true;
        } catch (Throwable t) {
            fail(t);
            // The capture FBO may already be bound; leave the main target bound instead.
            try { Minecraft.m_91087_().m_91385_().m_83947_(false); } catch (Throwable ignored) {}
        }
    }

    /** Layer end — disable substitution, after the cutout layer blit its depth, then rebind main. */
    public static void endLayer(RenderType layer) {
        // Also skips layers that beginLayer() rejected or that failed before substitution started,
        // so their bindings are left untouched.
        if (!substituting) return;
        substituting = false;

        try {
            if (layer == RenderType.m_110463_()) {
                // until the blit is verified, drain pending GL errors so the check below sees only the blit's
                if (!blitVerified) while(GlStateManager._getError() != 0) {}
                GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, fbo);
                GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, GBuffer.fboId());
                // A depth blit must use GL_NEAREST and matching depth formats, and here it copies
                // from main's depth into GBuffer's separately allocated depth texture. A driver
                // may reject that, hence the one-time error check. The width and height cached by
                // ensureFbo() come from the same main target that sized GBuffer, so the copy is
                // 1:1.
                GlStateManager._glBlitFrameBuffer(0, 0, width, height,
                        0, 0, width, height,
                        GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
                if (!blitVerified) {
                    int err = GlStateManager._getError();
                    // Thrown into the catch below, so a rejected blit calls fail() and disables
                    // capture for every later frame.
                    if (err != 0) throw new IllegalStateException("depth blit rejected by driver: GL error 0x" + Integer.toHexString(err));
                    blitVerified = true;
                }
                captured = true;
                // Only the layer that performs the blit ends the frame's capture; any later
                // beginLayer in this frame returns early.
                frameActive = false;
            }
            Minecraft.m_91087_().m_91385_().m_83947_(false);
        } catch (Throwable t) {
            fail(t);
            // Even after a failure, try to leave the main target bound. A second error is
            // swallowed because fail() has already logged the first one.
            try { Minecraft.m_91087_().m_91385_().m_83947_(false); } catch (Throwable ignored) {}
        }
    }

    private static void fail(Throwable t) {
        failed = true;
        frameActive = false;
        substituting = false;
        captured = false;
        SensoryAbyss.LOGGER.error("[GBufferCapture] disabled after runtime error: {}", t.toString());
    }

    // build (or rebuild-on-resize) the FBO binding the main target's color+depth with the three G-buffer attachments.
    private static void ensureFbo(RenderTarget main) {
        int color = main.m_83975_();
        int depth = main.m_83980_();
        int gen   = MainTargetGeneration.current();
        // Texture ids can be reused once deleted, so the generation counter is also compared.
        // Equal ids alone do not prove the attachments are unchanged.
        if (fbo != 0 && gen == attachedGen && color == attachedColor && depth == attachedDepth
                && GBuffer.albedoTexture() == attachedAlbedo && GBuffer.normalTexture() == attachedNormal
                && GBuffer.auxTexture() == attachedAux && main.f_83915_ == width && main.f_83916_ == height) return;
        if (fbo != 0) { GlStateManager._glDeleteFramebuffers(fbo); fbo = 0; }
        blitVerified = false; // re-verify the blit against the new attachments
        width = main.f_83915_;
        height = main.f_83916_;

        fbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, color, 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT1, GL11.GL_TEXTURE_2D, GBuffer.albedoTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT2, GL11.GL_TEXTURE_2D, GBuffer.normalTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT3, GL11.GL_TEXTURE_2D, GBuffer.auxTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depth, 0);

        int status = GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("capture FBO incomplete: 0x" + Integer.toHexString(status));
        }
        // Recorded only after the completeness check passes, so an incomplete FBO never matches
        // the cache test.
        attachedColor  = color;
        attachedDepth  = depth;
        attachedGen    = gen;
        attachedAlbedo = GBuffer.albedoTexture();
        attachedNormal = GBuffer.normalTexture();
        attachedAux    = GBuffer.auxTexture();
    }
}
