// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.block.BlockColor: only what the mod calls.
package net.minecraft.client.color.block;

@FunctionalInterface
public interface BlockColor {
    int m_92566_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level,
                 net.minecraft.core.BlockPos pos, int tintIndex);
}
