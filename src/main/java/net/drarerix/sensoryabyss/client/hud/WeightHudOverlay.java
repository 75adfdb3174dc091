/*
 * Draws the weight meter at a given anchor. The player's weight from PlayerWeightManager over a
 * fixed maximum of 200 gives the fill fraction, capped at 1, and the weight tier picks a tint that
 * pulses when overburdened. A pose translated to the anchor and scaled so the frame crop fits 220
 * × 63 lets every later draw use texture pixels. The liquid is drawn first, cropped from the left,
 * and the frame crop goes on top. There is no smoothing, so the fill follows the weight each
 * frame.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.sense.PlayerWeightManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Weight meter filled by {@code weight_hud_liquid.png} and framed by {@code weight_hud_frame.png}.
 */
public class WeightHudOverlay {

    // ================= TEXTURES =====================================
    //Weight HUD frame (without liquid) -- drawn on top
    public static final ResourceLocation FRAME_TEX = new ResourceLocation(
            "sensoryabyss", "textures/hud/weight_hud_frame.png");

    //Source art for the liquid fill.
    public static final ResourceLocation LIQUID_TEX = new ResourceLocation(
            "sensoryabyss", "textures/hud/weight_hud_liquid.png");

    // =================================================================
    // LAYERED ART BOUNDS
    // =================================================================

    //Full-resolution dimensions
    public static final int PNG_W = 512, PNG_H = 256;

    // ---------------- FRAME ART (opaque bounds) ----------------------
    public static final int SRC_X = 8,   SRC_Y = 50,  SRC_W = 488, SRC_H = 140;

    // ---------------- LIQUID ART (dest→source map) -------------------
    public static final int LIQUID_PNG_W = 512, LIQUID_PNG_H = 256;
    /**
     * Liquid crop in its sheet; the crop width scales by the same fraction as the cavity width.
     */
    public static final int LIQUID_SRC_X = 133, LIQUID_SRC_Y = 145;
    public static final int LIQUID_SRC_W = 305, LIQUID_SRC_H = 56;

    // ================= RENDER SIZE (as shown on screen) =============
    public static final int BASE_W = 220, BASE_H = 63;

    // ================= CAVITY (dest) ================================
    public static final int CAVITY_X = 133, CAVITY_Y = 51;
    /**
     * Liquid destination inside the frame crop, which is drawn with its top-left at 0,0.
     */
    public static final int CAVITY_W = 310, CAVITY_H = 50;

    public static void renderAt(GuiGraphics g, net.minecraft.world.entity.player.Player player,
                                int anchorX, int anchorY) {
        float currentWeight = PlayerWeightManager.getWeight(player);
        float maxWeight = 200.0f;

        PlayerWeightManager.WeightTier tier = PlayerWeightManager.getWeightTier(player);

        // E.g. 150 of 200 gives 0.75, which fills round(310 × 0.75) = 233 px from round(305 ×
        // 0.75) = 229 source px.
        float pct = Math.min(currentWeight / maxWeight, 1.0f);

        // shared colour/pulse helpers from HudTheme
        long time = System.currentTimeMillis();
        // Wall-clock milliseconds drive the pulse, so its speed does not depend on frame rate;
        // every other tier gets 0.
        float overPulse = (tier == PlayerWeightManager.WeightTier.OVERBURDENED) ? HudTheme.fastPulse(time) : 0f;

        //Scale the frame crop down to the on-screen layout size.
        float dispScaleX = (float) BASE_W / SRC_W;
        // 220/488 ≈ 0.451 horizontally and 63/140 = 0.45 vertically.
        float dispScaleY = (float) BASE_H / SRC_H;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The anchor becomes the crop's top-left directly, with no offset for opaque bounds.
        pose.m_252880_(anchorX, anchorY, 0);
        pose.m_85841_(dispScaleX, dispScaleY, 1f);

        // ---- Liquid (left-anchored, clipped to cavity) ----
        if (pct > 0f) {
            float[] tint = tierTint(tier, overPulse);
            // The tint is set only inside this branch and reset after the liquid, so the frame is
            // never tinted.
            RenderSystem.setShaderColor(tint[0], tint[1], tint[2], 1f);

            int dstVisibleW = Math.round(CAVITY_W * pct);
            int srcVisibleW = Math.round(LIQUID_SRC_W * pct);

            if (dstVisibleW > 0 && srcVisibleW > 0) {
                g.m_280411_(LIQUID_TEX,
                        CAVITY_X, CAVITY_Y,
                        dstVisibleW, CAVITY_H,
                        LIQUID_SRC_X, LIQUID_SRC_Y,
                        srcVisibleW, LIQUID_SRC_H,
                        LIQUID_PNG_W, LIQUID_PNG_H);
            }

            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // ---- Frame art on top (opaque, covers the empty cavity) ----
        g.m_280411_(FRAME_TEX,
                0, 0,
                SRC_W, SRC_H,
                SRC_X, SRC_Y,
                SRC_W, SRC_H,
                PNG_W, PNG_H);

        pose.m_85849_();
        RenderSystem.disableBlend();
    }

    /**
     * Overburdened adds up to 0.4 × pulse to red and removes 30% of that amount from green and
     * blue; e.g. pulse 1 gives 1.6, 0.58, 0.43.
     */
    private static float[] tierTint(PlayerWeightManager.WeightTier tier, float overPulse) {
        return switch (tier) {
            case LIGHT         -> new float[]{0.80f, 0.85f, 0.95f};
            case MEDIUM        -> new float[]{1.00f, 1.00f, 1.00f};
            case HEAVY         -> new float[]{1.10f, 0.85f, 0.70f};
            case OVERBURDENED -> {
                float t = overPulse * 0.4f;
                yield new float[]{1.20f + t, 0.70f - t * 0.3f, 0.55f - t * 0.3f};
            }
        };
    }
}
