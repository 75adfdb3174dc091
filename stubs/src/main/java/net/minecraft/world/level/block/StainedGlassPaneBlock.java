// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.StainedGlassPaneBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends net.minecraft.world.level.block.IronBarsBlock implements net.minecraft.world.level.block.BeaconBeamBlock {
}
