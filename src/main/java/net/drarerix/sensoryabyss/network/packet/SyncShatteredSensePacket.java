/*
 * Sends only the chosen mode's ordinal, as one byte, from client to server. handle looks up the
 * sender, checks the affliction class, and swaps the stored server mode.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server sense-mode switch for The Shattered. The server stores the new mode
 * and, when it changed, routes it through ShatteredEffectHandler.onSenseSwitch.
 */
public class SyncShatteredSensePacket {

    private final int senseOrdinal;

    public SyncShatteredSensePacket(ShatteredSenseMode mode) {
        this.senseOrdinal = mode.ordinal();
    }

    public SyncShatteredSensePacket(FriendlyByteBuf buf) {
        // Read as a signed byte, so the ordinal must fit in -128 to 127; handle turns it back into
        // a mode with fromOrdinal.
        this.senseOrdinal = buf.readByte();
    }

    public static void encode(SyncShatteredSensePacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.senseOrdinal);
    }

    public static void handle(SyncShatteredSensePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Packets with no sending player are ignored.
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Players of any other affliction class get no change.
                if (data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;
                ShatteredSenseMode oldMode = ShatteredSenseMode.getServerMode(player);
                ShatteredSenseMode newMode = ShatteredSenseMode.fromOrdinal(pkt.senseOrdinal);
                // The new mode is stored before onSenseSwitch runs, so the handler already sees it
                // as the server mode. Sending the current mode again stores it but fires no
                // switch.
                ShatteredSenseMode.setServerMode(player, newMode);
                if (oldMode != newMode) {
                    ShatteredEffectHandler.onSenseSwitch(player, data, oldMode, newMode);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
