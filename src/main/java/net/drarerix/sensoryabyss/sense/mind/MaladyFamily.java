package net.drarerix.sensoryabyss.sense.mind;

/**
 * The five malady families.
 *
 * <p>Each family groups three maladies (see {@link Malady#ofFamily}).
 */
public enum MaladyFamily {
    UNSEEN("The Unseen"),
    HUNTED("The Hunted"),
    SLEEPLESS("The Sleepless"),
    GRIPPED("The Gripped"),
    EMPTIED("The Emptied");

    /**
     * This is a display label only. The constant's name() is a separate identifier.
     */
    private final String displayName;

    MaladyFamily(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
