/*
 * Defines a fixed table of player stat bonuses, each with a category, a scale type and six
 * per-tier magnitudes, plus helpers that clamp a tier, look up a magnitude and format it for
 * display. MaterialConfigRegistry parses stat names with valueOf and sends them over the network
 * by ordinal, so renaming or reordering constants changes both the accepted JSON names and the
 * wire format.
 */
package net.drarerix.sensoryabyss.classes.numb;

/**
 * Material stats, each with a display category, a scale type and one
 * magnitude per tier (T0-T5).
 */
public enum MaterialStat {
    /**
     * PERCENT magnitudes are fractions, where 0.05 means 5%, because formatValue multiplies them
     * by 100.
     */
    MAX_HEALTH    (Category.DEFENSIVE, ScaleType.FLAT,    new double[]{1,2,3,4,6,8}),
    ARMOR         (Category.DEFENSIVE, ScaleType.FLAT,    new double[]{1,2,3,5,7,10}),
    ARMOR_TOUGHNESS(Category.DEFENSIVE, ScaleType.FLAT,   new double[]{0.5,1,1.5,2,3,4}),
    KNOCKBACK_RESIST(Category.DEFENSIVE, ScaleType.PERCENT,new double[]{0.05,0.10,0.15,0.20,0.30,0.40}),
    DAMAGE_RESIST   (Category.DEFENSIVE, ScaleType.PERCENT,new double[]{0.02,0.04,0.06,0.08,0.10,0.15}),
    HP_REGEN        (Category.DEFENSIVE, ScaleType.PERCENT,new double[]{0.01,0.02,0.03,0.05,0.07,0.10}),

    ATTACK_DAMAGE (Category.OFFENSIVE, ScaleType.PERCENT, new double[]{0.03,0.05,0.08,0.12,0.18,0.25}),
    ATTACK_SPEED  (Category.OFFENSIVE, ScaleType.PERCENT, new double[]{0.02,0.04,0.06,0.10,0.14,0.20}),
    CRIT_CHANCE   (Category.OFFENSIVE, ScaleType.PERCENT, new double[]{0.02,0.03,0.05,0.07,0.10,0.15}),
    LIFESTEAL     (Category.OFFENSIVE, ScaleType.PERCENT, new double[]{0.02,0.03,0.05,0.07,0.10,0.15}),
    DODGE_CHANCE  (Category.OFFENSIVE, ScaleType.PERCENT, new double[]{0.01,0.02,0.04,0.06,0.08,0.12}),
    THORNS        (Category.OFFENSIVE, ScaleType.PERCENT, new double[]{0.05,0.10,0.15,0.25,0.35,0.50}),

    MOVE_SPEED    (Category.MOBILITY, ScaleType.PERCENT,  new double[]{0.02,0.04,0.06,0.08,0.12,0.16}),
    JUMP_HEIGHT   (Category.MOBILITY, ScaleType.PERCENT,  new double[]{0.05,0.10,0.15,0.20,0.30,0.40}),
    /**
     * A zero magnitude, as at T0 and T1 here, formats as "+0".
     */
    STEP_HEIGHT   (Category.MOBILITY, ScaleType.FLAT,     new double[]{0,0,0.5,0.5,1.0,1.0}),
    SLOW_FALL     (Category.MOBILITY, ScaleType.PERCENT,  new double[]{0.10,0.20,0.30,0.40,0.55,0.70}),
    SPRINT_SPEED  (Category.MOBILITY, ScaleType.PERCENT,  new double[]{0.02,0.04,0.06,0.08,0.12,0.16}),

