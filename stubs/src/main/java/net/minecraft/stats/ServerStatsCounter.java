// Stand-in for Minecraft 1.20.1's net.minecraft.stats.ServerStatsCounter: only what the mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public void m_13023_(net.minecraft.world.entity.player.Player player, Stat<?> stat, int amount) {
        values.merge(stat, amount, Integer::sum);
    }

    public int m_13015_(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }
}
