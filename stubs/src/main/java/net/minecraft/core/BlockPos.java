// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos: only what the mod calls.
package net.minecraft.core;

public class BlockPos extends net.minecraft.core.Vec3i {

    public static class MutableBlockPos extends net.minecraft.core.BlockPos {
    }
}
