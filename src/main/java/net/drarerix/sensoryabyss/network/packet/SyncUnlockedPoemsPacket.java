package net.drarerix.sensoryabyss.network.packet;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the full set of dream poems the player has unlocked, mirrored into the local
 * player's sanity capability for the journal.
 */
public class SyncUnlockedPoemsPacket {

    private final Set<ResourceLocation> poems;

    public SyncUnlockedPoemsPacket(Set<ResourceLocation> poems) {
        this.poems = poems;
    }

    public static void encode(SyncUnlockedPoemsPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.poems.size());
        for (ResourceLocation id : packet.poems) buf.m_130085_(id);
    }

    public static SyncUnlockedPoemsPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        Set<ResourceLocation> poems = new HashSet<>();
        for (int i = 0; i < count; i++) poems.add(buf.m_130281_());
        return new SyncUnlockedPoemsPacket(poems);
    }

    public static void handle(SyncUnlockedPoemsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ != null) {
                // Unlocks only ever grow on the server, so adding each id brings the client set
                // up to the server's.
                Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                        .ifPresent(capability -> packet.poems.forEach(capability::unlockDreamPoem));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
