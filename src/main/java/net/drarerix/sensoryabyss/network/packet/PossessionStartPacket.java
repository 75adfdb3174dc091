package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: a Blinded possession began. Carries the target's entity id and which kind
 * of possession it is.
 */
public class PossessionStartPacket {

    /** Possession of a mote. */
    public static final byte TYPE_MOTE = 0;
    /** Possession of a shadow. */
    public static final byte TYPE_SHADOW = 1;

    private final int entityId;
    private final byte type;

    /**
     * type is expected to be TYPE_MOTE or TYPE_SHADOW and crosses the wire as a single byte.
     */
    public PossessionStartPacket(int entityId, byte type) {
        this.entityId = entityId;
        this.type = type;
    }

    public static void encode(PossessionStartPacket p, FriendlyByteBuf buf) {
        // The entity id and type are read back in this same order.
        buf.m_130130_(p.entityId);
        buf.writeByte(p.type);
    }

    public static PossessionStartPacket decode(FriendlyByteBuf buf) {
        return new PossessionStartPacket(buf.m_130242_(), buf.readByte());
    }

    public static void handle(PossessionStartPacket p, Supplier<NetworkEvent.Context> ctx) {
        // BlindedPossessionClient.begin runs on the main thread through enqueueWork.
        ctx.get().enqueueWork(() -> BlindedPossessionClient.begin(p.entityId, p.type));
        ctx.get().setPacketHandled(true);
    }
}
