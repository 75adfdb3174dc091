/*
 * Sends the Shardborn slot layout, active slot and stance flag to the client. Handle runs on the
 * main thread and only on the client dist. The layout is stored only when
 * ShardbornLoadout.isPermutation accepts it, while the active slot and stance are overwritten
 * every time.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.numb.ShardbornLoadout;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/** Server -> client: the Shardborn slot layout, active slot, and stance state. */
public class SyncShardShapePacket {

    public final int[]   layout;
    public final int     activeSlot;
    public final boolean inStance;

    public SyncShardShapePacket(int[] layout, int activeSlot, boolean inStance) {
        this.layout     = layout;
        this.activeSlot = activeSlot;
        this.inStance   = inStance;
    }

    public static void encode(SyncShardShapePacket packet, FriendlyByteBuf buf) {
        buf.m_130089_(packet.layout);
        buf.m_130130_(packet.activeSlot);
        buf.writeBoolean(packet.inStance);
    }

    public static SyncShardShapePacket decode(FriendlyByteBuf buf) {
        // Fields come back in encode's order: the layout array with a limit of 4, then the active
        // slot, then the stance boolean.
        return new SyncShardShapePacket(buf.m_130116_(4), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncShardShapePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // A rejected layout leaves the previous ClientCache.shardLayout in place, while the
            // active slot and stance still take this packet's values.
            if (ShardbornLoadout.isPermutation(packet.layout)) {
                ClientCache.shardLayout = packet.layout;
            }
            ClientCache.shardActiveSlot = packet.activeSlot;
            ClientCache.shardInStance   = packet.inStance;
        }));
        ctx.get().setPacketHandled(true);
    }
}
