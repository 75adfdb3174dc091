package net.drarerix.sensoryabyss.sense;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Memory-based scent tracking.
 *
 * <p>Tracks per-mob state for loss-of-scent behavior: when a mob loses track
 * of a player's trail, it transitions through
 * TRACKING → SEARCHING → CASTING → LOST.
 *
 * <p>Search duration grows with the trail strength and with how long the
 * trail was followed before it was lost.
 */
public class MobScentMemory {

    /** Memory phases. */
    public enum MemoryPhase {
        /** Actively following a fresh scent trail. */
        TRACKING,
        /** Lost the trail; projecting last direction to search. */
        SEARCHING,
        /** Standing still, scanning (short duration before giving up). */
        CASTING,
        /** History expired; mob no longer hunting. */
        LOST
    }

    /** Base hunt duration (ticks) when the mob LOSES a fresh trail. */
    public static final int BASE_SEARCH_TICKS = 80;

    /** Max hunt duration (ticks) for very strong trails. */
    public static final int MAX_SEARCH_TICKS = 160;

    /** CASTING phase duration (fixed, brief). */
    public static final int CASTING_TICKS = 60;

    /** Scent projection speed during SEARCHING (blocks per tick). */
    public static final float SEARCH_PROJECT_SPEED = 0.12f;

    /** Confidence bonus per re-detection. */
    public static final float REACQUIRE_CONFIDENCE_BONUS = 0.10f;

    /** Per-mob scent memory (UUID keyed). */
    public static class ScentMemory {
        /**
         * A fresh memory starts as LOST, the same phase getPhase reports for a mob with no memory.
         */
        MemoryPhase phase = MemoryPhase.LOST;
        Vec3 lastTrailDirection = Vec3.f_82478_;
        BlockPos lastTrailPos = null;
        float trailStrength = 0;
        long phaseStartTick = 0;
        int searchDuration = 0;
        UUID targetPlayerUUID = null;
        int consecutiveTrackTicks = 0; // how long we've tracked non-stop

        ScentMemory() {}
    }

    // Global per-mob memory.
    private static final Map<UUID, ScentMemory> memories = new HashMap<>();

    /**
     * Called when a mob detects a fresh scent trail. Resets to TRACKING.
     *
     * @param mob The scent-detecting mob
     * @param nodePos Location of detected scent
     * @param trailDir Direction of the scent trail
     * @param strength Trail strength [0, 1]
     * @param playerUUID The player being tracked
     */
    public static void reportTrailDetected(Mob mob, BlockPos nodePos, Vec3 trailDir,
                                            float strength, UUID playerUUID) {
        ScentMemory mem = getOrCreate(mob);
        // This runs before the phase is overwritten so that it sees the old phase. A re-detection
        // while searching or casting raises an alert with intensity 10 + strength × 100, so a
        // strength of 0.5 gives 60.
        if (mem.phase == MemoryPhase.SEARCHING || mem.phase == MemoryPhase.CASTING) {
            SensoryAlertManager.reportScentDetection(mob, nodePos, 10.0f + strength * 100.0f, playerUUID);
        }

        mem.phase = MemoryPhase.TRACKING;
        mem.lastTrailPos = nodePos;
        mem.lastTrailDirection = trailDir.m_82541_();
        mem.trailStrength = strength;
        mem.targetPlayerUUID = playerUUID;
        // This counts detection reports, not game ticks. It rises once per call, however far apart
        // the calls are.
        mem.consecutiveTrackTicks++;
    }

    /**
     * Called when a mob LOSES the scent trail.
     * Transitions: TRACKING → SEARCHING, then SEARCHING → CASTING and
     * CASTING → LOST once each phase has run its duration.
     *
     * @param mob The mob losing the trail
     */
    public static void reportTrailLost(Mob mob) {
        // A mob that never detected a trail has no memory, so losing one does nothing.
        ScentMemory mem = memories.get(mob.m_20148_());
        if (mem == null) return;

        long currentTick = mob.m_9236_().m_46467_();

        switch (mem.phase) {
            case TRACKING:
                // Transition to SEARCHING, duration proportional to prior strength
                mem.phase = MemoryPhase.SEARCHING;
                mem.phaseStartTick = currentTick;
                // This factor ranges from 0.5 to 1.0, and the duration factor rises from 1.0 to
                // 1.5. For example, strength 0.6 after 100 reports gives 80 × 0.8 × 1.5 = 96
                // ticks. Strength 0 with no reports gives 40.
                float strengthFactor = 0.5f + mem.trailStrength * 0.5f; // [0.5, 1.0]
                float durationFactor = Math.min(1.5f, 1.0f + mem.consecutiveTrackTicks / 200.0f);
                mem.searchDuration = (int) (BASE_SEARCH_TICKS * strengthFactor * durationFactor);
                mem.searchDuration = Math.min(MAX_SEARCH_TICKS, mem.searchDuration);
                // The count is cleared so that the next tracking streak starts from zero.
                mem.consecutiveTrackTicks = 0; // reset counter
                break;

            case SEARCHING:
                // Check if search phase expired, transition to CASTING
                long elapsed = currentTick - mem.phaseStartTick;
                if (elapsed >= mem.searchDuration) {
                    mem.phase = MemoryPhase.CASTING;
                    mem.phaseStartTick = currentTick;
                }
                break;

            case CASTING:
                // Brief scanning before giving up
                elapsed = currentTick - mem.phaseStartTick;
                if (elapsed >= CASTING_TICKS) {
                    mem.phase = MemoryPhase.LOST;
                    mem.consecutiveTrackTicks = 0;
                }
                break;

            case LOST:
                // Stays lost
                break;
        }
    }

