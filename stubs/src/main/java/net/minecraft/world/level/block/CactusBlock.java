// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.CactusBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * This stub declares no age property, unlike Minecraft's cactus.
 */
public class CactusBlock extends net.minecraft.world.level.block.Block {
    public CactusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
