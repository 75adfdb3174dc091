// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.Heightmap: only what the mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {

    public static enum Types {
        MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR_WG, WORLD_SURFACE, WORLD_SURFACE_WG;
    }
}
