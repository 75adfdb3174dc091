package net.drarerix.sensoryabyss.client.hud;

/**
 * The two looks the HUD can switch between.
 */
public enum HudStyle {
    /** The native rendered/modded look. The default. */
    MODDED("Modded"),
    /** The vanilla-like look. */
    VANILLA("Vanilla");

    private final String label;

    HudStyle(String label) {
        this.label = label;
    }

    /** Human-readable name for the settings screen / readout. */
    public String label() {
        return label;
    }

    /** The next style when cycling (wraps). */
    public HudStyle next() {
        // There are only two values, so cycling just toggles between them. A third style would
        // need this changed.
        return this == MODDED ? VANILLA : MODDED;
    }

    /**
     * Parses a persisted style name. Unknown / missing values fall back to
     * {@link #MODDED}.
     */
    public static HudStyle byName(String name) {
        if (name == null) {
            return MODDED;
        }
        try {
            // Case and surrounding whitespace are ignored: " vanilla " parses as VANILLA.
            return HudStyle.valueOf(name.trim().toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return MODDED;
        }
    }
}
