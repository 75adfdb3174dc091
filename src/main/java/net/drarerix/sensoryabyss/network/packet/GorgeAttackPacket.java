/*
 * Sends the id of a chosen gorge attack from the client to the server. handle passes it, with the
 * sender, to GorgeAttackExecutor.execute on the main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.unfed.GorgeAttackExecutor;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client→Server: the player chose a gorge attack; the server executes it.
 */
public class GorgeAttackPacket {

    private final String attackId;

    /**
     * Null becomes empty, and handle skips empty ids, so an unset choice never reaches the
     * executor.
     */
    public GorgeAttackPacket(String attackId) { this.attackId = attackId == null ? "" : attackId; }

    public static void encode(GorgeAttackPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.attackId);
    }

    public static GorgeAttackPacket decode(FriendlyByteBuf buf) {
        return new GorgeAttackPacket(buf.m_130277_());
    }

    public static void handle(GorgeAttackPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A missing sender or an empty id ends the work without any reply to the player.
            if (player == null || pkt.attackId.isEmpty()) return;
            GorgeAttackExecutor.execute(player, pkt.attackId);
        });
        ctx.get().setPacketHandled(true);
    }
}
