package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;

/**
 * Hunter-spawn withholds not driven by config. To release one, delete its id from {@link #WITHHELD}.
 */
public final class HunterArtGate {

    /** Hunters held back pending a texture pass. Empty releases every hunter. */
    private static final Set<String> WITHHELD = Set.of(
            "stitched",
            "skinless",
            "wretch_below",
            "mother_of_teeth",
            "ravelborn",
            "maw_below",
            "lungmouth");

    /**
     * Static, so the report appears at most once per game run.
     */
    private static boolean reported;

    private HunterArtGate() {}

    /**
     * True if the hunter with {@code hunterId} is withheld and must not spawn.
     */
    public static boolean isWithheld(String hunterId) {
        // Exact, case-sensitive match against the listed ids.
        return WITHHELD.contains(hunterId);
    }

    /**
     * Logs once which hunters are withheld, so the omission is visible in the log rather than silent.
     */
    public static void reportOnce() {
        // Nothing is logged when no hunter is withheld.
        if (reported || WITHHELD.isEmpty()) return;
        reported = true;
        SensoryAbyss.LOGGER.info("[HunterArtGate] {} hunter(s) withheld from spawning pending a texture pass: {}. "
                        + "Their per_hunter config toggles are ignored while withheld.",
                WITHHELD.size(), String.join(", ", sorted()));
    }

    private static List<String> sorted() {
        // Sorted because Set.of iteration order is unspecified, which keeps the log line stable.
        return List.copyOf(WITHHELD).stream().sorted().toList();
    }
}
