// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientChunkCache: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    public ClientChunkCache(net.minecraft.world.level.Level level) {
        super(level);
    }

    public boolean m_5563_(int chunkX, int chunkZ) { return m_7131_(chunkX, chunkZ) != null; }

    public LevelChunk m_7131_(int chunkX, int chunkZ) { return m_62227_(chunkX, chunkZ, false); }

    public LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) { return null; }

    public LevelChunk m_7587_(int chunkX, int chunkZ, net.minecraft.world.level.chunk.ChunkStatus status, boolean load) {
        return m_62227_(chunkX, chunkZ, load);
    }
}
