// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.BiomeColors: only what the mod calls.
package net.minecraft.client.renderer;

public class BiomeColors {
    public static int m_108793_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return 0x91BD59; }
    public static int m_108804_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return 0x77AB2F; }
}
