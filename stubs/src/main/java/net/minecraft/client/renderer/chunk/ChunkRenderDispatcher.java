// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.chunk.ChunkRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.chunk;

public class ChunkRenderDispatcher {

    /**
     * Compiled chunks here list no block entities and answer true to m_112758_ for any type,
     * whatever the chunk holds.
     */
    public static class CompiledChunk {
        public static final CompiledChunk f_112748_ = new CompiledChunk();

        public java.util.List<net.minecraft.world.level.block.entity.BlockEntity> m_112773_() { return java.util.List.of(); }

        public boolean m_112758_(net.minecraft.client.renderer.RenderType type) { return true; }
    }

    public static class RenderChunk {
        private final net.minecraft.core.BlockPos origin;
        private final CompiledChunk compiled = new CompiledChunk();

        public RenderChunk(net.minecraft.core.BlockPos origin) { this.origin = origin; }

        public net.minecraft.core.BlockPos m_112839_() { return origin; }
        public CompiledChunk m_112835_() { return compiled; }
        public com.mojang.blaze3d.vertex.VertexBuffer m_112807_(net.minecraft.client.renderer.RenderType type) { return null; }
    }
}
