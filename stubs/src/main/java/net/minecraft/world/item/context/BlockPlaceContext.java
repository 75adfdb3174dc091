// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext: only what the mod calls.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
