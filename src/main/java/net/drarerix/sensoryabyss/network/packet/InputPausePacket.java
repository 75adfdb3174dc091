/*
 * Server-to-client message with one int, the number of ticks to pause input, which handle passes
 * to InputPauseClientHandler on the client.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet used to trigger a brief client input pause.
 */
public class InputPausePacket {
    private final int pauseTicks;

    public InputPausePacket(int pauseTicks) {
        this.pauseTicks = pauseTicks;
    }

    public int getPauseTicks() {
        return pauseTicks;
    }

    public static void encode(InputPausePacket p, FriendlyByteBuf buf) {
        // Values below 1 go on the wire as 1, so 0 and -5 both arrive as 1, while the sender's own
        // getter still returns the unclamped value.
        buf.m_130130_(Math.max(1, p.pauseTicks));
    }

    public static InputPausePacket decode(FriendlyByteBuf buf) {
        // There is no clamp on reading because values from encode are already at least 1.
        return new InputPausePacket(buf.m_130242_());
    }

    public static void handle(InputPausePacket p, Supplier<NetworkEvent.Context> ctx) {
        // The client-only dispatch keeps the client handler class from loading on a dedicated
        // server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> InputPauseClientHandler.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
