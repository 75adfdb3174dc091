// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelReader: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends net.minecraft.world.level.BlockGetter {
    boolean m_5776_();

    Holder<Biome> m_204166_(BlockPos pos);

    DimensionType m_6042_();

    RegistryAccess m_9598_();

    default boolean m_46749_(BlockPos pos) {
        return true;
    }

    default boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    default net.minecraft.world.level.chunk.ChunkAccess m_6522_(int chunkX, int chunkZ, net.minecraft.world.level.chunk.ChunkStatus status, boolean load) {
        return null;
    }

    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /**
     * The type is ignored and any non-air block counts, torches and flowers too, which the game's
     * MOTION_BLOCKING heightmap skips.
     */
    default int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(p.m_122178_(x, y, z)).m_60795_()) return y + 1;
        }
        return m_141937_();
    }

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** canSeeSky: nothing above the position (the block there itself does not count). */
    default boolean m_45527_(BlockPos pos) {
        return m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_() + 1;
    }

    default int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && m_45527_(pos) ? 15 : m_8055_(pos).m_60791_();
    }

    default int m_46803_(BlockPos pos) {
        return Math.max(m_45517_(LightLayer.SKY, pos), m_45517_(LightLayer.BLOCK, pos));
    }

    default int m_5736_() {
        return 63;
    }
}
