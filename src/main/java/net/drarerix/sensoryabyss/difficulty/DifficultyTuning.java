package net.drarerix.sensoryabyss.difficulty;

import net.drarerix.sensoryabyss.Config;

/**
 * Resolved access to the difficulty tuning configuration, with graceful fallbacks to the code defaults so
 * everything works before {@link net.drarerix.sensoryabyss.Config} finishes loading. The config is the single
 * source of truth for every tunable number; {@link DifficultyMode} enum constants are fallback seeds only.
 * <p>
 * All lookups are tolerant of the config not being loaded yet: they fall back to the enum defaults.
 */
public final class DifficultyTuning {

    private DifficultyTuning() {
    }

    private static boolean loaded() {
        // Every lookup below branches on this. Before load, switches read as enabled and tuning
        // comes from the enum seeds.
        return Config.COMMON_SPEC.isLoaded();
    }

    // ---- global switches ----

    public static boolean scalingEnabled() {
        // Defaults to enabled until the config loads.
        return !loaded() || Config.COMMON.enableDifficultyScaling.get();
    }

    public static boolean commandEnabled() {
        return !loaded() || Config.COMMON.enableDifficultyCommand.get();
    }

    public static boolean promptEnabled() {
        return !loaded() || Config.COMMON.difficultyPrompt.get();
    }

    // ---- forced (pinned) difficulty ----

    /**
     * The pinned mode for a category, or {@code null} if the player chooses freely (the
     * {@code PLAYER_CHOICE} sentinel). When pinned, changing the difficulty for it is refused.
     */
    public static DifficultyMode forced(DifficultyCategory category) {
        // Nothing is pinned before the config loads, so setMode can change any category then.
        if (!loaded()) return null;
        ForcedDifficulty f = switch (category) {
            case CLASS_PROGRESSION -> Config.COMMON.forcedClassProgression.get();
            case MOB_DIFFICULTY -> Config.COMMON.forcedMobDifficulty.get();
        };
        // PLAYER_CHOICE carries a null mode, which is how "not pinned" reaches callers.
        return f == null ? null : f.mode();
    }

    /** True if a category is pinned by the config (player cannot change it). */
    public static boolean isLocked(DifficultyCategory category) {
        return forced(category) != null;
    }

    // ---- per-tier knobs ----

    /** Class-progression requirement multiplier. Degenerates to {@link DifficultyMode#multiplier()} before config load. */
    public static float progression(DifficultyMode mode) {
        // The disable switch is checked first, so turning scaling off yields 1.0 for every mode,
        // before or after load.
        if (!scalingEnabled()) return 1.0f;
        if (!loaded()) return mode.multiplier();
        return Config.COMMON.difficultyTuning.get(mode).progression.get().floatValue();
    }

    public static float mobStat(DifficultyMode mode) {
        if (!scalingEnabled()) return 1.0f;
        if (!loaded()) return mode.mobStatMultiplier();
        return Config.COMMON.difficultyTuning.get(mode).mobStat.get().floatValue();
    }

    public static float mobSpawn(DifficultyMode mode) {
        if (!scalingEnabled()) return 1.0f;
        if (!loaded()) return mode.mobSpawnMultiplier();
        return Config.COMMON.difficultyTuning.get(mode).mobSpawn.get().floatValue();
    }

    public static float mobDetection(DifficultyMode mode) {
        if (!scalingEnabled()) return 1.0f;
        if (!loaded()) return mode.mobDetectionMultiplier();
        return Config.COMMON.difficultyTuning.get(mode).mobDetection.get().floatValue();
    }
}
