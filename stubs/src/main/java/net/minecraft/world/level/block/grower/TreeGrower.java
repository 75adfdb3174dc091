// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.grower.TreeGrower: only what the mod calls.
package net.minecraft.world.level.block.grower;

public class TreeGrower {
}
