// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.GlazedTerracottaBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class GlazedTerracottaBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {
}
