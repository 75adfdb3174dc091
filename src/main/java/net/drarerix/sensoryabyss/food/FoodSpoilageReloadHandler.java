package net.drarerix.sensoryabyss.food;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncFoodSpoilagePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bus wiring for the food spoilage datapack registry: registers the
 * {@link FoodSpoilageRegistry.Listener reload listener} and shares the
 * parsed overrides with clients via {@link SyncFoodSpoilagePacket} on
 * datapack sync.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class FoodSpoilageReloadHandler {

    private FoodSpoilageReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(FoodSpoilageRegistry.listener());
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player != null) {
            ModNetworking.sendToPlayer(new SyncFoodSpoilagePacket(), player);
        } else {
            ModNetworking.sendToAll(new SyncFoodSpoilagePacket());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Fully reset the static state on stop so values do not carry over
        // to the next server instance.
        FoodSpoilageRegistry.clear();
    }
}
