// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.entries.LootItem: only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.level.ItemLike;

public class LootItem {
    public static LootPoolEntryContainer.Builder<?> m_79579_(ItemLike item) {
        return new EntryBuilder(item);
    }

    static final class EntryBuilder extends LootPoolEntryContainer.Builder<EntryBuilder> {
        EntryBuilder(ItemLike item) {
            super(item);
        }
    }
}
