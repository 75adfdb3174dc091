// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {

    public static class Key<T> {
    }

    public static enum Type {
        KEYSYM, MOUSE;
    }
}
