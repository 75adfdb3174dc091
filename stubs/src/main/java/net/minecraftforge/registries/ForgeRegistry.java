// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistry: entries in insertion order, by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private ResourceLocation defaultKey;

    private ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    /** The registry of that name, made on first ask. */
    @SuppressWarnings("unchecked")
    static synchronized <V> ForgeRegistry<V> named(ResourceLocation name) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** Makes this a defaulted registry: a lookup of an unknown id gives the entry under that key (air for blocks and items). */
    ForgeRegistry<V> withDefault(ResourceLocation key) {
        this.defaultKey = key;
        return this;
    }

    /** Every registry, blocks, fluids and items first, then the rest in the order they were made. */
    static synchronized java.util.List<ForgeRegistry<?>> inOrder() {
        java.util.List<String> first = java.util.List.of("minecraft:block", "minecraft:fluid", "minecraft:item");
        java.util.List<ForgeRegistry<?>> list = new java.util.ArrayList<>(REGISTRIES.values());
        list.sort(java.util.Comparator.comparingInt(r -> {
            int i = first.indexOf(r.name.toString());
            return i < 0 ? first.size() : i;
        }));
        return list;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (byId.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byId.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byId.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        V value = byId.get(key);
        return value == null && defaultKey != null ? byId.get(defaultKey) : value;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byId.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
