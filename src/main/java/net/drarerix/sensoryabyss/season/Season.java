package net.drarerix.sensoryabyss.season;

import java.util.Locale;

/**
 * The four seasons. The ordinal is the seasonal index used by {@link SeasonClock}.
 */
public enum Season {
    SPRING,
    SUMMER,
    AUTUMN,
    WINTER;

    private static final Season[] VALUES = values();

    /** Looks a season up by its seasonal index ({@code 0..3}), wrapping safely for any value. */
    public static Season byIndex(int index) {
        // floorMod keeps negatives in range: -1 gives WINTER and 5 gives SUMMER.
        return VALUES[Math.floorMod(index, VALUES.length)];
    }

    /** The season that follows this one. */
    public Season next() {
        return byIndex(ordinal() + 1);
    }

    /** Lowercase key ("spring", "summer", ...). */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Resolves a season from its {@link #key() key}, or {@code null} if unrecognised. */
    public static Season byKey(String key) {
        for (Season s : VALUES) {
            // Matching ignores case, so "WINTER" resolves too; a null key matches nothing and
            // yields null.
            if (s.key().equalsIgnoreCase(key)) return s;
        }
        return null;
    }
}
