/*
 * Sends a loadout slot number from the client to the server. handle forwards it, with the sender's
 * class data, to ShatteredAbilityExecutor.fireSlot on the main thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbilityExecutor;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: fires a Shattered loadout slot.
 */
public class FireLoadoutSlotPacket {

    private final int slot;

    public FireLoadoutSlotPacket(int slot) { this.slot = slot; }
    /**
     * The slot is read back as a signed byte, matching the single byte encode writes. Only values
     * from -128 to 127 survive the trip.
     */
    public FireLoadoutSlotPacket(FriendlyByteBuf buf) { this.slot = buf.readByte(); }

    public static void encode(FireLoadoutSlotPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.slot);
    }

    public static void handle(FireLoadoutSlotPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Nothing runs if the player lacks the capability. The slot is passed on without a
            // range check here.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap ->
                ShatteredAbilityExecutor.fireSlot(player, cap, pkt.slot));
        });
        ctx.get().setPacketHandled(true);
    }
}
