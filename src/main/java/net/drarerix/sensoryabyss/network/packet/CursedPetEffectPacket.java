/*
 * Carries one cursed-pet effect from server to client: a type string, a point, a radius and a
 * duration in ticks. The server builds it with the constructor, and encode and decode move the six
 * fields through the buffer in one fixed order. On the client, handle queues
 * CursedPetEffectClientHandler.apply with the decoded packet, and the getters expose the fields to
 * it.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.cursed.CursedPetEffectClientHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a cursed pet's owner-only effect ("outline_hostiles", "screen_shake",
 * "audio_ping", "glow_traps") at the pet's position, with a radius and a duration in ticks.
 * Applied on the client by CursedPetEffectClientHandler.
 */
public class CursedPetEffectPacket {

    /**
     * The effect name the client acts on; any string goes over the wire, with no check against the
     * listed names.
     */
    private final String type;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final int durationTicks;

    public CursedPetEffectPacket(String type, double x, double y, double z, float radius, int durationTicks) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.durationTicks = durationTicks;
    }

    public String getType() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getRadius() { return radius; }
    public int getDurationTicks() { return durationTicks; }

    /**
     * Writes type, x, y, z, radius and duration in this order. The buffer has no field tags, so
     * decode must read in the same order.
     */
    public static void encode(CursedPetEffectPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.type);
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.writeFloat(packet.radius);
        buf.m_130130_(packet.durationTicks);
    }

    /**
     * The reads are written as constructor arguments, which Java evaluates left to right, so they
     * come out in encode's write order.
     */
    public static CursedPetEffectPacket decode(FriendlyByteBuf buf) {
        return new CursedPetEffectPacket(
                buf.m_130277_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.m_130242_());
    }

    /**
     * enqueueWork runs the client call on the main thread rather than the network thread.
     * DistExecutor keeps the client-only handler from running anywhere but Dist.CLIENT. The packet
     * is marked handled at once, before the queued work runs.
     */
    public static void handle(CursedPetEffectPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CursedPetEffectClientHandler.apply(packet)));
        ctx.get().setPacketHandled(true);
    }
}
