/*
 * Carries one blackout zone (a point plus a remaining tick count) to the client. encode writes the
 * three coordinates and then the tick count, and decode reads them back in that same order. handle
 * queues the hand-off to BlindedVisionShader.setBlackoutZone through Forge's enqueueWork, so it
 * runs on the client's main thread rather than the network thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncBlackoutZonePacket {
    public final double x, y, z;
    public final int remainingTicks;

    public SyncBlackoutZonePacket(double x, double y, double z, int remainingTicks) {
        this.x = x; this.y = y; this.z = z; this.remainingTicks = remainingTicks;
    }

    public static void encode(SyncBlackoutZonePacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.x); buf.writeDouble(pkt.y); buf.writeDouble(pkt.z);
        // The tick count is written last with m_130130_, so decode must read it last with
        // m_130242_, after the three doubles, or the fields would shift.
        buf.m_130130_(pkt.remainingTicks);
    }

    public static SyncBlackoutZonePacket decode(FriendlyByteBuf buf) {
        return new SyncBlackoutZonePacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_());
    }

    public static void handle(SyncBlackoutZonePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // When f_91074_ is null the packet is dropped, and the shader's current blackout zone
            // stays as it was.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            BlindedVisionShader.setBlackoutZone(pkt.x, pkt.y, pkt.z, pkt.remainingTicks);
        });
        ctx.get().setPacketHandled(true);
    }
}
