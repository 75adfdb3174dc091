// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CreativeModeTab: only what the mod calls.
package net.minecraft.world.item;

public class CreativeModeTab {

    public static class Output {
    }
}
