package net.drarerix.sensoryabyss.difficulty;

/**
 * Config choice for a category: which difficulty to pin, or {@link #PLAYER_CHOICE} to let the player pick.
 * <p>
 * SIDE: common (same on client and server).
 */
public enum ForcedDifficulty {
    /** Do not pin — the player chooses. */
    PLAYER_CHOICE(null),
    EASY(DifficultyMode.EASY),
    MEDIUM(DifficultyMode.MEDIUM),
    HARD(DifficultyMode.HARD),
    EXPERT(DifficultyMode.EXPERT);

    /**
     * Null only for PLAYER_CHOICE. DifficultyTuning.forced passes that null through as "not
     * pinned".
     */
    private final DifficultyMode mode;

    ForcedDifficulty(DifficultyMode mode) {
        this.mode = mode;
    }

    public DifficultyMode mode() {
        return mode;
    }
}
