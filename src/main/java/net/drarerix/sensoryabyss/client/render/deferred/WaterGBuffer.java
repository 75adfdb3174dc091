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
 * Owns the water G-buffer FBO: a multi-attachment framebuffer at the main render target's size with two
 * COLOR attachments (tint, normal) and a DEPTH attachment that is a sampleable texture (not a renderbuffer)
 * so later passes can read it.
 *
 * <p>Sized to the main framebuffer and re-created on resize.
 */
@OnlyIn(Dist.CLIENT)
public final class WaterGBuffer {
    private WaterGBuffer() {}

    /**
     * 0 means not allocated. GL never returns name 0, so fbo != 0 marks a built buffer.
     */
    private static int fbo = 0, tintTex = 0, normalTex = 0, depthTex = 0;
    /**
     * -1 before the first allocation and after destroy, so width() and height() report -1 then.
     */
    private static int width = -1, height = -1;

    private static final int[] DRAW_BUFFERS = {
            GL30.GL_COLOR_ATTACHMENT0, GL30.GL_COLOR_ATTACHMENT1
    };

    public static int tintTexture()  { return tintTex; }
    public static int normalTexture(){ return normalTex; }
    public static int depthTexture() { return depthTex; }
    public static int fboId()        { return fbo; }
    public static int width()        { return width; }
    public static int height()       { return height; }

    /** (Re)creates the FBO to match the given size; leaves it bound. */
    private static void ensure(int w, int h) {
        // On this early return nothing is bound; only a rebuild leaves the FBO bound.
        if (fbo != 0 && w == width && h == height) return;
        // Old handles are freed first so a resize does not leak them. destroy also resets
        // width/height, which are set on the next line.
        destroy();
        width = w; height = h;

        fbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);

        tintTex = makeColor(w, h);
        normalTex = makeColor(w, h);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, tintTex, 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT1, GL20.GL_TEXTURE_2D, normalTex, 0);

        // Depth as a sampleable 32-bit float depth texture.
        depthTex = GlStateManager._genTexture();
        GlStateManager._bindTexture(depthTex);
        // Null data reserves storage only, and the contents stay undefined until the clear in
        // bindWrite.
        GlStateManager._texImage2D(GL20.GL_TEXTURE_2D, 0, GL30.GL_DEPTH_COMPONENT32F, w, h, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, null);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL20.GL_TEXTURE_2D, depthTex, 0);

        // The draw-buffer list is FBO state, so it has to be set while this FBO is bound.
        GL30.glDrawBuffers(DRAW_BUFFERS);
        // Unbinding keeps later texture-parameter calls from landing on the depth texture.
        GlStateManager._bindTexture(0);
    }

    private static int makeColor(int w, int h) {
        int tex = GlStateManager._genTexture();
        GlStateManager._bindTexture(tex);
        // RGBA8 stores each channel as 8 bits in 0..1, so written values outside that range are
        // clamped.
        GlStateManager._texImage2D(GL20.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL30.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
        // Clamp to edge keeps samples at the screen border from wrapping to the opposite side.
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
        return tex;
    }

    /**
     * Bind the G-buffer as the write target (sized to the main framebuffer), set its MRT draw
     * buffers + viewport, and clear color(0) + depth(1). Attachment 0 = tint, 1 = normal.
     */
    public static void bindWrite() {
        // The size is re-read on every call, so a changed size triggers a rebuild in ensure.
        int w = Minecraft.m_91087_().m_91385_().f_83915_;
        int h = Minecraft.m_91087_().m_91385_().f_83916_;
        ensure(w, h);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        RenderSystem.viewport(0, 0, w, h);
        GL30.glDrawBuffers(DRAW_BUFFERS);
        RenderSystem.clearColor(0f, 0f, 0f, 0f);
        RenderSystem.clearDepth(1.0);
        RenderSystem.clear(16640, Minecraft.f_91002_);
    }

    /** Frees GL resources. */
    public static void destroy() {
        // Each handle is freed only when non-zero and then zeroed, so calling twice does nothing.
        if (fbo != 0)      { GlStateManager._glDeleteFramebuffers(fbo); fbo = 0; }
        if (tintTex != 0)  { GlStateManager._deleteTexture(tintTex); tintTex = 0; }
        if (normalTex != 0){ GlStateManager._deleteTexture(normalTex); normalTex = 0; }
        if (depthTex != 0) { GlStateManager._deleteTexture(depthTex); depthTex = 0; }
        width = height = -1;
    }
}
