// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public ViewArea f_109469_;
    public final it.unimi.dsi.fastutil.objects.ObjectArrayList<RenderChunkInfo> f_194297_ = new it.unimi.dsi.fastutil.objects.ObjectArrayList<>();

    /**
     * Draws nothing, where Minecraft writes the box's edges as lines.
     */
    public static void m_109608_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                                 double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                                 float red, float green, float blue, float alpha) {}
    /**
     * A fixed value, not the light at that position as in Minecraft.
     */
    public static int m_109541_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return 15728880; }

    public void m_109818_() {}
    public void m_109770_(int sectionX, int sectionY, int sectionZ) {}
    public void m_109703_(LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {}

    public static class RenderChunkInfo {
        public final net.minecraft.client.renderer.chunk.ChunkRenderDispatcher.RenderChunk f_109839_;

        public RenderChunkInfo(net.minecraft.client.renderer.chunk.ChunkRenderDispatcher.RenderChunk chunk) { this.f_109839_ = chunk; }
    }
}
