// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerChunkCache: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        super(level);
        this.generator = generator;
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }

    /**
     * Empty here; the game adds a ticket that loads chunks around pos.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}
