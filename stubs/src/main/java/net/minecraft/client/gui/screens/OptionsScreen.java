// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.OptionsScreen: only what the mod calls,
// with the buttons that lead on (video settings, done).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final net.minecraft.client.Options options;

    public OptionsScreen(Screen lastScreen, net.minecraft.client.Options options) {
        super(Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    /** onClose: back to the screen it was opened from. */
    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("options.video"), b -> f_96541_.m_91152_(new VideoSettingsScreen(this, options)))
                .m_252987_(f_96543_ / 2 - 155, f_96544_ / 6 + 72 - 6, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> f_96541_.m_91152_(lastScreen))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 6 + 168, 200, 20).m_253136_());
    }
}
