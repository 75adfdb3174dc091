package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Corruption bar — frame with a liquid fill inside (1024×512 source PNGs).
 *
 * Anchor: top-left of the frame crop.
 *
 * FRAME_TEX — frame layer.
 *   Source rect: X=19, Y=118, W=981, H=268.
 * LIQUID_TEX — inner liquid layer, filled left-to-right.
 *   Source rect: X=75, Y=156, W=912, H=166.
 *   Drawn width = Math.round(912 * fraction)
 */
@OnlyIn(Dist.CLIENT)
public class CorruptionBarOverlay {

    public static final ResourceLocation FRAME_TEX  = new ResourceLocation("sensoryabyss", "textures/hud/corruption_hud_frame.png");
    public static final ResourceLocation LIQUID_TEX = new ResourceLocation("sensoryabyss", "textures/hud/corruption_hud_liquid.png");

    /** Source PNG pixel dimensions. */
    public static final int PNG_W = 1024, PNG_H = 512;

    /**
     * Source rect for FRAME_TEX.
     * Blit W/H use SRC_W/SRC_H directly (1:1, no stretch).
     */
    public static final int SRC_X = 19, SRC_Y = 118, SRC_W = 981, SRC_H = 268;

    /**
     * Source rect for LIQUID_TEX.
     */
    public static final int LIQUID_SRC_X = 75, LIQUID_SRC_Y = 156, LIQUID_SRC_W = 912, LIQUID_SRC_H = 166;

    /** Logical render size at scale 1.0 — what the editor sizes the hit area at. */
    public static final int BASE_W = 220, BASE_H = 60;

    /**
     * Inner liquid tank void (relative to the frame crop origin, unscaled PNG pixels).
     * Used to position the liquid layer behind the frame border.
     */
    public static final int CAVITY_X = 56, CAVITY_Y = 38, CAVITY_W = 912, CAVITY_H = 166;

    // Corruption value at which the bar is full
    private static final float MAX_CORRUPTION = 150f;

    /**
     * Starts at 0, so the bar fills up from empty on the first frames.
     */
    private static float smoothed = 0f;

    // ── Forge event ───────────────────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            // Registered above the vanilla hotbar overlay, so it draws after it.
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "corruption_bar", (gui, g, partialTick, screenWidth, screenHeight) -> {
                Minecraft mc = Minecraft.m_91087_();
                LocalPlayer player = mc.f_91074_;
                if (player == null || mc.f_91066_.f_92062_) return;
                if (!HudLayoutManager.isVisible(HudElement.CORRUPTION_BAR)) return;

                int x = HudLayoutManager.resolveX(HudElement.CORRUPTION_BAR, screenWidth);
                int y = HudLayoutManager.resolveY(HudElement.CORRUPTION_BAR, screenHeight);

                // beginScaleAndRotate and endScale must stay paired around renderAt, so the
                // element's transform does not carry into later overlays.
                HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.CORRUPTION_BAR, x, y);
                renderAt(g, player, screenWidth, x, y);
                HudLayoutManager.endScale(g.m_280168_());
            });
        }
    }

    // ── Render ────────────────────────────────────────────────────────────────

    private static void renderAt(GuiGraphics g, LocalPlayer player, int screenW, int anchorX, int anchorY) {
        // ── Read corruption ───────────────────────────────────────────────────
        float total = 0f;
        // A missing corruption capability reads as zero rather than hiding the bar.
        IPlayerCorruptionData cap = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        if (cap != null) total = cap.getCorruption();

        // ── Smooth fill ───────────────────────────────────────────────────────
        smoothed += (total - smoothed) * 0.10f;

        // ── Read class level for cap ──────────────────────────────────────────
        int classLevel = 0;
        IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // Without class data, the cap is looked up for level 0.
        if (classData != null) classLevel = classData.getClassLevel();

        float corruptionCap = IPlayerCorruptionData.getCorruptionCap(classLevel);
        // Compared against the smoothed value, so the red state and warning follow the animated
        // bar, not the raw reading.
        boolean overThreshold = smoothed > corruptionCap;
        // Fill is relative to the fixed 150, not to the class cap. For example, 75 corruption
        // fills half the tank whatever the cap is.
        float pct = Math.min(smoothed / MAX_CORRUPTION, 1f);
        long time = System.currentTimeMillis();

        float overPulse = overThreshold ? HudTheme.fastPulse(time) : 0f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // ── Transform setup ───────────────────────────────────────────────────
        float sx = (float) BASE_W / SRC_W;
        // The 981×268 frame crop goes to 220×60: sx ≈ 0.2243 and sy ≈ 0.2239.
        float sy = (float) BASE_H / SRC_H;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(anchorX, anchorY, 0f);
        pose.m_85841_(sx, sy, 1f);

        // ── Liquid layer (left-to-right fill, drawn behind frame) ─────────────
        // Drawn BEFORE frame so the frame border covers its edges.
        // Colour overlay: pulses red only when corruption exceeds the class cap.
        int bartW = Math.round((float) LIQUID_SRC_W * pct);
        // Equal source and destination widths crop the liquid from the left. At pct 0.5, 456 of
        // 912 pixels show.
        int srcW     = Math.round((float) LIQUID_SRC_W * pct);
        if (bartW > 0 && srcW > 0) {
            if (overThreshold) {
                // Tint liquid red
                float tint = overPulse * 0.25f;
                // Raises red and lowers green. With overPulse 1 the colour is (1.25, 0.9, 1, 1).
                RenderSystem.setShaderColor(1f + tint, 1f - tint * 0.4f, 1f, 1f);
            }
            g.m_280411_(LIQUID_TEX,
                   CAVITY_X, CAVITY_Y, bartW, LIQUID_SRC_H,
                   (float) LIQUID_SRC_X, (float) LIQUID_SRC_Y,
                   srcW,     LIQUID_SRC_H,
                   PNG_W, PNG_H);
            // Reset straight after the liquid, so the frame and text are drawn untinted.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // ── Frame layer ───────────────────────────────────────────────────────
        g.m_280411_(FRAME_TEX,
               0, 0, SRC_W, SRC_H,
               (float) SRC_X, (float) SRC_Y,
               SRC_W, SRC_H,
               PNG_W, PNG_H);

        // The text below is placed in GUI coordinates using BASE_W/BASE_H, not in PNG pixels.
        pose.m_85849_();

        // ── Text overlay ──────────────────────────────────────────────────────
        Font font = Minecraft.m_91087_().f_91062_;

        // Numeric: "34 / 120"
        String corrStr = (int) smoothed + " / " + (int) corruptionCap;
        int textColor = overThreshold ? HudTheme.lerpColor(0xFF8E1C14, 0xFFC02818, overPulse) : 0xFFA09289;
        // Three pixels right of the bar, vertically centred on its BASE_H height.
        HudTheme.drawText(g, font, corrStr, anchorX + BASE_W + 3, anchorY + BASE_H/2 - font.f_92710_/2, textColor);

        // Over-threshold warning, centred on screen above the bar
        if (overThreshold) {
            String warning = "the binding strains";
            int warningWidth = font.m_92895_(warning);
            // Centred on the whole screen width, not on the bar, and placed one font line plus 4
            // pixels above the anchor.
            HudTheme.drawText(g, font, "§o" + warning, (screenW - warningWidth) / 2, anchorY - font.f_92710_ - 4, 0xFFC02818);
        }

        RenderSystem.disableBlend();
    }
}
