// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.DaylightDetectorBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class DaylightDetectorBlock extends net.minecraft.world.level.block.BaseEntityBlock {
}
