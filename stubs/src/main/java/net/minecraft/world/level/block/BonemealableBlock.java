// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BonemealableBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /**
     * Defaults here, where Minecraft's are abstract: no target, no success, no growth.
     */
    default boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) {
        return false;
    }

    default boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return false;
    }

    default void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
    }
}
