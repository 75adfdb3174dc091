/*
 * Tells the client to end the current possession; the packet has no fields, so encode writes
 * nothing, decode just makes a new empty instance, and the handler queues the client's end call on
 * the game thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the possession has ended.
 */
public class PossessionStopPacket {

    public static void encode(PossessionStopPacket p, FriendlyByteBuf buf) { }

    public static PossessionStopPacket decode(FriendlyByteBuf buf) {
        return new PossessionStopPacket();
    }

    public static void handle(PossessionStopPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(BlindedPossessionClient::end);
        ctx.get().setPacketHandled(true);
    }
}