    /**
     * Get the current memory phase for a mob.
     */
    public static MemoryPhase getPhase(Mob mob) {
        ScentMemory mem = memories.get(mob.m_20148_());
        return mem != null ? mem.phase : MemoryPhase.LOST;
    }

    /**
     * Check if a mob is actively hunting (TRACKING or SEARCHING).
     */
    public static boolean isActivelyHunting(Mob mob) {
        MemoryPhase phase = getPhase(mob);
        return phase == MemoryPhase.TRACKING || phase == MemoryPhase.SEARCHING;
    }

    /**
     * Get the mob's current search target (for SEARCHING phase).
     * Projects along the last known trail direction, up to 12 blocks.
     */
    public static BlockPos getSearchTarget(Mob mob) {
        ScentMemory mem = memories.get(mob.m_20148_());
        if (mem == null || mem.phase != MemoryPhase.SEARCHING) {
            return null;
        }

        // This is a reference comparison. It matches only the shared Vec3.ZERO instance, not an
        // equal vector built elsewhere.
        if (mem.lastTrailPos == null || mem.lastTrailDirection == Vec3.f_82478_) {
            return null;
        }

        // Project along last known direction
        long elapsed = mob.m_9236_().m_46467_() - mem.phaseStartTick;
        // The target moves 0.12 blocks per tick and reaches the 12-block cap after 100 ticks. Only
        // X and Z move, so Y stays at the last trail node.
        float projectDist = elapsed * SEARCH_PROJECT_SPEED;
        projectDist = Math.min(projectDist, 12.0f);

        Vec3 projected = Vec3.m_82512_(mem.lastTrailPos)
                .m_82520_(mem.lastTrailDirection.f_82479_ * projectDist, 0, mem.lastTrailDirection.f_82481_ * projectDist);
        return BlockPos.m_274446_(projected);
    }

    /**
     * Check if a mob should stand still (CASTING phase).
     */
    public static boolean shouldStandStill(Mob mob) {
        return getPhase(mob) == MemoryPhase.CASTING;
    }

    /**
     * Get the player UUID being hunted (null if the mob has no memory).
     */
    public static UUID getTrackedPlayer(Mob mob) {
        ScentMemory mem = memories.get(mob.m_20148_());
        return mem != null ? mem.targetPlayerUUID : null;
    }

    /**
     * Get hunting intensity [0, 1] for animation or behavior scaling.
     */
    public static float getHuntingIntensity(Mob mob) {
        ScentMemory mem = memories.get(mob.m_20148_());
        if (mem == null) return 0.0f;

        switch (mem.phase) {
            case TRACKING:
                return 1.0f;
            case SEARCHING:
                long elapsed = mob.m_9236_().m_46467_() - mem.phaseStartTick;
                // Intensity falls from 1 toward a floor of 0.1 over the search, so halfway through
                // it is 0.5. The max(1, …) avoids dividing by zero when the duration is 0.
                float ratio = 1.0f - elapsed / (float) Math.max(1, mem.searchDuration);
                return Math.max(0.1f, ratio);
            case CASTING:
                return 0.0f; // Still, quiet
            case LOST:
                return 0.0f;
        }
        // The compiler requires this line because a classic switch over an enum is not treated as
        // exhaustive.
        return 0.0f;
    }

    /**
     * Remove memories that have reached the LOST phase.
     */
    public static void cleanup(Level level) {
        memories.entrySet().removeIf(entry -> {
            ScentMemory mem = entry.getValue();
            // Removing a LOST entry does not change what getPhase reports. Entries in any other
            // phase stay until they are reset or cleared.
            return mem.phase == MemoryPhase.LOST;
        });
    }

    /**
     * Reset a mob's memory.
     */
    public static void resetMob(Mob mob) {
        memories.remove(mob.m_20148_());
    }

    /**
     * Clear hunt state targeting a specific player across all tracked mobs.
     *
     * @param playerUUID The player whose hunt state to clear
     */
    public static void clearForPlayer(java.util.UUID playerUUID) {
        if (playerUUID == null) return;
        memories.entrySet().removeIf(entry -> {
            java.util.UUID target = entry.getValue().targetPlayerUUID;
            return target != null && target.equals(playerUUID);
        });
    }

    /**
     * Clear all memories.
     */
    public static void clearAll() {
        memories.clear();
    }

    private static ScentMemory getOrCreate(Mob mob) {
        return memories.computeIfAbsent(mob.m_20148_(), k -> new ScentMemory());
    }

}
