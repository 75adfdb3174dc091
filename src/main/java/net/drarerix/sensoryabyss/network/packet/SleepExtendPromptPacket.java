/*
 * Carries one tick value from server to client, written and read as a long, and stores it in
 * ClientCache as the sleep-extension prompt expiry. The DistExecutor wrapper limits the store to
 * the client side, so on any other side the handler does nothing.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** SERVER → CLIENT: tells the client the tick until which a sleep extension may be requested. */
public class SleepExtendPromptPacket {

    private final long expiryTick;

    public SleepExtendPromptPacket(long expiryTick) {
        this.expiryTick = expiryTick;
    }

    public static void encode(SleepExtendPromptPacket packet, FriendlyByteBuf buf) {
        buf.writeLong(packet.expiryTick);
    }

    public static SleepExtendPromptPacket decode(FriendlyByteBuf buf) {
        return new SleepExtendPromptPacket(buf.readLong());
    }

    public static void handle(SleepExtendPromptPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The update is queued onto the client's main thread. The value is stored exactly as
        // received, with no range check.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCache.setExtendPromptExpiry(packet.expiryTick)));
        ctx.get().setPacketHandled(true);
    }
}
