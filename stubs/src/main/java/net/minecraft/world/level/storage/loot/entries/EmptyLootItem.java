// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.entries.EmptyLootItem: only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem {
    public static LootPoolEntryContainer.Builder<?> m_79533_() {
        return new LootItem.EntryBuilder("minecraft:empty");
    }
}
