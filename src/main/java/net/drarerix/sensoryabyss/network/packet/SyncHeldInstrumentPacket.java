package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. The instrument role an entity is holding. The client caches
 * the role by entity ID in {@link ClientCache#heldInstruments}; a negative role
 * removes the entry.
 */
public class SyncHeldInstrumentPacket {

    private final int entityId;
    private final int role;             // -1 = none

    public SyncHeldInstrumentPacket(int entityId, int role) {
        this.entityId = entityId;
        this.role     = role;
    }

    public static void encode(SyncHeldInstrumentPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        // For example, role 2 is written as 3 and decodes back to 3 - 1 = 2.
        buf.m_130130_(p.role + 1); // shift by one so "none" (-1) is written as 0
    }

    public static SyncHeldInstrumentPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the entity ID is read before the role,
        // matching encode.
        return new SyncHeldInstrumentPacket(buf.m_130242_(), buf.m_130242_() - 1);
    }

    public static void handle(SyncHeldInstrumentPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Any negative role removes the entry, not just -1.
            if (packet.role < 0) {
                ClientCache.heldInstruments.remove(Integer.valueOf(packet.entityId));
            } else {
                ClientCache.heldInstruments.put(packet.entityId, packet.role);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
