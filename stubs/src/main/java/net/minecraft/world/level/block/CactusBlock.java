// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CactusBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CactusBlock extends net.minecraft.world.level.block.Block {
}
