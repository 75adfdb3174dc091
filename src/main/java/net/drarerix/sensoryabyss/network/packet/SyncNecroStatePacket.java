/*
 * Carries a snapshot of the player's Necromancer state: vial presence and fill, replenish
 * countdown, dominion, total weight and over-dominion. On the client thread it hands the decoded
 * packet object as a whole to ClientCache.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client packet carrying the player’s Necromancer state.
 */
public class SyncNecroStatePacket {

    public final boolean vialPresent;
    public final boolean vialFilled;
    public final int     replenishTicksLeft;
    public final float   dominion;
    public final int     totalWeight;
    public final float   overDominion;

    public SyncNecroStatePacket(boolean vialPresent, boolean vialFilled,
                                int replenishTicksLeft, float dominion, int totalWeight,
                                float overDominion) {
        this.vialPresent        = vialPresent;
        this.vialFilled         = vialFilled;
        this.replenishTicksLeft = replenishTicksLeft;
        this.dominion           = dominion;
        this.totalWeight        = totalWeight;
        this.overDominion       = overDominion;
    }

    /**
     * The write order is the two booleans, countdown, dominion, weight, then over-dominion. Decode
     * reads in the same order, and both int fields use the same buffer method pair on each side,
     * so changing one side alone shifts every later field.
     */
    public static void encode(SyncNecroStatePacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.vialPresent);
        buf.writeBoolean(pkt.vialFilled);
        buf.m_130130_(pkt.replenishTicksLeft);
        buf.writeFloat(pkt.dominion);
        buf.m_130130_(pkt.totalWeight);
        buf.writeFloat(pkt.overDominion);
    }

    public static SyncNecroStatePacket decode(FriendlyByteBuf buf) {
        return new SyncNecroStatePacket(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.readFloat(),
                buf.m_130242_(),
                buf.readFloat()
        );
    }

    public static void handle(SyncNecroStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // ClientCache receives the packet object itself rather than separate values, and this runs
        // without any local-player check.
        ctx.get().enqueueWork(() -> ClientCache.updateNecroState(pkt));
        ctx.get().setPacketHandled(true);
    }
}
