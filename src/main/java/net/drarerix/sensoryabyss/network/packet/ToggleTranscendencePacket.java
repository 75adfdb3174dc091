package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: toggle the sender's Transcendence effects on or off. No payload; the server
 * checks the unlock and reports the new state to the player.
 */
public class ToggleTranscendencePacket {

    public static void encode(ToggleTranscendencePacket packet, FriendlyByteBuf buf) { }

    public static ToggleTranscendencePacket decode(FriendlyByteBuf buf) {
        return new ToggleTranscendencePacket();
    }

    public static void handle(ToggleTranscendencePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            TranscendenceEffectHandler.toggle(sender);
        });
        ctx.get().setPacketHandled(true);
    }
}
