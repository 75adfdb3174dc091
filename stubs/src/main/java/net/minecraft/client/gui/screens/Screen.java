// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class Screen implements net.minecraft.client.gui.components.Renderable {
}
