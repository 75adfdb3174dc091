/*
 * Syncs Numb material configuration. Encode writes MaterialConfigRegistry's contents straight from
 * the registry, decode reads them into a Snapshot, and handle applies that snapshot on the client
 * thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.numb.MaterialConfigRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent S2C carrying the live {@link MaterialConfigRegistry} snapshot for Numbs.
 * The encoder writes the current registry; the client applies the decoded snapshot.
 */
public class SyncNumbMaterialConfigPacket {

    private final MaterialConfigRegistry.Snapshot snapshot;

    /**
     * The public constructor carries no snapshot, because encode ignores the packet and reads the
     * registry at send time.
     */
    public SyncNumbMaterialConfigPacket() { this.snapshot = null; }

    private SyncNumbMaterialConfigPacket(MaterialConfigRegistry.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public static void encode(SyncNumbMaterialConfigPacket pkt, FriendlyByteBuf buf) {
        MaterialConfigRegistry.encode(buf);
    }

    public static SyncNumbMaterialConfigPacket decode(FriendlyByteBuf buf) {
        return new SyncNumbMaterialConfigPacket(MaterialConfigRegistry.read(buf));
    }

    public static void handle(SyncNumbMaterialConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A packet with no snapshot, such as one built by the public constructor and handled
            // without passing through decode, is skipped.
            if (pkt.snapshot != null) {
                MaterialConfigRegistry.apply(pkt.snapshot);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
