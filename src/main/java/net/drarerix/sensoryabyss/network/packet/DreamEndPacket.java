package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the dream started by {@link DreamStartPacket} has ended. No payload; the
 * client side runs only under Dist.CLIENT.
 */
public class DreamEndPacket {

    public static void encode(DreamEndPacket packet, FriendlyByteBuf buf) { }

    public static DreamEndPacket decode(FriendlyByteBuf buf) {
        return new DreamEndPacket();
    }

    public static void handle(DreamEndPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DreamEndClientHandler.apply()));
        ctx.get().setPacketHandled(true);
    }
}
