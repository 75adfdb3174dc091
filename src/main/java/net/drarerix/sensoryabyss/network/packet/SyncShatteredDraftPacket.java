/*
 * Copies The Shattered's drafted abilities and six loadout slots from the server-side class data
 * into a packet. On the client it replaces the local player's class data with them. The
 * buffer-reading constructor does the decoding, so encode and that constructor must keep the same
 * order: the drafted count, each drafted id, then the six slots.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Replicates The Shattered draft pool and 6-slot loadout from server to client.
 */
public class SyncShatteredDraftPacket {

    private final List<String> drafted;
    /** 6 loadout slots; empty string means the slot is empty. */
    private final String[] loadout;

    public SyncShatteredDraftPacket(IPlayerClassData data) {
        this.drafted = new ArrayList<>(data.getDraftedAbilities());
        this.loadout = new String[6];
        for (int i = 0; i < 6; i++) loadout[i] = data.getLoadoutSlot(i);
    }

    public SyncShatteredDraftPacket(FriendlyByteBuf buf) {
        // A negative count is clamped to 0, which gives an empty drafted list.
        int n = Math.max(0, buf.m_130242_());
        this.drafted = new ArrayList<>(n);
        for (int i = 0; i < n; i++) drafted.add(buf.m_130277_());
        this.loadout = new String[6];
        for (int i = 0; i < 6; i++) loadout[i] = buf.m_130277_();
    }

    public static void encode(SyncShatteredDraftPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.drafted.size());
        for (String s : pkt.drafted) buf.m_130070_(s);
        // A null slot is sent as an empty string, so on the client it arrives as "" rather than
        // null.
        for (int i = 0; i < 6; i++) buf.m_130070_(pkt.loadout[i] != null ? pkt.loadout[i] : "");
    }

    public static void handle(SyncShatteredDraftPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Clearing first makes the client list an exact replacement, with no ids left over
                // from an earlier sync.
                data.clearDraftedAbilities();
                for (String s : pkt.drafted) data.addDraftedAbility(s);
                for (int i = 0; i < 6; i++) data.setLoadoutSlot(i, pkt.loadout[i]);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
