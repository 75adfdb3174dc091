/*
 * Connects MaterialConfigRegistry to the Forge server lifecycle: it registers the JSON reload
 * listener, sends a sync packet after data-pack syncing, and clears the overrides once the server
 * stops.
 */
package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncNumbMaterialConfigPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class MaterialConfigReloadHandler {

    private MaterialConfigReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(MaterialConfigRegistry.listener());
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        ServerPlayer player = event.getPlayer();
        SyncNumbMaterialConfigPacket pkt = new SyncNumbMaterialConfigPacket();
        // A null player means the sync covers every connected player, so the packet is broadcast
        // to all of them.
        if (player != null) ModNetworking.sendToPlayer(pkt, player);
        else                ModNetworking.sendToAll(pkt);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing here keeps overrides and cached results from one server out of the next server
        // started in the same process.
        MaterialConfigRegistry.clear();
    }
}
