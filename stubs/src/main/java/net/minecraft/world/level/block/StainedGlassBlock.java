// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.StainedGlassBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class StainedGlassBlock extends net.minecraft.world.level.block.AbstractGlassBlock implements net.minecraft.world.level.block.BeaconBeamBlock {
}
