/*
 * Exposes a single PlayerClassData under the PLAYER_CLASS_DATA capability. Saving and loading
 * delegate to that instance, so the capability and the stored NBT stay one object.
 */
package net.drarerix.sensoryabyss.capability.player;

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
 * Attaches one {@link PlayerClassData} to a player, and saves and loads it with its holder.
 */
public class PlayerClassDataProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    /**
     * One instance per provider, shared by the optional and both NBT methods.
     */
    private final PlayerClassData data = new PlayerClassData();
    private final LazyOptional<IPlayerClassData> optional = LazyOptional.of(() -> data);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Matched by identity. The side argument plays no part, and every other capability gets an
        // empty optional.
        if (cap == ModCapabilities.PLAYER_CLASS_DATA) {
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
