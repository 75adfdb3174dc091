// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor: only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
}
