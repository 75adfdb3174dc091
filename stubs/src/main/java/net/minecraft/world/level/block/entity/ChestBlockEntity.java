// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.ChestBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Passes a null block entity type, unlike the real chest block entity.
 */
public class ChestBlockEntity extends net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state, 27);
    }

    @Override
    protected net.minecraft.world.inventory.AbstractContainerMenu m_6555_(int containerId, net.minecraft.world.entity.player.Inventory inventory) {
        return net.minecraft.world.inventory.ChestMenu.m_39246_(containerId, inventory, this);
    }
}
