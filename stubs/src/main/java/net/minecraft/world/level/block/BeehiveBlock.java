// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BeehiveBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class BeehiveBlock extends net.minecraft.world.level.block.BaseEntityBlock {
}
