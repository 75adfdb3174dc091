package net.drarerix.sensoryabyss.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Input and overlay while a bending is being aimed:
 *  - RIGHT-CLICK re-picks the bending (the wheel comes back).
 *  - the armed label and its hint are drawn under the crosshair, so you know
 *    which bending is live before you act.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BendingAimHandler {

    private BendingAimHandler() {}

    /**
     * HIGHEST priority lets the re-pick see the right-click before other listeners do. Cancelling
     * it keeps the click away from the game.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (!BendingWheelState.aiming()) return;
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;
        // Only the press is handled; the release passes through untouched.
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        BendingWheelState.rePick();
        event.setCanceled(true); // the click is consumed by the re-pick
    }

    /** The aiming banner: the armed label and a hint, below the crosshair. */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!BendingWheelState.aiming()) return;
        String armed = BendingWheelState.armedLabel();
        if (armed == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // The banner also hides while the GUI is hidden.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        GuiGraphics g = event.getGuiGraphics();
        int cx = mc.m_91268_().m_85445_() / 2;
        // The label sits 18 px below the screen centre, with the hint 11 px under it.
        int y = mc.m_91268_().m_85446_() / 2 + 18;
        g.m_280137_(mc.f_91062_, "§6" + armed, cx, y, 0xFFD8B46A);
        String hint = BendingWheelState.mode() == BendingWheelState.Mode.COMMAND
                ? "§8aim where it should go · release to act · right-click to re-pick"
                : "§8release to cast · right-click to re-pick";
        g.m_280137_(mc.f_91062_, hint, cx, y + 11, 0xFF6F6F6F);
    }
}
