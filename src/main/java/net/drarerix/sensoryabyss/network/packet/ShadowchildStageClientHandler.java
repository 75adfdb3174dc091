package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.ShadowchildClientState;

/** Client-only body of {@link ShadowchildStagePacket}; loaded via a lambda handed to DistExecutor. */
public final class ShadowchildStageClientHandler {

    private ShadowchildStageClientHandler() {}

    /**
     * Touches client-only state. It is called only through DistExecutor on the client.
     */
    public static void apply(ShadowchildStagePacket p) {
        ShadowchildClientState.setStage(p.getStage());
    }
}
