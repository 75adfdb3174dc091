package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.vfx.shader.SoftParticleShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Captures the world depth buffer into a private texture.
 * <p>
 * At {@code AFTER_TRIPWIRE_BLOCKS} the main target's depth is blitted into a
 * separate target, so the soft-particle pass can sample scene depth through
 * {@link #depthTexId()} instead of the live depth buffer.
 * <p>
 * Skipped when a shader pack is active.
 */
@OnlyIn(value=Dist.CLIENT) @Mod.EventBusSubscriber(modid = "sensoryabyss", value= Dist.CLIENT) public final class SoftParticleDepthCapture {

    /**
     * Created on the first capture and kept afterwards. A size change resizes the existing target
     * instead of making a new one.
     */
    @Nullable private static RenderTarget depthCopy;
    /**
     * Size the copy was last built for. The -1 start makes sure any real size counts as a change.
     */
    private static int tw = -1, th = -1;
    private static boolean capturedThisFrame = false;

    private SoftParticleDepthCapture() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;
        // Reset before the config and shader checks, so a frame that returns early leaves ready()
        // false instead of reusing the previous frame's depth.
        capturedThisFrame = false;
        if (!Config.softParticlesOn()) return;
        if (!SoftParticleShader.loaded()) return;
        if (ShaderDetector.isShaderActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        // A zero-sized main target would make a zero-sized copy, so nothing is captured.
        if (main == null || main.f_83915_ <= 0 || main.f_83916_ <= 0) return;
        ensureTarget(main.f_83915_, main.f_83916_);

        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, depthCopy.f_83920_);
        // Only the depth bit is copied, and depth blits accept only nearest filtering. Sizes match
        // after ensureTarget, so no scaling happens.
        GlStateManager._glBlitFrameBuffer(
                0, 0, main.f_83915_, main.f_83916_,
                0, 0, depthCopy.f_83915_, depthCopy.f_83916_,
                GL11.GL_DEPTH_BUFFER_BIT,
                GL11.GL_NEAREST);
        main.m_83947_(false);
        capturedThisFrame = true;
    }

    /**
     * Reallocates only when the size differs from the last one seen.
     */
    private static void ensureTarget(int w, int h) {
        if (depthCopy == null) {
            depthCopy = new TextureTarget(w, h, true, Minecraft.f_91002_);
            tw = w; th = h;
        } else if (tw != w || th != h) {
            depthCopy.m_83941_(w, h, Minecraft.f_91002_);
            tw = w; th = h;
        }
    }

    /** True if this frame's opaques are captured; the particle pass can run. */
    public static boolean ready() { return capturedThisFrame && depthCopy != null && depthCopy.m_83980_() != 0; }

    /** The captured depth texture (valid only after this frame's capture). */
    public static int depthTexId() { return depthCopy != null ? depthCopy.m_83980_() : 0; }
}
