// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.chunk.RenderChunkRegion: only what the mod calls.
package net.minecraft.client.renderer.chunk;

/**
 * Reads straight through to the live level, with no copied snapshot of chunk sections as in the
 * game.
 */
public class RenderChunkRegion implements net.minecraft.world.level.BlockGetter {
    private final net.minecraft.world.level.Level level;

    public RenderChunkRegion(net.minecraft.world.level.Level level) { this.level = level; }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) { return level.m_8055_(pos); }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { return level.m_7702_(pos); }
}
