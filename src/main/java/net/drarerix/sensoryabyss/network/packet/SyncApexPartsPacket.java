/*
 * Carries one player's apex-part state from server to client and hands it, on the client's main
 * thread, to the visual cache that draws those parts. The decoder reads fields in exactly the
 * order the encoder writes them, so the two must change together.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.renderer.layer.ApexPartsVisualCache;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;

/** Server->client sync of a player's live apex parts, trial count, lifetime fed amount and apex
 *  flag, handed to the client-side visual cache. */
public class SyncApexPartsPacket {

    public static final byte NONE = -1;

    private final UUID playerId;
    private final byte[] live;
    private final int trialsCompleted;
    private final float lifetimeFed;
    private final boolean isApex;

    public SyncApexPartsPacket(UUID playerId, byte[] live, int trialsCompleted, float lifetimeFed,
                               boolean isApex) {
        this.playerId = playerId;
        this.live = live;
        this.trialsCompleted = trialsCompleted;
        this.lifetimeFed = lifetimeFed;
        this.isApex = isApex;
    }

    public static void encode(SyncApexPartsPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.playerId);
        // The apex flag goes out second even though the constructor takes it last, and decode
        // reads it in this same position.
        buf.writeBoolean(p.isApex);
        buf.writeByte(p.live.length);
        for (byte b : p.live) {
            buf.writeByte(b);
        }
        buf.m_130130_(p.trialsCompleted);
        buf.writeFloat(p.lifetimeFed);
    }

    public static SyncApexPartsPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        boolean apex = buf.readBoolean();
        int n = buf.readByte();
        // For example, a length byte of 5 allocates five slots, while a negative length byte gives
        // an empty array and no element reads.
        n = Math.max(0, Math.min(16, n));  // cap untrusted size before allocating
        byte[] live = new byte[n];
        for (int i = 0; i < n; i++) {
            live[i] = buf.readByte();
        }
        // Java evaluates these arguments left to right, so the trial count is read before the
        // float, matching the write order.
        return new SyncApexPartsPacket(id, live, buf.m_130242_(), buf.readFloat(), apex);
    }

    public static void handle(SyncApexPartsPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ApexPartsVisualCache.accept(p.playerId, p.live,
                p.trialsCompleted, p.lifetimeFed, p.isApex));
        ctx.get().setPacketHandled(true);
    }
}
