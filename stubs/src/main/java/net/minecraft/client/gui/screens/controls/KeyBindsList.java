// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.controls.KeyBindsList: only what the mod calls.
package net.minecraft.client.gui.screens.controls;

public class KeyBindsList {
}
