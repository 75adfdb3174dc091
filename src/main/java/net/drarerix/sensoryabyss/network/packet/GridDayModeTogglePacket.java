/*
 * Asks the server to flip day mode on one power grid, identified by a long id. handle does nothing
 * when the grid system is off. Otherwise it takes the grid PowerGridManager.gridNear finds within
 * 48 of the player's position. It toggles that grid only if its id equals the requested one, then
 * plays a sound at the player.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.fuel.grid.PowerGridManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/** Client→Server: toggle day mode on a power grid. Only toggled when the grid near the player
 *  (within 48 blocks) has the requested id. */
public class GridDayModeTogglePacket {
    private final long gridId;
    public GridDayModeTogglePacket(long gridId) { this.gridId = gridId; }

    public static void encode(GridDayModeTogglePacket pkt, FriendlyByteBuf buf) { buf.writeLong(pkt.gridId); }
    public static GridDayModeTogglePacket decode(FriendlyByteBuf buf) { return new GridDayModeTogglePacket(buf.readLong()); }

    public static void handle(GridDayModeTogglePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!PowerGridManager.gridSystemEnabled()) return;
            ServerLevel level = player.m_284548_();
            // Only the one grid returned here is compared. An id for a grid elsewhere, or for
            // another grid in range that gridNear did not return, is ignored.
            PowerGridManager.Grid grid = PowerGridManager.gridNear(level, player.m_20183_(), 48);
            if (grid == null || grid.id != pkt.gridId) return; // no matching grid near the player
            PowerGridManager.toggleDayMode(level, pkt.gridId);
            // The sound plays only after a match and a toggle, as confirmation at the player's
            // block position.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12088_, SoundSource.BLOCKS, 0.5f, 1.1f);
        });
        ctx.get().setPacketHandled(true);
    }
}
