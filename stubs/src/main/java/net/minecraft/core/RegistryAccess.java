// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess: only what the mod calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends net.minecraft.core.HolderLookup.Provider {
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** The stand-in's registry access: the built-in registries, and one map registry per other key, made on first use. */
    static RegistryAccess inMemory() {
        Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();
        for (MappedRegistry<?> r : java.util.List.of(BuiltInRegistries.f_257034_, BuiltInRegistries.f_256951_, BuiltInRegistries.f_256975_,
                BuiltInRegistries.f_257033_, BuiltInRegistries.f_256780_, BuiltInRegistries.f_256894_, BuiltInRegistries.f_256974_))
            registries.put(r.registryKey(), r);
        return new RegistryAccess() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public synchronized <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                return (Registry<E>) registries.computeIfAbsent(key, k -> new MappedRegistry((ResourceKey) k));
            }
        };
    }
}
