// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.PlayerRespawnLogic: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

public class PlayerRespawnLogic {
    /** A standing spot on the chunk's surface (solid ground, air above), or null if none. */
    public static BlockPos m_183932_(ServerLevel level, ChunkPos chunk) {
        for (int x = chunk.m_45604_(); x <= chunk.m_45608_(); x++) {
            for (int z = chunk.m_45605_(); z <= chunk.m_45609_(); z++) {
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
                if (y <= level.m_141937_()) continue;
                BlockPos ground = new BlockPos(x, y - 1, z);
                if (level.m_8055_(ground).m_280296_() && level.m_8055_(ground.m_7494_()).m_60795_()) return ground.m_7494_();
            }
        }
        return null;
    }
}
