// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button: only what the mod calls.
package net.minecraft.client.gui.components;

public class Button extends net.minecraft.client.gui.components.AbstractButton {

    public static interface OnPress {
    }
}
