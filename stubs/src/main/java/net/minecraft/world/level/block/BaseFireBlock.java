// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BaseFireBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class BaseFireBlock extends net.minecraft.world.level.block.Block {
}
