/*
 * Carries exactly eight accessory stacks from the server to the client. The public constructor
 * copies each slot out of IAccessoryData. encode writes the eight stacks in order, decode reads
 * them into the private constructor, and handle, on the queued task, overwrites the local player's
 * accessory capability and clears its dirty flag.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * SyncAccessoryPacket — Server pushes full accessory data to client.
 *
 * The client overwrites its local accessory slots with the received stacks.
 */
public class SyncAccessoryPacket {

    /**
     * Always eight entries, where index i maps to accessory slot i.
     */
    private final ItemStack[] slots;

    public SyncAccessoryPacket(IAccessoryData data) {
        this.slots = new ItemStack[8];
        for (int i = 0; i < 8; i++) {
            // Copying means later changes to the live slots cannot alter what this packet sends.
            this.slots[i] = data.getSlot(i).m_41777_(); // copy to be safe
        }
    }

    private SyncAccessoryPacket(ItemStack[] slots) {
        this.slots = slots;
    }

    // ── Codec ─────────────────────────────────────────────────────────────────

    public void encode(FriendlyByteBuf buf) {
        for (int i = 0; i < 8; i++) {
            buf.m_130055_(slots[i]);
        }
    }

    public static SyncAccessoryPacket decode(FriendlyByteBuf buf) {
        ItemStack[] s = new ItemStack[8];
        for (int i = 0; i < 8; i++) {
            s[i] = buf.m_130267_();
        }
        return new SyncAccessoryPacket(s);
    }

    // ── Handler (client-side) ─────────────────────────────────────────────────

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Without a local player or the accessory capability, the received stacks are dropped.
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(data -> {
                    for (int i = 0; i < 8; i++) {
                        data.setSlot(i, slots[i]);
                    }
                    // The dirty flag is cleared only after all eight slots are replaced, since the
                    // client data now matches the server.
                    data.setDirty(false);
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
