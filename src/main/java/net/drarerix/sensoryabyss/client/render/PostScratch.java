package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * One shared color/depth snapshot of the main target, for passes that need to
 * sample the frame while it is still bound for writing. Several consumers in a
 * frame share one instance instead of each keeping their own.
 */
@OnlyIn(Dist.CLIENT)
public final class PostScratch {
    /**
     * One target is shared by every caller. A later snapshot overwrites what an earlier one
     * returned, so each consumer must finish sampling before the next snapshot.
     */
    private static RenderTarget scratch;

    private PostScratch() {}

    /**
     * Color + depth snapshot into the shared scratch target.
     * Leaves {@code main} bound for write.
     */
    public static RenderTarget snapshot(RenderTarget main) {
        return snap(main, true);
    }

    /**
     * Color-only snapshot for producers that need the frame as a sample source
     * but no depth. Leaves {@code main} bound for write.
     */
    public static RenderTarget snapshotColor(RenderTarget main) {
        return snap(main, false);
    }

    private static RenderTarget snap(RenderTarget main, boolean withDepth) {
        ensure(main.f_83915_, main.f_83916_);

        // Color always, depth only when requested.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, scratch.f_83920_);
        // A color-only snapshot leaves whatever depth the last full snapshot wrote in the scratch
        // target.
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, scratch.f_83915_, scratch.f_83916_,
                withDepth ? GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                          : GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_NEAREST);
        // The blit left the read and draw framebuffers on the two targets. Rebinding main is what
        // lets callers keep drawing.
        main.m_83947_(true); // restore the current write target

        return scratch;
    }

    private static void ensure(int w, int h) {
        if (scratch == null) {
            // It is always created with depth, so both kinds of snapshot fit the same target.
            scratch = new TextureTarget(w, h, true, Minecraft.f_91002_);
            scratch.m_83931_(0f, 0f, 0f, 0f);
        } else if (scratch.f_83915_ != w || scratch.f_83916_ != h) {
            scratch.m_83941_(w, h, Minecraft.f_91002_);
        }
    }
}
