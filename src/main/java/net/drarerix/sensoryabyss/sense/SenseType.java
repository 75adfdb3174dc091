/*
 * Each of the five senses carries a display name, an associated entity name and a 24-bit RGB
 * colour. getName lowercases the constant name.
 */
package net.drarerix.sensoryabyss.sense;

public enum SenseType {
    SIGHT("Sight",   "Gaze Haunt",    0xFFFFFF),
    SOUND("Sound",   "Echo Wraith",   0xC0C0C0),
    SMELL("Smell",   "Fetid Lurker",  0x00FF00),
    TOUCH("Touch",   "Chill Phantom", 0x808080),
    TASTE("Taste",   "Bile Leech",    0xFF0000);

    private final String displayName;
    private final String associatedEntity;
    private final int color;

    SenseType(String displayName, String associatedEntity, int color) {
        this.displayName = displayName;
        this.associatedEntity = associatedEntity;
        this.color = color;
    }

    public String getName() { return name().toLowerCase(); }
    public String getDisplayName() { return displayName; }
    public String getAssociatedEntity() { return associatedEntity; }
    public int getColor() { return color; }

    /**
     * The input matches either the constant name or the display name, ignoring case, so "SOUND"
     * and "sound" both work. Anything else, including null, returns null.
     */
    public static SenseType fromString(String name) {
        for (SenseType type : values()) {
            if (type.name().equalsIgnoreCase(name) || type.displayName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
