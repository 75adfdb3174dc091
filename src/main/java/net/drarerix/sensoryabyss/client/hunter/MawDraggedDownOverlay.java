package net.drarerix.sensoryabyss.client.hunter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Black screen flash for the maw drag-down, drawn over the whole GUI before
 * the hotbar and fading out while active.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss",
        value = Dist.CLIENT)
public final class MawDraggedDownOverlay {

    private MawDraggedDownOverlay() {}

    /** Number of hotbar render passes the flash lasts. */
    private static final int DURATION_TICKS = 30;
    private static int activeTicksLeft = 0;

    public static void trigger() {
        activeTicksLeft = DURATION_TICKS;
    }

    /**
     * Still draws when another handler has cancelled the hotbar overlay.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onRenderHud(RenderGuiOverlayEvent.Pre event) {
        if (activeTicksLeft <= 0) return;
        // Only the hotbar pass counts, so the counter drops once per frame rather than once per
        // overlay.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        GuiGraphics gfx = event.getGuiGraphics();
        int w = gfx.m_280182_();
        int h = gfx.m_280206_();

        // Fade out toward the end so the flash isn't jarring.
        int alpha = Math.min(255, activeTicksLeft * 12);
        // Fully black while 22 or more passes remain (22*12 caps at 255). With 10 left, alpha is
        // 120.
        gfx.m_280509_(0, 0, w, h, alpha << 24);

        activeTicksLeft--;
    }
}
