/*
 * Declares a per-world store of recent sound events. Events are added with a position, volume,
 * source and type, and can be queried within a range or as the loudest nearby one. The store also
 * expires old events, tests whether the surrounding blocks dampen sound, and is NBT-serializable.
 */
package net.drarerix.sensoryabyss.capability.world;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Capability for tracking sound events.
 */
public interface ISoundEventData extends INBTSerializable<CompoundTag> {

    void addSoundEvent(BlockPos pos, int volume, UUID source, String soundType);

    List<SoundEvent> getSoundEventsInRange(BlockPos center, int range);

    SoundEvent getLoudestSoundInRange(BlockPos center, int range);

    void tickCleanup();

    boolean isDampened(Level level, BlockPos pos);

    record SoundEvent(BlockPos pos, int volume, UUID source, long timestamp, String soundType) {}
}
