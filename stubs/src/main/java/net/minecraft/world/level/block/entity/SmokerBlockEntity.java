// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.SmokerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Null block entity type and no smoking recipe logic, unlike the real smoker.
 */
public class SmokerBlockEntity extends net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    @Override
    protected net.minecraft.network.chat.Component m_6820_() {
        return net.minecraft.network.chat.Component.m_237115_("container.smoker");
    }

    @Override
    protected net.minecraft.world.inventory.AbstractContainerMenu m_6555_(int containerId, net.minecraft.world.entity.player.Inventory inventory) {
        return new net.minecraft.world.inventory.SmokerMenu(containerId, inventory, this);
    }
}
