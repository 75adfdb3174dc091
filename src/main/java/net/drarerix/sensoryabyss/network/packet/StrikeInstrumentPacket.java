/*
 * Handles a client request to fire an echolocation pulse from one instrument. handle resolves the
 * role index and lets EcholocationPulse decide whether the pulse fires, then shows the player a
 * description of the result. When the pulse fires, it also sends the echoes back to the same
 * player in a ResonanceEchoPacket tagged with the original role index.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.resonance.EcholocationPulse;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Client requests an echolocation pulse on an instrument. */
public class StrikeInstrumentPacket {

    private final int roleIndex;

    public StrikeInstrumentPacket(int roleIndex) {
        this.roleIndex = roleIndex;
    }

    public static void encode(StrikeInstrumentPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.roleIndex);
    }

    public static StrikeInstrumentPacket decode(FriendlyByteBuf buf) {
        return new StrikeInstrumentPacket(buf.m_130242_());
    }

    public static void handle(StrikeInstrumentPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only unknown indices are dropped at this point.
            InstrumentRole role = InstrumentRole.byIndex(packet.roleIndex);
            if (role == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().ifPresent(data -> {
                EcholocationPulse.Result result = EcholocationPulse.fire(player, data, role);
                // A result that neither fired nor carries a failure produces no message and no
                // echoes.
                if (!result.fired() && result.failure() == null) return;

                // Reached both for a fired pulse and for a failure, so the description covers
                // either case.
                player.m_5661_(EcholocationPulse.describe(result), true);

                // Echoes are only sent back when the pulse actually fired.
                if (result.fired()) {
                    // Sent only to the sender, with the role index as it was received.
                    ModNetworking.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new ResonanceEchoPacket(packet.roleIndex, result.echoes()));
                }
            });
        });
        // The packet is marked handled immediately; the pulse and the reply happen later in the
        // queued work.
        ctx.get().setPacketHandled(true);
    }
}
