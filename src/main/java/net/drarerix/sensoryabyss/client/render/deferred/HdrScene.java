package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.platform.GlStateManager;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * The float HDR scene {@link FloatRenderTarget} plus a colour-only read copy, both sized to the main
 * framebuffer and resized when it changes.
 *
 * <p>{@link #ensure} creates the targets lazily. If creation throws, {@code failed} latches for the session,
 * the targets are dropped and callers fall back to the 8-bit transport.
 */
@OnlyIn(Dist.CLIENT)
public final class HdrScene {
    private HdrScene() {}

    private static FloatRenderTarget target; // write target, with depth
    private static FloatRenderTarget readCopy; // colour-only read snapshot (no depth)
    private static boolean live = false;   // set via markLive for the current frame
    private static boolean failed = false; // latched on first throw -> permanent 8-bit fallback

    /** True when the float scene buffer holds the live composited HDR frame to copy/read back. */
    public static boolean isLive() { return live && target != null; }

    /** True after a creation failure latched the permanent 8-bit fallback. */
    public static boolean isFailed() { return failed; }

    /** Mark not-live at the top of each frame so a composite failure leaves the 8-bit fallback intact. */
    public static void clearLive() { live = false; }

    /** Mark the float buffer as holding this frame's composite (call only after a successful composite). */
    public static void markLive() { live = true; }

    /** Allocate/resize to match the main framebuffer and return it, or {@code null} once {@code failed}. */
    public static FloatRenderTarget ensure(int w, int h) {
        // Once latched there is no retry for the session, and callers must treat null as the 8-bit
        // path.
        if (failed) return null;
        try {
            // The two targets are created, resized and dropped together, so readCopy is non-null
            // whenever target is.
            if (target == null) {
                target = new FloatRenderTarget(w, h, true); // composite FBO with depth
                // Separate colour-only texture, so reads never alias the texture being written.
                readCopy = new FloatRenderTarget(w, h, false);
            } else if (target.f_83915_ != w || target.f_83916_ != h) {
                // Both are resized to the same size so blitToRead copies 1:1 without scaling.
                target.m_83941_(w, h, Minecraft.f_91002_);
                readCopy.m_83941_(w, h, Minecraft.f_91002_);
            }
            return target;
        } catch (Throwable t) {
            failed = true;
            // Clearing live and both targets leaves target() null and isLive() false for the rest
            // of the session.
            live = false;
            target = null;
            readCopy = null;
            SensoryAbyss.LOGGER.error(
                    "[HdrScene] RGBA16F float pipeline unavailable on this driver ({}); "
                            + "falling back to the 8-bit HDR transport for the session",
                    t.toString());
            return null;
        }
    }

    /** The float buffer, or null if it does not exist -> caller samples/blits the 8-bit Main. */
    public static FloatRenderTarget target() { return target; }

    /** Composite's colour write target. */
    public static int colorTex() { return target.m_83975_(); }

    /** The float buffer's colour texture, or 0 when there is no float buffer. */
    public static int colorTexOrZero() { return target != null ? target.m_83975_() : 0; }

    /** Depth attachment as a sampleable texture. */
    public static int depthTex() { return target.m_83980_(); }

    /** The colour-only read snapshot filled by {@link #blitToRead}. */
    public static int readColorTex() { return readCopy.m_83975_(); }

    /** Rebind Minecraft's main target for writing, whichever target a pass drew into before. */
    public static void bindScene(Minecraft mc) {
        mc.m_91385_().m_83947_(true);
    }

    /** Copy Main's depth into the float buffer's depth attachment. */
    public static void seedDepthFrom(int mainFbo, int mainW, int mainH) {
        // Requires that ensure has returned non-null. GL only accepts NEAREST for depth blits.
        // Both READ and DRAW framebuffer bindings are left changed, so the caller must rebind its
        // target.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, mainFbo);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, mainW, mainH, 0, 0, target.f_83915_, target.f_83916_,
                GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
    }

    /**
     * Copy the float colour into the colour-only {@code readCopy} with a GPU blit, so readers sample a
     * texture distinct from the one being written.
     */
    public static void blitToRead() {
        // This leaves the DRAW binding on readCopy's FBO, so a caller drawing afterwards must
        // rebind the float target first.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, readCopy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, target.f_83915_, target.f_83916_,
                0, 0, readCopy.f_83915_, readCopy.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
    }
}
