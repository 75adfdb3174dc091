/*
 * Carries a dream's id, render mode, end tick and overlay text to the client. There the handler
 * passes them unchanged to DreamStartClientHandler.apply on the main thread, and only on the
 * client distribution. Decode reads the four fields as constructor arguments in exactly the order
 * encode writes them.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class DreamStartPacket {

    private final ResourceLocation dreamId;
    private final DreamEvent.RenderMode renderMode;
    private final long endTick;
    private final String overlayText;

    public DreamStartPacket(ResourceLocation dreamId, DreamEvent.RenderMode renderMode,
                            long endTick, String overlayText) {
        this.dreamId = dreamId;
        this.renderMode = renderMode;
        this.endTick = endTick;
        // A null overlay is turned into an empty string so encode never has to write null, which
        // means the client cannot tell a missing overlay from an empty one.
        this.overlayText = overlayText == null ? "" : overlayText;
    }

    public static void encode(DreamStartPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.dreamId);
        buf.m_130068_(packet.renderMode);
        // endTick is written as a raw long and passed through untouched; this packet does not
        // check it against any tick.
        buf.writeLong(packet.endTick);
        buf.m_130070_(packet.overlayText);
    }

    public static DreamStartPacket decode(FriendlyByteBuf buf) {
        return new DreamStartPacket(
                buf.m_130281_(),
                buf.m_130066_(DreamEvent.RenderMode.class),
                buf.readLong(),
                buf.m_130277_());
    }

    public static void handle(DreamStartPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DreamStartClientHandler.apply(
                        packet.dreamId, packet.renderMode, packet.endTick, packet.overlayText)));
        ctx.get().setPacketHandled(true);
    }
}
