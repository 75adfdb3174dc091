/*
 * Declares a plain block whose static helper stacks ten sealed stone blocks in a column from a
 * base position.
 */
package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SealedStoneBlock extends Block {
    public SealedStoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static void buildMonument(ServerLevel level, BlockPos base) {
        BlockState state = ModBlocks.SEALED_STONE.get().m_49966_();
        // Sets ten positions, dy = 0 to 9 from base, overwriting whatever state was there.
        for (int dy = 0; dy < 10; dy++) level.m_46597_(base.m_6630_(dy), state);
    }
}
