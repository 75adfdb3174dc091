// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.LayeredDraw: only what the mod calls.
package net.minecraft.client.gui;

public class LayeredDraw {

    public static class Layer {
    }
}
