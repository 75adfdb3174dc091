/*
 * Binds a spell id to one wheel slot, 0 to 9, on the sender's Grimoire, or clears the slot when
 * the id is null. The wire format is the slot, then a presence flag, and then the id only when the
 * flag is true. decode reads the fields in exactly that order. Handle checks the slot range, finds
 * the Grimoire through GrimoireLookup, and passes the id, including null, to setQuickCastSpell.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: assign (or clear) the spell bound to a wheel slot.
 * A null spell id clears the slot.
 */
public class SetQuickCastPacket {

    /** Number of wheel slots. */
    public static final int MAX_WHEEL_SLOTS = 10;

    /**
     * Wheel slot index; it is range-checked only in handle, not when the packet is built or
     * decoded.
     */
    private final int slot;
    private final ResourceLocation spellId;

    public SetQuickCastPacket(int slot, ResourceLocation spellId) {
        this.slot = slot;
        this.spellId = spellId;
    }

    public static void encode(SetQuickCastPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.slot);
        // The flag lets a null id travel: when the flag is false no id bytes follow, and decode
        // returns null.
        buf.writeBoolean(pkt.spellId != null);
        if (pkt.spellId != null) buf.m_130085_(pkt.spellId);
    }

    public static SetQuickCastPacket decode(FriendlyByteBuf buf) {
        int slot = buf.m_130242_();
        boolean hasSpell = buf.readBoolean();
        ResourceLocation id = hasSpell ? buf.m_130281_() : null;
        return new SetQuickCastPacket(slot, id);
    }

    public static void handle(SetQuickCastPacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // MAX_WHEEL_SLOTS also bounds SelectWheelSlotPacket, so changing it changes the range
            // both packets accept.
            if (pkt.slot < 0 || pkt.slot >= MAX_WHEEL_SLOTS) return;

            ItemStack stack = GrimoireLookup.find(player);
            if (stack.m_41619_()) return;

            stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(cap -> {
                // A null id is passed straight through, so clearing reaches the capability; the id
                // is not checked against anything here.
                cap.setQuickCastSpell(pkt.slot, pkt.spellId);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
