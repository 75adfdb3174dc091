// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.DoublePlantBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends net.minecraft.world.level.block.BushBlock {
}
