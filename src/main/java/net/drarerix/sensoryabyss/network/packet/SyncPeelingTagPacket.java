package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: "Peeling Tag is on this mob." Carries the mob's entity ID, a
 * stretch factor and the server tick at which the tag expires, so the
 * client can compute the remaining ticks from its own game time.
 * Handling is delegated to {@link SyncPeelingTagClientHandler} on the
 * client dist only.
 */
public class SyncPeelingTagPacket {

    private final int   mobEntityId;
    private final float stretchFactor;
    /** Server-clock tick at which the tag expires. */
    private final long  expiresTick;

    public SyncPeelingTagPacket(int mobEntityId, float stretchFactor, long expiresTick) {
        this.mobEntityId  = mobEntityId;
        this.stretchFactor = stretchFactor;
        this.expiresTick  = expiresTick;
    }

    public int   getMobEntityId() { return mobEntityId;   }
    public float getStretchFactor() { return stretchFactor; }
    /**
     * The client subtracts its own game time from this to get the ticks left; a value already past
     * gives zero or fewer.
     */
    public long  getExpiresTick() { return expiresTick; }

    /**
     * Field order here must match decode exactly: entity id, then stretch factor, then expiry
     * tick.
     */
    public static void encode(SyncPeelingTagPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.mobEntityId);
        buf.writeFloat(packet.stretchFactor);
        buf.writeLong(packet.expiresTick);
    }

    public static SyncPeelingTagPacket decode(FriendlyByteBuf buf) {
        return new SyncPeelingTagPacket(buf.m_130242_(), buf.readFloat(), buf.readLong());
    }

    /**
     * The work runs later on the main thread. The double supplier keeps
     * SyncPeelingTagClientHandler from being loaded unless this is the client dist. The packet is
     * marked handled either way.
     */
    public static void handle(SyncPeelingTagPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SyncPeelingTagClientHandler.apply(packet)));
        ctx.get().setPacketHandled(true);
    }
}
