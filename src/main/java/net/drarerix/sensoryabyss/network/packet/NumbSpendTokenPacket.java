/*
 * Lets a Numb player spend a token on a material stat, named by its text. The server resolves the
 * name with MaterialStat.byName and asks NumbTokens.spend to charge the token. Only on success
 * does it reapply the stat bonuses and send a SyncClassDataPacket back so the client's copy
 * matches. A refused spend only shows a notice.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.numb.MaterialStat;
import net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier;
import net.drarerix.sensoryabyss.classes.numb.NumbTokens;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client → server: the Numb spends a token to double a material stat. Token checks and the actual
 * mutation live server-side; the client only names the stat.
 */
public class NumbSpendTokenPacket {

    private final String statName;

    public NumbSpendTokenPacket(String statName) {
        // Null becomes the empty string so encode always has a string to write.
        this.statName = statName == null ? "" : statName;
    }

    public NumbSpendTokenPacket(MaterialStat stat) {
        this(stat == null ? "" : stat.name());
    }

    public static void encode(NumbSpendTokenPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.statName);
    }

    public static NumbSpendTokenPacket decode(FriendlyByteBuf buf) {
        return new NumbSpendTokenPacket(buf.m_130136_(64));
    }

    public static void handle(NumbSpendTokenPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null) return;
            if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

            MaterialStat stat = MaterialStat.byName(pkt.statName);
            // Unknown names, including the empty string from a null stat, stop here silently with
            // no notice to the player.
            if (stat == null) return;

            // On false the handler returns before reapplying bonuses or syncing, so only the
            // notice reaches the player.
            if (!NumbTokens.spend(data, stat, player.m_9236_())) {
                player.m_5661_(Component.m_237113_(
                        "§8Nothing to spend, or that one is already doubled."), true);
                return;
            }

            // Re-apply the stat bonuses and sync the class data so the client sees the spend.
            MaterialStatApplier.apply(player, data);
            // The sync comes after apply so the packet carries the class data as it stands after
            // the spend.
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
            player.m_5661_(Component.m_237113_("§6✦ §f" + stat.displayName()
                    + " §7doubled."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
