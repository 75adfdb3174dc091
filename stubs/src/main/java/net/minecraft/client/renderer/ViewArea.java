// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ViewArea: only what the mod calls.
package net.minecraft.client.renderer;

public class ViewArea {
    public net.minecraft.client.renderer.chunk.ChunkRenderDispatcher.RenderChunk[] f_110843_;
}
