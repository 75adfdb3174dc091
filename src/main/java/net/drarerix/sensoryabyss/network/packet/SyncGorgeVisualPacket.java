/*
 * Tells clients which mob id a player should appear as, keyed by player UUID in
 * ClientCache.gorgeByPlayer. encode writes the UUID and then the id, with 128 passed as the string
 * limit on both sides, and decode reads them in that order. handle, on the client main thread,
 * stores the id, or removes the player's entry when the id is empty.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Tells clients which mob a Gorge player appears as. Empty
 * {@code mobId} clears the entry in
 * {@link net.drarerix.sensoryabyss.client.ClientCache#gorgeByPlayer}.
 */
public class SyncGorgeVisualPacket {

    private final UUID   playerId;
    private final String mobId;

    public SyncGorgeVisualPacket(UUID playerId, String mobId) {
        this.playerId = playerId;
        // A null mobId becomes "", so encode always has a string to write and a null clears the
        // client entry just as an empty id does.
        this.mobId    = mobId != null ? mobId : "";
    }

    public static void encode(SyncGorgeVisualPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.playerId);
        buf.m_130072_(p.mobId, 128);
    }

    public static SyncGorgeVisualPacket decode(FriendlyByteBuf buf) {
        return new SyncGorgeVisualPacket(buf.m_130259_(), buf.m_130136_(128));
    }

    public static void handle(SyncGorgeVisualPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // An empty id is the only removal signal, so sending "" is how a player's mob
            // appearance is cleared.
            if (p.mobId.isEmpty()) {
                ClientCache.gorgeByPlayer.remove(p.playerId);
            } else {
                ClientCache.gorgeByPlayer.put(p.playerId, p.mobId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
