package net.drarerix.sensoryabyss.item.armor;

/** Marks an armour piece that reduces the wearer's scent output. */
public interface IScentResistantArmor {
    /**
     * Returns a multiplier applied to scent emission (1.0 = no reduction, 0.0 = fully blocked).
     * A value of 0.95 represents a 5% reduction.
     */
    default float scentEmissionMultiplier() { return 0.95f; }
}
