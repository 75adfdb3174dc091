// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        // The loader is ignored here; Minecraft first tries to load a saved file with it.
        return (T) cache.computeIfAbsent(name, n -> factory.get());
    }
}
