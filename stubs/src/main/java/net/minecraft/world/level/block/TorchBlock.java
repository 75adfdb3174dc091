// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.TorchBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class TorchBlock extends net.minecraft.world.level.block.Block {
}
