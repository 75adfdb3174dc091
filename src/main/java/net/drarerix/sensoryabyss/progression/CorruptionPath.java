/*
 * Describes corruption mutation paths, where each constant keeps six stat tables indexed by
 * corruption tier 0 to 3, with tier 0 holding no bonus. Accessors clamp the requested tier, so any
 * int is accepted and reads the nearest table end. Each table entry is the total for that tier
 * rather than an increment over the previous one. Names and descriptions for tiers 2 and 3 are
 * kept apart from the public tier 1 text, and TIER_1_OPTIONS lists the three real paths without
 * NONE.
 */
package net.drarerix.sensoryabyss.progression;

/**
 * Corruption Path with 3 tiers of progressive mutations and their bonuses.
 */
public enum CorruptionPath {
    /**
     * The arrays are passed in the order damage, armor, hearts, speed, attack speed, lifesteal,
     * each with four entries. For NONE every entry is zero, so every tier yields no bonus.
     */
    NONE("None", "",
         new float[]{0,0,0,0}, new int[]{0,0,0,0}, new int[]{0,0,0,0}, new float[]{0,0,0,0}, new float[]{0,0,0,0}, new float[]{0,0,0,0},
         "", "", "", ""),

    /** Path 1 -- Aggressive Mutation: offensive growth */
    AGGRESSIVE_MUTATION("Aggressive Mutation", "Tier 1: +15% Damage, offensive visual changes",
                        new float[]{0,0.15f,0.35f,0.65f}, new int[]{0,0,0,0}, new int[]{0,0,0,0}, new float[]{0,0,0,0}, new float[]{0,0,0.10f,0.30f}, new float[]{0,0,0,0.15f},
                        "Feral Path", "+20% Damage, +10% Attack Speed, monstrous appearance",
                        "Apex Predator", "+30% Damage, +20% Attack Speed, 15% Lifesteal, monstrous"),
    /** Path 2 - Defensive Mutation: armor and health */
    DEFENSIVE_MUTATION("Defensive Mutation", "Tier 1: +2 Armor, +1 Max Heart, armored appearance",
                       new float[]{0,0,0,0},     new int[]{0,2,5,10},  new int[]{0,1,3,6}, new float[]{0,0,0,0},     new float[]{0,0,0,0},     new float[]{0,0,0,0},
                       "Titan Path",    "+3 Armor, +2 Max Hearts, hulking appearance",
                       "Immortal Bastion", "+5 Armor, +3 Max Hearts, Regeneration, fortress-like"),

    /** Path 3 - Adaptive Mutation: Balanced, versatile growth */
    ADAPTIVE_MUTATION("Adaptive Mutation", "Tier 1: +10% Damage, +1 Armor, +10% Speed, balanced changes",
                      new float[]{0,0.10f,0.20f,0.30f}, new int[]{0,1,1,1}, new int[]{0,0,0,0},       new float[]{0,0.10f,0.25f,0.40f}, new float[]{0,0,0,0},     new float[]{0,0,0,0},
                      "Phantom Path",  "+25% Speed, +15% Dodge Chance, ethereal appearance",
                      "Void Wraith",   "+40% Speed, phase through walls 2s on dodge, ghostly");

    /**
     * Only the name and tier 1 text are public fields; tier 2 and 3 text is reached through the
     * accessor methods.
     */
    public final String displayName;
    public final String tier1Description;

    // Per-tier stat tables, indexed by corruption tier (0-3).
    private final float[] damageMultByTier;
    /**
     * Armor and heart tables are int arrays, while the multiplier tables are float fractions, such
     * as 0.15 for fifteen percent.
     */
    private final int[] armorBonusByTier;
    private final int[] heartBonusByTier;
    private final float[] speedMultByTier;
    private final float[] attackSpeedByTier;
    private final float[] lifestealByTier;

    private final String tier2Name;
    private final String tier2Description;
    private final String tier3Name;
    private final String tier3Description;

    /**
     * The arrays are stored as given, without copying, and every table must have at least four
     * entries or the accessors index out of bounds at tier 3.
     */
    CorruptionPath(String displayName, String tier1Description,
                   float[] damageMultByTier, int[] armorBonusByTier, int[] heartBonusByTier,
                   float[] speedMultByTier, float[] attackSpeedByTier, float[] lifestealByTier,
                   String tier2Name, String tier2Description,
                   String tier3Name, String tier3Description) {
        this.displayName = displayName;
        this.tier1Description = tier1Description;
        this.damageMultByTier = damageMultByTier;
        this.armorBonusByTier = armorBonusByTier;
        this.heartBonusByTier = heartBonusByTier;
        this.speedMultByTier = speedMultByTier;
        this.attackSpeedByTier = attackSpeedByTier;
        this.lifestealByTier = lifestealByTier;
        this.tier2Name = tier2Name;
        this.tier2Description = tier2Description;
        this.tier3Name = tier3Name;
        this.tier3Description = tier3Description;
    }

    /**
     * Examples: -1 becomes 0, 7 becomes 3, and 2 is unchanged.
     */
    private static int clampTier(int tier) {
        return tier < 0 ? 0 : (tier > 3 ? 3 : tier);
    }

    /** Stacked totals for the whole accumulated tier reached, not an increment. */
    public float damageMult(int tier)     { return damageMultByTier[clampTier(tier)]; }
    /**
     * DEFENSIVE_MUTATION at tier 2 returns 5 armor, the full value, rather than 2 + 5.
     */
    public int armorBonus(int tier)       { return armorBonusByTier[clampTier(tier)]; }
    public int heartBonus(int tier)       { return heartBonusByTier[clampTier(tier)]; }
    public float speedMult(int tier)      { return speedMultByTier[clampTier(tier)]; }
    /**
     * Only AGGRESSIVE_MUTATION has nonzero values, namely 0.10 at tier 2 and 0.30 at tier 3.
     */
    public float attackSpeedBonus(int tier) { return attackSpeedByTier[clampTier(tier)]; }
    /**
     * Nonzero only for AGGRESSIVE_MUTATION at tier 3, which returns 0.15; every other path and
     * tier returns 0.
     */
    public float lifesteal(int tier)      { return lifestealByTier[clampTier(tier)]; }

    /**
     * Returns the stored strings, which are empty for NONE.
     */
    public String tier2Name() { return tier2Name; }
    public String tier2Description() { return tier2Description; }
    public String tier3Name() { return tier3Name; }
    public String tier3Description() { return tier3Description; }

    /**
     * NONE is excluded, so a choice drawn from this array always selects an actual mutation path.
     */
    public static final CorruptionPath[] TIER_1_OPTIONS = {AGGRESSIVE_MUTATION, DEFENSIVE_MUTATION, ADAPTIVE_MUTATION};
}
