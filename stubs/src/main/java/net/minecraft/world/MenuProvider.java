// Stand-in for Minecraft 1.20.1's net.minecraft.world.MenuProvider: only what the mod calls.
package net.minecraft.world;

public interface MenuProvider {
}
