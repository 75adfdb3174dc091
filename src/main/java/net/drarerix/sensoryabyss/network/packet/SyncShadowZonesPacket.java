/*
 * Syncs the set of shadow zone block positions to the client with the same framing as the shade
 * echo packet: a count from m_130130_, then that many positions. handle applies the decoded list
 * through BlindedVisionShader.setShadowZones inside enqueued main-thread work, and only when
 * f_91074_ is non-null.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncShadowZonesPacket {
    public final List<BlockPos> positions;

    public SyncShadowZonesPacket(List<BlockPos> positions) {
        this.positions = positions;
    }

    public static void encode(SyncShadowZonesPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.positions.size());
        for (BlockPos p : pkt.positions) buf.m_130064_(p);
    }

    public static SyncShadowZonesPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<BlockPos> list = new ArrayList<>(n);
        // The count read with m_130242_ drives this loop, so it must match the size written in
        // encode. For example, a count of 3 reads exactly three positions.
        for (int i = 0; i < n; i++) list.add(buf.m_130135_());
        return new SyncShadowZonesPacket(list);
    }

    public static void handle(SyncShadowZonesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            BlindedVisionShader.setShadowZones(pkt.positions);
        });
        ctx.get().setPacketHandled(true);
    }
}
