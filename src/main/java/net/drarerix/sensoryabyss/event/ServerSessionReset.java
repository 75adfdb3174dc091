package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.magic.casting.SpellCastingManager;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.drarerix.sensoryabyss.magic.vfx.SpellVfxScheduler;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clears the static runtime state of the ritual, casting and spell VFX managers so in-progress
 * casts, rituals and VFX don't carry over from one server session to the next.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ServerSessionReset {
    private ServerSessionReset() {}

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clearing on stop leaves nothing from this session in the static managers.
        resetAll();
    }

    /**
     * Start-of-session safety net — clears again in case anything was left over from a previous session.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        resetAll();
    }

    private static void resetAll() {
        // Each call is isolated so one throwing doesn't strand the others.
        safely(RitualManager::clearAll);
        safely(SpellCastingManager::clearAll);
        safely(SpellVfxScheduler::clear);
    }

    private static void safely(Runnable r) {
        // Throwable covers errors as well as exceptions. A failure is only logged, not rethrown.
        try {
            r.run();
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.warn("[ServerSessionReset] a manager failed to clear", t);
        }
    }
}
