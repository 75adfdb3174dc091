// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.TallFlowerBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class TallFlowerBlock extends net.minecraft.world.level.block.DoublePlantBlock implements net.minecraft.world.level.block.BonemealableBlock {
}
