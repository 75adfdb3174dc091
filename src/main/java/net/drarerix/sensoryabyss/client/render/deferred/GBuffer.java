/*
 * Keeps a lazily built off-screen framebuffer with three RGBA8 color textures and one depth
 * texture, all sized to the main render target. Both ensureSized and bindWrite go through ensure,
 * which tears down with destroy and reallocates everything when nothing exists yet or the size
 * changed. bindWrite then binds the framebuffer, sets the viewport and clears every attachment.
 * The getters return 0 for ids and -1 for size before the first ensure and after destroy.
 */
package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
public final class GBuffer {

    // lazily allocated singleton matching the main render target size
    private static int fbo       = 0;
    private static int albedoTex = 0;   // RGBA8 color attachment 0
    private static int normalTex = 0;   // RGBA8 color attachment 1
    private static int auxTex    = 0;   // RGBA8 color attachment 2
    private static int depthTex  = 0;   // scene depth (filled by the capture depth blit)
    /**
     * -1 is the unallocated size; ensure also tests fbo, so a matching size alone never skips
     * allocation.
     */
    private static int width     = -1;
    private static int height    = -1;

    // the three color attachments written as MRT outputs
    private static final int[] DRAW_BUFFERS = {
            GL30.GL_COLOR_ATTACHMENT0, GL30.GL_COLOR_ATTACHMENT1, GL30.GL_COLOR_ATTACHMENT2
    };

    private GBuffer() {}

    /** Albedo texture id. */
    public static int albedoTexture() { return albedoTex; }
    /** Normal texture id. */
    public static int normalTexture() { return normalTex; }
    /** Auxiliary texture id. */
    public static int auxTexture()    { return auxTex; }
    /** Depth texture id. */
    public static int depthTexture()  { return depthTex; }
    public static int width()  { return width; }
    public static int height() { return height; }
    public static int fboId()  { return fbo; }

    /** Ensure the G-buffer matches the main target size. */
    public static void ensureSized() {
        // The size comes from the main render target each call, so a window resize is picked up on
        // the next call.
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        ensure(main.f_83915_, main.f_83916_);
    }

    private static void ensure(int w, int h) {
        // For example, 1920x1080 on consecutive frames returns here at once; a change to 1280x720
        // falls through and reallocates the framebuffer and all four textures.
        if (fbo != 0 && w == width && h == height) return;
        // Frees the old objects first so a rebuild does not leak the previous textures and
        // framebuffer.
        destroy();
        width  = w;
        height = h;
        fbo = GlStateManager.glGenFramebuffers();
        // The attach calls below target whatever is bound to GL_FRAMEBUFFER, so this bind must
        // come first.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);

        // three color attachments + a depth texture (filled by the capture depth blit)
        albedoTex = makeColor(w, h);
        normalTex = makeColor(w, h);
        auxTex    = makeColor(w, h);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, albedoTex, 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT1, GL11.GL_TEXTURE_2D, normalTex, 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT2, GL11.GL_TEXTURE_2D, auxTex, 0);

        depthTex = GlStateManager._genTexture();
        GlStateManager._bindTexture(depthTex);
        // Null data allocates storage only; contents are undefined until something writes depth.
        GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, w, h, 0,
                GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, null);
        // Nearest filtering makes a lookup return one exact texel instead of blending neighbours.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTex, 0);

        // Draw-buffer selection is per-framebuffer state; bindWrite sets it again anyway.
        GL30.glDrawBuffers(DRAW_BUFFERS);  // enable all three color outputs

        // Only the texture binding is reset; the new framebuffer is still bound when ensure
        // returns.
        GlStateManager._bindTexture(0);
    }

    /**
     * Leaves the new texture bound; ensure clears that binding at its end.
     */
    private static int makeColor(int w, int h) {
        int tex = GlStateManager._genTexture();
        GlStateManager._bindTexture(tex);
        GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA8, w, h, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        // Edge clamping stops lookups at the border from wrapping to the opposite side.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return tex;
    }

    /** Bind the three attachments, set the viewport and clear color and depth. */
    public static void bindWrite() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // Calls ensure itself, so callers need not call ensureSized beforehand.
        ensure(main.f_83915_, main.f_83916_);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        RenderSystem.viewport(0, 0, width, height);
        GL30.glDrawBuffers(DRAW_BUFFERS);
        // Pixels no draw touches read back as all zeros in every attachment.
        RenderSystem.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // 1.0 is the far end of the default depth range.
        RenderSystem.clearDepth(1.0D);
        RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
    }

    /** Rebind the main render target (not this G-buffer). */
    public static void unbind() {
        // Only the binding changes; the G-buffer objects stay allocated for the next bindWrite.
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91385_().m_83947_(true);
    }

    /**
     * Each id is deleted only when non-zero and then zeroed, so repeated calls do nothing; the
     * size reset forces the next ensure to rebuild.
     */
    public static void destroy() {
        if (fbo != 0)       { GlStateManager._glDeleteFramebuffers(fbo); fbo = 0; }
        if (albedoTex != 0) { GlStateManager._deleteTexture(albedoTex); albedoTex = 0; }
        if (normalTex != 0) { GlStateManager._deleteTexture(normalTex); normalTex = 0; }
        if (auxTex != 0)    { GlStateManager._deleteTexture(auxTex); auxTex = 0; }
        if (depthTex != 0)  { GlStateManager._deleteTexture(depthTex); depthTex = 0; }
        width  = -1;
        height = -1;
    }
}
