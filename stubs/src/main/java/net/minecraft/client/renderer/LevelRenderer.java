// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class LevelRenderer {

    public static class RenderChunkInfo {
    }
}
