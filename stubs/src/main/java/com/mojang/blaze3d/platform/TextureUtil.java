// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.TextureUtil: only what the mod calls.
package com.mojang.blaze3d.platform;

public class TextureUtil {
    private static int nextId = 1;

    public static int generateTextureId() { return nextId++; }
    public static void releaseTextureId(int id) {}
}
