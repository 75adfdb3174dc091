/*
 * Asks the server to trigger an essence blink for the sending player. Only the value -1 does
 * anything; any other index is read and then dropped. The work runs on the server thread after the
 * sender is checked for null.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.event.AfflictionEffectHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ActivateEssencePacket {
    public final int slotIndex; // -1 = essence blink on the server; other values are ignored

    public ActivateEssencePacket(int slotIndex) { this.slotIndex = slotIndex; }
    public static void encode(ActivateEssencePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.slotIndex); }
    public static ActivateEssencePacket decode(FriendlyByteBuf buf) {
        return new ActivateEssencePacket(buf.readInt()); }
    public static void handle(ActivateEssencePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (pkt.slotIndex == -1) {
                AfflictionEffectHandler.triggerEssenceBlink(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
