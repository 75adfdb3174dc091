/*
 * Moves six ultimate-ability values to ClientCache: four ints for cooldown and active time with
 * their maximums, a name string and an unlock flag. encode writes them in constructor order, and
 * decode reads them back in that same order straight into the constructor. Reordering either side
 * therefore shifts every later value. handle queues the update on the main thread and runs it only
 * on the physical client.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: synchronizes ultimate ability state, cooldown, and unlock status.
 */
public class SyncUltimateStatePacket
{
    private final int cooldown;
    private final int maxCooldown;
    private final int active;
    private final int maxActive;
    private final String name;
    private final boolean unlocked;

    public SyncUltimateStatePacket(int cooldown, int maxCooldown, int active, int maxActive, String name, boolean unlocked)
    {
        this.cooldown    = cooldown;
        this.maxCooldown = maxCooldown;
        this.active      = active;
        this.maxActive   = maxActive;
        this.name        = name;
        this.unlocked    = unlocked;
    }

    public static void encode(SyncUltimateStatePacket pkt, FriendlyByteBuf buf)
    {
        buf.writeInt(pkt.cooldown);
        buf.writeInt(pkt.maxCooldown);
        buf.writeInt(pkt.active);
        buf.writeInt(pkt.maxActive);
        buf.m_130070_(pkt.name);
        buf.writeBoolean(pkt.unlocked);
    }

    public static SyncUltimateStatePacket decode(FriendlyByteBuf buf)
    {
        // Java evaluates these arguments left to right, which keeps the reads in wire order: the
        // first readInt becomes cooldown and the last int becomes maxActive.
        return new SyncUltimateStatePacket(
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(SyncUltimateStatePacket pkt, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() ->
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientCache.updateUltimateState(
                            pkt.cooldown, pkt.maxCooldown,
                            pkt.active, pkt.maxActive,
                            pkt.name, pkt.unlocked));
        });
        ctx.get().setPacketHandled(true);
    }
}
