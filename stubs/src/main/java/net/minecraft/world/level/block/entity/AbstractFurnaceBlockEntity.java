// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    /** cookingProgress, cookingTotalTime */
    int f_58318_;
    int f_58319_;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 3);
    }
}
