// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.BiomeSource: only what the mod calls.
package net.minecraft.world.level.biome;

public class BiomeSource {
}
