package net.drarerix.sensoryabyss.sense;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Per-chunk aging pressures that bias spawning.
 *
 * <p>1. <b>Scent pressure</b> — a chunk that has been reeking for long enough
 * gets flagged for 24000 world ticks (one Minecraft day).
 *
 * <p>2. <b>Loudness pressure</b> — a chunk that has been hit by enough
 * thunderstorm events gets flagged for the same 24000 ticks.
 *
 * <p>The flags add +0.25 / +0.3 to the spawn-rate multiplier respectively,
 * and either one halves the dormant wakeup interval.
 *
 * <p>Per-dim, per-chunk state — server-only. Created on first report,
 * pruned by {@link #tickExpiry}.
 */
public final class ChunkPressureManager {

    /** Ticks of continuous reek in a chunk before it gains aggressive flag. */
    public static final int SCENT_THRESHOLD_TICKS = 6000; // 5 minutes

    /** Thunderstorm hits per chunk before it gains loud flag. */
    public static final int LOUDNESS_THRESHOLD_COUNT = 8;

    /** Duration of pressure flag in world ticks (24000 = one MC day). */
    public static final int FLAG_DURATION_TICKS = 24_000;

    /** Spawn-rate bonuses from each pressure (additive). */
    public static final float SCENT_SPAWN_BOOST = 0.25f;
    public static final float LOUD_SPAWN_BOOST = 0.30f;

    /**
     * Per-chunk pressure state.
     */
    public static final class PressureData {
        /** Ticks of continuous reek accumulated. */
        long scentAccumTicks;
        /** Game time of the most recent reek report. */
        long lastReekTick;
        /** Tick until which the scent flag is active. 0 = not flagged. */
        long scentMarkedUntil;
        /** Thunderstorm hits accumulated. */
        int loudnessAccum;
        /** Tick until which loud bonus active. 0 = not. */
        long loudFlaggedUntil;
    }

    /** Per-dimension map: {dimension id} → {chunk pos} → PressureData. */
    private static final Map<ResourceKey<Level>, Map<ChunkPos, PressureData>> dims = new HashMap<>();

    /**
     * Report that a chunk has been reeking for one more tick.
     *
     * @param level The server level
     * @param pos The chunk position
     */
    public static void addReekTick(Level level, ChunkPos pos) {
        // Reports from the client side are ignored, so the map only ever holds server-side state.
        if (level.f_46443_) return;
        PressureData d = getOrCreate(level, pos);
        long now = level.m_46467_();
        if (now - d.lastReekTick > 1) d.scentAccumTicks = 0; // reek was interrupted
        d.lastReekTick = now;
        d.scentAccumTicks++;
        // On reaching the threshold, the flag runs for a fixed window from now and the count
        // restarts. For example, if the threshold is reached at game time 10000, the flag lasts
        // until 34000, and another 6000 reports re-arm it from that later time.
        if (d.scentAccumTicks >= SCENT_THRESHOLD_TICKS) {
            d.scentMarkedUntil = level.m_46467_() + FLAG_DURATION_TICKS;
            d.scentAccumTicks = 0; // reset accumulator
        }
    }

    /**
     * Report a thunderstorm hit on a chunk.
     *
     * @param level The server level
     * @param pos The chunk position
     */
    public static void addThunderEvent(Level level, ChunkPos pos) {
        if (level.f_46443_) return;
        PressureData d = getOrCreate(level, pos);
        d.loudnessAccum++;
        // The eighth hit sets the flag and restarts the count. Hits keep counting while the flag
        // is active, and another eight push the expiry forward.
        if (d.loudnessAccum >= LOUDNESS_THRESHOLD_COUNT) {
            d.loudFlaggedUntil = level.m_46467_() + FLAG_DURATION_TICKS;
            d.loudnessAccum = 0; // reset accumulator
        }
    }

    /**
     * Check if a chunk is currently marked as aggressive (scent).
     */
    public static boolean isScentMarked(Level level, ChunkPos pos) {
        PressureData d = peek(level, pos);
        // The comparison is strict, so the flag is already off at exactly the stored tick. A chunk
        // with no entry counts as unflagged.
        return d != null && d.scentMarkedUntil > level.m_46467_();
    }

    /**
     * Check if a chunk is currently marked as loud (thunderstorm-hit).
     */
    public static boolean isLoudFlagged(Level level, ChunkPos pos) {
        PressureData d = peek(level, pos);
        return d != null && d.loudFlaggedUntil > level.m_46467_();
    }

    /**
     * Get the aggregated spawn-rate multiplier for a chunk.
     * Base 1.0 + scent bonus + loud bonus.
     */
    public static float getSpawnRateMultiplier(Level level, ChunkPos pos) {
        // The bonuses add together. With both flags active the multiplier is 1.55.
        float mult = 1.0f;
        if (isScentMarked(level, pos)) mult += SCENT_SPAWN_BOOST;
        if (isLoudFlagged(level, pos)) mult += LOUD_SPAWN_BOOST;
        return mult;
    }

    /**
     * Get the adjusted dormant-threat wakeup interval for a chunk.
     * Halves the interval if pressure is active.
     *
     * @param level The server level
     * @param pos The chunk position
     * @param defaultTicks The default wakeup interval in ticks
     * @return Adjusted interval (shorter = more frequent wakeups)
     */
    public static int getDormantWakeInterval(Level level, ChunkPos pos, int defaultTicks) {
        if (isScentMarked(level, pos) || isLoudFlagged(level, pos)) {
            // The result never drops below 1. For example, a default of 200 gives 100, and a
            // default of 1 stays 1 instead of becoming 0.
            return Math.max(1, defaultTicks / 2); // Wake 2× as often
        }
        return defaultTicks;
    }

    /**
     * Periodic cleanup — expire stale flags and prune empty chunks.
     */
    public static void tickExpiry(Level level) {
        // Only the given level's dimension is pruned. Other dimensions need their own call.
        Map<ChunkPos, PressureData> dim = dims.get(level.m_46472_());
        if (dim == null) return;

        long now = level.m_46467_();
        dim.entrySet().removeIf(entry -> {
            PressureData d = entry.getValue();
            // Zero means "not flagged", so expired times are reset to 0 before the removal test
            // below.
            if (d.scentMarkedUntil > 0 && d.scentMarkedUntil <= now) d.scentMarkedUntil = 0;
            if (d.loudFlaggedUntil > 0 && d.loudFlaggedUntil <= now) d.loudFlaggedUntil = 0;
            if (now - d.lastReekTick > 1) d.scentAccumTicks = 0; // reek no longer continuous
            // Remove if no active pressure and no accumulation
            return d.scentAccumTicks == 0 && d.scentMarkedUntil == 0
                    && d.loudnessAccum == 0 && d.loudFlaggedUntil == 0;
        });
    }

    /**
     * Clear all pressure data.
     */
    public static void clearAll() {
        // The map is static, so data from every dimension stays until this runs.
        dims.clear();
    }

    // -------------------------------------------------------------------------
    // Helpers

    private static PressureData peek(LevelAccessor level, ChunkPos pos) {
        // Accessors that are not a Level read as "no data".
        if (level instanceof Level l) {
            Map<ChunkPos, PressureData> dim = dims.get(l.m_46472_());
            if (dim == null) return null;
            return dim.get(pos);
        }
        return null;
    }

    private static PressureData getOrCreate(Level level, ChunkPos pos) {
        // The dimension map and the chunk entry are created on first report. Reads through peek
        // never create them.
        Map<ChunkPos, PressureData> dim = dims.computeIfAbsent(level.m_46472_(), k -> new HashMap<>());
        return dim.computeIfAbsent(pos, k -> new PressureData());
    }

    private ChunkPressureManager() {}
}
