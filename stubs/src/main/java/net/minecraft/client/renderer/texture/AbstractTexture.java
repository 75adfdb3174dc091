// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.AbstractTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class AbstractTexture implements AutoCloseable {
    public void m_117960_(boolean blur, boolean mipmap) {}
    public int m_117963_() { return 0; }
    public void m_117966_() {}

    @Override
    public void close() {}
}
