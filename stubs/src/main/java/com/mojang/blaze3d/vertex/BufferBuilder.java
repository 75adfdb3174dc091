// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.BufferBuilder: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements com.mojang.blaze3d.vertex.VertexConsumer {

    public static class RenderedBuffer {
    }
}
