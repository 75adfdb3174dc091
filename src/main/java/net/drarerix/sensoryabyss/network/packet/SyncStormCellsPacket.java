/*
 * Sends the server's full list of live storm cells to clients as CellData records. The list
 * constructor serves the sending side. The buffer constructor decodes: it reads a count, then
 * eight fields per cell, in the exact order and types that encode writes. handle queues work for
 * the main thread, and only on the physical client it gives the list to ClientStormState.receive.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.weather.ClientStormState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet: Server → Client  – the full list of live storm cells in the void dimension.
 */
public class SyncStormCellsPacket {

    /** One storm cell as the client renders it. */
    public record CellData(int id, double x, double z, int size, float intensity,
                           int mood, int type, int variant) {}

    private final List<CellData> cells;

    public SyncStormCellsPacket(List<CellData> cells) {
        this.cells = cells;
    }

    /**
     * Reads the count, then each cell's fields in the same order and types that encode writes.
     */
    public SyncStormCellsPacket(FriendlyByteBuf buf) {
        // Read as a plain four-byte int. A count of 0 gives an empty list, and that empty list is
        // still passed to the client.
        int count = buf.readInt();
        List<CellData> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new CellData(
                    buf.readInt(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readFloat(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()));
        }
        this.cells = list;
    }

    public void encode(FriendlyByteBuf buf) {
        // Each cell takes 40 bytes after this four-byte count: int id, double x and z, int size,
        // float intensity, then int mood, type and variant.
        buf.writeInt(cells.size());
        for (CellData c : cells) {
            buf.writeInt(c.id());
            buf.writeDouble(c.x());
            buf.writeDouble(c.z());
            buf.writeInt(c.size());
            buf.writeFloat(c.intensity());
            buf.writeInt(c.mood());
            buf.writeInt(c.type());
            buf.writeInt(c.variant());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The list given here is the one the buffer constructor built for this packet.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientStormState.receive(cells)));
        ctx.get().setPacketHandled(true);
    }
}
