/*
 * Sends a channel id and a map of integer keys to band values from the server to the client. On
 * the client, handle passes both to ActiveEyeFx.acceptOverlay on the main thread. encode writes
 * the id, the entry count, then each key and value. decode reads them back in that order into a
 * LinkedHashMap, so the entries keep the order they were sent in.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a channel id and its per-key band values, handed to the active-eye overlay.
 */
public class EyeOverlayPacket {

    private final String channelId;
    private final Map<Integer, Integer> bands;

    public EyeOverlayPacket(String channelId, Map<Integer, Integer> bands) {
        this.channelId = channelId == null ? "" : channelId;
        // Null becomes an empty map, so encode writes a count of 0 and no entries.
        this.bands = bands != null ? bands : Map.of();
    }

    public static void encode(EyeOverlayPacket p, FriendlyByteBuf buf) {
        buf.m_130072_(p.channelId, 64);
        buf.m_130130_(p.bands.size());
        for (var e : p.bands.entrySet()) {
            buf.m_130130_(e.getKey());
            // Each value is written as one byte and read back with readByte, so only values from
            // -128 to 127 arrive unchanged. For example, 200 would arrive as -56.
            buf.writeByte(e.getValue());
        }
    }

    public static EyeOverlayPacket decode(FriendlyByteBuf buf) {
        String channelId = buf.m_130136_(64);
        int n = buf.m_130242_();
        Map<Integer, Integer> bands = new LinkedHashMap<>(n);
        for (int i = 0; i < n; i++) bands.put(buf.m_130242_(), (int) buf.readByte());
        return new EyeOverlayPacket(channelId, bands);
    }

    public static void handle(EyeOverlayPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ActiveEyeFx.acceptOverlay(p.channelId, p.bands));
        ctx.get().setPacketHandled(true);
    }
}
