package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.resonance.EcholocationPulse;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.compat.NetworkEvent;
import net.drarerix.sensoryabyss.network.compat.PacketDistributor;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Client requests an echolocation pulse on an instrument. */
public class StrikeInstrumentPacket {

    /**
     * Sent as a VarInt and resolved with InstrumentRole.byIndex on the server.
     */
    private final int roleIndex;

    public StrikeInstrumentPacket(int roleIndex) {
        this.roleIndex = roleIndex;
    }

    public static void encode(StrikeInstrumentPacket p, FriendlyByteBuf buf) {
        buf.writeVarInt(p.roleIndex);
    }

    public static StrikeInstrumentPacket decode(FriendlyByteBuf buf) {
        return new StrikeInstrumentPacket(buf.readVarInt());
    }

    public static void handle(StrikeInstrumentPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            InstrumentRole role = InstrumentRole.byIndex(packet.roleIndex);
            // An unknown role index is dropped without a message.
            if (role == null) return;

            Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                EcholocationPulse.Result result = EcholocationPulse.fire(player, data, role);
                // Stay silent when the pulse neither fired nor gave a failure reason. Otherwise
                // show the outcome.
                if (!result.fired() && result.failure() == null) return;

                player.displayClientMessage(EcholocationPulse.describe(result), true);

                // Echoes are only sent back when the pulse actually fired.
                if (result.fired()) {
                    // The echo reply goes only to the sender. It carries the raw role index from
                    // the request.
                    ModNetworking.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new ResonanceEchoPacket(packet.roleIndex, result.echoes()));
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
