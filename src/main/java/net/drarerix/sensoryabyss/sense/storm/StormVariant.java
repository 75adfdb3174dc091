package net.drarerix.sensoryabyss.sense.storm;

/**
 * Every storm variant the mod can produce.
 *
 * <p>Variants are looked up by ordinal, so entries should not be reordered.
 */
public enum StormVariant {

    //  name                  funnel  mood  cloudRGB                   funnelRGB
    DARK_TORNADO    ("Tornado",           true,  0, 0.60f, 0.62f, 0.64f,  0.44f, 0.45f, 0.48f),
    MIASMA_CYCLONE  ("Miasma Cyclone",    true,  2, 0.34f, 0.46f, 0.24f,  0.16f, 0.30f, 0.10f),
    ASH_FIRESTORM   ("Ashfall Firestorm", true,  3, 0.36f, 0.27f, 0.22f,  0.20f, 0.11f, 0.07f),
    /**
     * Variants without a funnel repeat the cloud tint as the funnel tint.
     */
    ACID_RAIN       ("Acid Rain",         false, 2, 0.46f, 0.52f, 0.32f,  0.46f, 0.52f, 0.32f),
    HAILSTORM       ("Hailstorm",         false, 1, 0.56f, 0.59f, 0.64f,  0.56f, 0.59f, 0.64f),
    BLOOD_RAIN      ("Blood Rain",        false, 3, 0.34f, 0.14f, 0.15f,  0.34f, 0.14f, 0.15f),
    SNOWSTORM       ("Whiteout",          false, 1, 0.80f, 0.82f, 0.86f,  0.80f, 0.82f, 0.86f),
    FOG_BANK        ("Fog Bank",          false, 1, 0.64f, 0.66f, 0.68f,  0.64f, 0.66f, 0.68f),
    SPORE_BLOOM     ("Spore Bloom",       false, 2, 0.30f, 0.42f, 0.22f,  0.30f, 0.42f, 0.22f);

    /** Human-readable name. */
    public final String displayName;

    /**
     * Whether this variant has a funnel / tornado column.
     */
    public final boolean hasFunnel;

    /**
     * Ordinal of the weather mood to apply, stored as a plain int.
     */
    public final int moodOrdinal;

    // Cloud tint (0–1 RGB)
    public final float cloudR, cloudG, cloudB;
    // Funnel tint (0–1 RGB)
    public final float funnelR, funnelG, funnelB;

    /**
     * No range checks; tints are expected in 0–1 and moodOrdinal must index the mood list.
     */
    StormVariant(String displayName, boolean hasFunnel, int moodOrdinal,
                 float cloudR, float cloudG, float cloudB,
                 float funnelR, float funnelG, float funnelB) {
        this.displayName = displayName;
        this.hasFunnel   = hasFunnel;
        this.moodOrdinal = moodOrdinal;
        this.cloudR = cloudR;  this.cloudG  = cloudG;  this.cloudB  = cloudB;
        this.funnelR = funnelR; this.funnelG = funnelG; this.funnelB = funnelB;
    }

    // ── Convenience ───────────────────────────────────────────────────────────

    public static final StormVariant[] VALUES = StormVariant.values();

    public static StormVariant byOrdinal(int ordinal) {
        // Negative or too-large ordinals fall back to DARK_TORNADO and never return null, unlike
        // byName.
        return (ordinal >= 0 && ordinal < VALUES.length) ? VALUES[ordinal] : DARK_TORNADO;
    }

    /** Returns {@code null} if no matching variant is found. */
    public static StormVariant byName(String name) {
        if (name == null) return null;
        for (StormVariant v : VALUES) {
            // Matches the constant name, ignoring case, not displayName: "snowstorm" finds
            // SNOWSTORM, but "Whiteout" finds nothing.
            if (v.name().equalsIgnoreCase(name)) return v;
        }
        return null;
    }
}
