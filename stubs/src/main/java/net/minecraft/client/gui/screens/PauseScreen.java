// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.PauseScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class PauseScreen extends net.minecraft.client.gui.screens.Screen {
    protected PauseScreen(net.minecraft.network.chat.Component title) { super(title); }
}
