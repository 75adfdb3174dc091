// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.TitleScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class TitleScreen extends net.minecraft.client.gui.screens.Screen {
    public TitleScreen() { super(net.minecraft.network.chat.Component.m_237115_("narrator.screen.title")); }
}
