package net.drarerix.sensoryabyss.client.gui.config;

import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Reaches Sensory Abyss's settings through the mod-list "Config" button, and drops a quick-access
 * "Sensory Abyss" button onto the pause + options screens.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ConfigMenuAccess {

    private ConfigMenuAccess() {
    }

    public static final Component LABEL = Component.literal("Sensory Abyss");

    /**
     * Attaches the factory to whichever container is active. It must run while this mod's
     * container is the active loading context.
     */
    public static void registerModListEntry() {
        ModLoadingContext.get().getActiveContainer()
                .registerExtensionPoint(IConfigScreenFactory.class,
                        (IConfigScreenFactory) (modContainer, parent) -> new SensoryConfigScreen(parent));
    }

    public static void open(Screen parent) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.setScreen(new SensoryConfigScreen(parent));
    }

    /**
     * Runs after every screen init, including re-inits, so the button comes back whenever the
     * screen rebuilds its widgets.
     */
    @SubscribeEvent
    public static void onScreenInit(final ScreenEvent.Init.Post event) {
        final Screen screen = event.getScreen();
        final boolean pause = screen instanceof PauseScreen;
        final boolean options = screen instanceof OptionsScreen;
        if (!pause && !options) return;
        // A pause screen without any widgets of its own gets no button either.
        if (pause && event.getListenersList().isEmpty()) return;
        // Pinned to the bottom-left corner.
        event.addListener(new RitualButton(6, screen.height - 24, 112, 18, LABEL,
                b -> open(screen), 0xFF8E1C14));
    }
}
