package net.drarerix.sensoryabyss.horror;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Bounded memory for the horror announcers, so the same line is not handed to a player twice in
 * quick succession. Each announcer picks from a pool of flavour lines; this remembers the last
 * few lines each player got per pool and avoids them while other lines remain.
 *
 * <p>How much is remembered scales with the pool: half the pool size, at least one and at most
 * {@link #MAX_MEMORY}. State is kept in memory per player UUID and dropped through
 * {@link #removePlayer(UUID)}.
 */
public final class HorrorLines {

    private HorrorLines() {}

    /** Upper bound on how many recent lines are remembered per player and pool. */
    private static final int MAX_MEMORY = 12;

    /** player UUID → pool id → recently-used lines, oldest first. */
    private static final Map<UUID, Map<String, ArrayDeque<String>>> recentByPlayer = new HashMap<>();

    /**
     * Picks a line from {@code pool} for this player, avoiding the lines they were recently given
     * from the same pool {@code poolId}. If every line in the pool counts as recent, any line may
     * be picked again.
     */
    public static String pick(Player player, String poolId, String[] pool) {
        // An empty pool yields an empty string and a one-line pool yields its only line. Neither
        // case reads or creates any per-player memory.
        if (pool.length == 0) return "";
        if (pool.length == 1) return pool[0];
        RandomSource rand = player.m_9236_().f_46441_;
        ArrayDeque<String> recent = recentByPlayer
                .computeIfAbsent(player.m_20148_(), k -> new HashMap<>())
                .computeIfAbsent(poolId, k -> new ArrayDeque<>());

        List<String> candidates = new ArrayList<>(pool.length);
        for (String line : pool) {
            // Lines are matched with equals, so duplicate strings in a pool count as one line for
            // avoidance.
            if (!recent.contains(line)) candidates.add(line);
        }
        if (candidates.isEmpty()) {
            // Every line is recent — allow them all again.
            for (String line : pool) candidates.add(line);
        }

        // There is always at least one candidate here, because the pool has two or more lines.
        String chosen = candidates.get(rand.m_188503_(candidates.size()));
        recent.addLast(chosen);
        // The trim happens after adding, so memory never exceeds depth. Pool of 5 remembers 2,
        // pool of 2 remembers 1, pool of 40 is capped at 12.
        int depth = Math.max(1, Math.min(pool.length / 2, MAX_MEMORY));
        while (recent.size() > depth) recent.removeFirst();
        return chosen;
    }

    /**
     * Entries are kept until removed here, so each player's memory lives as long as the process.
     */
    public static void removePlayer(UUID id) {
        recentByPlayer.remove(id);
    }
}
