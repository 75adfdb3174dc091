// Stand-in for Minecraft 1.20.1's net.minecraft.data.worldgen.BootstapContext: only what the mod calls.
package net.minecraft.data.worldgen;

public interface BootstapContext<T> {
}
