package net.drarerix.sensoryabyss.wound;

import net.drarerix.sensoryabyss.Config;

/**
 * Treatments a wound can receive; each closes the wounds it treats at its own
 * rate.
 *
 * Field order matters: {@link #ordinal()} is persisted on every {@code Wound}
 * (and that is what {@code Dressing.byOrdinal} reads back), so appending new
 * dressings at the END is safe while changing the order would silently corrupt
 * existing saves.
 */
public enum Dressing {

    /** Untouched. The wound does not heal. */
    NONE("none", 0.0F, false, false, false),

    /** Cloth wrap: the slowest dressing, treats open and internal wounds, and
     *  is not used up. */
    WRAP("wrap", 1.0F, true, true, false),

    /** Salve: open wounds only, used up. */
    SALVE("salve", 2.5F, true, false, true),

    /** Stitches: faster than a salve, open wounds only, used up. */
    SUTURE("suture", 5.0F, true, false, true),

    /** Held shut by hot iron: the fastest seal, open wounds only, used up. */
    CAUTERY("cautery", 15.0F, true, false, true),

    /** Bound and set: internal wounds only (bone and organs), used up. */
    SPLINT("splint", 4.0F, false, true, true);

    private final String key;
    /** Relative closing speed; a higher rate closes the same wound faster. */
    private final float rate;
    /** Treats {@linkplain Wound.Kind#isInternal() open} wounds. */
    private final boolean open;
    /** Treats {@linkplain Wound.Kind#isInternal() internal} ledgers. */
    private final boolean internal;
    /** Whether using it consumes the item. */
    private final boolean consumed;

    Dressing(String key, float rate, boolean open, boolean internal, boolean consumed) {
        this.key = key;
        this.rate = rate;
        this.open = open;
        this.internal = internal;
        this.consumed = consumed;
    }

    /** Resource key for the tooltip, e.g. {@code sensoryabyss.dressing.suture}. */
    public String translationKey() {
        return "sensoryabyss.dressing." + key;
    }

    public float rate() {
        return rate;
    }

    public boolean consumed() {
        return consumed;
    }

    /** Whether this dressing seals the given kind of wound. */
    public boolean treats(Wound.Kind kind) {
        // Each wound is checked against exactly one of the two flags, so WRAP, with both set,
        // treats every kind.
        return kind.isInternal() ? internal : open;
    }

    public static Dressing byOrdinal(int ordinal) {
        Dressing[] all = values();
        // Any ordinal outside the table, including a corrupted byte, reads back as NONE;
        // Wound.save omits "d" for NONE and a missing tag reads as 0, so NONE must stay first.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NONE;
    }

    /** Fallback ticks per heart of cost while {@link Config} is not loaded yet. */
    public static final int DEFAULT_TICKS_PER_COST = 20 * 10;

    /** Server ticks per heart of {@link Wound#cost cost}, from config. */
    private static int ticksPerCost() {
        try {
            // Seconds to server ticks at 20 per second; the config throws IllegalStateException
            // when read before it is loaded.
            return Config.COMMON.dressingSecondsPerHeart.get() * 20;
        } catch (IllegalStateException notLoadedYet) {
            return DEFAULT_TICKS_PER_COST;
        }
    }

    /**
     * Server ticks this dressing needs to close a wound from nothing:
     * proportional to the wound's cost (at least half a heart) and divided by
     * {@link #rate}. A dressing that doesn't heal ({@code rate <= 0}) gives
     * {@code 0}; anything else needs at least one tick.
     *
     * @param cost the wound's {@linkplain Wound#cost cost}
     */
    public int ticksToClose(float cost) {
        // Only a dressing with no rate gets here, and Wound.advanced treats a span of 0 as closing
        // at once.
        if (rate <= 0.0F) return 0;
        // With the default 200 ticks per heart, a suture (rate 5) on a 3-heart wound takes 3 * 200
        // / 5 = 120 ticks. A wrap on a cost of 0 still takes 0.5 * 200 / 1 = 100. The floor of 1
        // keeps truncation from returning 0.
        return Math.max(1, (int) (Math.max(0.5F, cost) * ticksPerCost() / rate));
    }
}
