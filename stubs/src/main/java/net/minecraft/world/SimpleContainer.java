// Stand-in for Minecraft 1.20.1's net.minecraft.world.SimpleContainer: only what the mod calls.
package net.minecraft.world;

public class SimpleContainer implements net.minecraft.world.Container {
}
