/*
 * Ends a dream on the client by telling DreamRenderHandler first, then passing null to m_91152_
 * only when f_91080_ holds a DreamScreen, so any other screen is left alone.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.dream.DreamRenderHandler;
import net.drarerix.sensoryabyss.client.dream.DreamScreen;
import net.minecraft.client.Minecraft;

/** Client-side handler for the end of a dream. */
public final class DreamEndClientHandler {

    private DreamEndClientHandler() {}

    public static void apply() {
        DreamRenderHandler.onDreamEnd();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DreamScreen) mc.m_91152_(null);
    }
}
