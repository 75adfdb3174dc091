/*
 * Tells clients which shard shape an entity holds, keyed by entity id in ClientCache.shardHeld; a
 * negative shape removes the entry instead of storing it.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;

/** Server→client: the shard shape an entity is holding (-1 = none). */
public class SyncShardHeldPacket {

    private final int entityId;
    private final int shape;

    public SyncShardHeldPacket(int entityId, int shape) {
        this.entityId = entityId;
        this.shape    = shape;
    }

    public static void encode(SyncShardHeldPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        buf.m_130130_(packet.shape + 1);   // shifted by one so the -1 sentinel goes out as 0
    }

    public static SyncShardHeldPacket decode(FriendlyByteBuf buf) {
        // Undoes the shift from encode, so a wire 0 becomes -1 and a wire 3 becomes 2; the entity
        // id is read first, matching the write order.
        return new SyncShardHeldPacket(buf.m_130242_(), buf.m_130242_() - 1);
    }

    public static void handle(SyncShardHeldPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Any negative shape, not just -1, clears the entity's entry.
            if (packet.shape < 0) {
                ClientCache.shardHeld.remove(Integer.valueOf(packet.entityId));
            } else {
                ClientCache.shardHeld.put(packet.entityId, packet.shape);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
