// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.FlowerBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class FlowerBlock extends net.minecraft.world.level.block.BushBlock {
}
