// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexBuffer: only what the mod calls.
package com.mojang.blaze3d.vertex;

/**
 * Unlike Minecraft's VertexBuffer, nothing here touches OpenGL; close only sets the flag that
 * m_231230_ returns.
 */
public class VertexBuffer implements AutoCloseable {
    private boolean invalid;

    public VertexBuffer(Usage usage) {}

    public static void m_85931_() {}

    public void m_85921_() {}
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { buffer.m_231200_(); }
    public void m_166882_() {}
    public void m_253207_(org.joml.Matrix4f modelView, org.joml.Matrix4f projection, net.minecraft.client.renderer.ShaderInstance shader) {}
    public boolean m_231230_() { return invalid; }

    @Override
    public void close() { invalid = true; }

    public static enum Usage {
        STATIC, DYNAMIC;
    }
}
