// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.LootTableSubProvider: only what the mod calls (data generation).
package net.minecraft.data.loot;

import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootTableSubProvider {
    void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output);
}
