// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource: only what the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType type);

    public class BufferSource implements net.minecraft.client.renderer.MultiBufferSource {
        private final com.mojang.blaze3d.vertex.BufferBuilder builder = new com.mojang.blaze3d.vertex.BufferBuilder(256);

        @Override
        public com.mojang.blaze3d.vertex.VertexConsumer m_6299_(RenderType type) { return builder; }

        /**
         * Draws nothing, unlike Minecraft's endBatch.
         */
        public void m_109911_() {}
        public void m_109912_(RenderType type) {}
    }
}
