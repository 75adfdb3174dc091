// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.multiplayer.SafetyScreen: only what the mod calls.
package net.minecraft.client.gui.screens.multiplayer;

public class SafetyScreen extends net.minecraft.client.gui.screens.Screen {
    public SafetyScreen(net.minecraft.client.gui.screens.Screen lastScreen) { super(net.minecraft.network.chat.Component.m_237115_("multiplayerWarning.header")); }
}
