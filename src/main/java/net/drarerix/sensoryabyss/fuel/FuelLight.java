package net.drarerix.sensoryabyss.fuel;

import net.minecraft.resources.ResourceLocation;

/**
 * Helper for fuel-driven light emission: combines a {@link FuelType}'s base
 * brightness with a {@link LightSourceTier}.
 */
public final class FuelLight {

    private FuelLight() {
    }

    /**
     * Resolve the block-light brightness for a {@link FuelType} placed in the
     * tier {@code tierId}. Falls back to the fuel's own light emission if the
     * tier cannot be resolved; returns 0 for a null fuel.
     */
    public static int baseFor(FuelType fuel, ResourceLocation tierId) {
        // A null fuel gives no light, whatever the tier.
        if (fuel == null) return 0;
        // An unresolvable tier falls back to the fuel's unscaled emission rather than to 0.
        return LightSourceRegistry.get(tierId)
                .map(tier -> tier.effectiveLight(fuel.lightEmission()))
                .orElseGet(fuel::lightEmission);
    }

    /** Same as {@link #baseFor(FuelType, ResourceLocation)} but takes the resolved tier directly. */
    public static int baseFor(FuelType fuel, LightSourceTier tier) {
        if (fuel == null) return 0;
        return tier != null
                ? tier.effectiveLight(fuel.lightEmission())
                : fuel.lightEmission();
    }
}
