/*
 * Sends the Shardborn cooldown array to the client, where handle passes it to
 * ClientCache.setShardCooldowns on the main thread, on the client dist only.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;

/** Server -> client: the Shardborn shard cooldowns. */
public class SyncShardCooldownPacket {

    public final int[] cooldowns;

    public SyncShardCooldownPacket(int[] cooldowns) { this.cooldowns = cooldowns; }

    public static void encode(SyncShardCooldownPacket packet, FriendlyByteBuf buf) {
        buf.m_130089_(packet.cooldowns);
    }

    public static SyncShardCooldownPacket decode(FriendlyByteBuf buf) {
        // The array is read back with a limit of 8, while encode writes whatever length the caller
        // passed.
        return new SyncShardCooldownPacket(buf.m_130116_(8));
    }

    public static void handle(SyncShardCooldownPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The decoded array itself is handed over, so the cache receives the same instance decode
        // built.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCache.setShardCooldowns(packet.cooldowns)));
        ctx.get().setPacketHandled(true);
    }
}
