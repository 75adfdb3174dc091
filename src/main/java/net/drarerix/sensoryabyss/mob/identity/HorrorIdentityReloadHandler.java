/*
 * Adds the horror identity reload listener on each reload-listener event, so identity files are
 * parsed again whenever server data loads or reloads.
 */
package net.drarerix.sensoryabyss.mob.identity;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class HorrorIdentityReloadHandler {

    private HorrorIdentityReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(HorrorIdentityRegistry.listener());
    }
}
