// Stand-in for Forge 47's net.minecraftforge.registries.RegistryObject: only what the mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** Empty until the registry event has registered its entry (see DeferredRegister). */
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;
    private T value;

    RegistryObject(ResourceLocation name) {
        this(name, null);
    }

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    /** An object that looks its entry up in the registry when first asked. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    void updateReference(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private T lookUp() {
        if (value == null && registry != null) value = (T) registry.getValue(name);
        return value;
    }

    public T get() {
        if (lookUp() == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public boolean isPresent() {
        return lookUp() != null;
    }

    public ResourceLocation getId() {
        return name;
    }
}
