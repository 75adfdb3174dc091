package net.drarerix.sensoryabyss.classes.deafened;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncInstrumentStatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Pushes the server's authoritative Instrument state to its owning client.
 */
public final class InstrumentSync {

    private InstrumentSync() {}

    /** Syncs to the player (no-op when either side is null). */
    public static void sync(ServerPlayer player, IPlayerClassData data) {
        if (player == null || data == null) return;
        // Sent only to this player's own connection.
        ModNetworking.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                SyncInstrumentStatePacket.forData(data));
    }
}
