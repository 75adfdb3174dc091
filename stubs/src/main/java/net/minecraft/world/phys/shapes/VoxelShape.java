// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.VoxelShape: only what the mod calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
