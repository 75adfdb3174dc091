/*
 * Holds one SoundEventData per holder under the SOUND_EVENT_DATA token and routes NBT save and
 * load through to that instance.
 */
package net.drarerix.sensoryabyss.capability.world;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attaches one {@link SoundEventData} to a chunk, and saves and loads it with its holder.
 */
public class SoundEventDataProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    /**
     * Single instance owned by the provider. The LazyOptional resolves to it, so capability
     * callers and serialization act on the same object.
     */
    private final SoundEventData data = new SoundEventData();
    private final LazyOptional<ISoundEventData> optional = LazyOptional.of(() -> data);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Identity comparison with the registered token; side is not consulted, and other
        // capabilities get an empty optional.
        if (cap == ModCapabilities.SOUND_EVENT_DATA) {
            return optional.cast();
        }
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        data.deserializeNBT(nbt);
    }
}
