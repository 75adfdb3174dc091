/*
 * Sends one pulse point from server to client as three doubles. encode and decode write and read
 * x, y and z in the same order, and handle queues EchoVisionClient.spawnPulse with them on the
 * client side only.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.echo.EchoVisionClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a Blinded player's periodic Echo pulse at the given point. The client spawns
 * the pulse ring and schedules the entity highlights.
 */
public class EchoPulsePacket {

    private final double x;
    private final double y;
    private final double z;

    public EchoPulsePacket(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Exactly three doubles, in x, y, z order, which decode mirrors.
     */
    public static void encode(EchoPulsePacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
    }

    /**
     * Java evaluates the arguments left to right, so the three reads land in x, y and z as encode
     * wrote them.
     */
    public static EchoPulsePacket decode(FriendlyByteBuf buf) {
        return new EchoPulsePacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * The work is queued onto the main thread and run only under Dist.CLIENT, and the packet is
     * marked handled before that work runs.
     */
    public static void handle(EchoPulsePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> EchoVisionClient.spawnPulse(packet.x, packet.y, packet.z)));
        ctx.get().setPacketHandled(true);
    }
}
