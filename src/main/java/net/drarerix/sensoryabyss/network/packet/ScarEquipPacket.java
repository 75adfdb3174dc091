/*
 * Lets a client ask the server to equip or remove a scar by key. On the server thread, handle
 * checks the sender and requires the class data to be a PlayerClassData whose affliction counts as
 * Anosmiac. It then calls ScarManager to equip or remove the scar, and sends the resulting scar
 * state back to that player.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: equip or remove a specific scar.
 *
 * The client sends the scar key; only Anosmiac players are acted on.
 */
public class ScarEquipPacket {

    private final String entry;
    private final boolean equip; // true = equip, false = remove

    public ScarEquipPacket(String entry, boolean equip) { this.entry = entry; this.equip = equip; }

    public static void encode(ScarEquipPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.entry);
        buf.writeBoolean(pkt.equip);
    }

    public static ScarEquipPacket decode(FriendlyByteBuf buf) {
        // Reads the key first and then the flag, matching the order encode writes them in.
        return new ScarEquipPacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(ScarEquipPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                // Only the concrete PlayerClassData type is accepted, since ScarManager and
                // SyncScarStatePacket take that type. Any other implementation of the capability
                // is ignored, and no reply is sent.
                if (!(cap instanceof PlayerClassData pd)) return;
                if (!ForsakenHelper.hasAnosmiac(pd.getAfflictionClass())) return;

                if (pkt.equip) {
                    ScarManager.equipScar(player, pd, pkt.entry);
                } else {
                    ScarManager.removeScar(player, pd, pkt.entry);
                }

                // Sync updated scar state back to the client
                ModNetworking.sendToPlayer(new SyncScarStatePacket(player, pd), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
