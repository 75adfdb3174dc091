// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BambooStalkBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class BambooStalkBlock extends net.minecraft.world.level.block.Block implements net.minecraft.world.level.block.BonemealableBlock {
}
