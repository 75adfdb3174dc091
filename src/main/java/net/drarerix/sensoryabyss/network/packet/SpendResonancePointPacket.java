/*
 * Handles a request to spend a resonance point on a named perk. The perk name is sent as a string
 * capped at 64 characters. handle resolves the name, requires a Deafened affliction and a
 * resonance state, and lets the state buy one rank. On success it reports the new rank and the
 * remaining points, then syncs the instrument data to the client.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonancePerk;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SpendResonancePointPacket {

    private final String perkName;

    public SpendResonancePointPacket(String perkName) {
        // Null becomes the empty string so that encode never writes null.
        this.perkName = perkName == null ? "" : perkName;
    }

    public static void encode(SpendResonancePointPacket p, FriendlyByteBuf buf) {
        buf.m_130072_(p.perkName, 64);
    }

    public static SpendResonancePointPacket decode(FriendlyByteBuf buf) {
        return new SpendResonancePointPacket(buf.m_130136_(64));
    }

    public static void handle(SpendResonancePointPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ResonancePerk perk = ResonancePerk.byName(packet.perkName);
            // An unknown name is dropped before the capability is looked up, with no message.
            if (perk == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().ifPresent(data -> {
                if (!ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;
                ResonanceState state = data.getResonance();
                if (state == null) return;

                // A false result covers both having no point to spend and already holding the
                // rank; the message does not tell them apart, and nothing is synced.
                if (!state.buyPerkRank(perk)) {
                    player.m_5661_(Component.m_237113_(
                            "§8No point to spend, or that rank is already yours."), true);
                    return;
                }
                // Rank and points are read after the purchase, so a buy that takes a perk from
                // rank 1 to 2 with one point left shows 2/3 and 1 left.
                player.m_5661_(Component.m_237113_(
                        "§5◈ §7" + perk.displayName() + " §f" + state.perkRank(perk)
                                + "§8/3"
                                + " §8· " + state.pointsAvailable() + " left"), true);
                // The sync follows only a successful buy.
                InstrumentSync.sync(player, data);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
