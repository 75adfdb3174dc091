/*
 * Carries whether the player stands in a silence zone and how strongly sound is muffled. On the
 * client main thread, it writes both values into static ClientCache fields.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncSilenceStatePacket {
    private final boolean inSilenceZone;
    private final float muffleIntensity;

    public SyncSilenceStatePacket(boolean inSilenceZone, float muffleIntensity) {
        this.inSilenceZone = inSilenceZone;
        this.muffleIntensity = muffleIntensity;
    }

    public static void encode(SyncSilenceStatePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.inSilenceZone);
        buf.writeFloat(packet.muffleIntensity);
    }

    public static SyncSilenceStatePacket decode(FriendlyByteBuf buf) {
        return new SyncSilenceStatePacket(buf.readBoolean(), buf.readFloat());
    }

    public static void handle(SyncSilenceStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Both fields are left untouched when no local player exists, so a packet that arrives
            // before then is lost.
            if (Minecraft.m_91087_().f_91074_ != null) {
                ClientCache.inSilenceZone = packet.inSilenceZone;
                ClientCache.silenceMuffleIntensity = packet.muffleIntensity;
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
