// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem: only what the mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {

    public static class AutoStorageIndexBuffer {
    }
}
