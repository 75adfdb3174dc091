package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.TargetFormat;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * A copy of main's depth buffer taken at AFTER_BLOCK_ENTITIES, before translucent geometry such as
 * water and glass is drawn into it.
 *
 * The copy is the same size as main and is only taken while the native lighting overhaul is on.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class PreWaterDepth {

    private PreWaterDepth() {}

    /** The target main's depth is copied into. null until the first capture. */
    @Nullable
    private static RenderTarget depthCopy;
    private static int tw = -1;
    private static int th = -1;

    /** Did the copy actually happen THIS frame. */
    private static boolean capturedThisFrame = false;

    /** The checked blit's result, for the rejection diagnostic. */
    private static boolean blitChecked = false;
    private static boolean blitLands = true;
    private static boolean loggedRejection = false;

    /** Copies main's depth into depthCopy at AFTER_BLOCK_ENTITIES. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return;
        // Cleared before any early return, so ready() is false on frames where the overhaul is
        // off, main has no size or the copy fails, and never reports an earlier frame's copy.
        capturedThisFrame = false;
        if (!Config.nativeLightingOverhaulOn()) return;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        // A zero-sized main is skipped, since the blit rectangles would be empty.
        if (main == null || main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        try {
            ensureTarget(main.f_83915_, main.f_83916_);
            if (depthCopy == null) return;

            // A rejected blit throws nothing and draws nothing, so the first blit after each
            // (re)allocation is checked with glGetError, after draining any pending errors.
            boolean watch = !blitChecked;
            // Only checked frames pay for glGetError; other frames reuse the stored blitLands.
            if (watch) while (org.lwjgl.opengl.GL11.glGetError() != org.lwjgl.opengl.GL11.GL_NO_ERROR) {}

            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, depthCopy.f_83920_);
            // Source and destination are the same size, so this is a 1:1 copy; GL accepts only
            // GL_NEAREST for depth blits.
            GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                    0, 0, depthCopy.f_83915_, depthCopy.f_83916_,
                    GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

            if (watch) {
                int err = org.lwjgl.opengl.GL11.glGetError();
                // The verdict is kept until blitChecked is cleared by a new size, a stencil change
                // or armBlitCheck, so a rejected blit marks every later frame as not captured
                // until then.
                blitLands = (err == org.lwjgl.opengl.GL11.GL_NO_ERROR);
                blitChecked = true;
                if (!blitLands && !loggedRejection) {
                    loggedRejection = true;
                    SensoryAbyss.LOGGER.error(
                            "[PreWaterDepth] the pre-translucent depth blit is being REJECTED "
                                    + "(glGetError=0x{}): main depth is {}, ours is {}. The copy is "
                                    + "empty, so the classifier is told PreWaterOn=0 and takes the "
                                    + "pre-capture split instead of reading a buffer that claims "
                                    + "nothing exists. Water and glass keep their old behaviour and "
                                    + "nothing is erased. See TargetFormat.",
                            Integer.toHexString(err),
                            TargetFormat.name(TargetFormat.mainDepthFormat()), ourDepthFormatName());
                }
            }

            // The blit left main bound only for reading and depthCopy for drawing, so main is
            // bound again before later stages draw.
            main.m_83947_(false);
            // A blit known to be rejected still runs each frame but is reported as not captured.
            capturedThisFrame = blitLands;
        } catch (Throwable t) {
            // A failed copy is reported as not captured instead of propagating into the render.
            capturedThisFrame = false;
        }
    }

    private static void ensureTarget(int w, int h) {
        if (depthCopy == null) {
            // true requests a depth attachment, the part the blit fills.
            depthCopy = new TextureTarget(w, h, true, Minecraft.f_91002_);
            tw = w;
            th = h;
            // A new or resized target has not had a blit checked, so the next one is watched.
            blitChecked = false;
        } else if (tw != w || th != h) {
            depthCopy.m_83941_(w, h, Minecraft.f_91002_);
            tw = w;
            th = h;
            blitChecked = false;
        }
        // main may have acquired a stencil buffer since we allocated ─ see TargetFormat. Re-arm
        // the blit check, because a blit into a re-formatted target is not the one that succeeded.
        if (TargetFormat.matchMainStencil(depthCopy)) blitChecked = false;
        // Runs on every call but logs at most one mismatch for the whole session.
        TargetFormat.verify(depthCopy, "PreWaterDepth");
    }

    /** Whether a real copy was captured THIS frame. */
    public static boolean ready() {
        // Texture id 0 means the target has no depth attachment to sample.
        return capturedThisFrame && depthCopy != null && depthCopy.m_83980_() != 0;
    }

    /** 0 when no target has been allocated. */
    public static int depthTexId() {
        return depthCopy != null ? depthCopy.m_83980_() : 0;
    }

    /** Makes the next blit be checked with glGetError again. */
    public static void armBlitCheck() {
        blitChecked = false;
    }

    /** What our own depth target IS now, read back the way TargetFormat reads main. */
    private static String ourDepthFormatName() {
        try {
            if (depthCopy == null) return "(no target)";
            int tex = depthCopy.m_83980_();
            if (tex <= 0) return "(no depth attachment)";
            GlStateManager._bindTexture(tex);
            int fmt = org.lwjgl.opengl.GL11.glGetTexLevelParameteri(
                    GL11.GL_TEXTURE_2D, 0, GL30.GL_TEXTURE_INTERNAL_FORMAT);
            // Unbinds afterwards, the same way mainDepthFormat does.
            GlStateManager._bindTexture(0);
            return TargetFormat.name(fmt);
        } catch (Throwable t) {
            return "(unreadable)";
        }
    }
}
