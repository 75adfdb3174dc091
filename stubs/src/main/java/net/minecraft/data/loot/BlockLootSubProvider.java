// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.BlockLootSubProvider: only what the mod calls (data generation).
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private final Map<Block, LootTable.Builder> tables = new HashMap<>();

    /** enabledFeatures is a FeatureFlagSet in the game; feature flags are not stood in here. */
    protected BlockLootSubProvider(Set<Item> explosionResistant, Object enabledFeatures) {
    }

    protected abstract void m_245660_();

    /** Forge: the blocks that must each get a table. */
    protected Iterable<Block> getKnownBlocks() {
        return tables.keySet();
    }

    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        m_245660_();
        for (Block block : getKnownBlocks()) {
            LootTable.Builder table = tables.get(block);
            if (table == null) throw new IllegalStateException("Missing loottable for " + block);
            output.accept(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block), table);
        }
    }

    protected void m_247577_(Block block, LootTable.Builder table) {
        tables.put(block, table);
    }

    protected void m_246481_(Block block, Function<Block, LootTable.Builder> factory) {
        m_247577_(block, factory.apply(block));
    }

    protected void m_245724_(Block block) {
        m_247577_(block, single(block));
    }

    protected LootTable.Builder m_246109_(Block block, Item drop) {
        return single(drop);
    }

    protected LootTable.Builder m_247502_(Block block, LootPoolEntryContainer.Builder<?> entry) {
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_79076_(entry));
    }

    protected <T extends LootPoolEntryContainer.Builder<?>> T m_246108_(ItemLike item, T builder) {
        return builder;
    }

    private static LootTable.Builder single(ItemLike item) {
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_79076_(LootItem.m_79579_(item)));
    }
}
