package net.drarerix.sensoryabyss.sense.mind;

/**
 * The sources of sanity loss, each tied to a {@link MaladyFamily}.
 */
public enum SanityLossSource {

    DARKNESS(MaladyFamily.UNSEEN),
    PREDATION(MaladyFamily.HUNTED),
    SLEEPLESSNESS(MaladyFamily.SLEEPLESS),
    CURSE(MaladyFamily.GRIPPED),
    DESOLATION(MaladyFamily.EMPTIED);

    private final MaladyFamily family;

    SanityLossSource(MaladyFamily family) {
        this.family = family;
    }

    public MaladyFamily getFamily() {
        return family;
    }

    /** Resolves a source by name, or {@code null} if no such source exists. */
    public static SanityLossSource byName(String name) {
        // The match is on the constant name, ignoring case. A null or unknown name returns null.
        for (SanityLossSource s : values()) {
            if (s.name().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }
}
