// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.BufferBuilder: only what the mod calls.
package com.mojang.blaze3d.vertex;

/**
 * Ignores its arguments, where Minecraft's BufferBuilder keeps them as vertex data; only m_5752_
 * has an effect, counting finished vertices.
 */
public class BufferBuilder implements com.mojang.blaze3d.vertex.VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;
    private boolean building;

    public BufferBuilder(int capacity) {}

    /**
     * Opens a batch even if one is already open, where Minecraft's BufferBuilder throws.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
        this.building = true;
    }

    public RenderedBuffer m_231175_() {
        building = false;
        return new RenderedBuffer(new DrawState(vertices));
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices++; }
    @Override public void m_7404_(int r, int g, int b, int a) {}
    @Override public void m_141991_() {}

    public static record DrawState(int f_85734_) {
    }

    public static class RenderedBuffer {
        private final DrawState drawState;

        RenderedBuffer(DrawState drawState) { this.drawState = drawState; }

        public DrawState m_231198_() { return drawState; }
        public void m_231200_() {}
    }
}
