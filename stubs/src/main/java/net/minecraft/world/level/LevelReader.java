// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelReader: only what the mod calls.
package net.minecraft.world.level;

public interface LevelReader extends net.minecraft.world.level.BlockGetter {
}
