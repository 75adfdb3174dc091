// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.VineBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class VineBlock extends net.minecraft.world.level.block.Block {
}
