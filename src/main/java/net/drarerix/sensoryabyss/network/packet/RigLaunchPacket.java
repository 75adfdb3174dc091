/*
 * Tells clients that an entity was launched, with its id, a velocity and a tumble spin. The
 * constructor narrows the double velocity to float, so encode and decode move only floats. handle
 * queues the work, and only on the physical client it calls RigClientHooks.launch.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.rig.RigClientHooks;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server &rarr; client: an entity was launched with this velocity and tumble spin. Handled on the
 * client by {@code RigClientHooks}, which starts the tumble.
 */
public class RigLaunchPacket {

    private final int entityId;
    private final float vx;
    private final float vy;
    private final float vz;
    private final float spin;

    public RigLaunchPacket(int entityId, double vx, double vy, double vz, float spin) {
        this.entityId = entityId;
        // Narrowing keeps about seven significant digits, and that is the precision sent over the
        // network.
        this.vx = (float) vx;
        this.vy = (float) vy;
        this.vz = (float) vz;
        this.spin = spin;
    }

    public static void encode(RigLaunchPacket pkt, FriendlyByteBuf buf) {
        // Written by m_130130_ and read back by m_130242_ in decode; the two calls must stay
        // paired.
        buf.m_130130_(pkt.entityId);
        buf.writeFloat(pkt.vx);
        buf.writeFloat(pkt.vy);
        buf.writeFloat(pkt.vz);
        buf.writeFloat(pkt.spin);
    }

    public static RigLaunchPacket decode(FriendlyByteBuf buf) {
        // The floats widen to double for the constructor and narrow back unchanged, so a decoded
        // packet holds the same values that were encoded.
        return new RigLaunchPacket(buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat());
    }

    public static void handle(RigLaunchPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RigClientHooks.launch(pkt.entityId, pkt.vx, pkt.vy, pkt.vz, pkt.spin)));
        ctx.get().setPacketHandled(true);
    }
}
