// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunk: only what the mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunk extends ChunkAccess {
}
