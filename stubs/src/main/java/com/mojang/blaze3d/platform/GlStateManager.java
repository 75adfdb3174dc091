// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.GlStateManager: only what the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    private static int nextName = 1;

    public static void _glBindFramebuffer(int target, int framebuffer) {}
    public static void _texParameter(int target, int pname, int param) {}
    public static void _glFramebufferTexture2D(int target, int attachment, int texTarget, int texture, int level) {}
    public static void _bindTexture(int texture) {}
    public static void _pixelStore(int pname, int param) {}
    public static void _deleteTexture(int texture) {}
    public static void _activeTexture(int texture) {}
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1,
                                          int mask, int filter) {}
    public static void _texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format,
                                   int type, java.nio.IntBuffer pixels) {}
    /**
     * Framebuffer, vertex array, buffer and texture names all come from one counter starting at 1,
     * instead of from OpenGL.
     */
    public static int glGenFramebuffers() { return nextName++; }
    public static void _glDeleteFramebuffers(int framebuffer) {}
    public static int glCheckFramebufferStatus(int target) { return 36053; }
    public static void _glBindVertexArray(int array) {}
    public static void _glBindBuffer(int target, int buffer) {}
    public static void _glDeleteBuffers(int buffer) {}
    public static void _glDeleteVertexArrays(int array) {}
    public static int _glGenVertexArrays() { return nextName++; }
    public static int _glGenBuffers() { return nextName++; }
    public static int _genTexture() { return nextName++; }
    /**
     * Always 0; OpenGL is never queried.
     */
    public static int _getError() { return 0; }
    public static int _getInteger(int pname) { return 0; }
    public static void _viewport(int x, int y, int width, int height) {}

    public static enum DestFactor {
        ONE, ONE_MINUS_SRC_ALPHA, ZERO, SRC_ALPHA;
    }

    public static enum SourceFactor {
        ONE, ONE_MINUS_SRC_ALPHA, ZERO, SRC_ALPHA;
    }
}
