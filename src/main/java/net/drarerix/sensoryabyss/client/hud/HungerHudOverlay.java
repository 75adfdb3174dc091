/*
 * Draws the hunger bar as a liquid strip behind an opaque frame, sized to the player's eased food
 * level. Each call to renderAt reads the food level and moves the static displayFood part of the
 * way toward it, so the easing speed depends on how often it is called. It then maps the frame's
 * source rect onto BASE_W×BASE_H at the caller's anchor and draws the cropped liquid before the
 * frame. The pose push and the blend enable are both undone before returning.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodData;

/**
 * Hunger HUD element.
 *
 * ── FRAME ─────────────────────────────────────────────────────────────────────
 * Opaque icon in PNG space: 454 × 227  →  source rect: x=20  y=25  w=420  h=120
 *
 * ── LIQUID ────────────────────────────────────────────────────────────────────
 * Opaque liquid in PNG space: 512 × 256 → source rect: x=50  y=89  w=403  h=62
 *
 * Canonical layout constants:
 *   BASE_W = 160   BASE_H = 46
 *   CAVITY_X = 15  CAVITY_Y = 41  CAVITY_W = 363  CAVITY_H = 42
 *
 * Non-uniform scale: X = 160 / 420 = 0.3810,  Y = 46 / 120 = 0.3833
 */
public class HungerHudOverlay {

    // ── Frame PNG ─────────────────────────────────────────────────────────────
    public static final ResourceLocation FRAME_TEX  =
            new ResourceLocation("sensoryabyss", "textures/hud/hunger_hud_frame.png");
    /**
     * Size of the whole frame sheet, passed to the frame draw so the source rect below is read
     * against this sheet.
     */
    public static final int FRAME_PNG_W = 454, FRAME_PNG_H = 227;
    public static final int SRC_X = 20,  SRC_Y = 25;
    public static final int SRC_W = 420, SRC_H = 120;

    // ── Liquid PNG ────────────────────────────────────────────────────────────
    public static final ResourceLocation LIQUID_TEX =
            new ResourceLocation("sensoryabyss", "textures/hud/hunger_hud_liquid.png");
    /**
     * The liquid sheet has its own size and rect, unrelated to the frame's, so each draw passes
     * its own sheet size.
     */
    public static final int LIQUID_PNG_W = 512, LIQUID_PNG_H = 256;
    public static final int LIQUID_SRC_X = 50,  LIQUID_SRC_Y = 89;
    public static final int LIQUID_SRC_W = 403, LIQUID_SRC_H = 62;

    // ── Layout ────────────────────────────────────────────────────────────────
    public static final int BASE_W = 160;
    public static final int BASE_H = 46;

    /**
     * In frame-source pixels, because the pose scale turns them into screen units; the liquid
     * spans x 15 to 378 when full.
     */
    public static final int CAVITY_X = 15, CAVITY_Y = 41;
    public static final int CAVITY_W = 363, CAVITY_H = 42;

    /**
     * Divisor for the fill fraction, so food 20 fills the cavity and food 10 fills half.
     */
    public static final int MAX_FOOD = 20;

    // ── State ─────────────────────────────────────────────────────────────────
    private static float displayFood = -1f;

    // ── Entry point ───────────────────────────────────────────────────────────
    public static void renderAt(GuiGraphics g, int anchorX, int anchorY) {
        Minecraft mc     = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        FoodData fd = player.m_36324_();
        int food    = fd.m_38702_();

        // -1 means "never drawn", so the first frame starts at the real value instead of animating
        // up from empty.
        if (displayFood < 0) displayFood = food;
        // Closes 18% of the gap per call: food dropping from 20 to 14 gives 20 + (14 − 20) × 0.18
        // = 18.92 on the next frame.
        displayFood += (food - displayFood) * 0.18f;
        // Snaps once close, otherwise the easing never exactly reaches the target.
        if (Math.abs(displayFood - food) < 0.05f) displayFood = food;

        // Food 3 gives 0.15, below 0.20, so the bar pulses as starving.
        float pct      = Math.max(0f, Math.min(1f, displayFood / MAX_FOOD));
        boolean starving = pct < 0.20f;
        long now       = System.currentTimeMillis();
        float dangerT  = starving ? HudTheme.fastPulse(now) : 0f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Non-uniform scale from the frame's source rect to the base size
        float sx = BASE_W  / (float) SRC_W;
        // About 0.381 and 0.383, so every coordinate drawn below is in frame-source pixels.
        float sy = BASE_H  / (float) SRC_H;

        PoseStack pose = g.m_280168_();
        // Pushed here and popped at the end of the method; both draws depend on this transform.
        pose.m_85836_();
        pose.m_252880_(anchorX, anchorY, 0);
        pose.m_85841_(sx, sy, 1f);

        // Liquid
        if (pct > 0f) {
            float r = 1f, gC = 1f, b = 1f;
            if (starving) {
                // Dims all channels, and red the least, for a darker reddish pulse; a pulse of 1
                // gives r 0.94 and g and b 0.895.
                float t = dangerT * 0.30f;
                r  = 1f - t * 0.20f;
                gC = 1f - t * 0.35f;
                b  = 1f - t * 0.35f;
            }
            RenderSystem.setShaderColor(r, gC, b, 1f);

            // Both widths scale by pct, so the liquid is cropped rather than squeezed: pct 0.5
            // gives dstW round(181.5) = 182 and srcW round(201.5) = 202.
            int dstW = Math.round(CAVITY_W * pct);
            int srcW = Math.round(LIQUID_SRC_W * pct);
            // A tiny pct can round either width to 0, and then nothing is drawn.
            if (dstW > 0 && srcW > 0) {
                g.m_280411_(LIQUID_TEX,
                        CAVITY_X, CAVITY_Y, dstW, CAVITY_H,
                        LIQUID_SRC_X, LIQUID_SRC_Y, srcW, LIQUID_SRC_H,
                        LIQUID_PNG_W, LIQUID_PNG_H);
            }

            // Resets the tint so the frame draw that follows keeps its own colours.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // Frame on top
        g.m_280411_(FRAME_TEX,
                0, 0, SRC_W, SRC_H,
                SRC_X, SRC_Y, SRC_W, SRC_H,
                FRAME_PNG_W, FRAME_PNG_H);

        pose.m_85849_();
        RenderSystem.disableBlend();
    }
}
