// Stand-in for Minecraft 1.20.1's net.minecraft.core.MappedRegistry: a registry kept in maps.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Registers a value under an id (the registry events do this). */
    public synchronized T register(ResourceLocation id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    public Holder<T> m_263177_(T value) {
        return holders.computeIfAbsent(value, Holder.Reference::new);
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) {
            Holder.Reference<T> h = (Holder.Reference<T>) m_263177_(e.getValue());
            if (h.m_203543_().map(k -> k.equals(key)).orElse(false)) return h;
        }
        throw new IllegalStateException("Missing key in " + this.key + ": " + key);
    }

    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
