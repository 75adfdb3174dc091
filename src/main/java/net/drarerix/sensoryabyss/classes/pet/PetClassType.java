package net.drarerix.sensoryabyss.classes.pet;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/**
 * The pet classes. Most classes are tied to a parent affliction class;
 * {@link #NONE} and {@link #TRAPPER} have none.
 */
public enum PetClassType {

    /** No class assigned. */
    NONE("none", null, "None"),

    FERAL("feral", IPlayerClassData.AfflictionClass.THE_UNFED, "Feral"),

    ECHO("echo", IPlayerClassData.AfflictionClass.THE_DEAFENED, "Echo"),

    SHADE("shade", IPlayerClassData.AfflictionClass.THE_BLINDED, "Shade"),

    WARDEN("warden", IPlayerClassData.AfflictionClass.THE_NUMB, "Warden"),

    TRACKER("tracker", IPlayerClassData.AfflictionClass.THE_ANOSMIAC, "Tracker"),

    TRAPPER("trapper", null, "Trapper");

    private final String id;
    /**
     * This is null for NONE and TRAPPER, and callers must handle that.
     */
    private final IPlayerClassData.AfflictionClass parentAffliction;
    private final String displayName;

    PetClassType(String id, IPlayerClassData.AfflictionClass parentAffliction, String displayName) {
        this.id = id;
        this.parentAffliction = parentAffliction;
        this.displayName = displayName;
    }

    /**
     * Used both for fromId matching and as the translation key suffix.
     */
    public String getId() { return id; }

    /**
     * The affliction class this pet class diverges from. Null for
     * {@link #NONE} and {@link #TRAPPER}.
     */
    public IPlayerClassData.AfflictionClass getParentAffliction() { return parentAffliction; }

    public String getDisplayName() { return displayName; }
    /**
     * For example, SHADE gives "pet_class.sensoryabyss.shade".
     */
    public String getTranslationKey() { return "pet_class.sensoryabyss." + id; }

    /**
     * Null, empty or unknown ids map to NONE, never to null. Matching is case-insensitive.
     */
    public static PetClassType fromId(String id) {
        if (id == null || id.isEmpty()) return NONE;
        for (PetClassType t : values()) {
            if (t.id.equalsIgnoreCase(id)) return t;
        }
        return NONE;
    }
}
