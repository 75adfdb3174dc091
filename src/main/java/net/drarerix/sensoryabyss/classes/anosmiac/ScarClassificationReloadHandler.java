package net.drarerix.sensoryabyss.classes.anosmiac;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hooks the {@link ScarClassification} reload listener into the resource
 * manager and clears datapack state when the server stops.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ScarClassificationReloadHandler {

    private ScarClassificationReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A fresh listener per event. It clears DATAPACK before applying, so repeated reloads
        // never accumulate entries.
        event.addListener(ScarClassification.listener());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Only datapack overrides are dropped, while the defaults stay for the next server start.
        ScarClassification.clearDatapack();
    }
}
