// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunkSection: a 16x16x16 view of a chunk.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final ChunkAccess chunk;
    private final int sectionY;

    public LevelChunkSection(ChunkAccess chunk, int sectionY) {
        this.chunk = chunk;
        this.sectionY = sectionY;
    }

    public BlockState m_62982_(int x, int y, int z) {
        return chunk.m_8055_(new BlockPos(chunk.m_7697_().m_45604_() + (x & 15), (sectionY << 4) + (y & 15), chunk.m_7697_().m_45605_() + (z & 15)));
    }

    public boolean m_63002_(Predicate<BlockState> test) {
        // Scans all 4096 blocks, where the game checks only the section's palette.
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) if (test.test(m_62982_(x, y, z))) return true;
        return false;
    }

    public boolean m_188008_() {
        return !m_63002_(s -> !s.m_60795_());
    }
}
