// Stand-in for Forge 47's net.minecraftforge.common.util.BlockSnapshot: only what the mod calls.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * Returns the state stored at construction; Forge reads the level's current block at the
     * position instead.
     */
    public BlockState getCurrentBlock() {
        return state;
    }
}
