// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.FoliageColor: only what the mod calls.
package net.minecraft.world.level;

public class FoliageColor {
}
