/*
 * Handles Shardborn weapon input on the server. The client sends one action code, and on the
 * server thread handle dispatches either an auto attack or the ability to ShardbornArsenal, but
 * only when the sender's subclass is Shardborn.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class ShardbornWeaponPacket {

    /**
     * Action codes, written as the packet's only field.
     */
    public static final int ACTION_AUTO    = 0;
    public static final int ACTION_ABILITY = 1;

    public final int action;

    public ShardbornWeaponPacket(int action) {
        this.action = action;
    }

    public static void encode(ShardbornWeaponPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.action);
    }

    public static ShardbornWeaponPacket decode(FriendlyByteBuf buf) {
        return new ShardbornWeaponPacket(buf.m_130242_());
    }

    public static void handle(ShardbornWeaponPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().ifPresent(data -> {
                // Players with no subclass, or with a subclass other than Shardborn, are ignored
                // without any message.
                if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.SHARDBORN) return;
                switch (pkt.action) {
                    case ACTION_AUTO    -> ShardbornArsenal.autoAttack(player, data);
                    case ACTION_ABILITY -> ShardbornArsenal.ability(player, data);
                    // Codes other than 0 and 1 are dropped.
                    default -> {}
                }
            });
        });
        // The packet is marked handled right away; the queued dispatch runs later on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
