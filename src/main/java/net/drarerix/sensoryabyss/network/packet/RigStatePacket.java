package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.rig.RigClientHooks;
import net.drarerix.sensoryabyss.network.compat.DistExecutor;
import net.drarerix.sensoryabyss.network.compat.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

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
        buf.writeVarInt(pkt.entityId);
        buf.writeEnum(pkt.kind);
        buf.writeVarInt(pkt.durationTicks);
    }

    public static RigStatePacket decode(FriendlyByteBuf buf) {
        return new RigStatePacket(buf.readVarInt(), buf.readEnum(Kind.class), buf.readVarInt());
    }

    public static void handle(RigStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RigClientHooks.landed(pkt.entityId, pkt.kind, pkt.durationTicks)));
        ctx.get().setPacketHandled(true);
    }
}
