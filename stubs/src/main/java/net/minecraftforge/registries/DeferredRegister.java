// Stand-in for Forge 47's net.minecraftforge.registries.DeferredRegister: only what the mod calls.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
