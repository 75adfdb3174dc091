// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SaplingBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class SaplingBlock extends net.minecraft.world.level.block.BushBlock implements net.minecraft.world.level.block.BonemealableBlock {
}
