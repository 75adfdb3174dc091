// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.HitResult: only what the mod calls.
package net.minecraft.world.phys;

public class HitResult {

    public static enum Type {
        BLOCK, MISS;
    }
}
