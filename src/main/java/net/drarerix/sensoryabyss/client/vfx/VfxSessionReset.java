package net.drarerix.sensoryabyss.client.vfx;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.ritual.RitualAmbience;
import net.drarerix.sensoryabyss.client.ritual.RitualFrostGround;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.LevelEvent;

/**
 * Clears the client effect managers when the local session ends or a client level unloads, so
 * nothing live holds on to the old client level.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VfxSessionReset {

    private VfxSessionReset() {
    }

    /** Logging out of the current world or server. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    /** Any client level unloading. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Server levels raise this event too on an integrated server, so only client levels reset.
        if (event.getLevel().m_5776_()) {
            resetAll();
        }
    }

    /**
     * Logout and level unload can both fire in one session end, so every clear must be harmless to
     * run twice.
     */
    public static void resetAll() {
        // Each clear is isolated so one failure doesn't skip the rest.
        safely(EffectManager::clear);
        safely(RibbonManager::clear);
        safely(RitualAmbience::clear);
        safely(RitualFrostGround::clear);
    }

    private static void safely(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.warn("[VfxSessionReset] a manager failed to clear", t);
        }
    }
}
