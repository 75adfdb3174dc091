package net.drarerix.sensoryabyss.client.dream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Supplies the camera roll for the Dream state and keeps the {@link DreamScreen} open while
 * the dream is screen-locked; dying ends the dream.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class DreamCameraHandler {

    private DreamCameraHandler() {}

    /** Adds the dream's current roll to the camera roll. */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        float roll = DreamRenderHandler.currentCameraRoll();
        // The roll is added to the existing roll rather than replacing it, and a zero roll leaves
        // it untouched.
        if (roll != 0.0F) e.setRoll(e.getRoll() + roll);
    }

    /**
     * While the dream is active and screen-locked: ends the dream if the player is dead,
     * otherwise reopens the {@link DreamScreen} whenever another (or no) screen is up.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, on the END phase only.
        if (e.phase != TickEvent.Phase.END) return;
        if (!DreamRenderHandler.isActive() || !DreamRenderHandler.isScreenLocked()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Death → exit the dream.
        if (mc.f_91074_.m_21224_()) {
            // Returns so that no DreamScreen is reopened over a dead player.
            DreamRenderHandler.onDreamEnd();
            return;
        }
        // Otherwise, if another (or no) screen is up, relock to our screen.
        if (!(mc.f_91080_ instanceof DreamScreen)) {
            // Any other screen, including a pause menu, is replaced with a fresh DreamScreen on
            // the next tick.
            mc.m_91152_(new DreamScreen());
        }
    }
}
