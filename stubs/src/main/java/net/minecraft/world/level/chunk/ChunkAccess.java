// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkAccess: a 16-wide column of the level's block map.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess extends net.minecraftforge.common.capabilities.CapabilityProvider<ChunkAccess> implements BlockGetter {
    protected final Level level;
    protected final ChunkPos chunkPos;

    public ChunkAccess(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
    }

    public ChunkPos m_7697_() {
        return chunkPos;
    }

    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return level.m_7702_(pos);
    }

    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = level.m_8055_(pos);
        return level.m_7731_(pos, state, moved ? 64 : 3) ? old : null;
    }

    public int m_141937_() {
        return level.m_141937_();
    }

    public int m_141928_() {
        return level.m_141928_();
    }

    public LevelChunkSection[] m_7103_() {
        // Builds fresh section views on each call, unlike the game's chunk, which returns its own
        // stored array.
        LevelChunkSection[] sections = new LevelChunkSection[m_151561_() - m_151560_()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(this, m_151560_() + i);
        return sections;
    }

    public LevelChunkSection m_183278_(int index) {
        return new LevelChunkSection(this, m_151560_() + index);
    }

    public int m_280525_() {
        LevelChunkSection[] sections = m_7103_();
        for (int i = sections.length - 1; i >= 0; i--) if (!sections[i].m_188008_()) return i;
        return -1;
    }

    public int m_5885_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, chunkPos.m_45604_() + (x & 15), chunkPos.m_45605_() + (z & 15)) - 1;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        // A new map built from a scan of the level, not the chunk's live block-entity map as in
        // the game.
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        for (BlockPos pos : level.blockEntityPositions()) {
            if (pos.m_123341_() >> 4 == chunkPos.f_45578_ && pos.m_123343_() >> 4 == chunkPos.f_45579_) out.put(pos, level.m_7702_(pos));
        }
        return out;
    }

    public Set<BlockPos> m_5928_() {
        return m_62954_().keySet();
    }
}
