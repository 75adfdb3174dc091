// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.options.OptionsScreen: only what the mod calls.
package net.minecraft.client.gui.screens.options;

public class OptionsScreen extends net.minecraft.client.gui.screens.Screen {
}
