package net.drarerix.sensoryabyss.network.packet;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.cache.ClientPetPartyCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the full set of pets the player tracks on the party HUD. It replaces the
 * client's set rather than adding to it.
 */
public class SyncPetPartyTrackedPacket {

    private final Set<UUID> tracked;

    public SyncPetPartyTrackedPacket(Set<UUID> tracked) {
        this.tracked = tracked;
    }

    public static void encode(SyncPetPartyTrackedPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.tracked.size());
        for (UUID id : pkt.tracked) buf.m_130077_(id);
    }

    public static SyncPetPartyTrackedPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // Insertion order is kept, so the HUD lists pets in the order the server sent them.
        Set<UUID> tracked = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) tracked.add(buf.m_130259_());
        return new SyncPetPartyTrackedPacket(tracked);
    }

    public static void handle(SyncPetPartyTrackedPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPetPartyCache.setTracked(pkt.tracked)));
        ctx.get().setPacketHandled(true);
    }
}
