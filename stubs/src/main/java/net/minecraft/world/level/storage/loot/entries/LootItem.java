// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.entries.LootItem: only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class LootItem {
    /**
     * Writes only JSON here; the real method builds an item-dropping entry.
     */
    public static LootPoolEntryContainer.Builder<?> m_79579_(ItemLike item) {
        EntryBuilder entry = new EntryBuilder("minecraft:item");
        entry.json.addProperty("name", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item.m_5456_())));
        return entry;
    }

    static final class EntryBuilder extends LootPoolEntryContainer.Builder<EntryBuilder> {
        EntryBuilder(String type) {
            super(type);
        }
    }
}
