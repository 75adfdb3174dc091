// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkSource: chunks are views on the level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return level.m_6325_(chunkX, chunkZ);
    }

    public LevelChunk m_7587_(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        return level.m_6325_(chunkX, chunkZ);
    }

    public boolean m_5563_(int chunkX, int chunkZ) {
        return true;
    }
}
