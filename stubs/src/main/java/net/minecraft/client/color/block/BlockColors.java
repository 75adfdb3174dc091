// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.block.BlockColors: only what the mod calls.
package net.minecraft.client.color.block;

public class BlockColors {
    public int m_92577_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level,
                        net.minecraft.core.BlockPos pos, int tintIndex) {
        return -1;
    }
}
