/*
 * Declares a per-world store of recent vibrations. Vibrations are added with a position, intensity
 * and source, and can be queried within a range or as the strongest nearby one. The store also
 * expires old entries and decides whether a vibration can travel between two positions.
 */
package net.drarerix.sensoryabyss.capability.world;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Capability for tracking vibrations in the world.
 */
public interface IVibrationData extends INBTSerializable<CompoundTag> {

    void addVibration(BlockPos pos, int intensity, UUID source);

    List<VibrationEvent> getVibrationsInRange(BlockPos center, int range);

    VibrationEvent getStrongestVibrationInRange(BlockPos center, int range);

    void tickCleanup();

    boolean canVibrationTravel(Level level, BlockPos from, BlockPos to);

    record VibrationEvent(BlockPos pos, int intensity, UUID source, long timestamp) {}
}
