// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.FenceGateBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class FenceGateBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {
}
