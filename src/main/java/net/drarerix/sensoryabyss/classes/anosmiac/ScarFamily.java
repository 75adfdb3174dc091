package net.drarerix.sensoryabyss.classes.anosmiac;

import java.util.Locale;

/**
 * The Anosmiac's three scar families.
 */
public enum ScarFamily {
    TOXIN, SENSORY, KINETIC;

    /** Case-insensitive parse for datapack json; null for unknown/empty. */
    public static ScarFamily fromString(String s) {
        if (s == null) return null;
        // Trimmed and lowercased with Locale.ROOT, so " Toxin " parses regardless of the system
        // locale.
        return switch (s.trim().toLowerCase(Locale.ROOT)) {
            case "toxin"   -> TOXIN;
            case "sensory" -> SENSORY;
            case "kinetic" -> KINETIC;
            // A null here makes the loader skip an eligible entry.
            default        -> null;
        };
    }
}
