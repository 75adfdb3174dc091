// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LadderBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class LadderBlock extends net.minecraft.world.level.block.Block implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
}
