/*
 * Sends a list of block positions that becomes the shader's shade death echoes. encode writes the
 * list size and then each position, and decode reads that count and rebuilds a list of the same
 * length. handle passes the list to BlindedVisionShader.setShadeDeathEchoes in work queued on the
 * client's main thread.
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

public class SyncShadeDeathEchoesPacket {
    public final List<BlockPos> positions;

    public SyncShadeDeathEchoesPacket(List<BlockPos> positions) {
        this.positions = positions;
    }

    public static void encode(SyncShadeDeathEchoesPacket pkt, FriendlyByteBuf buf) {
        // The size prefix tells decode how many positions follow; an empty list writes only a zero
        // count, and decode then returns an empty list.
        buf.m_130130_(pkt.positions.size());
        for (BlockPos p : pkt.positions) buf.m_130064_(p);
    }

    public static SyncShadeDeathEchoesPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<BlockPos> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(buf.m_130135_());
        return new SyncShadeDeathEchoesPacket(list);
    }

    public static void handle(SyncShadeDeathEchoesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            // The list built by decode is passed as is.
            BlindedVisionShader.setShadeDeathEchoes(pkt.positions);
        });
        ctx.get().setPacketHandled(true);
    }
}
