// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.worldselection.SelectWorldScreen: only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
    public SelectWorldScreen(net.minecraft.client.gui.screens.Screen lastScreen) { super(net.minecraft.network.chat.Component.m_237115_("selectWorld.title")); }
}
