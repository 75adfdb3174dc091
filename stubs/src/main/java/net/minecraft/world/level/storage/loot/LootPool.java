// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootPool: one pool, kept as the loot table
// file writes it.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final JsonObject json;

    LootPool(JsonObject json) {
        this.json = json;
    }

    public JsonObject toJson() {
        return json.deepCopy();
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final JsonArray entries = new JsonArray();
        private final JsonArray conditions = new JsonArray();

        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.m_7512_().toJson());
            return this;
        }

        /** when: a condition the pool needs (as the file writes it). */
        public Builder when(JsonObject condition) {
            // Keeps the given JSON object itself in the list, where Minecraft's builder takes a
            // condition builder; bonus_rolls has no setter here and is always written as 0.
            conditions.add(condition);
            return this;
        }

        public LootPool m_79082_() {
            JsonObject json = new JsonObject();
            json.add("rolls", rolls.toJson());
            json.addProperty("bonus_rolls", 0.0F);
            json.add("entries", entries.deepCopy());
            if (!conditions.isEmpty()) json.add("conditions", conditions.deepCopy());
            return new LootPool(json);
        }
    }
}
