package net.drarerix.sensoryabyss.fuel;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Common interface for any block that is currently "on" with an installed
 * {@link FuelType}. Implementations encapsulate the platform-specific
 * mechanics of reading and mutating the burn-tick budget so the sanity
 * system can stay generic.
 *
 * <p>Sources are expected to be valid only while the underlying block state
 * matches what the source represents.</p>
 */
public interface LitFuelSource {
    BlockPos pos();
    /**
     * May be null when no fuel is installed or the item maps to no fuel type.
     */
    ResourceLocation fuelTypeId();
    ResourceLocation lightSourceTierId();
    /**
     * The implementations shown return 0 when no fuel data exists.
     */
    int burnTicksRemaining();
    /**
     * Implementations may ignore the call when the block or its fuel entry is gone.
     */
    void setBurnTicksRemaining(int ticks);
    /** World-side hook: replace the lit block with its unlit equivalent and clear its fuel data. */
    void extinguish();

    /**
     * Preserve-state snuff: drops the lit-block state but keeps the
     * installed fuel data with its remaining budget. Default implementation
     * falls back to {@link #extinguish()}.
     */
    default void snuffPreserve() { extinguish(); }

    /**
     * Radius in blocks that this source wards around its position.
     * {@code 0} (default) = no ward.
     */
    default int wardRadius() { return 0; }
}
