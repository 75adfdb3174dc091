// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen: only what the mod calls.
package net.minecraft.client.gui.screens.multiplayer;

public class JoinMultiplayerScreen extends net.minecraft.client.gui.screens.Screen {
    public JoinMultiplayerScreen(net.minecraft.client.gui.screens.Screen lastScreen) { super(net.minecraft.network.chat.Component.m_237115_("multiplayer.title")); }
}
