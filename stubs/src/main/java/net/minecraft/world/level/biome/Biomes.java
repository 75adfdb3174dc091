// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Biomes: only what the mod calls.
package net.minecraft.world.level.biome;

public class Biomes {
}
