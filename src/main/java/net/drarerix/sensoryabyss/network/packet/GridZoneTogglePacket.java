/*
 * Carries a player's request to toggle one zone of a power grid, as a grid id and a zone id that
 * also unpacks into a block position. On the server the handler checks the sender, the global grid
 * switch and that the named grid is the one found near the player. Only then does it ask
 * PowerGridManager to toggle the zone and play a block sound at the zone's position.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.fuel.grid.PowerGridManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class GridZoneTogglePacket {
    private final long gridId;
    private final long zoneId;

    public GridZoneTogglePacket(long gridId, long zoneId) { this.gridId = gridId; this.zoneId = zoneId; }

    /**
     * Writes gridId then zoneId, and decode must read them back in that same order.
     */
    public static void encode(GridZoneTogglePacket pkt, FriendlyByteBuf buf) {
        buf.writeLong(pkt.gridId); buf.writeLong(pkt.zoneId);
    }
    public static GridZoneTogglePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first long read becomes gridId.
        return new GridZoneTogglePacket(buf.readLong(), buf.readLong());
    }

    public static void handle(GridZoneTogglePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The work runs later on the game thread, while the packet is marked handled at once,
        // before the toggle has happened.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender(); if (player == null) return;
            if (!PowerGridManager.gridSystemEnabled()) return;
            ServerLevel level = player.m_284548_();
            PowerGridManager.Grid grid = PowerGridManager.gridNear(level, player.m_20183_(), 48);
            // If no grid is found within 48 of the player, or the request names a different grid,
            // it is dropped without any reply.
            if (grid == null || grid.id != pkt.gridId) return;
            PowerGridManager.toggleZone(level, pkt.gridId, pkt.zoneId);
            // The zone id is unpacked as a block position so the sound plays at the zone itself.
            BlockPos at = BlockPos.m_122022_(pkt.zoneId);
            level.m_5594_(null, at, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.5f, 0.8f);
        }); ctx.get().setPacketHandled(true); }
}
