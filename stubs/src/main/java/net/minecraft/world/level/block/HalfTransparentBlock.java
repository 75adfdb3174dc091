// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.HalfTransparentBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class HalfTransparentBlock extends net.minecraft.world.level.block.Block {
}
