// Stand-in for Forge 47's net.minecraftforge.registries.DeferredRegister: only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries are made and stored when the host fires the registry events for a mod bus:
 * {@code DeferredRegister.fireRegistryEvents(modBus)} (blocks, then items, then the rest).
 */
public class DeferredRegister<T> {
    private static final Map<IEventBus, List<DeferredRegister<?>>> BY_BUS = new LinkedHashMap<>();
    private static final List<String> ORDER = List.of("minecraft:block", "minecraft:fluid", "minecraft:item");

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistry.named(key.m_135782_()), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> ret = new RegistryObject<>(new ResourceLocation(modid, name));
        if (entries.putIfAbsent((RegistryObject<T>) ret, sup) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return ret;
    }

    /** Hooks this register to the mod bus: its entries are made when that bus's registry events fire. */
    public void register(IEventBus bus) {
        synchronized (BY_BUS) {
            BY_BUS.computeIfAbsent(bus, b -> new ArrayList<>()).add(this);
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    private void addEntries() {
        registered = true;
        entries.forEach((obj, sup) -> {
            T value = sup.get();
            registry.register(obj.getId(), value);
            obj.updateReference(value);
        });
    }

    private int order() {
        int i = ORDER.indexOf(registry.getRegistryName().toString());
        return i < 0 ? ORDER.size() : i;
    }

    /** The host's hook: fires the registry events of every register hooked to this bus, once. */
    public static void fireRegistryEvents(IEventBus bus) {
        List<DeferredRegister<?>> regs;
        synchronized (BY_BUS) {
            regs = new ArrayList<>(BY_BUS.getOrDefault(bus, List.of()));
        }
        regs.sort((a, b) -> Integer.compare(a.order(), b.order()));
        for (DeferredRegister<?> r : regs) if (!r.registered) r.addEntries();
    }
}
