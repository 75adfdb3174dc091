// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.VideoSettingsScreen: only what the mod
// calls, with its done button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends Screen {
    private final Screen lastScreen;

    public VideoSettingsScreen(Screen lastScreen, net.minecraft.client.Options options) {
        super(Component.m_237115_("options.videoTitle"));
        this.lastScreen = lastScreen;
    }

    /** onClose: back to the screen it was opened from. */
    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> f_96541_.m_91152_(lastScreen))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }
}
