/*
 * Copies a player's Numb bending palette from server-side class data to the client's copy. of
 * builds the packet from class data, encode writes three strings and the active index, and the
 * buffer constructor reads them back in the same order. handle then applies them to the local
 * player on the client thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;

/** Server→client Numb bender palette sync: the secondary material, both loadout materials and the
 *  active loadout index, applied to the local player's class data. */
public class SyncBendPalettePacket {
    private final String secondary;
    private final String loadout0;
    private final String loadout1;
    private final int active;

    public SyncBendPalettePacket(String secondary, String loadout0, String loadout1, int active) {
        // Null materials become empty strings, so encode always has a string to write.
        this.secondary = secondary == null ? "" : secondary;
        this.loadout0 = loadout0 == null ? "" : loadout0;
        this.loadout1 = loadout1 == null ? "" : loadout1;
        this.active = active;
    }

    public SyncBendPalettePacket(FriendlyByteBuf buf) {
        // Each string is read with the same 256 limit the encoder writes with, and the order
        // (secondary, loadout 0, loadout 1, active) must match encode.
        this.secondary = buf.m_130136_(256);
        this.loadout0 = buf.m_130136_(256);
        this.loadout1 = buf.m_130136_(256);
        this.active = buf.m_130242_();
    }

    public static void encode(SyncBendPalettePacket pkt, FriendlyByteBuf buf) {
        buf.m_130072_(pkt.secondary, 256);
        buf.m_130072_(pkt.loadout0, 256);
        buf.m_130072_(pkt.loadout1, 256);
        buf.m_130130_(pkt.active);
    }

    public static void handle(SyncBendPalettePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // If no local player exists yet, the update is dropped rather than kept for later.
            if (player == null) return;
            // If the class-data capability is absent, nothing is set.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().ifPresent(data -> {
                data.setSecondaryMaterial(pkt.secondary);
                data.setNumbLoadoutMaterial(0, pkt.loadout0);
                data.setNumbLoadoutMaterial(1, pkt.loadout1);
                data.setNumbActiveMaterial(pkt.active);
            });
        });
        ctx.get().setPacketHandled(true);
    }

    public static SyncBendPalettePacket of(IPlayerClassData data) {
        return new SyncBendPalettePacket(data.getSecondaryMaterial(), data.getNumbLoadoutMaterial(0),
                data.getNumbLoadoutMaterial(1), data.getNumbActiveMaterial());
    }
}
