// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.ChestBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class ChestBlock extends net.minecraft.world.level.block.BaseEntityBlock implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
}
