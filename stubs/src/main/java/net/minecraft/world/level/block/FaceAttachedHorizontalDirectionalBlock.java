// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class FaceAttachedHorizontalDirectionalBlock extends net.minecraft.world.level.block.HorizontalDirectionalBlock {
}
