/*
 * Lets a Deafened player report which instrument role they hold, or that they have put the
 * instrument away, and stores the result through InstrumentHeldState.set. The server decides the
 * stored role itself from the sender's class, so the packet's claim only counts when the sender
 * qualifies.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentHeldState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: a Deafened player tells the server which instrument role
 * they hold, or that they've put the instrument away.
 */
public class SelectInstrumentPacket {

    private final boolean active;
    private final int roleIndex; // -1 = pack it up

    public SelectInstrumentPacket(boolean active, int roleIndex) {
        this.active = active;
        this.roleIndex = roleIndex;
    }

    public static void encode(SelectInstrumentPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.active);
        buf.m_130130_(p.roleIndex);
    }

    public static SelectInstrumentPacket decode(FriendlyByteBuf buf) {
        return new SelectInstrumentPacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(SelectInstrumentPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // A player without the class capability counts as not Deafened.
            boolean deafened = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(data -> {
                        return ForsakenHelper.hasDeafened(data.getAfflictionClass());
                    })
                    .orElse(false);

            // A non-Deafened player can never have shifted, no matter what the
            // packet claims — server-authoritative.
            int role = (packet.active && deafened && InstrumentRole.byIndex(packet.roleIndex) != null)
                    ? packet.roleIndex
                    : -1;

            InstrumentHeldState.set(player, role);
        });
        ctx.get().setPacketHandled(true);
    }
}
