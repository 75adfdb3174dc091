package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.vfx.light.CandleLightScanner;
import net.drarerix.sensoryabyss.world.light.ClientCandleDimmerCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: syncs the dimmer value and base override for a candle position
 * into the client dimmer cache.
 */
public class SyncCandleDimmerPacket {

    private final BlockPos pos;
    private final int dim;
    /** Base override; the two-argument constructor sends 0. */
    private final int baseOverride;

    public SyncCandleDimmerPacket(BlockPos pos, int dim) {
        this(pos, dim, 0);
    }

    public SyncCandleDimmerPacket(BlockPos pos, int dim, int baseOverride) {
        this.pos          = pos;
        this.dim          = dim;
        this.baseOverride = baseOverride;
    }

    /**
     * Write order must match decode: position, dim, then base override.
     */
    public static void encode(SyncCandleDimmerPacket pkt, FriendlyByteBuf buf) {
        buf.m_130064_(pkt.pos);
        buf.m_130130_(pkt.dim);
        buf.m_130130_(pkt.baseOverride);
    }

    public static SyncCandleDimmerPacket decode(FriendlyByteBuf buf) {
        return new SyncCandleDimmerPacket(buf.m_130135_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncCandleDimmerPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The cache is written before the lighting re-check, and it is written even when no client
        // level is loaded.
        ctx.get().enqueueWork(() -> {
            ClientCandleDimmerCache.set(pkt.pos, pkt.dim, pkt.baseOverride);
            // Re-check lighting at the position and drop the scanner's cached entry for it
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level != null) {
                level.m_5518_().m_7174_(pkt.pos);
                CandleLightScanner.invalidate(pkt.pos);
            }
        });
        // Marked handled at once; the queued work runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
