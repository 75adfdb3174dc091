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
    private final Map<ResourceLocation, Holder.Reference<T>> unboundHolders = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Registers a value under an id (the registry events do this). */
    public synchronized T register(ResourceLocation id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        ((Holder.Reference<T>) m_263177_(value)).bindKey(ResourceKey.m_135785_(key, id));
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public synchronized Holder<T> m_263177_(T value) {
        return holders.computeIfAbsent(value, Holder.Reference::new);
    }

    public synchronized Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        T value = byId.get(key.m_135782_());
        if (value != null) return (Holder.Reference<T>) m_263177_(value);
        // Data-driven entries (damage types...) come from data packs, which are not read here: the
        // key gets a holder of its own with no value.
        return unboundHolders.computeIfAbsent(key.m_135782_(), id -> {
            Holder.Reference<T> h = new Holder.Reference<>(null);
            h.bindKey(key);
            return h;
        });
    }

    public java.util.Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) out.put(ResourceKey.m_135785_(key, e.getKey()), e.getValue());
        return out.entrySet();
    }

    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
