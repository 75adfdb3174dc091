package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.food.FoodSpoilageRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: carries the contents of the {@link FoodSpoilageRegistry} to clients,
 * which apply the received snapshot to their local registry.
 */
public class SyncFoodSpoilagePacket {

    private final FoodSpoilageRegistry.Snapshot snapshot;

    /**
     * The sending side carries no snapshot. encode reads the registry when the packet is encoded,
     * not when it is built.
     */
    public SyncFoodSpoilagePacket() {
        this.snapshot = null; // sender side: encode writes the current registry
    }

    private SyncFoodSpoilagePacket(FoodSpoilageRegistry.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public static void encode(SyncFoodSpoilagePacket pkt, FriendlyByteBuf buf) {
        // pkt is not consulted. The registry's current state is written every time.
        FoodSpoilageRegistry.encode(buf);
    }

    public static SyncFoodSpoilagePacket decode(FriendlyByteBuf buf) {
        return new SyncFoodSpoilagePacket(FoodSpoilageRegistry.read(buf));
    }

    public static void handle(SyncFoodSpoilagePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A packet built on the sending side has a null snapshot, so handling it does nothing.
            if (pkt.snapshot != null) FoodSpoilageRegistry.apply(pkt.snapshot);
        });
        ctx.get().setPacketHandled(true);
    }
}
