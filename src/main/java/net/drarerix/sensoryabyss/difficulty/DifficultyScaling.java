/*
 * Turns the difficulty mode chosen for a category into numeric multipliers and uses them to scale
 * thresholds. Each reader resolves the mode in the same order. A ServerLevel reads its saved mode
 * and maps it through DifficultyTuning, a non-server level on the client dist reads
 * ClientDifficultyState, and anything else falls back to MEDIUM. Threshold helpers divide a base
 * by the progression multiplier, so a larger multiplier lowers the requirement. Player overloads
 * pass on the Level from m_9236_, and the Client variants ignore levels and read synced state.
 */
package net.drarerix.sensoryabyss.difficulty;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Reads the current difficulty multipliers. On the logical server these come from the level's
 * {@link DifficultySavedData} (authoritative) and are run through {@link DifficultyTuning}; on the logical
 * client they come from the synced {@link ClientDifficultyState}.
 */
public final class DifficultyScaling {

    private DifficultyScaling() {
    }

    /** Per-category multiplier for this level (server: saved data; client: synced state). */
    public static float getMultiplier(Level level, DifficultyCategory category) {
        // The server check runs before the dist check, so an integrated server on a client install
        // reads saved data instead of the synced copy.
        if (level instanceof ServerLevel sl) {
            return DifficultyTuning.progression(DifficultySavedData.get(sl).getMode(category));
        }
        if (FMLEnvironment.dist == Dist.CLIENT) return getMultiplierClient(category);
        // Reached only for a non-server level on a non-client dist; DifficultyTuning still yields
        // 1.0 here when scaling is disabled.
        return DifficultyTuning.progression(DifficultyMode.MEDIUM);
    }

    public static float getMultiplier(Player player, DifficultyCategory category) {
        return getMultiplier(player.m_9236_(), category);
    }

    /**
     * Same three-way order as getMultiplier, but returns the raw mode without tuning.
     */
    public static DifficultyMode getMode(Level level, DifficultyCategory category) {
        if (level instanceof ServerLevel sl) return DifficultySavedData.get(sl).getMode(category);
        if (FMLEnvironment.dist == Dist.CLIENT) return ClientDifficultyState.getMode(category);
        return DifficultyMode.MEDIUM;
    }

    // ---- mob difficulty knobs (server: config; client: synced state) ----
    public static float mobStatMultiplier(Level level) {
        DifficultyMode m = getMode(level, DifficultyCategory.MOB_DIFFICULTY);
        // Only the tuning source differs by side: synced client values for a client-side
        // non-server level, config-backed DifficultyTuning otherwise, including the MEDIUM
        // fallback.
        if (!(level instanceof ServerLevel) && FMLEnvironment.dist == Dist.CLIENT)
            return ClientDifficultyState.mobStat(m);
        return DifficultyTuning.mobStat(m);
    }

    public static float mobSpawnMultiplier(Level level) {
        DifficultyMode m = getMode(level, DifficultyCategory.MOB_DIFFICULTY);
        if (!(level instanceof ServerLevel) && FMLEnvironment.dist == Dist.CLIENT)
            return ClientDifficultyState.mobSpawn(m);
        return DifficultyTuning.mobSpawn(m);
    }

    public static float mobDetectionMultiplier(Level level) {
        DifficultyMode m = getMode(level, DifficultyCategory.MOB_DIFFICULTY);
        if (!(level instanceof ServerLevel) && FMLEnvironment.dist == Dist.CLIENT)
            return ClientDifficultyState.mobDetection(m);
        return DifficultyTuning.mobDetection(m);
    }

    /**
     * Client-only; the shared methods call it only behind the Dist.CLIENT check.
     */
    @OnlyIn(Dist.CLIENT)
    public static float getMultiplierClient(DifficultyCategory category) {
        return ClientDifficultyState.progression(ClientDifficultyState.getMode(category));
    }

    // ---- threshold scaling ----
    // Bases are divided by the multiplier; non-positive bases are returned unchanged.

