// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.lighting.LevelLightEngine: light read from the level's blocks.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;

public class LevelLightEngine {
    private final LevelReader level;

    public LevelLightEngine(LevelReader level) {
        this.level = level;
    }

    /**
     * Empty in this stub; Minecraft's engine queues a light check of that block here.
     */
    public void m_7174_(BlockPos pos) {
    }

    public LayerLightEventListener m_75814_(LightLayer layer) {
        return new LayerLightEventListener() {
            public net.minecraft.world.level.chunk.DataLayer m_8079_(net.minecraft.core.SectionPos section) {
                return null;
            }

            public int m_7768_(BlockPos pos) {
                return level.m_45517_(layer, pos);
            }
        };
    }
}
