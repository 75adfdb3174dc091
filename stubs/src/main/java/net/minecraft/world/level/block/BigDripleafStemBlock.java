// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BigDripleafStemBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class BigDripleafStemBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock implements net.minecraft.world.level.block.BonemealableBlock, net.minecraft.world.level.block.SimpleWaterloggedBlock {
}
