package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.food.OnlineGameTime;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: sends the current offline-ticks offset so the client can compute
 * the same online game time as the server.
 */
public class SyncOnlineTimePacket {

    /**
     * Offline-ticks offset. It is applied on the client as is, with no local-player check.
     */
    private final long offlineTicks;

    public SyncOnlineTimePacket(long offlineTicks) {
        this.offlineTicks = offlineTicks;
    }

    public static void encode(SyncOnlineTimePacket packet, FriendlyByteBuf buf) {
        buf.writeLong(packet.offlineTicks);
    }

    public static SyncOnlineTimePacket decode(FriendlyByteBuf buf) {
        return new SyncOnlineTimePacket(buf.readLong());
    }

    public static void handle(SyncOnlineTimePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> OnlineGameTime.setClientOffset(packet.offlineTicks));
        ctx.get().setPacketHandled(true);
    }
}
