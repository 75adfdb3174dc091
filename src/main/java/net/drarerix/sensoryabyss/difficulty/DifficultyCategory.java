package net.drarerix.sensoryabyss.difficulty;

/**
 * The independent difficulty axes that can be tuned. Each one is set separately and
 * persisted on the world.
 */
public enum DifficultyCategory {
    /** Class progression speed. */
    CLASS_PROGRESSION("class_progression"),

    /** Hostile-mob stats, spawn rates and detection. */
    MOB_DIFFICULTY("mob_difficulty");

    /** Stable string used as the NBT key in world saved data. */
    private final String key;

    /**
     * The key is persisted in NBT. Renaming it orphans saved entries, since fromKey returns null
     * for them and load skips them.
     */
    DifficultyCategory(String key) { this.key = key; }

    public String key() { return key; }

    /** Reverse lookup by key. Returns null on unknown keys. */
    @org.jetbrains.annotations.Nullable
    public static DifficultyCategory fromKey(String key) {
        // Exact, case-sensitive match against each constant's key.
        for (DifficultyCategory c : values()) {
            if (c.key.equals(key)) return c;
        }
        return null;
    }
}
