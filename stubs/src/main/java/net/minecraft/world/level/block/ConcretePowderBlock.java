// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.ConcretePowderBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class ConcretePowderBlock extends net.minecraft.world.level.block.FallingBlock {
}
