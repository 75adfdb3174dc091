package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.effect.RecallClient;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Full-screen dark fade used for the Recall transition.
 * Mounted above the hotbar so it covers the HUD as well as the world.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RecallFadeOverlay {

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Registered above the hotbar so the veil also covers the hotbar.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "abyss_recall_fade",
                (gui, graphics, partialTick, screenWidth, screenHeight) ->
                        render(graphics, partialTick, screenWidth, screenHeight));
    }

    private static void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        float fade = RecallClient.fadeAlpha(partialTick);
        // Near-zero fade values skip the fill entirely.
        if (fade <= 0.001f) return;
        // Dark full-screen veil at the current fade alpha.
        int alpha = (int)(Math.min(1f, fade) * 0xFF);
        // Alpha goes in the top byte over a fixed dark RGB.
        int color = (alpha << 24) | 0x05_01_0A;
        graphics.m_280509_(0, 0, screenWidth, screenHeight, color);
    }
}
