package net.drarerix.sensoryabyss.classes.pet;

/**
 * A stance toggle layered on top of the pet's class identity.
 */
public enum PetStance {

    /** Default: the pet follows its class signature behavior. */
    CLASS_SIGNATURE("class_signature"),

    /**
     * Declaration order defines the cycle in next(), so reordering the constants changes it.
     */
    HOLD("hold"),

    FOLLOW("follow"),

    ATTENTIVE("attentive");

    private final String id;

    PetStance(String id) { this.id = id; }

    public String getId() { return id; }

    public static PetStance fromId(String id) {
        // Null or unknown ids fall back to CLASS_SIGNATURE. Matching is case-sensitive.
        if (id == null) return CLASS_SIGNATURE;
        for (PetStance s : values()) if (s.id.equals(id)) return s;
        return CLASS_SIGNATURE;
    }

    /**
     * Returns the display name for this stance as it applies to the
     * given pet class. Uses class-specific vocabulary for
     * {@link #CLASS_SIGNATURE} (Hunt/Harass/etc.) and generic names for
     * the other stances.
     */
    public String getDisplayName(PetClassType cls) {
        if (this == CLASS_SIGNATURE) {
            return switch (cls) {
                case FERAL   -> "Hunt";
                case ECHO    -> "Harass";
                case SHADE   -> "Stalk";
                case WARDEN  -> "Bulwark";
                case TRACKER -> "Track";
                // NONE and TRAPPER have no signature word and show "Free".
                default      -> "Free";
            };
        }
        return switch (this) {
            case HOLD      -> "Hold";
            case FOLLOW    -> "Follow";
            case ATTENTIVE -> "Attentive";
            default        -> "Free";
        };
    }

    /**
     * Cycle to the next stance.
     */
    public PetStance next() {
        PetStance[] all = values();
        // The cycle wraps, so ATTENTIVE goes back to CLASS_SIGNATURE.
        return all[(ordinal() + 1) % all.length];
    }
}
