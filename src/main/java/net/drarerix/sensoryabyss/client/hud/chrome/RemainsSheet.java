package net.drarerix.sensoryabyss.client.hud.chrome;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

/**
 * The baked Remains HUD atlas: one dynamic texture composed lazily by
 * {@link RemainsBakery}, with the blit/tint helpers HUD chrome draws through.
 */
@OnlyIn(Dist.CLIENT)
public final class RemainsSheet {

    private RemainsSheet() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ResourceLocation LOC =
            new ResourceLocation("sensoryabyss", "remains_sheet");

    private static boolean baked = false;
    private static DynamicTexture texture;

    /**
     * Bakes (once until invalidated) and registers the sheet with the texture
     * manager. Idempotent and safe to call every frame from render setup.
     */
    public static void ensureBaked() {
        if (baked) return;
        // On failure the texture stays null and nothing is registered until invalidate resets the
        // flag.
        baked = true; // attempt once even on failure; never retry per-frame

        long t0 = System.nanoTime();
        // Passing true asks for a zero-filled buffer, so the bake starts from fully transparent
        // pixels.
        NativeImage img = new NativeImage(NativeImage.Format.RGBA,
                RemainsLayout.SHEET_W, RemainsLayout.SHEET_H, true);
        RemainsBakery.bake(wrap(img));

        // The image is handed to the texture and is not closed here.
        texture = new DynamicTexture(img);
        Minecraft.m_91087_().m_91097_().m_118495_(LOC, texture);

        LOGGER.info("[SensoryAbyss] Remains HUD sheet baked in {} ms ({}x{}, {} shelves)",
                (System.nanoTime() - t0) / 1_000_000L,
                RemainsLayout.SHEET_W, RemainsLayout.SHEET_H,
                RemainsLayout.shelfCount());
    }

    /** ARGB view over the native (ABGR little-endian) buffer. */
    private static PixelCanvas wrap(NativeImage img) {
        return new PixelCanvas() {
            @Override
            public int width() { return img.m_84982_(); }
            @Override
            public int height() { return img.m_85084_(); }
            @Override
            public int get(int x, int y) {
                int abgr = img.m_84985_(x, y);
                // Swaps the red and blue bytes, leaving alpha and green in place. The masks make
                // the signed shift harmless. Example: ARGB 0x80FF0000 is stored as 0x800000FF.
                return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16)
                        | ((abgr >> 16) & 0xFF);
            }
            @Override
            public void set(int x, int y, int argb) {
                img.m_84988_(x, y, (argb & 0xFF00FF00) | ((argb & 0xFF) << 16)
                        | ((argb >> 16) & 0xFF));
            }
        };
    }

    /** Releases the texture so the sheet is baked again lazily on next use. */
    public static void invalidate() {
        if (texture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(LOC);
            texture = null;
        }
        // Reset even when the bake failed, so the next ensureBaked tries again.
        baked = false;
    }

    // --- blit helpers -----------------------------------------------------

    /** Blit a piece at its anchor position (full size). */
    public static void blit(GuiGraphics g, RemainsLayout.Sprite s) {
        // The texture size passed for UV scaling must match the baked sheet dimensions.
        g.m_280163_(LOC, s.ax, s.ay, s.u, s.v, s.w, s.h,
                RemainsLayout.SHEET_W, RemainsLayout.SHEET_H);
    }

    /** Blit a piece at an explicit screen position (full size). */
    public static void blit(GuiGraphics g, RemainsLayout.Sprite s, int x, int y) {
        g.m_280163_(LOC, x, y, s.u, s.v, s.w, s.h,
                RemainsLayout.SHEET_W, RemainsLayout.SHEET_H);
    }

    /** Blit a piece clipped to {@code w} source columns at screen x {@code x}. */
    public static void blitClipW(GuiGraphics g, RemainsLayout.Sprite s,
                                 int x, int y, int w) {
        if (w <= 0) return;
        // Keeps the leftmost columns, never more than the sprite is wide. A width of zero or less
        // draws nothing.
        g.m_280163_(LOC, x, y, s.u, s.v, Math.min(w, s.w), s.h,
                RemainsLayout.SHEET_W, RemainsLayout.SHEET_H);
    }

    /** Blit a sub-rect of a piece, offset by {@code du/dv} from its sheet origin. */
    public static void blitSub(GuiGraphics g, RemainsLayout.Sprite s, int x, int y,
                               int du, int dv, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.m_280163_(LOC, x, y, s.u + du, s.v + dv, w, h,
                RemainsLayout.SHEET_W, RemainsLayout.SHEET_H);
    }

    public static void tint(float r, float g, float b, float a) {
        // Shader colour stays set for later draws until untint is called.
        RenderSystem.setShaderColor(r, g, b, a);
    }

    public static void tintArgb(int argb, float alphaMul) {
        // The alpha byte is scaled by alphaMul. For example, alpha 0x80 with 0.5 gives about 0.25.
        RenderSystem.setShaderColor(((argb >> 16) & 0xFF) / 255f,
                ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f,
                (argb >>> 24) / 255f * alphaMul);
    }

    public static void untint() {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
