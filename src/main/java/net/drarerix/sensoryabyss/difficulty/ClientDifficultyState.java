package net.drarerix.sensoryabyss.difficulty;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache of the server's current difficulty settings, per category, plus the
 * per-mode tuning table the server pushed alongside them. Falls back to the local
 * {@link DifficultyTuning} values when no table has been pushed.
 *
 * <p>There is exactly one local player on a client, so a single static map is sufficient.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class ClientDifficultyState {

    /**
     * A missing category means the server has not sent that entry yet.
     */
    private static final Map<DifficultyCategory, DifficultyMode> MODES =
            new EnumMap<>(DifficultyCategory.class);

    /** Categories the server has locked. Empty = nothing locked. */
    private static final Set<DifficultyCategory> LOCKED = EnumSet.noneOf(DifficultyCategory.class);

    /** Live tuning table pushed by the server ([mode ordinal][progression, stat, spawn,
     * detection]); null until a table has been pushed. */
    @org.jetbrains.annotations.Nullable
    private static float[][] tuning = null;

    private ClientDifficultyState() { }

    /**
     * The cached mode for {@code category}, or {@link DifficultyMode#EXPERT} if the server
     * hasn't told us yet.
     */
    public static DifficultyMode getMode(DifficultyCategory category) {
        // Until the first sync, every category reads as EXPERT on the client.
        return MODES.getOrDefault(category, DifficultyMode.EXPERT);
    }

    /** Whether the server has locked this category. */
    public static boolean isLocked(DifficultyCategory category) {
        return LOCKED.contains(category);
    }

    /** Replace the cache with a server-pushed entry. */
    public static void setMode(DifficultyCategory category, DifficultyMode mode, boolean locked) {
        MODES.put(category, mode);
        // The lock state is rewritten on every push, so an unlocked update clears an earlier lock.
        if (locked) LOCKED.add(category); else LOCKED.remove(category);
    }

    /** Replace the live tuning table (the server's effective presets); may be null. */
    public static void setTuning(@org.jetbrains.annotations.Nullable float[][] table) {
        // The array is kept as given, not copied.
        tuning = table;
    }

    /** Drop cached modes, lock states, and tuning. */
    public static void clear() {
        MODES.clear();
        LOCKED.clear();
        tuning = null;
    }

    // ---- Live impact values ------------------------------------------------
    // Each accessor prefers the server-pushed table and falls back to the
    // local DifficultyTuning value.

    private static float value(DifficultyMode mode, int index, float fallback) {
        // Read once into a local so a concurrent setTuning or clear cannot null it between the
        // check and the index.
        float[][] t = tuning;
        // Modes whose ordinal lies beyond the pushed rows fall back to local values. Columns: 0
        // progression, 1 stat, 2 spawn, 3 detection.
        if (t != null && mode.ordinal() < t.length) {
            return t[mode.ordinal()][index];
        }
        return fallback;
    }

    public static float progression(DifficultyMode mode) {
        return value(mode, 0, DifficultyTuning.progression(mode));
    }

    public static float mobStat(DifficultyMode mode) {
        return value(mode, 1, DifficultyTuning.mobStat(mode));
    }

    public static float mobSpawn(DifficultyMode mode) {
        return value(mode, 2, DifficultyTuning.mobSpawn(mode));
    }

    public static float mobDetection(DifficultyMode mode) {
        return value(mode, 3, DifficultyTuning.mobDetection(mode));
    }
}
