// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientChunkCache: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    public ClientChunkCache(ClientLevel level) { super(level); }

    public net.minecraft.world.level.chunk.LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) { return m_7131_(chunkX, chunkZ); }
}
