// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LeavesBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class LeavesBlock extends net.minecraft.world.level.block.Block implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
}
