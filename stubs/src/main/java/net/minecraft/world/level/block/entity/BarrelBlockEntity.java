// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BarrelBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Passes a null block entity type, so m_58903_ returns null, unlike the real barrel.
 */
public class BarrelBlockEntity extends net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state, 27);
    }

    @Override
    protected net.minecraft.network.chat.Component m_6820_() {
        return net.minecraft.network.chat.Component.m_237115_("container.barrel");
    }

    @Override
    protected net.minecraft.world.inventory.AbstractContainerMenu m_6555_(int containerId, net.minecraft.world.entity.player.Inventory inventory) {
        return net.minecraft.world.inventory.ChestMenu.m_39246_(containerId, inventory, this);
    }
}
