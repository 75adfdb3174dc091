// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootContext: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;
    private final ResourceLocation queriedLootTableId;
    private final net.minecraft.server.level.ServerLevel level;

    /**
     * Takes the level, random and parameter map directly; the real 1.20.1 class is built from
     * LootParams through LootContext.Builder.
     */
    public LootContext(net.minecraft.server.level.ServerLevel level, RandomSource random, Map<LootContextParam<?>, Object> params, ResourceLocation queriedLootTableId) {
        this.level = level;
        this.random = random;
        this.params = params;
        this.queriedLootTableId = queriedLootTableId;
    }

    /** getLevel */
    public net.minecraft.server.level.ServerLevel m_78952_() {
        return level;
    }

    public RandomSource m_230907_() {
        return random;
    }

    public boolean m_78936_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_165124_(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    /** Forge: the id of the table being rolled. */
    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }
}
