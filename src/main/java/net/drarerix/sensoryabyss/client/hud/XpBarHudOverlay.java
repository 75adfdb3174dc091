/*
 * Draws an experience bar at a given anchor. The frame and liquid regions of two 1024×512 textures
 * are drawn at source size inside a pose scaled down to 182×12. The liquid's width follows the
 * clamped progress. The level number is then drawn unscaled above the bar with a black outline.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

public class XpBarHudOverlay {
    public static final ResourceLocation FRAME_TEX  = new ResourceLocation("sensoryabyss", "textures/hud/xp_bar_frame.png");
    public static final ResourceLocation LIQUID_TEX = new ResourceLocation("sensoryabyss", "textures/hud/xp_bar_liquid.png");


    public static final int PNG_W = 1024;
    public static final int PNG_H = 512;


    public static final int SRC_X = 59;
    public static final int SRC_Y = 202;
    public static final int SRC_W = 902;
    public static final int SRC_H = 60;    // = 202..262

    public static final int BASE_W = 182;
    public static final int BASE_H = 12;

    public static final int LIQUID_X = 84;
    public static final int LIQUID_Y = 216;
    public static final int LIQUID_W = 877;
    public static final int LIQUID_H = 33;  // 249-216

    /**
     * These are the liquid's offsets inside the frame region: LIQUID_X − SRC_X = 84 − 59 = 25 and
     * LIQUID_Y − SRC_Y = 216 − 202 = 14. In the shared scaled space, this lands the liquid in the
     * frame's cavity.
     */
    public static final int CAVITY_X = 25;
    public static final int CAVITY_Y = 14;
    public static final int CAVITY_W = 877;
    public static final int CAVITY_H = 33;  // 47-14

    public static void renderAt(GuiGraphics g, int anchorX, int anchorY) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // The clamp keeps the liquid width from going negative or past the cavity.
        float progress = Math.max(0f, Math.min(1f, player.f_36080_));
        int level = player.f_36078_;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Source pixels scale by 182/902 ≈ 0.2018 and 12/60 = 0.2, so the 902×60 region drawn
        // below ends up as a 182×12 bar.
        float sx = BASE_W / (float) SRC_W; // ~0.20177
        float sy = BASE_H / (float) SRC_H; // 0.2

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(anchorX, anchorY, 0);
        pose.m_85841_(sx, sy, 1f);

        g.m_280411_(FRAME_TEX, 0, 0, SRC_W, SRC_H, SRC_X, SRC_Y, SRC_W, SRC_H, PNG_W, PNG_H);

        if (progress > 0f) {
            // The destination and source widths shrink together, so the liquid is cropped rather
            // than stretched. At progress 0.5 both round to 439 of 877. Either can round to 0 at
            // tiny progress, hence the check below.
            int dstW = Math.round(CAVITY_W * progress);
            int srcW = Math.round(LIQUID_W * progress);
            if (dstW > 0 && srcW > 0) {
                g.m_280411_(LIQUID_TEX, CAVITY_X, CAVITY_Y, dstW, CAVITY_H,
                        LIQUID_X, LIQUID_Y, srcW, LIQUID_H, PNG_W, PNG_H);
            }
        }

        // The pose is popped before the text, so the number is drawn at normal scale.
        pose.m_85849_();

        if (level > 0) {
            Font font = mc.f_91062_;
            String s = Integer.toString(level);
            int tx = anchorX + (BASE_W - font.m_92895_(s)) / 2;
            // This places the text just above the bar. For anchorY 100, the text top is at 92.
            int ty = anchorY - 9 + 1; // 9 = font line height
            int green = 0xFF80FF20; int outline = 0xFF000000;
            // The four black copies offset by one pixel form the outline. The green copy is drawn
            // last so it sits on top.
            g.m_280056_(font, s, tx-1, ty, outline, false);
            g.m_280056_(font, s, tx+1, ty, outline, false);
            g.m_280056_(font, s, tx, ty-1, outline, false);
            g.m_280056_(font, s, tx, ty+1, outline, false);
            g.m_280056_(font, s, tx, ty, green, false);
        }

        // This pairs with enableBlend above. The null-player return exits before blending is
        // enabled, so it has nothing to undo.
        RenderSystem.disableBlend();
    }
}
