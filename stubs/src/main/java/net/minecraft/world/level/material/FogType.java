// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.FogType: only what the mod calls.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, NONE, POWDER_SNOW, WATER;
}
