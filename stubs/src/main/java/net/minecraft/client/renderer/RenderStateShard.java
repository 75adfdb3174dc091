// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderStateShard: only what the mod calls.
package net.minecraft.client.renderer;

public class RenderStateShard {

    public static class EmptyTextureStateShard extends net.minecraft.client.renderer.RenderStateShard {
    }

    public static class ShaderStateShard extends net.minecraft.client.renderer.RenderStateShard {
    }

    public static class TextureStateShard extends net.minecraft.client.renderer.RenderStateShard.EmptyTextureStateShard {
    }
}
