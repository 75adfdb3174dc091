/*
 * Sends the remaining seismic stance ticks to the client as one int, which handle stores in
 * ClientCache.seismicStanceTicks on the main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/** Server -> client: seismic stance ticks remaining. */
public class SyncSeismicStancePacket {

    public final int ticks;

    public SyncSeismicStancePacket(int ticks) { this.ticks = ticks; }

    public static void encode(SyncSeismicStancePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.ticks);
    }

    public static SyncSeismicStancePacket decode(FriendlyByteBuf buf) {
        return new SyncSeismicStancePacket(buf.readInt());
    }

    public static void handle(SyncSeismicStancePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the store only on the client dist, so a dedicated server never reaches
        // ClientCache; each packet overwrites the previous value.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientCache.seismicStanceTicks = pkt.ticks));
        ctx.get().setPacketHandled(true);
    }
}
