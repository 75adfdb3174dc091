package net.drarerix.sensoryabyss.capability.world;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Capability for tracking player scent trails.
 */
public interface IScentTrailData extends INBTSerializable<CompoundTag> {

    /**
     * Add a scent point at the given position.
     */
    void addScentPoint(BlockPos pos, float strength, UUID owner);

    /**
     * Get all scent points within range of a position.
     */
    List<ScentPoint> getScentPointsInRange(BlockPos center, int range);

    /**
     * Get scent strength at a position.
     */
    float getScentStrengthAt(BlockPos pos);

    /**
     * Decay all scent points over time.
     */
    void tickDecay();

    /**
     * Remove scent points from a specific player.
     */
    void clearScentFromPlayer(UUID playerId);

    /**
     * Remove expired scent points.
     */
    void cleanupExpired();

    /**
     * In ScentTrailData, timestamp is wall-clock milliseconds and stays fixed while strength
     * decays.
     */
    record ScentPoint(BlockPos pos, float strength, UUID owner, long timestamp) {}
}
