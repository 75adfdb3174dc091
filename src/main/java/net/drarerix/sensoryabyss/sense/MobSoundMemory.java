/*
 * Each mob keeps, per player, a deque of the level ticks at which that player whispered at it.
 * Ticks are added only at the current time, so the oldest is always at the head. recordWhisper and
 * recentWhisperCount both prune expired ticks before acting. shouldEscalateToWake compares the
 * live count against the threshold, and cleanup prunes every deque and removes empty maps.
 */
package net.drarerix.sensoryabyss.sense;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Per-mob whisper memory. Records the ticks at which each player whispered at a mob;
 * enough recent whispers from one player escalate the mob to WAKE.
 */
public final class MobSoundMemory {

    /** Ticks a recorded whisper stays in memory before it expires (10s). */
    public static final int MEMORY_TTL_TICKS = 200;
    /**
     * Three whispers within the TTL window are needed. With whispers at ticks 100, 250 and 290,
     * the count at tick 300 is 3; at tick 301 tick 100 is 201 old and gets pruned, leaving 2.
     */
    public static final int WHISPER_WAKE_COUNT = 3;

    // mobUuid -> playerUuid -> Deque<tickOfWhisper>
    private static final Map<UUID, Map<UUID, Deque<Long>>> memories = new HashMap<>();

    private MobSoundMemory() {}

    public static void recordWhisper(Mob mob, UUID playerUUID) {
        if (mob == null || playerUUID == null) return;
        long now = mob.m_9236_().m_46467_();
        Map<UUID, Deque<Long>> byPlayer = memories.computeIfAbsent(mob.m_20148_(), k -> new HashMap<>());
        Deque<Long> deque = byPlayer.computeIfAbsent(playerUUID, k -> new ArrayDeque<>());
        pruneOld(deque, now);
        deque.addLast(now);
    }

    public static int recentWhisperCount(Mob mob, UUID playerUUID) {
        if (mob == null || playerUUID == null) return 0;
        Map<UUID, Deque<Long>> byPlayer = memories.get(mob.m_20148_());
        if (byPlayer == null) return 0;
        Deque<Long> deque = byPlayer.get(playerUUID);
        if (deque == null) return 0;
        // Reading the count also prunes the deque, so the result reflects only whispers still
        // within the TTL at the mob's current level time.
        pruneOld(deque, mob.m_9236_().m_46467_());
        return deque.size();
    }

    public static boolean shouldEscalateToWake(Mob mob, UUID playerUUID) {
        return recentWhisperCount(mob, playerUUID) >= WHISPER_WAKE_COUNT;
    }

    /**
     * All players' whisper records for this mob are dropped at once.
     */
    public static void forget(Mob mob) {
        if (mob == null) return;
        memories.remove(mob.m_20148_());
    }

    /**
     * One level's time is applied to every mob's records, and mobs left with no live whispers are
     * removed entirely.
     */
    public static void cleanup(Level level) {
        long now = level.m_46467_();
        memories.entrySet().removeIf(mobEntry -> {
            mobEntry.getValue().entrySet().removeIf(playerEntry -> {
                pruneOld(playerEntry.getValue(), now);
                return playerEntry.getValue().isEmpty();
            });
            return mobEntry.getValue().isEmpty();
        });
    }

    public static void clearAll() { memories.clear(); }

    private static void pruneOld(Deque<Long> deque, long now) {
        // The comparison is strict, so a whisper exactly 200 ticks old survives. The loop stops at
        // the first young entry because the deque is ordered oldest first.
        while (!deque.isEmpty() && now - deque.peekFirst() > MEMORY_TTL_TICKS) {
            deque.pollFirst();
        }
    }
}
