package net.drarerix.sensoryabyss.classes.numb;

/**
 * The commands that can be issued to bent matter.
 */
public enum BendCommand {

    SEND("Send", true),
    SHATTER("Shatter", false),
    ABSORB("Absorb", false),
    HAUL("Haul", false),
    COLLAPSE("Collapse", false);

    private final String label;
    /** True when the command needs an aim point before it is cast. */
    private final boolean needsAim;

    BendCommand(String label, boolean needsAim) { this.label = label; this.needsAim = needsAim; }

    public String label() { return label; }
    public boolean needsAim() { return needsAim; }

    /**
     * Out-of-range input returns null instead of throwing. Ints map to constants by declaration
     * order, so reordering the constants changes what stored values mean.
     */
    public static BendCommand byOrdinal(int i) {
        BendCommand[] all = values();
        return (i < 0 || i >= all.length) ? null : all[i];
    }
}
