// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.OptionsScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class OptionsScreen extends net.minecraft.client.gui.screens.Screen {
    public OptionsScreen(Screen lastScreen, net.minecraft.client.Options options) { super(net.minecraft.network.chat.Component.m_237115_("options.title")); }
}
