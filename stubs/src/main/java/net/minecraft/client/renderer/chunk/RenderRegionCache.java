// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.chunk.RenderRegionCache: only what the mod calls.
package net.minecraft.client.renderer.chunk;

public class RenderRegionCache {
    public RenderChunkRegion m_200465_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos from,
                                       net.minecraft.core.BlockPos to, int padding) {
        return new RenderChunkRegion(level);
    }
}
