// Stand-in for Minecraft 1.20.1's net.minecraft.core.MappedRegistry: a registry kept in maps, or over Forge's registry
// of the same kind, so that vanilla and mod entries are found either way.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final IForgeRegistry<T> store;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> unboundHolders = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry whose entries are those of Forge's registry of the same kind (one store for both). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, IForgeRegistry<T> store) {
        this.key = key;
        this.store = store;
    }

    /** The key of this registry (for the stand-in's registry access). */
    public ResourceKey<? extends Registry<T>> registryKey() {
        return key;
    }

    /** Registers a value under an id (the registry events do this). */
    public synchronized T register(ResourceLocation id, T value) {
        if (store != null) {
            store.register(id, value);
        } else {
            byId.put(id, value);
            ids.put(value, id);
        }
        m_263177_(value);
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return store != null ? store.getKey(value) : ids.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        return store != null ? store.getValue(id) : byId.get(id);
    }

    /** byNameCodec: an entry as its id. */
    public com.mojang.serialization.Codec<T> m_194605_() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> m_7804_(id) ? com.mojang.serialization.DataResult.success(m_7745_(id))
                        : com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key + ": " + id),
                value -> m_7981_(value) != null ? com.mojang.serialization.DataResult.success(m_7981_(value))
                        : com.mojang.serialization.DataResult.error(() -> "Unknown registry element in " + key + ": " + value));
    }

    public boolean m_7804_(ResourceLocation id) {
        return store != null ? store.containsKey(id) : byId.containsKey(id);
    }

    public synchronized Holder<T> m_263177_(T value) {
        Holder.Reference<T> holder = holders.computeIfAbsent(value, Holder.Reference::new);
        if (holder.m_203543_().isEmpty()) {
            ResourceLocation id = m_7981_(value);
            if (id != null) holder.bindKey(ResourceKey.m_135785_(key, id));
        }
        return holder;
    }

    public synchronized Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        T value = m_7745_(key.m_135782_());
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
        for (T value : this) out.put(ResourceKey.m_135785_(key, m_7981_(value)), value);
        return out.entrySet();
    }

    /** bindTags: the data pack's tags of this registry, each value's holder told the tags it is in. */
    public synchronized void bindTags(Map<net.minecraft.tags.TagKey<T>, java.util.List<T>> tags) {
        Map<T, java.util.List<net.minecraft.tags.TagKey<T>>> byValue = new IdentityHashMap<>();
        tags.forEach((tag, values) -> values.forEach(v -> byValue.computeIfAbsent(v, k -> new java.util.ArrayList<>()).add(tag)));
        for (T value : this) ((Holder.Reference<T>) m_263177_(value)).bindTags(byValue.getOrDefault(value, java.util.List.of()));
    }

    public Iterator<T> iterator() {
        return store != null ? store.iterator() : byId.values().iterator();
    }
}
