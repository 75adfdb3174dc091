package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.dream.DreamRenderHandler;
import net.drarerix.sensoryabyss.client.dream.DreamScreen;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** Client-side handler for {@code DreamStartPacket}. */
public final class DreamStartClientHandler {

    private DreamStartClientHandler() {}

    public static void apply(ResourceLocation dreamId, DreamEvent.RenderMode renderMode,
                             long endTick, String overlayText) {
        // Render state is set up for every mode. Only opening the screen depends on the lock.
        DreamRenderHandler.onDreamStart(dreamId, renderMode, endTick, overlayText);
        Minecraft mc = Minecraft.m_91087_();
        // the dream screen is only locked open while the player sleeps,
        // and never for POST_WAKE.
        boolean locked = mc.f_91074_ != null && mc.f_91074_.m_5803_()
                && renderMode != DreamEvent.RenderMode.POST_WAKE;
        // When the lock is not taken, this still sets it to false, which clears a lock left from
        // an earlier dream.
        DreamRenderHandler.setScreenLocked(locked);
        if (locked) mc.m_91152_(new DreamScreen());
    }
}
