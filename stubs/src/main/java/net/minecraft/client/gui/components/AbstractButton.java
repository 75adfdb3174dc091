// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractButton: only what the mod calls.
package net.minecraft.client.gui.components;

public class AbstractButton extends AbstractWidget {
}
