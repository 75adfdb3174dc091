package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Fills the scent-meter cavity of {@code smell_hud_frame.png} with a liquid that
 * grows with the player's scent level.
 */
public class SmellHudOverlay {

    //Smell HUD frame (without liquid)
    public static final ResourceLocation FRAME_TEX = new ResourceLocation("sensoryabyss", "textures/hud/smell_hud_frame.png");
    public static final ResourceLocation LIQUID_TEX = new ResourceLocation("sensoryabyss", "textures/hud/smell_hud_liquid.png");
    public static final int PNG_W = 512;
    public static final int PNG_H = 256;

// ---------------- OPAQUE ART BOUNDS + LAYOUT SIZE ---------------------
    public static final int OPAQUE_X =  41;
    public static final int OPAQUE_Y =  76;
    public static final int OPAQUE_W = 433;
    public static final int OPAQUE_H =  98;
    public static final int BASE_W = 203;
    public static final int BASE_H = 46;
// -------------------------------------------------------------------

    // ================= CAVITY (dest) ================================
    public static final int CAVITY_X = 90;
    public static final int CAVITY_Y = 100;
    public static final int CAVITY_W = 315;
    public static final int CAVITY_H = 50;
    // ================= LIQUID (src) =================================
    public static final int LIQUID_X = 79;
    public static final int LIQUID_Y = 111;
    public static final int LIQUID_W = 343;
    public static final int LIQUID_H = 57;
    /** Display-smoothed scent; lerps toward ClientCache.scent each frame so the fill glides instead of snapping. */
    private static float displayScent = 0f;

    //Renders a scent-meter whose liquid level tracks ClientCache.scent.
    public static void renderAt(GuiGraphics g, int screenW, int screenH, int anchorX, int anchorY) {
        float rawScent = ClientCache.scent;
        final float maxScent = 100f;
        if (maxScent <= 0f) return;

        //Glide toward the raw scent so the liquid level animates
        displayScent += (rawScent - displayScent) * 0.18f;
        // Each frame closes 18% of the gap, so the glide speed follows frame rate. From 0 toward
        // 100 this gives 18, then 32.76, and so on. The 0.05 snap ends the approach instead of
        // leaving it creeping forever.
        if (Math.abs(displayScent - rawScent) < 0.05f) displayScent = rawScent;

        // Clamped to 0..1, so scent above 100 shows a full meter and negative scent shows an empty
        // one.
        float pct = Math.max(0f, Math.min(1f, displayScent / maxScent));

        // Blend stays on for both textures so their transparent parts show through. It is turned
        // off again at the end.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Scale so the opaque art bounds land on the layout box.
        // anchorX/anchorY is the TOP-LEFT of the opaque rect (the layout box size).
        float dispScaleX = (float) BASE_W / OPAQUE_W;
        float dispScaleY = (float) BASE_H / OPAQUE_H;
        float artAnchorX = anchorX - OPAQUE_X * dispScaleX;
        float artAnchorY = anchorY - OPAQUE_Y * dispScaleY;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(artAnchorX, artAnchorY, 0);
        pose.m_85841_(dispScaleX, dispScaleY, 1f);

        // How much of the cavity the liquid fills, left-anchored (liquid grows to the right).
        // Destination width is cavity-relative; source width taken from the full liquid art.
        int dstVisibleW = Math.round(CAVITY_W * pct);
        int srcVisibleW = Math.round(LIQUID_W   * pct);

        // 1) Liquid first, clipped to the cavity -- skip if the level is empty.
        if (dstVisibleW > 0 && srcVisibleW > 0) {
            g.m_280411_(LIQUID_TEX,
                    CAVITY_X, CAVITY_Y,              // dest origin (cavity top-left, art coords)
                    dstVisibleW, CAVITY_H,           // dest size (clip to fill %)
                    LIQUID_X, LIQUID_Y,              // source origin (liquid top-left)
                    srcVisibleW, LIQUID_H,           // source size (matching crop)
                    PNG_W, PNG_H);                   // texture dimensions for UV math
        }

        // 2) Frame art over the top (opaque, mostly covers the cavity)
        g.m_280163_(FRAME_TEX, 0, 0, 0, 0, PNG_W, PNG_H, PNG_W, PNG_H);

        // Undoes the translate and scale pushed above. Every path past that point must reach this.
        pose.m_85849_();
        RenderSystem.disableBlend();
    }
}
