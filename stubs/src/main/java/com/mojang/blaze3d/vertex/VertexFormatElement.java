// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormatElement: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormatElement {
    private final int index;
    private final Type type;
    private final Usage usage;
    private final int count;

    /**
     * Accepts any index and usage, where Minecraft's constructor throws for combinations it does
     * not support.
     */
    public VertexFormatElement(int index, Type type, Usage usage, int count) {
        this.index = index;
        this.type = type;
        this.usage = usage;
        this.count = count;
    }

    public static enum Type {
        FLOAT, UBYTE, BYTE, USHORT, SHORT, UINT, INT;
    }

    public static enum Usage {
        POSITION, NORMAL, COLOR, UV, PADDING;
    }
}
