/*
 * Mirrors the server's rite state for one watch target onto the client: encode and decode move the
 * six fields in one fixed order, the handler hands each of them to the client rite state on the
 * game thread, and none() builds the snapshot for having no target.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.RiteClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Carries the server-authoritative rite snapshot for one watch target:
 * its entity id, awareness, whether it is helpless, eyes remaining, whether it may be taken,
 * and the progress.
 */
public class RiteAwarenessPacket {

    private final int entityId;
    private final int awareness;
    private final boolean helpless;
    private final int eyesRemaining;
    private final boolean takeable;
    private final float progress;

    public RiteAwarenessPacket(int entityId, int awareness, boolean helpless, int eyesRemaining,
                            boolean takeable, float progress) {
        this.entityId = entityId;
        this.awareness = awareness;
        this.helpless = helpless;
        this.eyesRemaining = eyesRemaining;
        this.takeable = takeable;
        this.progress = progress;
    }

    /** A snapshot with no target (entity id -1). */
    public static RiteAwarenessPacket none() {
        // Entity id -1 and progress -1 mark the empty snapshot; the other fields are zero or
        // false.
        return new RiteAwarenessPacket(-1, 0, false, 0, false, -1f);
    }

    public static void encode(RiteAwarenessPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        // Awareness and eyes remaining each travel as one byte and are read back signed, so a
        // value of 200 would arrive as -56; both must stay within -128..127.
        buf.writeByte(p.awareness);
        buf.writeBoolean(p.helpless);
        buf.writeByte(p.eyesRemaining);
        buf.writeBoolean(p.takeable);
        buf.writeFloat(p.progress);
    }

    public static RiteAwarenessPacket decode(FriendlyByteBuf buf) {
        // Reads the fields in exactly the order encode writes them.
        return new RiteAwarenessPacket(buf.m_130242_(), buf.readByte(), buf.readBoolean(),
                buf.readByte(), buf.readBoolean(), buf.readFloat());
    }

    public static void handle(RiteAwarenessPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> RiteClientState.accept(p.entityId, p.awareness, p.helpless,
                p.eyesRemaining, p.takeable, p.progress));
        ctx.get().setPacketHandled(true);
    }
}
