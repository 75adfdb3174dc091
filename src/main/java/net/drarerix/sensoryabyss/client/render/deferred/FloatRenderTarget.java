package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * A render target whose colour attachment is RGBA16F instead of RGBA8, so lit values above 1.0
 * survive until the tonemap. Depth, when asked for, is the stock depth attachment.
 *
 * <p>Each (re)allocation re-specifies the colour texture as half-float and checks the framebuffer;
 * an incomplete one throws, which {@link HdrScene} turns into its 8-bit fallback.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class FloatRenderTarget extends RenderTarget {

    public FloatRenderTarget(int width, int height, boolean useDepth) {
        super(useDepth);
        this.m_83941_(width, height, Minecraft.f_91002_);
    }

    @Override
    public void m_83950_(int width, int height, boolean clearError) {
        super.m_83950_(width, height, clearError);
        // The stock buffers are RGBA8; the colour texture is re-specified in place, so the
        // attachment made above keeps pointing at it.
        GlStateManager._bindTexture(this.m_83975_());
        GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA16F, width, height, 0,
                GL11.GL_RGBA, GL11.GL_FLOAT, null);
        GlStateManager._bindTexture(0);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.f_83920_);
        int status = GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("RGBA16F framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
    }
}
