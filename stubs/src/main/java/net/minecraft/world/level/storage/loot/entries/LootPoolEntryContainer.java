// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: one weighted loot entry.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootPoolEntryContainer {
    final ItemLike item;
    final int weight;
    final List<LootItemFunction> functions;

    LootPoolEntryContainer(ItemLike item, int weight, List<LootItemFunction> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = functions;
    }

    public static class Builder<T extends Builder<T>> {
        private final ItemLike item;
        private int weight = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        Builder(ItemLike item) {
            this.item = item;
        }

        @SuppressWarnings("unchecked")
        public T m_79707_(int weight) {
            this.weight = weight;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T m_79078_(LootItemFunction.Builder function) {
            functions.add(function.m_7453_());
            return (T) this;
        }

        public LootPoolEntryContainer m_7512_() {
            return new LootPoolEntryContainer(item, weight, List.copyOf(functions));
        }
    }
}
