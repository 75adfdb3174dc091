package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.ByteBuffer;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Keeps our depth targets in the same format as the main render target's depth.
 *
 * A depth blit between framebuffers whose depth formats differ is rejected by GL, so every depth
 * texture we allocate is matched against main: same internal format, and a stencil buffer whenever
 * main has one.
 */
@OnlyIn(Dist.CLIENT)
public final class TargetFormat {

    private TargetFormat() {}

    private static boolean loggedStencil = false;
    private static boolean loggedMismatch = false;
    /**
     * Starts at 0, so the first readable format is always logged; a failed or textureless read
     * returns 0 without updating it.
     */
    private static int lastSeenMainFormat = 0;

    /** Whether the main render target has a stencil buffer enabled. */
    public static boolean mainHasStencil() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        return main != null && main.isStencilEnabled();
    }

    /**
     * What internal format main's depth texture is RIGHT NOW, or 0 if it has none or it cannot be
     * read. Re-read every time, and logged whenever it changes.
     */
    public static int mainDepthFormat() {
        try {
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            if (main == null) return 0;
            int tex = main.m_83980_();
            if (tex <= 0) return 0;
            // The format is read from the bound texture, so main's depth is bound for the query
            // and texture 0 is bound afterwards, not whatever was bound before.
            GlStateManager._bindTexture(tex);
            int fmt = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL30.GL_TEXTURE_INTERNAL_FORMAT);
            GlStateManager._bindTexture(0);
            // Logs only when the format changes, so a steady main is reported once.
            if (fmt != lastSeenMainFormat) {
                lastSeenMainFormat = fmt;
                SensoryAbyss.LOGGER.info(
                        "[TargetFormat] main depth internal format = {} ({}); our hand-allocated "
                                + "depth targets will mirror it.",
                        name(fmt), Integer.toHexString(fmt));
            }
            return fmt;
        } catch (Throwable t) {
            // Any failure reads as 0, the same answer as having no depth texture, which callers
            // treat as unknown.
            return 0;
        }
    }

    /** Does this format carry a stencil byte? GL_DEPTH32F_STENCIL8 does, despite the "32F". */
    public static boolean isPacked(int fmt) {
        return fmt == GL30.GL_DEPTH24_STENCIL8 || fmt == GL30.GL_DEPTH32F_STENCIL8;
    }

    /** The upload format that matches a depth internal format, for glTexImage2D's format argument. */
    public static int uploadFormat(int fmt) {
        // glTexImage2D needs a format and type that fit the internal format even with null data:
        // GL_DEPTH24_STENCIL8 pairs with GL_DEPTH_STENCIL and GL_UNSIGNED_INT_24_8.
        return isPacked(fmt) ? GL30.GL_DEPTH_STENCIL : GL11.GL_DEPTH_COMPONENT;
    }

    /** The upload type that matches a depth internal format, for glTexImage2D's type argument. */
    public static int uploadType(int fmt) {
        if (fmt == GL30.GL_DEPTH24_STENCIL8) return GL30.GL_UNSIGNED_INT_24_8;
        if (fmt == GL30.GL_DEPTH32F_STENCIL8) return GL30.GL_FLOAT_32_UNSIGNED_INT_24_8_REV;
        // Every unpacked depth format, sized or unsized, is uploaded as GL_DEPTH_COMPONENT with
        // GL_FLOAT.
        return GL11.GL_FLOAT;
    }

    /** Where the depth texture attaches to a framebuffer of this kind: DEPTH_ATTACHMENT or DEPTH_STENCIL_ATTACHMENT. */
    public static int attachment(int fmt) {
        return isPacked(fmt) ? GL30.GL_DEPTH_STENCIL_ATTACHMENT : GL30.GL_DEPTH_ATTACHMENT;
    }

    /**
     * Allocate an empty texture of whatever kind main's depth is, and leave it bound. Falls back to
     * the unsized GL_DEPTH_COMPONENT when main's format cannot be read. Returns the internal format
     * used.
     */
    public static int allocateMatchingDepth(int texId, int width, int height) {
        int fmt = mainDepthFormat();
        // Bound before either branch, since glTexImage2D writes to whatever texture is bound; the
        // texture stays bound on return.
        GlStateManager._bindTexture(texId);
        if (fmt == 0) {
            // The unsized fallback lets the driver choose the depth size.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, width, height, 0,
                    GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (ByteBuffer) null);
            return GL11.GL_DEPTH_COMPONENT;
        }
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, fmt, width, height, 0,
                uploadFormat(fmt), uploadType(fmt), (ByteBuffer) null);
        return fmt;
    }

    /**
     * Enables stencil on the given target when main has a stencil buffer and the target does not,
     * logging the first time. Returns whether the target was changed.
     */
    public static boolean matchMainStencil(RenderTarget t) {
        // False for a null target, a main without stencil, or a target already stencilled, so a
        // true return always means this call changed the target.
        if (t == null || !mainHasStencil() || t.isStencilEnabled()) return false;
        t.enableStencil();
        // The flag is shared by all targets, so only the first target changed in the session is
        // logged.
        if (!loggedStencil) {
            loggedStencil = true;
            SensoryAbyss.LOGGER.info(
                    "[TargetFormat] the main render target carries a stencil buffer (a mod called "
                            + "enableStencil); re-formatting our depth targets to match so depth blits "
                            + "stay legal.");
        }
        return true;
    }

    /**
     * Compare our finished depth target with main and say, once, whether they still match.
     * If they do not, every depth blit between them is being rejected by GL, and nothing in the
     * frame shows that a blit did not happen.
     */
    public static void verify(RenderTarget t, String label) {
        // After one mismatch is logged, later calls return at once and read nothing from GL.
        if (t == null || loggedMismatch) return;
        try {
            int want = mainDepthFormat();
            int tex = t.m_83980_();
            // With main's format unknown or no depth texture on ours there is nothing to compare,
            // and nothing is logged.
            if (want == 0 || tex <= 0) return;
            // This bind is not undone: the target's depth texture is still bound when verify
            // returns.
            GlStateManager._bindTexture(tex);
            int have = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL30.GL_TEXTURE_INTERNAL_FORMAT);
            // A match leaves loggedMismatch false, so every later call compares again.
            if (have == want) return;

            loggedMismatch = true;
            SensoryAbyss.LOGGER.error(
                    "[TargetFormat] DEPTH FORMAT MISMATCH on '{}': main is {} but ours is {}. Every "
                            + "depth blit out of main will be REJECTED (GL_INVALID_OPERATION 'Depth "
                            + "formats do not match') and the passes that read it will render as if "
                            + "the world had no surfaces. Some mod has moved main to a format we "
                            + "cannot mirror through TextureTarget's API \u2014 see TargetFormat.",
                    label, name(want), name(have));
        } catch (Throwable ignored) {
            // informational only
        }
    }

    public static String name(int fmt) {
        return switch (fmt) {
            case GL11.GL_DEPTH_COMPONENT -> "GL_DEPTH_COMPONENT (unsized)";
            case GL14.GL_DEPTH_COMPONENT16 -> "GL_DEPTH_COMPONENT16";
            case GL14.GL_DEPTH_COMPONENT24 -> "GL_DEPTH_COMPONENT24";
            case GL30.GL_DEPTH_COMPONENT32F -> "GL_DEPTH_COMPONENT32F";
            case GL30.GL_DEPTH24_STENCIL8 -> "GL_DEPTH24_STENCIL8";
            case GL30.GL_DEPTH32F_STENCIL8 -> "GL_DEPTH32F_STENCIL8";
            // Formats not listed print in hex, e.g. 255 becomes "0xff".
            default -> "0x" + Integer.toHexString(fmt);
        };
    }
}
