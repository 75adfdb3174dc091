/*
 * Server-to-client message carrying one int, the mute duration for the crossing effect, which
 * handle passes to HollowantlerCrossingClientHandler on the client.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class HollowantlerCrossingPacket {
    private final int muteTicks;

    public HollowantlerCrossingPacket(int muteTicks) {
        this.muteTicks = muteTicks;
    }

    public int getMuteTicks() { return muteTicks; }

    public static void encode(HollowantlerCrossingPacket p, FriendlyByteBuf buf) {
        // No clamping is done, so zero or negative values reach the client state unchanged.
        buf.m_130130_(p.muteTicks);
    }

    public static HollowantlerCrossingPacket decode(FriendlyByteBuf buf) {
        return new HollowantlerCrossingPacket(buf.m_130242_());
    }

    public static void handle(HollowantlerCrossingPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The client-only dispatch keeps the client handler class from loading on a dedicated
        // server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HollowantlerCrossingClientHandler.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
