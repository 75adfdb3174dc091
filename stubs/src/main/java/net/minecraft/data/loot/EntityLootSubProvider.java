// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.EntityLootSubProvider: only what the mod calls (data generation).
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class EntityLootSubProvider implements LootTableSubProvider {
    private final Map<EntityType<?>, LootTable.Builder> tables = new HashMap<>();

    /** enabledFeatures is a FeatureFlagSet in the game; feature flags are not stood in here. */
    protected EntityLootSubProvider(Object enabledFeatures) {
    }

    public abstract void m_246942_();

    /** Forge: the entity types that must each get a table. */
    protected Stream<EntityType<?>> getKnownEntityTypes() {
        return tables.keySet().stream();
    }

    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        m_246942_();
        getKnownEntityTypes().forEach(type -> {
            LootTable.Builder table = tables.get(type);
            if (table != null) output.accept(type.m_20677_(), table);
        });
    }

    protected void m_245309_(EntityType<?> type, LootTable.Builder table) {
        tables.put(type, table);
    }
}