    MINING_SPEED  (Category.UTILITY, ScaleType.PERCENT, new double[]{0.05,0.10,0.15,0.20,0.30,0.40}),
    REACH         (Category.UTILITY, ScaleType.FLAT,    new double[]{0,0.5,0.5,1.0,1.0,1.5}),
    LUCK          (Category.UTILITY, ScaleType.FLAT,    new double[]{0.5,1,1.5,2,3,4}),
    XP_GAIN       (Category.UTILITY, ScaleType.PERCENT, new double[]{0.02,0.05,0.08,0.12,0.18,0.25}),
    LOOT_DROP     (Category.UTILITY, ScaleType.PERCENT, new double[]{0.02,0.04,0.06,0.10,0.15,0.20}),
    FIRE_RESIST   (Category.UTILITY, ScaleType.PERCENT, new double[]{0.10,0.20,0.30,0.50,0.75,1.00}),
    BREATH        (Category.UTILITY, ScaleType.FLAT,    new double[]{1,2,3,5,8,12});

    public enum Category { DEFENSIVE, OFFENSIVE, MOBILITY, UTILITY }
    public enum ScaleType { FLAT, PERCENT }

    private final Category category;
    private final ScaleType scaleType;

    /**
     * Indexed directly by tier. The array is kept as passed in and is not exposed outside the
     * enum.
     */
    private final double[] perTier;

    MaterialStat(Category category, ScaleType scaleType, double[] perTier) {
        // Runs during enum class initialisation, so a table with the wrong length makes the enum
        // fail to load.
        if (perTier.length != 6) throw new IllegalArgumentException(
                "perTier must have 6 entries (T0-T5), got " + perTier.length);
        this.category = category;
        this.scaleType = scaleType;
        this.perTier = perTier;
    }

    public Category category() { return category; }
    public ScaleType scaleType() { return scaleType; }

    /** The stat with this constant name, case ignored; null when none has it. */
    public static MaterialStat byName(String name) {
        if (name == null) return null;
        for (MaterialStat s : values()) if (s.name().equalsIgnoreCase(name)) return s;
        return null;
    }

    /** Magnitude at the given tier (clamped to 0..5). */
    public double valueForTier(int tier) {
        if (tier < 0) tier = 0;
        if (tier >= perTier.length) tier = perTier.length - 1;
        return perTier[tier];
    }

    /** ARGB colour of the stat's category. */
    public int categoryColor() {
        return switch (category) {
            case DEFENSIVE -> 0xFF55AAFF;
            case OFFENSIVE -> 0xFFFF6655;
            case MOBILITY  -> 0xFF66FF99;
            case UTILITY   -> 0xFFFFCC55;
        };
    }

    /** Display label of the stat. */
    public String displayName() {
        return switch (this) {
            case MAX_HEALTH      -> "Max HP";
            case ARMOR           -> "Armor";
            case ARMOR_TOUGHNESS -> "Toughness";
            case KNOCKBACK_RESIST-> "Knockback Res";
            case DAMAGE_RESIST   -> "Damage Res";
            case HP_REGEN        -> "Regen";
            case ATTACK_DAMAGE   -> "Attack Damage";
            case ATTACK_SPEED    -> "Attack Speed";
            case CRIT_CHANCE     -> "Crit Chance";
            case LIFESTEAL       -> "Lifesteal";
            case DODGE_CHANCE    -> "Dodge";
            case THORNS          -> "Thorns";
            case MOVE_SPEED      -> "Move Speed";
            case JUMP_HEIGHT     -> "Jump";
            case STEP_HEIGHT     -> "Step Up";
            case SLOW_FALL       -> "Slow Fall";
            case SPRINT_SPEED    -> "Sprint Speed";
            case MINING_SPEED    -> "Mining Speed";
            case REACH           -> "Reach";
            case LUCK            -> "Luck";
            case XP_GAIN         -> "XP Gain";
            case LOOT_DROP       -> "Loot";
            case FIRE_RESIST     -> "Fire Res";
            case BREATH          -> "Breath";
        };
    }

    /** Magnitude at the given tier, formatted with a leading plus sign. */
    public String formatValue(int tier) {
        double v = valueForTier(tier);
        return switch (scaleType) {
            case PERCENT -> "+" + String.format("%.0f", v * 100) + "%";
            case FLAT -> Math.abs(v - Math.round(v)) < 0.001
                    ? String.format("+%d", (int) Math.round(v))
                    : "+" + String.format("%.1f", v);
        };
    }
}
