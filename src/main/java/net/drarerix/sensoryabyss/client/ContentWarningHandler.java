package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.gui.ContentWarningScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Intercepts the first {@link TitleScreen} open of a session and replaces it
 * with {@link ContentWarningScreen} when {@code showStartupContentWarning} is
 * enabled in {@link Config}.
 *
 * <p>The warning wraps the real title screen as its parent. The flag is set as
 * soon as the warning is shown so it won't appear again for the rest of the
 * session.</p>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ContentWarningHandler {

    private ContentWarningHandler() {}

    /** Session-scoped flag — resets on each JVM launch. */
    private static boolean shownThisSession = false;

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // The flag is checked first so the config is no longer read once the warning has been
        // shown. Screens opened before the first TitleScreen leave the flag unset.
        if (!shownThisSession)
            if (Config.CLIENT.showStartupContentWarning.get())
                if (event.getNewScreen() instanceof TitleScreen titleScreen) {
                    // The flag is set before the swap, so any later TitleScreen open passes
                    // through unchanged, including a return to the wrapped parent.
                    shownThisSession = true;
                    event.setNewScreen(new ContentWarningScreen(titleScreen));
                }
    }
}
