/*
 * Asks the server to start a charged cast of a spell named by its resource identifier, and the
 * handler passes the sender and id to SpellCastingManager.beginCast on the server thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.magic.casting.SpellCastingManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server packet: begin a charged spell cast.
 */
public class BeginCastPacket {

    private final ResourceLocation spellId;

    public BeginCastPacket(ResourceLocation spellId) {
        this.spellId = spellId;
    }

    public static void encode(BeginCastPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.spellId);
    }

    public static BeginCastPacket decode(FriendlyByteBuf buf) {
        // The id is read back with the call matching the one in encode; the packet carries no
        // other data.
        return new BeginCastPacket(buf.m_130281_());
    }

    public static void handle(BeginCastPacket packet, java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                SpellCastingManager.beginCast(player, packet.spellId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
