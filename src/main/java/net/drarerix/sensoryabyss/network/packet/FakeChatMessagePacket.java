package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: renders a fake chat-style line on the client without polluting the
 * real chat HUD.
 *
 * <p>The text is bounded to 256 characters; the linger time is at least 20 ticks.</p>
 */
public class FakeChatMessagePacket {

    private final String text;
    private final int lingerTicks;

    public FakeChatMessagePacket(String text, int lingerTicks) {
        this.text = text == null ? "" : text;
        // Decode also goes through this constructor, so the clamp applies on both sides. A linger
        // of 5 becomes 20.
        this.lingerTicks = Math.max(20, lingerTicks);
    }

    public String getText() { return text; }
    public int getLingerTicks() { return lingerTicks; }

    public static void encode(FakeChatMessagePacket pkt, FriendlyByteBuf buf) {
        // The 256 limit must match the one in decode.
        buf.m_130072_(pkt.text, 256);
        buf.m_130130_(pkt.lingerTicks);
    }

    public static FakeChatMessagePacket decode(FriendlyByteBuf buf) {
        return new FakeChatMessagePacket(buf.m_130136_(256), buf.m_130242_());
    }

    public static void handle(FakeChatMessagePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the client-only handler class from loading on a dedicated server.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FakeChatMessageClientHandler.apply(pkt))
        );
        ctx.get().setPacketHandled(true);
    }
}
