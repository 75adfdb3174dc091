package net.drarerix.sensoryabyss.unfed;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wires {@link EssenceConfigRegistry} into the resource reload pipeline.
 *
 * <p>Two duties:
 *   <ol>
 *     <li>Register the listener on {@link AddReloadListenerEvent} so its
 *         {@code apply} runs whenever resource packs reload.</li>
 *     <li>Clear the registry on {@link ServerStoppedEvent} so a stale
 *         overlay from a previous world doesn't leak into the next one.</li>
 *   </ol>
 *
 * <p>The {@link Mod.EventBusSubscriber} annotation handles registration
 * automatically - no manual bus listener needed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class EssenceConfigReloadHandler {

    private EssenceConfigReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Adds a new listener each time the event fires, so the registry reloads with every
        // datapack reload.
        event.addListener(EssenceConfigRegistry.listener());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // After a server stop the registry stays empty until the next reload, so lookups return
        // empty and callers use enum defaults.
        EssenceConfigRegistry.clear();
    }
}
