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
        // Format and useCalloc are ignored; every image is one int per pixel on the Java heap.
        this.pixels = new int[width * height];
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    /**
     * There is no bounds check: an x past the width wraps into the next row, where Minecraft
     * throws for a point outside the image.
     */
    public int m_84985_(int x, int y) { return pixels[x + y * width]; }
    public void m_84988_(int x, int y, int abgr) { pixels[x + y * width] = abgr; }

    public void m_84997_(int x, int y, int w, int h, int abgr) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) m_84988_(i, j, abgr);
    }

    /** downloadTexture: there is no GL texture to read back */
    public void m_85045_(int level, boolean opaque) {}

    /** writeToFile, as PNG */
    public void m_85056_(java.io.File file) throws java.io.IOException {
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) out.setRGB(x, y, swapRedBlue(m_84985_(x, y)));
        javax.imageio.ImageIO.write(out, "png", file);
    }

    /** read, from PNG bytes */
    public static NativeImage m_85058_(java.io.InputStream in) throws java.io.IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(in);
        if (img == null) throw new java.io.IOException("not a readable image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) out.m_84988_(x, y, swapRedBlue(img.getRGB(x, y)));
        return out;
    }

    private static int swapRedBlue(int c) { return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16); }

    @Override
    public void close() {}

    public static enum Format {
        RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE;
    }
}
