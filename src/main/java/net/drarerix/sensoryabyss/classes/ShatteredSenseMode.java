package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * The five senses tracked by SHATTERED, mapped to their corresponding affliction class.
 *
 * Each sense knows:
 *   - which SenseType it represents
 *   - which IPlayerClassData.AfflictionClass delegate it maps to
 *   - display metadata
 */
public enum ShatteredSenseMode {
    /**
     * Declaration order sets the ordinals. Those are stored in player NBT and drive cycling, so
     * reordering or inserting entries changes saved senses and the cycle order.
     */
    SIGHT  (SenseType.SIGHT,  IPlayerClassData.AfflictionClass.THE_BLINDED,  "Sight",  0xAA44FF, "◉"),
    SOUND  (SenseType.SOUND,  IPlayerClassData.AfflictionClass.THE_DEAFENED, "Sound",  0xDDAA33, "♫"),
    TOUCH  (SenseType.TOUCH,  IPlayerClassData.AfflictionClass.THE_NUMB,     "Touch",  0x888888, "✦"),
    SMELL  (SenseType.SMELL,  IPlayerClassData.AfflictionClass.THE_ANOSMIAC, "Smell",  0x44CC66, "☘"),
    TASTE  (SenseType.TASTE,  IPlayerClassData.AfflictionClass.THE_UNFED,    "Taste",  0xCC3333, "☠");

    private final SenseType senseType;
    private final IPlayerClassData.AfflictionClass mappedClass;
    private final String displayName;
    private final int color;
    private final String icon;

    ShatteredSenseMode(SenseType senseType, IPlayerClassData.AfflictionClass mappedClass, String displayName, int color, String icon) {
        this.senseType    = senseType;
        this.mappedClass  = mappedClass;
        this.displayName  = displayName;
        this.color        = color;
        this.icon         = icon;
    }

    public SenseType getSenseType() { return senseType; }
    public IPlayerClassData.AfflictionClass getMappedClass() { return mappedClass; }
    public String getDisplayName() { return displayName; }
    public int    getColor() { return color; }
    public String getIcon() { return icon; }

    // ─── Cycle helpers ────────────────────────────────────────────────────────

    /** Next sense, wrapping around. */
    public ShatteredSenseMode next() {
        ShatteredSenseMode[] vals = values();
        // The index wraps at the end: TASTE (4) gives 5 % 5 = 0, which is SIGHT.
        return vals[(ordinal() + 1) % vals.length];
    }

    /** Previous sense, wrapping around. */
    public ShatteredSenseMode prev() {
        ShatteredSenseMode[] vals = values();
        // Adding length keeps the operand non-negative, because Java's % can return a negative
        // result. SIGHT gives (0 - 1 + 5) % 5 = 4, which is TASTE.
        return vals[(ordinal() - 1 + vals.length) % vals.length];
    }

    /** Safe lookup by ordinal; returns SIGHT on any bad value. */
    public static ShatteredSenseMode fromOrdinal(int ordinal) {
        ShatteredSenseMode[] vals = values();
        // Stale or corrupt stored values fall back to SIGHT instead of throwing.
        if (ordinal < 0 || ordinal >= vals.length) return SIGHT;
        return vals[ordinal];
    }

    // ─── Client-side state ────────────────────────────────────────────────────

    /** Current client-side sense — defaults to SIGHT. */
    private static ShatteredSenseMode clientMode = SIGHT;

    public static ShatteredSenseMode getClientMode() {
        return clientMode;
    }

    /** Cycle to the next sense. */
    public static ShatteredSenseMode cycleNext() {
        // One static mode is shared by the whole client, not kept per player.
        clientMode = clientMode.next();
        return clientMode;
    }

    /** Cycle to the previous sense. */
    public static ShatteredSenseMode cyclePrev() {
        clientMode = clientMode.prev();
        return clientMode;
    }

    /** Set client mode. */
    public static void setClientMode(ShatteredSenseMode mode) {
        // The mode must be non-null, because next() and prev() are called on it during cycling.
        clientMode = mode;
    }

    // ─── Server-side persistent data key ─────────────────────────────────────

    public static final String NBT_ACTIVE_SENSE = "SA_ShatteredSense";

    public static ShatteredSenseMode getServerMode(Player player) {
        // getInt returns 0 for a missing key, so a player with no stored sense reads as SIGHT.
        int ordinal = player.getPersistentData().m_128451_(NBT_ACTIVE_SENSE);
        return fromOrdinal(ordinal);
    }

    public static void setServerMode(Player player, ShatteredSenseMode mode) {
        // This stores the ordinal, so the saved value depends on the enum's declaration order.
        player.getPersistentData().m_128405_(NBT_ACTIVE_SENSE, mode.ordinal());
    }
}
