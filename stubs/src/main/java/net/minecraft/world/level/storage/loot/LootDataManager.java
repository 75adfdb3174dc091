// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootDataManager: the data pack's loot tables.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private Map<ResourceLocation, LootTable> tables = new HashMap<>();

    /** getLootTable: the table of that id, or the empty table. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }

    /** For the host's data pack loading: the tables it read. */
    public void replaceTables(Map<ResourceLocation, LootTable> tables) {
        this.tables = new HashMap<>(tables);
    }
}
