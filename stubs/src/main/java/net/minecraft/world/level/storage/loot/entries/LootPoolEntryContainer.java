// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: one loot
// entry, kept as the loot table file writes it.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootPoolEntryContainer {
    private final JsonObject json;

    LootPoolEntryContainer(JsonObject json) {
        this.json = json;
    }

    public JsonObject toJson() {
        return json.deepCopy();
    }

    public static class Builder<T extends Builder<T>> {
        final JsonObject json = new JsonObject();

        Builder(String type) {
            json.addProperty("type", type);
        }

        /** An entry as its file writes it (a composite such as alternatives). */
        public Builder(JsonObject entry) {
            entry.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        }

        @SuppressWarnings("unchecked")
        public T m_79707_(int weight) {
            json.addProperty("weight", weight);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T m_79078_(LootItemFunction.Builder function) {
            if (!json.has("functions")) json.add("functions", new JsonArray());
            json.getAsJsonArray("functions").add(function.m_7453_().toJson());
            return (T) this;
        }

        /** when: a condition the entry needs (as the file writes it). */
        @SuppressWarnings("unchecked")
        public T when(JsonObject condition) {
            if (!json.has("conditions")) json.add("conditions", new JsonArray());
            json.getAsJsonArray("conditions").add(condition);
            return (T) this;
        }

        public LootPoolEntryContainer m_7512_() {
            return new LootPoolEntryContainer(json.deepCopy());
        }
    }
}
