/*
 * Client-side bridge that copies a received spoof packet's bound player id, effect and duration
 * into NameplateSpoofStore.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.NameplateSpoofStore;

public final class NameplateSpoofClientHandler {
    private NameplateSpoofClientHandler() {}

    public static void apply(NameplateSpoofPacket p) {
        NameplateSpoofStore.set(p.getBoundPlayerId(), p.getEffect(), p.getDurationTicks());
    }
}
