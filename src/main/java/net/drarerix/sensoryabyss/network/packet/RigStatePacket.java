package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.rig.RigClientHooks;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/**
 * Server &rarr; client: an entity's rig entered a state, carrying which entity, which state and for
 * how many ticks. Handled on the client by {@code RigClientHooks}.
 */
public class RigStatePacket {

    /** What the rig did. */
    public enum Kind { ROLL, DOWNED }

    private final int entityId;
    private final Kind kind;
    private final int durationTicks;

    public RigStatePacket(int entityId, Kind kind, int durationTicks) {
        this.entityId = entityId;
        this.kind = kind;
        this.durationTicks = durationTicks;
    }

    public static void encode(RigStatePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.m_130068_(pkt.kind);
        buf.m_130130_(pkt.durationTicks);
    }

    public static RigStatePacket decode(FriendlyByteBuf buf) {
        return new RigStatePacket(buf.m_130242_(), buf.m_130066_(Kind.class), buf.m_130242_());
    }

    public static void handle(RigStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RigClientHooks.landed(pkt.entityId, pkt.kind, pkt.durationTicks)));
        ctx.get().setPacketHandled(true);
    }
}
