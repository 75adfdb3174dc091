/*
 * Sends a duration in ticks to the client, where the handler queues
 * ControlReversalClientState.activate with that duration on the main thread. DistExecutor runs it
 * only on the client distribution, and the packet is marked handled either way.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.hunter.ControlReversalClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ControlReversalPacket {

    private final int durationTicks;

    public ControlReversalPacket(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public static void encode(ControlReversalPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.durationTicks);
    }

    public static ControlReversalPacket decode(FriendlyByteBuf buf) {
        // Reads back the single int that encode writes, with no range check, so a zero or negative
        // duration reaches activate unchanged.
        return new ControlReversalPacket(buf.m_130242_());
    }

    public static void handle(ControlReversalPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ControlReversalClientState.activate(pkt.durationTicks)));
        ctx.get().setPacketHandled(true);
    }
}
