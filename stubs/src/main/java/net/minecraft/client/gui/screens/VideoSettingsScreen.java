// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.VideoSettingsScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class VideoSettingsScreen extends net.minecraft.client.gui.screens.Screen {
    protected VideoSettingsScreen(net.minecraft.network.chat.Component title) { super(title); }
}
