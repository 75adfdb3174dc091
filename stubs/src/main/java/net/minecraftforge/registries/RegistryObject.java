// Stand-in for Forge 47's net.minecraftforge.registries.RegistryObject: only what the mod calls.
package net.minecraftforge.registries;

public class RegistryObject<T> implements java.util.function.Supplier<T> {
    private T value;

    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present");
        return value;
    }
}
