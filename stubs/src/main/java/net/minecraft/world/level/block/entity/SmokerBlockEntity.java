// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.SmokerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlockEntity extends net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }
}
