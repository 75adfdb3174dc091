/*
 * Handles a client request on the server to bind a mastered material to one of two Numb loadout
 * slots, or to clear a slot with an empty id. The buffer constructor reads the fields in the same
 * order that encode writes them. handle checks the sender, the slot range, the class and the
 * mastery on the server thread. Only then does it store the material, push the bend palette and
 * show a status message.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BlockProfile;
import net.drarerix.sensoryabyss.classes.numb.NumbTypeProgression;
import net.drarerix.sensoryabyss.event.NumbBendPaletteSync;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SetNumbLoadoutPacket {

    private final int    slot;
    private final String blockId;

    /**
     * Null becomes the empty string, which handle treats as a clear request, so encode never has a
     * null to write.
     */
    public SetNumbLoadoutPacket(int slot, String blockId) {
        this.slot    = slot;
        this.blockId = blockId == null ? "" : blockId;
    }

    /**
     * Reads the slot and then the id, in the order encode writes them, with the same 256 limit on
     * the id.
     */
    public SetNumbLoadoutPacket(FriendlyByteBuf buf) {
        slot    = buf.m_130242_();
        blockId = buf.m_130136_(256);
    }

    public static void encode(SetNumbLoadoutPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.slot);
        buf.m_130072_(p.blockId, 256);
    }

    public static void handle(SetNumbLoadoutPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only slots 0 and 1 exist, so a request for slot 2 or slot -1 is dropped with no
            // message.
            if (pkt.slot < 0 || pkt.slot >= 2) return;

            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null
                    || data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_NUMB) return;

            // Only accept a material the Numb has mastered; an empty id clears the slot.
            if (!pkt.blockId.isEmpty()
                    && !NumbTypeProgression.isMastered(data, pkt.blockId, player.m_9236_())) {
                player.m_5661_(Component.m_237113_(
                        "§7You have not mastered that."), true);
                return;
            }

            data.setNumbLoadoutMaterial(pkt.slot, pkt.blockId);
            // The push comes after the store so that the palette sync sees the new material.
            NumbBendPaletteSync.push(player);

            player.m_5661_(Component.m_237113_(pkt.blockId.isEmpty()
                    ? "§7Loadout slot cleared."
                    : "§7Bound to loadout: §f" + BlockProfile.of(pkt.blockId).prettyName()), true);
        });
        // The packet is marked handled right after the work is queued, before that work has run.
        ctx.get().setPacketHandled(true);
    }
}
