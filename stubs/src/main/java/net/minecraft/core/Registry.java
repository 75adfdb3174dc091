// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry: only what the mod calls.
package net.minecraft.core;

public interface Registry<T> {
}
