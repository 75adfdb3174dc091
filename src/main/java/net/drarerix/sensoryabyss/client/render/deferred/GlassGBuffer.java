/*
 * Keeps one lazily built framebuffer for stained glass in static state: two RGBA8 colour textures
 * for tint and light, plus a 32-bit float depth texture that can be sampled. bindWrite reads the
 * current size and calls ensure, which tears everything down through destroy and rebuilds it
 * whenever the size differs. It then binds the framebuffer, sets the viewport and both draw
 * buffers, and clears. The texture accessors return 0 until the first bindWrite and again after
 * destroy, so a reader such as the water composite must run after bindWrite in the same frame.
 */
package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Stained-glass G-buffer: attachment 0 = tint colour, attachment 1 = light. A separate FBO from the water
 * G-buffer, with its own sampleable DEPTH_COMPONENT32F depth texture, lazily resized to the main target.
 */
@OnlyIn(Dist.CLIENT)
public final class GlassGBuffer {
    private GlassGBuffer() {}

    /**
     * A handle of 0 means nothing is allocated, and destroy resets each handle to 0, so calling it
     * twice deletes nothing twice.
     */
    private static int fbo = 0, tintTex = 0, lightTex = 0, depthTex = 0;
    /**
     * -1 never equals a real size, so after destroy the next ensure always rebuilds.
     */
    private static int width = -1, height = -1;
    /**
     * The order maps fragment output 0 to the tint attachment and output 1 to the light
     * attachment.
     */
    private static final int[] DRAW_BUFFERS = {
            GL30.GL_COLOR_ATTACHMENT0, GL30.GL_COLOR_ATTACHMENT1
    };

    public static int tintTexture()  { return tintTex; }
    public static int lightTexture() { return lightTex; }
    public static int depthTexture() { return depthTex; }
    public static int fboId()        { return fbo; }

    private static void ensure(int w, int h) {
        // At 1920x1080 on two calls in a row, the second call does no GL work. A switch to
        // 1280x720 frees all four handles and allocates new ones.
        if (fbo != 0 && w == width && h == height) return;
        destroy();
        width = w;
        height = h;

        fbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);

        tintTex = makeColor(w, h);
        lightTex = makeColor(w, h);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, tintTex, 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT1, GL20.GL_TEXTURE_2D, lightTex, 0);

        // Depth is stored as a texture rather than a renderbuffer so that the water composite can
        // sample it on unit 6.
        depthTex = GlStateManager._genTexture();
        GlStateManager._bindTexture(depthTex);
        GlStateManager._texImage2D(GL20.GL_TEXTURE_2D, 0, GL30.GL_DEPTH_COMPONENT32F, w, h, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, null);
        // Nearest filtering keeps depth unblended, because averaging across a silhouette would
        // produce a depth that belongs to neither surface.
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL20.GL_TEXTURE_2D, depthTex, 0);

        GL30.glDrawBuffers(DRAW_BUFFERS);
        // The texture binding is reset so the last allocated texture is not left bound for later
        // texture calls.
        GlStateManager._bindTexture(0);
    }

    /**
     * Returns the new texture still bound. Clamping stops samples near the screen edge from
     * wrapping around to the opposite edge.
     */
    private static int makeColor(int w, int h) {
        int tex = GlStateManager._genTexture();
        GlStateManager._bindTexture(tex);
        GlStateManager._texImage2D(GL20.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL30.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
        return tex;
    }

    /** Bind glass FBO as the write target (sized to the main framebuffer), viewport, and clear. */
    public static void bindWrite() {
        int w = Minecraft.m_91087_().m_91385_().f_83915_;
        int h = Minecraft.m_91087_().m_91385_().f_83916_;
        ensure(w, h);
        // The bind is needed even when ensure returned early, because only a rebuild binds the
        // framebuffer.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        RenderSystem.viewport(0, 0, w, h);
        GL30.glDrawBuffers(DRAW_BUFFERS);
        // Pixels without glass keep tint alpha 0 and depth 1.0, which is the far plane.
        RenderSystem.clearColor(0f, 0f, 0f, 0f);
        RenderSystem.clearDepth(1.0);
        RenderSystem.clear(16640, Minecraft.f_91002_);
    }

    /**
     * After this call every accessor returns 0, and the next bindWrite allocates everything again.
     */
    public static void destroy() {
        if (fbo != 0)      { GlStateManager._glDeleteFramebuffers(fbo); fbo = 0; }
        if (tintTex != 0)  { GlStateManager._deleteTexture(tintTex); tintTex = 0; }
        if (lightTex != 0) { GlStateManager._deleteTexture(lightTex); lightTex = 0; }
        if (depthTex != 0) { GlStateManager._deleteTexture(depthTex); depthTex = 0; }
        width = height = -1;
    }
}
