/*
 * Sends a map of mob entity ids to mark values from the server to the client in one packet. The
 * decoded map is handed to RiteClientState.acceptEyelessMarks on the main thread. The count goes
 * first, then the key and value pairs, which are read back in the same order into a LinkedHashMap.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.RiteClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a snapshot of eyeless-marked mobs (entity id → mark value), handed to
 * {@link RiteClientState}.
 */
public class EyelessMarksPacket {

    private final Map<Integer, Integer> marks; // mob entity id → mark

    public EyelessMarksPacket(Map<Integer, Integer> marks) {
        // Null becomes an empty map, which encodes as a count of 0.
        this.marks = marks != null ? marks : Map.of();
    }

    public static void encode(EyelessMarksPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.marks.size());
        for (var e : p.marks.entrySet()) {
            buf.m_130130_(e.getKey());
            // Each mark travels as one signed byte, so only values from -128 to 127 come through
            // unchanged.
            buf.writeByte(e.getValue());
        }
    }

    public static EyelessMarksPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        Map<Integer, Integer> marks = new LinkedHashMap<>(n);
        for (int i = 0; i < n; i++) marks.put(buf.m_130242_(), (int) buf.readByte());
        return new EyelessMarksPacket(marks);
    }

    public static void handle(EyelessMarksPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> RiteClientState.acceptEyelessMarks(p.marks));
        ctx.get().setPacketHandled(true);
    }
}
