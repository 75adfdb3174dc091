// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final com.google.common.collect.ImmutableMap<String, VertexFormatElement> elements;

    /**
     * Only stores the map; Minecraft's VertexFormat also works out element offsets and the vertex
     * size from it.
     */
    public VertexFormat(com.google.common.collect.ImmutableMap<String, VertexFormatElement> elements) { this.elements = elements; }

    public void m_166912_() {}

    public static enum IndexType {
        SHORT(5123), INT(5125);

        public final int f_166923_;

        IndexType(int glType) { this.f_166923_ = glType; }
    }

    public static enum Mode {
        LINES, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS;
    }
}
