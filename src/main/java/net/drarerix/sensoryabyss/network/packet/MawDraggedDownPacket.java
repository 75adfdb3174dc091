/*
 * Carries a server-to-client signal that triggers the Maw dragged-down overlay; encode writes
 * nothing and decode just builds an empty instance.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.hunter.MawDraggedDownOverlay;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: triggers the Maw "dragged down" overlay. The packet
 * carries no data.
 */
public class MawDraggedDownPacket {

    public static void encode(MawDraggedDownPacket pkt, FriendlyByteBuf buf) {}

    public static MawDraggedDownPacket decode(FriendlyByteBuf buf) {
        return new MawDraggedDownPacket();
    }

    public static void handle(MawDraggedDownPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs onClient only on the client dist, so the overlay class is touched only
        // where it exists.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> MawDraggedDownPacket::onClient));
        ctx.get().setPacketHandled(true);
    }

    private static void onClient() {
        MawDraggedDownOverlay.trigger();
    }
}
