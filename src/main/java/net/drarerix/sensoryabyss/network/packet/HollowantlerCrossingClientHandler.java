/*
 * Starts the crossing effect on HollowantlerClientState with the packet's mute duration, skipped
 * while no local player exists.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.HollowantlerClientState;
import net.minecraft.client.Minecraft;

public final class HollowantlerCrossingClientHandler {
    private HollowantlerCrossingClientHandler() {}
    
    public static void apply(HollowantlerCrossingPacket p) {
        if (Minecraft.m_91087_().f_91074_ == null) return;
        HollowantlerClientState.triggerCrossing(p.getMuteTicks());
    }
}
