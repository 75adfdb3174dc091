// Stand-in for authlib's com.mojang.authlib.minecraft.MinecraftProfileTexture: only what the mod calls.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {

    public static enum Type {
        SKIN;
    }
}
