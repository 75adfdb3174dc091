// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootPool: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final NumberProvider rolls;
    private final List<LootPoolEntryContainer> entries;

    LootPool(NumberProvider rolls, List<LootPoolEntryContainer> entries) {
        this.rolls = rolls;
        this.entries = entries;
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.m_7512_());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(rolls, List.copyOf(entries));
        }
    }
}
