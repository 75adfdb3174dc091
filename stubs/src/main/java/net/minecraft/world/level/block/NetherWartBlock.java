// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.NetherWartBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class NetherWartBlock extends net.minecraft.world.level.block.BushBlock {
}
