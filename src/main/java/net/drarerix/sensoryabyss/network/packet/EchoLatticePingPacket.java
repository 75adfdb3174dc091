package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.tool.SensoryToolsClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client. Echo lattice: moving-entity ripples (mode 0) or lattice cells
 * (mode 1), each a point with an intensity. The client turns the
 * entries into particles in SensoryToolsClient.
 */
public class EchoLatticePingPacket {

    /** One point to mark: block-space position and intensity. */
    public static class Entry {
        public final float x;
        public final float y;
        public final float z;
        public final float intensity;

        public Entry(float x, float y, float z, float intensity) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.intensity = intensity;
        }
    }

    public final byte mode;
    public final List<Entry> entries;

    public EchoLatticePingPacket(byte mode, List<Entry> entries) {
        this.mode = mode;
        this.entries = entries;
    }

    /**
     * Mode, then the entry count, then four floats per entry; decode reads the same order.
     */
    public static void encode(EchoLatticePingPacket packet, FriendlyByteBuf buf) {
        buf.writeByte(packet.mode);
        buf.m_130130_(packet.entries.size());
        for (Entry e : packet.entries) {
            buf.writeFloat(e.x);
            buf.writeFloat(e.y);
            buf.writeFloat(e.z);
            buf.writeFloat(e.intensity);
        }
    }

    public static EchoLatticePingPacket decode(FriendlyByteBuf buf) {
        byte mode = buf.readByte();
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));
        }
        return new EchoLatticePingPacket(mode, entries);
    }

    public static void handle(EchoLatticePingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SensoryToolsClient.handleEchoPing(packet)));
        ctx.get().setPacketHandled(true);
    }
}
