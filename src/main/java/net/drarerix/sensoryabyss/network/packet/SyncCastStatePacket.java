/*
 * Tells the client how a cast ended, as one of three outcomes. The state is the packet's only
 * field, so encode and decode carry nothing else, and handle forwards it to
 * ClientCastingHandler.onServerNotify.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.casting.ClientCastingHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: notifies the client of the authoritative cast state
 * ({@link State#SUCCESS}, {@link State#CANCELLED} or {@link State#BACKFIRED}).
 */
public class SyncCastStatePacket {

    // -------------------------------------------------------------------------
    // State enum
    // -------------------------------------------------------------------------

    public enum State { SUCCESS, CANCELLED, BACKFIRED }

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    private final State state;

    public SyncCastStatePacket(State state) {
        this.state = state;
    }

    public State getState() { return state; }

    // -------------------------------------------------------------------------
    // Codec
    // -------------------------------------------------------------------------

    public static void encode(SyncCastStatePacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.state);
    }

    public static SyncCastStatePacket decode(FriendlyByteBuf buf) {
        // Reads back the single value that encode writes, so these two methods must stay in step
        // if a field is ever added.
        return new SyncCastStatePacket(buf.m_130066_(State.class));
    }

    // -------------------------------------------------------------------------
    // Handler
    // -------------------------------------------------------------------------

    public static void handle(SyncCastStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the notification to the main game thread instead of running it on the
        // network thread that received the packet.
        ctx.get().enqueueWork(() -> {
            // ClientCastingHandler is a client-only class; safe to call here on client thread.
            ClientCastingHandler.onServerNotify(pkt.state);
        });
        // The packet is marked handled at once, before the queued notification has actually run.
        ctx.get().setPacketHandled(true);
    }
}
