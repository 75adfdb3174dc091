package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.ClientCache;

/**
 * Client-local memory of which resource the sense-gem UI currently displays.
 *
 * Not persisted; starts at {@link Sense#CLASSXP}.
 */
public final class SenseGemSelection {

    /**
     * Declaration order is the cycle order used by cycleNext.
     */
    public enum Sense {
        CLASSXP ("classxp", "Class XP", 0xFFE2555F),
        FUEL    ("fuel",    "Fuel",     0xFFE8923A),
        SANITY  ("sanity",  "Sanity",   0xFF5AA6E6),
        SMELL   ("smell",   "Smell",    0xFF50C860);

        public final String texKey;
        public final String displayName;
        /** Label tint. */
        public final int accentColor;

        Sense(String texKey, String displayName, int accentColor) {
            this.texKey = texKey;
            this.displayName = displayName;
            this.accentColor = accentColor;
        }
    }

    /**
     * Static and client-wide; it resets only when the class is reloaded.
     */
    private static Sense current = Sense.CLASSXP;

    private SenseGemSelection() {}

    public static Sense current() {
        return current;
    }

    /**
     * Advances to the next sense and returns it. Fuel is always skipped, and smell is skipped
     * while the local player's own scent is hidden.
     */
    public static Sense cycleNext() {
        Sense[] all = Sense.values();
        boolean hideSmell = hidesOwnScent();
        // Always terminates because CLASSXP and SANITY are never skipped. From CLASSXP it moves
        // past FUEL to SANITY, and from SANITY with scent hidden it wraps past SMELL to CLASSXP.
        do {
            current = all[(current.ordinal() + 1) % all.length];
        } while (current == Sense.FUEL || (hideSmell && current == Sense.SMELL));
        return current;
    }

    /**
     * The panel's current sense, never fuel. For an anosmiac a SMELL selection falls back to
     * Class XP.
     */
    public static Sense currentCyclable() {
        if (current == Sense.FUEL) return Sense.CLASSXP;
        // SMELL can stay stored if scent became hidden after it was chosen. This maps it to Class
        // XP for display without changing the stored selection.
        if (current == Sense.SMELL && hidesOwnScent()) return Sense.CLASSXP;
        return current;
    }

    /** True while the local player is anosmiac. */
    public static boolean hidesOwnScent() {
        return ClientCache.isAnosmiac();
    }
}
