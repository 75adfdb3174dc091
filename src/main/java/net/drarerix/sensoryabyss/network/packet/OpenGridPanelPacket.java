/*
 * Carries a snapshot of one grid's power figures and its zone rows from server to client, so the
 * client can open GridPanelScreen with them. Fields are final and set once in the constructor.
 * encode writes them in a fixed order and decode reads them back in that same order. handle then
 * hands the rebuilt packet to the screen on the client's main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.List;

/**
 * S→C packet carrying the full grid snapshot (core stats + zone list).
 */
public class OpenGridPanelPacket {
    public final long gridId;
    public final double generation;
    public final double load;
    public final double charge;
    public final double capacity;
    public final boolean powered;
    public final double nightCost;
    public final boolean dimByDay;
    public final boolean daylight;
    public final double headroom;
    public final double chargeEfficiency;
    /**
     * Stored as the list passed in, without a copy, so encode sees whatever that list holds when
     * the packet is written.
     */
    public final List<ZoneRow> zones;

    /**
     * The component order here is the order decode passes values to the record constructor, and it
     * matches the per-row write order in encode.
     */
    public record ZoneRow(long zoneId, long parentId, int lightCount, boolean enabled, int depth) {}

    public OpenGridPanelPacket(long gridId, double generation, double load, double charge, double capacity,
            boolean powered, double nightCost, boolean dimByDay, boolean daylight, double headroom,
            double chargeEfficiency, List<ZoneRow> zones) {
        this.gridId = gridId;
        this.generation = generation;
        this.load = load;
        this.charge = charge;
        this.capacity = capacity;
        this.powered = powered;
        this.nightCost = nightCost;
        this.dimByDay = dimByDay;
        this.daylight = daylight;
        this.headroom = headroom;
        this.chargeEfficiency = chargeEfficiency;
        this.zones = zones;
    }

    /**
     * The write order is the wire format: eleven scalar values, then a zone count, then each row
     * as long, long, value, boolean, value. Any field added or reordered here must change decode
     * in the same way.
     */
    public static void encode(OpenGridPanelPacket pkt, net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeLong(pkt.gridId);
        buf.writeDouble(pkt.generation);
        buf.writeDouble(pkt.load);
        buf.writeDouble(pkt.charge);
        buf.writeDouble(pkt.capacity);
        buf.writeBoolean(pkt.powered);
        buf.writeDouble(pkt.nightCost);
        buf.writeBoolean(pkt.dimByDay);
        buf.writeBoolean(pkt.daylight);
        buf.writeDouble(pkt.headroom);
        buf.writeDouble(pkt.chargeEfficiency);
        // The row count goes first so decode knows how many rows to read. m_130130_ here pairs
        // with m_130242_ in decode, as do the lightCount and depth writes below.
        buf.m_130130_(pkt.zones.size());
        for (ZoneRow z : pkt.zones) {
            buf.writeLong(z.zoneId());
            buf.writeLong(z.parentId());
            buf.m_130130_(z.lightCount());
            buf.writeBoolean(z.enabled());
            buf.m_130130_(z.depth());
        }
    }

    public static OpenGridPanelPacket decode(net.minecraft.network.FriendlyByteBuf buf) {
        long gridId = buf.readLong();
        double generation = buf.readDouble();
        double load = buf.readDouble();
        double charge = buf.readDouble();
        double capacity = buf.readDouble();
        boolean powered = buf.readBoolean();
        double nightCost = buf.readDouble();
        boolean dimByDay = buf.readBoolean();
        boolean daylight = buf.readBoolean();
        double headroom = buf.readDouble();
        double chargeEfficiency = buf.readDouble();
        // For two zones n is 2, and the loop reads exactly two rows of five values each. A count
        // that disagrees with the rows written would misalign every later read.
        int n = buf.m_130242_();
        List<ZoneRow> zones = new java.util.ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates the arguments left to right, which keeps these reads in the same
            // order as the writes in encode.
            zones.add(new ZoneRow(buf.readLong(), buf.readLong(), buf.m_130242_(), buf.readBoolean(), buf.m_130242_()));
        }
        return new OpenGridPanelPacket(gridId, generation, load, charge, capacity, powered, nightCost, dimByDay, daylight, headroom, chargeEfficiency, zones);
    }

    public static void handle(OpenGridPanelPacket pkt, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> () -> openOnClient(pkt)));
        ctx.get().setPacketHandled(true);
    }

    private static void openOnClient(OpenGridPanelPacket pkt) {
        // GridPanelScreen.open receives the whole packet, so the screen reads the public fields
        // directly.
        net.minecraft.client.Minecraft.m_91087_().execute(() ->
                net.drarerix.sensoryabyss.client.gui.GridPanelScreen.open(pkt));
    }
}
