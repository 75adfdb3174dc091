// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox: only what the mod calls.
package net.minecraft.client.gui.components;

public class EditBox extends AbstractWidget {
}