    /** Scales a long-valued base against the given scaling category. */
    public static long scaleThreshold(Level level, DifficultyCategory category, long base) {
        // Zero or negative bases come back unchanged.
        if (base <= 0L) return base;
        float m = getMultiplier(level, category);
        // Truncates toward zero, then floors at 1. Base 100 gives 50 at multiplier 2.0 and 200 at
        // 0.5. Base 1 at 4.0 gives (long) 0.25 = 0, raised to 1 so a positive threshold never
        // drops to zero.
        return Math.max(1L, (long) (base / m));
    }

    /** Scales an int-valued base. */
    public static int scaleThreshold(Level level, DifficultyCategory category, int base) {
        // Widens to long so an eased result may exceed int range before clamping: base
        // 2,000,000,000 at multiplier 0.5 gives 4,000,000,000, clamped to Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, scaleThreshold(level, category, (long) base));
    }

    /** Scales a percentage / ratio / fraction base. */
    public static float scaleThreshold(Level level, DifficultyCategory category, float base) {
        if (base <= 0.0f) return base;
        // No floor here: 0.3 at multiplier 2.0 becomes 0.15.
        return base / getMultiplier(level, category);
    }

    public static long scaleThreshold(Player player, DifficultyCategory category, long base) {
        return scaleThreshold(player.m_9236_(), category, base);
    }

    public static int scaleThreshold(Player player, DifficultyCategory category, int base) {
        return scaleThreshold(player.m_9236_(), category, base);
    }

    public static float scaleThreshold(Player player, DifficultyCategory category, float base) {
        return scaleThreshold(player.m_9236_(), category, base);
    }

    // ---- class-progression convenience wrappers ----

    /** Scales a long-valued class-progression base. Divide for harsher. */
    public static long scaleClassThreshold(Level level, long base) {
        // Fixes the category to CLASS_PROGRESSION; rounding and clamping come from the matching
        // scaleThreshold overload.
        return scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, base);
    }

    /** Scales an int-valued class-progression base. */
    public static int scaleClassThreshold(Level level, int base) {
        return scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, base);
    }

    /** Scales a percentage/fraction class-progression base. */
    public static float scaleClassThreshold(Level level, float base) {
        return scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, base);
    }

    public static long scaleClassThreshold(Player player, long base) {
        return scaleClassThreshold(player.m_9236_(), base);
    }

    public static int scaleClassThreshold(Player player, int base) {
        return scaleClassThreshold(player.m_9236_(), base);
    }

    public static float scaleClassThreshold(Player player, float base) {
        return scaleClassThreshold(player.m_9236_(), base);
    }

    // ---- client-only wrappers (synced state) ----

    @OnlyIn(Dist.CLIENT)
    public static long scaleThresholdClient(DifficultyCategory category, long base) {
        if (base <= 0L) return base;
        // Same arithmetic as the level-based overload, but always uses the synced client
        // multiplier.
        float m = getMultiplierClient(category);
        return Math.max(1L, (long) (base / m));
    }

    @OnlyIn(Dist.CLIENT)
    public static int scaleThresholdClient(DifficultyCategory category, int base) {
        return (int) Math.min(Integer.MAX_VALUE, scaleThresholdClient(category, (long) base));
    }

    @OnlyIn(Dist.CLIENT)
    public static float scaleThresholdClient(DifficultyCategory category, float base) {
        if (base <= 0.0f) return base;
        return base / getMultiplierClient(category);
    }

    @OnlyIn(Dist.CLIENT)
    public static long scaleClassThresholdClient(long base) {
        return scaleThresholdClient(DifficultyCategory.CLASS_PROGRESSION, base);
    }

    @OnlyIn(Dist.CLIENT)
    public static int scaleClassThresholdClient(int base) {
        return scaleThresholdClient(DifficultyCategory.CLASS_PROGRESSION, base);
    }

    @OnlyIn(Dist.CLIENT)
    public static float scaleClassThresholdClient(float base) {
        return scaleThresholdClient(DifficultyCategory.CLASS_PROGRESSION, base);
    }
}
