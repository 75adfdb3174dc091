/*
 * Adds a button to the video-settings screen each time that screen initialises. Its label comes
 * from RendererArbiter's current state, and pressing it calls RendererModeScreen.open with the
 * settings screen.
 */
package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.visual.RendererArbiter;
import net.drarerix.sensoryabyss.client.visual.RendererOwner;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a "Renderer: …" button to the video-settings screen, pinned to the
 * screen's bottom-left corner. Only injected when there is enough horizontal
 * room (skipped on the narrowest windows).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VideoSettingsRendererButton {
    private static final int BTN_W = 140, BTN_H = 20;
    private static final int MIN_SCREEN_W = 380;

    private VideoSettingsRendererButton() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post e) {
        Screen s = e.getScreen();
        if (!(s instanceof VideoSettingsScreen)) return;
        if (s.f_96543_ < MIN_SCREEN_W) return; // too narrow -> skip
        // The button sits 6 pixels from the left, with its bottom edge 7 pixels above f_96544_ (y
        // = f_96544_ - 20 - 7).
        e.addListener(new RitualButton(6, s.f_96544_ - BTN_H - 7, BTN_W, BTN_H,
                Component.m_237113_(label()), b -> RendererModeScreen.open(s)));
    }

    /**
     * The label is built once per init, so it shows the arbiter state at that moment until the
     * screen initialises again.
     */
    private static String label() {
        RendererOwner owner = RendererArbiter.effective();
        // Any owner other than SENSORY_ABYSS, including null, shows as External.
        String name = owner == RendererOwner.SENSORY_ABYSS ? "Sensory Abyss" : "External";
        // A non-null conflictReason adds the red §c formatting prefix and a trailing " !".
        return RendererArbiter.conflictReason() != null ? "\u00A7cRenderer: " + name + " !" : "Renderer: " + name;
    }
}
