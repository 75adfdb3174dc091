// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.block.BlockColor: only what the mod calls.
package net.minecraft.client.color.block;

public interface BlockColor {
}
