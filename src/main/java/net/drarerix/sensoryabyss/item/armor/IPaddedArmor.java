package net.drarerix.sensoryabyss.item.armor;

/** Marks an armour piece that muffles the wearer's footstep/sound output (wool / thick cloth). */
public interface IPaddedArmor {
    /** Multiplier applied to footstep sound emission volume. 1.0 = no reduction; 0.85 = −15%. */
    default float soundEmissionMultiplier() { return 0.85f; }
}
