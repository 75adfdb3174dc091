/*
 * Lists the stat bonuses offered at choice levels, each constant holding display text and effect
 * values in the constructor's fixed order. Levels 2, 7 and 12 share VITALITY, POWER and AGILITY
 * and differ only in their fourth option, while level 17 offers stronger versions;
 * getOptionsForLevel maps a level to its four-entry array.
 */
package net.drarerix.sensoryabyss.progression;

/**
 * Stat bonuses available at level 2/7/12/17 choice points.
 */
public enum StatBonus {
    /**
     * After the two strings the columns are heartBonus, damageMult, speedMult, armorBonus,
     * manaBonus and reductionMult; multipliers are fractions, so 0.1f means 10%.
     */
    VITALITY    ("Vitality",   "+1 Max Heart",               1,  0f,    0f,    0,  0,  0f),
    POWER       ("Power",      "+10% Damage",                 0,  0.1f,  0f,    0,  0,  0f),
    AGILITY     ("Agility",    "+15% Movement Speed",         0,  0f,    0.15f, 0,  0,  0f),
    RESILIENCE  ("Resilience", "+2 Armor",                    0,  0f,    0f,    2,  0,  0f),
    ARCANE      ("Arcane",     "+20 Max Mana",                0,  0f,    0f,    0,  20, 0f),
    TENACITY    ("Tenacity",   "+5% Damage Reduction",        0,  0f,    0f,    0,  0,  0.05f),

    // ── Level 17 options ──
    VITALITY_PLUS   ("Vitality+",   "+2 Max Hearts",                2,  0f,    0f,    0,  0,  0f),
    POWER_PLUS      ("Power+",      "+15% Damage",                  0,  0.15f, 0f,    0,  0,  0f),
    AGILITY_PLUS    ("Agility+",    "+20% Movement Speed",          0,  0f,    0.20f, 0,  0,  0f),
    ARCANE_PLUS     ("Arcane+",     "+40 Max Mana & +25% Mana Regen",0, 0f,   0f,    0,  40, 0f);

    public final String displayName;
    public final String description;
    /**
     * Counts whole hearts; the attribute handler doubles it into health points and, for Numb,
     * multiplies by 1.5 rounded up first.
     */
    public final int heartBonus;
    public final float damageMult;
    public final float speedMult;
    public final int armorBonus;
    public final int manaBonus;
    public final float reductionMult;

    StatBonus(String displayName, String description,
              int heartBonus, float damageMult, float speedMult, int armorBonus,
              int manaBonus, float reductionMult) {
        this.displayName = displayName;
        this.description = description;
        this.heartBonus = heartBonus;
        this.damageMult = damageMult;
        this.speedMult = speedMult;
        this.armorBonus = armorBonus;
        this.manaBonus = manaBonus;
        this.reductionMult = reductionMult;
    }

    /** Options available at each choice level. */
    public static final StatBonus[] LEVEL_2_OPTIONS  = { VITALITY, POWER, AGILITY, RESILIENCE };
    public static final StatBonus[] LEVEL_7_OPTIONS  = { VITALITY, POWER, AGILITY, ARCANE };
    public static final StatBonus[] LEVEL_12_OPTIONS = { VITALITY, POWER, AGILITY, TENACITY };
    public static final StatBonus[] LEVEL_17_OPTIONS = { VITALITY_PLUS, POWER_PLUS, AGILITY_PLUS, ARCANE_PLUS };

    /** Get the options for a given choice level; unknown levels fall back to the level 2 options. */
    public static StatBonus[] getOptionsForLevel(int level) {
        return switch (level) {
            case 2  -> LEVEL_2_OPTIONS;
            case 7  -> LEVEL_7_OPTIONS;
            case 12 -> LEVEL_12_OPTIONS;
            case 17 -> LEVEL_17_OPTIONS;
            default -> LEVEL_2_OPTIONS;
        };
    }
}
