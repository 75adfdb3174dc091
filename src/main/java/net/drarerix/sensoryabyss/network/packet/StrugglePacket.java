package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;
import net.drarerix.sensoryabyss.rig.PlayerHolder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * C2S: a held player tries to break free. The struggle goes straight to the
 * holder the player is riding.
 */
public class StrugglePacket {
    
    /**
     * Carries no data; the struggling player comes from the sender of the packet.
     */
    public static void encode(StrugglePacket pkt, FriendlyByteBuf buf) {
        // Empty packet
    }

    public static StrugglePacket decode(FriendlyByteBuf buf) {
        return new StrugglePacket();
    }

    public static void handle(StrugglePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;

            // When the sender rides nothing, or anything other than a PlayerHolder, the packet is
            // ignored. Each packet is one addStruggle call.
            Entity vehicle = sender.m_20202_();
            if (vehicle instanceof PlayerHolder holder) {
                // Directly ask the holding rig to tally the struggle.
                holder.grab().addStruggle(sender);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
