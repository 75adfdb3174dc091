// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.dimension.DimensionType: only what the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63856_, boolean f_63857_) {  // hasCeiling, ultraWarm
}
