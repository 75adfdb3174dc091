/*
 * Gives players two routes into the settings screen. A factory registered with the mod-loading
 * context lets the mod list's config button build a SensoryConfigScreen. A screen-init listener
 * adds a button to pause and options screens that opens the same screen. Both routes pass the
 * screen the player came from as the new screen's parent.
 */
package net.drarerix.sensoryabyss.client.gui.config;

import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Reaches Sensory Abyss's settings through the mod-list "Config" button, and drops a quick-access
 * "Sensory Abyss" button onto the pause + options screens.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ConfigMenuAccess {

    private ConfigMenuAccess() {
    }

    public static final Component LABEL = Component.m_237113_("Sensory Abyss");

    /**
     * The factory ignores its first argument and hands only the parent screen to the new config
     * screen.
     */
    public static void registerModListEntry() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new SensoryConfigScreen(parent)));
    }

    public static void open(Screen parent) {
        // When the client lookup returns null, nothing opens and the call silently does nothing.
        final Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.m_91152_(new SensoryConfigScreen(parent));
    }

    /**
     * Handles the post-init event, so the screen's own widgets already exist when the empty-list
     * check below reads them.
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
        event.addListener(new RitualButton(6, screen.f_96544_ - 24, 112, 18, LABEL,
                b -> open(screen), 0xFF8E1C14));
    }
}
