/*
 * Attaches food spoilage data to an item stack and exposes it only under the FOOD_CORRUPTION_DATA
 * capability. The data object is created on first access and first loaded from the stack's own tag
 * if that tag holds an sa_food compound. Capability lookups, serialization and deserialization all
 * reach the data through the same lazy getter, so that load always runs before the object is used.
 */
package net.drarerix.sensoryabyss.capability.item;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FoodCorruptionDataProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    private static final String NBT_KEY = "sa_food";
    private final ItemStack stack;
    private FoodCorruptionData data = null;
    /**
     * The supplier only calls getData when the optional is resolved, so the data is built on first
     * use rather than when the provider is constructed.
     */
    private final LazyOptional<IFoodCorruptionData> optional = LazyOptional.of(this::getData);

    public FoodCorruptionDataProvider(ItemStack stack) {
        this.stack = stack;
    }

    private FoodCorruptionData getData() {
        // Runs the creation and stack-tag load once; later calls return the same instance.
        if (data == null) {
            data = new FoodCorruptionData();
            // Load from item NBT if present
            if (stack != null && stack.m_41782_()) {
                CompoundTag tag = stack.m_41783_();
                if (tag != null && tag.m_128441_(NBT_KEY)) {
                    data.deserializeNBT(tag.m_128469_(NBT_KEY));
                }
            }
        }
        return data;
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ModCapabilities.FOOD_CORRUPTION_DATA) {
            return optional.cast();
        }
        // Any other capability gets an empty optional.
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return getData().serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // getData may load the stack's sa_food tag first, but this call then overwrites the result
        // with the given compound.
        getData().deserializeNBT(nbt);
    }
}
