// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkStatus: only what the mod calls.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
