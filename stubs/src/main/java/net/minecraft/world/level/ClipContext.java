// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ClipContext: only what the mod calls.
package net.minecraft.world.level;

public class ClipContext {

    public static enum Block implements net.minecraft.world.level.ItemLike {
        COLLIDER, OUTLINE;
    }

    public static enum Fluid {
        NONE;
    }
}
