// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType: only what the mod calls.
package net.minecraft.client.renderer;

public class RenderType extends net.minecraft.client.renderer.RenderStateShard {

    public static class CompositeState {
    }
}
