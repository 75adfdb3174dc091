/*
 * Records which wheel slot is selected on the sender's Grimoire, found through GrimoireLookup. The
 * slot is written with m_130130_ and read back with m_130242_. Handle accepts only 0 to 9, because
 * the bound is SetQuickCastPacket.MAX_WHEEL_SLOTS, which is 10. This handler sends nothing back to
 * the client.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the player selected this wheel slot.
 * Server updates the selected-slot index on the Grimoire.
 */
public class SelectWheelSlotPacket {

    private final int slot;

    public SelectWheelSlotPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(SelectWheelSlotPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.slot);
    }

    public static SelectWheelSlotPacket decode(FriendlyByteBuf buf) {
        return new SelectWheelSlotPacket(buf.m_130242_());
    }

    public static void handle(SelectWheelSlotPacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Shares its bound with SetQuickCastPacket, so both packets accept the same slots: 9
            // passes, while 10 or -1 is ignored.
            if (pkt.slot >= 0 && pkt.slot < SetQuickCastPacket.MAX_WHEEL_SLOTS) {
                ItemStack stack = GrimoireLookup.find(player);
                // If the found stack passes the m_41619_ check, the packet is dropped and no
                // capability is touched.
                if (stack.m_41619_()) return;
                stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(cap -> {
                    cap.setSelectedSlot(pkt.slot);
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
