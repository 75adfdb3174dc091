/*
 * Forwards the pause length from an InputPausePacket to InputPauseClientState.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.InputPauseClientState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
/**
 * Applies the client-side effect for a server-triggered network event.
 */
public final class InputPauseClientHandler {
    private InputPauseClientHandler() {}

    public static void apply(InputPausePacket p) {
        // The tick count arrives as encoded, and the sender's encode has already raised it to at
        // least 1.
        InputPauseClientState.trigger(p.getPauseTicks());
    }
}
