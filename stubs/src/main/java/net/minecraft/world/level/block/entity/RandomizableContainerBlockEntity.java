// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only stores the loot table and seed; the real class fills the slots from them on first access.
 */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    private net.minecraft.resources.ResourceLocation lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    private void setLootTable(net.minecraft.resources.ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public static void m_222766_(net.minecraft.world.level.BlockGetter level, net.minecraft.util.RandomSource random, BlockPos pos, net.minecraft.resources.ResourceLocation lootTable) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity be) be.setLootTable(lootTable, random.m_188505_());
    }
}
