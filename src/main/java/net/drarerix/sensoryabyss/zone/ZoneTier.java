/*
 * Three zone tiers, each tied to one dimension key, supply the starting intensity and radius for
 * zones created there; fromDimension and fromLevel map a dimension back to its tier.
 */
package net.drarerix.sensoryabyss.zone;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public enum ZoneTier {
    TIER_1(Level.f_46428_, 0.3f, 40, "Tier 1", 1),      // Overworld
    TIER_2(Level.f_46429_, 0.7f, 65, "Tier 2", 2),      // Nether
    TIER_3(Level.f_46430_, 1.2f, 100, "Tier 3", 3);     // End

    private final ResourceKey<Level> dimension;
    private final float baseIntensity;
    private final int baseRadius;
    private final String displayName;
    /**
     * Saved zone data stores this number and reads it back as index tierNumber - 1 into values(),
     * so it must stay equal to the declaration position plus one.
     */
    private final int tierNumber;

    ZoneTier(ResourceKey<Level> dimension, float baseIntensity, int baseRadius, String displayName, int tierNumber) {
        this.dimension = dimension;
        this.baseIntensity = baseIntensity;
        this.baseRadius = baseRadius;
        this.displayName = displayName;
        this.tierNumber = tierNumber;
    }

    // Getters
    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public float getBaseIntensity() {
        return baseIntensity;
    }

    public int getBaseRadius() {
        return baseRadius;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getTierNumber() {
        return tierNumber;
    }

    // Get tier from dimension
    public static ZoneTier fromDimension(ResourceKey<Level> dimension) {
        for (ZoneTier tier : values()) {
            if (tier.dimension.equals(dimension)) {
                return tier;
            }
        }
        // Any dimension not listed above gets Tier 1 values.
        return TIER_1; // Default
    }

    // Get tier from level
    public static ZoneTier fromLevel(Level level) {
        return fromDimension(level.m_46472_());
    }
}
