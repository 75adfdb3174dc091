// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormatElement: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormatElement {

    public static enum Type {
        BYTE, SHORT, UBYTE, USHORT;
    }

    public static enum Usage {
        COLOR, NORMAL, PADDING, POSITION, UV;
    }
}
