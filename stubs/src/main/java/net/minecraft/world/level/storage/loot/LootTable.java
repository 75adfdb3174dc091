// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootTable: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

public class LootTable {
    private final List<LootPool> pools;

    LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    public static Builder m_79147_() {
        return new Builder();
    }

    /** Forge: adds a pool to a loaded table. */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder m_79161_(LootPool.Builder pool) {
            pools.add(pool.m_79082_());
            return this;
        }

        public LootTable m_79167_() {
            return new LootTable(pools);
        }
    }
}
