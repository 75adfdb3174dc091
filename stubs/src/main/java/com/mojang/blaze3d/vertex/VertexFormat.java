// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {

    public static enum Mode {
        LINES, QUADS, TRIANGLES, TRIANGLE_FAN, TRIANGLE_STRIP;
    }
}
