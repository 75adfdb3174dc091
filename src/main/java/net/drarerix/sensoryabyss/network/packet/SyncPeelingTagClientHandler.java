package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.PeelingClientStore;

/**
 * Client-side handler for a {@link SyncPeelingTagPacket}.
 * Stores the packet's peeling tag in {@link PeelingClientStore}.
 */
public final class SyncPeelingTagClientHandler {
    private SyncPeelingTagClientHandler() {}

    /**
     * Copies the three values as they are, with no check on the entity id or expiry tick.
     */
    public static void apply(SyncPeelingTagPacket p) {
        PeelingClientStore.set(p.getMobEntityId(), p.getStretchFactor(), p.getExpiresTick());
    }
}
