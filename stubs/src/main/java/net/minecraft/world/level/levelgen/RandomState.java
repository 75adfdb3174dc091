// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.RandomState: only what the mod calls.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
