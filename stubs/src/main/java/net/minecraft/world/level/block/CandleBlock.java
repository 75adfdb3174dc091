// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CandleBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CandleBlock extends AbstractCandleBlock implements net.minecraft.world.level.block.SimpleWaterloggedBlock {
}
