package net.drarerix.sensoryabyss.fuel;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the data-driven reload listeners ({@link FuelRegistry}, {@link LightSourceRegistry})
 * on {@link AddReloadListenerEvent}, and clears the {@link LitFuelSourceCache} when a level
 * unloads or the server stops.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class FuelDataReloadHandler {

    private FuelDataReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Both registries are re-added on every reload, so fuel and tier data follow data-pack
        // changes.
        event.addListener(FuelRegistry.listener());
        event.addListener(LightSourceRegistry.listener());
    }

    /** Drop a level's lit-source entries when it unloads so the cache doesn't leak. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only server levels are cleared, matching the ServerLevel key the cache takes.
        if (event.getLevel() instanceof ServerLevel sl) {
            LitFuelSourceCache.clear(sl);
        }
    }

    /** Wipe the whole cache on server stop so nothing leaks across server restarts. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears every level at once, whatever unload events did or did not fire before the stop.
        LitFuelSourceCache.clearAll();
    }
}
