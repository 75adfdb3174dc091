// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootParams: the level and the parameters a
// loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = params;
    }

    public ServerLevel m_287182_() {
        return level;
    }

    Map<LootContextParam<?>, Object> params() {
        return params;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder m_287289_(LootContextParam<T> param, T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        public ServerLevel m_287258_() {
            return level;
        }

        /**
         * The set is ignored here and nothing is checked, unlike Minecraft, which throws
         * IllegalArgumentException when a required parameter is missing or one outside the set is
         * given.
         */
        public LootParams m_287235_(LootContextParamSet set) {
            return new LootParams(level, new HashMap<>(params));
        }
    }
}
