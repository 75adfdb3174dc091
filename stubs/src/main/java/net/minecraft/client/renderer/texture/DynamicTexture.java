// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.DynamicTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends net.minecraft.client.renderer.texture.AbstractTexture {
    private com.mojang.blaze3d.platform.NativeImage pixels;

    public DynamicTexture(com.mojang.blaze3d.platform.NativeImage pixels) { this.pixels = pixels; }

    public void m_117985_() {}
    public com.mojang.blaze3d.platform.NativeImage m_117991_() { return pixels; }
}
