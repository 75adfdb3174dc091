package net.drarerix.sensoryabyss.progression;

/**
 * Combat Style: a selectable set of stat modifiers for the player.
 *
 *   AGGRESSIVE -- +15% damage, -5% defense
 *   DEFENSIVE  -- +3 armor, -10% damage
 *   BALANCED   -- +7% damage, +1 armor, +5% speed
 *   SWIFT      -- +20% movement speed
 */
public enum CombatStyle {
    /**
     * Values are fractions, so 0.15 means +15%. NONE is all zeros and is left out of OPTIONS, so
     * an unset style applies nothing.
     */
    NONE("None", "", 0f, 0f, 0, 0f),
    AGGRESSIVE("Aggressive", "+15% Damage, -5% Defense", 0.15f, 0f, 0, -0.05f),
    DEFENSIVE("Defensive", "+3 Armor, -10% Damage", -0.10f, 0f, 3, 0f),
    BALANCED("Balanced", "+7% Damage, +1 Armor, +5% Speed", 0.07f, 0.05f, 1, 0f),
    SWIFT("Swift", "+20% Movement Speed, +10% Attack Speed", 0f, 0.20f, 0, 0f);

    public final String displayName;
    public final String description;
    /** Attack damage multiplier modifier */
    public final float damageMult;
    /** Movement speed modifier */
    public final float speedMult;
    /** Flat armor bonus */
    public final int armorBonus;
    /** Defense modifier (negative = less defense) */
    public final float defenseMult;

    /**
     * The arguments are positional in the order damage, speed, armor, defense, and swapping two
     * floats still compiles.
     */
    CombatStyle(String displayName, String description, float damageMult, float speedMult,
                int armorBonus, float defenseMult) {
        this.displayName = displayName;
        this.description = description;
        this.damageMult = damageMult;
        this.speedMult = speedMult;
        this.armorBonus = armorBonus;
        this.defenseMult = defenseMult;
    }

    /** The selectable styles (everything except NONE). */
    public static final CombatStyle[] OPTIONS = {AGGRESSIVE, DEFENSIVE, BALANCED, SWIFT};
}
