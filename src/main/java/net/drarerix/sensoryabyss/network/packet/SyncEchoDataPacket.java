/*
 * Copies a player's echo nodes, node limit and abyss-walk flag from server to client. The public
 * constructor snapshots an IPlayerEchoData. encode writes the limit, the flag, the node count and
 * then seven fields per node, and the buffer constructor reads them back in exactly that order.
 * handle, on the client main thread, empties the local echo capability and refills it from the
 * packet.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Mirrors an {@link IPlayerEchoData} snapshot into the
 * client player's echo capability.
 *
 * <p>The client cap is fully replaced with the contents of this packet.</p>
 */
public class SyncEchoDataPacket {

    private final List<IPlayerEchoData.EchoNode> nodes;
    private final int maxNodes;
    private final boolean inAbyssWalk;

    public SyncEchoDataPacket(IPlayerEchoData data) {
        // Copying into a new ArrayList keeps later changes to the source list out of this packet.
        this.nodes      = new ArrayList<>(data.getNodes());
        this.maxNodes   = data.getMaxNodes();
        this.inAbyssWalk = data.isInAbyssWalk();
    }

    private SyncEchoDataPacket(List<IPlayerEchoData.EchoNode> nodes, int maxNodes, boolean inAbyssWalk) {
        this.nodes      = nodes;
        this.maxNodes   = maxNodes;
        this.inAbyssWalk = inAbyssWalk;
    }

    public static void encode(SyncEchoDataPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.maxNodes);
        buf.writeBoolean(packet.inAbyssWalk);
        buf.writeInt(packet.nodes.size());
        for (IPlayerEchoData.EchoNode node : packet.nodes) {
            buf.m_130070_(node.name());
            buf.m_130070_(node.dimension());
            buf.writeInt(node.x());
            buf.writeInt(node.y());
            buf.writeInt(node.z());
            buf.writeLong(node.createdTick());
            // The write order (name, dimension, x, y, z, createdTick, customColor) must match the
            // EchoNode constructor arguments used when decoding.
            buf.writeInt(node.customColor());
        }
    }

    public SyncEchoDataPacket(FriendlyByteBuf buf) {
        this.maxNodes    = buf.readInt();
        this.inAbyssWalk = buf.readBoolean();
        int count        = buf.readInt();
        this.nodes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, which keeps each read aligned
            // with the encoder's write order.
            this.nodes.add(new IPlayerEchoData.EchoNode(
                buf.m_130277_(),
                buf.m_130277_(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readLong(),
                buf.readInt()
            ));
        }
    }

    public static void handle(SyncEchoDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft.m_91087_().f_91074_
                .getCapability(ModCapabilities.PLAYER_ECHO_DATA)
                .ifPresent(cap -> {
                    // Reset the cap to exactly the packet's contents.
                    while (!cap.getNodes().isEmpty()) cap.removeNode(0);
                    cap.setMaxNodes(packet.maxNodes);
                    for (IPlayerEchoData.EchoNode n : packet.nodes) cap.addNode(n);
                    cap.setInAbyssWalk(packet.inAbyssWalk);
                });
        });
        ctx.get().setPacketHandled(true);
    }
}
