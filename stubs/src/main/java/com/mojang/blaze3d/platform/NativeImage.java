// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.NativeImage: only what the mod calls.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) { this(Format.RGBA, width, height, useCalloc); }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public int m_84985_(int x, int y) { return pixels[x + y * width]; }
    public void m_84988_(int x, int y, int abgr) { pixels[x + y * width] = abgr; }

    public void m_84997_(int x, int y, int w, int h, int abgr) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) m_84988_(i, j, abgr);
    }

    @Override
    public void close() {}

    public static enum Format {
        RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE;
    }
}
