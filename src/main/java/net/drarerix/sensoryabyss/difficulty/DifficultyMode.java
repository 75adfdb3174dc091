package net.drarerix.sensoryabyss.difficulty;

import net.minecraft.network.chat.Component;

/**
 * The intensity levels for each {@link DifficultyCategory}.
 *
 * <p>{@link #multiplier()} scales class progression speed: MEDIUM (1.0) is the baseline,
 * higher values progress faster, lower values slower. The mob multipliers scale hostile
 * health and damage, spawn rates, and detection range; higher values make mobs harder.</p>
 *
 * <p>The enum name is what gets stored in NBT.</p>
 */
public enum DifficultyMode {
    /** Progression 2× faster than Medium; softer mobs. */
    EASY(2.0F,
            "Easy",
            "Progression accrues 2× faster than baseline. Every threshold halved. A meaningful head start without trivializing the long-haul classes.",
            0.7F, 0.6F, 0.8F,
            "Hostiles hit softer and die faster (×0.70 health & damage), appear ~40% less often, and notice you later. A gentler haunting."),
    /** Baseline tuning. */
    MEDIUM(1.0F,
            "Medium",
            "Baseline tuning — every goalpost stands as designed. The intended pace.",
            1.0F, 1.0F, 1.0F,
            "Baseline mob tuning — vanilla stats, unchanged spawn rates and detection. The intended threat level."),
    /** Progression takes ~1.5× as long as Medium. */
    HARD(0.6666667F,
            "Hard",
            "Progression takes 1.5× longer than Medium. A real long-haul that still ends.",
            1.4F, 1.4F, 1.3F,
            "Hostiles are noticeably tougher (×1.40 health & damage), appear ~40% more often, and detect you from farther out."),
    /** Progression takes ~2× as long as Medium. */
    EXPERT(0.5F,
            "Expert",
            "Progression takes 2× longer than Medium. The longest road — for players who want the classes to feel genuinely earned.",
            1.8F, 1.8F, 1.6F,
            "Hostiles are brutal (×1.80 health & damage), swarm ~80% more often, and hunt from a long way off. For players who want the dark to bite.");

    /**
     * The progression multiplier is the reciprocal of the time factor: 2.0 halves thresholds,
     * 0.6666667 = 1/1.5 means 1.5× longer, 0.5 means 2× longer.
     */
    private final float multiplier;
    private final String displayName;
    private final String description;
    /** Scale on hostile-mob health and damage under this mode. */
    private final float mobStatMultiplier;
    /** Scale on hostile-spawn rates under this mode. */
    private final float mobSpawnMultiplier;
    /** Scale on hostile detection range under this mode. */
    private final float mobDetectionMultiplier;
    /** One-line description of what the mob scales do under this mode. */
    private final String mobDescription;

    /**
     * Argument order is progression, two texts, then stat, spawn, detection and mob text. The
     * texts restate the numbers, so change both together.
     */
    DifficultyMode(float multiplier, String displayName, String description,
                   float mobStatMultiplier, float mobSpawnMultiplier, float mobDetectionMultiplier,
                   String mobDescription) {
        this.multiplier = multiplier;
        this.displayName = displayName;
        this.description = description;
        this.mobStatMultiplier = mobStatMultiplier;
        this.mobSpawnMultiplier = mobSpawnMultiplier;
        this.mobDetectionMultiplier = mobDetectionMultiplier;
        this.mobDescription = mobDescription;
    }

    /** Progression multiplier for this mode. */
    public float multiplier() { return multiplier; }

    /** Human-readable label, e.g. "Hard". */
    public String displayName() { return displayName; }

    /** One-sentence description of what this mode does to progression. */
    public String description() { return description; }

    /** Health and damage scale for hostile mobs under this mode; 1.0 is baseline. */
    public float mobStatMultiplier() { return mobStatMultiplier; }

    /** Spawn-rate scale for this mode (0.6 Easy, 1.4 Hard); 1.0 is baseline. */
    public float mobSpawnMultiplier() { return mobSpawnMultiplier; }

    /** Detection-range scale for this mode (0.8 Easy, 1.3 Hard); 1.0 is baseline. */
    public float mobDetectionMultiplier() { return mobDetectionMultiplier; }

    /** One-line description of the mob scales for this mode. */
    public String mobDescription() { return mobDescription; }

    /** Display-formatted name for in-game messages. */
    public Component displayComponent() { return Component.m_237113_(displayName); }

    /** Case-insensitive lookup by enum name. Returns null on null or unknown keys. */
    @org.jetbrains.annotations.Nullable
    public static DifficultyMode fromKey(String key) {
        // A null key returns null before toUpperCase is reached.
        if (key == null) return null;
        // Any casing of a constant name matches. An unknown name yields null instead of an
        // exception, which load relies on to skip bad entries.
        try { return DifficultyMode.valueOf(key.toUpperCase(java.util.Locale.ROOT)); }
        catch (IllegalArgumentException e) { return null; }
    }
}
