// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.NativeImage: only what the mod calls.
package com.mojang.blaze3d.platform;

public class NativeImage {

    public static enum Format {
        RGBA;
    }
}
